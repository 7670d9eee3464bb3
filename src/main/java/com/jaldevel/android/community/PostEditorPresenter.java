package com.jaldevel.android.community;

/**
 * Presenter of the post editor.
 */
public interface PostEditorPresenter {

    /**
     * Replaces the post's text with the edited text and saves the post.
     */
    void editPost(Post post, CharSequence text);
}
