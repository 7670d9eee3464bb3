/*
 * Reverses a post's optimistic like toggle and redraws it: the flag flips and the count moves by
 * one to match, then the view refreshes.
 */
package com.jaldevel.android.community;

public class LikeCanceled {

    private final Post post;
    private final PostView view;

    public LikeCanceled(Post post, PostView view) {
        this.post = post;
        this.view = view;
    }

    public void invoke() {
        rollbackLikeState(post);
        view.toggleLike(post);
    }

    /**
     * Example: liked with 5 likes becomes unliked with 4; unliked with 4 becomes liked with 5.
     */
    private void rollbackLikeState(Post post) {
        if (post.isLike()) {
            post.setLike(false);
            post.setLikesNumber(post.getLikesNumber() - 1);
        } else {
            post.setLike(true);
            post.setLikesNumber(post.getLikesNumber() + 1);
        }
    }
}
