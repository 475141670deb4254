/*
 * Video record parsed from a Gson LinkedTreeMap, stored by ORMLite and exposed to search and
 * category code. parseFromLinkedTreeMap fills the fields; setSearchField reads name to derive
 * _search, so it belongs after parsing and before saving.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Video implements IdInterface, SearchableInterface, Categorizable {
    @DatabaseField(columnName = "_id")
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String url;
    @DatabaseField
    public String tags;
    @DatabaseField
    public String categoryId;
    @DatabaseField
    public String appEventId;
    @DatabaseField
    public String _search;
    @DatabaseField
    public Integer position;

    public static final String KEY_NAME = "name";

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object, AppEvent evento) {
        // The casts expect string values; a value of another type throws ClassCastException.
        id = (String) BaseParser.getValue(object, "id");
        name = (String) BaseParser.getValue(object, "name");
        url = (String) BaseParser.getValue(object, "url");
        tags = BaseParser.getValueJson(object, "tags");
        position =  BaseParser.getIntValue(object,"position");

        // With a null event, appEventId keeps its previous value.
        if (evento != null)
            appEventId = evento.id;

        // Category arrives as a nested object and only its id is kept; when category is absent,
        // categoryId is left unchanged.
        Object categ = BaseParser.getValue(object,"category");
        if(categ != null){
            String categoryId = (String)BaseParser.getValue(categ,"id");
            this.categoryId = categoryId;
        }

    }
    @Override
    public String getId(){
        return id;
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(this.name);
    }

    /**
     * Videos carry no category color, so callers of Categorizable get null.
     */
    @Override
    public String getColor() {
        return null;
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

}
