/*
 * Declares the community operations the presentation layer can request and the callback types that
 * carry results back. Results reach callers in two ways: a long-lived InteractorCallbacks listener
 * set with registerListeners and cleared with unregisterListeners, or a callback passed with a
 * single call, as in getProfile, getComments, getFollowings and getNotification. Most methods
 * return void, so their outcome arrives only through one of these channels.
 */
package com.jaldevel.android.community;

import android.os.Bundle;

import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.TaskCounter;

import java.io.File;
import java.util.List;

public interface CommunityInteractor {
    /**
     * Sets the listener that the InteractorCallbacks methods report to; pair each call with
     * unregisterListeners.
     */
    void registerListeners(InteractorCallbacks callback);

    void unregisterListeners();

    void getTimelinePosts(int qty);

    /**
     * The overload with postId takes a base post to fetch from, while the qty-only form takes
     * none.
     */
    void getTimelinePosts(String postId, int qty);

    void getOldTimeline(String postId, int qty);

    void saveTimeline(List<Post> data);

    void saveNotification(List<Notification> data);

    void getProfile(GetProfileCallback callback);

    void saveProfileImage(String last);

    void getPosts(CallbackAsync<List<Post>> callback);

    void postImage(String path);

    void post(Accomplishment accomplishment);

    void post(CharSequence imageUri, String imagePath);

    void getPost(String postId);

    void cancelPost(Bundle args);

    void updatePost(Post post);

    void deletePost(Post post);

    String getPhotoUrl();

    void post(CharSequence text);

    File createNewFile();

    void getComments(String postId, GetCommentsCallback callback);

    void getUploadBoxCounter(CallbackAsync<TaskCounter> callback);

    void getFollowings(GetFollowsCallback callback, String userId);

    void getFollowers(GetFollowsCallback callback, String userId);

    void getFollowing();

    void incrementUploadBoxCounterSync();

    void follow(String authorId);

    void unfollow(String authorId);

    void follow(String authorId, String postId);

    void unfollow(String authorId, String postId);

    void reportPost(String postId);

    void syncCommunityData();

    void putMarkRead();

    void editName(CharSequence name, CallbackAsync<String> callback);

    void editAbout(CharSequence sobre, CallbackAsync<String> callback);

    void editGoal(CharSequence objetivo, CallbackAsync<String> callback);

    void getNotification(GetNotificationCallback callback, int qty);

    /**
     * Most operations have a success method and a failure method, e.g. onNewPost and
     * onNewPostFail; onFollowed and onUnFollowed each have two overloads, with and without a post
     * id, matching the two follow and unfollow forms.
     */
    interface InteractorCallbacks {
        void onPostDeleted(Post post);

        void onPosts(List<Post> posts);

        void onNewPost(Post post);

        void onPostUpdated(Post post);

        void onFailDeletePost(Post post, Throwable throwable);

        void onNewPostFail(Post post, Throwable throwable);

        void onPostsFail(Throwable t);

        void onProfileImageSaved(String photoUrl);

        void onFollowed(String userId);

        void onUnFollowed(String userId);

        void onFollowingList(List<String> data);

        void onFollowed(String authorId, String postId);

        void onUnFollowed(String authorId, String postId);

        void onPostListUpdated(List<Post> data);

        void onOlderPosts(List<Post> data);

        void onFailSaveProfileImage(Throwable throwable);

        void onFailDeleteComment(Comment comment, Throwable throwable);
    }

    interface GetProfileCallback {
        void onGetProfileSuccess(Profile profile);

        void onGetProfileFail(Throwable throwable);
    }

    interface GetCommentsCallback {
        void onGetCommentsSuccess(List<Comment> data);

        void onGetCommentsFail(Exception exception);
    }

    interface GetFollowsCallback {
        /**
         * Success hands back the userId next to the profiles, matching the userId argument that
         * getFollowings and getFollowers take.
         */
        void onGetFollowsSuccess(List<Profile> profiles, String userId);

        void onGetFollowsFailure(Throwable throwable);
    }

    interface GetNotificationCallback {
        void onGetNotificationSuccess(List<Notification> data);

        void onGetNotificationFailure(Throwable throwable);
    }

    interface PostListInteractor{
        boolean shouldForceUpdate();
    }
}
