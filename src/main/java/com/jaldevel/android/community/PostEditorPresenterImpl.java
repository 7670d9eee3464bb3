package com.jaldevel.android.community;

import android.content.Context;

/**
 * Saves an edited post through CommunityIntentService (the EDIT_POST_ action, which updates the
 * post on the server and in the local store) and tells the view, which returns the post to the
 * screen that opened the editor.
 */
public class PostEditorPresenterImpl implements PostEditorPresenter {

    private final PostEditorView view;
    private final Context context;

    public PostEditorPresenterImpl(PostEditorView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void editPost(Post post, CharSequence text) {
        post.setTextContent(text.toString());
        CommunityIntentService.startEditPost(context, post);
        view.onPostEdited(post);
    }
}
