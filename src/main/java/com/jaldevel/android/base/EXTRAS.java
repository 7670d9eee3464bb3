/*
 * Defines string constants that serve as shared keys for storing and reading values by name. Code
 * that writes a value and code that reads it back must use the same constant, because lookups
 * match the key text exactly. No two constants here share a value, so no key can silently
 * overwrite another. Some constant values differ from their field names, so only the constant
 * should be used, never its field name typed as a literal.
 */
package com.jaldevel.android.base;

/**
 * Holds only static constants and declares no constructor, so the class is never instantiated to
 * use them.
 */
public class EXTRAS {

    /**
     * These two keys start with "EXTRAS_", unlike the "EXTRA_" prefix used by almost every other
     * key here. Code that matches keys by prefix would treat them differently.
     */
    public static final String EXTRAS_OPTIN = "EXTRAS_OPTIN";
    public static final String EXTRAS_OPTIN_ENABLED = "EXTRAS_OPTIN_ENABLED";
    public static final String EXTRA_BITMAP = "EXTRA_BITMAP";
    public static final String EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE";
    public static final String EXTRA_URI = "EXTRA_URI";

    public static final String EXTRA_DATE_NOTIFICATION = "EXTRA_DATE_NOTIFICATION";
    public static final String EXTRA_NOTIFICATION_MESSAGE = "EXTRA_NOTIFICATION_MESSAGE";
    /**
     * The value has no "EXTRA_" prefix, so a reader that types "EXTRA_NOTIFICATION_ID" as a
     * literal finds nothing.
     */
    public static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";


    /*Default*/
    public static final String EXTRA_DATE = "EXTRA_DATE";
    /**
     * Keys are compared as whole strings, so related keys such as the person, profile and list
     * keys never collide with one another.
     */
    public static final String EXTRA_PERSON_LIST = "EXTRA_PERSON_LIST";
    public static final String EXTRA_CONFIG = "EXTRA_CONFIG";
    public static final String EXTRA_INT_ARRAY_LIST = "EXTRA_INT_ARRAY_LIST";
    public static final String EXTRA_ARRAY_LIST = "EXTRA_ARRAY_LIST";
    public static final String EXTRA_STRING_ARRAY_LIST = "EXTRA_STRING_ARRAY_LIST";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_QTY = "EXTRA_QTY";
    public static final String EXTRA_PROFILE = "EXTRA_PROFILE";
    public static final String EXTRA_PROFILE_LIST = "EXTRA_PROFILE_LIST";
    public static final String EXTRA_PROFILE_FOLLOW_LIST = "EXTRA_PROFILE_FOLLOW_LIST";
    public static final String EXTRA_PROFILE_ID = "EXTRA_PROFILE_ID";
    public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    public static final String EXTRA_THROWABLE = "EXTRA_THROWABLE";
    public static final String EXTRA_CANCELED_ACTION = "EXTRA_CANCELED_ACTION";
    public static final String EXTRA_MEETING = "EXTRA_MEETING";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_TAGLINE = "EXTRA_TAGLINE";
    /**
     * The stored text ends in "TRACK" while the field name ends in "TRACKIN". Any value saved
     * under the literal text of the field name would not be found through this key.
     */
    public static final String EXTRA_ORIGIN_TRACKIN = "EXTRA_ORIGIN_TRACK";
    public static final String EXTRA_LOGGED_PROFILE_ID = "EXTRA_LOGGED_PROFILE_ID";
    /*Default*/

    /*Plano Alimentar*/
    public static final String EXTRA_ID_MEAL = "EXTRA_ID_MEAL";
    public static final String EXTRA_NAME_MEAL = "EXTRA_NAME_MEAL";
    public static final String EXTRA_SAVE_MEAL = "EXTRA_SAVE_MEAL";
    /*Plano Alimentar*/

    /*Post*/
    public static final String EXTRA_POST                       = "EXTRA_POST";
    /**
     * Keys built on "EXTRA_POST" only share that prefix. Because matching is exact,
     * "EXTRA_POST_LIKE" and "EXTRA_POST_LIKE_LOCKED" stay separate keys.
     */
    public static final String EXTRA_POST_LIKE                  = "EXTRA_POST_LIKE";
    public static final String EXTRA_POST_LIKES_NUMBER          = "EXTRA_POST_LIKES_NUMBER";
    public static final String EXTRA_POST_COMMENT_LIST          = "EXTRA_POST_COMMENT_LIST";
    public static final String EXTRA_POST_COMMENTS_NUMBER          = "EXTRA_POST_COMMENTS_NUMBER";
    public static final String EXTRA_POST_COMMENT_TEMP_ID       = "EXTRA_POST_COMMENT_TEMP_ID";
    public static final String EXTRA_POST_COMMENT_ID       = "EXTRA_POST_COMMENT_ID";
    public static final String EXTRA_POST_PHOTO_URL             = "EXTRA_POST_PHOTO_URL";
    public static final String EXTRA_POST_REPORT_ABUSE             = "EXTRA_POST_REPORT_ABUSE";

    /**
     * This key and the next carry a package-style prefix, unlike their neighbours. Senders and
     * receivers must both use the full string for a match.
     */
    public static final String EXTRA_GET_POSTS_BASE_POST_ID     = "com.jaldevel.android.service.extra.EXTRA_GET_POSTS_BASE_POST_ID";
    public static final String EXTRA_GET_POSTS_QTY              = "com.jaldevel.android.service.extra.EXTRA_GET_POSTS_QTY";
    public static final String EXTRA_POST_ID                    = "EXTRA_POST_ID";
    public static final String EXTRA_POST_CREATION_DATE         = "EXTRA_POST_CREATION_DATE";
    public static final String EXTRA_POST_AUTHOR_ID             = "EXTRA_POST_AUTHOR_ID";
    public static final String EXTRA_POST_NAME                  = "EXTRA_POST_NAME";
    public static final String EXTRA_POST_TAG_LINE              = "EXTRA_POST_TAG_LINE";
    public static final String EXTRA_POST_FOLLOWING             = "EXTRA_POST_FOLLOWING";
    public static final String EXTRA_POST_COMMENT               = "EXTRA_POST_COMMENT";
    public static final String EXTRA_POST_LIKE_LOCKED           = "EXTRA_POST_LIKE_LOCKED";
    public static final String EXTRA_POST_COMMENT_LOCKED        = "EXTRA_POST_COMMENT_LOCKED";
    public static final String EXTRA_POST_LIST                  = "EXTRA_POST_LIST";
    /*Post*/

    /*Notification*/
    public static final String EXTRA_NOTIFICATION_LIST = "EXTRA_NOTIFICATION_LIST";
    /*Notification*/

    public static final String EXTRA_FOLLOW_TYPE = "EXTRA_FOLLOW_TYPE";

    /*Meeting*/
    public static final String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
    /**
     * The meeting keys are separate from "EXTRA_MEETING" above, so one screen can pass a whole
     * meeting and its single fields side by side.
     */
    public static final String EXTRA_MEETING_TYPE = "EXTRA_MEETING_TYPE";
    public static final String EXTRA_MEETING_TITLE = "EXTRA_MEETING_TITLE";
    public static final String EXTRA_MEETING_URL = "EXTRA_MEETING_URL";
    /*Meeting*/

    public static final String EXTRA_FOLLOWING_DIFF = "EXTRA_FOLLOWING_DIFF";

    /*EvolutionDescription*/
    public static final String EXTRA_EVOLUTION_DESCRIPTION = "EXTRA_EVOLUTION_DESCRIPTION";
    /*EvolutionDescription*/

    public static final String EXTRA_MEDIA = "EXTRA_MEDIA";
    public static final String EXTRA_MEDIA_CATEGORY = "EXTRA_MEDIA_CATEGORY";
    public static final String EXTRA_WEIGH_LOSS_ACCOMPLISHMENT = "EXTRA_WEIGH_LOSS_ACCOMPLISHMENT";
    public static final String EXTRA_TRIES_NUMBER = "EXTRA_TRIES_NUMBER";
    public static final String EXTRA_REMOTE_CONFIG = "EXTRA_REMOTE_CONFIG";

    public static final String EXTRA_PARCELABLE = "EXTRA_PARCELABLE";
    /**
     * The value "EXTRA_STATE_ADS" does not follow the field name, so it must be read through this
     * constant.
     */
    public static final String EXTRA_ADS_PROFILE = "EXTRA_STATE_ADS";
    /**
     * This value has no "EXTRA_" prefix at all, which is another reason to reference the constant
     * rather than retype its text.
     */
    public static final String EXTRA_PLAN = "STATE_PLAN";

    /*Health Recommendation*/
    public static final String EXTRA_HEALTHY_RECOMMENDATION_LIST = "EXTRA_HEALTHY_RECOMMENDATION_LIST";
    /*Health Recommendation*/

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * The text type and text limit keys are separate from "EXTRA_TITLE", so each value is stored
     * and read on its own.
     */
    public static final String EXTRA_TEXT_TYPE = "EXTRA_TEXT_TYPE";
    public static final String EXTRA_TEXT_LIMIT = "EXTRA_TEXT_LIMIT";

    /**
     * Like every key here, this one is final, so callers can rely on its text staying the same.
     */
    public static final String EXTRA_LANG = "EXTRA_LANG";
}
