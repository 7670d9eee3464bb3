/*
 * Holds a post and its view so the like toggle can run later.
 */
package com.jaldevel.android.community;

public class LikeScheduled {

  private final Post post;
  private final PostView view;

  public LikeScheduled(Post post, PostView view) {
    this.post = post;
    this.view = view;
  }

  public void invoke() {
    view.toggleLike(post);
  }
}
