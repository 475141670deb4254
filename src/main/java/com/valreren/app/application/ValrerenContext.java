package com.valreren.app.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;

import com.valreren.app.Storage;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.manager.AgendaItemManager;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.AppEventManager;
import com.valreren.app.manager.AttendeeManager;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.manager.ExhibitorManager;
import com.valreren.app.manager.FavouriteManager;
import com.valreren.app.manager.GcmManager;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.manager.NotificationManager;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.manager.SpeakerManager;
import com.valreren.app.manager.SponsorManager;
import com.valreren.app.manager.SurveyManager;
import com.valreren.app.manager.TagManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppRepository;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Process-wide state: the managers (built lazily, once the singleton exists, because their
 * initialisers call getInstance()), the current app and event, and the mode.
 * In global mode the app list of the container is shown and the global database is used; in app
 * mode one app is open and its own database is used (see DatabaseHelper). Changing the active app
 * releases the database and every manager built on it.
 */
public class ValrerenContext {

    private static ValrerenContext instance;
    private static volatile boolean isUpdating = false;
    private static volatile boolean backgroundServiceInit = false;

    private static final String LOCAL_CONFIG_PREFERENCES = "com.valreren.app.LOCAL_APP_CONFIG";
    private static final String DEVICE_PREFERENCES = "com.valreren.app.DEVICE";
    private static final String GLOBAL = "global";

    private final Context context;
    private Bundle metaData;

    private boolean globalMode = true;
    private String appName;
    private App app;
    private AppEvent currentAppEvent;
    private AppPreferences appPref;
    private PrivateAppConfig privateAppConfig;
    private Locale originalAndGenuineAwesomeLocale;
    private boolean checkForUpdates = true;
    private LruCache<String, Bitmap> imageCache;
    private PrettyTime prettyTime;

    private DatabaseManager databaseManager;
    private ApiManager apiManager;
    private UserManager userManager;
    private PhotoManager photoManager;
    private FavouriteManager favouriteManager;
    private SurveyManager surveyManager;
    private SectionManager sectionManager;
    private AppEventManager appEventManager;
    private TagManager tagManager;
    private AgendaItemManager agendaItemManager;
    private NotificationManager notificationManager;
    private MessageThreadManager messageThreadManager;
    private DocumentManager documentManager;
    private GcmManager gcmManager;
    private AttendeeManager attendeeManager;
    private SpeakerManager speakerManager;
    private ExhibitorManager exhibitorManager;
    private SponsorManager sponsorManager;
    private ManagerTask managerTask;

    /**
     * Starts in the mode of the last session: the installed app (named in its private config),
     * or global mode when none is installed.
     */
    private ValrerenContext(Context context) {
        this.context = context;
        AppPreferences pref = getAppPref();
        if (pref.config.installed && pref.config.privateConfig != null && pref.config.privateConfig.getAPP_NAME() != null) {
            globalMode = false;
            appName = pref.config.privateConfig.getAPP_NAME();
        }
    }

    /**
     * Made by the Application; a new Application (a new process state, as in tests) gets a new
     * context, and the old one's database is released first.
     */
    public static synchronized ValrerenContext getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.releaseManagers();
            }
            instance = new ValrerenContext(appContext);
        }
        return instance;
    }

    public static ValrerenContext getInstance() {
        return instance;
    }

    public static boolean getIsUpdating() {
        return isUpdating;
    }

    public static void setIsUpdating(boolean updating) {
        isUpdating = updating;
    }

    /**
     * Whether CheckUpdatesBackgroundService is running; the service clears it when it stops.
     */
    public static boolean getBackgroundServiceInit() {
        return backgroundServiceInit;
    }

    public static void setBackgroundServiceInit(boolean init) {
        backgroundServiceInit = init;
    }

    public Context getContext() {
        return context;
    }

    /* ---------- managers ---------- */

    public synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(context);
        }
        return databaseManager;
    }

    public synchronized ApiManager getApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(context);
        }
        return apiManager;
    }

    public synchronized UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager(context);
        }
        return userManager;
    }

    public synchronized void resetUserManager() {
        userManager = null;
    }

    public synchronized PhotoManager getPhotoManager() {
        if (photoManager == null) {
            photoManager = new PhotoManager(context);
        }
        return photoManager;
    }

    public synchronized FavouriteManager getFavouriteManager() {
        if (favouriteManager == null) {
            favouriteManager = new FavouriteManager(context);
        }
        return favouriteManager;
    }

    public synchronized SurveyManager getSurveyManager() {
        if (surveyManager == null) {
            surveyManager = new SurveyManager(context);
        }
        return surveyManager;
    }

    public synchronized SectionManager getSectionManager() {
        if (sectionManager == null) {
            sectionManager = new SectionManager(context, getDatabaseManager().getSectionRepository());
        }
        return sectionManager;
    }

    public synchronized AppEventManager getAppEventManager() {
        if (appEventManager == null) {
            appEventManager = new AppEventManager(context);
        }
        return appEventManager;
    }

    public synchronized TagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new TagManager(context);
        }
        return tagManager;
    }

    public synchronized AgendaItemManager getAgendaItemManager() {
        if (agendaItemManager == null) {
            agendaItemManager = new AgendaItemManager(context);
        }
        return agendaItemManager;
    }

    public synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
        }
        return notificationManager;
    }

    public synchronized MessageThreadManager getMessageThreadManager() {
        if (messageThreadManager == null) {
            messageThreadManager = new MessageThreadManager(context,
                    getDatabaseManager().getMessageThreadRepository(), getDatabaseManager().getMessageRepository());
        }
        return messageThreadManager;
    }

    public synchronized DocumentManager getDocumentManager() {
        if (documentManager == null) {
            documentManager = new DocumentManager(context);
        }
        return documentManager;
    }

    public synchronized GcmManager getGcmManager() {
        if (gcmManager == null) {
            gcmManager = new GcmManager(context);
        }
        return gcmManager;
    }

    public synchronized AttendeeManager getAttendeeManager() {
        if (attendeeManager == null) {
            attendeeManager = new AttendeeManager(context);
        }
        return attendeeManager;
    }

    public synchronized SpeakerManager getSpeakerManager() {
        if (speakerManager == null) {
            speakerManager = new SpeakerManager(context);
        }
        return speakerManager;
    }

    public synchronized ExhibitorManager getExhibitorManager() {
        if (exhibitorManager == null) {
            exhibitorManager = new ExhibitorManager(context);
        }
        return exhibitorManager;
    }

    public synchronized SponsorManager getSponsorManager() {
        if (sponsorManager == null) {
            sponsorManager = new SponsorManager(context);
        }
        return sponsorManager;
    }

    /**
     * Kept across mode changes and resets, so running tasks stay tracked.
     */
    public synchronized ManagerTask getManagerTask() {
        if (managerTask == null) {
            managerTask = new ManagerTask();
        }
        return managerTask;
    }

    /**
     * Closes the database and drops every manager, so the next getters build them again for the
     * current mode and app.
     */
    private synchronized void releaseManagers() {
        if (databaseManager != null) {
            databaseManager.releaseHelper();
        }
        databaseManager = null;
        apiManager = null;
        userManager = null;
        photoManager = null;
        favouriteManager = null;
        surveyManager = null;
        sectionManager = null;
        appEventManager = null;
        tagManager = null;
        agendaItemManager = null;
        notificationManager = null;
        messageThreadManager = null;
        documentManager = null;
        gcmManager = null;
        attendeeManager = null;
        speakerManager = null;
        exhibitorManager = null;
        sponsorManager = null;
    }

    /* ---------- mode, app and event ---------- */

    public boolean isGlobalMode() {
        return globalMode;
    }

    public void setGlobalMode(boolean globalMode) {
        changeMode(globalMode, globalMode ? null : appName);
    }

    /**
     * Switches to the container's global data (the app list).
     */
    public void codeOfTheDeathGlobalModeTrue() {
        changeMode(true, null);
    }

    /**
     * Switches to the data of the named app; getApp() then returns that app.
     */
    public void codeOfTheDeathGlobalModeFalse(String appName) {
        changeMode(false, appName);
    }

    private synchronized void changeMode(boolean global, String name) {
        String previous = appActive();
        globalMode = global;
        appName = name;
        app = null;
        if (!previous.equals(appActive())) {
            releaseManagers();
        }
    }

    /**
     * Identifier of the active data set: the open app's name, or "global" in global mode. It names
     * the database and the user's preferences.
     */
    public String appActive() {
        return globalMode || appName == null ? GLOBAL : appName;
    }

    /**
     * The open app, read from its database on first use; null in global mode.
     */
    public App getApp() {
        if (app == null && !globalMode && appName != null) {
            AppRepository appRepository = getDatabaseManager().getAppRepository();
            app = appRepository.findOneByName(appName);
            if (app == null) {
                app = (App) appRepository.findOne();
            }
            if (app != null && app.name == null) {
                app.name = appName;
            }
        }
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public AppEvent getCurrentAppEvent() {
        return currentAppEvent;
    }

    public void setCurrentAppEvent(AppEvent currentAppEvent) {
        this.currentAppEvent = currentAppEvent;
    }

    public boolean isSingleApp() {
        return !getConfigString(ApiConst.LOAD_APP_NAME).equals("");
    }

    public boolean isMultiEvent() {
        return getApp() != null && Boolean.TRUE.equals(getApp().multievent);
    }

    public boolean hasMatches() {
        return getApp() != null && Boolean.TRUE.equals(getApp().matchesEnabled);
    }

    public boolean isContainerPrivate() {
        return getConfigBoolean(ApiConst.IS_CONTAINER_PRIVATE);
    }

    public boolean isDebugMode() {
        return getConfigBoolean(ApiConst.CONFIG_DEBUG);
    }

    /**
     * An app counts as downloaded once both its private and its public config are stored on the
     * device, which is what opening it without a connection needs.
     */
    public boolean isAppDownloaded(String appName) {
        return existsLocalPrivateConfig(appName) && existsLocalPublicConfig(appName);
    }

    /**
     * Forgets the open app and event, the preferences, the private config and every manager but
     * the task manager.
     */
    public synchronized void doResetContext() {
        releaseManagers();
        app = null;
        currentAppEvent = null;
        appPref = null;
        privateAppConfig = null;
        checkForUpdates = true;
    }

    /**
     * Asks for a new update check of the event (see needsCheckForUpdates).
     */
    public void resetCheckForUpdates() {
        checkForUpdates = true;
    }

    /**
     * True once after each resetCheckForUpdates (and at start), so the event's update check runs
     * once per chosen event.
     */
    public synchronized boolean needsCheckForUpdates() {
        boolean result = checkForUpdates;
        checkForUpdates = false;
        return result;
    }

    /* ---------- preferences and configs ---------- */

    /**
     * The API base URL is not part of the stored config: it is set from the manifest every time.
     */
    public AppPreferences getAppPref() {
        if (appPref == null) {
            appPref = new AppPreferences(context);
        }
        appPref.config.global.apiURL = getConfigString(ApiConst.CONFIG_API_URL);
        return appPref;
    }

    public void setAppPref(AppPreferences appPref) {
        this.appPref = appPref;
    }

    public PrivateAppConfig getPrivateAppConfig() {
        if (privateAppConfig == null) {
            privateAppConfig = getAppPref().config.privateConfig;
        }
        return privateAppConfig;
    }

    public void setPrivateAppConfig(PrivateAppConfig privateAppConfig) {
        this.privateAppConfig = privateAppConfig;
    }

    private SharedPreferences getLocalConfigPreferences() {
        return new ObscuredSharedPreferences(context,
                context.getSharedPreferences(LOCAL_CONFIG_PREFERENCES, Context.MODE_PRIVATE));
    }

    private static String privateConfigKey(String appName) {
        return "private_" + appName;
    }

    private static String publicConfigKey(String appName) {
        return "public_" + appName;
    }

    public boolean existsLocalPrivateConfig(String appName) {
        return getLocalConfigPreferences().contains(privateConfigKey(appName));
    }

    public boolean existsLocalPublicConfig(String appName) {
        return getLocalConfigPreferences().contains(publicConfigKey(appName));
    }

    public void saveLocalPrivateAppConfig(String appName, PrivateAppConfig privateAppConfig) {
        getLocalConfigPreferences().edit()
                .putString(privateConfigKey(appName), new Gson().toJson(privateAppConfig)).apply();
    }

    /**
     * Makes the app's stored private config the current one, also inside the preferences.
     */
    public void loadLocalPrivateAppConfig(String appName) {
        String json = getLocalConfigPreferences().getString(privateConfigKey(appName), null);
        if (json != null) {
            privateAppConfig = new Gson().fromJson(json, PrivateAppConfig.class);
            getAppPref().config.privateConfig = privateAppConfig;
        }
    }

    /**
     * Stores the current preferences (the app's downloaded public config: theme, flags) as the
     * named app's public config. Call it once the app config has been applied to getAppPref().
     */
    public void saveLocalPublicAppConfig(String appName) {
        getLocalConfigPreferences().edit()
                .putString(publicConfigKey(appName), getAppPref().serialize()).apply();
    }

    /**
     * Replaces the preferences with the app's stored public config, keeping the private config
     * already loaded.
     */
    public void loadLocalPublicAppConfig(String appName) {
        String json = getLocalConfigPreferences().getString(publicConfigKey(appName), null);
        if (json != null) {
            AppPreferences pref = getAppPref();
            PrivateAppConfig current = pref.config.privateConfig;
            pref.init(json);
            pref.config.privateConfig = current;
        }
    }

    /* ---------- manifest configuration ---------- */

    private Object getConfigValue(String key) {
        if (metaData == null) {
            try {
                metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData.get(key);
    }

    /**
     * The manifest meta-data value as text, "" when it is absent.
     */
    public String getConfigString(String key) {
        Object value = getConfigValue(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The manifest meta-data value as a flag, false when it is absent.
     */
    public boolean getConfigBoolean(String key) {
        Object value = getConfigValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * A colour written as "#RRGGBB" in the manifest reaches the app as a number, so it is turned
     * back into text for Color.parseColor.
     */
    public String getAppButtonColor() {
        Object value = getConfigValue(ApiConst.APP_BUTTON_COLOR);
        if (value instanceof Integer) {
            return String.format("#%08X", (Integer) value);
        }
        return getConfigString(ApiConst.APP_BUTTON_COLOR);
    }

    public String getContainerId() {
        return getConfigString(ApiConst.APP_CONTAINER_ID);
    }

    /* ---------- data sent to the API ---------- */

    /**
     * Form fields sent with every API call: the language, the open app and the device; with an
     * event also its id and, for an event opened by code, that code. The list may be added to.
     */
    public List<NameValuePair> getBasicData(AppEvent appEvent) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("language", getLanguage()));
        if (!globalMode && appName != null) {
            data.add(new BasicNameValuePair("app_name", appName));
        }
        data.add(new BasicNameValuePair("device_uuid", getDeviceUuid()));
        if (appEvent != null) {
            data.add(new BasicNameValuePair("event_id", appEvent.id));
            if (appEvent.previewCode != null) {
                data.add(new BasicNameValuePair("preview_code", appEvent.previewCode));
            }
        }
        return data;
    }

    /**
     * Device description sent as device[...] fields when registering the device.
     */
    public HashMap<String, Object> getDeviceData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uuid", getDeviceUuid());
        data.put("platform", "android");
        data.put("os_version", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        return data;
    }

    /**
     * A random id made on first use and kept, so the server recognises this installation.
     */
    private synchronized String getDeviceUuid() {
        SharedPreferences preferences = context.getSharedPreferences(DEVICE_PREFERENCES, Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    private Locale getLocale() {
        return context.getResources().getConfiguration().locale;
    }

    public Locale getOriginalAndGenuineAwesomeLocale() {
        return originalAndGenuineAwesomeLocale;
    }

    public void setOriginalAndGenuineAwesomeLocale(Locale locale) {
        this.originalAndGenuineAwesomeLocale = locale;
    }

    /**
     * Formats "time ago" texts in the app's current language.
     */
    public PrettyTime getPrettyTime() {
        if (prettyTime == null || !getLocale().equals(prettyTime.getLocale())) {
            prettyTime = new PrettyTime(getLocale());
        }
        return prettyTime;
    }

    /* ---------- images ---------- */

    public String getImagesDir() {
        return Storage.imageDir(context);
    }

    /**
     * In-memory bitmaps by key, limited to an eighth of the process memory.
     */
    public synchronized LruCache<String, Bitmap> getImageCache() {
        if (imageCache == null) {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            imageCache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        return imageCache;
    }

    /* ---------- comments ---------- */

    public Long getLastCheckComments() {
        return getAppPref().getLastCommentCheck();
    }

    public void setLastCheckComments(long time) {
        getAppPref().setLastCheckComments(time);
        getAppPref().save();
    }

    public int getNbUnReadComments() {
        return getAppPref().getNbUnreadComments();
    }

    public void setNbUnreadComments(int nb) {
        getAppPref().setNbUnreadComments(nb);
        getAppPref().save();
    }
}
