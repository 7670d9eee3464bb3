/*
 * Shows the detail of one weighing and lets the user update it, read feedback or share a result.
 * Intent extras carry the user, a trial string, the origin screen and the weighing; onCreate
 * builds a presenter over a repository, and the presenter drives the screen back through the view
 * callbacks here. Cards are swapped into one container with vertical card animations, while a
 * coloured face is inflated into the reveal frame and uncovered with a circular reveal, after a
 * shared-element transition when asked. The caller gets 502 after a weight change and
 * RESULT_SHARED when the community is opened.
 */
package com.jaldevel.android.evolution;

import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentFragment;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.TwitterHelper;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view, as the listener for the card fragments and as the host of the
 * accomplishment card.
 */
public class EvolutionDetailActivity extends VolleyBaseActivity implements
        EvolutionDetailView, EvolutionListeners, AccomplishmentFragment.OnFragmentInteractionListener {

    public static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    public static final String WEIGHING_ITEM_EXTRA = "WEIGHING_ITEM_EXTRA";
    /**
     * Returned by onShowCommunity; the weight-change paths return the literal 502 instead.
     */
    public static final int RESULT_SHARED = 1;

    /**
     * Both names must match those set by the calling screen for the week title and the face to
     * animate as shared elements.
     */
    public static final String TRANSITION_SHARED_WEEK = "DetailActivity:week";
    public static final String TRANSITION_SHARED_SMILE = "DetailActivity:smile";

    /**
     * Created in onCreate, so it is null before then; onStart and onStop rely on that order.
     */
    public EvolutionDetailPresenterImpl presenter;
    private Weighing mWeighing;
    private User mUser;
    private String mOriginScreen;
    /**
     * Only read in showFeedback, where null counts as a non-Twitter source.
     */
    private String mPayingFreeTrial;
    public RevealFrameLayout frameEvolutionDetailContainer;
    /**
     * Set to true once the update card has been replaced by the feedback or the accomplishment
     * card.
     */
    private boolean isToCancelTransition = false;


    /**
     * The weighing is read back under WEIGHING_ITEM_EXTRA in initialize, and the other values are
     * read back in onCreate.
     */
    public static Intent createIntent(Context context, User user, String payingFreeTrial, Weighing weighing, String originScreen) {
        Intent intent = new Intent(context, EvolutionDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable(WEIGHING_ITEM_EXTRA, weighing);
        fillArgs(user, payingFreeTrial, originScreen, extras);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * The literal keys here are repeated in onCreate, so renaming one requires renaming the other.
     */
    private static void fillArgs(User user, String payingFreeTrial, String originScreen, Bundle args) {
        args.putParcelable("EXTRA_USER", user);
        args.putString("STATE_PAYING_FREETRIAL", payingFreeTrial);
        args.putString(EXTRA_ORIGIN_SCREEN, originScreen);
    }


    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evolution_detail);

        // showFaceContainer adds its views to this frame, so it is resolved before the presenter
        // is created and can start calling back.
        frameEvolutionDetailContainer = (RevealFrameLayout) findViewById(R.id.frame_evolution_detail_container);

        Intent intent = getIntent();
        mUser = intent.getParcelableExtra("EXTRA_USER");
        mPayingFreeTrial = intent.getStringExtra("STATE_PAYING_FREETRIAL");
        mOriginScreen = intent.getStringExtra(EXTRA_ORIGIN_SCREEN);
        RepositoryImpl repository = new RepositoryImpl(this);
        // The activity is passed twice, once as the view and once as the listener the presenter
        // talks to.
        presenter = new EvolutionDetailPresenterImpl(this, this, repository);
        presenter.create();

        setAdsHelper();

    }

    private void setAdsHelper() {

        // Both calls only start fetches; nothing here reads their results.
        Injector.provideRemoteConfigHelper().getRemoteConfig();

        new RepositoryImpl(this).getAdsKeywords();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The presenter's start and stop follow the visible lifecycle; stop runs before
        // super.onStop so the presenter is halted while the activity is still in a consistent
        // state.
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }
    //endregion

    //region Callback updateEvolution

    @Override
    public void updateEvolutionFail() {
        // Only acts when the update card is attached, restoring its inputs so the user can try
        // again; otherwise the failure is ignored here.
        FragmentManager fm = getSupportFragmentManager();

        // This tag must match the one passed in showWeighingUpdateView, or the lookup returns null
        // and nothing happens.
        Fragment updateWeightFragment = fm.findFragmentByTag("EvolutionDetailsUpdateWeightFragment");
        if (updateWeightFragment != null && updateWeightFragment.isAdded()) {

            EvolutionDetailUpdateWeightFragment fragment = (EvolutionDetailUpdateWeightFragment) updateWeightFragment;
            fragment.hideLoading();
            fragment.showViews();
        }
    }
    //endregion

    //region Callback Update Weight

    @Override
    public void showGenericErrorMessage() {
        Toast.makeText(this, getString(R.string.update_weight_generic_server_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorPostWeightMessage() {
        Toast.makeText(this, getString(R.string.update_weight_unknown_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showShareAccomplishment(Accomplishment accomplishment) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment updateWeightFragment = fm.findFragmentByTag("EvolutionDetailsUpdateWeightFragment");
        if (updateWeightFragment != null && updateWeightFragment.isAdded()) {

            EvolutionDetailUpdateWeightFragment fragment = (EvolutionDetailUpdateWeightFragment) updateWeightFragment;
            fragment.hideLoading();

            // 502 tells the caller to refresh its weighing list; closeAndUpdateWeighingList and
            // showFeedback use the same code.
            setResult(502);

            AccomplishmentFragment accomplishmentFragment = AccomplishmentFragment.newInstance("evolucao",accomplishment);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(
                    R.anim.vertical_card_enter,
                    R.anim.vertical_card_exit,
                    R.anim.vertical_card_enter,
                    R.anim.vertical_card_exit
            );
            // Unlike the other cards, this goes into the outer content container, so it covers the
            // whole detail area rather than just the card slot.
            ft.replace(R.id.content_container_evolution_detail, accomplishmentFragment,AccomplishmentFragment.TAG);
            // Allowing state loss lets the callback commit even after the state has been saved; in
            // that case the transaction can be lost on recreation.
            ft.commitAllowingStateLoss();
            setIsToCancelTransition(true);
        }
    }

    @Override
    public boolean isShowingShareAccomplishment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(AccomplishmentFragment.TAG);
        // A fragment found by tag but not yet added still counts as not showing.
        return fragment != null && fragment.isAdded();
    }
    //endregion

    //region Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The presenter sees every selected item before home is handled; returning false for other
        // ids lets the framework keep dispatching them.
        presenter.optionsMenuSelected(item);

        if (id == android.R.id.home) {
            // A parent declared for this activity means up-navigation; otherwise home behaves like
            // the back button.
            if (getParentActivityName() != null) {
                navigateUp();
            } else {
                navigateBack();
            }
            return true;
        }

        return false;
    }

    String getParentActivityName() {
        return NavUtils.getParentActivityName(this);
    }

    void navigateBack() {
        onBackPressed();
    }

    void navigateUp() {
        NavUtils.navigateUpFromSameTask(this);
    }
    //endregion

    //region onCreate methods

    @Override
    public void initialize() {
        initToolbar();
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is missing, and that null is passed on to
        // the presenter as is.
        Weighing weighing = intent.getParcelableExtra(WEIGHING_ITEM_EXTRA);
        presenter.setWeighing(weighing);

    }
    //endregion

    //region EvolutionDetailView callback
    //region Navigation

    @Override
    public void showWeighingInformationsView(Weighing weighing) {

        showDetailFragmentWithAnimation(
                EvolutionDetailInformationsFragment.newInstance(weighing),
                "EvolutionDetailsInformationsFragment");

    }

    @Override
    public void showWeighingUpdateView(Weighing weighing) {
        // The presenter's result is kept in mWeighing, but the fragment is built from the original
        // weighing argument.
        mWeighing = presenter.getWeight(weighing);

        showDetailFragmentWithAnimation(
                EvolutionDetailUpdateWeightFragment.newInstance(weighing, mOriginScreen),
                "EvolutionDetailsUpdateWeightFragment");


    }

    @Override
    public void showWeighingFeedbackView(EvolutionDescription evolutionDescription, boolean isTwitter) {
        showDetailFragmentWithAnimation(
                EvolutionDetailFeedbackFragment.newInstance(evolutionDescription, isTwitter, mOriginScreen),
                "EvolutionDetailsFeedbackFragment");
    }
    //endregion

    //region Face Loaders

    @Override
    public void loadPositiveFace(boolean withTransition) {
        // The four static loaders differ only in gradient, face drawable and status bar colour;
        // animated is false, so the drawable is set as a plain image.
        showFaceContainer(R.drawable.gradient_green_face,
                R.drawable.evolution_feedback_green_face,
                withTransition, false);
        setStatuBarColor(getResources().getColor(R.color.green));
    }

    @Override
    public void loadWeightFace(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_blue_face,
                R.drawable.evolution_feedback_blue_face,
                withTransition, false);
        setStatuBarColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void loadNegativeFace(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_red_face,
                R.drawable.evolution_feedback_red_face,
                withTransition, false);
        setStatuBarColor(getResources().getColor(R.color.red));
    }

    @Override
    public void loadNeutralFace(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_yellow_face,
                R.drawable.evolution_feedback_yellow_face,
                withTransition, false);
        setStatuBarColor(getResources().getColor(R.color.yellow_burned));
    }

    @Override
    public void loadPositiveHitGoalFaceAnimated(boolean withTransition) {
        // The animated loaders pass true, so the drawable must be an animation list; it is set as
        // the background and started.
        showFaceContainer(R.drawable.gradient_green_face, R.drawable.anim_evolution_positive_hit_goal_feedback, withTransition, true);
        setStatuBarColor(getResources().getColor(R.color.green));
    }

    @Override
    public void loadPositiveFaceAnimated(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_green_face, R.drawable.anim_evolution_positive_feedback, withTransition, true);
        setStatuBarColor(getResources().getColor(R.color.green));
    }

    @Override
    public void loadNeutralFaceAnimated(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_yellow_face, R.drawable.anim_evolution_neutral_feedback, withTransition, true);
        setStatuBarColor(getResources().getColor(R.color.yellow_burned));
    }

    @Override
    public void loadNegativeFaceAnimated(boolean withTransition) {
        showFaceContainer(R.drawable.gradient_red_face, R.drawable.anim_evolution_negativo_feedback, withTransition, true);
        setStatuBarColor(getResources().getColor(R.color.red));
    }

    @Override
    public void closeAndUpdateWeighingList() {
        // Same 502 result as the update paths, so the caller refreshes before this screen closes.
        setResult(502);
        finish();
    }

    @Override
    public void setWeightingWeekTitle(Date initiaDate, Date finalDate) {


        String formattedInitialDate = getFormattedDate(initiaDate);

        String formattedFinalDate = getFormattedDate(finalDate);

        // With dates 1 March and 7 March, "dd/MM" gives "01/03" and "07/03", which fill the two
        // placeholders of the week string in order.
        String weekText = String.format(getString(R.string.evolution_weight_week),
                formattedInitialDate, formattedFinalDate);

        getSupportActionBar().setTitle(weekText);
        // Names the toolbar's first child, which has to be the title view for the week shared
        // element to match the caller.
        ViewCompat.setTransitionName(ActivityUtils.getToolbar(this).getChildAt(0), TRANSITION_SHARED_WEEK);

    }

    @Override
    public void goToEvolution() {
        // Zero animations make the screen close without a window transition.
        overridePendingTransition(0,0);
        finish();
    }

    public String getFormattedDate(Date date) {
        return CommonsUtils.formatDate("dd/MM", date);
    }


    @Override
    public void showFeedback(EvolutionDescription evolutionDescription) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment updateWeightFragment = fm.findFragmentByTag("EvolutionDetailsUpdateWeightFragment");
        if (updateWeightFragment != null && updateWeightFragment.isAdded()) {
            // True only when the trial string is non-null and its lower-case form is recognised by
            // TwitterHelper.
            boolean isTwitter = mPayingFreeTrial != null && TwitterHelper.isTwitterName(mPayingFreeTrial.toLowerCase());

            EvolutionDetailUpdateWeightFragment fragment = (EvolutionDetailUpdateWeightFragment) updateWeightFragment;
            fragment.hideLoading();
            setResult(502);
            // The feedback card replaces the update card in the cards container, so only one card
            // is shown at a time.
            showWeighingFeedbackView(evolutionDescription, isTwitter);
            setIsToCancelTransition(true);
        }
    }

    //endregion
    //endregion

    //region UI controls
    private void initToolbar() {
        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void showDetailFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.anim.vertical_card_enter,
                R.anim.vertical_card_exit,
                R.anim.vertical_card_enter,
                R.anim.vertical_card_exit
        );
        // replace removes whatever card was in the slot; the tag is what the later
        // findFragmentByTag lookups depend on.
        ft.replace(R.id.layout_evolution_detail_cards_container, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Despite the parameter names, any gradient and face drawable may be passed; every loader uses
     * this method.
     */
    private void showFaceContainer(int positive_color, int positive_resource, boolean withTransition, boolean animated) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the root's XML layout params, so addView later gives
        // the view the frame's defaults.
        final View view = layoutInflater.inflate(R.layout.view_evolution_detail_faces, null);

        final RelativeLayout faceBackgroundColor = (RelativeLayout) view.findViewById(R.id.layout_evolution_detail_faces_container);
        final ImageView face = (ImageView) view.findViewById(R.id.image_evolution_detail_faces_face);

        faceBackgroundColor.setBackgroundResource(positive_color);

        if (animated) {
            face.setBackgroundResource(positive_resource);
            // The cast throws unless the resource is an animation list, which is why only the
            // animated loaders pass true.
            AnimationDrawable animationDrawable = (AnimationDrawable) face.getBackground();
            animationDrawable.start();
        } else {
            face.setImageResource(positive_resource);
        }

        // Each call adds a new face view on top; earlier ones stay in the frame underneath.
        frameEvolutionDetailContainer.addView(view);

        // With a transition on Lollipop and later, the face becomes the shared element target, and
        // the reveal waits until the shared-element enter transition ends; otherwise the reveal
        // starts right away.
        if (withTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(face, TRANSITION_SHARED_SMILE);

            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // Hidden first so the reveal's start listener can make it visible without a
                    // flash of the full view.
                    view.setVisibility(View.INVISIBLE);
                    animateFaceView((view));
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
            animateFaceView((view));
        }
    }

    public void animateFaceView(final View face) {
        // The 100 ms delay gives the freshly added view time to be laid out, so its bounds and
        // size are no longer zero when read.
        face.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Bounds are in the parent's coordinates; with left 0 and right 1080, cx is 540.
                int cx = (face.getLeft() + face.getRight()) / 2;
                int cy = (face.getTop() + face.getBottom()) / 2;

                // get the final radius for the clipping circle
                int finalRadius = Math.max(face.getWidth(), face.getHeight());

                // create the animator for this view (the start radius is zero)
                SupportAnimator anim =
                        ViewAnimationUtils.createCircularReveal(face, cx, cy, 0, finalRadius);

                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                // The reveal lasts 500 ms, easing in and out.
                anim.setDuration(500);

                anim.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                        // Visibility is restored only when the reveal starts, since both callers
                        // set the view invisible beforehand.
                        face.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });

                anim.start();
            }
        }, 100);

    }

    private void setStatuBarColor(int statusBarColor) {
        // The status bar colour API exists only from Lollipop; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // let the window draw the status bar background and clear FLAG_TRANSLUCENT_STATUS:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The window must draw system bar backgrounds, and translucent status must be cleared,
            // for the colour below to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(statusBarColor);
        }
    }
    //endregion

    //region EvolutionListeners

    public void setIsToCancelTransition(boolean isToCancelTransition) {
        this.isToCancelTransition = isToCancelTransition;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
    //endregion

    //region AtualizarPeso
    @Override
    public void onUpdateWeightButtonClicked(float newWeight, Date date, int id) {
        // Forwards the entered weight, date and weighing id to the presenter unchanged.
        presenter.updateWeight(newWeight,date,id);
    }

    @Override
    public void fallOfTheStars(){
    }

    @Override
    public boolean isPremium() {
        // A missing user counts as not premium.
        return mUser != null && mUser.isPremium();
    }

    @Override
    public void onTweetWeightLossClick() {
        presenter.tweetWeightLoss();
    }

    @Override
    public void onShareWeightLossClick() {
        presenter.shareWeighLoss();
    }



    //endregion

    @Override
    public void onShowCommunity() {
        // Closes with RESULT_SHARED, telling the caller the user chose the community, not that the
        // list needs a refresh.
        setResult(RESULT_SHARED);
        finish();
    }
}
