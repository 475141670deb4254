/*
 * Wraps an ORMLite Dao for one entity class with create, read, update and delete, event-scoped
 * queries, tag merging, filter-driven queries and SQLite transaction helpers. The constructor
 * resolves the Dao from the DatabaseHelper once, and every other method builds a QueryBuilder or
 * DeleteBuilder on it, so subclasses only pass their entity class and add column-specific queries.
 * The data methods catch SQLException, log it through Tools and return 0 or null instead of
 * throwing, so callers must check for null lists. create and update pass through hookSearch first,
 * and getAllByFilter(appEventId, ...) calls the overridable getAllByFilterCustomPost just before
 * running its query.
 */
package com.valreren.app.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.SearchableInterface;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base del repositorio para el manejo de las diferentes entidades guardadas en la base de datos.
 * Nos permite obtener, listar, crear, editar y borrar nuestras entidades.
 */
public class BaseRepository {

    /**
     * Helper that supplies both the Dao and the writable SQLiteDatabase used by the transaction
     * methods.
     */
    protected DatabaseHelper db;
    /**
     * Raw-typed Dao for clazz; it stays null if getDao failed in the constructor.
     */
    Dao dao;
    /**
     * Entity class, kept so dropTable can name the table to drop.
     */
    Class clazz;

    /**
     * Column names used in where clauses; KEY_ID is the primary key column matched by findOneById,
     * findByIds and deleteNotInIds.
     */
    public static final String APP_EVENT_ID_FIELD = "appEventId";
    public static final String CATEGORY_ID_FIELD = "categoryId";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_ID = "_id";

    /**
     * The SQLException from getDao is only logged, so the repository can be built without a Dao.
     */
    public BaseRepository(DatabaseHelper db, Class clazz) {
        try {
            this.db = db;

            this.clazz = clazz;

            this.dao = db.getDao(clazz);

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Returns the row count reported by dao.create, or 0 when the insert throws.
     */
    public int create(Object object) {
        int status = 0;

        try {
            // Runs before the insert so the search column is filled from the object's current
            // values when the row is written.
            hookSearch(object);

            status = this.dao.create(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return status;
    }


    /***
     * Si se implemento el searchable interface actualizamos el campo search
     */
    private void hookSearch(Object object) {
        // Objects that don't implement SearchableInterface pass through unchanged.
        if (object instanceof SearchableInterface) {
            ((SearchableInterface) object).setSearchField();
        }
    }

    /**
     * Looks up the _id column with limit 1; returns null when no row matches or the query fails.
     */
    public Object findOneById(String id) {
        Object object = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(
                    query.where().eq(KEY_ID, id)
            );

            query.limit(Long.valueOf(1));

            List<Object> list = this.dao.query(query.prepare());

            if (list.size() > 0) {
                object = list.get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return object;
    }


    /**
     * Returns every row whose appEventId equals the argument; an empty list means no match, null
     * means the query failed.
     */
    public List<?> getAll(String appEventId) {
        List<?> list = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            list = this.dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return list;
    }

    public List<?> getAllByCategory(String appEventId, String categoryId) {
        List<?> list = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq(APP_EVENT_ID_FIELD, appEventId).and().eq(CATEGORY_ID_FIELD, categoryId)
            );

            list = this.dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return list;
    }

    /**
     * Rows whose appEventId is NULL, meaning entities not tied to any event.
     */
    public List<?> getAllWithOutEvent() {
        List<?> list = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().isNull(APP_EVENT_ID_FIELD)
            );

            list = dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return list;
    }

    /**
     * Unfiltered select of the whole table; null on failure.
     */
    public List<?> getAll() {
        List<?> list = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            list = dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return list;
    }

    /**
     * Counts the whole table; 0 both for an empty table and for a failed count.
     */
    public long count() {
        long count = 0;

        try {
            count = this.dao.queryBuilder()
                    .countOf();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return count;
    }

    /**
     * Collects the distinct tags of all rows in the event and category; each row must implement
     * TagInterface or the cast throws ClassCastException. The HashSet drops duplicates and loses
     * order, e.g. rows tagged [a, b] and [b, c] give the three tags a, b, c in no set order.
     */
    public List<?> getAllTagsByCategory(String appEventId, String categoryId) {
        List<?> allTagsByCategory = getAllByCategory(appEventId, categoryId);

        Set<String> tags = new HashSet<>();

        for (Object anAllTagsByCategory : allTagsByCategory) {
            TagInterface object = (TagInterface) anAllTagsByCategory;

            for (String tag : object.getTagsObject()) {
                tags.add(tag);
            }
        }
        return new ArrayList<>(tags);
    }

    /**
     * Same merge as getAllTagsByCategory, over every row of the event.
     */
    public List<?> getAllTags(String appEventId) {
        List<?> allTagsByCategory = getAll(appEventId);

        Set<String> tags = new HashSet<>();

        for (Object anAllTagsByCategory : allTagsByCategory) {
            TagInterface object = (TagInterface) anAllTagsByCategory;

            for (String tag : object.getTagsObject()) {
                tags.add(tag);
            }
        }
        return new ArrayList<>(tags);
    }

    /**
     * Same merge over every row of the table, whatever its event.
     */
    public List<?> getAllTags() {
        List<?> allTagsByCategory = getAll();

        Set<String> tags = new HashSet<>();

        for (Object anAllTagsByCategory : allTagsByCategory) {
            TagInterface object = (TagInterface) anAllTagsByCategory;

            for (String tag : object.getTagsObject()) {
                tags.add(tag);
            }
        }
        return new ArrayList<>(tags);
    }

    /**
     * GenericItemRepository falls back to this when a section has no tags of its own.
     */
    public List<?> getAllTagsForFilter(String appEventId, String categoryId) {
        //Si el tag object de la seccion es 0 todos los tag object del appEventId
        return getAllTags(appEventId);
    }

    /**
     * Delegates to the table-wide getAllTags().
     */
    public List<?> getAllTagsForFilter(String appEventId) {
        return getAllTags();
    }

    /**
     * First row the database returns, with no ordering applied; null if the table is empty or the
     * query fails.
     */
    public Object findOne() {
        Object object = null;
        try {
            QueryBuilder query = dao.queryBuilder();

            query.limit(Long.valueOf(1));

            if (dao.query(query.prepare()).size() != 0) {
                object = dao.query(query.prepare()).get(0);
            }

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return object;
    }

    /**
     * Deletes every row of the given event and returns the deleted count, or null on failure;
     * appEvent must not be null because its id is read directly.
     */
    public Integer deleteByAppEvent(AppEvent appEvent) {
        Integer result = null;

        try {
            DeleteBuilder del = this.dao.deleteBuilder();
            del.setWhere(
                    del.where().eq(APP_EVENT_ID_FIELD, appEvent.id)
            );
            result = dao.delete(del.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Deletes the row matching the object's id through the Dao; a failure is only logged.
     */
    public void delete(Object object) {
        try {
            this.dao.delete(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * hookSearch refreshes the search column so an edited object can be found by its new values.
     */
    public void update(Object object) {
        try {
            hookSearch(object);

            dao.update(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Synchronized on this repository; each transaction helper below reaches the helper's writable
     * database through it.
     */
    public synchronized SQLiteDatabase getDB() {
        return db.getWritableDatabase();
    }

    /**
     * Lets other threads take the database lock in the middle of a transaction; it is only
     * meaningful between beginTransaction and endTransaction.
     */
    public void yieldIfContendedSafely() {
        getDB().yieldIfContendedSafely();
    }

    /**
     * Each beginTransaction must be matched by endTransaction; the work is committed only if
     * setTransactionSuccessful was called in between, otherwise endTransaction rolls it back.
     */
    public void beginTransaction() {
        getDB().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDB().setTransactionSuccessful();
    }

    public void endTransaction() {
        getDB().endTransaction();
    }


    /**
     * Deletes all rows with an unconditioned DeleteBuilder and returns the deleted count, or null
     * on failure.
     */
    public Integer deleteAll() {
        Integer status = null;

        try {
            DeleteBuilder del = this.dao.deleteBuilder();
            status = dao.delete(del.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return status;
    }

    /**
     * Exposes the raw Dao for queries the repository methods don't cover.
     */
    public  Dao getDao(){
        return this.dao;
    }

    /**
     * Matches rows of the event whose _id is in ids, then hands the same Where to each Filter to
     * extend. The map keys are not read, and HashMap iteration order decides the order in which
     * filters append their clauses. A null filter map leaves only the event and id conditions.
     */
    public List findByIds(String appEventId, ArrayList<String> ids, HashMap<String, Filter> hashMapFilter) {
        List result = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().eq(APP_EVENT_ID_FIELD, appEventId).and().in(KEY_ID, ids);

            if (hashMapFilter != null) {
                Iterator<Map.Entry<String, Filter>> it = hashMapFilter.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    it.next().getValue()
                            .applyFilter(w);

                }
            }

            query.setWhere(w);

            result = dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Deletes every row whose _id is not in ids and returns the deleted count, or null on failure;
     * e.g. ids ["1", "2"] keeps only rows 1 and 2.
     */
    public Integer deleteNotInIds(ArrayList<String> ids) {

        Integer result = null;

        try {
            DeleteBuilder db = this.dao.deleteBuilder();

            db.setWhere(
                    db.where().notIn(KEY_ID, ids)
            );

            result = this.dao.delete(db.prepare());

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Drops the entity's table; the true flag makes TableUtils ignore errors such as a missing
     * table.
     */
    public void dropTable() {
        try {
            TableUtils.dropTable(db.getConnectionSource(), clazz, true);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Event-scoped query that each Filter extends through applyFilter(w); getAllByFilterCustomPost
     * then lets subclasses add ordering, such as position ascending for generic items or dateSend
     * descending for notifications.
     */
    public List<?> getAllByFilter(String appEventId, HashMap<String, Filter> hashMapQueryFilter) {
        List result = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().eq(APP_EVENT_ID_FIELD, appEventId);

            if (hashMapQueryFilter != null) {
                Iterator<Map.Entry<String, Filter>> it = hashMapQueryFilter.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    it.next().getValue()
                            .applyFilter(w);
                }
            }

            query.setWhere(w);

            getAllByFilterCustomPost(query);

            result = dao.query(query.prepare());

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Query across all events; isNotNull(_id) holds for every saved row and gives the filters a
     * Where to chain onto. Here each filter also gets the QueryBuilder, so it can change more than
     * the where clause, and the getAllByFilterCustomPost hook is not called.
     */
    public List<?> getAllByFilter(HashMap<String, Filter> hashMapQueryFilter) {
        List result = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().isNotNull(KEY_ID);

            if (hashMapQueryFilter != null) {
                Iterator<Map.Entry<String, Filter>> it = hashMapQueryFilter.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    it.next().getValue()
                            .applyFilter(query, w);

                }
            }

            query.setWhere(w);

            result = dao.query(query.prepare());

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Empty hook that getAllByFilter(appEventId, ...) runs after the where clause is set and
     * before the query is prepared; subclasses override it to add orderBy.
     */
    protected void getAllByFilterCustomPost(QueryBuilder query) {

    }

    //TODO Ver si los builders deberian ir contra el raw result, creo que no
    public Cursor getAllByFilterCursor(String appEventId, HashMap<String, Filter> hashMapQueryFilter) {
        // Same event and filter query as getAllByFilter, returned as the Android Cursor under the
        // ORMLite iterator, with no ordering hook. The iterator is not closed here, so the caller
        // must close the Cursor. Returns null when the query fails.
        DatabaseResults result = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().eq(APP_EVENT_ID_FIELD, appEventId);

            if (hashMapQueryFilter != null) {
                Iterator<Map.Entry<String, Filter>> it = hashMapQueryFilter.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    it.next().getValue()
                            .applyFilter(w);

                }
            }

            query.setWhere(w);

            CloseableIterator iterator = dao.iterator(query.prepare());

            result = iterator.getRawResults();

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        if (result != null) {
            // The cast holds on Android, where ORMLite's results are AndroidDatabaseResults
            // wrapping a Cursor.
            return ((AndroidDatabaseResults) result).getRawCursor();
        } else {
            return null;
        }
    }

    /**
     * Implemented by entities whose tags the getAllTags methods merge; getTagsObject must return a
     * non-null list, since its result is iterated directly.
     */
    public interface TagInterface {
        ArrayList<String> getTagsObject();
    }
}
