package com.jaldevel.android.community;

import java.util.List;

/**
 * Loads pages of one user's timeline and reports them through callbacks.
 */
public interface PostInteractor {

    void getUserTimelineOlderPosts(String authorId, String postId, int qty);
    void registerListeners(InteractorCallbacks callbacks);
    void unregisterListeners();

    interface InteractorCallbacks {
        void onPosts(List<Post> posts);
        void onPostsFail(Throwable throwable);
    }
}
