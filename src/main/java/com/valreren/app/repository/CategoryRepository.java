/*
 * Looks up categories through the inherited dao; findFirstCategory returns one category of a
 * section in an event whose parent is null.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Folders of the communication sections.
 */
public class CategoryRepository extends BaseRepository {

    public CategoryRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Category.class);
    }

    /**
     * The root folder of the section (the one without parent), or null.
     */
    public Category findFirstCategory(String appEventId, Section section) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            // All three conditions must hold. section.id is read while the query is built, so a
            // null section throws before the query runs; with several parentless categories, the
            // database's row order picks which one is returned.
            query.setWhere(query.where().eq(APP_EVENT_ID_FIELD, appEventId).and().eq("sectionId", section.id)
                    .and().isNull("parent"));
            query.limit(Long.valueOf(1));
            List<Category> list = dao.query(query.prepare());
            // An empty result, like a logged SQLException, falls through to return null.
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
