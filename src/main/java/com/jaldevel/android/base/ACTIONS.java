/*
 * Collects the action strings the app uses to name Intents and broadcasts, grouped by feature:
 * community timeline, profile, posts, comments, likes, follows, settings, meetings and
 * accomplishments. Most values are PACKAGE followed by ".intent." and a name, while a few use
 * their own literal or no prefix at all. Many requests have matching SUCCESS and FAIL actions, and
 * some also have CANCEL and RESTART, so a sender and its listener must use the same constant from
 * this class.
 */
package com.jaldevel.android.base;

/**
 * Every field is a compile-time constant expression, so classes that use these constants copy the
 * values into their own bytecode; changing a value here means recompiling those users.
 */
public class ACTIONS {
	/**
	 * Prefix shared by most of the constants below; it is private, so other classes only see the
	 * joined results, and changing it does not touch the constants written as bare literals.
	 */
	private static final String PACKAGE = "com.jaldevel.android";

	/**
	 * Example of the pattern: PACKAGE plus ".intent.ACTION_SETTINGS_POST_LANGUAGE" yields
	 * "com.jaldevel.android.intent.ACTION_SETTINGS_POST_LANGUAGE".
	 */
	public static final String ACTION_SETTINGS_POST_LANGUAGE = PACKAGE+".intent.ACTION_SETTINGS_POST_LANGUAGE";

	//Get User Location	
	public static final String ACTION_GET_USER_LOCATION_SUCCESS = PACKAGE + ".intent.ACTION_GET_USER_LOCATION_SUCCESS";

	//Get Timeline Posts
	public static final String ACTION_COMMUNITY_GET_TIMELINE_POSTS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS";
	/**
	 * Success and fail are separate action strings, so a listener that needs both outcomes must
	 * match both values.
	 */
	public static final String ACTION_COMMUNITY_GET_POSTS_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POSTS_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_POSTS_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POSTS_FAIL";

	//Get Older Timeline Posts
	public static final String ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS";

	//Get User Timeline Older Posts
	public static final String ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS";
	public static final String ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_SUCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_FAIL";

	//Get Posts
	public static final String ACTION_COMMUNITY_GET_POSTS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POSTS";
	/**
	 * SAVE_POSTS has no success or fail companion declared, unlike GET_POSTS above.
	 */
	public static final String ACTION_COMMUNITY_SAVE_POSTS = PACKAGE + ".intent.ACTION_COMMUNITY_SAVE_POSTS";

	//Get Profile
	public static final String ACTION_COMMUNITY_GET_PROFILE = PACKAGE + ".intent.ACTION_COMMUNITY_GET_PROFILE";
	/**
	 * The value ends in SUCESS, spelled just as in the constant name; code that matches the raw
	 * string must use that exact spelling.
	 */
	public static final String ACTION_COMMUNITY_GET_PROFILE_SUCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_PROFILE_SUCESS";
	public static final String ACTION_COMMUNITY_GET_PROFILE_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_GET_PROFILE_FAIL";

	//Get Followers
	public static final String ACTION_COMMUNITY_GET_FOLLOWERS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_FOLLOWERS";
	public static final String ACTION_COMMUNITY_GET_FOLLOWERS_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_FOLLOWERS_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_FOLLOWERS_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_GET_FOLLOWERS_FAIL";

	//Get Following
	public static final String ACTION_COMMUNITY_GET_FOLLOWING = PACKAGE + ".intent.ACTION_COMMUNITY_GET_FOLLOWING";
	/**
	 * GET_FOLLOWING has only a SUCCESS companion here, while GET_FOLLOWERS above has both SUCCESS
	 * and FAIL.
	 */
	public static final String ACTION_COMMUNITY_GET_FOLLOWING_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_FOLLOWING_SUCCESS";

	//Evolution Exhibition
	public static final String ACTION_COMMUNITY_EVOLUTION_EXIBITION = "com.jaldevel.intent.service.ACTION_COMMUNITY_EVOLUTION_EXIBITION_";

	//Save Profile Image
	public static final String ACTION_COMMUNITY_SAVE_PROFILE_IMAGE = PACKAGE + ".intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE";
	public static final String ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_SUCCESS";
	public static final String ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL";

	//Save Notification
	public static final String ACTION_COMMUNITY_SAVE_NOTIFICATION = PACKAGE+".intent.ACTION_COMMUNITY_SAVE_NOTIFICATION";

	//Send local notification
	public static final String ACTION_COMMUNITY_SEND_NOTIFICATION_LOCAL = PACKAGE+".intent.ACTION_COMMUNITY_SEND_NOTIFICATION_LOCAL";

	//Edit Post
	public static final String ACTION_COMMUNITY_EDIT_POST = PACKAGE + ".intent.ACTION_COMMUNITY_EDIT_POST_";

	//Update Post
	public static final String ACTION_COMMUNITY_UPDATE_POST = PACKAGE + ".intent.ACTION_COMMUNITY_UPDATE_POST_";

	//New Post
	public static final String ACTION_COMMUNITY_NEW_POST = PACKAGE + ".intent.ACTION_COMMUNITY_NEW_POST";

	//Get Post
	public static final String ACTION_COMMUNITY_GET_POST = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POST";
	/**
	 * These singular GET_POST outcomes are separate values from the plural GET_POSTS outcomes
	 * above.
	 */
	public static final String ACTION_COMMUNITY_GET_POST_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POST_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_POST_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POST_FAIL";

	//Get Comments
	public static final String ACTION_COMMUNITY_GET_COMMENTS = PACKAGE+".intent.ACTION_COMMUNITY_GET_COMMENTS";

	//New Comment Post
	public static final String ACTION_COMMUNITY_COMMENT_POST_ = PACKAGE+".intent.ACTION_COMMUNITY_COMMENT_POST_";
	/**
	 * The request value above already ends in an underscore, so each outcome here equals that
	 * value plus FAIL, CANCEL or RESTART.
	 */
	public static final String ACTION_COMMUNITY_COMMENT_POST_FAIL = PACKAGE+".intent.ACTION_COMMUNITY_COMMENT_POST_FAIL";
	public static final String ACTION_COMMUNITY_COMMENT_POST_CANCEL = PACKAGE+".intent.ACTION_COMMUNITY_COMMENT_POST_CANCEL";
	public static final String ACTION_COMMUNITY_COMMENT_POST_RESTART = PACKAGE+".intent.ACTION_COMMUNITY_COMMENT_POST_RESTART";

	//Edit Name
	public static final String ACTION_COMMUNITY_EDIT_NAME = PACKAGE+".intent.ACTION_COMMUNITY_EDIT_NAME";

	//Edit Goal
	public static final String ACTION_COMMUNITY_EDIT_GOAL = PACKAGE + ".intent.ACTION_COMMUNITY_EDIT_GOAL";

	//Edit About Me
	public static final String ACTION_COMMUNITY_EDIT_ABOUT_ME = PACKAGE + ".intent.ACTION_COMMUNITY_EDIT_ABOUT_ME";

	//Report Abuse
	public static final String ACTION_COMMUNITY_REPORT_ABUSE = PACKAGE + ".intent.ACTION_COMMUNITY_REPORT_ABUSE_";

	//Post
	public static final String ACTION_COMMUNITY_POST = PACKAGE +".intent.ACTION_COMMUNITY_POST_";
	/**
	 * The same scheme as comments: ACTION_COMMUNITY_POST ends in an underscore, so appending
	 * SUCCESS, FAIL, CANCEL or RESTART gives these exact values.
	 */
	public static final String ACTION_COMMUNITY_POST_SUCCESS = PACKAGE+".intent.ACTION_COMMUNITY_POST_SUCCESS";
	public static final String ACTION_COMMUNITY_POST_FAIL = PACKAGE+".intent.ACTION_COMMUNITY_POST_FAIL";
	public static final String ACTION_COMMUNITY_POST_CANCEL = PACKAGE+".intent.ACTION_COMMUNITY_POST_CANCEL";
	public static final String ACTION_COMMUNITY_POST_RESTART = PACKAGE+".intent.ACTION_COMMUNITY_POST_RESTART";

	//Get Likers
	public static final String ACTION_COMMUNITY_GET_LIKERS = PACKAGE+".intent.ACTION_COMMUNITY_GET_LIKERS";
	/**
	 * The likers request has both a SUCCESS and a FAIL action, while like and unlike below declare
	 * only SUCCESS.
	 */
	public static final String ACTION_COMMUNITY_GET_LIKERS_SUCCESS = PACKAGE+".intent.ACTION_COMMUNITY_GET_LIKERS_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_LIKERS_FAIL = PACKAGE+".intent.ACTION_COMMUNITY_GET_LIKERS_FAIL";

	//Like Post
	public static final String ACTION_COMMUNITY_LIKE_POST_SUCCESS = PACKAGE+".intent.ACTION_COMMUNITY_LIKE_POST_SUCCESS";

	//Unlike Post
	public static final String ACTION_COMMUNITY_UNLIKE_POST_SUCCESS = PACKAGE+".intent.ACTION_COMMUNITY_UNLIKE_POST_SUCCESS";

	//Follow
	public static final String ACTION_COMMUNITY_FOLLOW = PACKAGE + ".intent.ACTION_COMMUNITY_FOLLOW_";
	/**
	 * FOLLOW ends in an underscore, so its value plus SUCCESS gives exactly this string.
	 */
	public static final String ACTION_COMMUNITY_FOLLOW_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_FOLLOW_SUCCESS";
	public static final String ACTION_COMMUNITY_FOLLOW_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_FOLLOW_";
	public static final String ACTION_COMMUNITY_UNFOLLOW = PACKAGE + ".intent.ACTION_COMMUNITY_UNFOLLOW_";
	/**
	 * UNFOLLOW follows the same scheme: the request value plus SUCCESS or FAIL gives these two
	 * outcome values.
	 */
	public static final String ACTION_COMMUNITY_UNFOLLOW_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS";
	public static final String ACTION_COMMUNITY_UNFOLLOW_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_UNFOLLOW_FAIL";


	//Delete POST
	public static final String ACTION_COMMUNITY_DELETE_POST = PACKAGE + ".intent.ACTION_COMMUNITY_DELETE_POST_";
	/**
	 * The delete request ends in an underscore, so its value plus SUCCESS or FAIL gives these
	 * outcome strings.
	 */
	public static final String ACTION_COMMUNITY_DELETE_POST_SUCCESS = PACKAGE + ".intent.ACTION_COMMUNITY_DELETE_POST_SUCCESS";
	public static final String ACTION_COMMUNITY_DELETE_POST_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_DELETE_POST_FAIL";

	//Delete Comment
	public static final String ACTION_COMMUNITY_DELETE_COMMENT_FAIL = PACKAGE + ".intent.ACTION_COMMUNITY_DELETE_COMMENT_FAIL";

	//Sync Data
	public static final String ACTION_COMMUNITY_SYNC_DATA = PACKAGE + ".intent.ACTION_COMMUNITY_SYNC_DATA";

	// Settings
	public static final String ACTION_SETTINGS_GET_SETTINGS = PACKAGE+".intent.ACTION_SETTINGS_GET_SETTINGS";
	public static final String ACTION_SETTINGS_GET_SETTINGS_SUCCESS = PACKAGE+".intent.ACTION_SETTINGS_GET_SETTINGS_SUCCESS";
	/**
	 * Both toggle requests end in an underscore and declare no outcome actions here.
	 */
	public static final String ACTION_SETTINGS_TOGGLE_OPTIN = PACKAGE + ".intent.ACTION_SETTINGS_TOGGLE_OPTIN_";
	public static final String ACTION_SETTINGS_TOGGLE_NOTIFICATION = PACKAGE + ".intent.ACTION_SETTINGS_ENABLE_NOTIFICATION_";	
	/**
	 * RESTORE has no trailing underscore, unlike the two toggle requests above it.
	 */
	public static final String ACTION_SETTINGS_RESTORE = PACKAGE + ".intent.ACTION_SETTINGS_RESTORE";

	// Diary
	public static final String ACTION_DIARY_HEALTHY_RECOMMENDATION = "diary_healthy_recommendation";

	// Meeting
	public static final String ACTION_MEETING_STAR = PACKAGE + ".intent.ACTION_MEETING_STAR_";
	/**
	 * STAR and UNSTAR both end in an underscore and have no outcome actions declared.
	 */
	public static final String ACTION_MEETING_UNSTAR = PACKAGE + ".intent.ACTION_MEETING_UNSTAR_";

	//Get Public Profile
	public static final String ACTION_COMMUNITY_GET_PUBLIC_PROFILE = "ACTION_COMMUNITY_GET_PUBLIC_PROFILE";
	/**
	 * The public-profile actions carry no package prefix, so each value is just a bare name and is
	 * not namespaced by PACKAGE.
	 */
	public static final String ACTION_COMMUNITY_GET_PUBLIC_PROFILE_SUCESS = "ACTION_COMMUNITY_GET_PUBLIC_PROFILE_SUCCESS";
	public static final String ACTION_COMMUNITY_GET_PUBLIC_PROFILE_FAIL = "ACTION_COMMUNITY_GET_PUBLIC_PROFILE_FAIL";

	//Update Public Profile
	public static final String ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE = "ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE";
	/**
	 * Like the GET_PUBLIC_PROFILE group, these update values have no package prefix.
	 */
	public static final String ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_SUCESS = "ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_SUCESS";
	public static final String ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_FAIL = "ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_FAIL";

	//Read Alerts
	public static final String ACTION_COMMUNITY_READ_ALERTS = PACKAGE + ".intent.ACTION_COMMUNITY_READ_ALERTS_";

	//Update Posts
	public static final String ACTION_COMMUNITY_GET_POSTS_UPDATED = PACKAGE + ".intent.ACTION_COMMUNITY_GET_POSTS_UPDATED";
	/**
	 * POST_UPDATED and GET_POSTS_UPDATED are distinct strings, so a listener for one does not
	 * receive the other.
	 */
	public static final String ACTION_COMMUNITY_POST_UPDATED = PACKAGE + ".intent.ACTION_COMMUNITY_POST_UPDATED";


	// Accomplishment
	public static final String ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY";
	/**
	 * FOOD_INGESTION_ANALYSIS declares only a SUCCESS companion, while EVOLUTION_ANALYSIS below
	 * has SUCCESS, SUCCESS_WITHOUT_FEEDBACK and FAIL.
	 */
	public static final String ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS";
	public static final String ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS_SUCCESS = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS_SUCCESS";
	public static final String ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS";
	public static final String ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS";
	/**
	 * A second success value next to the plain SUCCESS; a filter that matches only the plain
	 * SUCCESS action does not receive this distinct string.
	 */
	public static final String ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS_WITHOUT_FEEDBACK = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS_WITHOUT_FEEDBACK";
	public static final String ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_FAIL = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_FAIL";
	/**
	 * UPDATE_GALLERY is separate from DOWNLOAD_GALLERY at the top of this group and has no outcome
	 * actions declared.
	 */
	public static final String ACTION_ACCOMPLISHMENT_UPDATE_GALLERY = PACKAGE + ".intent.ACTION_ACCOMPLISHMENT_UPDATE_GALLERY";
}
