/*
 * Hosts the meal details screen. createIntent packs the origin, meal items or rows, meal type,
 * date, premium flag and saved-meal data into the intent, onCreate copies them into fields, and
 * each onResume puts a new MealDetailsFragment into the container. The activity acts as the
 * MealDetailsInteractor, so a MealDetailsPresenter reads the meal list, date, type and premium
 * flag through it and calls back with list updates, toolbar text and subscription or suggestion
 * actions. Both subscription actions build an origin from a random flow and start
 * SubscriptionFlowPresenter with a discount taken from remote config.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.Installation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Date;

public class MealDetailsActivity extends VolleyActivity
		implements MealDetailsPresenter.MealDetailsInteractor, GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks, EcommerceTrackable
{

	public static final String MEAL_DETAILS_ORIGIN = "detalhes_da_refeição";
	private static final String EXTRA_ORIGIN_TRACK = "EXTRA_ORIGIN_TRACK";
	/**
	 * These keys are private, so their values only have to match between createIntent and
	 * onCreate.
	 */
	private static final String EXTRA_MEAL_ITENS = "intent_search_activity_meal_itens";
	private static final String EXTRA_MEAL_ROWS = "intent_search_activity_meal_itens_2";
	private static final String EXTRA_MEAL_TYPE_ID = "EXTRA_MEAL_TYPE_ID";
	private static final String EXTRA_USER = "EXTRA_USER";
	private static final String EXTRA_SAVE_MEAL = "EXTRA_SAVE_MEAL";
	private static final String EXTRA_ID_MEAL = "EXTRA_ID_MEAL";
	private static final String EXTRA_NAME_MEAL = "EXTRA_NAME_MEAL";
	private static final String MEAL_DETAILS_FRAGMENT = "MEAL_DETAILS_FRAGMENT";

	private Date startWithDate;

	private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
	private RemoteConfigHelper remoteConfigHelper;
	private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
	/**
	 * Starts null and is assigned only by getPlan, which loads it from the repository on first
	 * use.
	 */
	private Plan mPlan;
	private Repository repository;
	private String mInstallationId;
	Toolbar mToolbar;
	private TextView toolbarInfoTextView;

	private String currentSelectedFragmentTag;

	MealDetailsPresenter mPresenter;

	private int mealTypeId;
	/**
	 * When non-null this list takes precedence over mealRows in getMealItemsList, and
	 * updateMealItemsList replaces it with a copy.
	 */
	private ArrayList<ItemDiary> mealItems;
	private ArrayList<DiaryDailyItemRowModel> mealRows;
	private String origin;
	private boolean isPremium;
	private EcommerceTracker mEcommerceTracker;
	private boolean saveMeal;
	private int idMeal;
	private String nameMeal;

	/**
	 * Either mealList or mealRows may be given; getMealItemsList prefers mealList. isPremium is
	 * stored under EXTRA_USER. The date goes through DSLocalBroadcastManager and must be read back
	 * with getPayloadDate.
	 */
	public static Intent createIntent(Context context, String originTrack, ArrayList<? extends ItemDiary> mealList, ArrayList<DiaryDailyItemRowModel> mealRows, int mealTypeId, Date startWithDate, boolean isPremium, boolean saveMeal, int idMeal, String nameMeal)
	{
		Intent intent = new Intent(context, MealDetailsActivity.class);
		intent.putExtra(EXTRA_ORIGIN_TRACK, originTrack);
		intent.putParcelableArrayListExtra(EXTRA_MEAL_ITENS, mealList);
		intent.putParcelableArrayListExtra(EXTRA_MEAL_ROWS, mealRows);
		intent.putExtra(EXTRA_MEAL_TYPE_ID, mealTypeId);
		intent = DSLocalBroadcastManager.newDatePayloadIntent(intent, startWithDate);
		intent.putExtra(EXTRA_USER, isPremium);
		intent.putExtra(EXTRA_SAVE_MEAL, saveMeal);
		intent.putExtra(EXTRA_ID_MEAL, idMeal);
		intent.putExtra(EXTRA_NAME_MEAL, nameMeal);
		return intent;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_meal_details;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Restart the activity with the new extras
		Bundle newExtras = intent.getExtras();
		// The fresh instance runs onCreate and reads every field from the new extras; finish then
		// closes this one, so old and new values are never mixed in one instance.
		Intent it = new Intent(this, MealDetailsActivity.class);
        it.putExtras(newExtras);
		startActivity(it);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this);
		remoteConfigHelper = Injector.provideRemoteConfigHelper();
        repository = Injector.provideRepository(this);
		mEcommerceTracker = new EcommerceTracker(this, this);

		// Receives mPlan as it is at this moment; getPlan is the only method that assigns it.
		mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(remoteConfigHelper.getRemoteConfig(), mEcommerceTracker, this, mPlan, DSApplication.getProfile().getUser());

        mInstallationId = Installation.id(this);

		Intent intent = getIntent();
		origin = intent.getStringExtra(EXTRA_ORIGIN_TRACK);
		//get mealItens from Intent
		mealItems = intent.getParcelableArrayListExtra(EXTRA_MEAL_ITENS);
		// Either list may be absent, and getMealItemsList handles both being null.
		mealRows = intent.getParcelableArrayListExtra(EXTRA_MEAL_ROWS);
		nameMeal = intent.getStringExtra(EXTRA_NAME_MEAL);
		// Missing ints default to 0 and missing booleans to false, so an intent without these
		// extras opens with meal type 0, idMeal 0, not premium and saveMeal false.
		mealTypeId = intent.getIntExtra(EXTRA_MEAL_TYPE_ID, 0);
		startWithDate = DSLocalBroadcastManager.getPayloadDate(intent);
		isPremium = intent.getBooleanExtra(EXTRA_USER, false);
		saveMeal = intent.getBooleanExtra(EXTRA_SAVE_MEAL, false);
		idMeal = intent.getIntExtra(EXTRA_ID_MEAL, 0);
		setToolbarInfo();

	}

	private void setToolbarInfo(){
		// The info view is inflated with no parent and added to the toolbar's parent, which must
		// be an AppBarLayout or the cast throws; updateToolbarText later writes into this view.
		mToolbar = findViewById(R.id.toolbar);
		toolbarInfoTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.meal_details_toolbar_info, null, false);
		((AppBarLayout)mToolbar.getParent()).addView(toolbarInfoTextView);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, not only the first, so each return to the screen hands
		// FragmentUtils a newly built fragment with the current origin and saved-meal values.
		showMealDetailsFragment();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Adds nothing of its own, so after recreation onCreate takes every field from the
		// launching intent again.
		super.onSaveInstanceState(outState);


	}

	/**
	 * Mostra o fragment de detalhes da refeição
	 */
	private void showMealDetailsFragment()
	{
		final MealDetailsFragment fragment = MealDetailsFragment.newInstance(origin, saveMeal, idMeal, nameMeal);
		currentSelectedFragmentTag = MEAL_DETAILS_FRAGMENT;

		FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.viewgroup_meal_details_container, false, MEAL_DETAILS_FRAGMENT);
	}

	@Override
	public void onBackPressed()
	{
		// Always reports RESULT_OK and closes without calling super, so the caller gets RESULT_OK
		// whenever the user leaves with back.
		setResult(RESULT_OK);
		finish();
	}


	@Override
	public void onConnected(@Nullable Bundle bundle)
	{

	}

	@Override
	public void onConnectionSuspended(int i)
	{

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{

	}

	@Override public boolean isPremium()
	{
		return isPremium;
	}

	@Override
	public Date startWithDate() {
		return startWithDate;
	}

	@Override
	public int getMealTypeId() {
		return mealTypeId;
	}

	/**
	 * Returns mealItems when set. Otherwise it builds a new list from each mealRows row's
	 * ItemDiary, which is empty when both are null. The built list is not kept, so each call makes
	 * a new one.
	 */
	@Override
	public ArrayList<ItemDiary> getMealItemsList() {

		if (mealItems != null){
			return mealItems;
		} else {
			ArrayList<ItemDiary> items = new ArrayList<>();
			if (mealRows != null){
				for (int i =0;i<mealRows.size();i++){
					items.add(mealRows.get(i).getItemDiary());
				}
			}
			return items;
		}
	}

	@Override
	public void updateMealItemsList(ArrayList<ItemDiary> items) {

		// Copies the caller's list, so later changes to it are not seen here. Once set, mealRows
		// is no longer consulted.
		mealItems = new ArrayList<>(items);
	}

	@Override
	public void updateToolbarText(ArrayList<ItemDiary> foodArrayList) {

		int numberOfItens = 0;
		int points = 0;
		if (foodArrayList != null && foodArrayList.size() > 0){
			for (ItemDiary food : foodArrayList){
				numberOfItens++;
				// Each item is rounded before summing: items worth 1.4 and 1.4 give 1 + 1 = 2,
				// where rounding the 2.8 total would give 3.
				points += Math.round(food.getPoints());
			}
		}

		// The profile is null-checked here, and a null user or a detox user gets the fiber string.
		User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
		String text;
		if (user != null && !user.isDetox()) {
			if (user.isLowCarb()) {
				text = getString(R.string.meal_details_toolbar_text_carb);
			} else {
				 // The singular text is used only for exactly one item, so zero items also take
				 // the plural.
				 text = numberOfItens == 1 ? getString(R.string.meal_details_toolbar_text) : getString(R.string.meal_details_toolbar_text_plural);
			}
		} else {
			text = getString(R.string.meal_details_toolbar_text_fiber);
		}

		// The template receives the item count, then the points; the bold "s" is appended whenever
		// points is not 1, including 0.
		toolbarInfoTextView.setText(Html.fromHtml(String.format(text, numberOfItens, points).concat(points == 1 ? "" : "<b>s</b>")));
	}

	@Override
	public void onLockClick() {

		// Both subscription handlers build the origin as MENU_SUGGESTIONS, a dash and the chosen
		// flow, so flow X gives MENU_SUGGESTIONS + "-X". They differ only in which remote config
		// value supplies the discount.
		String origin = GENERAL.MENU_SUGGESTIONS;
		String randomFlow = SubscriptionFlowHelper.getRandomflow(this, repository, mInstallationId, remoteConfigHelper.getRemoteConfig(), origin);
		origin += "-" + randomFlow;
		String discount = remoteConfigHelper.getFlowOnWebSuggestionsDrawer();

		mSubscriptionFlowPresenter.startActivity(origin, randomFlow, discount, null);
	}

	@Override
	public void onSaveSorrySubscriptionClick() {
		String origin = GENERAL.MENU_SUGGESTIONS;
		String randomFlow = SubscriptionFlowHelper.getRandomflow(this, repository, mInstallationId, remoteConfigHelper.getRemoteConfig(), origin);
		origin += "-" + randomFlow;
		String discount = remoteConfigHelper.getFlowLimiteSalvarRef();

		mSubscriptionFlowPresenter.startActivity(origin, randomFlow, discount, null);
	}

	@Override
	public void startSuggestionsFragment(int type) {

		// finish only schedules the close, so the broadcast below still goes out and carries the
		// meal type to receivers of SHOW_SUGGESTED_MENU.
		finish();


		localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.SHOW_SUGGESTED_MENU, type);
	}

	@Override
	public Plan getPlan() {
        // Loaded once from the repository and cached; if the repository returns null, the next
        // call asks it again.
        if (mPlan == null) {
            mPlan = repository.getSubscriptionPlan();
        }
		return mPlan;
	}

	@Override
	public String getTrackingScreenType() {
		return EcommerceTracker.SCREEN_TYPE_NATIVE;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override public String getScreenName() {
		return "Menu";
	}

	@Override public int getTemplateType() {
		return 1;
	}

}
