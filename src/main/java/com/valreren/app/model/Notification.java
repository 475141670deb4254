package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A notification of an event, or a global one when appEventId is null. customData is the JSON of
 * the object it links to.
 */
@DatabaseTable
public class Notification implements SearchableInterface {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateSend;

    @DatabaseField
    public Boolean showInHome;

    @DatabaseField
    public String customData;

    @DatabaseField
    public String _search;

    /**
     * Not stored; the read state lives in NotificationStatus and is copied here for display.
     */
    public boolean isRead;

    /**
     * Null when the notification links to nothing.
     */
    public CustomData getCustomDataObject() {
        if (customData == null || customData.isEmpty() || customData.equals("null")) {
            return null;
        }
        return new Gson().fromJson(customData, CustomData.class);
    }

    /**
     * appEvent is null for global notifications.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.description = (String) BaseParser.getValue(lmap, "description");
        this.dateSend = BaseParser.getDateValue(lmap, "date_send");
        this.showInHome = BaseParser.getBoolean(lmap, "show_in_home");
        this.customData = BaseParser.getValueJson(lmap, "custom_data");
        if (appEvent != null)
            this.appEventId = appEvent.id;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.title, this.description);
    }

    public static class CustomData {
        public String object_type;
        public String object_id;
    }
}
