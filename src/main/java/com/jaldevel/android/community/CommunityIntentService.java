/*
 * Queues community work (timeline fetches, saves, posts, follows and profile calls) onto a
 * JobIntentService and runs it off the main thread. Each public static start method builds an
 * Intent addressed to this class, sets an action string and extras, and passes it to enqueueWork.
 * Later, onHandleWork reads the action, pulls the same extras back out and forwards the call to
 * the CommunityService returned by Injector. The action strings and extra keys written by the
 * start methods must match, character for character, the ones the handler tests, because nothing
 * else links the two sides.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.Injector;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CommunityIntentService extends JobIntentService {
    /**
     * JobIntentService expects one fixed job id for all work queued to the same service class, and
     * every enqueue here passes this value.
     */
    public static final int JOB_ID = 7;
    private static final String TAG = CommunityIntentService.class.getName();

    /**
     * Every start method ends here, so all requests share one queue that JobIntentService drains
     * one item at a time in onHandleWork.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CommunityIntentService.class, JOB_ID, work);
    }

    /**
     * The key must equal the one read in onHandleWork for both timeline actions; a null basePostId
     * is stored as null and later selects the unanchored timeline fetch.
     */
    private static void addBasePostIdParam(Bundle bundle, String basePostId) {
        bundle.putString("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_BASE_POST_ID", basePostId);
    }

    private static void addQtyParam(Bundle bundle, int qty) {
        bundle.putInt("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_QTY", qty);
    }

    /**
     * For example, startGetTimeline(ctx, "p1", 20) queues GET_TIMELINE_POSTS with base id "p1" and
     * qty 20, and the handler then calls service.getTimeline("p1", 20).
     */
    public static void startGetTimeline(Context context, String basePostId, int qty) {
        Bundle bundle = new Bundle();
        addBasePostIdParam(bundle, basePostId);
        addQtyParam(bundle, qty);
        startGetTimelinePostsIntent(context, bundle);
    }

    private static void startGetTimelinePostsIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS");
        intent.putExtras(bundle);
        enqueueWork(context, intent);
    }

    /**
     * Omits the base post id extra, so the handler reads null for it and calls
     * service.getTimeline(qty) instead of the two-argument form.
     */
    public static void startGetTimeline(Context context, int qty) {
        Bundle bundle = new Bundle();
        addQtyParam(bundle, qty);
        startGetTimelinePostsIntent(context, bundle);
    }

    /**
     * Uses the same two extra keys as the newer-timeline request but a separate action, which the
     * handler routes to service.getOldTimeline.
     */
    public static void startGetOldTimeline(Context context, String basePostId, int qty) {
        Bundle bundle = new Bundle();
        addBasePostIdParam(bundle, basePostId);
        addQtyParam(bundle, qty);
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS");
        intent.putExtras(bundle);

        enqueueWork(context, intent);
    }

    public static void startSavePosts(Context context, List<Post> posts) {
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied into one; the handler
        // reads it back under the same key and passes it to service.saveTimeline.
        bundle.putParcelableArrayList("EXTRA_POST_LIST", new ArrayList<>(posts));
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_POSTS");
        intent.putExtras(bundle);

        enqueueWork(context, intent);
    }

    public static void startSaveNotification(Context context, List<Notification> notificationList) {
        Bundle bundle = new Bundle();
        // The notifications are copied into an ArrayList for the same reason; the handler reads
        // them back under this key and passes them to service.saveNotification.
        bundle.putParcelableArrayList("EXTRA_NOTIFICATION_LIST", new ArrayList<>(notificationList));
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_NOTIFICATION");
        intent.putExtras(bundle);

        enqueueWork(context, intent);
    }

    /**
     * A null uri is still queued; the handler checks for it and broadcasts a failure instead of
     * calling the service.
     */
    public static void startSaveProfileImage(Context context, String uri) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URI", uri);

        startSaveProfileImage(context, bundle);
    }

    private static void startSaveProfileImage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE");
        intent.putExtras(bundle);

        enqueueWork(context, intent);
    }

    /**
     * Carries no extras; for this action the handler only sends a broadcast and never calls the
     * service.
     */
    public static void startSendNotification(Context context) {
        startSendNotificationUpdate(context);
    }

    private static void startSendNotificationUpdate(Context context) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SEND_NOTIFICATION_LOCAL");

        enqueueWork(context, intent);
    }

    public static void startGetProfile(Context context) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE");

        enqueueWork(context, intent);
    }

    /**
     * The caller supplies the action, so what runs depends on which of the handler's action
     * strings it matches; an action that matches none of them leaves the handler doing nothing
     * beyond obtaining the service.
     */
    public static void startSavePost(Context context, String action, String postId, String updatedContent) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction(action);
        intent.putExtra(Intent.EXTRA_TEXT, updatedContent);
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    public static void startGetPosts(Context context) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS");

        enqueueWork(context, intent);
    }

    public static void startSyncCommunityData(Context context) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_SYNC_DATA");

        enqueueWork(context, intent);
    }

    public static void startEditPost(Context context, Post post) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        // The handler sends this action to service.post, the same call used for new posts;
        // EXTRA_EDIT_MODE set to true is left in the Intent for the service to read.
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_POST_");
        intent.putExtra("EXTRA_POST", post);
        intent.putExtra("EXTRA_EDIT_MODE", true);

        enqueueWork(context, intent);
    }

    public static void startUpdatePost(Context context, Post post) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        // Appending the id gives each post its own action string, e.g. id "42" yields
        // ..._UPDATE_POST_42, and the handler matches on the prefix with startsWith; post must be
        // non-null because getId is called here.
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UPDATE_POST_" + post.getId());
        intent.putExtra("EXTRA_POST", post);

        enqueueWork(context, intent);
    }

    public static void startDeletePost(Context context, Post post) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        // Built the same way as the update action; the handler matches the ..._DELETE_POST_ prefix
        // and hands the whole Intent to service.deletePost.
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_" + post.getId());
        intent.putExtra("EXTRA_POST", post);

        enqueueWork(context, intent);
    }

    public static void startGetPost(Context context, String postId) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST");
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    public static void startFollow(Context context, String userId, String postId) {
        Intent intent = getFollowIntent(context, userId);
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    public static void startFollow(Context context, String userId) {
        Intent intent = getFollowIntent(context, userId);

        enqueueWork(context, intent);
    }

    /**
     * The follow action is an exact string with no id suffix; the author id is always set here,
     * the two startFollow overloads add the post id only when one is given, and service.follow
     * reads the extras itself.
     */
    @NonNull
    private static Intent getFollowIntent(Context context, String userid) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_");
        intent.putExtra("EXTRA_POST_AUTHOR_ID", userid);
        return intent;
    }

    public static void startUnfollow(Context context, String userId, String postId) {
        Intent intent = getUnfollowIntent(context, userId);
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    /**
     * Mirrors getFollowIntent; the handler matches this action exactly and passes the Intent to
     * service.unfollow.
     */
    @NonNull
    private static Intent getUnfollowIntent(Context context, String userId) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_");
        intent.putExtra("EXTRA_POST_AUTHOR_ID", userId);
        return intent;
    }

    public static void startUnfollow(Context context, String userId) {
        Intent intent = getUnfollowIntent(context, userId);

        enqueueWork(context, intent);
    }

    public static void startGetFollowing(Context context) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_FOLLOWING");

        enqueueWork(context, intent);
    }

    /**
     * startPostImage and both startPost overloads share one action, so the handler sends all of
     * them to service.post; they differ only in which extras they set.
     */
    public static void startPostImage(Context context, String postId, String imageUri) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_");
        intent.putExtra("EXTRA_URI", imageUri);
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    public static void startPost(Context context, String postId, String content, String uri) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_");
        intent.putExtra("EXTRA_URI", uri);
        intent.putExtra("EXTRA_POST_ID", postId);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        enqueueWork(context, intent);
    }

    /**
     * Copies every entry of args into the Intent, so its keys must be the ones service.post reads.
     */
    public static void startPost(Context context, Bundle args) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_");
        intent.putExtras(args);

        enqueueWork(context, intent);
    }

    public static void startGetLikers(Context context, String postId) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS");
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    public static void startGetPublicProfile(Context context, String profileId, int qty) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        // This action string has no package prefix, and the handler compares it exactly, so both
        // sides must keep the same bare form.
        intent.setAction("ACTION_COMMUNITY_GET_PUBLIC_PROFILE");
        intent.putExtra("EXTRA_POST_AUTHOR_ID", profileId);
        // Read back with getInt in the handler, which yields 0 if the extra is missing.
        intent.putExtra("EXTRA_QTY", qty);

        enqueueWork(context, intent);
    }

    public static void startUpdatePublicProfile(Context context, String profileId, int qty) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE");
        intent.putExtra("EXTRA_POST_AUTHOR_ID", profileId);
        intent.putExtra("EXTRA_QTY", qty);

        enqueueWork(context, intent);
    }

    /**
     * The handler reads these three extras back as author id, post id and qty, in that order, for
     * service.getUserTimelineOlderPosts.
     */
    public static void startGetUserTimelineOlderPosts(Context context, String userId, String postId, int qty) {
        Intent intent = new Intent(context, CommunityIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS");
        intent.putExtra("EXTRA_POST_AUTHOR_ID", userId);
        intent.putExtra("EXTRA_QTY", qty);
        intent.putExtra("EXTRA_POST_ID", postId);

        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // With a null action every equals test is false until action.startsWith is reached;
            // that call throws, and the exception is caught and logged below.
            final String action = intent.getAction();

            // The service is fetched anew for each work item, using the application context rather
            // than the service instance.
            CommunityService service = Injector.provideCommunityService(
                    getApplicationContext());

            if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS".equals(action)) {
                String postId = intent.getStringExtra("EXTRA_POST_ID");
                service.getLikers(postId);
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_FOLLOWING".equals(action)) {
                service.getFollowing();
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS".equals(action)) {
                Bundle extras = intent.getExtras();
                // The null default makes a missing base id choose the one-argument getTimeline;
                // getInt returns 0 when the qty key is absent.
                String basePostId = extras.getString("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_BASE_POST_ID", null);
                int qty = extras.getInt("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_QTY");
                if (basePostId != null) {
                    service.getTimeline(basePostId, qty);
                } else {
                    service.getTimeline(qty);
                }
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST".equals(action)) {
                // getPost, deletePost, updatePost, post, follow and unfollow receive the whole
                // Intent and read their own extras from it.
                service.getPost(intent);
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS".equals(action)) {

                Bundle extras = intent.getExtras();
                int qty = extras.getInt("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_QTY");
                // Unlike the newer-timeline branch, the base id is passed on as is, even when it
                // is null.
                service.getOldTimeline(extras.getString("com.jaldevel.android.service.extra.EXTRA_GET_POSTS_BASE_POST_ID", null), qty);
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_POSTS".equals(action)) {

                Bundle extras = intent.getExtras();
                service.saveTimeline(extras.getParcelableArrayList("EXTRA_POST_LIST"));
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_NOTIFICATION".equals(action)) {

                Bundle extras = intent.getExtras();
                service.saveNotification(extras.getParcelableArrayList("EXTRA_NOTIFICATION_LIST"));
            } else if (action.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_")) {

                service.deletePost(intent);
            } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_SYNC_DATA")) {

                service.syncData();
            } else if (action.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_UPDATE_POST_")) {

                service.updatePost(intent);
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE".equals(action)) {

                Bundle extras = intent.getExtras();
                String uri = extras.getString("EXTRA_URI");
                // A null uri ends the work item here: the error travels as a Throwable in
                // EXTRA_THROWABLE on a local FAIL broadcast, and the return skips both later
                // checks and the service call.
                if (uri == null) {
                    Throwable throwable = new Throwable("uri não pode ser nula");
                    Intent intentError = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL");
                    intentError.putExtra("EXTRA_THROWABLE", throwable);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentError);
                    return;
                }

                service.saveProfileImage(uri);
            }

            // This test stands outside the first if-else chain, but no action in that chain equals
            // this one, so only startSendNotification reaches it; it uses Context.sendBroadcast,
            // which is app-wide, unlike the local broadcast above.
            if ("com.jaldevel.android.intent.ACTION_COMMUNITY_SEND_NOTIFICATION_LOCAL".equals(action)) {

                Intent intent1 = new Intent("m");
                sendBroadcast(intent1);
            }

            // A second if-else chain whose actions do not overlap those of the first, so each
            // action reaches at most one service call.
            if ("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE".equals(action)) {

                service.getProfile();
            } else if ("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_POST_".equals(action)) {

                service.post(intent);
            } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS")) {

                service.getMyPosts();
            } else if (action.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_")) {

                service.post(intent);
            } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_")) {

                service.follow(intent);
            } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_")) {

                service.unfollow(intent);
            } else if (action.equals("ACTION_COMMUNITY_GET_PUBLIC_PROFILE")) {

                Bundle extras = intent.getExtras();
                // The same extras startGetPublicProfile wrote: the author id as a string and qty
                // as an int.
                service.getPublicProfile(extras.getString("EXTRA_POST_AUTHOR_ID"),
                        extras.getInt("EXTRA_QTY"));
            } else if (action.equals("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE")) {

                Bundle extras = intent.getExtras();
                service.updatePublicProfile(extras.getString("EXTRA_POST_AUTHOR_ID"),
                        extras.getInt("EXTRA_QTY"));
            } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS")) {

                Bundle extras = intent.getExtras();
                service.getUserTimelineOlderPosts(extras.getString("EXTRA_POST_AUTHOR_ID"),
                        extras.getString("EXTRA_POST_ID"),
                        extras.getInt("EXTRA_QTY"));
            }
        } catch (Exception e) {
            // Catches everything, including a NullPointerException from getExtras() when an Intent
            // carries no extras, so a failing item is logged and the queue moves on without a
            // crash.
            Timber.e(e, "SERVICE_ERROR");
        }
    }
}
