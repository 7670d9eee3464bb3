/*
 * Static helpers that activities and fragments call to find the toolbar, fade the two shared
 * progress bars in and out, read the theme's primary color and build or start intents for the
 * app's screens. Most home-screen entry points funnel into the seven-argument
 * getHomeActivityIntent, which packs every option into extras for MainActivity. The item-detail
 * helper picks an ItemDetailActivity factory by the item's type string. The crop helpers start the
 * image cropper with one fixed square configuration, from either an activity or a fragment.
 */
package com.jaldevel.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.content.AboutAppActivity;
import com.jaldevel.android.content.CountOnUsActivity;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.ItemDetailActivity;
import com.jaldevel.android.diary.MealDetailsActivity;
import com.jaldevel.android.evolution.EvolutionDetailActivity;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.login.LoginWrapperActivity;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.subscription.SignupFeedbackActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

public class ActivityUtils {

	/**
	 * Returns null when the activity is null, or when its layout has no view with the toolbar id.
	 */
	@Nullable
	public static Toolbar getToolbar(Activity activity) {
		if (activity != null)
			return (Toolbar) activity.findViewById(R.id.toolbar);
		
		return null;
	}
	
	public static void attachProgressBar(Context context, ViewGroup parent) {
		// Inflates with attachToRoot set to true, so the progress bar layout is added straight
		// into the parent and nothing is returned to the caller.
		LayoutInflater.from(context).inflate(R.layout.view_progressbar_smooth, parent, true);
	}

	public static void showProgressBar(Activity activity) {
		if (activity != null) {
			ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.smooth_progress_bar);
			// Fades in only from GONE or INVISIBLE, so repeated calls while the bar is showing do
			// not restart the animation.
			if (progressBar != null && 
					(progressBar.getVisibility() == View.GONE || progressBar.getVisibility() == View.INVISIBLE)) {
				progressBar.setAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				progressBar.setVisibility(View.VISIBLE);		
			}
		}
	}

	public static void dismissProgressBar(Activity activity) {
		if (activity != null) {
			ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.smooth_progress_bar);
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				// INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not
				// shift neighbouring views.
				progressBar.setVisibility(View.INVISIBLE);	
			}
		}
	}
	
	public static void showCircularProgressBar(Activity activity) {
		if (activity != null) {
			// Same show rules as showProgressBar, applied to the circular bar's id instead.
			ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.smooth_progress_bar_circular);
			if (progressBar != null && 
					(progressBar.getVisibility() == View.GONE || progressBar.getVisibility() == View.INVISIBLE)) {
				progressBar.setAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				progressBar.setVisibility(View.VISIBLE);		
			}
		}
	}

	public static void dismissCircularProgressBar(Activity activity) {
		if (activity != null) {
			ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.smooth_progress_bar_circular);
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				progressBar.setVisibility(View.INVISIBLE);	
			}
		}
	}
	
	/**
	 * Starts the activity through the fragment, which lets the host activity route the result back
	 * to that fragment.
	 */
	@SuppressWarnings("JavaReflectionMemberAccess")
	public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
		// The mask rejects any code using the upper 16 bits: 65535 passes, while 65536 (0x10000)
		// throws before anything is started.
		if((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		
		fragment.startActivityForResult(intent, requestCode, options);
	}
	

	public static void createTransitionAnimationByVersion(Activity activity) {
		// overridePendingTransition only takes effect when called right after startActivity or
		// finish, so callers must invoke this at that point.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}  
	
	public static void pauseTransitionAnimationByVersion(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			activity.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	public static int getPrimaryColorTheme(Activity activity){
		TypedValue typedValue = new TypedValue();

		Resources.Theme theme = activity.getTheme();
		// resolveRefs is true, so data holds the final color value rather than a resource
		// reference; if the attribute is missing, data keeps its initial value of 0.
		theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
		return typedValue.data;
	}

	//NAVIGATION
	public static void startLoginWrapperActivity(Context context){
		Intent intent = new Intent(context, LoginWrapperActivity.class);
		context.startActivity(intent);
	}
	
	public static void startHomeActivity(Context context, boolean forceShowUpdateWeighingAlert) {
		// Passing -1 for menuToOpen means no menu extra is added to the intent.
		startHomeActivity(context, null, null, forceShowUpdateWeighingAlert, -1);
	}

	public static void startHomeActivityWithReloadUser(Context context, boolean force) {
		Intent intent = getHomeActivityIntent(context, force);
		context.startActivity(intent);
	}

	public static void startHomeActivity(Context context) {
		startHomeActivity(context, false);
	}

	public static void startHomeActivity(Context context, Date lastDate) {
		Intent intent = getHomeActivityIntent(context, lastDate, null, false, -1, false, null);
		context.startActivity(intent);
	}

	public static void startHomeActivity(Context context, int menuToOpen) {
		Intent intent = getHomeActivityIntent(context, null, null, false, menuToOpen, false, null);
		context.startActivity(intent);
	}

	public static void startHomeActivity(Context context, Date lastDate, ItemDiary itemDiary) {
		Intent intent = getHomeActivityIntent(context, lastDate, itemDiary, false, -1, false, null);
		context.startActivity(intent);
	}

	public static void startHomeActivity(Context context, Date lastDate, ItemDiary itemDiary, boolean forceShowUpdateWeighingAlert, int menuToOpen) {
		Intent intent = getHomeActivityIntent(context, lastDate, itemDiary, forceShowUpdateWeighingAlert, menuToOpen, false, null);
		context.startActivity(intent);
	}

	public static Intent getHomeActivityIntent(Context context, boolean forceReloadUserData){
		// These short overloads pass 0, not -1, for menuToOpen, so their intents do carry a menu
		// value of 0.
		return getHomeActivityIntent(context,null, null, false, 0, forceReloadUserData, null);
	}

	public static Intent getHomeActivityIntent(Context context, int menuToOpen){
		return getHomeActivityIntent(context,null, null, false, menuToOpen, false, null);
	}
	public static Intent getHomeActivityIntent(Context context, Class<? extends  Activity>  targetActivityClazz){
		return getHomeActivityIntent(context,null, null, false, 0, false, targetActivityClazz);
	}
	
	public static Intent getHomeActivityIntent(Context context, Date lastDate, ItemDiary itemDiary, boolean forceShowUpdateWeighingAlert, int menuToOpen, boolean forceReloadUserData, Class<? extends  Activity>  openTargetActivity){
		Intent intent = new Intent(context, MainActivity.class);
		// Both payload helpers return the intent they fill, so their result is reassigned before
		// more extras are added.
		intent = DSLocalBroadcastManager.newPayloadIntent(intent, itemDiary);
		intent = DSLocalBroadcastManager.newDatePayloadIntent(intent, lastDate);
		intent.putExtra("key_force_show_update_weighing_alert", forceShowUpdateWeighingAlert);
		intent.putExtra("key_force_reload_user_data", forceReloadUserData);
		// Only the class name travels in the extra; with no target class the key is still written,
		// with a null value.
		intent.putExtra("key_open_activity", openTargetActivity != null ? openTargetActivity.getName() : null);
		// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
		// finished, and it receives this intent instead of a new instance being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A negative menuToOpen leaves the key out entirely, so the receiver can tell "no menu
		// requested" apart from menu 0.
		if(menuToOpen >= 0 ) intent.putExtra("key_menu_to_open", menuToOpen);
		return intent;
	}
	
	public static Intent getSignupFeedbackActivityIntent(Context context, int status, boolean isFreeBlock, String planCd, Plan plan) {
		return SignupFeedbackActivity.Companion.newIntent(context, status, isFreeBlock, planCd, plan);
	}
	
	public static void startGenericWebViewActivity(Context context, String url) {
		startGenericWebViewActivity(context, url, true);
	}
	
	public static void startGenericWebViewActivity(Context context, String url, boolean showToolbar) {
		Intent intent = GenericWebViewActivity.createIntent(context, url, showToolbar);
		context.startActivity(intent);
	}

	public static void startGenericWebViewActivity(Context context, String url, String appBarTitle) {
		Intent intent = GenericWebViewActivity.createIntent(context, url, appBarTitle);
		context.startActivity(intent);
	}
	
	public static void startSignupFeedbackActivity(Context context, int status, boolean isFreeBlock, String planCd, Plan plan) {
		Intent intent = getSignupFeedbackActivityIntent(context, status, isFreeBlock, planCd, plan);
		context.startActivity(intent);
	}

	//Item Detail

	public static Intent createIntentItemDetailActivity(Context context, Date date, ItemDiary item, boolean canEdit, String title, MealType mealType,
																											boolean fromSearch, boolean isExtra) {

		// The type string must match the item's runtime class, or the casts below throw
		// ClassCastException; a null or unknown type falls through to the Exercise branch.
		String type = item.getType();

		if("rec".equals(type)) {
			Recipe recipe = (Recipe) item;
			return ItemDetailActivity.createIntent(context, recipe, date, canEdit, title, mealType, fromSearch);

		} else if("ali".equals(type)) {
			Food food = (Food) item;
			// Only the Food factory receives isExtra; the other branches ignore it.
			return ItemDetailActivity.createIntent(context, food, date, canEdit, title, mealType, fromSearch, isExtra);

		} else {
			Exercise Exercise = (Exercise)item;
			// Exercises ignore the caller's mealType and always pass the meal type with id 0.
			return ItemDetailActivity.createIntent(context, Exercise, date, canEdit, title, MealTypeEnum.getMealTypeById(0), fromSearch);
		}
	}
	
	public static Intent createIntentMealMoreDetailsActivity(Context context, String originTrack, ArrayList<? extends  ItemDiary> foods, ArrayList<DiaryDailyItemRowModel> rows, int mealTypeId, Date startDate, boolean isPremium, boolean saveMeal, int idMeal, String nameMeal) {
		return MealDetailsActivity.createIntent(context, originTrack, foods, rows, mealTypeId , startDate, isPremium, saveMeal,  idMeal, nameMeal);
	}

	//OTHERS
	public static void startCountOnUsActivity(Context context) {
		Intent intent = new Intent(context, CountOnUsActivity.class);
		context.startActivity(intent);
	}
	
	public static void startEvolutionActivity(Context context) {
		Intent intent = new Intent(context, EvolutionDetailActivity.class);
		context.startActivity(intent);
	}
	
	public static void startAboutAppActivity(Context context) {
		Intent intent = new Intent(context, AboutAppActivity.class);
		context.startActivity(intent);
	}
	
	public static void startStoreActivity(Context context, String packageName) {
		try {
			// Tries the store app's market: scheme first, with a referrer parameter already
			// URL-encoded.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dapp-GENERAL"));
			context.startActivity(intent);
			
		} catch (android.content.ActivityNotFoundException anfe) {
			// Without an app for market: links, the same details page opens over https; an
			// ActivityNotFoundException thrown here escapes, because the sibling catch below does
			// not cover this block.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Dapp-GENERAL"));
			context.startActivity(intent);
		} catch (Exception e) {
			// Any other failure from the first attempt is logged and swallowed.
			Logger.logException(e);
		}
		
	}

	public static void startCropImage(Activity activity) {
		// The cropper opens with guidelines on, a rectangular 1:1 window with no initial padding
		// and a requested 500 by 500 output; its result comes back to the activity's
		// onActivityResult.
		CropImage.activity()
				.setGuidelines(CropImageView.Guidelines.ON)
				.setCropShape(CropImageView.CropShape.RECTANGLE)
				.setInitialCropWindowPaddingRatio(0)
				.setBorderLineColor(activity.getResources().getColor(R.color.blue_dark))
				.setGuidelinesColor(activity.getResources().getColor(R.color.blue_clear))
				.setAspectRatio(1, 1)
				.setRequestedSize(500, 500)
				.setCropMenuCropButtonIcon(R.drawable.fab_icon_check)
				.start(activity);
	}

	public static void startCropImage(Context context, Fragment fragment) {
		// Same configuration as the activity variant, but started through the fragment so the crop
		// result comes back to the fragment.
		CropImage.activity()
				.setGuidelines(CropImageView.Guidelines.ON)
				.setCropShape(CropImageView.CropShape.RECTANGLE)
				.setInitialCropWindowPaddingRatio(0)
				.setBorderLineColor(context.getResources().getColor(R.color.blue_dark))
				.setGuidelinesColor(context.getResources().getColor(R.color.blue_clear))
				.setAspectRatio(1, 1)
				.setRequestedSize(500, 500)
				.setCropMenuCropButtonIcon(R.drawable.fab_icon_check)
				.start(context, fragment);
	}
}
