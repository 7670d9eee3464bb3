/*
 * Drives a follow toggle button for one author or post. bind attaches a click handler that passes
 * taps to FollowPresenter, then works out the followed state and draws it. Presenter results come
 * back through changeState and toggleFollow, which relabel the button and keep followingList in
 * step. followingList is the caller's own list object, stored by reference, so its edits are
 * visible to whoever passed it in. It stays null until a bind call assigns it, so bind must run
 * first.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;

import java.util.ArrayList;

class FollowViewImpl implements FollowView {

  @BindView(R.id.toggle_follow_public_community)
  ToggleButton toggleButton;

  private FollowPresenter presenter;
  private ArrayList<String> followingList;

  public FollowViewImpl(View itemView) {
    toggleButton = (ToggleButton) itemView.findViewById(R.id.follow_post_button);
    presenter = Injector.provideFollowPresenter(itemView.getContext(), this);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public boolean isChecked() {
    return toggleButton.isChecked();
  }

  @Override
  public void changeState(String authorId, boolean followed) {
    if (followed) {
      toggleButton.setText(R.string.following);
    } else {
      toggleButton.setText(R.string.follow);
    }
    if (followed && !followingList.contains(authorId)) {
      followingList.add(authorId);
    } else if (!followed) {
      followingList.remove(authorId);
    }
  }

  @Override
  public void onFollowersClick() {
    presenter.onFollowersClick("perfil_publico");
  }

  @Override
  public void onFollowingClick() {
    presenter.onFollowingClick("perfil_publico");
  }

  @Override
  public void toggleFollow(final Post post) {
    changeState(post.getAuthorId(), post.isFollowing());
    if (post.isFollowing() && !followingList.contains(post.getAuthorId())) {
      followingList.add(post.getAuthorId());
    } else if (!post.isFollowing()) {
      followingList.remove(post.getAuthorId());
    }
  }

  public void hideButton() {
    toggleButton.setVisibility(View.GONE);
  }

  public void bind(final String authorId, ArrayList<String> followingList, final String origin) {
    this.followingList = followingList;
    toggleButton.setVisibility(View.VISIBLE);
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        presenter.toggleFollow(authorId, origin);
      }
    });

    // Membership in followingList alone decides, since a recycled button may carry an earlier
    // checked state.
    boolean isFollowing = followingList.contains(authorId);
    toggleButton.setChecked(isFollowing);
    changeState(authorId, isFollowing);
  }

  public void bind(final Post item, ArrayList<String> followingList, final String origin) {
    this.followingList = followingList;
    toggleButton.setVisibility(View.VISIBLE);
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        presenter.toggleFollow(item, origin);
      }
    });

    // A post already marked as followed keeps that state; otherwise list membership decides, and
    // the result is written back onto the post. Example: the post flag is false and the list holds
    // the author id, so isFollowed becomes true and the label reads following.
    boolean isFollowed = item.isFollowing();
    if (!isFollowed) {
      isFollowed = followingList.contains(item.getAuthorId());
    }
    item.setFollowing(isFollowed);
    changeState(item.getAuthorId(), item.isFollowing());
  }

}
