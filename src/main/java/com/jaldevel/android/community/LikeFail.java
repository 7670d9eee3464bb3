/*
 * Reverses a post's like toggle after a failed like request, redraws it, then shows a failure
 * message.
 */
package com.jaldevel.android.community;

public class LikeFail {

    private final Post post;
    private final PostView view;

    public LikeFail(Post post, PostView view) {
        this.post = post;
        this.view = view;
    }

    public void invoke() {
        rollbackLikeState(post);
        view.toggleLike(post);
        view.showFailLikeMessage();
    }

    /**
     * Flips the flag and moves the count one step to match, e.g. unliked 7 becomes liked 8.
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
