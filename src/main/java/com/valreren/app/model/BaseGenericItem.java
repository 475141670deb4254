/*
 * Models a generic event item stored as one ORMLite row. parseFromLinkedTreeMap copies the shared
 * fields into columns, then packs the fields for the item's type into the itemData JSON column,
 * using itemType to pick the layout. The getters decode itemData with Gson again on each call to
 * read back the description, photos, url, videos, files and social nets. typeMapInt maps the
 * itemType string to the int codes that both the switch and getTypeInt use, so a new type needs an
 * entry there and a matching case. The inner Map class reads the map-type payload back into typed
 * fields.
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
import java.util.HashMap;

@DatabaseTable
public abstract class BaseGenericItem extends BaseDocument implements IdInterface, SearchableInterface {

    /**
     * Accepted values of item_type. Any other value skips the switch in saveItemData and leaves
     * itemData as it was.
     */
    public final static String TYPE_GENERIC_DESCRIPTION = "generic_item_description";
    public final static String TYPE_GENERIC_DOCUMENT = "generic_item_document";
    public final static String TYPE_GENERIC_VIDEO = "generic_item_video";
    public final static String TYPE_GENERIC_LINK = "generic_item_link";
    public final static String TYPE_GENERIC_ITEM_MAP = "generic_item_map";

    /**
     * Int codes that serve as switch labels in saveItemData, so they must stay compile-time
     * constants.
     */
    public final static int TYPE_GENERIC_DESCRIPTION_INT = 0;
    public final static int TYPE_GENERIC_DOCUMENT_INT = 1;
    public final static int TYPE_GENERIC_VIDEO_INT = 2;
    public final static int TYPE_GENERIC_LINK_INT = 3;
    public final static int TYPE_GENERIC_ITEM_MAP_INT = 4;

    /**
     * Static lookup from the itemType string to its int code, filled by an instance initialiser on
     * an anonymous HashMap subclass. It has no null key, so a null itemType is never found.
     */
    public static HashMap<String, Integer> typeMapInt = new HashMap<String, Integer>() {
        {
            put(TYPE_GENERIC_DESCRIPTION, TYPE_GENERIC_DESCRIPTION_INT);
            put(TYPE_GENERIC_DOCUMENT, TYPE_GENERIC_DOCUMENT_INT);
            put(TYPE_GENERIC_VIDEO, TYPE_GENERIC_VIDEO_INT);
            put(TYPE_GENERIC_LINK, TYPE_GENERIC_LINK_INT);
            put(TYPE_GENERIC_ITEM_MAP, TYPE_GENERIC_ITEM_MAP_INT);
        }
    };
    public static final String KEY_TITLE = "title";
    /**
     * Filled on the first getSocialNetsObject call and kept from then on, so later changes to
     * itemData are not reflected.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;
    /**
     * Per-instance Gson used both to write itemData in saveItemData and to read it back in getMap.
     */
    Gson gson = new Gson();
    @DatabaseField
    public String _search;
    @DatabaseField(columnName = "_id")
    public String id;
    @DatabaseField
    public String appEventId;
    @DatabaseField
    public Integer position;
    @DatabaseField
    public String itemType;
    @DatabaseField
    public String itemData;
    @DatabaseField
    public String title;
    @DatabaseField
    public String address;
    /**
     * JSON text of the tags value, handed to BaseDocument through getTags.
     */
    @DatabaseField
    public String tags;

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * appEvent must be non-null, because its id is read without a check.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {

        this.id = (String) BaseParser.getValue(lmap, "id");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.itemType = (String) BaseParser.getValue(lmap, "item_type");
        this.position = BaseParser.getIntValue(lmap, "position");
        this.address = (String) BaseParser.getValue(lmap, "address");

        // Must run after itemType is assigned above, because saveItemData picks the payload layout
        // from it.
        saveItemData(lmap);


        tags = BaseParser.getValueJson(lmap, "tags");
        this.appEventId = appEvent.id;

    }

    // Stores the type-specific fields of the item as JSON in itemData
    private void saveItemData(LinkedTreeMap<String, Object> lmap) {
        // Unknown or null item types fall through, so itemData keeps its previous value (null on a
        // new object).
        if (typeMapInt.containsKey(itemType)) {
            switch (typeMapInt.get(itemType)) {
                case TYPE_GENERIC_DESCRIPTION_INT:
                    Description data = new Description();
                    data.photo = BaseParser.getValue(lmap, "photo");
                    data.listPhoto = BaseParser.getValue(lmap, "list_photo");
                    data.description = BaseParser.getValue(lmap, "description");
                    data.round_photo = BaseParser.getBoolean(lmap, "round_photo");
                    // social_nets is stored as a JSON string nested inside the itemData JSON, so
                    // getSocialNetsObject later reads it back as a String.
                    data.socialNets = BaseParser.getValueJson(lmap, "social_nets");
                    // Gson takes the holder's field names as keys, which is why the getters look
                    // up "listPhoto" and "socialNets" rather than the server's "list_photo" and
                    // "social_nets".
                    itemData = gson.toJson(data);
                    break;
                case TYPE_GENERIC_DOCUMENT_INT:
                    Document document = new Document();
                    document.files = BaseParser.getValue(lmap, "files");
                    document.listPhoto = BaseParser.getValue(lmap, "list_photo");
                    itemData = gson.toJson(document);
                    break;
                case TYPE_GENERIC_VIDEO_INT:
                    Video video = new Video();
                    video.videos = BaseParser.getValue(lmap, "videos");
                    video.listPhoto = BaseParser.getValue(lmap, "list_photo");
                    itemData = gson.toJson(video);
                    break;
                case TYPE_GENERIC_LINK_INT:
                    Link link = new Link();
                    link.url = (String) BaseParser.getValue(lmap, "url");
                    link.listPhoto = BaseParser.getValue(lmap, "list_photo");
                    itemData = gson.toJson(link);
                    break;
                case TYPE_GENERIC_ITEM_MAP_INT:
                    Map map = new Map();
                    map.description = (String) BaseParser.getValue(lmap, "description");
                    // The casts need the map to hold Double values or null for the coordinates.
                    map.latitude = (Double) BaseParser.getValue(lmap, "latitude");
                    map.longitude = (Double) BaseParser.getValue(lmap, "longitude");
                    map.listPhoto = BaseParser.getValue(lmap, "list_photo");
                    itemData = gson.toJson(map);
                    break;

            }
        }

    }

    /**
     * Unboxes the looked-up code; for an itemType missing from typeMapInt the lookup gives null
     * and the unboxing throws NullPointerException.
     */
    public int getTypeInt() {
        return typeMapInt.get(itemType);
    }

    public String getDescription() {
        return (String) getMap().get("description");
    }

    /**
     * Parses itemData afresh on every call. Gson's untyped map parsing gives LinkedTreeMap objects
     * for nested objects and Double for numbers.
     */
    private java.util.Map getMap() {
        return gson.fromJson(itemData, java.util.Map.class);
    }

    public String getPhoto() {
        java.util.Map value = getMap();
        // Encodes the photo value back into JSON text for Photo.populate; a missing key yields the
        // text "null".
        return gson.toJson(value.get("photo"));
    }

    public boolean isRoundPhoto() {
        Object value = getMap().get("round_photo");
        // A missing key counts as false; otherwise the stored JSON boolean is cast directly.
        return value != null ? (Boolean) value : false;
    }

    public String getListPhoto() {
        java.util.Map value = getMap();
        return gson.toJson(value.get("listPhoto"));
    }

    public String getUrl() {
        return (String) getMap().get("url");
    }

    /**
     * Each element of the stored videos list comes back as a LinkedTreeMap and is parsed into a
     * model Video with a null event.
     */
    public ArrayList<com.valreren.app.model.Video> getVideos() {
        ArrayList<LinkedTreeMap> videoMaps = (ArrayList<LinkedTreeMap>) getMap().get("videos");
        ArrayList<com.valreren.app.model.Video> videos = new ArrayList<com.valreren.app.model.Video>();
        for (final LinkedTreeMap map : videoMaps) {
            com.valreren.app.model.Video video = new com.valreren.app.model.Video();
            video.parseFromLinkedTreeMap(map, null);
            videos.add(video);
        }
        return videos;
    }

    /**
     * Same as getVideos for the files list, parsed into model Documents, whose parser accepts a
     * null event.
     */
    public ArrayList<com.valreren.app.model.Document> getDocuments() {
        ArrayList<LinkedTreeMap> fileMaps = (ArrayList<LinkedTreeMap>) getMap().get("files");
        ArrayList<com.valreren.app.model.Document> documents = new ArrayList<com.valreren.app.model.Document>();
        for (final LinkedTreeMap map : fileMaps) {
            com.valreren.app.model.Document document = new com.valreren.app.model.Document();
            document.parseFromLinkedTreeMap(map, null);
            documents.add(document);
        }
        return documents;
    }

    @Override
    public String getId() {
        return id;
    }

    public ArrayList<SocialNet> getSocialNetsObject() {
        if (socialNetsArrayObject == null) {
            // The nets were stored as a nested JSON string, so they come back as a String for
            // populateSocialNets.
            socialNetsArrayObject = SocialNet.populateSocialNets((String) getMap().get("socialNets"));
        }
        return socialNetsArrayObject;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.title);
    }

    /**
     * Private payload layouts that are only serialised into itemData; their field names become the
     * JSON keys the getters read.
     */
    private class Description {
        public Object photo;
        public Object listPhoto;
        public Object description;
        public Boolean round_photo;
        public String socialNets;
    }

    private class Document {

        public Object files;
        public Object listPhoto;
    }

    private class Video {

        public Object videos;
        public Object listPhoto;
    }

    private class Link {

        public String url;
        public Object listPhoto;
    }

    /**
     * Public non-static inner class, so GenericItem can create one per item and fill it from
     * itemData.
     */
    public class Map {

        public String description;
        public Double latitude;
        public Double longitude;
        public Object listPhoto;


        /**
         * Parses the JSON into a temporary Map, then copies each field into this instance, so the
         * instance that callers hold gets the new values.
         */
        public void populate(String itemData) {
            Gson gson = new Gson();
            Map map = gson.fromJson(itemData, Map.class);
            description = map.description;
            latitude = map.latitude;
            longitude = map.longitude;
            listPhoto = map.listPhoto;
        }

        /**
         * A point needs both coordinates; one alone counts as no location.
         */
        public boolean hasLocation() {
            return latitude != null && longitude != null;
        }

    }

}
