/*
 * Tag record mapped by ORMLite fields that also feeds the tag menu adapter through getId and
 * getName; each tag carries the id of the app event it belongs to.
 */
package com.valreren.app.model;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;

public class Tag implements TagMenuAdapter.TagMenuAdapterInterface {
    /**
     * Primary key stored in column _id and assigned by the caller, not generated by the database.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    private String appEventId;
    @DatabaseField
    private String name;

    public static final String KEY_NAME = "name";

    public Tag(){}

    public Tag(String id,String name,String appEventId){
        this.id = id;
        this.name = name;
        this.appEventId = appEventId;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppEventId() {
        return appEventId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Sets only id, to whatever Tools.md5 returns for the given name; the name field stays as it
     * was.
     */
    public void assign(String name) {
        this.id = Tools.md5(name);
    }
}
