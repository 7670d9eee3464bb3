package com.jaldevel.android.community;

/**
 * Screen that writes or edits a post. It hears from its presenter when an edited post has been
 * handed over for saving, so it can return the post to its caller.
 */
public interface PostEditorView {

    void onPostEdited(Post post);
}
