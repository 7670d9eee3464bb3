/*
 * Stores the app's local state in two private SharedPreferences files and one SQLite table. Most
 * values in the main file go through putGeneric/getGeneric as JSON text, written by a Gson
 * instance with custom Date adapters. Counters, flags, weights and some strings are stored as raw
 * primitives instead. The alarm file holds meal reminder times and on/off flags, named after the
 * six entries of the static keys list, along with the water and suggestion toggles and meeting
 * reminders stored as JSON under a shared prefix. Community posts are kept both as one JSON list
 * in preferences and as rows of community_post through DBHelper, with the two map overloads
 * converting between DBPost, ContentValues and Cursor.
 */
package com.jaldevel.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.community.Notification;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.data.DBEntities.DBPost;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.meetings.data.Meeting;
import com.jaldevel.android.network.JsonDateDeserializer;
import com.jaldevel.android.network.JsonDateSerializer;
import com.jaldevel.android.util.DateUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance opens the same two named preference files, so separate instances read and write
 * the same stored data. Getters that first test contains() return null for a key that was never
 * written, rather than a default.
 */
public class RepositoryImpl implements Repository {

    /**
     * Name of the main preferences file, which holds every key below except the alarm ones.
     */
    public static final String STORAGE_NAME = "ds_preferences";
    private static final String TOKEN = "access_token";
    private static final String ADS_KEYWORDS = "ADS_KEYWORDS";
    private static final String TOKEN_EXPIRATION_DATE = "access_token_expiration_date";
    private static final String PROFILE = "profile";
    private static final String KEY_SUBSCRIPTION_PLANS = "key_subscription_plans";
    private static final String KEY_WEIGHING_ALREADY_SEEN_TODAY = "key_weighing_already_seen_today";
    private static final String KEY_SEE_HOW_WORKS = "KEY_SEE_HOW_WORKS";
    private static final String LAST_FETCHED_PROFILE_DATE = "last_fetched_profile_date";
    private static final String REMOTE_CONFIG = "remote_config";
    private static final String COMMUNITY_NOTIFICATION = "COMMUNITY_NOTIFICATION";
    private static final String COMMUNITY_POSTS = "COMMUNITY_POSTS";
    private static final String LAST_DATE_WEIGHING_CHANGE = "last_date_weighing_change";
    private static final String USER_LOST_WEIGHT = "userLostWeight";
    private static final String COMMUNITY_USER_FOLLOWING = "COMMUNITY_USER_FOLLOWING";
    private static final String COMMUNITY_FOLLOWING = "COMMUNITY_FOLLOWING";
    private static final String COMMUNITY_USER_FOLLOWERS = "COMMUNITY_USER_FOLLOWERS";
    private static final String COMMUNITY_USER_ID = "COMMUNITY_USER_ID";
    private static final String COMMUNITY_USER_NAME = "COMMUNITY_USER_NAME";
    private static final String COMMUNITY_USER_PHOTO_URL = "COMMUNITY_USER_PHOTO_URL";
    private static final String COMMUNITY_USER_LOCAL_PHOTO = "COMMUNITY_USER_LOCAL_PHOTO";
    private static final String COMMUNITY_USER_BIO = "COMMUNITY_USER_BIO";
    private static final String COMMUNITY_USER_TAGLINE = "COMMUNITY_USER_TAGLINE";
    private static final String COMMUNITY_USER_START_WEIGHT = "COMMUNITY_USER_START_WEIGHT";
    private static final String COMMUNITY_USER_TARGET_WEIGHT = "COMMUNITY_USER_TARGET_WEIGHT";
    private static final String COMMUNITY_USER_CURRENT_WEIGHT = "COMMUNITY_USER_CURRENT_WEIGHT";
    private static final String COMMUNITY_USER_POSTS = "COMMUNITY_USER_POSTS";
    private static final String LAST_APP_START_DATE = "last_app_start_date";
    private static final String GOOGLE_FIT = "GOOGLE_FIT";
    private static final String COMMUNITY_SEEN = "COMMUNITY_SEEN";
    private static final String PREFERENCE_LANGUAGE = "PREFERENCE_LANGUAGE";
    private static final String PREFERENCE_COUNTRY = "PREFERENCE_COUNTRY";
    private static final String SETTING_COMMENT_NOTIFICATION_PREFERENCE = "SETTING_COMMENT_NOTIFICATION_PREFERENCE";
    private static final String SETTING_LIKE_NOTIFICATION_PREFERENCE = "SETTING_LIKE_NOTIFICATION_PREFERENCE";
    private static final String MEETINGS_NOTIFICATION = "MEETINGS_NOTIFICATION";
    private static final String FIRST_MEETINGS_LOADED = "FIRST_MEETINGS_LOADED";
    private static final String MEETINGS_WEEK_MEETINGS = "MEETINGS_WEEK_MEETINGS";
    private static final String MEETINGS_WEEK_MEETINGS_CACHE_EXPIRATION = "MEETINGS_WEEK_MEETINGS_CACHE_EXPIRATION";
    private static final String SAVE_MEAL_SHOW_CASE = "SAVE_MEAL_SHOW_CASE";
    private static final String SAVE_LOCK_ADD_MEAL_FREE_USER = "SAVE_LOCK_ADD_MEAL_FREE_USER";
    private static final String SAVE_NEW_HOME_SCREEN_SHOW_CASE = "SAVE_NEW_HOME_SCREEN_SHOW_CASE";
    private static final String APP_INSTALL_VERSION_CODE = "APP_INSTALL_VERSION_CODE";
    private static final String SAVE_NOTIFICATION_SHOW_CASE = "SAVE_NOTIFICATION_SHOW_CASE";
    /**
     * Prefix that gets an int appended with no separator: putOptin(3, true) and getOption(3) both
     * use the key "NOTIFICATION_OPTIN_3".
     */
    private static final String NOTIFICATION_OPTIN = "NOTIFICATION_OPTIN_";
    /**
     * Every meeting reminder in the alarm file is stored under this prefix followed by the meeting
     * id, for example "MEETING_REMINDER_42". retrieveAllMeetingsWithReminder finds reminders by
     * scanning for this prefix.
     */
    private static final String KEY_MEETING_REMINDER_PREFIX = "MEETING_REMINDER_";
    private final String SUBSCRIBED_PLAN = "SUBSCRIBED_PLAN";
    /**
     * Main preferences file. eraseData clears it.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Separate file for meal times, alarm toggles and meeting reminders. eraseAlarms clears it on
     * its own.
     */
    private final SharedPreferences alarmPreferences;
    private final FirebaseAnalytics fireBaseAnalytics;
    private final Gson gson;
    private final DBHelper dbHelper;
    private static final String DYNAMIC_LINK = "DYNAMIC_LINK";
    private static final String CURRENT_THEME = "current_theme";

    /**
     * Meal names in a fixed order. A position in this list is the index that MealType.getIndex()
     * selects, and it is also how defaultMealTimes is keyed.
     */
    private static final List<String> keys = new ArrayList<>();

    private static final String FREE_TRIAL_CARD_ANSWER = "freeTrialCardAnswer";
    private static final String SEEN_FREE_TRIAL_CARD = "seenFreeTrialCard";
    private static final String SYNC_FAIL = "SYNC_FAIL";
    private static final String HIDE_TWITTER_OPTION = "hide_twitter_option;";
    private static final String SHOW_WON_FREE_TRIAL_CARD = "show_won_free_trial_card";

    private static final String ALARMS_PREFERENCES = "com.jaldevel.android.ALARM_PREFERENCES";
    private static final String FREE_TRIAL_CARD_STATE = "free_trial_card_state";
    private static final String LAST_SUBSTITUTION_ANIMATION_SEEN = "last_substitution_animation_seen";

    private static final String ONE_FACE_UNLOCKED = "ONE_FACE_UNLOCKED";


    private static final String MAIN_SCREEN = "MAIN_SCREEN";

    static {
        keys.add("breakfast");
        keys.add("morning_snack");
        keys.add("lunch");
        keys.add("afternoon_snack");
        keys.add("dinner");
        keys.add("night_snack");
    }

    /**
     * Running total computed by saveLockAddMealFreeUser. It is written only there, and the
     * persisted string is the value that lasts.
     */
    private int countMealSave;
    private Logger logger;


    public RepositoryImpl(Context context) {

        // Dates are encoded and decoded through the two registered adapters. This applies both to
        // top-level Date values and to Dates nested inside stored objects such as Profile.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDateSerializer())
                .registerTypeAdapter(Date.class, new JsonDateDeserializer())
                .create();
        // MODE_PRIVATE keeps both files readable only by this app's process.
        this.sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        this.alarmPreferences = context.getSharedPreferences(ALARMS_PREFERENCES, Context.MODE_PRIVATE);
        // The analytics instance is used only by saveDefaultAlarmsTime, to record which default
        // reminder set was applied.
        this.fireBaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.dbHelper = new DBHelper(context);
        this.logger = Injector.provideLogger();
    }

    /**
     * The token is stored as a JSON string literal, with its quotes included. It must be read back
     * through getToken/getGeneric; a plain getString would return the quoted form.
     */
    public void putToken(String token) {
        putGeneric(TOKEN, token);
    }

    /**
     * Returns null when no token was ever saved, or when the stored text cannot be parsed, because
     * getGeneric swallows parse errors.
     */
    public String getToken() {
        return sharedPreferences.contains(TOKEN) ? getGeneric(TOKEN, String.class) : null;
    }

    @Override
    public Integer getUploadBoxCounter() {
        // Stored as a raw int, not JSON. Returns 0 when the counter was never written.
        return sharedPreferences.getInt(COMMUNITY_UPLOAD_BOX_COUNTER, 0);
    }

    @Override
    public String getUploadBoxCounterDate() {
        // Returns null until updateUploadBoxCounterDate has stored a date string.
        return sharedPreferences.getString(COMMUNITY_UPLOAD_BOX_DATE, null);
    }

    @Override
    public void updateUploadBoxCounter(int value) {
        putInt(COMMUNITY_UPLOAD_BOX_COUNTER, value);
    }

    @Override
    public void updateUploadBoxCounterDate(String date) {
        putString(COMMUNITY_UPLOAD_BOX_DATE, date);
    }

    @Override
    public Integer getAccomplishmentCounter(String key) {
        // The key is the caller's key plus "_COUNTER". For a key "K" the counter lives at
        // "K_COUNTER" and the matching date at "K_DATE". Returns 0 when missing.
        return sharedPreferences.getInt(key + "_COUNTER", 0);
    }

    @Override
    public void updateAccomplishmentCounter(String key, int value) {
        putInt(key + "_COUNTER", value);
    }

    @Override
    public String getAccomplishmentDate(String key) {
        // Reads "<key>_DATE" as a plain string. Returns null if it was never set.
        return getString(key + "_DATE");
    }

    @Override
    public void updateAccomplishmentDate(String key, String date) {
        putString(key + "_DATE", date);
    }

    @Override
    public String getDateLastAccomplishment() {
        // Plain string under ACCOMPLISHMENT_LAST_DATE. Returns null until
        // updateDateLastAccomplishment writes it.
        return getString(ACCOMPLISHMENT_LAST_DATE);
    }

    @Override
    public void updateDateLastAccomplishment(String date) {
        putString(ACCOMPLISHMENT_LAST_DATE, date) ;
    }

    @Override
    public void deleteToken() {
        remove(TOKEN);
    }

    public void putTokenExpirationDate(Date tokenExpirationDate) {
        // The Date is encoded by the registered Date serializer, so getTokenExpirationDate must
        // decode it with the same Gson.
        putGeneric(TOKEN_EXPIRATION_DATE, tokenExpirationDate);
    }

    public Date getTokenExpirationDate() {
        // Returns null when absent or unparseable. Callers comparing the expiry must handle null.
        return sharedPreferences.contains(TOKEN_EXPIRATION_DATE) ? getGeneric(TOKEN_EXPIRATION_DATE, Date.class) : null;
    }

    public void deleteTokenExpirationDate() {
        remove(TOKEN_EXPIRATION_DATE);
    }

    @Override
    public void putProfile(Profile profile) {
        // The whole Profile is stored as one JSON object. A later put replaces it entirely.
        putGeneric(PROFILE, profile);
    }

    public Profile getProfile() {
        // Decodes the full Profile on each call. Returns null when none is stored or when decoding
        // fails.
        return sharedPreferences.contains(PROFILE) ? getGeneric(PROFILE, Profile.class) : null;
    }

    public void deleteProfile() {
        remove(PROFILE);
    }

    public void putWeighingSeenIn(Date lastWeighingSeenIn) {
        // Stores the Date as JSON. Pair it with containWeighingSeenIn to tell "never set" apart
        // from a stored value.
        putGeneric(KEY_WEIGHING_ALREADY_SEEN_TODAY, lastWeighingSeenIn);
    }

    public void putSeeHowWorks(Integer lastWeighingSeenIn) {
        // Stores an Integer as JSON. In this class only the key's presence is read back, through
        // containSeeHowWorks.
        putGeneric(KEY_SEE_HOW_WORKS, lastWeighingSeenIn);
    }

    public Date getWeighingSeenIn() {
        // No contains() check is needed: a missing key gives getGeneric a null string, which Gson
        // turns into null.
        return getGeneric(KEY_WEIGHING_ALREADY_SEEN_TODAY, Date.class);
    }

    public boolean containWeighingSeenIn() {
        return sharedPreferences.contains(KEY_WEIGHING_ALREADY_SEEN_TODAY);
    }

    public boolean containSeeHowWorks() {
        return sharedPreferences.contains(KEY_SEE_HOW_WORKS);
    }

    public void deleteWeighingSeenIn() {
        remove(KEY_WEIGHING_ALREADY_SEEN_TODAY);
    }

    public void deleteSeeHowWorks() {
        remove(KEY_SEE_HOW_WORKS);
    }

    @Override
    public void putSubscriptionPlan(Plan plan) {
        // A new plan replaces the previously stored one. savePlan routes through here.
        putGeneric(KEY_SUBSCRIPTION_PLANS, plan);
    }

    @Override
    public void deleteSubscriptionPlan() {
        remove(KEY_SUBSCRIPTION_PLANS);
    }

    @Override
    public Plan getSubscriptionPlan() {
        // Returns null when no plan is stored or the stored JSON cannot be decoded.
        return sharedPreferences.contains(KEY_SUBSCRIPTION_PLANS) ? getGeneric(KEY_SUBSCRIPTION_PLANS, Plan.class) : null;
    }

    @Override
    public void putSubscribedPlan(String plan) {
        // Stored as a JSON string, so the value carries quotes if read as raw text.
        putGeneric(SUBSCRIBED_PLAN, plan);
    }

    public void deleteSubscribedPlan() {
        remove(SUBSCRIBED_PLAN);
    }

    @Override
    public void putLastFetchedProfileDate(Date date) {
        putGeneric(LAST_FETCHED_PROFILE_DATE, date);
    }

    @Override
    public void putLastAppStart(Date date) {
        putGeneric(LAST_APP_START_DATE, date);
    }

    @Override
    public Date getLastAppStartDate() {
        // On the very first call there is no stored date, so the current time is written and then
        // returned. Later calls return that stored date until putLastAppStart replaces it. The
        // read right after apply() sees the new value because apply updates the in-memory copy at
        // once.
        if (!sharedPreferences.contains(LAST_APP_START_DATE)) {
            putLastAppStart(new Date());
        }
        return getGeneric(LAST_APP_START_DATE, Date.class);
    }

    @Override
    public Date getLastFetchedProfileDate() {
        // Returns null when the profile was never fetched or after deleteLastFetchedProfileDate.
        return sharedPreferences.contains(LAST_FETCHED_PROFILE_DATE) ? getGeneric(LAST_FETCHED_PROFILE_DATE, Date.class) : null;
    }

    @Override
    public void deleteLastFetchedProfileDate() {
        remove(LAST_FETCHED_PROFILE_DATE);
    }


    @Override
    public Date getLastDateWeighingChange() {
        // Returns null when no weighing change has been recorded.
        return sharedPreferences.contains(LAST_DATE_WEIGHING_CHANGE) ? getGeneric(LAST_DATE_WEIGHING_CHANGE, Date.class) : null;
    }

    @Override
    public void putLastDateWeighingChange(Date date) {
        putGeneric(LAST_DATE_WEIGHING_CHANGE, date);
    }

    @Override
    public void deleteLastDateWeighingChange() {
        remove(LAST_DATE_WEIGHING_CHANGE);
    }


    /**
     * Keeps three states: true, false, and unknown. Passing null removes the key, so
     * getUserLostWeight returns null again.
     */
    public void setUserLostWeight(Boolean lostWeight) {
        if (lostWeight != null) {
            putGeneric(USER_LOST_WEIGHT, lostWeight);
        } else {
            remove(USER_LOST_WEIGHT);
        }
    }

    public Boolean getUserLostWeight() {
        // Returns null when unknown. Otherwise it returns the stored Boolean decoded from JSON.
        return sharedPreferences.contains(USER_LOST_WEIGHT) ? getGeneric(USER_LOST_WEIGHT, Boolean.class) : null;
    }

    public void putSyncFail(boolean syncFail) {
        putGeneric(SYNC_FAIL, syncFail);
    }

    public void putTwitterOfferState(boolean twitterOfferState) {
        putGeneric(HIDE_TWITTER_OPTION, twitterOfferState);
    }

    /**
     * A missing key makes getGeneric return null, which is mapped to false. A failed sync must
     * therefore be recorded explicitly with putSyncFail(true).
     */
    public boolean getSyncFail() {
        Boolean syncFail = getGeneric(SYNC_FAIL, Boolean.class);
        return syncFail == null ? false : syncFail;
    }

    @Override
    public void putIsPayingForFreeTrial(String subscription) {
        // Stores the subscription string as JSON. getIsPayingForFreeTrial returns it, or null once
        // deleteIsPayingForFreeTrial has run.
        putGeneric(SHOW_WON_FREE_TRIAL_CARD, subscription);
    }

    @Override
    public void deleteIsPayingForFreeTrial() {
        remove(SHOW_WON_FREE_TRIAL_CARD);
    }

    @Override

    public String getIsPayingForFreeTrial() {
        return sharedPreferences.contains(SHOW_WON_FREE_TRIAL_CARD) ? getGeneric(SHOW_WON_FREE_TRIAL_CARD, String.class) : null;
    }

    @Override
    public void putFreeTrialCardState(boolean hidden) {
        // Stores a Boolean as JSON. getFreeTrialCardState returns null rather than false when it
        // was never set.
        putGeneric(FREE_TRIAL_CARD_STATE, hidden);
    }

    @Override
    public void deleteFreeTrialCardState() {
        remove(FREE_TRIAL_CARD_STATE);
    }


    @Override
    public Boolean getFreeTrialCardState() {
        return sharedPreferences.contains(FREE_TRIAL_CARD_STATE) ? getGeneric(FREE_TRIAL_CARD_STATE, Boolean.class) : null;
    }

    @Override
    public Boolean getTwitterOfferState() {
        // Returns null when never set, so callers can tell "never chosen" apart from false.
        return sharedPreferences.contains(HIDE_TWITTER_OPTION) ? getGeneric(HIDE_TWITTER_OPTION, Boolean.class) : null;
    }

    @Override
    public void deleteTwitterOfferState() {
        remove(HIDE_TWITTER_OPTION);
    }

    @Override
    public boolean getSeenFreeTrialCard(String id) {
        // One flag per card id, under "seenFreeTrialCard-" followed by the id. For id "a1" the key
        // is "seenFreeTrialCard-a1". A card never marked returns false.
        String key = SEEN_FREE_TRIAL_CARD + "-" + id;
        return sharedPreferences.contains(key) ? getGeneric(key, Boolean.class) : false;
    }

    @Override
    public void setSeenFreeTrialCard(String id, Boolean jsonObject) {
        // Passing null deletes the flag, and getSeenFreeTrialCard then reports false.
        String key = SEEN_FREE_TRIAL_CARD + "-" + id;
        if (jsonObject != null) {
            putGeneric(key, jsonObject);
        } else {
            remove(key);
        }
    }

    @Override
    public Boolean getFreeTrialCardAnswer(String id) {
        // Same "-" joined key scheme as the seen flag, but with FREE_TRIAL_CARD_ANSWER. Returns
        // null when that card was never answered.
        String key = FREE_TRIAL_CARD_ANSWER + "-" + id;
        return sharedPreferences.contains(key) ? getGeneric(key, Boolean.class) : null;
    }

    @Override
    public void setFreeTrialCardAnswer(String id, Boolean jsonObject) {
        String key = FREE_TRIAL_CARD_ANSWER + "-" + id;
        // A non-null answer is stored as JSON. A null answer removes the key so the card reads as
        // unanswered.
        if (jsonObject != null) {
            putGeneric(key, jsonObject);
        } else {
            remove(key);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. An
     * immediate read sees the new value, but it is not guaranteed on disk yet.
     */
    public void putString(String name, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public String getString(String name) {
        return sharedPreferences.getString(name, null);
    }

    public Long getLong(String name) {
        // Returns 0 for a missing key. getAppInstallVersionCode relies on this.
        return sharedPreferences.getLong(name, 0L);
    }

    public int getInt(String name) {
        // A missing key yields 2, not 0. getScreen therefore returns 2 until saveScreen has run.
        return sharedPreferences.getInt(name, 2);
    }

    public void putInt(String name, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public void putFloat(String name, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    public void putLong(String name, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public void putStringSet(String name, Set<String> value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(name, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();

    }

    /**
     * Any value is converted to JSON text and stored as a string. A null value is stored as the
     * text "null", which getGeneric decodes back to null.
     */
    public <T> void putGeneric(String key, T value) {
        String jsonString = gson.toJson(value);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, jsonString);
        prefsEditor.apply();
    }

    /**
     * Returns null in three cases: the key is missing (Gson returns null for null input), the
     * stored text is the JSON null, or decoding throws. objectClass must match the type that was
     * stored, or decoding may fail or produce a different shape.
     */
    public <T> T getGeneric(String key, Class<T> objectClass) {
        String jsonString = sharedPreferences.getString(key, null);
        T object = null;
        try {
            object = gson.fromJson(jsonString, objectClass);
        } catch (Exception e) {
            // unreadable stored value is treated as missing
        }
        return object;
    }

    public void putOneFaceUnlocked(String faceName, boolean unlocked) {
        // Raw boolean under "ONE_FACE_UNLOCKED-" followed by the face name. It is not JSON, so it
        // must be read with getBoolean as the getter does.
        putBoolean(ONE_FACE_UNLOCKED + "-" + faceName, unlocked);
    }

    public Boolean getOneFaceUnlocked(String faceName) {
        String key =  ONE_FACE_UNLOCKED + "-" + faceName;
        // Returns null when that face was never recorded, and otherwise the stored true or false.
        return sharedPreferences.contains(key) ? sharedPreferences.getBoolean(key, false) : null;
    }


    /**
     * Removes every key present in the main file in one editor, then clears the alarm file too.
     * The community_post SQLite table is not touched, so stored posts survive.
     */
    public void eraseData() {
        putGoogleFit(false);
        Map<String, ?> keys = sharedPreferences.getAll();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : keys.keySet()) {
            editor.remove(key);
        }
        editor.apply();
        eraseAlarms();
    }

    private void eraseAlarms() {
        // Clears all meal times, toggles and meeting reminders. Afterwards shouldSetDefaulAlarms
        // returns true again.
        Map<String, ?> keys = alarmPreferences.getAll();
        SharedPreferences.Editor editor = alarmPreferences.edit();
        for (String key : keys.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public HashMap<String, String> getAdsKeywords() {
        // Decodes with the raw HashMap class, so Gson fills it from the JSON object's members.
        // Returns null when no keywords are stored.
        return sharedPreferences.contains(ADS_KEYWORDS) ? getGeneric(ADS_KEYWORDS, new HashMap<String, String>().getClass()) : null;
    }

    @Override
    public void putAdsKeywords(HashMap<String, String> map) {
        // saveProfile writes this from the profile's ads data, so it can be read without decoding
        // the whole Profile.
        putGeneric(ADS_KEYWORDS, map);
    }

    public void putMainScreen(String screen) {
        // Stored as a plain string. getMainScreen returns null until this is called.
        putString(MAIN_SCREEN, screen);
    }

    public String getMainScreen() {
        return getString(MAIN_SCREEN);
    }

    public boolean getGoogleFit() {
        return sharedPreferences.getBoolean(GOOGLE_FIT, false);
    }

    public void putGoogleFit(boolean googleFit) {
        putBoolean(GOOGLE_FIT, googleFit);
    }

    @Override
    public void updateLocalPhoto(String localPhoto){
        // A null photo is ignored, so this method cannot clear the stored local photo. The
        // previous value remains.
        if (localPhoto == null)
            return;
        try{
            putString(COMMUNITY_USER_LOCAL_PHOTO, localPhoto);
        }catch (Exception e){
            logger.log(e);
        }
    }

    @Override
    public String getLocalPhoto(){
        return getString(COMMUNITY_USER_LOCAL_PHOTO);
    }

    @Override
    public void saveCommentNotificationSetting(boolean checked){
        putBoolean(SETTING_COMMENT_NOTIFICATION_PREFERENCE, checked);
    }

    @Override
    public void saveLikeNotificationSetting(boolean checked){
        putBoolean(SETTING_LIKE_NOTIFICATION_PREFERENCE, checked);
    }

    @Override
    public boolean getCommentNotificationSetting(){
        // Defaults to true: comment notifications count as enabled until the user turns them off.
        // The like setting below follows the same rule.
        return sharedPreferences.getBoolean(SETTING_COMMENT_NOTIFICATION_PREFERENCE, true);
    }

    @Override
    public boolean getLikeNotificationSetting(){
        return sharedPreferences.getBoolean(SETTING_LIKE_NOTIFICATION_PREFERENCE, true);
    }

    @Override
    public Set<String> getFollowing(){
        // Returns null when nothing was stored. The Set belongs to SharedPreferences and must not
        // be modified in place, which is why insertFollowing and deleteFollowing copy it first.
        return sharedPreferences.getStringSet(COMMUNITY_FOLLOWING, null);
    }

    @Override
    public void insertFollowing(String id){
        // Adding an id that is already present returns without writing. Otherwise a copy with the
        // id added replaces the stored set, so the set stored by SharedPreferences is never
        // changed in place.
        Set<String> following = getFollowing();
        if (following == null){
            following = new HashSet<>();
        }
        if (following.contains(id))
            return;
        following = new HashSet<>(following);
        following.add(id);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(COMMUNITY_FOLLOWING, following);
        editor.apply();
    }

    @Override
    public void deleteFollowing(String id){
        // Does nothing when no set is stored or the id is absent. Otherwise a copy without the id
        // is written back.
        Set<String> following = getFollowing();
        if (following == null)
            return;
        if (!following.contains(id))
            return;
        following = new HashSet<>(following);
        following.remove(id);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(COMMUNITY_FOLLOWING, following);
        editor.apply();
    }

    @Override
    public void putCommunitySeen(boolean seen){
        putBoolean(COMMUNITY_SEEN, seen);
    }

    @Override
    public boolean getCommunitySeen(){
        // Defaults to false until putCommunitySeen records a value.
        return sharedPreferences.getBoolean(COMMUNITY_SEEN, false);
    }


    public String getLanguagePref(){
        // Plain string. Returns null when no language preference was saved. The country getter
        // below works the same way.
        return sharedPreferences.getString(PREFERENCE_LANGUAGE, null);
    }

    public String getCountryPref(){
        return sharedPreferences.getString(PREFERENCE_COUNTRY, null);
    }

    public void putLanguagePref(String lang){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_LANGUAGE, lang);
        editor.apply();
    }

    public void putCountryPref(String country){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_COUNTRY, country);
        editor.apply();
    }

    @Override
    public MeetingNotificationDAO getMeetingNotification(){
        // Returns null when nothing is stored. Malformed JSON is not caught here, so gson.fromJson
        // would throw to the caller.
        Type type = new TypeToken<MeetingNotificationDAO>(){}.getType();
        String jsonString = getString(MEETINGS_NOTIFICATION);
        if (jsonString == null)
            return null;
        return gson.fromJson(jsonString, type );
    }

    @Override
    public void putMeetingNotification(MeetingNotificationDAO meetingNotification) {
        putString(MEETINGS_NOTIFICATION, gson.toJson(meetingNotification));
    }

    @Override
    public boolean isFirstMeetingLoaded(String countryCode){
        // The country code is appended with no separator. For "XX" the key is
        // "FIRST_MEETINGS_LOADEDXX". Each country keeps its own flag, which defaults to false.
        return sharedPreferences.getBoolean(FIRST_MEETINGS_LOADED + countryCode, false);
    }

    @Override
    public void putFirstMeetingLoaded(String countryCode, boolean value){
        putBoolean(FIRST_MEETINGS_LOADED + countryCode, value);
    }

    @Override
    public String getWeekMeetings() {
        // The meetings are stored as one opaque string, supplied and interpreted by the caller.
        return getString(MEETINGS_WEEK_MEETINGS);
    }

    @Override
    public void putWeekMeetings(String meetings) {
        putString(MEETINGS_WEEK_MEETINGS, meetings);
    }

    @Override
    public void deleteWeekMeetings() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(MEETINGS_WEEK_MEETINGS);
        editor.apply();
    }

    @Override
    public void putOptin(int key, boolean optin) {
        // Raw boolean under NOTIFICATION_OPTIN plus the int, for example "NOTIFICATION_OPTIN_7".
        // getOption reads the same key and defaults to false.
        putBoolean(NOTIFICATION_OPTIN + key, optin);
    }

    @Override
    public boolean getOption(int key) {
        return sharedPreferences.getBoolean(NOTIFICATION_OPTIN + key, false);
    }

    public Calendar getLastSubstituionAnimationSeen(){
        // Calendar is encoded with Gson's built-in Calendar handling. Returns null when never set
        // or when decoding fails.
        return sharedPreferences.contains(LAST_SUBSTITUTION_ANIMATION_SEEN) ? getGeneric(LAST_SUBSTITUTION_ANIMATION_SEEN, Calendar.class) : null;
    }
    public void putLastSubstituionAnimationSeen(Calendar lastSubstitution){
        putGeneric(LAST_SUBSTITUTION_ANIMATION_SEEN, lastSubstitution);
    }

    private static final String MEDIA_GALLERY_ = "MEDIA_GALLERY_";

    @Override
    public String getMediaGallery(String postId) {
        String key = mediaGalleryKey(postId);
        return sharedPreferences.getString(key, null);
    }

    @Override
    public void putMediaGallery(String postId, String photos) {
        String key = mediaGalleryKey(postId);
        putString(key, photos);
    }

    @Override
    public void deleteMediaGallery(String postId) {
        String key = mediaGalleryKey(postId);
        remove(key);
    }

    private String mediaGalleryKey(String postId) {
        // For post id "p1" the key is "MEDIA_GALLERY_p1". get, put and delete all build keys
        // through here, so they stay in step.
        return MEDIA_GALLERY_ + postId;
    }

    private static final String SCREEN_APLICATION = "SCREEN_APLICATION";

    @Override
    public void saveScreen(int screen){
        // Two separate apply() calls: first remove, then write. The final stored value is the new
        // screen int.
        remove(SCREEN_APLICATION);
        putInt(SCREEN_APLICATION,screen);
    }

    @Override
    public int getScreen(){
        // Returns 2 when no screen was ever saved, because of getInt's default.
        return getInt(SCREEN_APLICATION);
    }

    private static final String ACCOMPLISHMENT_LAST_DATE = "ACCOMPLISHMENT_LAST_DATE";
    private static final String COMMUNITY_UPLOAD_BOX_COUNTER = "COMMUNITY_UPLOAD_BOX_COUNTER";
    private static final String COMMUNITY_UPLOAD_BOX_DATE = "COMMUNITY_UPLOAD_BOX_DATE";

    @Override
    public List<Notification> getNotificationList(){
        // TypeToken keeps the List<Notification> element type, which a plain Class could not
        // carry. Returns null when nothing is stored. Only JsonIOException is caught and logged,
        // so other parse errors reach the caller.
        Type type = new TypeToken<List<Notification>>(){}.getType();
        String jsonString = getString(COMMUNITY_NOTIFICATION);
        if (jsonString == null)
            return null;

        List<Notification> list = null;
        try{
            list = gson.fromJson(jsonString, type );
        }catch (com.google.gson.JsonIOException e){
            logger.log(e);
        }

        return list;
    }

    @Override
    public List<Post> getCommunityPosts() {
        // Returns null both when no posts are stored and when the stored JSON has a syntax error;
        // the latter is logged.
        Type type = new TypeToken<List<Post>>(){}.getType();
        String jsonString = getString(COMMUNITY_POSTS);
        if (jsonString == null)
            return null;
        List<Post> community = null;
        try{
            community = gson.fromJson(jsonString, type );
        }catch (JsonSyntaxException e){
            logger.log(e);
        }
        return community;
    }

    @Override
    public void deleteAllCommunityPosts() {
        remove(COMMUNITY_POSTS);
    }

    @Override
    public void updateCommunityPosts(List<Post> posts) {
        // The old list is removed before inserting. Because insertCommunityPosts ignores null or
        // empty lists, passing one leaves no stored posts, and getCommunityPosts then returns
        // null.
        deleteAllCommunityPosts();
        insertCommunityPosts(posts);
    }

    @Override
    public void saveNotification(List<Notification> notificationList){
        // Clears the stored list first. A null or empty list therefore ends with nothing stored,
        // rather than an empty JSON array.
        remove(COMMUNITY_NOTIFICATION);

        if (notificationList == null || notificationList.size() == 0)
            return;

        try{
            String json = gson.toJson(notificationList);
            if (json == null)
                return;

            putString(COMMUNITY_NOTIFICATION,json );
        }catch (com.google.gson.JsonIOException e){
            logger.log(e);
        }
    }

    @Override
    public void deleteNotification() {
        remove(COMMUNITY_NOTIFICATION);
    }

    @Override
    public void saveShowCaseMeal(String value) {
        putString(SAVE_MEAL_SHOW_CASE, value);
    }

    @Override
    public void saveLockAddMealFreeUser(String value) {
        // Adds value to the stored running total. For example, with "2" stored and value "3", "5"
        // is written. A value that is not an integer throws NumberFormatException before anything
        // is saved.
        Integer countMeal = Integer.parseInt(value);

        String countRetrieve = getLockAddMealFreeUser();

        if (countRetrieve == null) {
            countMealSave = Integer.parseInt(String.valueOf(countMeal));

        } else {
            countMealSave = Integer.parseInt((countRetrieve));
            countMealSave = countMealSave + countMeal;

        }

        String count = String.valueOf(countMealSave);

        putString(SAVE_LOCK_ADD_MEAL_FREE_USER, count);
    }

    public String getLockAddMealFreeUser() {
        // Returns the stored total as a string, or null if saveLockAddMealFreeUser was never
        // called.
        String countRetrieve = getString(SAVE_LOCK_ADD_MEAL_FREE_USER);

        if (countRetrieve == null) {
            countRetrieve = null;
        } else {
            countRetrieve = countRetrieve;
        }
        return countRetrieve;
    }


    @Override
    public void saveShowCaseNotification(String value) {
        putString(SAVE_NOTIFICATION_SHOW_CASE, value);
    }

    @Override
    public void saveNewHomeShowCase(String value) {
        putString(SAVE_NEW_HOME_SCREEN_SHOW_CASE, value);
    }

    @Override
    public void saveAppInstallVersionCode(){
        // Writes the fixed constant 4000602 as a long. getAppInstallVersionCode returns 0 until
        // this has run.
        putLong(APP_INSTALL_VERSION_CODE, 4000602);
    }

    @Override
    public long getAppInstallVersionCode(){
        return getLong(APP_INSTALL_VERSION_CODE);
    }

    @Override
    public String getNewHomeScreenShowCase() {
        // Returns the stored feature name, or null when saveNewHomeShowCase was never called. The
        // notification and meal show-case getters below behave the same for their own keys.
        String nameFeatureRetrieve = getString(SAVE_NEW_HOME_SCREEN_SHOW_CASE);

        if (nameFeatureRetrieve == null) {
            nameFeatureRetrieve = null;
        } else {
            nameFeatureRetrieve = nameFeatureRetrieve;
        }
        return nameFeatureRetrieve;
    }

    @Override
    public String getShowCaseNotification() {
        String nameFeatureRetrieve = getString(SAVE_NOTIFICATION_SHOW_CASE);

        if (nameFeatureRetrieve == null) {
            nameFeatureRetrieve = null;
        } else {
            nameFeatureRetrieve = nameFeatureRetrieve;
        }
        return nameFeatureRetrieve;
    }

    @Override
    public String getShowCaseMeal() {

            String nameFeatureRetrieve = getString(SAVE_MEAL_SHOW_CASE);

            if (nameFeatureRetrieve == null) {
                nameFeatureRetrieve = null;
            } else {
                nameFeatureRetrieve = nameFeatureRetrieve;
            }
            return nameFeatureRetrieve;
        }

    @Override
    public void insertCommunityPosts(List<Post> postList){
        // A null or empty list returns without writing, so any previously stored posts remain.
        // Otherwise the whole JSON list replaces the stored one.
        if (postList == null || postList.size() == 0)
            return;
        try{
            String json = gson.toJson(postList);
            if (json == null)
                return;
            putString(COMMUNITY_POSTS,json );
        }catch (com.google.gson.JsonIOException e){
            logger.log(e);
        }
    }

    @Override
    public void updatePhotoUrl(String url){
        // A null url is ignored and the stored url stays unchanged. Exceptions while writing are
        // logged, not thrown.
        if (url == null)
            return;

        try{
            putString(COMMUNITY_USER_PHOTO_URL, url);
        }catch (Exception e){
            logger.log(e);
        }
    }

    @Override
    public String getPhotoUrl(){
        return getString(COMMUNITY_USER_PHOTO_URL);
    }

    @Override
    public int getFollowersCount() {
        // Raw int, defaulting to 0. The followings count below uses its own key with the same
        // default.
        return sharedPreferences.getInt(COMMUNITY_USER_FOLLOWERS,0);
    }

    @Override
    public void updateFollowersCount(int followers) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(COMMUNITY_USER_FOLLOWERS, followers);
        editor.apply();
    }

    public void setDynamicLink(String dynamicLink){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DYNAMIC_LINK, dynamicLink);
        editor.apply();
    }

    public void updateMethodologyTheme(){
        // Requires a stored profile whose user is set. getProfile returns null when none is
        // stored, so call this only after a profile has been saved.
        String methodology = this.getProfile().getUser().getMetodologiaString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CURRENT_THEME, methodology);
        editor.apply();
    }

    @Override
    public void updateMethodologyTheme(int methodology) {
        // Any code other than DETOX or LOW_CARB falls through to the score-control name, so
        // unknown codes still produce a valid theme.
        String methodologyString = User.Metodologia.SCORE_CONTROL_NAME;
        if (methodology == User.Metodologia.DETOX.getCodMetodologia())
            methodologyString = User.Metodologia.DETOX_NAME;
        else if(methodology == User.Metodologia.LOW_CARB.getCodMetodologia())
            methodologyString = User.Metodologia.LOW_CARB_NAME;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CURRENT_THEME, methodologyString);
        editor.apply();
    }

    public String getMethodologyTheme(){
        // Returns the score-control name when no theme was ever stored.
        String methodology = this.getString(CURRENT_THEME);
        if (methodology == null)
            return User.Metodologia.SCORE_CONTROL_NAME;
        return methodology;
    }

    public String getDynamicLink(){
        // Unlike the other string getters, this one returns an empty string rather than null when
        // no link was stored.
        return sharedPreferences.getString(DYNAMIC_LINK, "");
    }
    @Override
    public int getFollowingsCount() {
        return sharedPreferences.getInt(COMMUNITY_USER_FOLLOWING,0);
    }

    @Override
    public void updateFollowingsCount(int followings) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(COMMUNITY_USER_FOLLOWING, followings);
        editor.apply();
    }

    @Override
    public String getCommunityId(){
        return getString(COMMUNITY_USER_ID);
    }

    @Override
    public void updateCommunityId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COMMUNITY_USER_ID, id);
        editor.apply();
    }

    @Override
    public String getUserName(){
        return getString(COMMUNITY_USER_NAME);
    }

    @Override
    public void updateUserName(String name) {
        putString(COMMUNITY_USER_NAME, name);
    }

    @Override
    public String getBio(){
        return getString(COMMUNITY_USER_BIO);
    }

    @Override
    public void updateBio(String bio) {
        putString(COMMUNITY_USER_BIO, bio);
    }

    @Override
    public String getTagLine(){
        return getString(COMMUNITY_USER_TAGLINE);
    }

    @Override
    public void updateTagLine(String tagLine) {
        putString(COMMUNITY_USER_TAGLINE, tagLine);
    }

    @Override
    public float getStartWeight(){
        // Weights are raw floats that default to 0. The target and current weight getters below
        // follow the same rule.
        return sharedPreferences.getFloat(COMMUNITY_USER_START_WEIGHT, 0);
    }

    @Override
    public void updateStartWeight(float weight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(COMMUNITY_USER_START_WEIGHT, weight);
        editor.apply();
    }

    @Override
    public float getTargetWeight(){
        return sharedPreferences.getFloat(COMMUNITY_USER_TARGET_WEIGHT, 0);
    }

    @Override
    public void updateTargetWeight(float weight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(COMMUNITY_USER_TARGET_WEIGHT, weight);
        editor.apply();
    }

    @Override
    public float getCurrentWeight(){
        return sharedPreferences.getFloat(COMMUNITY_USER_CURRENT_WEIGHT, 0);
    }

    @Override
    public void updateCurrentWeight(float weight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(COMMUNITY_USER_CURRENT_WEIGHT, weight);
        editor.apply();
    }

    @Override
    public String getUserPosts(){
        return sharedPreferences.getString(COMMUNITY_USER_POSTS, null);
    }

    @Override
    public void updateUserPosts(String posts) {
        putString(COMMUNITY_USER_POSTS, posts);
    }

    @Override
    public boolean hasCommunityProfile(){
        // A stored community user id is treated as having a community profile. The other profile
        // fields are not checked.
        return this.getString(COMMUNITY_USER_ID) != null;
    }
    @Override
    public void saveToken(Auth auth) {
        // Stores the token and its expiry, then passes the same token to DSApplication.setToken,
        // so the stored copy and that holder receive the same value.
        this.putToken(auth.getAccessToken());
        this.putTokenExpirationDate(auth.getExpiricy());
        DSApplication.setToken(auth.getAccessToken());
    }

    @Override
    public void saveProfile(Profile profile){
        // Profile must be non-null, since getAdsProfile is called on it. The ads keywords are
        // stored under their own key alongside the full profile.
        this.putProfile(profile);
        this.putAdsKeywords(profile.getAdsProfile());
        DSApplication.setProfile(profile);
    }
    @Override
    public void savePlan(Plan plan){
        this.putSubscriptionPlan(plan);
    }

    @Override
    public boolean hasSetWaterAlarm() {
        // Tests only whether the water toggle was ever written. isWaterAlarmActive reads its
        // value, defaulting to false.
        return alarmPreferences.contains(getWaterAlarmKey());
    }

    @Override
    public boolean hasSetSuggestionAlarm() {
        return alarmPreferences.contains(getSuggestionAlarmKey());
    }

    @Override
    public boolean isWaterAlarmActive() {
        return alarmPreferences.getBoolean(getWaterAlarmKey(), false);
    }

    @Override
    public boolean isSuggestionAlarmActive() {
        return alarmPreferences.getBoolean(getSuggestionAlarmKey(), false);
    }

    @Override
    public String getSuggestionAlarmKey() {
        return "suggestion_notifications";
    }

    @Override
    public String getWaterAlarmKey() {
        return "water_notifications";
    }

    @Override
    public boolean shouldSetDefaulAlarms() {
        // The presence of breakfast's time key marks that defaults were written, since
        // saveDefaultAlarmsTime writes all six times together.
        return !alarmPreferences.contains(getAlarmTimeKey(keys.get(0)));
    }

    @Override
    public boolean hasMeetingAlarm(long id) {
        return alarmPreferences.contains(getMeetingKey(id));
    }

    @Override
    public boolean shouldSetFirstMeetingsAlarms(String countryCode) {
        // True until putFirstMeetingLoaded(countryCode, true) has been recorded for that country.
        return !isFirstMeetingLoaded(countryCode);
    }

    @Override
    public boolean isAlarmActive(MealType mealType) {
        // A meal with no stored flag counts as active. getIndex must be 0 to 5, or keys.get throws
        // IndexOutOfBoundsException.
        return alarmPreferences.getBoolean(getActiveKey(keys.get(mealType.getIndex())), true);
    }

    @Override
    public String getFormattedTimeByMealType(MealType mealType) {
        // Falls back to the built-in default. For example, index 2 maps to "lunch" and returns
        // "12:00" when no time is stored. The next two lookups instead return null or "" for the
        // same missing key.
        return alarmPreferences.getString(getAlarmTimeKey(keys.get(mealType.getIndex())), defaultMealTimes.get(keys.get(mealType.getIndex())));
    }

    @Override
    public String getNotificationTimeStringByMealType(MealType mealType) {
        return alarmPreferences.getString(getAlarmTimeKey(mealType), null);
    }

    @Override
    public void saveAlarmTimeByMealType(int hour, int minute, MealType mealType) {
        SharedPreferences.Editor editor = alarmPreferences.edit();

        // For hour 7, minute 5 and index 0, "07:05" is stored under "breakfast_time_config".
        // commit() writes synchronously, unlike the apply() calls in the main file.
        editor.putString(getAlarmTimeKey(mealType), getFormattedTime(hour, minute));
        editor.commit();
    }

    @Override
    public void saveAlarmActiveByMealType(boolean active, MealType mealType) {
        SharedPreferences.Editor editor = alarmPreferences.edit();
        // Written with commit(), so the flag is on disk when this returns.
        editor.putBoolean(getActiveKey(mealType), active);
        editor.commit();
    }

    @Override
    public boolean isAlarmActive(String mealKey) {
        // Same default of true as the MealType overload, but takes the meal name directly, for
        // example "lunch".
        return alarmPreferences.getBoolean(getActiveKey(mealKey), true);
    }

    @Override
    public String getActiveKey(String mealKey) {
        // For "lunch" this gives "lunch_active".
        return String.format("%s_active", mealKey);
    }

    @Override
    public String getAlarmTimeKey(MealType mealType) {
        // Maps the MealType index to its name and appends "_time_config". For example, index 4
        // gives "dinner_time_config".
        return String.format("%s_time_config", keys.get(mealType.getIndex()));
    }

    @Override
    public String getAlarmTimeKey(String mealKey) {
        return String.format("%s_time_config", mealKey);
    }

    @Override
    public String getFormattedTime(int hour, int minute) {
        // Zero-pads to two digits: 9 and 0 become "09:00". Values are not range checked, so 25 and
        // 70 become "25:70".
        return String.format("%02d:%02d", hour, minute);
    }

    @Override
    public String getAlarm(int mealIndex) {
        // mealIndex must be 0 to 5. Returns "" when no time is stored.
        String key = getAlarmTimeKey(keys.get(mealIndex));
        return alarmPreferences.getString(key, "");
    }

    @Override
    public String getAlarm(MealType mealType) {
        String key = getAlarmTimeKey(mealType);
        // Same lookup as the index overload. Returns "" when no time is stored.
        return alarmPreferences.getString(key, "");
    }

    public String getActiveKey(MealType mealType) {
        // MealType counterpart of getActiveKey(String). The index picks the name, and "_active" is
        // appended.
        return String.format("%s_active", keys.get(mealType.getIndex()));
    }

    @Override
    public void saveSuggestionAlarmState(boolean state) {
        // Written with apply(), unlike the meal alarms, which use commit().
        SharedPreferences.Editor editor = alarmPreferences.edit();
        editor.putBoolean(getSuggestionAlarmKey(), state);
        editor.apply();
    }

    public void saveWaterAlarmState(boolean state) {
        SharedPreferences.Editor editor = alarmPreferences.edit();
        editor.putBoolean(getWaterAlarmKey(), state);
        editor.apply();
    }

    @Override
    public Meeting retrieveMeetingFromAlarm(long meetingId) {
        String meetingKey = getMeetingKey(meetingId);
        // Builds the reminder key from the id and decodes the stored Meeting. Returns null when no
        // reminder exists.
        return this.retrieveMeetingFromKey(meetingKey);
    }

    public Meeting retrieveMeetingFromKey(String key) {
        // "" is the "missing" marker. Decoding failures are logged and treated as missing, so the
        // result is null.
        String jsonMeeting = alarmPreferences.getString(key, "");
        if (!jsonMeeting.equals("")) {
            try {
                return gson.fromJson(jsonMeeting, Meeting.class);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return null;
    }

    @Override
    public List<Meeting> retrieveAllMeetingsWithReminder() {
        // Always returns a list, empty when no reminders exist. getAll gives no ordering
        // guarantee, so meetings come back in no particular order.
        List<Meeting> meetings = new ArrayList<>();
        Map<String, ?> keyMeetings = alarmPreferences.getAll();
        for (Map.Entry<String, ?> entry : keyMeetings.entrySet()) {
            // Only entries under the reminder prefix are meetings. Time keys and toggles in the
            // same file are skipped.
            if (entry.getKey().startsWith(KEY_MEETING_REMINDER_PREFIX)) {
                try {
                    Meeting meeting = this.retrieveMeetingFromKey(entry.getKey());
                    if (meeting != null) {
                        meetings.add(meeting);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return meetings;
    }


    @Override
    public void saveAlarmForMeeting(Meeting meeting) {
        SharedPreferences.Editor editor = alarmPreferences.edit();
        String meetingJson = gson.toJson(meeting);
        // Keyed by meeting id, so saving the same meeting again replaces its earlier reminder.
        editor.putString(getMeetingKey(meeting), meetingJson);
        editor.apply();
    }

    @Override
    public void deleteAlarmForMeeting(Meeting meeting) {
        deleteAlarmForMeeting(meeting.getId());
    }

    @Override
    public void deleteAlarmForMeeting(long meetingId) {
        SharedPreferences.Editor editor = alarmPreferences.edit();
        // Removing a key that does not exist is a no-op.
        editor.remove(getMeetingKey(meetingId));
        editor.apply();
    }

    private String getMeetingKey(long meetingId) {
        return KEY_MEETING_REMINDER_PREFIX + meetingId;
    }

    private String getMeetingKey(Meeting meeting) {
        return KEY_MEETING_REMINDER_PREFIX + meeting.getId();
    }

    @Override
    public void saveDefaultAlarmsTime() {
        // One editor collects all changes. Each commit() writes everything pending so far
        // synchronously.
        SharedPreferences.Editor editor = alarmPreferences.edit();

        // Writes all six default times. This is also what makes shouldSetDefaulAlarms return false
        // afterwards.
        for (int i = 0; i < defaultMealTimes.size(); i++) {
            editor.putString(getAlarmTimeKey(keys.get(i)), defaultMealTimes.get(keys.get(i)));
            editor.commit();
        }

        // Must return non-null, since equals is called on it. "1" activates only morning_snack and
        // afternoon_snack. Any other value activates breakfast, lunch and dinner. Every meal gets
        // an explicit flag either way.
        String mealNotificationTest = Injector.provideRemoteConfigHelper().getMealNotificationTest();
        if (mealNotificationTest.equals("1")) {
            // Records which reminder set was applied as an analytics user property, before the
            // flags themselves are written.
            fireBaseAnalytics.setUserProperty("experimento_notf", "morning_snack/afternoon_snack");
        } else {
            fireBaseAnalytics.setUserProperty("experimento_notf", "breakfast/lunch/dinner");
        }
        for (int i = 0; i < keys.size(); i++) {
            if (mealNotificationTest.equals("1")) {
                if (keys.get(i).equals("morning_snack") || keys.get(i).equals("afternoon_snack")) {
                    editor.putBoolean(getActiveKey(keys.get(i)), true);
                } else {
                    editor.putBoolean(getActiveKey(keys.get(i)), false);
                }
            } else {
                if (keys.get(i).equals("breakfast") || keys.get(i).equals("lunch") || keys.get(i).equals("dinner")) {
                    editor.putBoolean(getActiveKey(keys.get(i)), true);
                } else {
                    editor.putBoolean(getActiveKey(keys.get(i)), false);
                }
            }
            editor.commit();
        }
    }

    @Override
    public long insertPost(DBPost dbPost) {
        ContentValues values = new ContentValues();
        // The mapping stamps update_date and sync_date with the current time, so any such values
        // on dbPost are not used.
        this.map(dbPost,values);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert("community_post", null, values);
    }

    @Override
    public int deletePost(String postId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "id = ?";
        String[] whereArgs = {postId};
        // Returns the number of rows removed, which is 0 when no post has that id.
        int affectedRows = db.delete("community_post", whereClause, whereArgs);
        return affectedRows;
    }

    @Override
    public DBPost getPost(String postId) {
        SQLiteDatabase db = null;
        try{//id,datetime(creation_date) only works if date format is yyyy-mm-dd HH:mm:ss
            String query = "select datetime(creation_date) as creation_date,"+
                           "datetime(update_date) as update_date,"+
                           "datetime(sync_date) as sync_date,"+
                           "id,author_id,"+
                            DBContract.CommunityPost.COMMENTS_NUMBER + ","+
                            DBContract.CommunityPost.LIKES_NUMBER +","+
                            DBContract.CommunityPost.LIKE + "," +
                            DBContract.CommunityPost.IMAGE_CONTENT + "," +
                            DBContract.CommunityPost.CONTENT +  " from community_post where id = ?";
            db = dbHelper.getReadableDatabase();
            // The id is passed as a bind argument rather than concatenated into the SQL text.
            Cursor cursor = db.rawQuery(query, new String[] {postId});
            try {
                // Only the first matching row is mapped. Any further rows with the same id are
                // ignored.
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    DBPost postDB = new DBPost();
                    this.map(cursor, postDB);
                    return postDB;
                }
            } finally {
                // The cursor is closed on every path, including the early return of a found post.
                cursor.close();
            }
        }
        catch (Exception e){
            logger.log(e);
        }
        // Reached when no row matches or an exception was logged. The caller gets null in both
        // cases.
        return null;
    }

    @Override
    public long updatePost(DBPost dbPost) {
        ContentValues values = new ContentValues();
        this.map(dbPost,values);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Updates rows by id and returns the affected count, 0 when no row has that id. The
        // mapping also rewrites creation_date from dbPost and sets update and sync dates to now.
        return db.update("community_post", values, "id = ?",
                new String[] {dbPost.getId()});
    }

    private void map(DBPost dbPost, ContentValues values){
        Calendar calendarNow = Calendar.getInstance();
        // The read queries pass these date columns through SQLite datetime(), which yields NULL
        // for text it cannot parse, so this format decides whether dates read back.
        String now = DateUtils.formatToISO8601Date(calendarNow.getTime());

        values.put("creation_date",dbPost.getCreationDate());
        values.put("update_date",now);
        // update_date and sync_date get the same instant, taken once at the start of the mapping.
        values.put("sync_date",now);
        values.put("id",dbPost.getId());
        values.put(DBContract.CommunityPost.COMMENTS_NUMBER,dbPost.getCommentsNumber());
        values.put(DBContract.CommunityPost.LIKES_NUMBER,dbPost.getLikesNumber());
        values.put(DBContract.CommunityPost.LIKE,dbPost.getLike());
        values.put(DBContract.CommunityPost.IMAGE_CONTENT,dbPost.getImageContent());
        values.put(DBContract.CommunityPost.CONTENT,dbPost.getContent());
        values.put("author_id",dbPost.getAuthorId());
    }

    @Override
    public List<DBPost> getPosts() {

        // Never returns null. The result is empty when the table is empty or the query fails.
        List<DBPost> DBPostList = new ArrayList<>();
        SQLiteDatabase db = null;
        try{//id,datetime(creation_date) only works if date format is yyyy-mm-dd HH:mm:ss
            String query = "select datetime(creation_date) as creation_date,"+
                    "datetime(update_date) as update_date,"+
                    "datetime(sync_date) as sync_date,"+
                    "id,author_id,"+
                    DBContract.CommunityPost.COMMENTS_NUMBER + ","+
                    DBContract.CommunityPost.LIKES_NUMBER +","+
                    DBContract.CommunityPost.LIKE + "," +
                    DBContract.CommunityPost.IMAGE_CONTENT + "," +
                    DBContract.CommunityPost.CONTENT +  " from community_post order by creation_date desc";
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            try {
                int x = cursor.getCount();
                // A row that fails to map is logged and skipped, and the remaining rows are still
                // read.
                while (cursor.moveToNext()){
                    try{
                        DBPost postDB = new DBPost();
                        this.map(cursor, postDB);
                        DBPostList.add(postDB);
                    }
                    catch(Exception e){
                        logger.log(e);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        catch (Exception e){
            logger.log(e);
            return DBPostList;

    }
        return DBPostList;
}

    private void map( Cursor cursor, DBPost postDB){

        // Columns are looked up by name, so every query must alias its datetime() results back to
        // these names. A missing column gives index -1, which makes the read fail.
        String creationDate = cursor.getString(cursor.getColumnIndex("creation_date"));
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String authorId = cursor.getString(cursor.getColumnIndex("author_id"));
        String syncDate = cursor.getString(cursor.getColumnIndex("sync_date"));
        String updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
        String text = cursor.getString(cursor.getColumnIndex(DBContract.CommunityPost.CONTENT));
        String imageContent = cursor.getString(cursor.getColumnIndex(DBContract.CommunityPost.IMAGE_CONTENT));
        int commentsNumber = cursor.getInt(cursor.getColumnIndex(DBContract.CommunityPost.COMMENTS_NUMBER));
        int likesNumber = cursor.getInt(cursor.getColumnIndex(DBContract.CommunityPost.LIKES_NUMBER));
        // like is read as an int, and DBPost carries it in that form.
        int like = cursor.getInt(cursor.getColumnIndex(DBContract.CommunityPost.LIKE));
        postDB.setCreationDate(creationDate);
        postDB.setUpdateDate(updateDate);
        postDB.setSyncDate(syncDate);
        postDB.setId(id);
        postDB.setAuthorId(authorId);
        postDB.setContent(text);
        postDB.setImageContent(imageContent);
        postDB.setCommentsNumber(commentsNumber);
        postDB.setLikesNumber(likesNumber);
        postDB.setLike(like);
    }
    /**
     * Fallback times used by saveDefaultAlarmsTime and getFormattedTimeByMealType. Each entry is
     * keyed by a meal name, so the MealType index is mapped through keys first.
     */
    private static final HashMap<String, String> defaultMealTimes = new HashMap<>();
    static {
        defaultMealTimes.put(keys.get(0), "08:00");        // breakfast
        defaultMealTimes.put(keys.get(1), "10:00");        // morning_snack
        defaultMealTimes.put(keys.get(2), "12:00");        // lunch
        defaultMealTimes.put(keys.get(3), "16:00");        // afternoon_snack
        defaultMealTimes.put(keys.get(4), "20:00");        // dinner
        defaultMealTimes.put(keys.get(5), "22:00");        // night_snack
    }
}
