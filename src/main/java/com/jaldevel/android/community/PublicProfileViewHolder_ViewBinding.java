/*
 * Binds the views of a public community profile layout into the fields of a
 * PublicProfileViewHolder and clears them again on unbind. The constructor looks up each view by
 * resource id inside the given root view and assigns it to the holder field, cast to the expected
 * widget class. unbind nulls every one of those fields and drops the stored holder. The target
 * field is the only state. It is non-null from construction until the first unbind, so unbind can
 * succeed only once.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;
import com.jaldevel.android.evolution.StarProgressBar;

public class PublicProfileViewHolder_ViewBinding implements Unbinder {
  private PublicProfileViewHolder target;

  @UiThread
  public PublicProfileViewHolder_ViewBinding(PublicProfileViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class.
    // The quoted field name appears in that error message.
    target.textAbout = Utils.findRequiredViewAsType(source, R.id.text_about_public_community, "field 'textAbout'", TextView.class);
    target.textBefore = Utils.findRequiredViewAsType(source, R.id.text_before_kg_public_community, "field 'textBefore'", TextView.class);
    target.textGoal = Utils.findRequiredViewAsType(source, R.id.text_goal_kg_public_community, "field 'textGoal'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.star_progress_bar_public_community, "field 'progress'", StarProgressBar.class);
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background_profile_community, "field 'imageBackground'", ImageView.class);
    target.imageProfile = Utils.findRequiredViewAsType(source, R.id.image_profile_community, "field 'imageProfile'", ImageView.class);
    target.textFollowers = Utils.findRequiredViewAsType(source, R.id.text_followers_public_community, "field 'textFollowers'", TextView.class);
    target.textFollowing = Utils.findRequiredViewAsType(source, R.id.text_following_public_community, "field 'textFollowing'", TextView.class);
    target.buttonFollowers = Utils.findRequiredViewAsType(source, R.id.button_followers_public_community, "field 'buttonFollowers'", FrameLayout.class);
    target.buttonFollowing = Utils.findRequiredViewAsType(source, R.id.button_following_public_community, "field 'buttonFollowing'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicProfileViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored holder before the fields marks this binding as used, which is what the
    // check above depends on.
    this.target = null;

    target.textAbout = null;
    target.textBefore = null;
    target.textGoal = null;
    target.progress = null;
    target.imageBackground = null;
    target.imageProfile = null;
    target.textFollowers = null;
    target.textFollowing = null;
    target.buttonFollowers = null;
    target.buttonFollowing = null;
  }
}
