/*
 * Fills the profile header row from a Profile: follow button state, bio, start and target weight,
 * follower and following counts, avatar with blurred background, and progress toward the target.
 * Clicks on the followers or following buttons go first to FollowViewImpl and then to the
 * InteractionListener, which opens the matching list. The logged-in profile id given at creation
 * decides whether the follow button is hidden because the profile shown is the viewer's own.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevel.android.R;
import com.jaldevel.android.evolution.StarProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class PublicProfileViewHolder extends RecyclerView.ViewHolder {

    private final Locale locale;
    @BindView(R.id.text_about_public_community)
    TextView textAbout;

    @BindView(R.id.text_before_kg_public_community)
    TextView textBefore;

    @BindView(R.id.text_goal_kg_public_community)
    TextView textGoal;

    @BindView(R.id.text_followers_public_community)
    TextView textFollowers;

    @BindView(R.id.text_following_public_community)
    TextView textFollowing;

    @BindView(R.id.star_progress_bar_public_community)
    StarProgressBar progress;

    @BindView(R.id.image_profile_community)
    ImageView imageProfile;

    @BindView(R.id.image_background_profile_community)
    ImageView imageBackground;

    private InteractionListener interactionListener;
    private final FollowViewImpl followView;
    @BindView(R.id.button_followers_public_community)
    FrameLayout buttonFollowers;
    @BindView(R.id.button_following_public_community)
    FrameLayout buttonFollowing;
    /**
     * equals is called on this in bind, so it must not be null.
     */
    private String mLoggedProfileId;


    public PublicProfileViewHolder(final InteractionListener interactionListener, View itemView, String mLoggedProfileId) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.followView = new FollowViewImpl(itemView);
        this.interactionListener = interactionListener;
        // Brazilian Portuguese formatting uses a decimal comma, so a weight of 72.5 shows as
        // "72,5".
        this.locale = new Locale("pt", "br");
        this.mLoggedProfileId = mLoggedProfileId;

    }

    public void bind(final Profile profile, ArrayList<String> followList) {
        // The follow state is derived from whether the profile id appears in followList.
        this.followView.bind(profile.getId(), followList, "perfil");
        // The follow button is hidden when the viewer is looking at their own profile.
        if (mLoggedProfileId.equals(profile.get_Id())) {
            this.followView.hideButton();
        }
        this.textAbout.setText(profile.getBio());
        this.textBefore.setText(String.format(this.locale, "%.1f", profile.getStartWeight()));
        this.textGoal.setText(String.format(this.locale, "%.1f", profile.getTargetWeight()));
        this.textFollowers.setText(String.valueOf(profile.getFollowersCount()));
        this.textFollowing.setText(String.valueOf(profile.getFollowingsCount()));
        // Listeners are replaced on each bind so they keep using the current holder's
        // collaborators.
        this.buttonFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followView.onFollowersClick();
                interactionListener.onFollowersClick();
            }
        });
        this.buttonFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followView.onFollowingClick();
                interactionListener.onFollowingClick();
            }
        });

        Context context = this.imageBackground.getContext();
        Picasso picasso = Picasso.get();
        String uri = profile.getPhotoUrl();
        // A null or empty URL shows the default avatar and leaves the background image unchanged.
        if (uri != null && !uri.isEmpty()) {
            picasso.load(uri).transform(new CropCircleTransformation()).into(this.imageProfile);
            // The background is cropped to 360 by 360 and then blurred.
            picasso.load(uri).resize(360, 360).centerCrop()
                    .transform(new BlurTransformation(context)).into(this.imageBackground);
        } else {
            picasso.load(R.drawable.avatar_default).transform(new CropCircleTransformation()).into(this.imageProfile);
        }

        // Example: start 90, target 70, current 80 gives 20 to lose and 10 lost, which is 50%. If
        // start equals target, weightToLose is 0 and the progress is 0. A weight gain gives a
        // negative value.
        float weightToLose = profile.getStartWeight() - profile.getTargetWeight();
        float lost = profile.getStartWeight() - profile.getCurrentWeight();
        float percentComplete = weightToLose == 0 ? 0 : (lost / weightToLose) * 100;

        // The value is not clamped; with start 90, target 70 and current 65, it is 125.
        this.progress.startProgressAnimated(percentComplete);
    }

    /**
     * Implemented by the fragment, which opens the follow details screen for each button.
     */
    interface InteractionListener {
        public void onFollowersClick();

        public void onFollowingClick();

    }

}
