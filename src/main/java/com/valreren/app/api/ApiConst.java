/*
 * Holds string constants for the server API: relative request paths and configuration key names.
 * Paths containing %s are String.format templates that the tasks fill in. For example,
 * URL_COMMENT_NB_UNREAD with event id "7" gives "/api/comment/7/nb-unread". Templates with two
 * placeholders take the event id first and the agenda id second, matching the order the comment
 * tasks pass them. Paths without placeholders, such as URL_DEVICE_REGISTER, are posted exactly as
 * written.
 */
package com.valreren.app.api;

/**
 * Only static final fields, so the tasks read values directly from the class and never create an
 * instance.
 */
public class ApiConst {
    /**
     * Ends with a slash and has no placeholder, so it is not a format template like the comment
     * paths.
     */
    public final static String URL_EVENT = "/api/event/";

    /**
     * Keys under the com.valreren.app prefix name configuration values read at run time rather than
     * API paths.
     */
    public final static String APP_BUTTON_COLOR = "com.valreren.app.APP_BUTTON_COLOR";
    public final static String APP_SPLASH_BACKGROUND = "com.valreren.app.APP_SPLASH_BACKGROUND";
    public final static String APP_SPLASH_ALTERNATE = "com.valreren.app.APP_SPLASH_ALTERNATE";
    public final static String APP_CONTAINER_ID = "com.valreren.app.APP_CONTAINER_ID";
    public final static String IS_CONTAINER_PRIVATE = "com.valreren.app.IS_CONTAINER_PRIVATE";

    public final static String EDIT_USER_PROFILE = "com.valreren.app.EDIT_USER_PROFILE";

    public final static String LOAD_APP_NAME = "com.valreren.app.LOAD_APP_NAME";


    public static final String CONFIG_API_URL = "com.valreren.app.CONFIG_API_URL";
    public static final String MENU_ICON_COLORED = "com.valreren.app.MENU_ICON_COLORED";
    public static final String FIREBASE_APP_KEY= "com.valreren.app.FIREBASE_APP_KEY";
    public static final String FIREBASE_APP_ID= "com.valreren.app.FIREBASE_APP_ID";
    public static final String LINKEDIN_URL_REDIRECT = "com.valreren.app.LINKEDIN_URL_REDIRECT";
    public static final String LINKEDIN_URL_OAUTH = "com.valreren.app.LINKEDIN_URL_OAUTH";
    public static final String LINKEDIN_URL_API = "com.valreren.app.LINKEDIN_URL_API";
    public static final String FLURRY_KEY = "com.valreren.app.FLURRY_KEY";

    public static final String CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH = "com.valreren.app.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH";
    public static final String CNF_TYPE_LOGIN = "com.valreren.app.CNF_TYPE_LOGIN";
    public static final String CNF_MY_AGENDA_ENABLED = "com.valreren.app.CNF_MY_AGENDA_ENABLED";
    public static final String CONFIG_DEBUG = "com.valreren.app.CONFIG_DEBUG";

    public static final String URL_ATTENDEE_PROFILE = "/api/attendee/profile";
    public static final String URL_UPDATE_PROFILE = "/api/attendee/profile/update";
    /**
     * Takes one id. URL_GLOBAL_NOTIFICATION_CHECK below is the same path with no id segment.
     */
    public static final String URL_NOTIFICATION_CHECK = "/api/notification/check/%s";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_DELETE = "/api/attendee/profile/match-items/offer/delete";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_PUT = "/api/attendee/profile/match-items/offer/put";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_DELETE = "/api/attendee/profile/match-items/search/delete";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_PUT = "/api/attendee/profile/match-items/search/put";
    /**
     * Filled with appEvent.id by the event registration task. The unregister path below is filled
     * with a plain event id string.
     */
    public static final String URL_DEVICE_REGISTER_APP_EVENT = "/api/device/register-app-event/%s";
    public static final String URL_DEVICE_UNREGISTER_APP_EVENT = "/api/device/unregister-app-event/%s";


    /**
     * The comment paths take the event id as their first segment. Each _AGENDA variant adds the
     * agenda id as a second segment, and the tasks pick it only when they hold a non-null
     * agendaId.
     */
    public static final String URL_COMMENT_LIST = "/api/comment/%s/list";
    public static final String URL_COMMENT_CHANNELS = "/api/comment/%s/threads";
    public static final String URL_COMMENT_LIST_AGENDA = "/api/comment/%s/list/%s";
    public static final String URL_COMMENT_CREATE = "/api/comment/%s/create";
    public static final String URL_COMMENT_CREATE_AGENDA = "/api/comment/%s/create/%s";
    public static final String URL_COMMENT_NB_UNREAD = "/api/comment/%s/nb-unread";
    public static final String URL_COMMENT_IMAGE = "/api/comment/%s/images";
    public static final String URL_COMMENT_IMAGE_AGENDA = "/api/comment/%s/images/%s";
    /**
     * Uses an underscore where the other comment paths use hyphens, such as nb-unread. Callers
     * must use the string exactly as written.
     */
    public static final String URL_COMMENT_NEW_COMMENTS = "/api/comment/%s/new_comments";
    public static final String URL_EVENT_REDEEM_CODE = "/api/event/redeem-code/%s";
    public static final String URL_EVENT_INFO = "/api/event/info/%s";
    public static final String URL_EVENT_ATTEND = "/api/event/attend/%s";
    public static final String URL_EVENT_UNATTEND = "/api/event/unattend/%s";
    /**
     * The only path here outside the /api prefix.
     */
    public static final String URL_RESET_PASSWORD = "/reset-password";
    public static final String URL_REGISTER = "/api/attendee/create";
    public static final String URL_REGISTER_EXTERNAL = "/api/attendee/create-external";
    /**
     * Has no placeholder and is posted unchanged by the global device registration task.
     */
    public static final String URL_DEVICE_REGISTER= "/api/device/register";

    /**
     * Here the first placeholder sits right after /api, before "gallery", unlike the comment paths
     * where the id follows the resource name.
     */
    public static final String URL_GALLERY_IMAGES = "/api/%s/gallery/%s/images";
    public static final String URL_GALLERY_IMAGES2 = "/api/%s/gallery/%s/images2";
    /**
     * Ends with a slash, unlike its create counterpart URL_SEND_AGENDA_QUESTION.
     */
    public static final String URL_GET_AGENDA_QUESTIONS = "/api/%s/agenda/%s/questions/";
    public static final String URL_ATTENDEE_LIST = "/api/attendee/%s/list";
    public static final String URL_RESEND_ACTIVATION = "/api/attendee/resend-registration-email";
    public static final String URL_RATING_CREATE = "/api/rating/%s/create";
    public static final String URL_SEND_AGENDA_QUESTION = "/api/%s/agenda/%s/question/create";
    public static final String URL_SURVEY_SYNC = "/api/survey/%s/list";
    public static final String URL_SURVEY_FILL = "/api/survey/fill";
    public static final String URL_MESSAGE_CREATE = "/api/message/create";
    /**
     * Sync and message-thread paths. URL_APP_CONFIG and URL_MESSAGE_THREADS take no id, the others
     * take one.
     */
    public static final String URL_APP_CONFIG="/api/sync/app-config";
    public static final String URL_SYNC_CHECK_EVENT="/api/sync/check/%s";
    public static final String URL_GLOBAL_NOTIFICATION_CHECK="/api/notification/check";
    public static final String URL_SYNC_EVENT="/api/sync/sync/%s";
    public static final String URL_MESSAGE_THREADS="/api/message/threads";
    public static final String URL_MESSAGE_REPLY="/api/message/reply/%s";
    public static final String URL_MESSAGE_MARK_READ="/api/message/mark-read/%s";
}
