/*
 * Builds an info page of an event from a Gson map: its fields are copied, tags stay as JSON text,
 * and the category, if any, is reduced to its id. The getters let BaseDocument, search and
 * category grouping read the page; the search text comes from the title alone.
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

/**
 * An info page: HTML shown in the app, or a url opened in the embedded browser.
 */
@DatabaseTable
public class Page extends BaseDocument implements IdInterface, SearchableInterface, Categorizable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String title;

    @DatabaseField
    public String html;

    @DatabaseField
    public String url;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String _search;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.html = (String) BaseParser.getValue(lmap, "html");
        this.url = (String) BaseParser.getValue(lmap, "url");
        // Kept as JSON text; getTags hands the text to BaseDocument as it is.
        this.tags = BaseParser.getValueJson(lmap, "tags");
        this.position = BaseParser.getIntValue(lmap, "position");
        // appEvent must not be null, because its id is read here.
        this.appEventId = appEvent.id;
        Object category = BaseParser.getValue(lmap, "category");
        // With no category the field stays null, so getCategory returns null for the page.
        if (category != null)
            this.categoryId = (String) BaseParser.getValue(category, "id");
    }

    @Override
    protected String getTags() {
        return tags;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSearchField() {
        // Only the title is searchable; neither html nor url goes into _search.
        this._search = Tools.createSearchField(this.title);
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getColor() {
        // Pages carry no colour of their own.
        return null;
    }
}
