package com.valreren.app.model.base;

import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the entities with a JSON array of tag ids in their tags column. It declares no column.
 */
public abstract class BaseDocument implements BaseRepository.TagInterface {

    protected abstract String getTags();

    /**
     * The tags as a list; empty (never null) when the column is null, empty or "null".
     */
    @Override
    public ArrayList<String> getTagsObject() {
        ArrayList<String> tags = new ArrayList<>();
        String json = getTags();
        if (json != null && !json.isEmpty() && !json.equals("null")) {
            tags.addAll(Arrays.asList(new Gson().fromJson(json, String[].class)));
        }
        return tags;
    }
}
