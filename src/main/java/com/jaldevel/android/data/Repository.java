/*
 * Declares the app's local storage contract: session token and expiry, cached profile and
 * community data, accomplishments, meal, water, suggestion and meeting alarms, settings,
 * free-trial and showcase flags, and community posts. Each stored item gets get, put or save or
 * update, and often delete methods. The interface fixes only names and types, so defaults for
 * values never stored are left to each implementation.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.community.Notification;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.meetings.data.Meeting;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface Repository {

    // region common
    void eraseData();

    Date getLastAppStartDate();
    void putLastAppStart(Date date);
    // endregion

    // region tokens
    void saveToken(Auth auth);
    /**
     * The token has two writers, saveToken taking a whole Auth and putToken a bare string, and
     * getToken reads it back as a string.
     */
    void putToken(String token);
    String getToken();

    Date getTokenExpirationDate();
    void putTokenExpirationDate(Date expDate);
    /**
     * The token and its expiry date have separate delete methods, declared independently of each
     * other.
     */
    void deleteToken();
    void deleteTokenExpirationDate();
    // endregion

    // region sync
    void saveScreen(int screen);
    int getScreen();
    // endregion

    // region profile
    Profile getProfile();
    /**
     * saveProfile and putProfile both accept a Profile; deleteProfile and
     * deleteLastFetchedProfileDate are separate calls.
     */
    void saveProfile(Profile profile);
    void putProfile(Profile profile);
    void deleteProfile();

    Date getLastFetchedProfileDate();
    void putLastFetchedProfileDate(Date date);
    void deleteLastFetchedProfileDate();

    String getUserName();
    void updateUserName(String userName);

    String getBio();
    void updateBio(String bio);

    String getTagLine();
    void updateTagLine(String tagLine);

    String getCommunityId();
    void updateCommunityId(String communityId);

    /**
     * Weights are floats with no unit in the signature; target, start and current weight each have
     * their own getter and updater.
     */
    float getTargetWeight();
    void updateTargetWeight(float targetWeight);

    float getStartWeight();
    void updateStartWeight(float startWeight);

    float getCurrentWeight();
    void updateCurrentWeight(float currentWeight);

    String getPhotoUrl();
    void updatePhotoUrl(String photoUrl);

    String getLocalPhoto();
    void updateLocalPhoto(String localPhoto);

    String getUserPosts();
    void updateUserPosts(String posts);

    int getFollowingsCount();
    void updateFollowingsCount(int count);

    int getFollowersCount();
    void updateFollowersCount(int count);

    /**
     * Returned as a Set, so a following id appears at most once however often insertFollowing is
     * called with it.
     */
    Set<String> getFollowing();
    void insertFollowing(String following);
    void deleteFollowing(String following);
    // endregion

    // region accomplishments
    void updateDateLastAccomplishment(String date);
    String getDateLastAccomplishment();

    /**
     * Counter reads return a boxed Integer that may be null while updates take a primitive int;
     * accomplishment dates are plain strings.
     */
    Integer getAccomplishmentCounter(String accomplishment);
    void updateAccomplishmentCounter(String accomplishment, int value);
    String getAccomplishmentDate(String accomplishment);
    void updateAccomplishmentDate(String accomplishment, String date);
    // endregion

    // region alarms
    void saveDefaultAlarmsTime();
    boolean shouldSetDefaulAlarms();
    /**
     * Takes the meeting id as a String, while deleteAlarmForMeeting, hasMeetingAlarm and
     * retrieveMeetingFromAlarm take a long, so callers convert between the two forms.
     */
    boolean shouldSetFirstMeetingsAlarms(String meetingId);
    void deleteAlarmForMeeting(long meetingId);
    void deleteAlarmForMeeting(Meeting meeting);
    boolean hasMeetingAlarm(long meetingId);
    Meeting retrieveMeetingFromAlarm(long meetingId);
    List<Meeting> retrieveAllMeetingsWithReminder();

    //-- MealType methods
    void saveAlarmActiveByMealType(boolean isActive, MealType mealType);
    /**
     * Hours and minutes are passed separately; getNotificationTimeStringByMealType and
     * getFormattedTimeByMealType return the time as a String.
     */
    void saveAlarmTimeByMealType(int hours, int minutes, MealType mealType);

    //-- Notification Methods
    String getNotificationTimeStringByMealType(MealType mealType);

    void saveSuggestionAlarmState(boolean isActive);
    boolean isSuggestionAlarmActive();
    void saveWaterAlarmState(boolean isActive);
    boolean isWaterAlarmActive();
    void saveAlarmForMeeting(Meeting meeting);
    // endregion

    String getMainScreen();
    void putMainScreen(String mainScreen);

    /**
     * Boolean opt-in flags keyed by an int code, read with getOption and written with putOptin.
     */
    boolean getOption(int optin);
    void putOptin(int optin, boolean value);

    HashMap<String, String> getAdsKeywords();
    void putAdsKeywords(HashMap<String, String> adsKeywords);

    boolean hasCommunityProfile();

    // region Main Screen
    String getShowCaseMeal();
    void saveShowCaseMeal(String showCaseMeal);

    String getShowCaseNotification();
    void saveShowCaseNotification(String showCaseNotification);

    String getNewHomeScreenShowCase();
    void saveNewHomeShowCase(String newHomeScreenShowCase);

    String getLockAddMealFreeUser();
    void saveLockAddMealFreeUser(String lockAddmealFreeUser);
    // endregion

    // region Media Gallery
    String getMediaGallery(String postId);
    void putMediaGallery(String postId, String mediaGallery);
    void deleteMediaGallery(String postId);
    // endregion

    // region Meetings
    void putMeetingNotification(MeetingNotificationDAO meetingNotifications);
    /**
     * The whole MeetingNotificationDAO is the stored unit, so adding one meeting id goes through
     * reading it, changing meetingList and putting it back.
     */
    MeetingNotificationDAO getMeetingNotification();

    void putWeekMeetings(String weekMeeting);
    String getWeekMeetings();
    void deleteWeekMeetings();

    boolean isFirstMeetingLoaded(String meetingId);
    void putFirstMeetingLoaded(String meetingId, boolean firstMeetingLoaded);
    // endregion

    // region Settings
    boolean getGoogleFit();
    void putGoogleFit(boolean googleFit);

    String getLanguagePref();
    void putLanguagePref(String languagePref);

    String getCountryPref();
    void putCountryPref(String countryPref);

    long getAppInstallVersionCode();
    /**
     * Takes no argument, so the implementation supplies the version code it stores;
     * getAppInstallVersionCode reads it back as a long.
     */
    void saveAppInstallVersionCode();

    String getWaterAlarmKey();
    String getSuggestionAlarmKey();
    boolean hasSetWaterAlarm();
    boolean hasSetSuggestionAlarm();
    //endregion

    // region Notifications
    String getString(String key);
    /**
     * Generic getters by raw key: getLong returns a boxed Long that may be null, while getInt
     * returns a primitive int, so an absent int key has to map to some number.
     */
    Long getLong(String key);
    int getInt(String key);
    Boolean getUserLostWeight();
    void setUserLostWeight(Boolean userLostWeight);
    String getIsPayingForFreeTrial();
    void putString(String key, String value);
    void saveNotification(List<Notification> notification);
    List<Notification> getNotificationList();
    void deleteNotification();
    void setDynamicLink(String dynamicLink);
    String getDynamicLink();
    Boolean getOneFaceUnlocked(String label);
    void putOneFaceUnlocked(String label, boolean value);
    // endregion

    // region Weighing
    Date getLastDateWeighingChange();
    void putLastDateWeighingChange(Date lastDateWeighingChange);
    void deleteLastDateWeighingChange();
    // endregion

    // region Alarm keys
    String getActiveKey(MealType mealType);
    /**
     * Alarm keys exist for both a MealType and a meal key, with matching overloads for
     * active state and time.
     */
    String getActiveKey(String mealKey);
    String getAlarmTimeKey(String mealKey);
    /**
     * Looks up an alarm by an int meal index rather than by MealType or meal key.
     */
    String getAlarm(int mealIndex);

    String getFormattedTime(int hour, int minute);
    String getFormattedTimeByMealType(MealType mealType);
    String getAlarmTimeKey(MealType mealType);
    String getAlarm(MealType mealType);
    boolean isAlarmActive(String mealKey);
    boolean isAlarmActive(MealType mealType);
    //-- endregion

    // region FreeTrial
    void putFreeTrialCardState(boolean showCard);
    void deleteFreeTrialCardState();
    /**
     * The card state is written as a primitive boolean but read as a boxed Boolean, so an unset
     * state can come back as null.
     */
    Boolean getFreeTrialCardState();

    void setFreeTrialCardAnswer(String cardId, Boolean userAnswer);
    /**
     * Answers and seen flags are keyed by cardId, so each free-trial card keeps its own record.
     */
    Boolean getFreeTrialCardAnswer(String cardId);

    boolean getSeenFreeTrialCard(String cardId);
    void setSeenFreeTrialCard(String cardId, Boolean wasSeen);

    void deleteSeeHowWorks();
    void putSeeHowWorks(Integer showMessage);
    /**
     * Returns only a boolean; no getter exists for the Integer stored by putSeeHowWorks.
     */
    boolean containSeeHowWorks();

    void putWeighingSeenIn(Date weightInSeen);
    Date getWeighingSeenIn();
    void deleteWeighingSeenIn();
    boolean containWeighingSeenIn();

    void putIsPayingForFreeTrial(String payingFreeTrial);
    void deleteIsPayingForFreeTrial();
    void putSubscribedPlan(String subscribedplan);
    void deleteSubscribedPlan();
    // endregion

    // region Payments
    Plan getSubscriptionPlan();
    void putSubscriptionPlan(Plan plan);
    /**
     * savePlan and putSubscriptionPlan both take a Plan, and getSubscriptionPlan reads one back.
     */
    void savePlan(Plan plan);
    void deleteSubscriptionPlan();
    // endregion

    // region  MethodologyCard
    String getMethodologyTheme();
    void updateMethodologyTheme();
    /**
     * Overload taking an int body type; the no-argument form chooses the theme without one.
     */
    void updateMethodologyTheme(int bodyType);
    // endregion

    // region TwitterOffer
    void putTwitterOfferState(boolean showCard);
    void deleteTwitterOfferState();
    Boolean getTwitterOfferState();
    // endregion

    // region SyncFail
    boolean getSyncFail();
    void putSyncFail(boolean syncFail);
    // endregion

    // region Showcases
    Calendar getLastSubstituionAnimationSeen();
    void putLastSubstituionAnimationSeen(Calendar dateTime);
    // endregion

    boolean getCommunitySeen();
    void putCommunitySeen(boolean seen);

    boolean getLikeNotificationSetting();
    void saveLikeNotificationSetting(boolean likeSetting);
    boolean getCommentNotificationSetting();
    void saveCommentNotificationSetting(boolean commentSetting);

    // region Upload Box
    void updateUploadBoxCounterDate(String date);
    String getUploadBoxCounterDate();
    void updateUploadBoxCounter(int uploadBoxCounter);
    /**
     * The counter is read as a boxed Integer and written as an int; its date is kept as a separate
     * string.
     */
    Integer getUploadBoxCounter();
    // endregion

    // region Posts
    List<Post> getCommunityPosts();
    /**
     * Community posts exist in two forms: lists of Post through these methods and
     * DBEntities.DBPost rows through the ones below.
     */
    void insertCommunityPosts(List<Post> posts);
    void updateCommunityPosts(List<Post> posts);
    void deleteAllCommunityPosts();

    List<DBEntities.DBPost> getPosts();
    /**
     * insertPost and updatePost return a long and deletePost an int; getPost looks a row up by its
     * String id.
     */
    long insertPost(DBEntities.DBPost post);
    long updatePost(DBEntities.DBPost post);
    int deletePost(String postId);
    DBEntities.DBPost getPost(String postId);
    // endregion
}
