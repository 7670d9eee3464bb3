/*
 * Shows the food detail screen by combining two child fragments, an insert/edit form and a
 * nutritional table, which it places into containers of the host activity's layout. On first
 * creation it reads the food, date, edit flag and premium flag from its arguments, places the two
 * fragments, requests nutritional details from FoodService and may load a banner ad. When details
 * arrive, receiveFoodDetails passes them to the table fragment found through the fragment manager,
 * copies the favorite flag into the food and rebuilds the options menu. The menu's favorite, edit
 * and delete items depend on that food state. On recreation only the food and the two flags are
 * restored, so placement, fetch and ad setup are skipped.
 */
package com.jaldevel.android.foodaddition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.foodcreation.FoodCreationActivity;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.FoodDetails;
import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.DialogUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Date;

public class FoodDetailsWrapperFragment extends BaseFragment {

    public static final String TAG = "food_detail_wrapper_fragment";

    public static final String FOOD_OBJECT = "Food";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

    /**
     * Shared with the menu, the favorite toggle, the fetch and the remove dialog, so it must be
     * set in onCreateView before any of them runs.
     */
    private Food food;
    private Date date;
    private boolean isEditMode;
    private boolean mIsPremium;

    private FoodService mFoodService;
    private MoPubView mAdView;
    private GeneralListeners mActivityListeners;
    /**
     * Becomes true after the first details for a user item are copied into the food. It is not
     * saved in instance state, so it starts false again after recreation.
     */
    private boolean isFirstFoodDetails = false;

    /**
     * The edit flag key is a literal string that is repeated in onCreateView and
     * onSaveInstanceState, and all three places must match. The date is stored through
     * newDatePayload and read back with getPayloadDate.
     */
    public static FoodDetailsWrapperFragment newInstance(Food food, Date date, boolean isEditMode, boolean isPremium) {
        Bundle args = new Bundle();
        args.putParcelable(FOOD_OBJECT, food);
        args.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        args.putBoolean(EXTRA_IS_PREMIUM, isPremium);

        args = DSLocalBroadcastManager.newDatePayload(args, date);

        FoodDetailsWrapperFragment instance = new FoodDetailsWrapperFragment();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mFoodService = Injector.provideFoodService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement GeneralListeners, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        this.mActivityListeners = (GeneralListeners) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        final Bundle intentArgs = getArguments();

        // The date is read from the arguments on both paths because onSaveInstanceState does not
        // store it.
        date = DSLocalBroadcastManager.getPayloadDate(intentArgs);

        // Only the first creation places child fragments, fetches details and sets up the ad. A
        // restored fragment relies on the fragment manager's restored children and on the table
        // fragment's own saved details.
        if (savedInstanceState == null) {
            food = intentArgs.getParcelable(FOOD_OBJECT);
            isEditMode = intentArgs.getBoolean("EXTRA_IS_EDIT_MODE");
            mIsPremium = intentArgs.getBoolean(EXTRA_IS_PREMIUM, false);

            //**********CREATE FRAGMENTS**********//

            // fragment onde acontecerá a inserção de medida, calorias e quantidade.
            FoodDetailInsertEditFragment foodRecipeDetailIsertEditFragment = FoodDetailInsertEditFragment.newInstance(food, date, isEditMode, mIsPremium);

            // Both fragments get the same food, and only the form also receives the date, edit
            // flag and premium flag.
            FragmentUtils.replaceFragment(getFragmentManager(), foodRecipeDetailIsertEditFragment, R.id.viewgroup_item_detail_fields_container, false, "food_detail_insert_edit_fragment");

            // fragment onde acontecerá a tabela nutricional.
            FoodNutritionalTableFragment foodFragment = FoodNutritionalTableFragment.newInstance(food);
            FragmentUtils.replaceFragment(getFragmentManager(), foodFragment, R.id.viewgroup_item_detail_extras_container, false, FoodNutritionalTableFragment.TAG);
            //************************************//

            //atualiza os dados e a qtd.
            fetchFoodDetails();

            // Ads are attempted only when a profile with a user exists. The banner view lives in
            // the activity layout and can be missing, so it is null-checked below.
            if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
                mAdView = getActivity().findViewById(R.id.ad_standard_banner);

                final AdsHelper adsHelper = mActivityListeners.getAdsHelper();

                if (mAdView != null && adsHelper != null && adsHelper.shouldShow()) {
                    adsHelper.setKeywords(mAdView, getAdsUrl(), food);

                    mAdView.setAdUnitId(adsHelper.getAdUnitLeaderboardId());

                    // The banner is made visible only after a load succeeds. A failed load leaves
                    // its visibility unchanged.
                    mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            mAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {
                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {
                        }

                    });

                    mAdView.loadAd();
                }
            }
        } else {
            food = savedInstanceState.getParcelable(FOOD_OBJECT);
            isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
        }

        // Runs on every creation, including restores, so the table container shows even when no
        // new fetch is made.
        final View viewGroupItemDetailExtrasContainer = getActivity().findViewById(R.id.viewgroup_item_detail_extras_container);
        if (viewGroupItemDetailExtrasContainer != null) {
            viewGroupItemDetailExtrasContainer.setVisibility(View.VISIBLE);
        }

        // No layout of its own is inflated, because the visible content lives in the activity
        // containers filled above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getAdsUrl() {
        return getString(R.string.track_value_screen_food_detail);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_item_details_old, menu);

        // The favorite item is always shown, with its icon reset to off and then switched to on
        // when the food is a favorite. Edit appears only for user items, and delete only in edit
        // mode.
        menu.findItem(R.id.menu_item_details_favorite).setVisible(true);

        MenuItem itemFavorite = menu.findItem(R.id.menu_item_details_favorite);
        itemFavorite.setIcon(R.drawable.favorite_off);
        if (food.isFavorite()) {
            itemFavorite.setIcon(R.drawable.favorite_on);
        }

        if (food.isUserItem()) {
            menu.findItem(R.id.menu_food_details_edit).setVisible(true);
        }

        if (isEditMode) {
            menu.findItem(R.id.menu_item_details_delete).setVisible(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_details_favorite:
                // Toggling needs a positive quantity. With a quantity of 0 the icon is forced off
                // and the food's flag stays as it was. Tracking fires only when marking a
                // favorite, and in both directions the updated food is sent through volleyManager
                // behind a progress bar.
                if (food.getQuantity() > 0) {
                    if (!food.isFavorite()) {
                        food.setFavorite(true);
                        item.setIcon(R.drawable.favorite_on);
                        mTrackingManager.doFavoriteTracking(R.string.generic_type_food_track_value, food.getName(), food.isHealthyRecommendation());

                    } else {
                        food.setFavorite(false);
                        item.setIcon(R.drawable.favorite_off);
                    }

                    ActivityUtils.showProgressBar(getActivity());
                    volleyManager.doFavoriteFood(food);

                } else {
                    item.setIcon(R.drawable.favorite_off);
                }
                break;

            //cria um intent para levar o usuário para a edição do alimento.
            case R.id.menu_food_details_edit:
                final Intent intent = FoodCreationActivity.createIntent(getActivity(), food, true, mIsPremium);
                startActivity(intent);
                break;

            case R.id.menu_item_details_delete:
                showRemoveDialog();
                break;
        }

        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item);
    }



    @Override public void onResume() {
        super.onResume();

        final String screen = getString(R.string.track_value_screen_food_detail);

        // Logs a page view on every resume, not only on first display.
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the food and the two flags are saved, and the fetched details are kept by the table
        // fragment instead.
        outState.putParcelable(FOOD_OBJECT, food);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // This fragment configured the activity's banner, so it also destroys it. The view stays
        // null when ads were skipped or on a restore.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroyView();
    }

    /**
     * The positive button shows a progress bar, requests removal by food id and closes the dialog.
     * The negative button only closes it.
     */
    private MaterialDialog.Callback removeCallback = new MaterialDialog.Callback() {
        @Override
        public void onPositive(MaterialDialog materialDialog) {
            ActivityUtils.showProgressBar(getActivity());

            volleyManager.doRemoveFoodRecipe(food.getId());

            materialDialog.dismiss();
        }

        @Override
        public void onNegative(MaterialDialog materialDialog) {
            materialDialog.dismiss();
        }
    };

    public void showRemoveDialog() {
        // A null name falls back to the description as the item label in the dialog.
        DialogUtils.buildRemoveFoodRecipeDialog(getActivity(), food.getName() == null ? food.getDescription() : food.getName(), removeCallback);
    }

    /**
     * Forwards a portion factor to the table fragment. It does nothing when that fragment is
     * absent, and the table ignores it until it holds details.
     */
    public void updateNutritionalTable(float factor) {
        FoodNutritionalTableFragment foodNutritionalTableFragment = FragmentUtils.findFoodNutritionalTableFragment(getFragmentManager());

        if (foodNutritionalTableFragment != null) {
            foodNutritionalTableFragment.updateFactorAndReloadNutritionalTable(factor);
        }
    }


    /**
     * The selected measure overrides the default one. For example, a default measure id 3 with a
     * selected measure of id 7 sends 7.
     */
    public void fetchFoodDetails() {
        ActivityUtils.showProgressBar(getActivity());

        //pega a medida padrão.
        int selectedMeasure = food.getIdMeasureDefault();

        //se a medida estiver selecionada, utilizará esta.
        if (food.getMeasureSelected() != null) {
            selectedMeasure = food.getMeasureSelected().getId();
        }

        //id do alimento.
        long idItem = food.getIdItem();

        //se o  item for de usuário.
        boolean isUserItem = food.isUserItem();
        // The callback runs after the request completes, and success goes through
        // receiveFoodDetails.
        float quantity = food.getQuantity();

        //atualiza os dados nutricionais.
        mFoodService.fetchFoodDetails(idItem, selectedMeasure, isUserItem, quantity, new FoodService.FetchFoodDetailsCallback() {
            @Override
            public void onFetchDetailsSuccess(FoodDetails foodDetails) {
                receiveFoodDetails(foodDetails);
            }

            @Override
            public void onFetchDetailsFailure(Exception exception) {
                // On failure only a connection error broadcast is sent, and the progress bar shown
                // above is not dismissed here.
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
            }

        });

    }

    public void receiveFoodDetails(FoodDetails foodDetails){
        // Ignores responses that arrive after the fragment is no longer added, because getActivity
        // below would then be null.
        if (isAdded()) {
            if (food.isUserItem() && !isFirstFoodDetails) {
                // Copies the extra fields into the food once, on the first result for a user item,
                // so that later refreshes do not repeat it.
                food.setExtraInformationsToFoodCreationActivity(foodDetails);
                isFirstFoodDetails= true;
            }

            FoodNutritionalTableFragment foodNutritionalTableFragment = FragmentUtils.findFoodNutritionalTableFragment(getFragmentManager());

            if (foodNutritionalTableFragment != null) {
                // The details are stored before drawing so that later factor updates and saved
                // state can use them.
                foodNutritionalTableFragment.setFoodDetails(foodDetails);
                foodNutritionalTableFragment.reloadNutritionalTable(foodDetails);
            }

            if (getActivity() != null) {
                ActivityUtils.dismissProgressBar(getActivity());
            }

            // The server's favorite flag replaces any local toggle, and rebuilding the menu
            // updates the star icon to match.
            food.setFavorite(foodDetails.isFavorite());

            getActivity().supportInvalidateOptionsMenu();
        }
    }


    /**
     * Declares a callback that carries a quantity for refreshing nutritional table data.
     */
    public interface IFoodDetails{
        void onUpdateNutritionalTableData(float quantity);
    }
}
