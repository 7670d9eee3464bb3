/*
 * Builds the food detail screen from child fragments and feeds them data loaded for one food. On
 * first creation, onCreateView places the insert/edit, optional training, substitutions and
 * nutritional table fragments into activity containers. It then asks FoodService for the food's
 * details and, for paying users, its substitutions. The async callbacks route results to
 * receiveFoodDetails and receiveFoodSubstitutions, which find the children again through
 * FragmentUtils and hand them the data. The fields food, isEditMode and mIsPremium come from the
 * arguments the first time and from saved state afterwards, and the options menu reads them. The
 * menu's favorite, dislike, delete and edit actions then act on the same food.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.FoodSubstitution;
import com.jaldevel.android.data.GenericCallback;
import com.jaldevel.android.data.SearchItem;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AppUtils;
import com.jaldevel.android.util.FragmentUtils;

import java.util.Date;
import java.util.List;

/**
 * Implements FoodTrainingListener so pre- and post-workout toggles from the training fragment can
 * be forwarded to the insert/edit fragment.
 */
public class FoodDetailsWrapperFragment extends BaseFragment implements FoodTrainingFragment.FoodTrainingListener {

    /**
     * This key is used both in the arguments from newInstance and in the saved-state bundle, so
     * one lookup works for either source.
     */
    public static final String FOOD_OBJECT = "Food";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

    private Food food;
    private Date date;
    private boolean isEditMode;
    private GeneralListeners mActivityListeners;
    private boolean mIsPremium;
    /**
     * Set after the first details response for a user-created food, so extra information is copied
     * into food only once per fragment instance.
     */
    private boolean isFirstFoodDetails = false;
    private List<FoodSubstitution> foodSubstitutionslist;
    private List<SearchItem> foodSubstitutionSearchList;

    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    public static final String TAG = "food_detail_wrapper_fragment";

    private FoodService mFoodService;

    /**
     * A confirmed removal shows the progress bar and asks volleyManager to delete by the food id.
     * Both buttons dismiss the dialog.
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

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FoodDetailsWrapperFragment.
     */
    public static FoodDetailsWrapperFragment newInstance(Food food, Date date, boolean isEditMode, boolean isPremium) {
        // The literal "EXTRA_IS_EDIT_MODE" key must match the one read in onCreateView and written
        // in onSaveInstanceState.
        final Bundle localExtras = new Bundle();

        localExtras.putParcelable(FOOD_OBJECT, food);
        localExtras.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        localExtras.putBoolean(EXTRA_IS_PREMIUM, isPremium);

        // The date travels as a DSLocalBroadcastManager payload and is read back with
        // getPayloadDate, not with a plain Bundle key.
        Bundle bundleWithDate = DSLocalBroadcastManager.newDatePayload(localExtras, date);

        FoodDetailsWrapperFragment detailFragment = new FoodDetailsWrapperFragment();
        detailFragment.setArguments(bundleWithDate);
        return detailFragment;
    }

    /**
     * Method to set the communication between the containers activity and the fragment.
     *
     * @param activity
     */
    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        // The host activity must implement GeneralListeners, otherwise this cast throws
        // ClassCastException during attach.
        mActivityListeners = (GeneralListeners) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are obtained here, before onCreateView, which calls fetchFoodDetails and may
        // call fetchFoodSubstitutions through mFoodService.
        mFoodService = Injector.provideFoodService();
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final Bundle localExtras = getArguments();
        // The date is always taken from the arguments, because onSaveInstanceState does not store
        // it.
        date = DSLocalBroadcastManager.getPayloadDate(localExtras);


        // Children are added and data fetched only on first creation. On recreation only the three
        // state fields are restored, and no fetch is repeated.
        if (savedInstanceState == null) {
            food = localExtras.getParcelable(FOOD_OBJECT);
            isEditMode = localExtras.getBoolean("EXTRA_IS_EDIT_MODE");
            mIsPremium = localExtras.getBoolean(EXTRA_IS_PREMIUM, false);


            FoodDetailInsertEditFragment detailInsertEditFragment =
                    FoodDetailInsertEditFragment.newInstance(
                            food,
                            date,
                            isEditMode,
                            mIsPremium
                    );

            // Children are added through the parent's fragment manager into activity-level
            // containers, so later lookups in FragmentUtils must use getFragmentManager() too.
            FragmentUtils.replaceFragment(getFragmentManager(), detailInsertEditFragment,
                    R.id.viewgroup_item_detail_fields_container, false,
                    "food_detail_insert_edit_fragment");

            // The training panel exists only when AppUtils.isSmartNutri() is true, and its
            // container is shown only if the activity layout has it.
            if (AppUtils.isSmartNutri()) {

                FoodTrainingFragment foodTrainingFragment = FoodTrainingFragment.newInstance(food);

                FragmentUtils.replaceFragment(getFragmentManager(), foodTrainingFragment,
                        R.id.viewgroup_item_detail_training_container, false,
                        "food_training_fragment");

                View foodTrainingContainer = getActivity().findViewById(R.id.viewgroup_item_detail_training_container);
                if(foodTrainingContainer != null) {
                    foodTrainingContainer.setVisibility(View.VISIBLE);

                }

            }

            FoodSubstitutionsFragment foodSubstitutionsFragment =
                    FoodSubstitutionsFragment.newInstance(
                            food
                    );

            FragmentUtils.replaceFragment(getFragmentManager(), foodSubstitutionsFragment,
                    R.id.viewgroup_item_detail_substitutions_container, false,
                    "food_substitutions_fragment");

            FoodNutritionalTableFragment detailExtrasFragment =
                    FoodNutritionalTableFragment.newInstance(
                            food
                    );

            FragmentUtils.replaceFragment(getFragmentManager(), detailExtrasFragment,
                    R.id.viewgroup_item_detail_extras_container, false,
                    FoodNutritionalTableFragment.TAG);

            // Shows the progress bar. On success it is dismissed in receiveFoodDetails.
            fetchFoodDetails();

            // Substitutions are requested only when a profile and a user exist and the user is not
            // free; a missing profile or user skips the request.
            if(DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null && !DSApplication.getProfile().getUser().isFree())
                fetchFoodSubstitutions();

        } else {
            food = savedInstanceState.getParcelable(FOOD_OBJECT);
            isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
        }


        // The extras container is made visible on every creation, including after restore, if the
        // activity layout has it.
        View containerFood = getActivity().findViewById(R.id.viewgroup_item_detail_extras_container);

        if(containerFood != null){
            containerFood.setVisibility(View.VISIBLE);
        }
        // The fragment's own view comes from the base class. The visible content lives in the
        // activity containers filled above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The favorite icon starts off and is switched on when food is favorite. Edit shows only
        // for user items, delete only in edit mode. receiveFoodDetails invalidates the menu so
        // this reruns with the server's favorite flag.
        inflater.inflate(R.menu.menu_item_details_old, menu);
        menu.findItem(R.id.menu_item_details_favorite).setVisible(true);
        MenuItem favoriteMenuItem = menu.findItem(R.id.menu_item_details_favorite);
        favoriteMenuItem.setIcon(R.drawable.favorite_off);

        if (food.isFavorite()) {
            favoriteMenuItem.setIcon(R.drawable.favorite_on);
        }

        if (food.isUserItem()) {
            menu.findItem(R.id.menu_food_details_edit).setVisible(true);
        }

        if (isEditMode) {
            menu.findItem(R.id.menu_item_details_delete).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The checked state means the food is currently disliked: a checked item calls
            // likeFood and unchecks, otherwise dislikeFood is called and the item is checked. The
            // callbacks are empty, so the icon changes whatever the server answers. The break
            // inside the if keeps the like path from running the dislike code.
            case R.id.menu_dislike_item_details:

              if(item.isChecked()){
                  mFoodService.likeFood(food.getIdItem(), new GenericCallback() {
                      @Override
                      public void onComplete() {

                      }

                      @Override
                      public void onFail() {

                      }
                  });
                  Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("detalhe_alimento",
                          "marcar_alimento",
                          "desmarcar_nao_gosto");

                  item.setChecked(false);
                  item.setIcon(R.drawable.acao_toolbarazul_naogosto_off_icon);
                  firebaseAnalyticsHelper.logLikeItem("alimento");
                  break;
              }

              mFoodService.dislikeFood(food.getIdItem(), new GenericCallback() {
                  @Override
                  public void onComplete() {

                  }

                  @Override
                  public void onFail() {

                  }
              });

              Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("detalhe_alimento",
                      "marcar_alimento",
                      "marcar_nao_gosto");
                    item.setChecked(true);
                    item.setIcon(R.drawable.acao_toolbar_naogosto_on_icon);
                    firebaseAnalyticsHelper.logDislikeItem("alimento");
                break;
            // Toggling needs a quantity above zero. For example, quantity 0 only resets the icon
            // to off, leaves food unchanged and sends nothing. Otherwise the flag is flipped
            // locally first, then the changed food goes to volleyManager.
            case R.id.menu_item_details_favorite:
                if (food.getQuantity() > 0) {
                    if (!food.isFavorite()) {
                        food.setFavorite(true);
                        item.setIcon(R.drawable.favorite_on);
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
            case R.id.menu_item_details_delete:
                showRemoveDialog();
                break;
            case R.id.menu_food_details_edit:
                // The true argument is passed together with the food and the premium flag when
                // opening FoodCreationActivity.
                Intent intent = FoodCreationActivity.createIntent(getActivity(), food, true, mIsPremium);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every branch, handled or not, returns the base class's result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same path is returned by getAdsUrl.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/diario/detalhe_alimento/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/diario/detalhe_alimento/");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only food, edit mode and premium are saved. The date is recovered from the arguments on
        // recreation.
        outState.putParcelable(FOOD_OBJECT, food);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);


        super.onSaveInstanceState(outState);
    }

    public void showRemoveDialog() {
        // The dialog title falls back to the description when the food has no name.
        String foodTitle = (food.getName() == null) ?
                food.getDescription() : food.getName();
        DialogHelper.buildRemoveFoodRecipeDialog(getActivity(), foodTitle, removeCallback);
    }

    /**
     * Forwards a new factor to the table fragment, which scales its cached details and redraws.
     * Nothing happens if that fragment is absent.
     */
    public void updateNutritionalTable(float factorUpdated) {
        FoodNutritionalTableFragment nutritionalTableFragment = FragmentUtils.findFoodNutritionalTableFragment(getFragmentManager());
        if (nutritionalTableFragment != null) {
            nutritionalTableFragment.updateFactorAndReloadNutritionalTable(factorUpdated);
        }
    }

    public void fetchFoodSubstitutions() {
        long foodIdItem = food.getIdItem();
        // The search id is food.getIdItem(). A failure only broadcasts CONNECTION_ERROR, and the
        // substitutions container stays as it was.
        mFoodService.fetchFoodSubstitutions(foodIdItem, new FoodService.FetchFoodSubstitutionsCallback() {
            @Override
            public void onFetchFoodSubstitutionsSuccess(List<FoodSubstitution> foodSubstitutions) {
                receiveFoodSubstitutions(foodSubstitutions);
            }

            @Override
            public void onFetchFoodSubstitutionsFailure(Exception e) {
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
            }
        });
    }

    public void fetchFoodDetails() {
        ActivityUtils.showProgressBar(getActivity());

        // The selected measure wins over the default. For example, no selection and a default id
        // of 3 sends measure 3.
        int defaultMeasureId = food.getIdMeasureDefault();
        int measureId = food.getMeasureSelected() != null ?
                food.getMeasureSelected().getId() : defaultMeasureId;

        long foodIdItem = food.getIdItem();
        boolean isUserItem = food.isUserItem();
        float quantity = food.getQuantity();

        // Item id, measure, user-item flag and current quantity go to the request. Success goes to
        // receiveFoodDetails, and failure broadcasts CONNECTION_ERROR.
        mFoodService.fetchFoodDetails(foodIdItem, measureId, isUserItem, quantity, new FoodService.FetchFoodDetailsCallback() {
            @Override
            public void onFetchDetailsSuccess(FoodDetails foodDetails) {
                receiveFoodDetails(foodDetails);
            }

            @Override
            public void onFetchDetailsFailure(Exception e) {
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
            }
        });
    }

    @Override
    public void onPreWorkoutChange(Boolean status) {
        FoodDetailInsertEditFragment foodDetailInsertEditFragment =
                FragmentUtils.findFoodDetailInsertEditFragment(getFragmentManager());

        if (foodDetailInsertEditFragment != null) {
            foodDetailInsertEditFragment.onPreWorkoutChange(status);
        }
    }

    @Override
    public void onPosWorkoutChange(Boolean status) {
        FoodDetailInsertEditFragment foodDetailInsertEditFragment =
                FragmentUtils.findFoodDetailInsertEditFragment(getFragmentManager());

        if (foodDetailInsertEditFragment != null) {
            foodDetailInsertEditFragment.onPosWorkoutChange(status);
        }
    }

    /**
     * The container is shown and filled only when the fragment has an activity, the container
     * exists and the list is non-empty. An empty list leaves it unchanged.
     */
    public void receiveFoodSubstitutions(List<FoodSubstitution> foodSubstitutions) {
        if(getActivity() != null) {
            View containerFoodSubstitutions = getActivity().findViewById(R.id.viewgroup_item_detail_substitutions_container);

            if(containerFoodSubstitutions != null && !foodSubstitutions.isEmpty()) {
                containerFoodSubstitutions.setVisibility(View.VISIBLE);
                firebaseAnalyticsHelper.logSeeHealthySubstitution();
                FoodSubstitutionsFragment foodSubstitutionsFragment = FragmentUtils.findFoodSubstitutionsFragment(getFragmentManager());
                foodSubstitutionsFragment.loadSubstitutions(foodSubstitutions);
            }
        }
    }

    public void receiveFoodDetails(FoodDetails foodDetails) {

        // Drops a response that arrives after the fragment is no longer added.
        if (!isAdded()) {
            return;
        }

        if (food.isUserItem()) {
            if (!isFirstFoodDetails) {
                food.setExtraInformationsToFoodCreationActivity(foodDetails);
                isFirstFoodDetails = true;
            }
        }

        FoodDetailInsertEditFragment foodDetailInsertEditFragment =
                FragmentUtils.findFoodDetailInsertEditFragment(getFragmentManager());

        // Recommendations are pushed only when the response carries them.
        if (foodDetailInsertEditFragment != null && foodDetails.getRecommendations() != null) {
            foodDetailInsertEditFragment.setFoodRecommendation(foodDetails);
        }


        FoodNutritionalTableFragment nutritionalTableFragment = FragmentUtils.findFoodNutritionalTableFragment(getFragmentManager());

        if (nutritionalTableFragment != null) {
            // Caching the details before reloading lets later factor updates and saved state reuse
            // them.
            nutritionalTableFragment.setFoodDetails(foodDetails);
            nutritionalTableFragment.reloadNutritionalTable(foodDetails);
        }


        if (getActivity() != null) {
            ActivityUtils.dismissProgressBar(getActivity());
        }

        // The server's favorite flag overrides the local one. Invalidating the menu reruns
        // onCreateOptionsMenu so the star icon matches.
        food.setFavorite(foodDetails.isFavorite());

        getActivity().supportInvalidateOptionsMenu();

    }

    /**
     * Contract for a listener that receives a new scaling factor for the nutritional table.
     */
    public interface IFoodDetails {
        void onUpdateNutritionalTableData(float factorUpdated);
    }


    @Override
    protected String getAdsUrl() {
        return "/mobile/DS/diario/detalhe_alimento/";
    }
}
