/*
 * Handles generic items with section-aware tag lists and filtered queries ordered by position. A
 * section with no tags falls back to all tags of the event; otherwise only event tags that also
 * appear among the section's tags are returned.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Section;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Repositorio para los accesos a la db de los items genericos.
 */
public class GenericItemRepository extends BaseRepository {

    public GenericItemRepository(DatabaseHelper db) {
        super(db, GenericItem.class);
    }

    /**
     * Example: section tags [x, y] with items tagged [x, z] and [y] return x and y; with an empty
     * section tag list, all three tags would come back.
     */
    public List<?> getAllTagsForFilter(Section section, String appEventId, String categoryId) {
        if (section.getTagsObject().size() == 0) {
            return super.getAllTagsForFilter(appEventId, categoryId);
        } else {
            return getAllTags(section, appEventId);
        }
    }

    /**
     * Tags de los items del evento que tambien pertenecen a la seccion.
     */
    public ArrayList<?> getAllTags(Section section, String appEventId) {
        List<?> allTagsByCategory = getAll(appEventId);

        Set<String> tags = new HashSet<>();

        for (Object anAllTagsByCategory : allTagsByCategory) {
            TagInterface object = (TagInterface) anAllTagsByCategory;

            for (String tag : object.getTagsObject()) {
                if (isTagInSection(section, tag)) {
                    tags.add(tag);
                }
            }
        }
        return new ArrayList<>(tags);
    }

    /**
     * Linear scan with equals, so matching is exact and case-sensitive.
     */
    private boolean isTagInSection(Section section, String tag) {
        for (String sectionTag : section.getTagsObject()) {
            if (sectionTag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds ascending position order to the results of getAllByFilter(appEventId, ...).
     */
    @Override
    protected void getAllByFilterCustomPost(QueryBuilder query) {
        query.orderBy("position", true);
    }
}
