/*
 * Shows the user's weighing history as a paged list under a star progress bar, with
 * swipe-to-refresh, a maintenance alert and a maintenance/new-goal dialog. It is the view side of
 * EvolutionPresenterImpl: user actions such as item clicks, refresh, menu taps and weight
 * confirmations are forwarded to the presenter, and the EvolutionView methods draw lists, alerts,
 * dialogs and errors. The presenter is bound in onViewCreated, started in onStart and stopped in
 * onStop. Page size comes from screen height divided by row height. A weight edit records its row
 * in positionToUpdate, so a later reload or a return from the accomplishment screen can refresh
 * that row.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentActivity;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.widget.EndlessScrollListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EvolutionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EvolutionFragment extends Fragment implements IdentifiableFragment, EvolutionView, EvolutionListAdapter.OnItemClickListener, EvolutionListAdapter.AdapterInteractionListener, SwipeRefreshLayout.OnRefreshListener, EditWeightDialog.DialogUpdateWeightListener {

    /**
     * Returned by getFragmentTag to identify this fragment.
     */
    public static final String TAG = "EvolutionFragment";

    public static final String EXTRA_UPDATED_ITEM_POSITION = "extra_updated_item_position";

    /**
     * Argument key for the screen the user came from; the value is logged each time the fragment
     * resumes.
     */
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN_NAME";

    /**
     * Modes for setDisplay; only the error mode changes anything there.
     */
    public static final int FLIPPER_CHILD_RESULT = 0;
    public static final int FLIPPER_CHILD_ERROR_RESULT = 1;
    /**
     * Result code from the accomplishment screen that makes onActivityResult open the maintenance
     * dialog after reloading.
     */
    public static final int SHOW_MAITENANCE_DIALOG_RESULT = 2;

    @SuppressWarnings("unused")
    private FragmentInteractionListener listener;
    /**
     * Row whose weight is being edited, or -1 when no edit is pending; set in
     * onConfirmWeightUpdated, used by showFeedback and onActivityResult, and reset to -1 after the
     * activity result.
     */
    int positionToUpdate = -1;
    /**
     * Request code for the accomplishment screen, so its result is routed to the list reload in
     * onActivityResult.
     */
    public static final int UPDATE_LIST_REQUEST_CODE = 501;
    public static final int UPDATE_LIST_RESULT_CODE = 502;
    private String mPayingFreeTrial;
    private User mUser;
    private String mOriginScreen;

    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private RemoteConfigHelper remoteConfigHelper;

    /**
     * Recreated on every onCreateView, so each new view hierarchy gets its own presenter.
     */
    public EvolutionPresenterImpl presenter;
    private MaterialDialog mMaintenanceDialog;

    public StarProgressBar starProgressBar;

    public RecyclerView recyclerEvolutionList;
    private EndlessScrollListener endlessScrollListener;

    private EvolutionListAdapter evolutionListAdapter;

    public SwipeRefreshLayout swipeRefreshEvolutionList;

    public ViewGroup viewGroupEvolutionMaintainanceAlert;
    public TextView textEvolutionMaintenanceAlertRecommendation;

    @SuppressWarnings("unused")
    private MainListeners mMainListeners;

    public interface FragmentInteractionListener {
        void onSharedWeightloss();
    }

    public EvolutionFragment() {

    }

    /**
     * Packs the user, the paying-free-trial value and the origin screen into the arguments;
     * onCreateView reads them back only on a fresh start.
     */
    public static EvolutionFragment newInstance(User user, String payingFreeTrial, String originScreen) {
        Bundle args = new Bundle();
        fillArgs(user, payingFreeTrial, args);
        args.putString(EXTRA_ORIGIN_SCREEN, originScreen);
        EvolutionFragment fragment = new EvolutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by newInstance and setData so both write the same argument keys.
     */
    private static void fillArgs(User user, String payingFreeTrial, Bundle args) {
        args.putParcelable("EXTRA_USER", user);
        args.putString("STATE_PAYING_FREETRIAL", payingFreeTrial);
    }

    /**
     * The listener is kept only if the host implements it, but the host must implement
     * MainListeners, or the unconditional cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            this.listener = (FragmentInteractionListener) context;
        }
        this.mMainListeners = (MainListeners) context;
    }

    /**
     * Analytics and remote-config helpers are obtained here, before any view exists, because
     * onStart and onResume use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getActivity());
        this.remoteConfigHelper = Injector.provideRemoteConfigHelper();
        setAdsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked and the preferences item never
        // appears.
        setHasOptionsMenu(true);

        View root = inflater.inflate(R.layout.fragment_evolution, container, false);
        assignViews(root);

        this.presenter = new EvolutionPresenterImpl(getActivity(), new RepositoryImpl(getActivity()));

        // On a restore the arguments are not read here, so the user, trial and origin fields keep
        // whatever this instance already holds; onSaveInstanceState adds nothing of its own.
        if(savedInstanceState == null) {
            Bundle args = getArguments();

            this.mUser = args.getParcelable("EXTRA_USER");
            this.mPayingFreeTrial = args.getString("STATE_PAYING_FREETRIAL");
            this.mOriginScreen = args.getString(EXTRA_ORIGIN_SCREEN);
        }

        return root;
    }

    private void assignViews(View root) {
        starProgressBar = (StarProgressBar) root.findViewById(R.id.star_progress_bar_evolution);
        recyclerEvolutionList = (RecyclerView) root.findViewById(R.id.recycler_evolution_list);
        swipeRefreshEvolutionList = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_evolution_list);
        viewGroupEvolutionMaintainanceAlert = (ViewGroup) root.findViewById(R.id.viewgroup_evolution_maintenance_alert);
        textEvolutionMaintenanceAlertRecommendation = (TextView) root.findViewById(R.id.text_evolution_maintenance_alert_recommendation);
    }

    /**
     * The presenter is attached only after assignViews has run, so its callbacks find the view
     * fields set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.presenter.takeView(this);
        showAd();
    }

    /**
     * Paired with onStop: the presenter runs only while the fragment is visible, and remote config
     * is refreshed each time it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.presenter.start();
        this.remoteConfigHelper.refreshRemoteConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/evolucao/");
        FirebaseAnalyticsHelper.logContentView(getActivity(),"/mobile/DS/evolucao/");
        this.firebaseAnalyticsHelper.logSeeEvolutionScreen(mOriginScreen);
    }

    /**
     * The presenter is stopped before super.onStop so it finishes while the fragment is still in a
     * started state.
     */
    @Override
    public void onStop() {
        this.presenter.stop();
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_evolution_list, menu);
    }

    /**
     * Only the preferences item is handled; the presenter decides whether to open the preferences,
     * and the super result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_item_evolution_list_preferences) {
            this.presenter.showEvolutionPreferences();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHelpInfoDialog() {
        DialogHelper.buildMessageDialog(getActivity(), getString(R.string.evolution_help_message));
    }

    /**
     * initList must run before the first page is requested, because refillWeighingList attaches
     * the adapter that initList creates. The -1 position is the same value the fragment uses when
     * no item is pending.
     */
    @Override
    public void initialize() {
        initToolbar();
        initSwipeRefresh();
        initList();
        this.presenter.setPageSize(calculatePageSize(), -1);
    }

    /**
     * Returns early if the view was never created. Otherwise it reattaches the adapter, jumps to
     * the top, replaces the data and installs a fresh scroll listener whose onLoadMore asks the
     * presenter for the next page. A list shorter than one page (for example 5 items with a page
     * size of 8) means nothing more will load, so the progress bar is dismissed 400 ms later if
     * the fragment is still attached.
     */
    @Override
    public void refillWeighingList(List<Weighing> weighingList) {
        if(recyclerEvolutionList == null) {
            return;
        }

        recyclerEvolutionList.setHasFixedSize(true);
        recyclerEvolutionList.setAdapter(this.evolutionListAdapter);

        recyclerEvolutionList.scrollToPosition(0);
        this.evolutionListAdapter.refillData(weighingList);
        this.endlessScrollListener = new EndlessScrollListener(calculatePageSize()) {
            @Override
            public void onLoadMore(int currentPage) {
                EvolutionFragment.this.presenter.loadNextPage();
            }

            @Override
            public void onDragging() {
            }
        };
        recyclerEvolutionList.setOnScrollListener(endlessScrollListener);

        if(weighingList.size() < calculatePageSize()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(getActivity() != null) {
                        ActivityUtils.dismissProgressBar(getActivity());
                    }
                }
            }, 400);
        }
    }

    @Override
    public void reloadWeighingListItem(List<Weighing> weighingList,int positionUpdated) {
        evolutionListAdapter.reloadItem(weighingList,positionUpdated);
    }

    /**
     * A page shorter than the page size is the last one, so the footer is removed before its items
     * are appended.
     */
    @Override
    public void addWeighingList(List<Weighing> weighingList) {
        setDisplay(FLIPPER_CHILD_RESULT);
        if(weighingList.size() < calculatePageSize()) {
            this.evolutionListAdapter.removeFooter();
        }
        this.evolutionListAdapter.addAllData(weighingList);
    }

    /**
     * The maintenance dialog is dismissed first so it does not stay over the new screen; the host
     * must be a MainActivity for the cast to succeed.
     */
    @Override
    public void showEvolutionPreferencesView() {
        if (mMaintenanceDialog != null) mMaintenanceDialog.dismiss();
        ( (MainActivity) getActivity()).selectNavigationItem(17);
    }

    @Override
    public void showLoading() {
        this.swipeRefreshEvolutionList.setRefreshing(true);
    }

    /**
     * Null-checked because it can be called when the view has not been created.
     */
    @Override
    public void hideLoading() {
        if(this.swipeRefreshEvolutionList != null) {
            this.swipeRefreshEvolutionList.setRefreshing(false);
        }
    }

    /**
     * The dialog's target is this fragment, so a confirmed weight comes back through
     * onConfirmWeightUpdated. The date shown is the weighing's final interval formatted as
     * day/month/year, and the open is logged to two analytics trackers.
     */
    @Override
    public void showWeightDialog(Weighing weighing, int itemPosition) {
        Bundle args = new Bundle(1);
        args.putParcelable("weighing", weighing);
        args.putInt("position", itemPosition);
        args.putString("date_of_weighing", CommonsUtils.formatDate("dd/MM/yyyy", weighing.getFinalInterval()));

        EditWeightDialog editDialog = new EditWeightDialog();
        editDialog.setArguments(args);
        editDialog.setTargetFragment(this, 0);
        editDialog.show(getFragmentManager(),  EditWeightDialog.TAG);

        Injector.provideFirebaseAnalyticsHelper(getActivity()).logEvolutionViewUpdateWeightDialog("evolucao");
        Injector.provideAppsFlyerTracker(getActivity()).logEvolutionViewUpdateWeightDialog("evolucao");
    }

    @Override
    public void showListError() {
        setDisplay(FLIPPER_CHILD_ERROR_RESULT);
    }

    @Override
    public void showMaintenanceAlert(int recommendationPoints) {
        // Skipped when the views are not assigned; otherwise the text is filled in and the alert
        // block is made visible.
        if(this.textEvolutionMaintenanceAlertRecommendation != null) {
            // The daily points are the single format argument of the alert message.
            this.textEvolutionMaintenanceAlertRecommendation.setText(String.format(getString(R.string.maintenance_alert_message), recommendationPoints));
            this.viewGroupEvolutionMaintainanceAlert.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMaintenanceAlert() {
        if(this.viewGroupEvolutionMaintainanceAlert != null) {
            this.viewGroupEvolutionMaintainanceAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(Weighing weighing, int position) {
        this.presenter.onWeighingItemClicked(weighing, position);
    }

    /**
     * A pull-to-refresh reloads from the first page with no item pending, the same request
     * initialize makes.
     */
    @Override
    public void onRefresh() {
        this.presenter.setPageSize(calculatePageSize(), -1);
    }

    @Override
    public void showAd() {
    }

    /**
     * For the list request code, the list is reloaded keeping the pending row, and the row is
     * cleared afterwards so a later refresh does not reuse it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode == 1) {
            FragmentInteractionListener listener = this.listener;
        }

        if(requestCode == UPDATE_LIST_REQUEST_CODE) {
            int updatedItemPosition = positionToUpdate;
            presenter.setPageSize(calculatePageSize(),updatedItemPosition);
            positionToUpdate = -1;
            if(resultCode == SHOW_MAITENANCE_DIALOG_RESULT) {
                this.showMaintenanceDialog();
            }
        }
    }

    /**
     * Sets the action-bar title and hides the host's main tab layout if the host has one.
     */
    private void initToolbar() {
        ( (AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_evolution));
        TabLayout layTab = getActivity().findViewById(R.id.tab_layout_main);
        if (layTab!=null) layTab.setVisibility(View.GONE);
    }

    private void initSwipeRefresh() {
        swipeRefreshEvolutionList.setOnRefreshListener(this);
        swipeRefreshEvolutionList.setColorSchemeColors(getResources().getIntArray(R.array.ds_progressbar_colors));
    }

    /**
     * The adapter is created here but attached to the RecyclerView only in refillWeighingList.
     */
    private void initList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerEvolutionList.setLayoutManager(layoutManager);

        this.evolutionListAdapter = new EvolutionListAdapter(getActivity(), this, this);
    }

    /**
     * Only the error mode does anything: a network alert, shown only while attached to an
     * activity.
     */
    private void setDisplay(int mode) {
        if(mode == FLIPPER_CHILD_ERROR_RESULT) {
            if(getActivity() != null) {
                AlertUtils.networkErrorAlert(getActivity());
            }
        }
    }

    /**
     * Rows needed to fill the screen height, rounded up so one page always fills the screen. For
     * example, a 1920 px display with 250 px rows gives 1920 / 250 = 7.68, which becomes 8.
     * Returns 0 when detached.
     */
    protected int calculatePageSize() {
        if(getActivity() == null) {
            return 0;
        }

        float rowWeight = getResources().getDimension(R.dimen.evolution_row_height);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (int) Math.ceil((double) size.y / rowWeight);
    }

    /**
     * The dialog is built once and reused. Choosing new goal or maintenance logs an event with the
     * user's premium flag before the presenter handles the choice, and the maintenance choice is
     * also written to the Crashlytics log.
     */
    public void showMaintenanceDialog() {
        if(mMaintenanceDialog == null) {
            mMaintenanceDialog = new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.diet_type_dialog_message))
                    .positiveText(R.string.diet_type_dialog_define_new_goal)
                    .negativeText(R.string.diet_type_dialog_maintenance)
                    .cancelable(true)
                    .callback(new MaterialDialog.Callback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    FirebaseAnalyticsHelper.logEvent(getContext(), "set new goal", DSApplication.getProfile().getUser().isPremium());
                    presenter.onNewGoalClicked();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    FirebaseAnalyticsHelper.logEvent(getContext(), "set maintenance", DSApplication.getProfile().getUser().isPremium());
                    FirebaseCrashlytics.getInstance().log( "User with id -> " +
                            DSApplication.getProfile().getUser().getUserId() +
                            " -> set maintenance true when reach weight goal");
                    presenter.onMaitenanceClicked();
                }
            }).build(); }

        mMaintenanceDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates both the fields and the arguments; the fragment must already have an arguments
     * bundle, as newInstance provides.
     */
    public void setData(User user, String payingFreeTrial) {
        this.mUser = user;
        this.mPayingFreeTrial = payingFreeTrial;
        fillArgs(user, payingFreeTrial, getArguments());
    }

    /**
     * This getter and the ones below read the app-wide profile user, not the mUser field passed in
     * through the arguments.
     */
    @Override
    public float getGoalWeighing() {
        return DSApplication.getProfile().getUser().getGoalWeighing();
    }

    @Override
    public float getInitialWeighing() {
        return DSApplication.getProfile().getUser().getInitialWeighing();
    }

    @Override
    public float getStarPercent() {
        return this.presenter.getStarProgressBarPercent(DSApplication.getProfile().getUser());
    }

    @Override
    public float getStarWeighingDifference() {
        return this.presenter.getDiffenceOfCurrentWeighing(DSApplication.getProfile().getUser());
    }

    @Override
    public boolean getStarLostWeight() {
        return DSApplication.getProfile().getUser().isLostWeight();
    }

    @Override
    public float getCurrentWeighing() {
        return DSApplication.getProfile().getUser().getCurrentWeighing();
    }

    /**
     * Paging is restarted before the refill, so the next page request starts again after the new
     * first page.
     */
    @Override
    public void updateWeighingList(List<Weighing> weighingList) {
        this.presenter.restartPaging();
        this.refillWeighingList(weighingList);
    }

    @Override
    public void onHelpClick() {
        showHelpInfoDialog();
    }

    /**
     * The row is stored before the presenter call, so showFeedback or a later activity result can
     * reload that row.
     */
    @Override
    public void onConfirmWeightUpdated(float newWeight, Weighing weighing, int itemPosition) {
        showLoading();
        positionToUpdate = itemPosition;
        EvolutionFragment.this.presenter.updateWeight(newWeight, weighing.getDateOfWeighing(), itemPosition);
    }

    /**
     * A -1 position falls back to the pending edit's row. The list is reloaded either way, and
     * only the "meta" status triggers the maintenance dialog; the other statuses listed do
     * nothing.
     */
    @Override
    public void showFeedback(EvolutionDescription evolutionDescription, int itemPosition) {
        if(itemPosition == -1) {
            itemPosition = positionToUpdate;
        }

        presenter.setPageSize(calculatePageSize(), itemPosition);
        if (evolutionDescription != null) {
            if ("meta".equals(evolutionDescription.getStatus())) {
                showMaintenanceDialog();
            } else if ("perda".equals(evolutionDescription.getStatus())) {

            } else if ("manteve".equals(evolutionDescription.getStatus())) {

            } else if ("ganho".equals(evolutionDescription.getStatus())) {

            }
        }
    }

    /**
     * Only stops the refresh spinner started by onConfirmWeightUpdated; positionToUpdate is left
     * as it was.
     */
    @Override
    public void updateEvolutionFail() {
        hideLoading();
    }

    @Override
    public void showGenericErrorMessage() {
        Toast.makeText(getActivity(), getString(R.string.update_weight_generic_server_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorPostWeightMessage() {
        Toast.makeText(getActivity(), getString(R.string.update_weight_unknown_error), Toast.LENGTH_LONG).show();
    }

    private void setAdsHelper() {
        Injector.provideRemoteConfigHelper().getRemoteConfig();
        new RepositoryImpl(getActivity()).getAdsKeywords();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Started for a result with the list request code, so returning from the accomplishment screen
     * reloads the list through onActivityResult.
     */
    @Override
    public void showShareAccomplishment(Accomplishment accomplishment) {
        hideLoading();

        Intent intent = AccomplishmentActivity.createIntent(getContext(), "evolucao", accomplishment);
        startActivityForResult(intent, UPDATE_LIST_REQUEST_CODE);
    }
}
