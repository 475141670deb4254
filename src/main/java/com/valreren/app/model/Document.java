/*
 * ORMLite row for a downloadable event document, built from a server map and searchable by name
 * and description. It serves Openable through url and filename plus suffix and extension helpers
 * that cut the text from the last dot. The event is optional, so BaseGenericItem.getDocuments can
 * parse nested files with a null event.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Document extends BaseDocument implements IdInterface, SearchableInterface, Categorizable, Openable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String categoryId;

    /**
     * JSON text of the tags value, returned through getTags.
     */
    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String filename;

    @DatabaseField
    public String url;

    @DatabaseField
    public String _search;

    public static final String KEY_NAME = "name";

    @Override
    protected String getTags() {
        return tags;
    }


    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, KEY_NAME);
        this.description = (String) BaseParser.getValue(lmap, "description");
        this.filename = (String) BaseParser.getValue(lmap, "filename");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        this.position = BaseParser.getIntValue(lmap, "position");
        // A null event leaves appEventId null, which is the case for files nested in a generic
        // item.
        if (appEvent != null)
            this.appEventId = appEvent.id;
        // Only the category's id is stored, and getCategory returns it.
        Object category = BaseParser.getValue(lmap, "category");
        if (category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }


    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getColor() {
        return null;
    }

    /**
     * Looks at the last path segment of the url first. When a name has no dot, lastIndexOf returns
     * -1 and substring throws StringIndexOutOfBoundsException, which both try blocks catch. The
     * filename branch returns everything from the last dot, e.g. "guide.pdf" gives ".pdf", and ""
     * when filename has no dot.
     */
    @Override
    public String getSuffix() {
        try {
            String urlName = url.substring(url.lastIndexOf('/') + 1);
            String suffix = urlName.substring(urlName.lastIndexOf("."));
            if(!suffix.equals("")) return "";
        }catch (StringIndexOutOfBoundsException e) {
        }
        try {
            return filename.substring(filename.lastIndexOf("."));
        }catch (StringIndexOutOfBoundsException e) {
            return "";
        }

    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String filename() {
        return filename;
    }

    /**
     * Cuts from the last dot with no catch: "report.v2.pdf" gives ".pdf", while a filename without
     * a dot makes substring(-1) throw.
     */
    @Override
    public String getExtension() {
        return filename.substring(filename.lastIndexOf("."));
    }
}
