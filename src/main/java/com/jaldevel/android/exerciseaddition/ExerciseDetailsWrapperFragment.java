/*
 * Shows the detail screen for one exercise and keeps that exercise's favorite flag and description
 * in sync with the server. On first creation it places an insert/edit fragment, and an optional
 * description fragment, into the activity's containers. It may set up a banner ad, then asks
 * volleyManager for the exercise details. The reply comes back as a local broadcast to
 * exerciseDetailsReceiver, which is registered only between onResume and onPause. The receiver
 * updates the held exercise, rebuilds the options menu and fills the description card. Menu
 * actions mark or unmark the exercise as a favorite, or confirm a delete and send the remove
 * request.
 */
package com.jaldevel.android.exerciseaddition;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.model.ExerciseDetails;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.DialogUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Date;

public class ExerciseDetailsWrapperFragment extends BaseFragment {

    /**
     * Bundle key for the exercise in both the creation arguments and the saved instance state, so
     * both restore paths read the same entry.
     */
    public static final String EXERCISE_OBJECT = "Exercise";
    public static final String TAG = "exercise_detail_wrapper_fragment";
    /**
     * Set in onAttach from the host; supplies the ads helper when the banner is set up.
     */
    private GeneralListeners mActivityListeners;
    /**
     * Decides whether the delete item is shown, and is passed to both child fragments.
     */
    private boolean isEditMode;
    private Exercise exercise;
    /**
     * Read from the arguments on every onCreateView, never from saved state, and sent with the
     * details request.
     */
    private Date date;
    /**
     * Assigned only when the ad path runs; otherwise it stays null and onDestroyView skips
     * destroy.
     */
    private MoPubView mAdView;

    public static ExerciseDetailsWrapperFragment newInstance(Exercise exercise, Date date, boolean isEditMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXERCISE_OBJECT, exercise);
        bundle.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        // The date is packed by the broadcast manager's payload helper, whose returned bundle
        // replaces the local one; onCreateView reads it back with getPayloadDate.
        bundle = DSLocalBroadcastManager.newDatePayload(bundle, date);

        ExerciseDetailsWrapperFragment exerciseDetailWrapFragment = new ExerciseDetailsWrapperFragment();
        exerciseDetailWrapFragment.setArguments(bundle);
        return exerciseDetailWrapFragment;
    }

    @Override
    protected String getAdsUrl() {
        return getString(R.string.track_value_screen_exercise_detail);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement GeneralListeners, or this cast throws
        // ClassCastException.
        mActivityListeners = (GeneralListeners) context;
    }

    //region: Lifecycle ------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        date = DSLocalBroadcastManager.getPayloadDate(getArguments());

        // Child fragments, the ad and the fetch happen only on first creation; on recreation only
        // the exercise and edit mode are read back from the saved state.
        if (savedInstanceState == null) {

            exercise = getArguments().getParcelable(EXERCISE_OBJECT);
            isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");

            ExerciseDetailInsertEditFragment exerciseDetailInsertEditFragment = ExerciseDetailInsertEditFragment.newInstance(exercise, date, isEditMode);
            // Placed through the activity's fragment manager into the activity's container, not as
            // a child of this fragment.
            FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), exerciseDetailInsertEditFragment, R.id.viewgroup_item_detail_fields_container, false, "exercise_detail_fields_fragment");

            // The description card is added only when the exercise already has a non-empty
            // description; without it, the receiver later has no fragment to fill.
            if (exercise.getDescription() != null && !exercise.getDescription().equals("")) {
                ExerciseDetailDescriptionFragment exerciseDetailDescriptionFragment =
                        ExerciseDetailDescriptionFragment.newInstance(exercise, date, isEditMode);
                FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), exerciseDetailDescriptionFragment, R.id.viewgroup_item_detail_extras_container, false, "exercise_detail_extras_fragment");
            }

            //insert ads
            if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
                mAdView = (MoPubView) getActivity().findViewById(R.id.ad_standard_banner);
                final AdsHelper adsHelper = mActivityListeners.getAdsHelper();
                if (mAdView != null && adsHelper != null && adsHelper.shouldShow()) {
                    adsHelper.setKeywords(mAdView, getAdsUrl(), exercise);

                    mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            // The banner becomes visible only after a successful load; a failure
                            // and the other events leave its visibility unchanged.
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

                    mAdView.setAdUnitId(adsHelper.getAdUnitLeaderboardId());
                    mAdView.loadAd();
                }
            }

            // The result arrives asynchronously via exerciseDetailsReceiver, not as a return
            // value.
            fetchExerciseDetails();
        } else {
            exercise = savedInstanceState.getParcelable(EXERCISE_OBJECT);
            isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Google Fit exercises get no menu items, so neither favorite nor delete is offered for
        // them.
        if (!exercise.isGoogleFitExercise()) {
            inflater.inflate(R.menu.menu_item_details_old, menu);

            menu.findItem(R.id.menu_item_details_favorite).setVisible(true);

            MenuItem itemFavorite = menu.findItem(R.id.menu_item_details_favorite);
            // The icon is reset to off and then switched on if needed, so each rebuild after
            // supportInvalidateOptionsMenu shows the latest flag.
            itemFavorite.setIcon(R.drawable.favorite_off);
            if (exercise.isFavorite()) {
                itemFavorite.setIcon(R.drawable.favorite_on);
            }

            if (isEditMode) {
                menu.findItem(R.id.menu_item_details_delete).setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_details_favorite:
                // Toggling works only with minutes above zero; for example, minutes 30 and not yet
                // a favorite sets the flag, shows the on icon, logs tracking and sends the
                // request, while minutes 0 only forces the icon off and sends nothing.
                if (exercise.getMinutes() > 0) {
                    if (!exercise.isFavorite()) {
                        exercise.setFavorite(true);
                        item.setIcon(R.drawable.favorite_on);

                        // Tracking is logged only when marking as favorite, not when unmarking.
                        mTrackingManager.doFavoriteTracking(R.string.generic_type_exercise_track_value, exercise.getName(), true);
                    } else {
                        exercise.setFavorite(false);
                        item.setIcon(R.drawable.favorite_off);
                    }

                    ActivityUtils.showProgressBar(getActivity());
                    volleyManager.doFavoriteExercise(exercise);
                } else {
                    item.setIcon(R.drawable.favorite_off);
                }
                break;

            case R.id.menu_item_details_delete:
                showRemoveDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so replies that arrive while paused are not
        // handled here.
        localBroadcastManager.registerLocalBroadcastReceiver(exerciseDetailsReceiver, DSLocalBroadcastManager.Action.EXERCISE_DETAILS);

        final String screen = getString(R.string.track_value_screen_exercise_detail);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(exerciseDetailsReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the exercise with any favorite flag and description the receiver set, so they
        // survive recreation.
        outState.putParcelable(EXERCISE_OBJECT, exercise);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
    }

    @Override
    public void onDestroyView() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    //endregion----------------------------------------------------------------------------------------------------

    //region: Data ------------------------------------------------------------------------------------

    public void fetchExerciseDetails() {
        ActivityUtils.showProgressBar(getActivity());
        // Keyed by item id, minutes and date; the remove request uses getId instead.
        volleyManager.fetchExerciseDetails(exercise.getIdItem(), exercise.getMinutes(), date);
    }

    /**
     * Copies the favorite flag and description from the reply onto the held exercise, then
     * invalidates the options menu so onCreateOptionsMenu redraws the favorite icon.
     */
    private BroadcastReceiver exerciseDetailsReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<ExerciseDetails>() {
        @Override
        public void execute(Context context, ExerciseDetails response) {
            ExerciseDetailDescriptionFragment exerciseDetailDescriptionFragment = FragmentUtils.findExerciseDetailDescriptionFragment(getFragmentManager());

            exercise.setFavorite(response.isFavorite());
            exercise.setDescription(response.getDescription());

            getActivity().supportInvalidateOptionsMenu();

            if (exerciseDetailDescriptionFragment != null) {
                // With no description fragment present, the new description is kept on the
                // exercise but not shown.
                exerciseDetailDescriptionFragment.setDescriptionAndShowCardView(exercise.getDescription());
            }
        }
    });

    //endregion
    //region: User interaction ------------------------------------------------------------------------------------

    public void showRemoveDialog() {
        // The dialog's choice goes to removeCallback; only the positive button sends the delete.
        DialogUtils.buildRemoveExerciseDialog(getActivity(), exercise.getName(), removeCallback);
    }

    private MaterialDialog.Callback removeCallback = new MaterialDialog.Callback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            // Shows progress before the remove request; the dialog is dismissed on either button.
            ActivityUtils.showProgressBar(ExerciseDetailsWrapperFragment.this.getActivity());
            volleyManager.doRemoveExercise(exercise.getId());
            dialog.dismiss();
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            dialog.dismiss();
        }
    };

    //endregion



}
