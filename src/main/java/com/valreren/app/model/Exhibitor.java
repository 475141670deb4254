/*
 * ORMLite row for an event exhibitor, filled from a server map. photo, tags, social nets and the
 * linked map document are stored as JSON text and decoded on demand. getSocialNetsObject merges
 * the parsed nets with entries built from url and email, and getMapsIds extracts the linked map
 * id. The name and description feed the search column.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Exhibitor extends BaseDocument implements IdInterface, SearchableInterface, Categorizable {


    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String description;

    @DatabaseField
    public String url;

    @DatabaseField
    public String email;

    @DatabaseField
    public Integer position;

    /**
     * JSON of the map_document object; getMapsIds reads its id.
     */
    @DatabaseField
    public String mapDocument;

    /**
     * JSON text of the social_nets list, parsed by getSocialNetsObject.
     */
    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String _search;

    /**
     * Built once by getSocialNetsObject and reused afterwards.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;

    public static final String KEY_NAME = "name";

    /**
     * Reused holder, refilled from photo on each getPhotoObject call.
     */
    protected Photo photoObject = new Photo();

    @Override
    protected String getTags() {
        return tags;
    }


    public Photo getPhotoObject() {
        photoObject.populate(this.photo);
        return photoObject;
    }

    /**
     * Each insert goes to index 0, so when both url and email are set the list starts [email, web,
     * ...parsed nets]. The result is cached, so later changes to url, email or socialNets are
     * ignored.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        if (socialNetsArrayObject == null) {
            socialNetsArrayObject = SocialNet.populateSocialNets(this.socialNets);
            if (this.url != null)
                socialNetsArrayObject.add(0, getSocialNetUrl());
            if (this.email != null)
                socialNetsArrayObject.add(0, getSocialNetEmail());
        }
        return socialNetsArrayObject;
    }

    /**
     * The icon names "web" and "email" are the only fixed values given to these synthetic entries.
     */
    private SocialNet getSocialNetUrl() {
        SocialNet url = new SocialNet();
        url.icon = "web";
        url.url = this.url;
        return url;

    }

    private SocialNet getSocialNetEmail() {
        SocialNet email = new SocialNet();
        email.icon = "email";
        email.url = this.email;
        return email;
    }

    /**
     * Yields at most one id. A null mapDocument parses to null with Gson, which leaves the list
     * empty; otherwise Gson's untyped map is a LinkedTreeMap, which makes the cast hold.
     */
    public ArrayList<String> getMapsIds() {
        Gson gson = new Gson();
        ArrayList<String> maps = new ArrayList<String>();
        java.util.Map map = gson.fromJson(mapDocument, java.util.Map.class);
        if (map != null)
            maps.add((String) ((LinkedTreeMap) map).get("id"));
        return maps;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * One entry, the photo's listUncropped value, which may be null.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(getPhotoObject().listUncropped);
        return urls;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, KEY_NAME);
        this.description = (String) BaseParser.getValue(lmap, "description");
        this.photo = BaseParser.getValueJson(lmap, "photo");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.email = (String) BaseParser.getValue(lmap, "email");
        this.mapDocument = BaseParser.getValueJson(lmap, "map_document");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        this.socialNets = BaseParser.getValueJson(lmap, "social_nets");
        this.position = BaseParser.getIntValue(lmap, "position");
        // appEvent must be non-null here, unlike in Document and Map.
        this.appEventId = appEvent.id;
        Object category = BaseParser.getValue(lmap, "category");
        if (category != null)
            this.categoryId = (String) BaseParser.getValue(category, "id");

    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getColor() {
        return null;
    }
}
