/*
 * Fills a person header row with a photo, name, tagline and follow toggle. Taps on the photo, name
 * or tagline log a profile click labelled curtidas and open PublicProfileActivity with the
 * person's details and the following list. The toggle starts from the person's own flag or,
 * failing that, from whether the following list holds their id, and writes that value back into
 * the Person. A follow tap reports the old state to the PersonHeaderInteractionListener, then
 * flips the Person and the button at once without waiting for any result.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class PersonHeaderViewHolder extends RecyclerView.ViewHolder {

    private final ImageView profileImage;
    private final TextView userNameText;
    private final TextView userGoalText;
    private final ToggleButton followButton;
    /**
     * Set on every bind and read by the follow button's click listener at tap time.
     */
    private String id;

    private final PersonHeaderInteractionListener listener;
    private final FirebaseAnalyticsHelper faHelper;

    public PersonHeaderViewHolder(View ItemView, PersonHeaderInteractionListener listener) {
        super(ItemView);
        profileImage = (ImageView) ItemView.findViewById(R.id.user_pic_post_image);
        userNameText = (TextView) ItemView.findViewById(R.id.user_name_post_text);
        userGoalText = (TextView) ItemView.findViewById(R.id.user_goal_post_text);
        followButton = (ToggleButton) ItemView.findViewById(R.id.follow_post_button);
        faHelper = Injector.provideFirebaseAnalyticsHelper(ItemView.getContext());
        this.listener = listener;
    }

    /**
     * followingList must not be null whenever the person is not already flagged as following,
     * because setupFollowButton then calls contains on it. It is also passed on to
     * PublicProfileActivity.
     */
    public void bind(final Person person, final ArrayList<String> followingList) {
        id = person.getId();
        setupUserPhoto(person, followingList);
        setupUserName(person, followingList);
        setupTagline(person, followingList);
        setupFollowButton(person, followingList);
    }

    private void setupUserName(final Person person, final ArrayList<String> followingList) {
        userNameText.setText(person.getName());
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faHelper.logClickProfile("curtidas");
                showProfile(view.getContext(), person, followingList);
            }
        });
    }

    private void setupFollowButton(final Person person, final ArrayList<String> followingList) {

        // Fall back to the following list when the person is not flagged as followed
        boolean isFollowing = person.isFollowing();
        if (!isFollowing) {
            isFollowing = followingList.contains(person.getId());
        }
        // Writing the merged value back makes the Person the single source for the text choice
        // below and for the click handler. Example: isFollowing is false but the list holds the
        // id, so the button starts checked with the following text.
        person.setFollowing(isFollowing);
        followButton.setChecked(isFollowing);

        if (person.isFollowing()) {
            followButton.setText(R.string.following);
        } else {
            followButton.setText(R.string.follow);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Click on Listener
                listener.onFollowClicked(id, person.isFollowing());
                //Atualizando estado do objeto
                boolean previouslyFollowing = person.isFollowing();
                // The listener has already received the state from before the flip; the Person and
                // the button now change locally. Example: true is reported, the flag becomes
                // false, and the button unchecks and shows the follow text.
                person.setFollowing(!previouslyFollowing);
                followButton.setChecked(person.isFollowing());

                if (person.isFollowing()) {
                    followButton.setText(R.string.following);
                } else {
                    followButton.setText(R.string.follow);
                }
            }
        });
    }

    private void setupTagline(final Person person, final ArrayList<String> followingList) {
        // A null or empty tagline shows goal_not_published, while showProfile still passes the raw
        // tagline on.
        if (person.getTagline() == null || person.getTagline().isEmpty()) {
            userGoalText.setText(userGoalText.getContext().getString(R.string.goal_not_published));
        } else {
            userGoalText.setText(person.getTagline());
        }
        userGoalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faHelper.logClickProfile("curtidas");
                showProfile(view.getContext(), person, followingList);
            }
        });
    }

    private void setupUserPhoto(final Person person, final ArrayList<String> followingList) {
        String urlPhoto = person.getPhotoUrl();
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faHelper.logClickProfile("curtidas");
                showProfile(view.getContext(), person, followingList);
            }
        });
        if (urlPhoto != null && !urlPhoto.isEmpty()) {
            Picasso.get()
                    .load(urlPhoto)
                    .transform(new CropCircleTransformation())
                    .into(profileImage);
        } else {
            Picasso.get()
                    .load(R.drawable.avatar_default)
                    .transform(new CropCircleTransformation())
                    .into(profileImage);
        }
    }

    /**
     * Starts the activity from the tapped view's context, passing id, name, photo URL, tagline and
     * the following list to createIntent in that order.
     */
    private void showProfile(Context context, Person person, ArrayList<String> followingList) {
        Intent intent = PublicProfileActivity.createIntent(context,
                person.getId(),
                person.getName(),
                person.getPhotoUrl(),
                person.getTagline(),
                followingList);
        context.startActivity(intent);
    }
}
