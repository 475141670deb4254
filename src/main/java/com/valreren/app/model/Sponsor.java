/*
 * Stores an event sponsor parsed from the event's JSON map and turns its stored JSON text back
 * into objects on demand: photo and banner Photos, a list of contact links, the id of the map
 * document and the image URLs to download. Each getter parses afresh on every call, so nothing is
 * cached between calls. setSearchField reads name and description, so it belongs after parsing.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * photo, banner, mapDocument, tags and socialNets are kept as raw JSON strings. The banner is the
 * image of the home carousel.
 */
@DatabaseTable
public class Sponsor extends BaseDocument implements IdInterface, SearchableInterface {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String banner;

    @DatabaseField
    public String url;

    @DatabaseField
    public String email;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String mapDocument;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String _search;

    public Photo getPhotoObject() {
        Photo photoObject = new Photo();
        photoObject.populate(this.photo);
        return photoObject;
    }

    public Photo getBannerObject() {
        Photo bannerObject = new Photo();
        bannerObject.populate(this.banner);
        return bannerObject;
    }

    /**
     * The social nets, after the email and web links when the sponsor has them.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        // Starts from a new list of the stored nets, which is empty when none are stored.
        ArrayList<SocialNet> socialNets = SocialNet.populateSocialNets(this.socialNets);
        // Both inserts go to index 0, so the email link, added last, ends up first: with url,
        // email and stored nets [a, b], the result is [email, web, a, b].
        if (this.url != null)
            socialNets.add(0, getSocialNet("web", this.url));
        if (this.email != null)
            socialNets.add(0, getSocialNet("email", this.email));
        return socialNets;
    }

    /**
     * Wraps a contact value in the same icon-and-url shape as the other links; for the email icon
     * the address goes into url.
     */
    private SocialNet getSocialNet(String icon, String url) {
        SocialNet socialNet = new SocialNet();
        socialNet.icon = icon;
        socialNet.url = url;
        return socialNet;
    }

    /**
     * The id of the linked map document, if any.
     */
    public ArrayList<String> getMapsIds() {
        ArrayList<String> maps = new ArrayList<>();
        // Gson returns null for a null mapDocument, which leaves the list empty; at most one id is
        // returned, and it must be a JSON string for the cast below.
        java.util.Map map = new Gson().fromJson(mapDocument, java.util.Map.class);
        if (map != null && map.get("id") != null)
            maps.add((String) map.get("id"));
        return maps;
    }

    /**
     * Always two entries, photo first and banner second, and either may be null.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(getPhotoObject().listUncropped);
        urls.add(getBannerObject().listUncropped);
        return urls;
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, "name");
        this.description = (String) BaseParser.getValue(lmap, "description");
        this.photo = BaseParser.getValueJson(lmap, "photo");
        this.banner = BaseParser.getValueJson(lmap, "banner");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.email = (String) BaseParser.getValue(lmap, "email");
        this.socialNets = BaseParser.getValueJson(lmap, "social_nets");
        // map_document is kept whole as JSON; getMapsIds reads its id later.
        this.mapDocument = BaseParser.getValueJson(lmap, "map_document");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        this.position = BaseParser.getIntValue(lmap, "position");
        // appEvent must be non-null here, since its id is read directly.
        this.appEventId = appEvent.id;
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
        this._search = Tools.createSearchField(this.name, this.description);
    }
}
