/*
 * Adds typed views over the itemData of BaseGenericItem: the photo and list photo as Photo
 * objects, the map payload as a Map, and lists of videos and documents. Each view getter refills a
 * reused holder or rebuilds its list from a fresh parse, so results always follow the current
 * itemData.
 */
package com.valreren.app.model;

import java.util.ArrayList;

public class GenericItem extends BaseGenericItem {

    protected ArrayList<com.valreren.app.model.Video> videos;
    protected ArrayList<com.valreren.app.model.Document> documents;
    protected Photo photoObject = new Photo();
    protected Photo listPhotoObject = new Photo();
    protected Map mapObject = new Map();

    public Photo getPhotoObject() {
        photoObject.populate(getPhoto());
        return photoObject;
    }

    public Map getMapObject() {
        mapObject.populate(itemData);
        return mapObject;
    }

    public boolean hasPhotoObject() {
        // Each of the three getPhotoObject calls parses itemData again. A null or empty real value
        // counts as no photo.
        return getPhotoObject() != null && getPhotoObject().real != null && !getPhotoObject().real.equals("");
    }

    public boolean hasListPhoto() {
        return getListPhotoObject() != null && getListPhotoObject().real != null && !getListPhotoObject().real.equals("");
    }

    public Photo getListPhotoObject() {
        listPhotoObject.populate(getListPhoto());
        return listPhotoObject;
    }

    public ArrayList<com.valreren.app.model.Video> getVideosArray() {
        videos = new ArrayList<>();
        return getVideos();
    }

    public ArrayList<com.valreren.app.model.Document> getDocumentsArray() {
        documents = new ArrayList<>();
        return getDocuments();
    }

    /**
     * Only description items add a url, since that layout is the only one with a photo field.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        if (getTypeInt() == BaseGenericItem.TYPE_GENERIC_DESCRIPTION_INT) {
            urls.add(getPhotoObject().listUncropped);
        }
        return urls;
    }
}
