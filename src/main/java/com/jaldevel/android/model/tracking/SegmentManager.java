/*
 * Sends analytics calls through the Segment library: one user-identify call and many named app
 * events. Each method turns string resource ids into the event name, the property keys and some of
 * the values, fills a fresh Traits or Properties map, and passes it to the Analytics instance for
 * a context. Every identify and track call also gets a new Options object that switches one named
 * integration on or off from a boolean flag. The only shared state is the Context kept at
 * construction. The static methods take their own Context, so they work without an instance.
 */
package com.jaldevel.android.model.tracking;

import android.content.Context;

import com.jaldevel.android.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import static com.jaldevel.android.util.ResourceUtils.getStringFromResource;

/**
 * Instance methods all read resources and reach Analytics through the one stored Context. Nothing
 * else is kept between calls, so the methods can be called in any order and any number of times.
 */
public class SegmentManager {

    /**
     * Used for every resource lookup and every Analytics.with call in the instance methods. The
     * static methods ignore it and use the Context passed to them.
     */
    private final Context mContext;

    /**
     * The reference is stored as given, with no check. A bad Context therefore shows up only at
     * the first tracking call, not here.
     */
    public SegmentManager(Context context){
        mContext = context;
    }


    /**
     * Builds a new Options on every call, so one event's flag never carries into the next. Only
     * the single named integration is set; every other integration keeps the Options defaults. For
     * example, passing false skips that integration for this one event while other destinations
     * still receive it.
     */
    private static Options getDefaultTrackOptions(boolean isToActivateApsalarTrack){
        Options defaultOptions = new Options();
        defaultOptions.setIntegration("Apsalar", isToActivateApsalarTrack);
        return defaultOptions;
    }

    /**
     * Sends an identify call whose user id is the int turned into text, so userId 42 is sent as
     * "42". Each trait key is the text of its string resource, so editing one of those resources
     * renames that trait in analytics.
     */
    public static void doIdentifyTracking(Context context, boolean isToActivateApsalarTrack, int userId,
                                          int age, String birthday, String createdAt, String email,
                                          String gender, String name, int planId, String plan, float lastPaidValue,
                                          float initialWeight, float currentWeight, float lostWeight,
                                          int dailyPoints) {
        // Traits acts as a map, so the order of the puts does not matter. If two key resources
        // held the same text, the later put would replace the earlier value.
        final Traits traits = new Traits();
        traits.put(getStringFromResource(context, R.string.identify_age_track_key), age);
        traits.put(getStringFromResource(context, R.string.identify_birthday_track_key), birthday);
        traits.put(getStringFromResource(context, R.string.identify_createdAt_track_key), createdAt);
        traits.put(getStringFromResource(context, R.string.identify_email_track_key), email);
        traits.put(getStringFromResource(context, R.string.identify_gender_track_key), gender);
        traits.put(getStringFromResource(context, R.string.identify_name_track_key), name);
        traits.put(getStringFromResource(context, R.string.identify_planId_track_key), planId);
        traits.put(getStringFromResource(context, R.string.identify_plan_track_key), plan);
        // The float and int arguments are boxed and stored as numbers, not text, so they arrive as
        // numeric traits.
        traits.put(getStringFromResource(context, R.string.identify_lastPaidValue_track_key), lastPaidValue);
        traits.put(getStringFromResource(context, R.string.identify_initialWeight_track_key), initialWeight);
        traits.put(getStringFromResource(context, R.string.identify_currentWeight_track_key), currentWeight);
        traits.put(getStringFromResource(context, R.string.identify_lostWeight_track_key), lostWeight);
        traits.put(getStringFromResource(context, R.string.identify_dailyPoints_track_key), dailyPoints);

        // Identity, traits and options all go out in one call. The Options object is built here
        // for each call and is never reused.
        Analytics.with(context).identify(String.valueOf(userId), traits, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Same identify call for callers that hold an instance. It only passes mContext in front of
     * the unchanged argument list, so any new trait has to be added to the static method as well.
     */
    public void doIdentifyTracking(boolean isToActivateApsalarTrack, int userId, int age, String birthday,
                                   String createdAt, String email, String gender, String name, int planId,
                                   String plan, float lastPaidValue, float initialWeight, float currentWeight,
                                   float lostWeight, int dailyPoints) {
        doIdentifyTracking(mContext, isToActivateApsalarTrack, userId, age, birthday, createdAt, email, gender, name,
                planId, plan, lastPaidValue, initialWeight, currentWeight, lostWeight, dailyPoints);
    }

    /**
     * fontResource and flowResource are resource ids, and the text of each is what gets sent.
     * isLogin is sent as a boolean.
     */
    public void doOpenDSTracking(boolean isToActivateApsalarTrack, int fontResource, boolean isLogin, int flowResource){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.open_ds_font_track_key), getStringFromResource(mContext, fontResource));
        props.put(getStringFromResource(mContext, R.string.open_ds_login_track_key), isLogin);
        // A real resource id is positive, so callers pass 0 to mean there is no flow. The flow key
        // is then left out completely instead of being sent with an empty value.
        if(flowResource > 0){
            props.put(getStringFromResource(mContext, R.string.open_ds_fluxo_track_key), getStringFromResource(mContext, flowResource));
        }
        // The event name is looked up from a resource, like the keys. Changing that resource's
        // text starts a new event name in analytics.
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.open_ds_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    public void doForgotPasswordTracking(boolean isToActivateApsalarTrack){
        // Passes null instead of a Properties map, so this event goes out with only its name and
        // options.
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.forgot_password_track_event), null, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Type, points and item name are always sent. Meal and the health-recommendation flag depend
     * on the type check below.
     */
    public void doInsertInDiaryTracking(boolean isToActivateApsalarTrack, int typeResource, String meal, String itemName, int points, boolean isHealthRecommendation) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.insert_in_diary_type_track_key), getStringFromResource(mContext, typeResource));
        props.put(getStringFromResource(mContext, R.string.insert_in_diary_points_track_key), points);
        props.put(getStringFromResource(mContext, R.string.insert_in_diary_name_track_key), itemName);
        // The check compares resource ids, not resolved text, so only that exact id counts as
        // exercise. With the exercise id the event carries three properties. Any other
        // typeResource adds the meal and the health flag, for five in total.
        if(typeResource != R.string.generic_type_exercise_track_value){
            props.put(getStringFromResource(mContext, R.string.insert_in_diary_meal_track_key), meal);
            props.put(getStringFromResource(mContext, R.string.insert_in_diary_health_recomendation_track_key), isHealthRecommendation);
        }
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.insert_in_diary_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Always sends four properties: the resolved type text, the meal, the health flag and the
     * name.
     */
    public void doAcceptFoodSuggestionTracking(boolean isToActivateApsalarTrack, int typeResource, String name, String meal, boolean isHealthRecommendation) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.accept_food_suggestion_type_track_key), getStringFromResource(mContext, typeResource));
        props.put(getStringFromResource(mContext, R.string.accept_food_suggestion_meal_track_key), meal);
        props.put(getStringFromResource(mContext, R.string.accept_food_suggestion_health_recomendation_track_key), isHealthRecommendation);
        props.put(getStringFromResource(mContext, R.string.accept_food_suggestion_name_track_key), name);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.accept_food_suggestion_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The type is resolved from its resource id. The name and the health flag are sent as passed.
     */
    public void doFavoriteTracking(boolean isToActivateApsalarTrack, int typeResource, String name, boolean isHealthRecommendation){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.favorite_type_track_key), getStringFromResource(mContext, typeResource));
        props.put(getStringFromResource(mContext, R.string.favorite_health_recommentation_track_key), isHealthRecommendation);
        props.put(getStringFromResource(mContext, R.string.favorite_name_track_key), name);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.favorite_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Sends the created item's resolved type text and its name.
     */
    public void doItemCreationTracking(boolean isToActivateApsalarTrack, int typeResource, String name){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.item_creation_type_track_key), getStringFromResource(mContext, typeResource));
        props.put(getStringFromResource(mContext, R.string.item_creation_name_track_key), name);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.item_creation_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Here the flag is the second parameter, not the first as in most methods in this class, so
     * check the order at call sites. The origin is resolved from its resource id.
     */
    public void doEvolutionAccessTracking(int originResource, boolean isToActivateApsalarTrack) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.faq_access_origin_track_key), getStringFromResource(mContext, originResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_access_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The only property is the origin, resolved from its resource id to its text.
     */
    public void doAccessRecordedMeetingsTracking(boolean isToActivateApsalarTrack, int originResource){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.recorded_meetings_origin_track_key), getStringFromResource(mContext, originResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.recorded_meetings_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Both type and origin are resource ids, resolved to text before being stored.
     */
    public void doFaqAccessTracking(boolean isToActivateApsalarTrack, int typeResource, int originResource) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.faq_access_type_track_key), getStringFromResource(mContext, typeResource));
        props.put(getStringFromResource(mContext, R.string.faq_access_origin_track_key), getStringFromResource(mContext, originResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.faq_access_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The only property is the resolved text of typeResource.
     */
    public void doChatAccessTracking(boolean isToActivateApsalarTrack, int typeResource){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.chat_access_type_track_key), getStringFromResource(mContext, typeResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.chat_access_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The origin resource is resolved to text. The event name comes from its own resource.
     */
    public void doSeeMenuTracking(boolean isToActivateApsalarTrack, int originResource) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.see_menu_origin_track_key), getStringFromResource(mContext, originResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.see_menu_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The meal string is sent unchanged, under the menu-change key.
     */
    public void doChangeMenuTracking(boolean isToActivateApsalarTrack, String meal){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.menu_change_meal_track_key), meal);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.menu_change_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Records adding menu items to the diary, with the meal string as the only property.
     */
    public void doInsertMenuItensInDiaryTracking(boolean isToActivateApsalarTrack, String meal) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.add_menu_meal_track_key), meal);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.add_menu_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The list type is passed as a resource id and sent as its resolved text.
     */
    public void doSeeVideosListTracking(boolean isToActivateApsalarTrack, int typeResource){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.see_videos_list_type_track_key), getStringFromResource(mContext, typeResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.see_videos_list_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    public void doBlogAccessTracking(boolean isToActivateApsalarTrack) {
        // Sends the event name with null properties, so no extra data goes with it.
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.blog_access_track_event), null, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * tempoPreparo is sent as the raw int. Only the difficulty goes through resource lookup, so
     * the time stays numeric while the difficulty arrives as text.
     */
    public void doSeeRecipeTracking(boolean isToActivateApsalarTrack, String name, int tempoPreparo, int difficultyResource) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.see_recipe_name_track_key), name);
        props.put(getStringFromResource(mContext, R.string.see_recipe_time_to_prepare_track_key), tempoPreparo);
        props.put(getStringFromResource(mContext, R.string.see_recipe_difficulty_track_key), getStringFromResource(mContext, difficultyResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.see_recipe_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Static so it can be called without a SegmentManager. The given Context serves both the
     * resource lookups and Analytics.with.
     */
    public static void doSearchRecipeTracking(Context context, boolean isToActivateApsalarTrack, String term) {
        Properties props = new Properties();
        props.put(getStringFromResource(context, R.string.search_recipe_term_track_key), term);
        Analytics.with(context).track(getStringFromResource(context, R.string.search_recipe_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The origin id is resolved to text under the access-origin key.
     */
    public void doFlowSubscribeAccessTracking(boolean isToActivateApsalarTrack, int originResource){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.assign_flow_access_origin_track_key), getStringFromResource(mContext, originResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.assign_flow_access_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The price float is stored as a number and the plan string as passed. No formatting or
     * currency conversion happens here.
     */
    public void doDSSubscribeTracking(boolean isToActivateApsalarTrack, float price, String plano) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.ds_assign_price_track_key), price);
        props.put(getStringFromResource(mContext, R.string.ds_assign_plan_track_key), plano);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.ds_assign_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Both values are strings that the caller formats, including the chosen time.
     */
    public void doChangeMealAlertTimeTracking(boolean isToActivateApsalarTrack, String meal, String choiceTime) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.change_meal_time_alert_meal_track_key), meal);
        props.put(getStringFromResource(mContext, R.string.change_meal_time_alert_choice_time_track_key), choiceTime);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.change_meal_time_alert_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The meal is sent as passed. The action is a resource id whose text is sent.
     */
    public void doOnOffMealAlertTracking(boolean isToActivateApsalarTrack, String meal, int actionResource) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.on_off_meal_alert_meal_track_key), meal);
        props.put(getStringFromResource(mContext, R.string.on_off_meal_alert_action_track_key), getStringFromResource(mContext, actionResource));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.on_off_meal_alert_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    public void doCancellationTracking(boolean isToActivateApsalarTrack) {
        // Sends only the event name from this resource. There are no properties.
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.cancellation_request), null, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The caller picks the event through the event resource id, so one set of five weight
     * properties can be sent under different event names. The weights are doubles and are sent as
     * they are passed in.
     */
    public void doInsertWeightingTracking(boolean isToActivateApsalarTrack, int event, String weighingType, double currentWeight, double weightInserted, double weightChange, boolean hasReachedGoal) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.insert_weight_type), weighingType);
        props.put(getStringFromResource(mContext, R.string.insert_weight_current_weight), currentWeight);
        props.put(getStringFromResource(mContext, R.string.insert_weight_inserted_weight), weightInserted);
        props.put(getStringFromResource(mContext, R.string.insert_weight_kgs_loses), weightChange);
        props.put(getStringFromResource(mContext, R.string.insert_weight_reached_goal), hasReachedGoal);
        // The event name is resolved from the caller's id, not from a fixed resource.
        Analytics.with(mContext).track(getStringFromResource(mContext, event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    public void doEvolutionShareTracking(boolean isToActivateApsalarTrack){
        Properties props = new Properties();
        // The destination value is a fixed resource and no parameter can change it, so every call
        // reports the same destination.
        props.put(getStringFromResource(mContext, R.string.evolution_share_destiny), getStringFromResource(mContext, R.string.evolution_share_destiny_facebook));
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_share_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Sends the plan string as passed, under the nutritional-talk plan key.
     */
    public void doEvolutionNutritionalTalkTracking(String plano, boolean isToActivateApsalarTrack){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.evolution_nutritional_talk_plan), plano);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_nutritional_talk_track_event), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * All three floats are sent as given. kgsToNewGoal is taken from the caller, not computed from
     * the other two values.
     */
    public void doEvolutionConfigChangeWeightGoalTracking(float currentGoal, float goalSelected, float kgsToNewGoal, boolean isToActivateApsalarTrack){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.evolution_config_current_goal), currentGoal);
        props.put(getStringFromResource(mContext, R.string.evolution_config_goal_selected), goalSelected);
        props.put(getStringFromResource(mContext, R.string.evolution_config_kgs_to_new_goal), kgsToNewGoal);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_config_change_goal_weighting_tracking), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The current and selected weighing days are sent as the caller's strings.
     */
    public void doEvolutionConfigChangeWeightingDayTracking(String currentDay, String selectedDay, boolean isToActivateApsalarTrack) {
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.evolution_config_current_weighing_day), currentDay);
        props.put(getStringFromResource(mContext, R.string.evolution_config_selected_weighing_day), selectedDay);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_config_change_weighting_day_tracking), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * Sends the enter-maintenance event with null properties.
     */
    public void doEvolutionoConfigMaintainanceTracking(boolean isToActivateApsalarTrack){
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_config_change_enter_maintainance_tracking), null, getDefaultTrackOptions(isToActivateApsalarTrack));
    }

    /**
     * The single numeric property, kgsToGoal, is passed in by the caller as a float.
     */
    public void doEvolutionoConfigExitMaintainanceTracking(float kgsToGoal, boolean isToActivateApsalarTrack){
        Properties props = new Properties();
        props.put(getStringFromResource(mContext, R.string.evolution_config_kgs_to_goal), kgsToGoal);
        Analytics.with(mContext).track(getStringFromResource(mContext, R.string.evolution_config_change_exit_maintainance_tracking), props, getDefaultTrackOptions(isToActivateApsalarTrack));
    }
}
