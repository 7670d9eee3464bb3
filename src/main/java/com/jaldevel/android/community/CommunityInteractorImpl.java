/*
 * Serves the community screens: most calls start background work in CommunityIntentService, while
 * profile text edits are first written to the Repository on an AsyncTask and then queued as
 * persisted GcmNetworkManager tasks for GCMIntentService. A few reads (comments, notifications,
 * followings, followers) call the Retrofit APIs directly and answer through their own callback
 * objects. Results of the service work come back as local broadcasts: registerListeners stores the
 * InteractorCallbacks and subscribes this receiver, onReceive routes each action to callbacks,
 * getPostsCallback or getProfileCallback, and unregisterListeners stops delivery. Call
 * registerListeners before any request whose answer arrives by broadcast.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.TaskCounter;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.jaldevel.android.util.DateUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Extends BroadcastReceiver so the same object that starts the service work also receives the
 * broadcasts reporting its results; one instance holds one listener set at a time.
 */
public class CommunityInteractorImpl extends BroadcastReceiver implements CommunityInteractor {

    public static final int MAX_TRIES = 1;
    public static final int LIKE_MAX_TRIES = 3;
    private static final String TAG = "com.jaldevel.android.community.CommunityInteractorImpl";
    private final Logger logger;
    private final Context context;
    private final Repository repository;
    private final GcmNetworkManager gcmNetworkManager;
    /**
     * Set by registerListeners; while it is null, onReceive drops every action from the
     * GET_FOLLOWING_SUCCESS branch onward.
     */
    private InteractorCallbacks callbacks;
    /**
     * Only the most recent getProfile caller is kept, so a second call before the first answer
     * arrives sends that answer to the newer callback.
     */
    private GetProfileCallback getProfileCallback;
    /**
     * Same single-slot rule as getProfileCallback; onReceive checks it before the callbacks null
     * guard, so these replies do not depend on callbacks being set.
     */
    private CallbackAsync<List<Post>> getPostsCallback;
    private GetFollowsCallback getFollowsCallback;
    private CommunityMapper mapper;

    /**
     * The context is kept for starting the service and for LocalBroadcastManager; the logger and
     * repository come from Injector.
     */
    public CommunityInteractorImpl(Context context) {
        this.context = context;
        logger = Injector.provideLogger();
        repository = Injector.provideRepository(context);
        gcmNetworkManager = GcmNetworkManager.getInstance(context);
        mapper = new CommunityMapper();
    }


    @Override
    public void saveTimeline(List<Post> posts){

        // The list goes to the service as is; storing it happens there, not on the calling thread.
        CommunityIntentService.startSavePosts(context, posts);
    }

    @Override
    public String getPhotoUrl() {
        return repository.getPhotoUrl();
    }

    @Override
    public void editGoal(final CharSequence text, final CallbackAsync<String> callback) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String toString = text.toString();
                repository.updateTagLine(toString);

                Bundle extras = new Bundle();
                extras.putString(Intent.EXTRA_TEXT, toString);
                // The action doubles as the task tag, and setUpdateCurrent replaces a pending task
                // with the same tag, so two quick edits leave only the latest text queued if the
                // first has not run yet.
                scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_GOAL", extras);

                return toString;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.onSuccess(s);
            }
        };

        task.execute();
    }

    @Override
    public void editAbout(final CharSequence text, final CallbackAsync<String> callback) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String toString = text.toString();
                repository.updateBio(toString);

                Bundle extras = new Bundle();
                extras.putString(Intent.EXTRA_TEXT, toString);
                scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_ABOUT_ME", extras);

                return toString;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.onSuccess(s);
            }
        };

        task.execute();
    }

    @Override
    public void editName(final CharSequence text, final CallbackAsync<String> callback) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String toString = text.toString();
                repository.updateUserName(toString);

                Bundle extras = new Bundle();
                extras.putString(Intent.EXTRA_TEXT, toString);
                scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_NAME", extras);

                return toString;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.onSuccess(s);
            }
        };
        task.execute();
    }


    @Override
    public void syncCommunityData() {
        Boolean wasCreated = repository.hasCommunityProfile();

        // A full sync is started only when no community profile is stored locally and a token
        // exists; with a profile already present, or no token, nothing happens.
        if (wasCreated == false && repository.getToken() != null) {
            CommunityIntentService.startSyncCommunityData(context);
        }
    }

    /**
     * Atualiza o post.
     *
     * @param post post
     */
    @Override
    public void updatePost(Post post) {
        CommunityIntentService.startUpdatePost(context, post);
    }

    @Override
    public void deletePost(Post post) {
        CommunityIntentService.startDeletePost(context, post);
    }


    @Override
    public void getPost(String postId) {
        CommunityIntentService.startGetPost(context, postId);

    }

    @Override
    public void follow(String profile, String postId) {
        CommunityIntentService.startFollow(context, profile, postId);

    }

    @Override
    public void follow(String profile){
        CommunityIntentService.startFollow(context, profile);
    }

    @Override
    public void unfollow(String profile){
        CommunityIntentService.startUnfollow(context, profile);
    }

    @Override
    public void unfollow(String profile, String postId) {
        CommunityIntentService.startUnfollow(context, profile, postId);
    }

    @Override
    public void getFollowing() {
        CommunityIntentService.startGetFollowing(context);
    }

    @Override
    public void getPosts(CallbackAsync<List<Post>> callback) {
        getPostsCallback = callback;

        CommunityIntentService.startGetPosts(context);
    }

    @Override
    public void post(CharSequence content) {
        String idLocalWithToken = createId();
        final String uiAction = "com.jaldevel.android.intent.ACTION_COMMUNITY_POST_" +idLocalWithToken;
        CommunityIntentService.startSavePost(context, uiAction, idLocalWithToken, content.toString());
    }

    @Override
    public void postImage(String path){
        String uuid = createId();

        CommunityIntentService.startPostImage(context, uuid, path);
    }

    @Override
    public void post(CharSequence content, final String filePath) {

        String idLocalWithToken = createId();

        CommunityIntentService.startPost(context, idLocalWithToken, content.toString(), filePath);
    }

    @Override
    public void post(Accomplishment accomplishment) {
        String idLocalWithToken = createId();
        final String uiAction = "com.jaldevel.android.intent.ACTION_COMMUNITY_POST_" +idLocalWithToken;

        CommunityIntentService.startPostImage(context, idLocalWithToken, accomplishment.getValue());
    }

    @Override
    public void getTimelinePosts(String postId, int qty) {
        CommunityIntentService.startGetTimeline(context, postId, qty);
    }

    @Override
    public void getTimelinePosts(int qty) {
        CommunityIntentService.startGetTimeline(context, qty);
    }

    @Override
    public void getOldTimeline(String postId, int qty) {
        CommunityIntentService.startGetOldTimeline(context, postId, qty);
    }

    @Override
    public void getComments(String postId, final GetCommentsCallback callback) {
        try {
            Injector.provideDSProgramApi().getComments(postId, new Callback<List<V2ProgramApiEntities.PostBody>>() {
                @Override
                public void success(List<V2ProgramApiEntities.PostBody> postBodies, Response response) {
                    ArrayList<Comment> comments = new ArrayList<Comment>();
                    mapper.map(postBodies, comments);

                    callback.onGetCommentsSuccess(comments);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only the RetrofitError's cause is wrapped in a new Exception, not the error
                    // itself.
                    callback.onGetCommentsFail(new Exception(error.getCause()));
                }
            });

        } catch (Exception e) {
            // An exception thrown while issuing the call is reported through onGetCommentsFail; if
            // that callback throws, it is called once more with the second exception.
            try {
                callback.onGetCommentsFail(e);

            } catch (Exception e1) {
                callback.onGetCommentsFail(e1);
            }
        }
    }

    @Override
    public void registerListeners(InteractorCallbacks callback) {
        callbacks = callback;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_NEW_POST");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_UPDATED");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_COMMENTS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_SUCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_UPDATED");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_FAIL");
        filter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_FOLLOWING_SUCCESS");

        // LocalBroadcastManager delivers only broadcasts sent inside this process; a second call
        // without unregistering adds another registration for the same receiver, so pair each call
        // with unregisterListeners.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);

    }

    @Override
    public void unregisterListeners() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS")) {
            handleGetPosts(intent);
            return;
        }
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS")) {
            handleGetOlderPosts(intent);
            return;
        }
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_SUCCESS")) {
            handleSaveProfileImageSuccess(intent);
            return;
        }
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL")) {
            handleSaveProfileImageFail(intent);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_SUCESS")) {
            handleGetProfileSuccess(intent);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_FAIL")) {
            handleGetProfileFail(intent);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_SUCCESS")) {
            if (getPostsCallback != null) {
                // The list may be null if the broadcast carries no EXTRA_POST_LIST; it is passed
                // on unchanged.
                ArrayList<Post> posts = intent.getParcelableArrayListExtra("EXTRA_POST_LIST");

                getPostsCallback.onSuccess(posts);
            }
            return;
        }

        // Answered here, like the success above, so it does not fall through to the branches below.
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_FAIL")) {
            if (getPostsCallback != null) {
                getPostsCallback.onFailure((Throwable) intent.getSerializableExtra("EXTRA_THROWABLE"));
            }
            return;
        }

        // Every branch below reports through callbacks, so with no listener the broadcast is
        // ignored here.
        if (callbacks == null) return;


        if(action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_FOLLOWING_SUCCESS")){
            ArrayList<String> ids = intent.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");

            callbacks.onFollowingList(ids);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_UPDATED")) {
            ArrayList<Post> posts = intent.getParcelableArrayListExtra("EXTRA_POST_LIST");

            callbacks.onPostListUpdated(posts);
            return;
        }

        // Read once for the branches below that act on a single post; for actions whose intent has
        // no EXTRA_POST it stays null.
        Post post = intent.getParcelableExtra("EXTRA_POST");

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_NEW_POST")) {
            handleNewPost(intent);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL")) {
            Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

            callbacks.onNewPostFail(post, (Throwable) throwableSerializable);
            return;
        }

        if(action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_SUCCESS")){
            callbacks.onPostDeleted(post);
            return;
        }

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_FAIL")) {
            Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

            callbacks.onFailDeletePost(post, (Throwable) throwableSerializable);
            return;
        }
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_COMMENT_FAIL")) {
            Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");
            Comment comment = intent.getParcelableExtra("EXTRA_POST_COMMENT");

            callbacks.onFailDeleteComment(comment, (Throwable) throwableSerializable);
            return;
        }

        // A single fetched post and an updated post are reported the same way, through
        // onPostUpdated.
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST_SUCCESS") || action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_UPDATED")) {
            callbacks.onPostUpdated(post);
            return;
        }

        // Both actions end the same way: both onFollowed overloads are called, so listeners that
        // track by post and those that track by profile are both told.
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_SUCCESS") ||
                action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_")) {
            String authorId = intent.getStringExtra("EXTRA_POST_AUTHOR_ID");
            String postId = intent.getStringExtra("EXTRA_POST_ID");

            callbacks.onFollowed(authorId, postId);
            callbacks.onFollowed(authorId);
            return;
        }

        // Both actions lead to the same pair of onUnFollowed calls, by post and by profile.
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS") ||
                action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_FAIL")){

            String authorId = intent.getStringExtra("EXTRA_POST_AUTHOR_ID");
            String postId = intent.getStringExtra("EXTRA_POST_ID");

            callbacks.onUnFollowed(authorId, postId);
            callbacks.onUnFollowed(authorId);
            return;
        }
    }

    /**
     * A post is valid only when its id is neither null nor empty; an id of "" gives false.
     */
    public boolean validate(Post post) {
        if (isNullOrEmpty(post.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public void cancelPost(Bundle extras) {
        String action = extras.getString("EXTRA_CANCELED_ACTION", null);

        if (action == null || action.isEmpty()) return;

        GcmNetworkManager
                .getInstance(context)
                .cancelTask(action, GCMIntentService.class);
    }

    @Override
    public void saveProfileImage(String path) {
        CommunityIntentService.startSaveProfileImage(context, path);
    }

    @Override
    public void getProfile(GetProfileCallback callback) {
        this.getProfileCallback = callback;

        CommunityIntentService.startGetProfile(context);
    }

    @Override
    public void getUploadBoxCounter(final CallbackAsync<TaskCounter> callback){
        AsyncTask<Void, Void, TaskCounter> task = new AsyncTask<Void, Void, TaskCounter>() {
            @Override
            protected TaskCounter doInBackground(Void... params) {
                try {
                    Integer counter = repository.getUploadBoxCounter();
                    String dateValue = repository.getUploadBoxCounterDate();

                    Date dateCounter;

                    if (dateValue == null || dateValue.isEmpty()) {
                        dateCounter = Calendar.getInstance().getTime();
                    } else {
                        try {
                            dateCounter = DateUtils.parseISO8601ToDate(dateValue);

                        } catch (Throwable e) {
                            logger.log(e);

                            dateCounter = Calendar.getInstance().getTime();
                        }
                    }

                    return new TaskCounter(counter, dateCounter);

                } catch (Throwable e) {
                    logger.log(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(TaskCounter s) {
                super.onPostExecute(s);

                callback.onSuccess(s);

            }
        };

        task.execute();
    }

    @Override
    public void incrementUploadBoxCounterSync(){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Integer counter = repository.getUploadBoxCounter();

                int i = counter;

                counter = ++i;

                String dateTime = DateUtils.formatToISO8601Date(Calendar.getInstance().getTime());

                repository.updateUploadBoxCounter(counter);
                repository.updateUploadBoxCounterDate(dateTime);

                return null;
            }
        };

        task.execute();
    }

    @Override
    public File createNewFile(){
        File photo = null;

        try {
            // place where to store camera photo
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";

            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File file = new File(storageDir, imageFileName);

            try {
                // Two calls within the same second produce the same name; the existing file is
                // then kept and returned.
                file.createNewFile();

            } catch (IOException e) {
                // A failed create is only logged, and the File is still returned, so the caller
                // may get a path that does not exist on disk.
                Timber.tag("ExternalStorage").w(e, "Error writing " + file);
            }

            photo = file;

        } catch (Exception e) {
            // Any other failure is logged and null is returned instead of a File.
            logger.log(e);
        }

        return photo;
    }

    @Override
    public void reportPost(String postId) {
        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_POST_ID", postId);

        String uuid = "com.jaldevel.android.intent.ACTION_COMMUNITY_REPORT_ABUSE_"+ postId;

        scheduleImediateAction(uuid, bundle);
    }

    @Override
    public void saveNotification(List<Notification> notifications) {
        // Only the first 100 items are kept; a list of 150 is cut to indices 0 to 99 through a
        // subList view of the caller's list.
        int limit = 100;

        if (notifications.size() > limit) {
            notifications = notifications.subList(0,limit);
        }

        // Saving is started first, then sending.
        CommunityIntentService.startSaveNotification(context, notifications);
        CommunityIntentService.startSendNotification(context);
    }

    @Override
    public void getNotification(final GetNotificationCallback callback, int page) {
        Injector.provideDSCommunityApi().getNotification(page, new Callback<List<Notification>>() {
            @Override
            public void success(List<Notification> notifications, Response response) {
                ArrayList<Notification> copy = new ArrayList<Notification>(notifications);

                callback.onGetNotificationSuccess(copy);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetNotificationFailure(error);
            }
        });
    }

    @Override
    public void putMarkRead() {
        // Sends an empty text/plain body; the outcome is only logged and never reported to any
        // caller.
        Injector.provideDSProgramApi().putMarkRead(RequestBody.create(MediaType.parse("text/plain"), ""), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Timber.i("success");
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error, "retrofit erro");
            }
        });
    }

    @Override
    public void getFollowings(final GetFollowsCallback callback, final String profileId) {
        Injector.provideDSProgramApi().getFollowing(profileId, new Callback<List<Profile>>() {
            @Override
            public void success(List<Profile> profiles, Response response) {
                ArrayList<Profile> copy = new ArrayList<>(profiles);

                callback.onGetFollowsSuccess(copy, profileId);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetFollowsFailure(error);
            }
        });
    }

    @Override
    public void getFollowers(final GetFollowsCallback callback, final String profileId) {
        Injector.provideDSProgramApi().getFollowers(profileId, new Callback<List<Profile>>() {
            @Override
            public void success(List<Profile> profiles, Response response) {
                ArrayList<Profile> copy = new ArrayList<>(profiles);

                callback.onGetFollowsSuccess(copy, profileId);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetFollowsFailure(error);
            }
        });
    }


    /**
     * True for null and for "", false otherwise.
     */
    private boolean isNullOrEmpty(String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * A throwable extra means the load failed and wins over any list; the failure goes to the same
     * onPostsFail used for newer posts.
     */
    private void handleGetOlderPosts(Intent intent) {
        if (callbacks == null) return;

        Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

        if (throwableSerializable != null) {
            callbacks.onPostsFail((Throwable) throwableSerializable);
        } else {
            ArrayList<Post> posts = intent.getParcelableArrayListExtra("EXTRA_POST_LIST");

            callbacks.onOlderPosts(posts);
        }
    }

    private void handleNewPost(Intent intent) {
        if (callbacks == null) return;

        Post post = intent.getParcelableExtra("EXTRA_POST");

        if(callbacks != null){
            callbacks.onNewPost(post);
        }
    }

    /**
     * Same rule as handleGetOlderPosts: a present EXTRA_THROWABLE is reported as failure,
     * otherwise the list goes to onPosts.
     */
    private void handleGetPosts(Intent intent) {
        if (callbacks == null) {
            return;
        }

        Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

        if (throwableSerializable != null) {
            callbacks.onPostsFail((Throwable) throwableSerializable);
        } else {
            ArrayList<Post> posts = intent.getParcelableArrayListExtra("EXTRA_POST_LIST");

            callbacks.onPosts(posts);
        }
    }

    /**
     * Only calls the callback when both a throwable and a stored callback are present; otherwise
     * the broadcast is dropped.
     */
    private void handleGetProfileFail(Intent intent) {
        Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

        if (throwableSerializable != null && getProfileCallback != null) {
            getProfileCallback.onGetProfileFail((Throwable) throwableSerializable);
        }
    }

    /**
     * A broadcast without EXTRA_PROFILE, or with no stored callback, is dropped.
     */
    private void handleGetProfileSuccess(Intent intent) {
        Profile profile = intent.getParcelableExtra("EXTRA_PROFILE");

        if (profile != null && getProfileCallback != null) {
            getProfileCallback.onGetProfileSuccess(profile);
        }
    }


    private void handleSaveProfileImageSuccess(Intent intent) {
        if (callbacks == null) return;

        // EXTRA_URI holds the saved image path passed to onProfileImageSaved.
        String path = intent.getStringExtra("EXTRA_URI");

        if (callbacks != null) {
            callbacks.onProfileImageSaved(path);
        }
    }

    private void handleSaveProfileImageFail(Intent intent) {
        if (callbacks == null) return;

        Serializable throwableSerializable = intent.getSerializableExtra("EXTRA_THROWABLE");

        // A fail broadcast without a throwable is dropped without telling the listener.
        if (throwableSerializable == null) {
            return;
        }

        if (callbacks != null) {
            callbacks.onFailSaveProfileImage((Throwable) throwableSerializable);
        }
    }

    /**
     * Queues a one-off task for GCMIntentService with the bundle as its extras and the action as
     * its tag; the task is persisted, replaces a pending task with the same tag, and asks to run
     * within a window of zero to one second.
     */
    private void scheduleImediateAction(String action, Bundle bundle) {

        OneoffTask task = new OneoffTask.Builder()
                .setPersisted(true)
                .setService(GCMIntentService.class)
                .setExtras(bundle)
                .setTag(action)
                .setRequiredNetwork(0)
                .setUpdateCurrent(true)
                .setExecutionWindow(0, 1)
                .build();

        gcmNetworkManager.schedule(task);
    }

    private String createId() {
        // A random UUID string, 36 characters with hyphens, used as a local id.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

}
