/*
 * Shows one profile row in a followers or following list: name, tagline, round photo and a follow
 * toggle. bind stores the shared followingList and origin, fills each widget, and wires taps on
 * the name, tagline and photo to an analytics log plus an InteractionListener call. A follow tap
 * goes to FollowersAndFollowingPresenter, which calls toggleFollow here to redraw the button and
 * update followingList. The list is the caller's object held by reference, so its changes reach
 * the rest of the screen.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class FollowsViewHolder extends RecyclerView.ViewHolder implements FollowersAndFollowingView {

  private View actionslinespliterpostview;
  private ViewGroup vgroupProfileHeader;
  private LinearLayout contentcontainerpostlinear;
  private ToggleButton followpostbutton;

  private TextView usergoalposttext;
  private TextView usernameposttext;
  private ImageView userpicpostimage;
  private final Context context;
  private final InteractionListener listener;
  private boolean haveId;
  private View.OnClickListener profileClickListener;
  public Post mItem;
  private String origin;
  private final FollowersAndFollowingPresenter presenter;
  private final FirebaseAnalyticsHelper fa;
  /**
   * Ids of followed profiles; replaced on each bind and edited in place by toggleFollow.
   */
  public ArrayList<String> followingList;
  private String mLoggedProfileId;
  private boolean marshmallowPlus;

  public FollowsViewHolder(Context context, View view, InteractionListener listener, String loggedUserProfileId) {
    super(view);

    this.context = context;
    this.listener = listener;

    fa = Injector.provideFirebaseAnalyticsHelper(context);
    presenter = Injector.provideFollowersAndFollowingPresenter(context, this);

    mLoggedProfileId = loggedUserProfileId;

    vgroupProfileHeader = (ViewGroup)view.findViewById(R.id.vgroup_profile_header_community);
    contentcontainerpostlinear = (LinearLayout)view.findViewById(R.id.content_container_post_linear);
    followpostbutton = (ToggleButton)view.findViewById(R.id.follow_post_button);

    usergoalposttext = (TextView)view.findViewById(R.id.user_goal_post_text);
    usernameposttext = (TextView)view.findViewById(R.id.user_name_post_text);
    userpicpostimage = (ImageView)view.findViewById(R.id.user_pic_post_image);
  }

  /**
   * Fields are overwritten on every call because RecyclerView reuses this holder for other
   * profiles. The follow button is set up last so it reads the followingList just stored.
   */
  public void bind(ArrayList<String> followingList, String origin, final Profile profile) {
    this.followingList = followingList;
    this.origin = origin;
    String profileId = profile.getId();
    haveId = profileId != null && !profileId.isEmpty();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      marshmallowPlus = true;
    }

    vgroupProfileHeader.setOnClickListener(profileClickListener);
    setupUserNameText(profile);
    setupUserGoalText(profile);
    setupUserPhoto(profile);

    setupFollowProfileButton(profile);
  }

  private void setupUserGoalText(final Profile profile) {
    usergoalposttext.setText(profile.getTagLine());
    // A view keeps only one click listener, so the next call replaces this one; a tap then logs
    // analytics and calls onUserGoalClick.
    usergoalposttext.setOnClickListener(profileClickListener);
    usergoalposttext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fa.logClickProfile(origin);
        listener.onUserGoalClick(profile);
      }
    });
  }

  private void setupUserNameText(final Profile profile) {
    usernameposttext.setText(profile.getUserName());
    usernameposttext.setOnClickListener(profileClickListener);
    usernameposttext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fa.logClickProfile(origin);
        listener.onUserNameClick(profile);
      }
    });
  }

  private void setupFollowProfileButton(final Profile profile) {
    // The logged-in id is the receiver of equals, so a null profile id counts as another user. The
    // user's own profile gets no follow button.
    if (mLoggedProfileId.equals(profile.get_Id())) {
      followpostbutton.setVisibility(View.GONE);
    } else {
      followpostbutton.setVisibility(View.VISIBLE);
      followpostbutton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          presenter.toggleFollow(profile, origin);
        }
      });

      // A profile already flagged as followed stays followed; otherwise followingList decides, and
      // the result is stored on the profile. Example: the flag is false and the list contains the
      // profile's getId value, so the button is checked and reads following.
      boolean isFollowed = profile.isFollowed();
      if (!isFollowed) {
        isFollowed = followingList.contains(profile.getId());
      }
      profile.setFollowed(isFollowed);
      changeFollowState(profile);
    }
  }

  private void setupUserPhoto(final Profile profile) {
    userpicpostimage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fa.logClickProfile(origin);
        listener.onUserPhotoClick(profile);
      }
    });

    // A null or empty photo URL falls back to the default avatar. Loading either image also
    // replaces any picture left over from a recycled row.
    if (profile.getPhotoUrl() != null && !profile.getPhotoUrl().isEmpty()) {
          Picasso.get()
              .load(profile.getPhotoUrl())
              .transform(new CropCircleTransformation())
              .into(userpicpostimage);
    } else {
      Picasso.get()
          .load(R.drawable.avatar_default)
          .transform(new CropCircleTransformation())
          .into(userpicpostimage);
    }
  }

  /**
   * Redraws the button, then syncs followingList: added once when followed and not present,
   * removed when not followed. Removing an absent id does nothing.
   */
  @Override
  public void toggleFollow(Profile item) {
    changeFollowState(item);
    if (item.isFollowed() && !followingList.contains(item.getId())) {
      followingList.add(item.getId());
    } else if (!item.isFollowed()) {
      followingList.remove(item.getId());
    }
  }

  /**
   * Sets both the checked state and the label, so a reused button does not keep the previous
   * profile's state.
   */
  private void changeFollowState(Profile item) {
    boolean following = item.isFollowed();
    followpostbutton.setChecked(following);

    if (following) {
      followpostbutton.setText(R.string.following);
    } else {
      followpostbutton.setText(R.string.follow);
    }
  }

  /**
   * Receives taps on the tagline, photo and name; each tap is delivered after an analytics click
   * is logged.
   */
  public interface InteractionListener {
    void onUserGoalClick(Profile mProfile);
    void onUserPhotoClick(Profile mProfile);
    void onUserNameClick(Profile mProfile);
  }

}
