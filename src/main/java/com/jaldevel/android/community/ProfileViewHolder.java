/*
 * Binds a Profile to the profile header views of a RecyclerView row and turns taps on them into
 * OnInteractionListener calls. The constructor looks up the child views and attaches click
 * listeners once. bind(Profile) then fills text, counts, formatted weights, a star progress bar
 * and images, and can be called again with new data. Images load through Picasso: the avatar is
 * circle-cropped, and a blurred copy fills the background unless a separate background URL is set.
 * Empty about or goal text is replaced by a prompt, which also switches which edit control is
 * visible.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.evolution.StarProgressBar;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageBackground;
    private ImageView image;
    private TextView textName;
    private ImageButton imageButtonWriteName;
    private TextView textAbout;
    private Button buttonWriteAbout;
    private ImageButton imageButtonWriteAbout;
    FrameLayout buttonFollowers;
    FrameLayout buttonFollowing;
    TextView textBefore;
    TextView textGoal;
    TextView textFollowers;
    TextView textFollowing;
    private TextView textTagline;
    private Button buttonWriteGoal;
    private ImageButton imageButtonWriteGoal;
    StarProgressBar progress;
    private final OnInteractionListener listener;
    /**
     * Fixed to Brazilian Portuguese, so weights format with a comma decimal separator, e.g. 82.5
     * shows as "82,5".
     */
    private final Locale locale;

    public void bindAbout(String about) {

        // The text is set first and overwritten below when empty, so a null about still ends up
        // showing the prompt string.
        textAbout.setText(about);

        // Empty text shows the labelled write button and hides the image button; non-empty text
        // does the reverse. The click handlers in setupAboutMe rely on this, because the visible
        // control decides whether the editor gets "" or the current text.
        if (about == null || about.isEmpty()) {
            String writeAbout = itemView.getContext().getString(R.string.brief_description_about_you_to_help_people_know_who_you_are);
            textAbout.setText(writeAbout);

            buttonWriteAbout.setText(R.string.write_about_me);
            buttonWriteAbout.setVisibility(View.VISIBLE);
            imageButtonWriteAbout.setVisibility(View.GONE);

        } else {
            buttonWriteAbout.setText(R.string.edit);
            buttonWriteAbout.setVisibility(View.GONE);
            imageButtonWriteAbout.setVisibility(View.VISIBLE);
        }
    }

    public void bindUserName(String userName) {

        textName.setText(userName);
    }

    public void bindTagline(String tagline) {

        textTagline.setText(tagline);

        // Same switch as bindAbout, using the goal prompt and the goal edit controls.
        if (tagline == null || tagline.isEmpty()) {
            String writeTagline = itemView.getContext().getString(R.string.summary_of_what_is_your_goal);
            textTagline.setText(writeTagline);

            buttonWriteGoal.setText(R.string.write_goal);
            buttonWriteGoal.setVisibility(View.VISIBLE);
            imageButtonWriteGoal.setVisibility(View.GONE);

        } else {
            buttonWriteGoal.setText(R.string.edit);
            buttonWriteGoal.setVisibility(View.GONE);
            imageButtonWriteGoal.setVisibility(View.VISIBLE);
        }
    }

    public ProfileViewHolder(View itemView,
                             OnInteractionListener listener) {
        super(itemView);

        this.listener = listener;
        this.locale = new Locale("pt", "br");

        // Each setup method finds its views and installs listeners. The listeners read text views
        // at click time, so later bind calls are reflected without reinstalling them.
        setupImage(itemView);
        setupFollows(itemView);
        setupGoal(itemView);
        setupName(itemView);
        setupAboutMe(itemView);


        // These three views are only written in bind(), so they must be looked up here before bind
        // runs.
        textBefore = itemView.findViewById(R.id.text_before_kg_profile_community);
        textGoal = itemView.findViewById(R.id.text_goal_kg_profile_community);
        progress = itemView.findViewById(R.id.star_progress_bar_profile_community);
    }

    private void setupName(View itemView) {
        textName = itemView.findViewById(R.id.text_name_profile_community);

        imageButtonWriteName = itemView.findViewById(R.id.image_button_name_profile_community);
        imageButtonWriteName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the name currently displayed, so the editor opens with whatever bind last
                // set.
                CharSequence text = textName.getText();
                listener.onEditNameClick(text);
            }
        });

    }

    private void setupAboutMe(View itemView) {
        textAbout = itemView.findViewById(R.id.text_about_profile_community);

        buttonWriteAbout = itemView.findViewById(R.id.button_write_about_profile_community);
        buttonWriteAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only while textAbout holds the prompt. An empty string is
                // passed so the editor does not start with the prompt text.
                listener.onEditAboutClick("");
            }
        });

        imageButtonWriteAbout = itemView.findViewById(R.id.image_button_write_about_profile_community);
        imageButtonWriteAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visible only when real about text is bound, so the displayed text is the user's
                // own.
                CharSequence text = textAbout.getText();
                listener.onEditAboutClick(text);
            }
        });
    }

    private void setupGoal(View itemView) {
        textTagline = itemView.findViewById(R.id.text_goal_profile_community);

        buttonWriteGoal = itemView.findViewById(R.id.button_write_goal_profile_community);
        buttonWriteGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reasoning as the about button: textTagline holds the goal prompt while this
                // button is visible.
                listener.onEditGoalClick("");
            }
        });


        imageButtonWriteGoal = itemView.findViewById(R.id.image_button_write_goal_profile_community);
        imageButtonWriteGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence text = textTagline.getText();
                listener.onEditGoalClick(text);
            }
        });
    }

    private void setupImage(View itemView) {
        imageBackground = itemView.findViewById(R.id.image_background_profile_community);
        image = itemView.findViewById(R.id.image_profile_community);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick();
            }
        });
    }

    private void setupFollows(View itemView) {
        textFollowers = itemView.findViewById(R.id.text_followers_profile_community);
        textFollowing = itemView.findViewById(R.id.text_following_profile_community);

        buttonFollowers = itemView.findViewById(R.id.button_followers_profile_community);
        buttonFollowing = itemView.findViewById(R.id.button_following_profile_community);

        buttonFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFollowersClick();
            }
        });

        buttonFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFollowingClick();
            }
        });
    }

    public void bind(Profile profile) {
        // A null profile leaves every view as it was.
        if (profile == null) return;

        bindAbout(profile.getBio());
        bindUserName(profile.getUserName());
        bindTagline(profile.getTagLine());
        bindPhotoUrl(profile);
        bindPhotoBackground(profile);

        // Format with one decimal place under the pt-BR locale, e.g. a start weight of 95 becomes
        // "95,0".
        textBefore.setText(String.format(locale, "%.1f", profile.getStartWeight()));
        textGoal.setText(String.format(locale, "%.1f", profile.getTargetWeight()));

        textFollowers.setText(String.valueOf(profile.getFollowersCount()));
        textFollowing.setText(String.valueOf(profile.getFollowingsCount()));

        // Progress is the share of the planned change already reached, as a percentage. For start
        // 100, target 80 and current 90: total is 20, half is 10, progress is 50. A zero total
        // gives 0, because a float division by zero would produce NaN or infinity. Nothing clamps
        // the value, so a current weight above start gives a negative percentage and one past the
        // target gives more than 100.
        float total = profile.getStartWeight() - profile.getTargetWeight();
        float half = (profile.getStartWeight() - profile.getCurrentWeight());
        float progressValue = total == 0 ? 0 : 100 * (half / total);
        progress.startProgress(progressValue);
    }

    public void bindFollowing(int followingsCount) {
        // Updates only the following count, without rebinding the rest of the profile.
        textFollowing.setText(String.valueOf(followingsCount));
    }

    private void bindPhotoBackground(Profile profile) {
        String uri = profile.getBackgroundPhotoUrl();

        Context context = imageBackground.getContext();

        Picasso picasso = Picasso.get();
        // With no background URL nothing is loaded. Since bind calls this after bindPhotoUrl, the
        // background keeps whatever that method sent it.
        if (uri != null && !uri.isEmpty()) {
            picasso.load(uri)
                    .transform(new BlurTransformation(context))
                    .into(imageBackground);
        }
    }

    private void bindPhotoUrl(Profile profile) {
        String uri = profile.getPhotoUrl();
        Context context = itemView.getContext();

        Picasso picasso = Picasso.get();
        if (uri != null && !uri.isEmpty()) {

            // The suffix is appended verbatim to the photo URL and asks for a 126x126, quality
            // 100, WebP rendition. The same URL is loaded twice: once circle-cropped for the
            // avatar and once blurred for the background.
            picasso.load(uri+"?ims=126x126/filters:quality(100),format(webp)")
                    .transform(new CropCircleTransformation())
                    .into(image);

            picasso.load(uri+"?ims=126x126/filters:quality(100),format(webp)")
                    .transform(new BlurTransformation(context))
                    .into(imageBackground);

        } else {
           // Fallback order is remote URL, then local photo URI, then the bundled default avatar.
           // Only the default path leaves the background untouched.
           String local = profile.getLocalPhotoUri();
           if (local !=  null && !local.isEmpty()) {
               Uri uri1 = Uri.parse(local);
               bindPhoto(uri1);
           } else {
               int resorceId = R.drawable.avatar_default;

               picasso.load(resorceId)
                       .transform(new CropCircleTransformation())
                       .into(image);
           }
        }
    }

    /**
     * Loads any Uri blurred into the background with no null or empty check, unlike the
     * Profile-based overload.
     */
    public void bindPhotoBackground(Uri uri) {
        Context context = imageBackground.getContext();
        Picasso picasso = Picasso.get();

        picasso.load(uri)
                .transform(new BlurTransformation(context))
                .into(imageBackground);
    }

    public void bindPhoto(Uri uri) {
        Context context = image.getContext();

        Picasso picasso = Picasso.get();
        picasso.load(uri)
                .transform(new CropCircleTransformation())
                .into(image);

        // Keeps the background in step with the avatar by blurring the same image.
        bindPhotoBackground(uri);
    }

    /**
     * Implemented by whoever creates this holder and called from the click listeners set up in the
     * constructor. Edit methods receive either the current displayed text or an empty string,
     * depending on which edit control was tapped.
     */
    interface OnInteractionListener {

        void onEditNameClick(CharSequence oldName);

        void onEditAboutClick(CharSequence about);

        void onImageClick();

        void onFollowersClick();

        void onFollowingClick();

        void onEditGoalClick(CharSequence oldGoal);
    }
}
