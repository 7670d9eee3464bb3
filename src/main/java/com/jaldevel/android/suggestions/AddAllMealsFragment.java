/*
 * Shows the total points of the suggested meals and a button that adds all of them, with premium
 * status deciding the behaviour. Points and three flow names travel in the arguments bundle that
 * newInstance builds. onCreateView builds a SubscriptionFlowPresenter from the injected remote
 * config, plan, ecommerce tracker and stored user, and both click handlers use that presenter.
 * Non-premium users get a blurred points value, and both it and the button open the subscription
 * flow. Premium users log an analytics event and notify the InteractionListener. lockButton,
 * unlockButton and showSucessMessage act on the button created in onCreateView, so they only work
 * after the view exists.
 */
package com.jaldevel.android.suggestions;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.google.android.material.snackbar.Snackbar;

public class AddAllMealsFragment extends Fragment implements SuggestionsContract.AddAllView, EcommerceTrackable {

    public static final String TAG = AddAllMealsFragment.class.getName();
    private Button addMealsButton;
    private InteractionListener listener;
    private static final String DATA_POINTS = "DATA_POINTS";
    private float totalPoints;
    private TextView totalPointsText;
    private TextView totalPointsSuggestionsText;
    private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
    private RemoteConfig mRemoteConfig;
    private RemoteConfigHelper remoteConfigHelper;
    private Repository repository;
    private Plan mPlan;
    private EcommerceTracker mEcommerceTracker;
    public static final String ANALYTICSLISTNAME = "ANALYTICSLISTNAME";
    public static final String FLOWNAME = "FLOWNAME";
    public static final String FLOWNAMEONWEB = "FLOWNAMEONWEB";
    private String analyticsListName;
    private String flowName;
    private String flowNameOnWeb;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private User user;


    public AddAllMealsFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than fields, so they are still there when the
     * fragment is recreated.
     */
    public static AddAllMealsFragment newInstance(float points, String analyticsListName, String flowName, String flowNameOnWeb) {
        AddAllMealsFragment fragment = new AddAllMealsFragment();
        Bundle args = new Bundle();
        args.putFloat(DATA_POINTS, points);
        args.putString(ANALYTICSLISTNAME, analyticsListName);
        args.putString(FLOWNAME, flowName);
        args.putString(FLOWNAMEONWEB, flowNameOnWeb);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());

        // With no arguments, totalPoints stays 0.
        if (bundle != null) {
            totalPoints = bundle.getFloat(DATA_POINTS);
        }

        // onAttach has already run at this point, so a parent fragment that implements
        // InteractionListener replaces the host activity as the listener.
        attachListener();

    }

    private void attachListener() {
        Fragment parent = getParentFragment();

        if (parent != null && parent instanceof InteractionListener) {
            listener = (InteractionListener) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.suggestions_add_all_meals, container, false);

        Bundle bundle = getArguments();
        // Expects the arguments written by newInstance; the three names are forwarded unchanged to
        // every subscription flow start.
        analyticsListName = bundle.getString(ANALYTICSLISTNAME);
        flowName = bundle.getString(FLOWNAME);
        flowNameOnWeb = bundle.getString(FLOWNAMEONWEB);

        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        repository = Injector.provideRepository(getContext());
        mPlan = repository.getSubscriptionPlan();
        mRemoteConfig = remoteConfigHelper.getRemoteConfig();
        mEcommerceTracker = new EcommerceTracker(this, getContext());
        user = DSApplication.getStorageManager().getProfile().getUser();


        // The presenter is built before the setup calls because both click handlers call its
        // startActivity.
        mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(mRemoteConfig, mEcommerceTracker, getActivity(), mPlan, user);

        setupAddMealsButton(view);
        setupTotalPointsText(view);

        return view;
    }

    private void setupTotalPointsText(View view) {
        totalPointsText = (TextView) view.findViewById(R.id.points_suggestions_text);
        totalPointsSuggestionsText = view.findViewById(R.id.total_points_suggestions_text);

        // Reads the profile again instead of using the user field; if there is no profile, the
        // fibers branch is taken.
        final User user = (DSApplication.getProfile() == null) ? null : DSApplication.getProfile().getUser();

        // Without a user, or for detox users, fibers are shown
        if (user != null && !user.isDetox()) {
            // Low-carb is tested before premium, so a premium low-carb user sees the net-carb
            // format. For example, totalPoints 12.5 goes through net_carb_format rather than
            // pts_format.
            if (user.isLowCarb()) {
                totalPointsText.setText(" " + String.format(getString(R.string.net_carb_format), totalPoints));
            } else if (user.isPremium()) {
                totalPointsText.setText(" " + String.format(getString(R.string.pts_format), totalPoints));
            } else {
                totalPointsText.setText(" " + String.format(getString(R.string.pts_format), totalPoints));
                // The blur radius equals the text size, so 16px text gets a 16px blur, which makes
                // the number unreadable.
                BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
                float radius = totalPointsText.getTextSize();
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, blurStyle);

                totalPointsText.setTextColor(Color.GRAY);
                // A software layer is needed because a BlurMaskFilter is not drawn under hardware
                // acceleration.
                totalPointsText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                totalPointsText.getPaint().setMaskFilter(blurMaskFilter);
                // Tapping the blurred value starts the same subscription flow as the locked
                // button.
                totalPointsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                    }
                });
            }
        } else {
            totalPointsText.setText(" " + String.format(getString(R.string.fibers_format), totalPoints));
            totalPointsSuggestionsText.setText(getString(R.string.suggestion_total_fibers));
        }
    }

    private void setupAddMealsButton(View view) {
        addMealsButton = (Button) view.findViewById(R.id.add_all_suggestions_button);
        addMealsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the user read in onCreateView. If premium status changes while the screen
                // is open, the old decision still applies.
                if(!user.isPremium()){
                    mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                }else{
                    firebaseAnalyticsHelper.logSuggestionAddAllMeals();
                    // When neither the host nor a parent fragment implements the listener, a
                    // premium tap only logs the event.
                    if (listener != null) {
                        listener.onAddMealsClicked();
                    }

                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped on detach, so a tap after that only logs.
        listener = null;
    }

    @Override
    public void lockButton() {
        addMealsButton.setEnabled(false);
    }

    @Override
    public void unlockButton() {
        addMealsButton.setEnabled(true);
    }

    @Override
    public void showSucessMessage() {
        Snackbar.make(addMealsButton, getString(R.string.meals_added_to_diary), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public Plan getPlan() {
        // When the repository returned no plan, the plan from the storage manager is fetched
        // lazily and cached.
        if (mPlan == null) {
            mPlan = DSApplication.getStorageManager().getSubscriptionPlan();
        }

        return mPlan;    }

    @Override
    public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }

    @Override
    public String getScreenName() {
        // getTrackingScreenType, getScreenName and getTemplateType return fixed values for
        // EcommerceTrackable and do not depend on state.
        return "Menu";
    }

    @Override
    public int getTemplateType() {
        return 1;
    }

    /**
     * Implemented by the host activity or a parent fragment; it receives premium taps on the
     * add-all button.
     */
    public interface InteractionListener {
        void onAddMealsClicked();
    }
}
