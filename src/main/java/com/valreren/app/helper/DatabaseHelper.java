/*
 * Creates and upgrades the SQLite schema for the ORMLite model classes listed in TABLES. The file
 * name comes from the active app name when the helper is built, so helpers built for different
 * apps open different files. onCreate makes any listed table that is missing. onUpgrade drops
 * every listed table and then calls onCreate, so any version change clears all stored data.
 */
package com.valreren.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper over every table. There is one database per data set: "valreren_global.db"
 * for the container's app list (global mode) and "valreren_<app name>.db" for each opened app,
 * named after ValrerenContext.appActive() when the helper is built. Each holds all tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this makes the next open of an older file run onUpgrade, which wipes every table.
     * onCreate only runs on a new file, so a changed model class only gets its new table shape
     * after this number rises.
     */
    private static final int DATABASE_VERSION = 37;

    /**
     * Only classes listed here get tables. onCreate and onUpgrade go through them in this order.
     */
    private static final Class[] TABLES = {
            App.class, AppEvent.class, Section.class, Speaker.class, AgendaItem.class, Sponsor.class,
            Exhibitor.class, SocialMedia.class, Map.class, Page.class, Notification.class,
            NotificationStatus.class, Document.class, Video.class, Attendee.class, AttendeeEvent.class,
            Survey.class, SurveyAnswer.class, Favourite.class, GenericItem.class, MessageThread.class,
            Message.class, Tag.class, TagAttendee.class, Category.class, Communication.class, MatchItem.class,
            Tag2.class, Tag2Speaker.class, Tag2AgendaItem.class, Tag2Exhibitor.class, Tag2Map.class,
            Tag2Video.class, Tag2Page.class, Tag2Document.class, Tag2Section.class, Tag2GenericItem.class
    };

    public DatabaseHelper(Context context) {
        // The name is fixed when the helper is constructed. Changing the active app afterwards
        // does not move an existing helper to the other file.
        super(context, "valreren_" + ValrerenContext.getInstance().appActive() + ".db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class table : TABLES) {
                // Using the if-not-exists form lets onCreate run over a file that already has some
                // tables without failing.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
            // A failed schema step is rethrown unchecked, so opening the database fails rather
            // than going on with tables missing.
            throw new RuntimeException(e);
        }
    }

    /**
     * The data comes from the server again, so an older schema is dropped and rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : TABLES) {
                // The true flag ignores errors. A table that an older schema never had therefore
                // does not stop the remaining drops.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
            throw new RuntimeException(e);
        }
        // Runs only after every listed table has been dropped, giving the new version a fresh,
        // empty schema.
        onCreate(database, connectionSource);
    }
}
