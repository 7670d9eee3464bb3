/*
 * Forwards analytics events from the app to a Facebook app-events manager and a Segment manager,
 * both created per instance from the given Context. Each do*Tracking method maps its arguments
 * onto one or both back ends. The boolean passed first to most Segment calls is true exactly in
 * the methods that also send the event to Facebook. Static flags record where a menu click came
 * from: doSeeMenuTracking reads two of them to pick an origin and then clears them. The evolution
 * methods that need the current user read it from DSApplication's profile and send nothing when it
 * is null.
 */
package com.jaldevel.android.model.tracking;

import android.content.Context;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.EvolutionDescription;
import com.jaldevel.android.model.User;
import com.jaldevel.android.util.CommonsUtils;

import java.math.BigDecimal;
import java.util.Date;

public class TrackingManager {
    public static boolean isClickFromMenu = false;
    /**
     * Callers set these before calling doSeeMenuTracking, which reads the diary and notification
     * flags and resets both to false afterwards.
     */
    public static boolean isClickFromDiary = false;
    public static boolean isClickFromNotification = false;
    /**
     * Each TrackingManager owns its own pair of back-end managers, built once in the constructor.
     */
    private final FacebookAppEventsManager mFacebookAppEventUtils;
    private final SegmentManager mSegmentUtils;
    /**
     * Kept only so doIdentify can resolve the user's plan description.
     */
    private final Context mContext;

    /**
     * Both managers receive the same Context, so a short-lived Context passed here stays
     * referenced for as long as this instance lives.
     */
    public TrackingManager(Context context) {
        mContext = context;
        mFacebookAppEventUtils = new FacebookAppEventsManager(context);
        mSegmentUtils = new SegmentManager(context);
    }

    /**
     * Static, so it can run before any TrackingManager exists; it activates Facebook and sets
     * Google Analytics' general properties.
     */
    public static void activateAndSetGeneralProperties(Context context) {
        FacebookAppEventsManager.activate(context);
        GoogleAnalyticsManager.activateAndSetGeneralProperties(context);
    }

    /**
     * Identification goes to Segment only; Facebook gets no identify call.
     */
    public void doIdentifyTracking(User user) {
        //Track event for Segment
        doIdentify(user);
    }

    /**
     * Static counterpart of doIdentify that calls SegmentManager's static method with the given
     * context. The user and its birthday must be non-null, because toString is called on the
     * birthday directly. The weight change sent is current minus initial, so 80 initial and 75
     * current gives -5.
     */
    public static void trackUser(Context applicationContext, User user) {
        SegmentManager.doIdentifyTracking(applicationContext, false, user.getId(),
                CommonsUtils.getUserAge(user.getBirthday()),
                user.getBirthday().toString(), new Date().toString(), user.getEmail(),
                user.getGender(), user.getName(), user.getSubscriptionType(),
                user.getPlanDescription(applicationContext), user.getLastPaidValue(),
                user.getInitialWeighing(),
                user.getCurrentWeighing(), user.getCurrentWeighing() - user.getInitialWeighing(),
                user.getRecommendationPoints());
    }

    /**
     * The second date string is the time of this call (new Date()), not a stored value.
     */
    private void doIdentify(User user) {
        mSegmentUtils.doIdentifyTracking(false, user.getId(), CommonsUtils.getUserAge(user.getBirthday()),
                user.getBirthday().toString(), new Date().toString(), user.getEmail(), user.getGender(), user.getName(),
                user.getSubscriptionType(), user.getPlanDescription(mContext), user.getLastPaidValue(),
                user.getInitialWeighing(),
                user.getCurrentWeighing(), user.getCurrentWeighing() - user.getInitialWeighing(),
                user.getRecommendationPoints());
    }

    /**
     * Facebook is called first, then Segment.
     */
    public void doOpenDSTracking(int originStringID, boolean isFirstAccess, int accessTypeStringID) {
        //Track event for Facebook
        mFacebookAppEventUtils.doOpenDSTracking(originStringID, isFirstAccess, accessTypeStringID);

        //Track event for Segment
        mSegmentUtils.doOpenDSTracking(true, originStringID, isFirstAccess, accessTypeStringID);
    }

    public void doForgotPasswordTracking() {
        //Track event for Segment
        mSegmentUtils.doForgotPasswordTracking(false);
    }

    public void doInsertInDiaryTracking(int typeStringID, String categoryName, String itemName,
                                        int calorieAmount, boolean fitSuggestion) {
        //Track event for Facebook
        mFacebookAppEventUtils.doInsertInDiaryTracking(typeStringID, categoryName, itemName, calorieAmount, fitSuggestion);

        //Track event for Segment
        mSegmentUtils.doInsertInDiaryTracking(true, typeStringID, categoryName, itemName, calorieAmount, fitSuggestion);
    }

    public void doAcceptFoodSuggestionTracking(int layoutStringID, String sugestionName, String day,
                                               boolean fitSugestion) {
        //Track event for Segment
        mSegmentUtils.doAcceptFoodSuggestionTracking(false, layoutStringID, sugestionName, day, fitSugestion);
    }

    public void doFavoriteTracking(int typeStringID, String favoriteTypeValue, boolean isFavorite) {
        //Track event for Segment
        mSegmentUtils.doFavoriteTracking(false, typeStringID, favoriteTypeValue, isFavorite);
    }

    public void doItemCreationTracking(int typeStringID, String categoryName) {
        //Track event for Segment
        mSegmentUtils.doItemCreationTracking(false, typeStringID, categoryName);
    }

    public void doEvolutionAccessTracking(int accessTypeStringID) {
        //Track event for Segment
        mSegmentUtils.doEvolutionAccessTracking(accessTypeStringID, false);
    }

    /**
     * The BigDecimal weights are converted with floatValue, so none of them may be null. The same
     * values go to Segment first and then to Facebook under the same event string ID.
     */
    public void doEvolutionInsertWeightingTracking(EvolutionDescription evolutionDescription) {
        //Track event for Segment
        mSegmentUtils.doInsertWeightingTracking(true, R.string.insert_weighting_track_event,
                evolutionDescription.getStatus(), evolutionDescription.getCurrentWeight().floatValue(),
                evolutionDescription.getInsertedWeight().floatValue(), evolutionDescription.getWeightVariation().floatValue(),
                evolutionDescription.isReachedGoal());

        //Track event for Facebook
        mFacebookAppEventUtils.doInsertWeightingTracking(R.string.insert_weighting_track_event,
                evolutionDescription.getStatus(), evolutionDescription.getCurrentWeight().floatValue(),
                evolutionDescription.getInsertedWeight().floatValue(), evolutionDescription.getWeightVariation().floatValue(),
                evolutionDescription.isReachedGoal());
    }

    public void doAccessRecordedMeetingsTracking(int accessTypeStringID) {
        //Track event for Segment
        mSegmentUtils.doAccessRecordedMeetingsTracking(false, accessTypeStringID);
    }

    public void doFaqAccessTracking(int typeStringID, int accessTypeStringID) {
        //Track event for Facebook
        mFacebookAppEventUtils.doFaqAccessTracking(typeStringID, accessTypeStringID);

        //Track event for Segment
        mSegmentUtils.doFaqAccessTracking(true, typeStringID, accessTypeStringID);
    }

    public void doChatAccessTracking(int accessTypeStringID) {
        //Track event for Facebook
        mFacebookAppEventUtils.doChatAccessTracking(accessTypeStringID);

        //Track event for Segment
        mSegmentUtils.doChatAccessTracking(true, accessTypeStringID);
    }

    /**
     * Picks the origin by precedence: menu by default, diary if that flag is set, and notification
     * over both. With both flags true, the notification origin is sent.
     */
    public void doSeeMenuTracking() {
        int accessTypeStringID = R.string.see_menu_origin_menu_track_value;
        if (isClickFromDiary) {
            accessTypeStringID = R.string.see_menu_origin_diary_track_value;
        }
        if (isClickFromNotification) {
            accessTypeStringID = R.string.see_menu_origin_local_notification_track_value;
        }
        //Track event for Facebook
        mFacebookAppEventUtils.doSeeMenuTracking(accessTypeStringID);

        //Track event for Segment
        mSegmentUtils.doSeeMenuTracking(true, accessTypeStringID);

        // Clearing the flags makes the next call default to the menu origin unless a caller sets
        // one again.
        isClickFromNotification = false;
        isClickFromDiary = false;
    }

    public void doChangeMenuTracking(String eatingMoment) {
        //Track event for Segment
        mSegmentUtils.doChangeMenuTracking(false, eatingMoment);
    }

    public void insertMenuItensInDiaryTracking(String eatingMoment) {
        //Track event for Segment
        mSegmentUtils.doInsertMenuItensInDiaryTracking(false, eatingMoment);
    }

    public void doSeeVideosListTracking(int accessTypeStringID) {
        //Track event for Segment
        mSegmentUtils.doSeeVideosListTracking(false, accessTypeStringID);
    }

    public void doBlogAccessTracking() {
        //Track event for Segment
        mSegmentUtils.doBlogAccessTracking(false);
    }

    public void doSeeRecipeTracking(String title, int calories, int difficulty) {
        //Track event for Segment
        mSegmentUtils.doSeeRecipeTracking(false, title, calories, difficulty);
    }

    public void doFlowSubscribeAccessTracking(int origin) {
        //Track event for Facebook
        mFacebookAppEventUtils.doFlowSubscribeAccessTracking(origin);

        //Track event for Segment
        mSegmentUtils.doFlowSubscribeAccessTracking(true, origin);
    }

    /**
     * new BigDecimal(float) keeps the float's exact binary value, so 9.9f reaches Facebook as
     * about 9.8999996 while Segment receives the float itself.
     */
    public void doDSSubscribeTracking(float price, String planType) {
        //Track event for Facebook
        mFacebookAppEventUtils.doDSSubscribeTracking(new BigDecimal(price), planType);

        //Track event for Segment
        mSegmentUtils.doDSSubscribeTracking(true, price, planType);
    }

    public void doChangeMealAlertTimeTracking(String origin, String time) {
        //Track event for Segment
        mSegmentUtils.doChangeMealAlertTimeTracking(false, origin, time);
    }

    /**
     * Maps the switch state to a string ID: false sends the off value, true sends the on value.
     */
    public void doOnOffMealAlertTracking(String origin, boolean isActive) {
        int actionTypeStringID = R.string.on_off_meal_alert_action_off_track_value;
        if (isActive) {
            actionTypeStringID = R.string.on_off_meal_alert_action_on_track_value;
        }

        //Track event for Segment
        mSegmentUtils.doOnOffMealAlertTracking(false, origin, actionTypeStringID);
    }

    public void doCancellationTracking() {
        //Track event for Segment
        mSegmentUtils.doCancellationTracking(false);
    }

    public void doEvolutionShareTracking() {
        //Track event for Segment
        mSegmentUtils.doEvolutionShareTracking(true);

        //Track event for Facebook
        mFacebookAppEventUtils.doEvolutionShareTracking();
    }

    /**
     * The plan type is sent as literal text, "Gratuito" for free users and "Pago" otherwise, not
     * as a string resource.
     */
    public void doEvolutionNutritionalTalkTracking() {
        User user = DSApplication.getProfile().getUser();
        if (user != null) {
            String type = user.isFree() ? "Gratuito" : "Pago";
            //Track event for Segment
            mSegmentUtils.doEvolutionNutritionalTalkTracking(type, true);

            //Track event for Facebook
            mFacebookAppEventUtils.doEvolutionNutritionalTalkTracking(type);
        }
    }

    /**
     * changedFrom is read from the profile user, so it holds the old goal only if this runs before
     * that user's goal is updated. The difference is current weight minus the new goal: current 82
     * and new goal 70 gives 12.
     */
    public void doEvolutionConfigChangeWeightGoalTracking(float changedTo) {
        User user = DSApplication.getProfile().getUser();
        if (user != null) {
            float changedFrom = user.getGoalWeighing();
            float diffFromCurrentWeight = user.getCurrentWeighing() - changedTo;
            //Track event for Segment
            mSegmentUtils.doEvolutionConfigChangeWeightGoalTracking(changedFrom, changedTo,
                    diffFromCurrentWeight, true);

            //Track event for Facebook
            mFacebookAppEventUtils.doEvolutionConfigChangeWeightGoalTracking(changedFrom, changedTo,
                    diffFromCurrentWeight);
        }
    }

    /**
     * Both days are turned into localized week-day names through CommonsUtils.getWeekDay and the
     * app resources. As with the goal, the from day comes from the profile user, so call this
     * before the new day is stored there.
     */
    public void doEvolutionConfigChangeWeightingDayTracking(int changedTo) {
        User user = DSApplication.getProfile().getUser();
        if (user != null) {
            String from = DSApplication.dsApplication().getResources().getString(
                    CommonsUtils.getWeekDay(user.getWeighingDate()));
            String to = DSApplication.dsApplication().getResources().getString(
                    CommonsUtils.getWeekDay(changedTo));
            //Track event for Segment
            mSegmentUtils.doEvolutionConfigChangeWeightingDayTracking(from, to, true);

            //Track event for Facebook
            mFacebookAppEventUtils.doEvolutionConfigChangeWeightingDayTracking(from, to);
        }
    }

    public void doEvolutionoConfigMaintainanceTracking() {
        //Track event for Segment
        mSegmentUtils.doEvolutionoConfigMaintainanceTracking(true);

        //Track event for Facebook
        mFacebookAppEventUtils.doEvolutionoConfigMaintainanceTracking();
    }

    /**
     * The difference is goal minus current weight: goal 70 and current 72 gives -2.
     */
    public void doEvolutionoConfigExitMaintainanceTracking() {
        User user = DSApplication.getProfile().getUser();
        if (user != null) {
            float diff = user.getGoalWeighing() - user.getCurrentWeighing();
            //Track event for Segment
            mSegmentUtils.doEvolutionoConfigExitMaintainanceTracking(diff, true);

            //Track event for Facebook
            mFacebookAppEventUtils.doEvolutionoConfigExitMaintainanceTracking(diff);
        }
    }
}
