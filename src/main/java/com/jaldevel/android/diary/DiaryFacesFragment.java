/*
 * Shows a day's diary summary: a progress bar of consumed against allowed points, and a swipeable
 * pager of healthy recommendations that is partly covered by an overlay with a subscribe button
 * for free users. refresh asks volleyManager for both data sets for a date. The answers come back
 * as local broadcasts, caught by the two receivers registered between onStart and onStop, which
 * store the data and redraw the bar or the pager. The stored points and list are written in
 * onSaveInstanceState and redrawn from the bundle in onCreateView. The host activity must
 * implement MainListeners, which supplies the user, plan, remote config, flow choice and
 * subscription start.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.DBHelper;
import com.jaldevel.android.model.DiaryStatsPoints;
import com.jaldevel.android.model.HealthyRecommendation;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.Cta;
import com.jaldevel.android.model.config.CtaValue;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.tracking.EcommerceTracker;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.EcommerceTrackingBundle;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.view.task.HandleRatingForAccomplishmentAsyncTask;
import com.jaldevel.android.widget.adapter.HealthyRecommendationPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

public class DiaryFacesFragment extends BaseFragment implements DiaryOrderFragment {

	public static final String TAG = "diary_daily_stats_fragment";

	/**
	 * Bundle keys for the two values that survive recreation: written in onSaveInstanceState and
	 * read back in onCreateView.
	 */
	private static final String STATE_DIARY_STATS_POINTS = "state_diary_stats_points";
	private static final String STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST = "state_diary_healthy_recommendations_list";

	/**
	 * Filled by ButterKnife.bind in onCreateView and null before that call.
	 */
	@Bind(R.id.progress_bar_diary_daily_stats) ProgressBar mDailyPointsProgressBar;
	@Bind(R.id.ttv_title_diary_daily_stats) TextView mPointsTitleText;
	@Bind(R.id.icon_points_info_image) ImageView mPointsInfoImage;
	@Bind(R.id.frame_diary_daily_stats_healthy_recommendation_container) FrameLayout frameDiaryDailyStatsHealthyRecommendationContainer;
	@Bind(R.id.viewpager_diary_daily_stats_recommendations) ViewPager viewPagerDiaryDailyStatsRecommendations;
	@Bind(R.id.circle_page_indicator_diary_daily_stats_recommendations) CircleIndicator indicator;
	@Bind(R.id.rll_transparent_blocking_layer_diary_recommendation) FrameLayout mFlTransparencyLayer;
	@Bind(R.id.rll_blocking_layer_diary_recommendation) RelativeLayout mRlTextLayer;
	@Bind(R.id.btn_subscribe_diary_recommendation) Button mSubscribeButtonDiaryRecommendation;
	@Bind(R.id.ttv_used_points_daily_stats) TextView mTtvUsedPoints;

	/**
	 * Created only in toogleLockStateByUserProfile, when the user is null or free, so it stays
	 * null for other users; onStart checks it before logging.
	 */
	private EcommerceTracker mEcommerceTracker;
	/**
	 * Created on first need in handleRatingByHealthyRecommendation and then reused.
	 */
	private DBHelper mdbHelper;

	private String mAnalyticsListName;
	private String mFlow;
	private String mFlowOnWeb;
	/**
	 * Set when a recommendation first reaches its maximum, so the rating task starts at most once
	 * per fragment instance; the flag is not saved in the bundle.
	 */
	private boolean mFirstFaceReached;

	private String mAppVersion;

	/**
	 * The attached Context, cast in onAttach; a host that does not implement MainListeners fails
	 * there with a ClassCastException.
	 */
	private MainListeners mMainListeners;

	private View thisLayout;


	/**
	 * {@link DiaryStatsPoints} representa classe relacionada ao resumo diário.
     */
	public DiaryStatsPoints diaryStatsPoints;
	private List<HealthyRecommendation> healthyRecommendationList;

	/**
	 * Keeps the latest points so onSaveInstanceState can store them, then redraws the bar; it only
	 * receives while registered, from onStart to onStop.
	 */
	private BroadcastReceiver diaryPointsReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DiaryStatsPoints>() {
		@Override
		public void execute(Context context, DiaryStatsPoints diaryStatsPoints) {
			DiaryFacesFragment.this.diaryStatsPoints = diaryStatsPoints;
			loadBarPoints(diaryStatsPoints);
		}
	});

	/**
	 * For each list broadcast, the pager is redrawn before the rating check runs on the same list.
	 */
	private BroadcastReceiver healthyRecommendationReceiver = ListBroadcastReceiver.newListBroadcastReceiver(new ListCommand<HealthyRecommendation>() {
		@Override
		public void execute(Context context, List<HealthyRecommendation> healthyRecommendationList) {

			/*Salva a lista de recomendação do objeto para usar no restore do fragment*/
			DiaryFacesFragment.this.healthyRecommendationList = healthyRecommendationList;
			loadRecommendations(healthyRecommendationList);
			handleRatingByHealthyRecommendation(healthyRecommendationList);
		}
	});

	/**
	 * Walks the list until the first item whose quantity is at or above its maximum, e.g. quantity
	 * 5 with maximum 5. It then sets the flag, builds the DBHelper if needed and starts the rating
	 * task once, returning so that later items are not checked. An empty list, or one where no
	 * item reaches its maximum, leaves the flag false.
	 */
	private void handleRatingByHealthyRecommendation(List<HealthyRecommendation> healthyRecommendationList) {
		if (!mFirstFaceReached){
			for (int count = 0; count < healthyRecommendationList.size(); count++){
				HealthyRecommendation healthyRecommendation = healthyRecommendationList.get(count);

				if (healthyRecommendation.getQuantity() >= healthyRecommendation.getMaxQuantity()) {
					mFirstFaceReached = true;
					if (mdbHelper == null){
						mdbHelper = new DBHelper(getActivity());
					}

					new HandleRatingForAccomplishmentAsyncTask(getActivity(), mdbHelper, mAppVersion).execute();
					return;
				}
			}
		}
	}

	public static DiaryFacesFragment newInstance(){
		DiaryFacesFragment fragment = new DiaryFacesFragment();
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host as the listener used by every later lifecycle step and by the click
		// handlers.
		mMainListeners = (MainListeners) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// These three values feed startSubscriptionFlow and the Firebase events. The list name
		// becomes the diary recommendations constant plus "-", the chosen flow and "-frutas"; e.g.
		// a flow f gives constant + "-f-frutas".
		mFlowOnWeb = getString(R.string.subscription_diary_faces_flow_name);
		mFlow = mMainListeners.selectRandomFlow(mAnalyticsListName);
		mAnalyticsListName = EcommerceTracker.LIST_NAME_DIARY_HEALTHY_RECOMMENDATIONS;
		mAnalyticsListName += "-" + mFlow + "-frutas";
		thisLayout = inflater.inflate(R.layout.fragment_diary_faces, container, false);
		// Must come before any use of the bound view fields below.
		ButterKnife.bind(this, thisLayout);

		mAppVersion = DeviceUtils.getAppVersion(getActivity());

		assignStaticEventListeners();

		// A fresh adapter is set before any data arrives, so loadRecommendations can later cast
		// getAdapter() to this type.
		HealthyRecommendationPagerAdapter healthyRecommendationPagerAdapter = new HealthyRecommendationPagerAdapter();
		viewPagerDiaryDailyStatsRecommendations.setAdapter(healthyRecommendationPagerAdapter);

		/*Ação para restore*/
		if (savedInstanceState != null) {
			// A saved list is redrawn only when it is non-empty; saved points are redrawn whenever
			// present.
			healthyRecommendationList = savedInstanceState.getParcelableArrayList(STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST);
			if (healthyRecommendationList != null && healthyRecommendationList.size() > 0) {
				loadRecommendations(healthyRecommendationList);
			}

			diaryStatsPoints = savedInstanceState.getParcelable(STATE_DIARY_STATS_POINTS);
			if (diaryStatsPoints != null) {
				loadBarPoints(diaryStatsPoints);
			}

		}
		// Runs on each view creation, after binding, so the overlay and button match the current
		// user.
		toogleLockStateByUserProfile();
		return thisLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each registration here is paired with an unregister in onStop, so updates reach the
		// views only while the fragment is started.
		localBroadcastManager.registerLocalBroadcastReceiver(diaryPointsReceiver, DSLocalBroadcastManager.Action.DIARY_POINTS);
		localBroadcastManager.registerLocalBroadcastReceiver(healthyRecommendationReceiver, DSLocalBroadcastManager.Action.DIARY_HEALTHY_RECOMMENDATION);
		// For free users only, logs an impression when a tracker exists and a Firebase "seen"
		// event with the button text, which toogleLockStateByUserProfile already set during
		// onCreateView.
		if (mMainListeners.getProfileUser().isFree()) {
			if (mEcommerceTracker != null){
				mEcommerceTracker.logImpression(mAnalyticsListName);
			}
			FirebaseTracker.logFacesButtonSeen(getActivity(), mFlow, "carinhas", mMainListeners.getProfileUser().isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
		}
	}

	@Override
	public void onStop() {
		// Both receivers are removed before the superclass stops the fragment.
		localBroadcastManager.unregisterLocalBroadcastReceiver(diaryPointsReceiver);
		localBroadcastManager.unregisterLocalBroadcastReceiver(healthyRecommendationReceiver);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(STATE_DIARY_STATS_POINTS, diaryStatsPoints);
		// The list must be an ArrayList for this cast to succeed; a null list is written as null.
		outState.putParcelableArrayList(STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST, (ArrayList<? extends Parcelable>) healthyRecommendationList);

		super.onSaveInstanceState(outState);

	}

	@Override
	public void refresh(Date date) {

		// Shows the activity's progress bar and fires both requests; their results arrive later
		// through the two receivers.
		ActivityUtils.showProgressBar(getActivity());

		volleyManager.doDiaryPoints(date);
		volleyManager.doDiaryHealthyRecommendation(date);
	}

	/**
	 * One listener serves the icon, title and bar; it opens the points dialog only once points
	 * have loaded and the activity is not finishing.
	 */
	private void assignStaticEventListeners() {

		View.OnClickListener pointsInfoClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (diaryStatsPoints != null && !getActivity().isFinishing()) {
					FragmentUtils.showPointsInfoDialogFragment(getFragmentManager(), diaryStatsPoints);
				}
			}
		};

		mPointsInfoImage.setOnClickListener(pointsInfoClickListener);
		mPointsTitleText.setOnClickListener(pointsInfoClickListener);
		mDailyPointsProgressBar.setOnClickListener(pointsInfoClickListener);
	}

	/**
	 * Replaces the adapter's data, passing the premium flag and true, then notifies so the pages
	 * rebuild, and reattaches the indicator so its dots follow the new page count.
	 */
	public void loadRecommendations(List<HealthyRecommendation> recommendations){

		((HealthyRecommendationPagerAdapter) viewPagerDiaryDailyStatsRecommendations.getAdapter()).setRecommendations(recommendations,
				mMainListeners.getProfileUser().isPremium(), true);
		viewPagerDiaryDailyStatsRecommendations.getAdapter().notifyDataSetChanged();

		indicator.setViewPager(viewPagerDiaryDailyStatsRecommendations);
	}

	public void refreshFacesState(){
		// Redraws the existing pages without replacing their data.
		viewPagerDiaryDailyStatsRecommendations.getAdapter().notifyDataSetChanged();
	}

	public void toogleLockStateByUserProfile(){
		// A null user is handled like a free user. Other users get both overlay layers hidden;
		// otherwise a tracker is built from the plan, the overlay is shown, and the button gets
		// its text and click handler.
		User user = mMainListeners.getProfileUser();
		if (user != null && !user.isFree()){
			mFlTransparencyLayer.setVisibility(View.GONE);
			mRlTextLayer.setVisibility(View.GONE);
		} else {
			Plan plan = getPlan();

			EcommerceTrackingBundle ecommerceTrackable =
					new EcommerceTrackingBundle(plan, EcommerceTracker.SCREEN_TYPE_NATIVE, "Diario", 1);

			mEcommerceTracker = new EcommerceTracker(ecommerceTrackable);

			setBlockingLayer();
			CtaValue ctaValue = findCta();

			if (ctaValue != null){

				// Appended to the name already stored, e.g. name n and key k give "n-k".
				mAnalyticsListName += "-"+ ctaValue.getKey();

				// Both branches attach the same click behaviour; they differ only in the button
				// text and the list-name suffix.
				mSubscribeButtonDiaryRecommendation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FirebaseTracker.logFacesButtonClicked(getActivity(), mFlow, "carinhas", mMainListeners.getProfileUser().isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
						mMainListeners.startSubscriptionFlow(mAnalyticsListName, mFlow, mFlowOnWeb);
					}
				});
				mSubscribeButtonDiaryRecommendation.setText(ctaValue.getValue());

			} else {
				mSubscribeButtonDiaryRecommendation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FirebaseTracker.logFacesButtonClicked(getActivity(), mFlow, "carinhas", mMainListeners.getProfileUser().isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
						mMainListeners.startSubscriptionFlow(mAnalyticsListName, mFlow, mFlowOnWeb);
					}
				});
				mSubscribeButtonDiaryRecommendation.setText(R.string.diary_recommendation_subscribe_cta);

			}
		}
	}

	private void setBlockingLayer() {

		// Both casts require the two layers to sit directly inside a PercentFrameLayout.
		PercentFrameLayout.LayoutParams tlParams = (PercentFrameLayout.LayoutParams)
				mFlTransparencyLayer.getLayoutParams();

		PercentFrameLayout.LayoutParams rlParams = (PercentFrameLayout.LayoutParams)
				mRlTextLayer.getLayoutParams();

		// A width of 0 lets the 70% value size each layer, and END gravity pins it to the end
		// side, leaving the start 30% of the pager uncovered.
		tlParams.width = 0;
		tlParams.getPercentLayoutInfo().widthPercent = 0.7f;
		tlParams.gravity = Gravity.END;

		rlParams.width = 0;
		rlParams.getPercentLayoutInfo().widthPercent = 0.7f;
		rlParams.gravity = Gravity.END;

		mFlTransparencyLayer.setVisibility(View.VISIBLE);
		mRlTextLayer.setVisibility(View.VISIBLE);
	}

	public Plan getPlan(){
		Plan subscriptionPlan = null;
		// Returns whatever plan the host holds, which may be null.
		subscriptionPlan = mMainListeners.getPlan();
		return subscriptionPlan;
	}

	/**
	 * Tenta encontrar o cta da recomendação do diário.
	 */
	private CtaValue findCta() {

		// Returns null when there is no config, no CTA array, no entry keyed "diario-recomendacao"
		// (case ignored), or no values in that entry. A single value is returned directly; with n
		// values one is picked uniformly, e.g. three values give index 0, 1 or 2.
		CtaValue value = null;

		RemoteConfig config = mMainListeners.getConfig();

		if (config != null) {

			Cta[] ctaCollections = config.getCtas();

			if (ctaCollections != null && ctaCollections.length > 0) {

				CtaValue[] ctaValues = null;

				for (int i = 0; i < ctaCollections.length; i++) {
					Cta cta = ctaCollections[i];

					// The first entry with a matching key is used, even if later entries also
					// match.
					if (cta.getKey().equalsIgnoreCase("diario-recomendacao")) {
						ctaValues = cta.getValues();
						break;
					}
				}

				if (ctaValues != null && ctaValues.length > 0) {

					if (ctaValues.length == 1) {
						value = ctaValues[0];
					} else {
						Random random = new Random();
						int randInt = random.nextInt(ctaValues.length);
						value = ctaValues[randInt];
					}

				}

			}
		}
		return value;
	}

	private void loadBarPoints(DiaryStatsPoints diaryStatsPoints){
		// Max is set before progress so the progress is clamped against the new max, not the old
		// one. When consumed exceeds allowed, e.g. 30 against 25, the bar stays full and switches
		// to the exploded drawable, while the text shows both numbers.
		int consumablePoints = diaryStatsPoints.getCanConsume();
		int consumedPoint = diaryStatsPoints.getConsumedPoints();
		mDailyPointsProgressBar.setMax(consumablePoints);
		mDailyPointsProgressBar.setProgress(consumedPoint);

		// Resources and strings are only read while the fragment is attached, since getResources
		// and getString need its host.
		if (isAdded()) {

			if (consumedPoint > consumablePoints) {
				Drawable drawable = getResources().getDrawable(R.drawable.daily_stats_progress_bar_horizontal_exploded);
				mDailyPointsProgressBar.setProgressDrawable(drawable);

			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.daily_stats_progress_bar_horizontal);
				mDailyPointsProgressBar.setProgressDrawable(drawable);
			}

			String usedPointsString = String.format(getString(R.string.format_used_points_diary_daily_stats), String.valueOf(consumedPoint), String.valueOf(consumablePoints));

			mTtvUsedPoints.setText(usedPointsString);
		}
	}

}
