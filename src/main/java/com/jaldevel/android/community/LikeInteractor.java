/*
 * Fetches the users who liked a post and reports the list or a failure through registered
 * callbacks.
 */
package com.jaldevel.android.community;

import java.util.ArrayList;

public interface LikeInteractor {

    void getLikers(String postId);
    void registerListeners(InteractorCallbacks callbacks);
    void unregisterListeners();

    interface InteractorCallbacks {
        void onLikers(ArrayList<Person> persons);
        void onLikersFail();
    }
}
