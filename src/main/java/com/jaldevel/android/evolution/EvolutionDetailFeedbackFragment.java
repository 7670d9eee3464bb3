/*
 * Shows the feedback for one weight evolution result inside an EvolutionDetailActivity.
 * onCreateView loads a description, a Twitter free-trial flag and an origin screen, taken from the
 * arguments on first creation or from the saved state afterwards. It then branches on the
 * description's status string to pick a face animation on the host, color and fill the title and
 * message, and wire the action button either to sharing or to the home screen; two of the statuses
 * also set an activity result code. The host must implement EvolutionListeners, which onAttach
 * enforces, and button clicks report back through it. onResume logs the page view and a screen
 * event carrying the tracking status chosen in onCreateView.
 */
package com.jaldevel.android.evolution;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.FeedBack;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.ActivityUtils;

public class EvolutionDetailFeedbackFragment extends Fragment {

    public static final String TAG = "EvolutionDetailsFeedbackFragment";

    /**
     * Bundle keys shared by newInstance's arguments and onSaveInstanceState, so onCreateView can
     * read either source with the same keys.
     */
    private static final String EVOLUTION_FEEDBACK_TWITTER_FREE_TRIAL = "TWITTER_FREE_TRIAL";
    private static final String EVOLUTION_DESCRIPTION = "EVOLUTION_DESCRIPTION";

    /**
     * Color resource ids applied to the title text; which one is used follows the status branch in
     * onCreateView.
     */
    private static final int POSITIVE_COLOR = R.color.green;
    private static final int NEUTRAL_COLOR = R.color.yellow;
    private static final int NEGATIVE_COLOR = R.color.red;
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";

    /**
     * Views looked up by assignViews on every onCreateView; they must be set before any show or
     * setup method runs.
     */
    TextView textEvolutionDetailsFeedbackTitle;
    TextView textEvolutionDetailsFeedbackDescription;
    Button buttonEvolutionDetailsFeedbackAction;
    TextView mTwitterShareInvitationText;
    Button mTweetButton;
    TextView mCancelTweetText;

    /**
     * Host activity cast in onAttach; the click handlers check it for null before use.
     */
    private EvolutionListeners mCallback;

    private EvolutionDescription mDescription;
    private boolean mTwitterFreeTrial;
    private String mOriginScreen;
    /**
     * Set by the status branch in onCreateView and sent with the screen event in onResume; it
     * stays null when the status matches none of the four values.
     */
    private String mTrackingStatus;

    /**
     * Created in onCreate, so it exists before onResume logs through it.
     */
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Packs the three values into the arguments bundle so they are still there when the framework
     * re-creates the fragment through its no-argument constructor.
     */
    public static EvolutionDetailFeedbackFragment newInstance(EvolutionDescription description, boolean twitterFreeTrial, String originScreen) {
        Bundle args = new Bundle();
        args.putParcelable(EVOLUTION_DESCRIPTION, description);
        args.putBoolean(EVOLUTION_FEEDBACK_TWITTER_FREE_TRIAL, twitterFreeTrial);
        args.putString(EXTRA_ORIGIN_SCREEN, originScreen);

        EvolutionDetailFeedbackFragment fragment = new EvolutionDetailFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evolution_details_feedback, container, false);
        assignViews(view);

        // A null saved state means first creation, so the values come from the arguments set by
        // newInstance; after re-creation they come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            mDescription = arguments.getParcelable(EVOLUTION_DESCRIPTION);
            mTwitterFreeTrial = arguments.getBoolean(EVOLUTION_FEEDBACK_TWITTER_FREE_TRIAL, false);
            mOriginScreen = arguments.getString(EXTRA_ORIGIN_SCREEN);

        } else {
            mDescription = savedInstanceState.getParcelable(EVOLUTION_DESCRIPTION);
            mTwitterFreeTrial = savedInstanceState.getBoolean(EVOLUTION_FEEDBACK_TWITTER_FREE_TRIAL, false);
            mOriginScreen = savedInstanceState.getString(EXTRA_ORIGIN_SCREEN);
        }

        // The status must be non-null. "meta" and "perda" both log "perdeu" and offer sharing, but
        // they differ in face and result code (2 versus 3). "manteve" and "ganho" offer the
        // ask-a-question button instead. Any other status keeps the layout's defaults and sets no
        // result.
        if (mDescription.getStatus().equals("meta")) {
            mTrackingStatus = "perdeu";
            showPositiveHitGoalFace();
            showPositiveMessage(mDescription.getFeedBack());
            setupShare();
            setMaintenanceMessageResult();
        } else if (mDescription.getStatus().equals("perda")) {
            mTrackingStatus = "perdeu";
            showPositiveFace();
            showPositiveMessage(mDescription.getFeedBack());
            setupShare();
            setCheckRatingMessageResult();
        } else if (mDescription.getStatus().equals("manteve")) {
            mTrackingStatus = "manteve";
            // The no-argument overload only loads the neutral face on the host; the next call
            // colors and fills the text.
            showNeutralMessage();
            showNeutralMessage(mDescription.getFeedBack());
            setupNutritionalTalk();
        } else if (mDescription.getStatus().equals("ganho")) {
            mTrackingStatus = "ganhou";
            showNegativeFace();
            showNegativeMessage(mDescription.getFeedBack());
            setupNutritionalTalk();
        }

        return view;
    }

    private void assignViews(View view) {
        textEvolutionDetailsFeedbackTitle = view.findViewById(R.id.text_evolution_details_feedback_title);
        textEvolutionDetailsFeedbackDescription = view.findViewById(R.id.text_evolution_details_feedback_description);
        buttonEvolutionDetailsFeedbackAction = view.findViewById(R.id.button_evolution_details_feedback_action);
        mTwitterShareInvitationText = view.findViewById(R.id.fragment_evolution_feedback_twitter_share_invitation_text);
        mTweetButton = view.findViewById(R.id.fragment_evolution_feedback_tweet_button);
        // The tweet button hands the click to the host; it is visible only when setupShare chose
        // the tweet option.
        mTweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onTweetWeightLossClick();
                }
            }
        });
        mCancelTweetText = view.findViewById(R.id.fragment_evolution_feedback_cancel_tweet_text);
        // Cancel goes back through the activity, but only while a host callback is attached.
        mCancelTweetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (EvolutionListeners) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the same page path to Google Analytics and to Firebase, plus a feedback
        // screen event with the status and origin chosen earlier.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/evolucao_feedback_peso/");
        FirebaseAnalyticsHelper.logContentView(getActivity(),"/mobile/DS/evolucao_feedback_peso/");
        firebaseAnalyticsHelper.logSeeEvolutionFeedbackScreen(mTrackingStatus, mOriginScreen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the values under the same keys newInstance used, so onCreateView's restore branch
        // finds them.
        outState.putBoolean(EVOLUTION_FEEDBACK_TWITTER_FREE_TRIAL, mTwitterFreeTrial);
        outState.putParcelable(EVOLUTION_DESCRIPTION, mDescription);
        outState.putString(EXTRA_ORIGIN_SCREEN, mOriginScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The three show*Message methods differ only in title color; setFeedbackMessage then fills the
     * title and description.
     */
    public void showPositiveMessage(FeedBack feedBack) {
        textEvolutionDetailsFeedbackTitle.setTextColor(getResources().getColor(POSITIVE_COLOR));
        setFeedbackMessage(feedBack);
    }

    public void showNeutralMessage(FeedBack feedBack) {
        textEvolutionDetailsFeedbackTitle.setTextColor(getResources().getColor(NEUTRAL_COLOR));
        setFeedbackMessage(feedBack);
    }

    public void showNegativeMessage(FeedBack feedBack) {
        textEvolutionDetailsFeedbackTitle.setTextColor(getResources().getColor(NEGATIVE_COLOR));
        setFeedbackMessage(feedBack);
    }

    /**
     * The face methods cast the host to EvolutionDetailActivity and ask it for an animated face; a
     * host of another type throws ClassCastException.
     */
    public void showPositiveHitGoalFace() {
        ((EvolutionDetailActivity) getActivity()).loadPositiveHitGoalFaceAnimated(true);
    }

    public void showPositiveFace() {
        ((EvolutionDetailActivity) getActivity()).loadPositiveFaceAnimated(true);
    }

    public void showNeutralMessage() {
        ((EvolutionDetailActivity) getActivity()).loadNeutralFaceAnimated(true);
    }

    public void showNegativeFace() {
        ((EvolutionDetailActivity) getActivity()).loadNegativeFaceAnimated(true);
    }

    public void setupShare() {
        // With the free trial the tweet views show and the action button is hidden, yet it still
        // gets the share text and listener below; otherwise the plain share button shows.
        if (mTwitterFreeTrial) {
            showTweetOption();
        } else {
            showGenericShareOption();
        }
        buttonEvolutionDetailsFeedbackAction.setText(getString(R.string.share));
        buttonEvolutionDetailsFeedbackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onShareWeightLossClick();
                }
            }
        });
    }

    /**
     * Turns the action button into a question button that opens the home activity with 5 and
     * finishes this activity, so going back does not return here.
     */
    public void setupNutritionalTalk() {
        buttonEvolutionDetailsFeedbackAction.setText(getString(R.string.ask_question));
        buttonEvolutionDetailsFeedbackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startHomeActivity(getActivity(), 5);
                getActivity().finish();
            }
        });
    }

    /**
     * Result codes 2 and 3 go to whoever started the activity for a result; only the "meta" and
     * "perda" branches set one.
     */
    public void setMaintenanceMessageResult()
    {
        getActivity().setResult(2);
    }

    public void setCheckRatingMessageResult()
    {
        getActivity().setResult(3);
    }

    private void setFeedbackMessage(FeedBack feedBack) {
        // Title and message are parsed as HTML, so any markup in the feedback text is rendered
        // rather than shown literally.
        textEvolutionDetailsFeedbackTitle.setText(Html.fromHtml(feedBack.getTitle()));
        textEvolutionDetailsFeedbackDescription.setText(Html.fromHtml(feedBack.getMessage()));
    }

    /**
     * Show the components to allow the configuration of a tweet
     */
    private void showTweetOption() {
        mTwitterShareInvitationText.setVisibility(View.VISIBLE);
        mTweetButton.setVisibility(View.VISIBLE);
        mCancelTweetText.setVisibility(View.VISIBLE);
        buttonEvolutionDetailsFeedbackAction.setVisibility(View.GONE);
    }

    /**
     * Show the generic share option instead of the tweet components
     */
    private void showGenericShareOption() {
        mTwitterShareInvitationText.setVisibility(View.GONE);
        mTweetButton.setVisibility(View.GONE);
        mCancelTweetText.setVisibility(View.GONE);
        buttonEvolutionDetailsFeedbackAction.setVisibility(View.VISIBLE);
    }
}
