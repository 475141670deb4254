/*
 * Shared base for join tables that link some entity to Tag2 tags; the inherited dao reads those
 * join rows. getTags and findAllTag2 collect tag ids from the join rows and then load the matching
 * Tag2 objects through the Tag2Repository held by the app context. findAllTag2ByCategory instead
 * runs a single raw SQL join on the Tag2 dao. Each subclass supplies the join table, the entity
 * table and the join column that points at the entity.
 */
package com.valreren.app.repository;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

abstract public class Tag2EntityBaseRepository extends BaseRepository {

    /**
     * Column in the join table that holds the Tag2 id; the raw query in findAllTag2ByCategory
     * joins on the same ts.tag_id.
     */
    private static final String KEY_TAG_ID = "tag_id";

    public Tag2EntityBaseRepository(DatabaseHelper databaseHelper, Class clazz) {
        super(databaseHelper, clazz);
    }


    @SuppressWarnings("unchecked")
    public ArrayList<TagMenuAdapter.TagMenuAdapterInterface> getTags(String appEventId, String entityId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEventId);
            where.and().eq(getFieldName(), entityId);
            queryBuilder.setWhere(where);
            // Each join row for this entity in this event contributes one tag id below.
            ArrayList<Tag2EntityInterface> tags = (ArrayList<Tag2EntityInterface>) dao.query(queryBuilder.prepare());

            ArrayList<String> tagsId = new ArrayList<>();
            for(Tag2EntityInterface tag : tags)
                tagsId.add(tag.getTagId());

            // The Tag2 lookup runs only when at least one join row matched. When there are no ids,
            // or no Tag2 rows match them, the method returns null rather than an empty list.
            if (tagsId.size() > 0 ) {
                Tag2Repository tag2Repository = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository();
                List tag2List = tag2Repository.findByIds(appEventId, tagsId, null);
                if (tag2List.size() > 0)
                    return (ArrayList<TagMenuAdapter.TagMenuAdapterInterface>)tag2List;
            }
            return null;
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Tag2EntityInterface> findAllByTag(String appEventId, String tag2Id) {

        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEventId);
            where.and().eq(KEY_TAG_ID, tag2Id);
            queryBuilder.setWhere(where);
            // Unlike getTags, this returns the dao's list as is, so no match gives an empty list;
            // null comes only from an SQL error.
            return (ArrayList<Tag2EntityInterface>) dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Used as the entity table (alias s) in findAllTag2ByCategory; it must have _id and categoryId
     * columns.
     */
    protected abstract String getTableName();

    /**
     * Used as the join table (alias ts) in findAllTag2ByCategory; it must have the tag_id column.
     */
    protected abstract String getTableEntityName();

    /**
     * Join-table column holding the entity id; getTags filters on it, and the raw query joins it
     * to s._id.
     */
    protected abstract String getFieldName();

    @SuppressWarnings("unchecked")
    public ArrayList<Tag2> findAllTag2(String appEventId){

        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEventId);

            queryBuilder.setWhere(where);

            ArrayList<Tag2EntityInterface> tagsTable = (ArrayList<Tag2EntityInterface>) dao.query(queryBuilder.prepare());

            ArrayList<String> tagsId = new ArrayList<>();
            // The ids are not deduplicated: a tag linked to three entities adds its id three times
            // before the findByIds call.
            for(Tag2EntityInterface tag : tagsTable)
                tagsId.add(tag.getTagId());

            if (tagsId.size() > 0) {
                Tag2Repository tag2Repository = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository();
                List tag2List = tag2Repository.findByIds(appEventId, tagsId, null);
                if (tag2List.size() > 0)
                    return (ArrayList<Tag2>) tag2List;
            }
            return null;
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<?> findAllTag2ByCategory(String appEventId, String category) {
        try {
            // The Tag2 dao's raw row mapper turns each selected row into a Tag2. DISTINCT on t._id
            // returns a tag once even when several entities in the category share it. The where on
            // s.categoryId drops tags that have no linked entity in that category.
            Dao tag2Dao = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository().getDao();

            // table and column names are formatted in, values are bound as arguments
            GenericRawResults<Tag2> rawResults = tag2Dao.queryRaw(
                    String.format("select DISTINCT(t._id), t.appEventId, t.name, t.updatedAt FROM tag2 t LEFT JOIN %s ts ON t._id = ts.tag_id " +
                    "LEFT JOIN %s s ON ts.%s = s._id where s.categoryId = ? and t.appEventId = ?",getTableEntityName(), getTableName(),
                    getFieldName()), tag2Dao.getRawRowMapper(), category, appEventId);

            // All rows are read into the list before close, which releases the raw results.
            List<Tag2> results = rawResults.getResults();
            rawResults.close();
            return results;
        } catch (SQLException | java.io.IOException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

}
