/*
 * Runs a community screen that pairs a two-page ViewPager (post list, then profile) with the host
 * activity's TabLayout and adds its own buttons and a notification counter to the activity's
 * toolbar. onCreateView reads arguments or saved state, builds the pager and toolbar views, picks
 * a subscription flow and creates the presenter, which then drives the screen through the
 * CommunityView methods. Notifications load first from the repository cache into
 * NotificationSingleton, then from the interactor, whose callback merges new items and updates the
 * counter label. onStart and onStop pair tab-listener and broadcast-receiver registration, and
 * onDestroyView removes the views this fragment added to the toolbar.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.Installation;
import com.jaldevel.android.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * Acts as the presenter's view, the tab listener, the post list's interaction listener and the
 * interactor's notification callback, so all of these call back into this one instance.
 */
public class CommunityFragment extends Fragment implements
                                                CommunityView,
                                                TabLayout.OnTabSelectedListener,
                                                PostListFragment.OnListFragmentInteractionListener,
                                                CommunityInteractor.GetNotificationCallback {

    public static final String TAG = CommunityFragment.class.getName();
    /**
     * Bound by ButterKnife from this fragment's layout; the toolbar widgets below are not, because
     * they live in the activity's toolbar.
     */
    @BindView(R.id.container_community_vpager) ViewPager viewPager;
    /**
     * Set in setupActionBar from the view inflated into the activity toolbar, and removed from
     * that toolbar again in onDestroyView.
     */
    private ImageButton imageButtonCornerButtonToolbarCountOnUs;
    private Button buttonCornerButtonToolbarSubscribe;
    private ImageButton imageButtonToolbarNotification;
    private TextView labelNotification;
    /**
     * Belongs to the activity, so it is looked up in onActivityCreated and dropped in
     * onDestroyView.
     */
    TabLayout tabLayout;
    private User user;
    /**
     * Starts as the base list name and becomes that name plus "-" plus the chosen flow, so a flow
     * named B gives the base name followed by "-B".
     */
    private String mAnalyticsListNameSubscribe;
    private String mFlowSubscribe;
    private String mInstallationId;
    /**
     * Re-read from remote config on every onStart.
     */
    private String mFlowSubscribeOnWeb;
    private RemoteConfig mRemoteConfig;
    private RemoteConfigHelper remoteConfigHelper;

    private View.OnClickListener buttonCornerButtonToolbarSubscribeOnClickListener;
    private CommunityPresenter presenter;
    private CommunityPagerAdapter pagerAdapter;
    private Repository repository;
    private String originTrackingId;
    private String tempOrigin;
    private Unbinder unbinder;
    /**
     * Comes from the EXTRA_POST parcelable of the arguments or the restored state; when set, the
     * post list page is created with it.
     */
    private Post lastPosted;
    private MainListeners mMainListeners;

    /**
     * The notification screen is started through the activity, so this request code comes back to
     * the activity's onActivityResult, not this fragment's.
     */
    public static int REQUEST_NOTIFICATIONS = 8001;
    private int EXTRA_VALUE_NOTIFICATION = 100;
    private CommunityInteractor interactor;
    /**
     * Zero until the first toggleDiaryLockBySubscriptionState call; every later call also hides
     * the counter label.
     */
    private int count = 0;

    /**
     * Only the origin id is stored, under the same key setState reads, so lastPosted stays null
     * for fragments made here.
     */
    public static CommunityFragment newInstance(String originTrackingId) {
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_ORIGIN_TRACK", originTrackingId);
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_community, container, false);
        unbinder = ButterKnife.bind(this, root);
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        repository = Injector.provideRepository(getContext());
        mInstallationId = Installation.id(getContext());
        mRemoteConfig = remoteConfigHelper.getRemoteConfig();
        setState(savedInstanceState);
        if(viewPager == null)
        {
            viewPager = (ViewPager) root.findViewById(R.id.container_community_vpager);
        }
        viewPager = (ViewPager) root.findViewById(R.id.container_community_vpager);
        setupViewPager();
        setupActionBar();

        mAnalyticsListNameSubscribe = GENERAL.COMMUNITY_SUBSCRIBE;
        mFlowSubscribe = mMainListeners.selectRandomFlow(mAnalyticsListNameSubscribe);
        this.selectRandomFlow(mAnalyticsListNameSubscribe);
        // Built after the flow is chosen so analytics see which flow this screen uses.
        mAnalyticsListNameSubscribe = mAnalyticsListNameSubscribe + "-" + mFlowSubscribe;
        imageButtonCornerButtonToolbarCountOnUs.setOnClickListener(buttonCornerButtonToolbarCountOnUsOnClickListener);
        imageButtonToolbarNotification.setOnClickListener(imageButtonToolbarNotificationListener);
        labelNotification.setOnClickListener(imageButtonToolbarNotificationListener);

        presenter = Injector.provideCommunityPresenter(this, getContext());
        presenter.create();

        // The interactor must exist before initNotifications, which calls it.
        interactor = Injector.provideCommunityInteractor(getContext());
        initNotifications();
        return root;
    }

    /**
     * Restores cached notifications into the singleton and counts the leading unread items,
     * stopping at the first read one. For read flags false, false, true, false the count is 2. The
     * server request is made even when the cache is empty.
     */
    public void initNotifications() {

        /* Get saved notifiations local */
        List<Notification> notificationList = repository.getNotificationList();
        // With no cache, the singleton list and label stay as they are.
        if (notificationList != null)
        {
            NotificationSingleton.getInstance().getNotificationList().clear();
            NotificationSingleton.getInstance().getNotificationList().addAll(notificationList);

            int newItems = 0;
            for (Notification item : notificationList) {
                if (!item.getRead()) {
                    newItems +=1;
                } else {
                    break;
                }
            }
            NotificationSingleton.getInstance().setCount(newItems);
            setValueLabelNotification(NotificationSingleton.getInstance().getCount());
        }
        // The answer arrives through onGetNotificationSuccess or onGetNotificationFailure on this
        // fragment.
        interactor.getNotification(this, EXTRA_VALUE_NOTIFICATION);
    }

    private void setRemoteData() {
        mFlowSubscribeOnWeb = remoteConfigHelper.getFlowOnWebSubscribeDiary();
    }

    @Override
    public String selectRandomFlow(String analyticsListName) {
        return SubscriptionFlowHelper.getRandomflow(getContext(), repository, mInstallationId, mRemoteConfig,
                                                    analyticsListName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MainListeners leaves mMainListeners null.
        if(context instanceof MainListeners) {
            mMainListeners = (MainListeners) context;
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        removeCornerButtonOnToolbar();
        tabLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // The user is fetched again on each start, so a change in subscription state shows up when
        // the screen returns.
        super.onStart();
        presenter.start();
        setRemoteData();

        user = DSApplication.getProfile().getUser();
        // tabLayout is already set here because onActivityCreated runs before onStart.
        tabLayout.addOnTabSelectedListener(this);
        toggleDiaryLockBySubscriptionState();

        // Set receiver notifications
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("m");
        // Must be paired with the unregister in onStop; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(notificationReceiver, intentFilter);
    }

    /**
     * Only hides the label; the count kept in NotificationSingleton is not changed.
     */
    private void removeCountLabel() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null) {
            ViewUtils.hideView(toolbar, labelNotification.getId(), false);
        }
    }

    @Override
    public void onStop() {
        tabLayout.removeOnTabSelectedListener(this);
        getActivity().unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    /**
     * Saved state wins over arguments. The early return stops the original arguments from
     * overwriting restored values.
     */
    private void setState(Bundle savedInstanceState) {

        // Restore
        if (savedInstanceState != null) {

            // Recupera o originTrack
            originTrackingId = savedInstanceState.getString("EXTRA_ORIGIN_TRACK", null);
            lastPosted       = savedInstanceState.getParcelable("EXTRA_POST");

            return;
        }

        // Recupera argumentos vindos do Intent
        Bundle arguments = getArguments();

        if (arguments != null) {
            originTrackingId = arguments.getString("EXTRA_ORIGIN_TRACK", null);
            lastPosted       = arguments.getParcelable("EXTRA_POST");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeCountLabel();
        setupTabLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_ORIGIN_TRACK", originTrackingId);
        super.onSaveInstanceState(outState);
    }

    /**
     * setupWithViewPager builds the tabs from the adapter's page titles, "all" then "me".
     */
    private void setupTabLayout() {

        // Procura TabLayout
        tabLayout = getActivity().findViewById(R.id.tab_layout_main);

        // Torna visível
        tabLayout.setVisibility(View.VISIBLE);

        // Configura abas
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The child fragment manager makes the pages children of this fragment, so they live and die
     * with it.
     */
    private void setupViewPager() {

        // ViewPager Adapter
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());

        // Configura Adapter
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Inflates the corner-button layout straight into the toolbar (attachToRoot true), then looks
     * up each widget from it.
     */
    private void setupActionBar() {

        // Procura Toolbar
        Toolbar toolbar = ((AppCompatActivity)getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.community);

        if (toolbar != null) {
            LayoutInflater.from(getActivity()).inflate(R.layout.view_corner_button_toolbar, toolbar, true);
            imageButtonCornerButtonToolbarCountOnUs = toolbar.findViewById(R.id.image_button_corner_button_toolbar_count_on_us);
            buttonCornerButtonToolbarSubscribe      = toolbar.findViewById(R.id.button_corner_button_toolbar_subscribe);
            imageButtonToolbarNotification          = toolbar.findViewById(R.id.image_button_notification);
            labelNotification                       = toolbar.findViewById(R.id.label_notification_community);
        }
    }

    private View.OnClickListener buttonCornerButtonToolbarCountOnUsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActivityUtils.startCountOnUsActivity(getActivity());
        }
    };

    /**
     * Logs the click before opening the notification list.
     */
    private View.OnClickListener imageButtonToolbarNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseAnalyticsHelper.logClickNotification(getContext());
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_NOTIFICATIONS);
        }
    };

    @Override
    public void toggleDiaryLockBySubscriptionState() {
        Toolbar problemaToolbar = ActivityUtils.getToolbar(getActivity());
        if (user.isFree()) {
            if(problemaToolbar != null) {
                buttonCornerButtonToolbarSubscribeOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same click is logged to Firebase and AppsFlyer with the flow, button
                        // text, screen name and premium flag before the subscription flow starts.
                        FirebaseAnalyticsHelper.logSubscribeButtonClicked(getActivity(), mFlowSubscribe,
                                                                          buttonCornerButtonToolbarSubscribe.getText().toString(),
                                                                          "comunidade", user.isPremium());
                        AppsFlyerHelper.logSubscribeButtonClicked(getActivity(), mFlowSubscribe,
                                                                  buttonCornerButtonToolbarSubscribe.getText().toString(),
                                                                  "comunidade", user.isPremium());
                        mMainListeners.startSubscriptionFlow(mAnalyticsListNameSubscribe, mFlowSubscribe,
                                                             mFlowSubscribeOnWeb);
                    }
                };
                buttonCornerButtonToolbarSubscribe.setOnClickListener(buttonCornerButtonToolbarSubscribeOnClickListener);
                ViewUtils.showView(problemaToolbar, buttonCornerButtonToolbarSubscribe.getId(), false);
                ViewUtils.hideView(problemaToolbar, imageButtonCornerButtonToolbarCountOnUs.getId(), false);
                ViewUtils.hideView(problemaToolbar, labelNotification.getId(), false);
            }
        }

        ViewUtils.showView(problemaToolbar, imageButtonToolbarNotification.getId(), false);
        ViewUtils.hideView(problemaToolbar, labelNotification.getId(), false);

        //Show case - Notification
        if ((repository.getShowCaseNotification() == null || !repository.getShowCaseNotification().equals("show")) &&
             repository.getAppInstallVersionCode() < 4000507) {
            // Posted with a 100 ms delay so the bell has been laid out; before layout getWidth
            // returns 0. The focus centre adds the status bar and content offsets to the button's
            // toolbar-relative position. For a 48 px button at x 600, y 0, status bar 72 and
            // content top 0, the radius is 24, the centre is (624, 96) and the circle radius is
            // 36.
            problemaToolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /* Get status bar height */
                    Rect rectangle = new Rect();
                    Window window = getActivity().getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                    int statusBarHeight = rectangle.top;
                    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

                    int radius = imageButtonToolbarNotification.getWidth() / 2;
                    final FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(getActivity())
                            .customView(R.layout.show_case_notification, null)
                            .focusCircleAtPosition(((int)imageButtonToolbarNotification.getX() + radius),
                                    ((int)imageButtonToolbarNotification.getY() + statusBarHeight + contentViewTop + radius), (int)(radius * 1.5))
                            .build();

                    fancyShowCaseView.show();
                }
            }, 100);
            // Saved at once, not when the view appears, so the show case is attempted at most
            // once.
            repository.saveShowCaseNotification("show");
        }
        // The first call only counts; later calls, such as those from later onStart calls, hide
        // the label.
        if (count > 0) {
            removeCountLabel();
        } else {
            count += 1;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int selectedTab = tab.getPosition();
        viewPager.setCurrentItem(selectedTab);

        Fragment selectedFragment = pagerAdapter.getItem(selectedTab);

        if (selectedFragment instanceof PostListFragment) {
            if (isAdded()) { ((MainFabInteractor) getActivity()).showFab(); }
            presenter.presentTimeline(); // Apresenta Timeline

        } else if (selectedFragment instanceof ProfileFragment) {
            if (isAdded()) { ((MainFabInteractor) getActivity()).hideFab(); }
            presenter.presentProfile(); // Apresenta Perfil
        }
    }

    @Override
    public void showProfile() {

        // Apresenta aba "Eu"
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean shouldOfferFreetrial() {
        return false;
    }

    /**
     * Each view is checked on its own, since any of them may be null if the toolbar was not found.
     */
    private void removeCornerButtonOnToolbar() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null) {
            if (imageButtonCornerButtonToolbarCountOnUs != null) {
                toolbar.removeView(imageButtonCornerButtonToolbarCountOnUs);
            }

            if (buttonCornerButtonToolbarSubscribe != null) {
                toolbar.removeView(buttonCornerButtonToolbarSubscribe);
            }

            if (imageButtonToolbarNotification != null) {
                toolbar.removeView(imageButtonToolbarNotification);
            }

            if (labelNotification != null) {
                toolbar.removeView(labelNotification);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Empty;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int selectedTab = viewPager.getCurrentItem();

        Fragment selectedFragment = shownFragment(selectedTab);

        if (selectedFragment instanceof PostListFragment) {
            ((PostListFragment)selectedFragment).scrollToTop();
        }
    }

    @Override
    public Post getLastPosted() {
        return lastPosted;
    }

    @Override
    public void showLastPosted() {
        // Apresenta último post postado
        Fragment fragment = pagerAdapter.getItem(0);

        if ((fragment != null) && fragment.isAdded() && (fragment instanceof PostListFragment)) {
            ((PostListFragment)fragment).newPost(lastPosted);
        }
    }

    @Override
    public String getOriginTrackingId() {
        return originTrackingId;
    }

    @Override
    public boolean isTimelineVisibile() {
        int selectedTab = tabLayout.getSelectedTabPosition();
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        return ((pagerAdapter.getItem(selectedTab)) instanceof PostListFragment);
    }

    @Override
    public void onImageChanged(String photoName) {
        // Fragment "Eu"
        Fragment fragment = shownFragment(1);

        // Propaga para fragment
        if ((fragment != null) && (fragment instanceof ProfileFragment)) {
            ((ProfileFragment) fragment).showPhoto(photoName);
        }

        // Apresenta aba "Eu" selecionada
        TabLayout.Tab meTab = tabLayout.getTabAt(1);

        if (meTab != null) {
            meTab.select();
        }
    }

    /**
     * Pages and titles are parallel lists in fixed order: 0 is the post list and 1 is the profile.
     * Both the page order and the hard-coded titles must change together.
     */
    private class CommunityPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment>    fragmentList = new ArrayList<>();
        private final ArrayList<String> titleList;

        public CommunityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            // Fragment listagem de posts
            if (lastPosted != null) {
                // A post passed in at creation is handed to the list so it can appear at once.
                fragmentList.add(PostListFragment.newInstance(originTrackingId, lastPosted));

            } else {
                fragmentList.add(PostListFragment.newInstance(originTrackingId));
            }

            // Fragment perfil
            fragmentList.add(ProfileFragment.newInstance());

            // Título das abas
            titleList = new ArrayList<>(fragmentList.size());
            titleList.add(getString(R.string.all));
            titleList.add(getString(R.string.me));
        }

        /**
         * FragmentPagerAdapter calls this only when the manager has no fragment for the position,
         * and it then receives the prebuilt instance.
         */
        @Override public Fragment getItem(int position) { return fragmentList.get(position); }

        @Override public @Nullable CharSequence getPageTitle(int position) { return titleList.get(position); }

        @Override public int getCount() { return fragmentList.size(); }
    }

    @Override
    public String getTempOrigin() {
        return tempOrigin;
    }

    @Override
    public void setTempOrigin(String origin) {
        this.tempOrigin = origin;
    }

    @Override
    public void onGetNotificationSuccess(List<Notification> notifications) {
        if (notifications != null) {
            if (notifications.size() > 0) {
                List<Notification> newItensList = new ArrayList<>();
                Notification lastNotification = null;
                NotificationSingleton singleton = NotificationSingleton.getInstance();
                ArrayList<Notification> itensList = singleton.getNotificationList();
                if (itensList.size() > 0) {
                    /* Get cached latest notification */
                    lastNotification = itensList.get(0);
                }

                for (Notification notificationItem : notifications) {

                    /* Verify latest notification item in cache. If found no repeat on list */
                    if (notificationItem.getRead() || (lastNotification != null && lastNotification.get_id().equals(notificationItem.get_id()))) {
                        break;
                    } else {
                        newItensList.add(notificationItem);
                    }
                }
                int itemsCount = newItensList.size();
                singleton.incrementCount(itemsCount);
                setValueLabelNotification(singleton.getCount());
                /* Replace updated list in memory */
                if (itensList.size() == 0) {
                    itensList.addAll(notifications);
                } else {
                    itensList.addAll(0,newItensList);
                }
                /* Save notifications received. */
                interactor.saveNotification(notifications);
            }
        }
    }

    /**
     * A failure is ignored, so the label keeps the cached count.
     */
    @Override
    public void onGetNotificationFailure(Throwable exception){
    }

    /* Shows or hides the notification counter in the toolbar */
    public void setValueLabelNotification(int count){

        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());

        if (toolbar != null) {
            // Each positive count replays a 100 ms fade-in; zero or a negative count hides the
            // label.
            if (count > 0) {
                ViewUtils.showView(toolbar, labelNotification.getId(), false);
                Animation animation = new AlphaAnimation(0f, 1);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(100);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation);
                labelNotification.setAnimation(animationSet);
                labelNotification.setText(String.valueOf(count));
            } else {
                ViewUtils.hideView(toolbar, labelNotification.getId(), false);
            }
        }
    }

    /**
     * The count is not changed here; the label shows whatever NotificationSingleton holds when the
     * "m" broadcast arrives.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int count = NotificationSingleton.getInstance().getCount();
            setValueLabelNotification(count);
        }
    };

    /**
     * The result is passed on only when the current page is an attached post list.
     */
    public void handleNotificationRequest(int requestCode, int resultCode, Intent data) {
        Fragment selectedFragment = shownFragment(viewPager.getCurrentItem());
        if (selectedFragment instanceof PostListFragment && selectedFragment.isAdded()) {
            ((PostListFragment)selectedFragment).handleNotificationRequest(requestCode, resultCode, data);
        }
    }

    /**
     * The pager's fragment at this position as the fragment manager holds it, which after the screen
     * is recreated is not the adapter's own instance.
     */
    private Fragment shownFragment(int position) {
        // instantiateItem may add a fragment inside a pending transaction; the startUpdate and
        // finishUpdate calls around it are needed so FragmentPagerAdapter commits that
        // transaction.
        pagerAdapter.startUpdate(viewPager);
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
        pagerAdapter.finishUpdate(viewPager);
        return fragment;
    }
}
