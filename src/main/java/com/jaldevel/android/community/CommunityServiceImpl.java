/*
 * Implements the community features: profile edits, posts, timelines, follows, likers and profile
 * images. It calls a remote program API taken from Injector, mirrors results in the local
 * Repository, and reports outcomes as broadcasts: local ones for in-app listeners and, for posts,
 * global ones addressed to CommunityReceiver. The Bundle-based send methods return 0 on success
 * and a nonzero code on failure. Work that fails or has to wait for a network is rescheduled as
 * persisted one-off GcmNetworkManager tasks run by GCMIntentService. Like and comment permissions
 * are worked out once in the constructor and stamped onto every post mapped here. Images are
 * uploaded on a background task under a name built from the owner id and the current time, and are
 * then addressed through a CDN base that a system property can override.
 */
package com.jaldevel.android.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.data.DBEntities.DBPost;
import com.jaldevel.android.data.Feature;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.jaldevel.android.network.V2ProgramApiEntities.CommunityProfileBody;
import com.jaldevel.android.network.V2ProgramApiEntities.EvolutionBody;
import com.jaldevel.android.network.V2ProgramApiEntities.PostBody;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.NetworkUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class CommunityServiceImpl implements CommunityService {
    private static final int BITMAP_WIDTH = 500;
    private static final int BITMAP_HEIGHT = 500;
    private static final String AZURE_NAME = "mediastore";
    private static final String AZURE_URL = ".blob.example/";
    private static final String AZURE_CON_STR = "DefaultEndpointsProtocol=https;AccountName=mediastore;AccountKey=YOUR_AZURE_ACCOUNT_KEY";
    /**
     * Fallback for getImagesCdn. Public image URLs are this base plus "/img/" or "/profile/" and
     * the blob name.
     */
    public static final String SOCIAL_IMAGES_CDN = "https://media-cdn.example";
    /** Settings (system properties, read on each use) for the upload and image addresses above. */
    public static final String BLOB_URL_PROPERTY = "community.blob.url";
    public static final String IMAGES_CDN_PROPERTY = "community.images.cdn";
    private final LocalBroadcastManager localBroadcastManager;
    private final Repository repository;
    private final ConnectivityManager connectivityManager;
    private final Context context;
    private final CommunityMapper mapper;
    private final Logger logger;
    private final RemoteConfigHelper remoteConfigSettings;
    private final GcmNetworkManager gcmNetworkManager;
    /**
     * Computed by setPermissions during construction and passed to the mapper. createPost stores
     * the negation as the post's comment lock.
     */
    private boolean allowedToComment;
    /**
     * Like allowedToComment, but it starts as true before the permission check, so a failed check
     * leaves liking enabled.
     */
    private boolean allowedToLike;
    /**
     * Static, so every new instance overwrites it for all instances. It is read when each
     * background upload runs and is appended verbatim after the blob URL.
     */
    private static String azureSas;

    /**
     * Field order matters: repository and remoteConfigSettings must be assigned before
     * setPermissions runs, because it reads both.
     */
    public CommunityServiceImpl(Context context) {
        this.context = context;
        logger = Injector.provideLogger();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        repository = Injector.provideRepository(context);
        remoteConfigSettings = Injector.provideRemoteConfigHelper();
        gcmNetworkManager = GcmNetworkManager.getInstance(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setPermissions();
        mapper = new CommunityMapper();

        // SAS token appended to blob upload URLs, read from string resources
        int resID = context.getResources().getIdentifier("azure_sass", "string", context.getApplicationContext().getPackageName());
        azureSas = context.getString(resID);
    }

    /**
     * Sends a profile body that has only the user name set, taken from EXTRA_TEXT. It returns 0,
     * or 1 if the PUT throws; no retry is scheduled here.
     */
    public int sendEditNameToServer(Bundle extras) {
        int result = 0;
        String name = extras.getString(Intent.EXTRA_TEXT, null);
        CommunityProfileBody persistedProfile = new CommunityProfileBody();
        persistedProfile.setUserName(name);
        try {
            Injector.provideDSProgramApi().putCommunityProfile(persistedProfile);
        } catch (Exception e) {
            result = 1;
            logger.log(e);
        }
        return result;
    }

    /**
     * Same pattern as sendEditNameToServer, but only the tag line is set. A missing EXTRA_TEXT
     * sends a null tag line.
     */
    public int sendEditGoalToServer(Bundle extras) {
        int result = 0;
        String tagLine = extras.getString(Intent.EXTRA_TEXT, null);
        CommunityProfileBody persistedProfile = new CommunityProfileBody();
        persistedProfile.setTagLine(tagLine);
        try {
            Injector.provideDSProgramApi().putCommunityProfile(persistedProfile);
        } catch (Exception e) {
            result = 1;
            logger.log(e);
        }
        return result;
    }

    /**
     * Same pattern again, for the bio. The result is 0 on success and 1 when the call throws.
     */
    public int sendEditAboutToServer(Bundle extras) {
        int result = 0;
        String about = extras.getString(Intent.EXTRA_TEXT, null);
        CommunityProfileBody persistedProfile = new CommunityProfileBody();
        persistedProfile.setBio(about);
        try {
            Injector.provideDSProgramApi().putCommunityProfile(persistedProfile);
        } catch (Exception e) {
            result = 1;
            logger.log(e);
        }

        return result;
    }

    /**
     * A missing or empty EXTRA_POST_ID skips the call and still returns 0. Only an exception
     * yields 2.
     */
    public int sendReportPostToServer(Bundle extras) {
        int result = 0;
        try {
            String postId = extras.getString("EXTRA_POST_ID", null);
            if (postId != null && !postId.isEmpty()) {
                Injector.provideDSProgramApi().postReport(postId, new JsonObject());
            }
        } catch (Exception e) {
            result = 2;
            logger.log(e);
        }
        return result;
    }

    /**
     * Retries a new post at most once. On the first failure (tries 0) the count is bumped to 1, a
     * task is scheduled and 1 is returned. If that run fails too (tries 1), a POST_FAIL broadcast
     * goes to CommunityReceiver and 2 is returned. Empty text skips the request and returns 0.
     */
    public int sendPostToServer(Bundle extras) {
        int result = 0;
        String postContent = extras.getString(Intent.EXTRA_TEXT);
        String postId = extras.getString("EXTRA_POST_ID");
        int triesNumber = extras.getInt("EXTRA_TRIES_NUMBER", 0);
        try {
            PostBody postBody = new PostBody();
            postBody.setId(postId);
            if (postContent != null && !postContent.isEmpty()) {
                postBody.setBody(postContent);
                Injector.provideDSProgramApi().postPost(postBody);
            }
        } catch (Exception e) {
            if (triesNumber >= 1) {
                logger.log(e);
                result = 2;
                Intent intent = new Intent(context, CommunityReceiver.class);
                intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL");
                // The failure broadcast carries the original extras, including the post id and
                // text, so the receiver can tell which post failed.
                intent.putExtras(extras);
                context.sendBroadcast(intent);
            } else {
                result = 1;
                // The incremented count is written into the same Bundle that the rescheduled task
                // carries. That is how the next run knows it is a retry.
                extras.putInt("EXTRA_TRIES_NUMBER", triesNumber + 1);
                // The tag includes the post id, so each post has its own task. setUpdateCurrent in
                // buildImmediateTask makes a reschedule for the same post replace the pending one.
                scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_" + postId, extras);
            }
        }
        return result;
    }

    /**
     * Maps the post to a body and PUTs it under the post's id. Exceptions are not caught here;
     * they reach post(Intent), which broadcasts a failure.
     */
    private PostBody editPostToServer(Post post) {
        PostBody postBody = new PostBody();
        mapper.map(post, postBody);
        return Injector.provideDSProgramApi().putPost(post.getId(), postBody);
    }

    /**
     * Creates the post on the server through POST. Like editPostToServer, it lets exceptions
     * propagate to post(Intent).
     */
    private PostBody sendPostToServer(Post post) {
        PostBody postBody = new PostBody();
        mapper.map(post, postBody);
        return Injector.provideDSProgramApi().postPost(postBody);
    }

    /**
     * Without a post id nothing is sent and 0 is returned. Only a failing delete call returns 1.
     */
    public int sendDeletePostToServer(Bundle extras) {
        int result = 0;
        String postId = extras.getString("EXTRA_POST_ID", null);
        if (postId != null && !postId.isEmpty()) {
            try {
                Injector.provideDSProgramApi().deletePost(postId);
            } catch (Exception e) {
                result = 1;
                logger.log(e);
            }
        }
        return result;
    }

    /**
     * On success it sends the local success broadcast and then records the author in the stored
     * following set. Any exception sends the failure broadcast with the same extras and returns 2.
     */
    public int sendFollowToServer(Bundle extras) {
        int result = 0;
        try {
            String authorId = extras.getString("EXTRA_POST_AUTHOR_ID");
            Injector.provideDSProgramApi().postFollow(authorId, new JsonObject());
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_SUCCESS");
            intent.putExtras(extras);
            localBroadcastManager.sendBroadcast(intent);
            repository.insertFollowing(authorId);
        } catch (Exception e) {
            logger.log(e);
            result = 2;
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_");
            intent.putExtras(extras);
            localBroadcastManager.sendBroadcast(intent);
        }
        return result;
    }

    /**
     * Mirror of sendFollowToServer: it removes the author from the stored following set after the
     * success broadcast. On an exception it broadcasts UNFOLLOW_FAIL and returns 2.
     */
    public int sendUnfollowToServer(Bundle extras) {
        int result = 0;
        try {
            String authorId = extras.getString("EXTRA_POST_AUTHOR_ID");
            Injector.provideDSProgramApi().postUnfollow(authorId, new JsonObject());
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS");
            intent.putExtras(extras);
            localBroadcastManager.sendBroadcast(intent);
            repository.deleteFollowing(authorId);
        } catch (Exception e) {
            logger.log(e);
            result = 2;
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_FAIL");
            intent.putExtras(extras);
            localBroadcastManager.sendBroadcast(intent);
        }
        return result;
    }

    /**
     * Creates or edits a post in several steps. It builds the post, announces a new one at once,
     * uploads a pending image, sends the post to the server, stores it, and broadcasts success.
     * Any exception, including a missing EXTRA_POST in edit mode, ends in broadcastPostFail with
     * the incoming extras.
     */
    public void post(Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            String postContent = intent.getStringExtra(Intent.EXTRA_TEXT);
            String postId = intent.getStringExtra("EXTRA_POST_ID");
            String imgPath = intent.getStringExtra("EXTRA_URI");
            Post post = intent.getParcelableExtra("EXTRA_POST");
            Boolean isEdit = intent.getBooleanExtra("EXTRA_EDIT_MODE", false);

            // A new post is always built from the stored profile, so any EXTRA_POST parcel is
            // ignored outside edit mode.
            if (!isEdit) {
                post = createPost(postId);
            }
            // In edit mode the path from EXTRA_URI is replaced by the post's own image. The
            // uploaded URL is preferred, and the local URI is used only while no URL has been set.
            if (isEdit){
                if (post.getImageContent()!= null){
                    if (post.getImageContent().getContent() == null) {
                        imgPath = post.getImageContent().getLocalUri();
                    } else {
                        imgPath = post.getImageContent().getContent();
                    }
                }
            }

            if (postContent != null && !postContent.isEmpty()) {
                post.setTextContent(postContent);
            }

            // An empty or missing path leaves the post's current image as it is.
            if (imgPath != null && !imgPath.isEmpty()) {
                post.setImageContent(imgPath);
            }

            // Used both as the blob-name prefix for the image and to map the post into its
            // database row.
            String communityId = repository.getCommunityId();

            // A new post is broadcast before any upload or server call, so listeners can show it
            // straight away. The global broadcast forwards the incoming action and extras
            // unchanged.
            if (!isEdit) {
                Intent postSavedIntent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_NEW_POST");
                postSavedIntent.putExtra("EXTRA_POST", post);
                localBroadcastManager.sendBroadcast(postSavedIntent);
                Intent broadcast = new Intent(context, CommunityReceiver.class);
                broadcast.setAction(intent.getAction());
                broadcast.putExtras(extras);
                context.sendBroadcast(broadcast);
            }

            // Uploads only when there is an image without a remote URL. An edited post whose image
            // already has a URL goes straight to the server step.
            if (post.getImageContent() != null && post.getImageContent().getContent() == null) {
            ByteArrayOutputStream stream = null;
                try {
                    // Decoding the bitmap makes an unreadable URI fail here, before any upload.
                    // The upload itself sends the file found at the URI's path.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imgPath));
                        stream = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.close();
                        // The blob name comes back before the background upload finishes. For
                        // example, community id "abc" at 12345 ms gives "abc-12345.jpg", and the
                        // content becomes the CDN base + "/img/abc-12345.jpg".
                        String azurePostImg = uploadBlobToAzure(communityId, new File(Uri.parse(imgPath).getPath()), "img/");
                        azurePostImg = getImagesCdn() + "/img/" + azurePostImg;
                        post.getImageContent().setContent(azurePostImg);
                } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        broadcastPostFail(extras, e);
                        Timber.d("AZURE",e.getMessage());
                        return;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Timber.d("AZURE",e.getMessage());
                        }
                    }
                }
            }
            // Edits are PUT, then the stored row is updated. New posts are POSTed and inserted.
            // Both paths then broadcast success with the final post, including its image URL.
            if (isEdit){
                editPostToServer(post);
                DBPost dbPost = new DBPost();
                mapper.map(communityId, post, dbPost);
                repository.updatePost(dbPost);
                broadPostSuccess(post);
            } else {
                sendPostToServer(post);
                DBPost dbPost = new DBPost();
                mapper.map(communityId, post, dbPost);
                repository.insertPost(dbPost);
                broadPostSuccess(post);
            }
            // Edits also get a POST_UPDATED broadcast after the success one, with the same global
            // echo of the incoming action that new posts get at the start.
            if (isEdit){
                Intent postSavedIntent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_UPDATED");
                postSavedIntent.putExtra("EXTRA_POST", post);
                localBroadcastManager.sendBroadcast(postSavedIntent);
                Intent broadcast = new Intent(context, CommunityReceiver.class);
                broadcast.setAction(intent.getAction());
                broadcast.putExtras(extras);
                context.sendBroadcast(broadcast);
            }

        } catch (Exception e) {
            logger.log(e);
            broadcastPostFail(extras, e);
        }
    }

    /**
     * The local broadcast carries the post. The global one sent to CommunityReceiver carries only
     * the action.
     */
    private void broadPostSuccess(Post post) {
        Intent intent = new Intent();
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_SUCCESS");
        intent.putExtra("EXTRA_POST", post);
        localBroadcastManager.sendBroadcast(intent);
        Intent broadcast = new Intent(context, CommunityReceiver.class);
        broadcast.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_SUCCESS");
        context.sendBroadcast(broadcast);
    }

    /**
     * The local broadcast gets the extras plus the exception, and broadcastException also logs it.
     * The global one gets the extras without the exception.
     */
    private void broadcastPostFail(Bundle extras, Exception e) {
        Intent intent = new Intent();
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL");
        intent.putExtras(extras);
        broadcastException(intent, e);
        Intent broadcast = new Intent(context, CommunityReceiver.class);
        broadcast.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL");
        broadcast.putExtras(extras);
        context.sendBroadcast(broadcast);
    }

    @NonNull
    private Post createPost(String postId) {
        Calendar cal = Calendar.getInstance();
        String creationDate = DateUtils.formatToCommunityDate(cal.getTime());

        String name = repository.getUserName();
        String photoUrl = repository.getPhotoUrl();
        String tagline = repository.getTagLine();

        Post post = new Post();
        post.setName(name);
        post.setPhotoUrl(photoUrl);
        post.setTagline(tagline);
        post.setId(postId);
        post.setCreationDate(creationDate);
        post.setEditable(true);
        post.setLikeLocked(!allowedToLike);
        post.setCommentLocked(!allowedToComment);
        return post;
    }

    /**
     * Broadcasts the posts stored on disk, then refreshes them from the server when online.
     */
    public void getMyPosts() {
        // One intent object is reused for up to two broadcasts, so its action and post list are
        // overwritten between them.
        Intent intent = new Intent();
        try {
            List<DBPost> posts = repository.getPosts();
            List<Post> list = new ArrayList<>(posts.size());
            String tagLine = repository.getTagLine();
            String myName = repository.getUserName();
            String profilePhoto = repository.getPhotoUrl();
            String communityId = repository.getCommunityId();
            for (int i = 0; i < posts.size(); i++) {
                DBPost dbPost = posts.get(i);
                Post post = new Post();
                mapper.map(communityId, tagLine, myName, profilePhoto, dbPost, post);
                list.add(post);
            }
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_SUCCESS");
            broadcastPosts(intent, list);

            // getActiveNetworkInfo returns null when there is no network. In that case only the
            // stored posts are broadcast.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                try {
                    // Errors from the server part are only logged, because stored posts have
                    // already been delivered. Only a failure while reading disk produces
                    // GET_POSTS_FAIL.
                    List<PostBody> postList = Injector.provideDSProgramApi().getPosts();
                    if (postList == null) {
                        return;
                    }
                    List<Post> newofied = new ArrayList<>(postList.size());
                    for (int i = 0; i < postList.size(); i++) {
                        PostBody postBody = postList.get(i);
                        // Upserts by server id: an existing row is updated in place, otherwise a
                        // new row is inserted. The UPDATED list contains only the posts the server
                        // returned.
                        DBPost persistedPost = repository.getPost(postBody.getId());
                        if (persistedPost != null) {
                            mapper.map(postBody, persistedPost);
                            repository.updatePost(persistedPost);
                        } else {
                            persistedPost = new DBPost();
                            mapper.map(postBody, persistedPost);
                            repository.insertPost(persistedPost);
                        }
                        Post post = new Post();
                        mapper.map(communityId, tagLine, myName, profilePhoto, persistedPost, post);
                        newofied.add(post);
                    }
                    intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_UPDATED");
                    broadcastPosts(intent, newofied);
                } catch (Exception e) {
                    logger.log(e);
                }
            }
        } catch (Exception e) {
            logger.log(e);
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POSTS_FAIL");
            intent.putExtra("EXTRA_THROWABLE", e);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Fetches up to amount posts relative to afterId and broadcasts them under the timeline
     * action. On failure the same action is sent with EXTRA_THROWABLE instead of a list.
     */
    public void getTimeline(String afterId, int amount) {
        Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS");
        try {
            broadcastPosts(intent, fetchLastPosts(afterId, amount));
        } catch (Exception e) {
            broadcastException(intent, e);
        }
    }

    /**
     * With a stored timeline it broadcasts the cache, then fetches posts relative to the id of the
     * cached post at index 0. Listeners therefore get two broadcasts with the same action. With an
     * empty cache it fetches the latest amount posts and broadcasts once.
     */
    public void getTimeline(int amount) {
        Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_TIMELINE_POSTS");
        try {
            List<Post> postList = repository.getCommunityPosts();
            if (postList != null && !postList.isEmpty()) {
                Post firstPost = postList.get(0);
                broadcastPosts(intent, postList);
                getTimeline(firstPost.getId(), amount);
            } else {
                ArrayList<Post> mappedPosts = new ArrayList<>();
                List<PostBody> publicTimeline = Injector.provideDSProgramApi().getTimeline(amount);

                String communityId = repository.getCommunityId();
                mapper.mapPosts(communityId, allowedToLike, allowedToComment, publicTimeline, mappedPosts);
                broadcastPosts(intent, mappedPosts);
            }
        } catch (Exception e) {
            broadcastException(intent, e);
        }
    }

    /**
     * Both the posts and the profile must load; a failure in either sends only the FAIL action.
     * The mapped posts travel inside the Profile extra.
     */
    public void getPublicProfile(String id, int amount) {
        try {
            V2ProgramApi api = Injector.provideDSProgramApi();
            List<PostBody> publicTimeline = api.getPublicTimeline(amount, id);
            CommunityProfileBody communityProfile = api.getCommunityProfile(id);
            Profile profile = new Profile();

            ArrayList<Post> mappedPosts = new ArrayList<>();
            for (PostBody postBody : publicTimeline) {
                Post post = new Post();
                mapper.map(repository.getCommunityId(), allowedToLike, allowedToComment, postBody, post);
                mappedPosts.add(post);
            }
            mapper.map(communityProfile, profile);
            profile.setPostList(mappedPosts);
            Intent intent = new Intent("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_SUCCESS");
            intent.putExtra("EXTRA_PROFILE", profile);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            Intent intent = new Intent("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_FAIL");
            broadcastException(intent, e);
        }
    }

    /**
     * Same work as getPublicProfile but under the update actions, so a refresh and a first load
     * can have different listeners.
     */
    public void updatePublicProfile(String id, int amount) {
        try {
            V2ProgramApi api = Injector.provideDSProgramApi();
            List<PostBody> publicTimeline = api.getPublicTimeline(amount, id);
            CommunityProfileBody communityProfile = api.getCommunityProfile(id);
            Profile profile = new Profile();

            ArrayList<Post> mappedPosts = new ArrayList<>();
            for (PostBody postBody : publicTimeline) {
                Post post = new Post();
                mapper.map(repository.getCommunityId(), allowedToLike, allowedToComment, postBody, post);
                mappedPosts.add(post);
            }
            mapper.map(communityProfile, profile);
            profile.setPostList(mappedPosts);
            Intent intent = new Intent("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_SUCESS");
            intent.putExtra("EXTRA_PROFILE", profile);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            Intent intent = new Intent("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_FAIL");
            broadcastException(intent, e);
        }
    }

    /**
     * Here the like and comment flags are passed as true instead of the computed permissions. The
     * posts go out under EXTRA_POST_LIST with the success action.
     */
    public void getUserTimelineOlderPosts(String userId, String oldestPostId, int amount) {
        try {
            List<PostBody> list = Injector.provideDSProgramApi().getPublicOlderTimeline(amount, userId, oldestPostId);
            ArrayList<Post> postList = new ArrayList<>(list.size());
            String communityId = repository.getCommunityId();
            mapper.mapPosts(communityId, true, true, list, postList);

            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_SUCCESS");
            intent.putExtra("EXTRA_POST_LIST", postList);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_FAIL");
            broadcastException(intent, e);
        }
    }

    /**
     * Pages backwards from oldestPostId by amount posts, mapped with the computed permissions.
     */
    public void getOldTimeline(String oldestPostId, int amount) {
        Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_OLDER_TIMELINE_POSTS");
        try {
            List<PostBody> publicTimeline = Injector.provideDSProgramApi().getOlderTimelinePosts(oldestPostId, amount);
            ArrayList<Post> mappedPosts = new ArrayList<>();

            String communityId = repository.getCommunityId();
            mapper.mapPosts(communityId, allowedToLike, allowedToComment, publicTimeline, mappedPosts);
            broadcastPosts(intent, mappedPosts);
        } catch (Exception e) {
            broadcastException(intent, e);
        }
    }

    /**
     * An empty list is skipped, so the stored timeline is never replaced with nothing.
     */
    private void persistPosts(List<Post> mappedPosts) {
        if (mappedPosts.size() > 0) {
            repository.updateCommunityPosts(mappedPosts);
        }
    }

    @NonNull
    private List<Post> fetchLastPosts(String afterId, int amount) {
        List<PostBody> publicTimeline = Injector.provideDSProgramApi().getTimeline(amount, afterId);
        ArrayList<Post> mappedPosts = new ArrayList<>();
        String communityId = repository.getCommunityId();
        mapper.mapPosts(communityId, allowedToLike, allowedToComment, publicTimeline, mappedPosts);
        return mappedPosts;
    }

    /**
     * Sends the stored profile first when one exists, then refreshes from the server. A server
     * failure can therefore follow a disk success with GET_PROFILE_FAIL. Throwable is caught, so
     * errors are reported too.
     */
    public void getProfile() {
        try {
            if (repository.hasCommunityProfile()) {
                Profile diskProfile = getProfileFromDisk();
                Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_SUCESS");
                intent.putExtra("EXTRA_PROFILE", diskProfile);
                localBroadcastManager.sendBroadcast(intent);
            }
            updateProfile();
        } catch (Throwable e) {
            logger.log(e);
            Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_FAIL");
            intent.putExtra("EXTRA_THROWABLE", e);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Stores the server profile before mapping and broadcasting it. Nothing is caught here, so
     * callers other than getProfile get the exception.
     */
    public void updateProfile() {
        V2ProgramApi api = Injector.provideDSProgramApi();
        CommunityProfileBody communityProfile = api.getCommunityProfile();
        updateCommunityProfile(communityProfile);
        Profile profile = new Profile();
        mapper.map(communityProfile, profile);

        Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_PROFILE_SUCESS");
        intent.putExtra("EXTRA_PROFILE", profile);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Nothing is broadcast when the repository returns no set. The set is copied into an ArrayList
     * for the intent extra.
     */
    public void getFollowing() {
        Set<String> set = repository.getFollowing();
        if (set != null) {
            ArrayList<String> list = new ArrayList<>(set);
            Intent intent = new Intent();
            intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_FOLLOWING_SUCCESS");
            intent.putExtra("EXTRA_STRING_ARRAY_LIST", list);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Builds a Profile only from stored values, with no network access. It includes the local
     * photo URI alongside the remote photo URL.
     */
    private Profile getProfileFromDisk() {
        int followingsCount = repository.getFollowingsCount();
        int followersCount = repository.getFollowersCount();
        String id = repository.getCommunityId();
        String userName = repository.getUserName();
        String bio = repository.getBio();
        String tagLine = repository.getTagLine();
        float startWeight = repository.getStartWeight();
        float targetWeight = repository.getTargetWeight();
        float currentWeight = repository.getCurrentWeight();
        String photoUrl = repository.getPhotoUrl();
        String localPhoto = repository.getLocalPhoto();

        Profile profile = new Profile();

        profile.setBio(bio);
        profile.setCurrentWeight(currentWeight);
        profile.setStartWeight(startWeight);
        profile.setTargetWeight(targetWeight);
        profile.setFollowersCount(followersCount);
        profile.setFollowingsCount(followingsCount);
        profile.setId(id);
        profile.setUserName(userName);
        profile.setTagLine(tagLine);
        profile.setPhotoUrl(photoUrl);
        profile.setLocalPhotoUri(localPhoto);
        return profile;
    }

    /**
     * First makes sure a community profile exists, downloading it or else creating one, so that
     * its id can prefix the blob name. The local photo and success broadcast come before the
     * upload, so the UI can update before the upload and the profile update finish. Any exception
     * after that sends the failure broadcast as well.
     */
    public void saveProfileImage(String photoUri) {
        try {
            String auth;
            if (!repository.hasCommunityProfile()) {
                // downloadAndSaveProfile and createProfile both return null only after an
                // exception. Only when both fail does the method stop with "user has no profile".
                Profile profile = downloadAndSaveProfile();
                if (profile == null) {
                    profile = createProfile();
                    if (profile == null) {
                        broadcastSaveProfileImageFail(new Throwable("user has no profile"));
                        return;
                    }
                }
                auth = profile.getId();
            } else {
                auth = repository.getCommunityId();
            }

            repository.updateLocalPhoto(photoUri);

            Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_SUCCESS");
            intent.putExtra("EXTRA_URI", photoUri);
            localBroadcastManager.sendBroadcast(intent);

            Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUri));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();

            // For example, id "abc" at 12345 ms gives blob "abc-12345.jpg". The stored and sent
            // photo URL is then the CDN base + "/profile/abc-12345.jpg".
            String azureProfileImgUrl = uploadBlobToAzure(auth, new File(Uri.parse(photoUri).getPath()), "profile/");
            azureProfileImgUrl = getImagesCdn() + "/profile/" + azureProfileImgUrl;
            repository.updatePhotoUrl(azureProfileImgUrl);

            CommunityProfileBody communityProfile = new CommunityProfileBody();
            communityProfile.setPhotoUrl(azureProfileImgUrl);
            // The body sends only the new photo URL. Any failure in the PUT is reported through
            // the same image-failure broadcast.
            Injector.provideDSProgramApi().putCommunityProfile(communityProfile);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            broadcastSaveProfileImageFail(e);
        }
    }

    /**
     * The property is read on every call, so it can be changed while the app runs. Unset, the
     * constant default is used.
     */
    private static String getImagesCdn() {
        return System.getProperty(IMAGES_CDN_PROPERTY, SOCIAL_IMAGES_CDN);
    }

    @SuppressLint("StaticFieldLeak")
    @NonNull
    private String uploadBlobToAzure(final String auth, final File file, final String contentType) {
        final String blobName = auth + "-" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
        if (NetworkUtils.isConnected()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Reads the static SAS at run time, so it uses whatever value the most
                    // recently built instance loaded.
                    uploadBlobToAzureImpl(blobName, file, azureSas, contentType);
                    return null;
                }
            }.execute();
        } else {
            throw new IllegalStateException("Image upload needs a network connection");
        }
        return blobName;
    }

    /**
     * Puts the file as a block blob at base + folder + name + SAS. A status of 400 or more, or an
     * IOException, is only recorded to Crashlytics and not rethrown. The client's connection
     * manager is shut down in every case.
     */
    private void uploadBlobToAzureImpl(String blobName, File file, String azureSas, String contentType) {
        HttpClient httpClient = AndroidHttpClient.newInstance("ds");
        try {
            String blobUrl = System.getProperty(BLOB_URL_PROPERTY, "https://" + AZURE_NAME + AZURE_URL) + contentType +
                    blobName;
            String urlStr = blobUrl + azureSas;
            HttpPut request = new HttpPut(urlStr);

            // Only the URL without the SAS suffix is logged.
            Timber.d("Put URL: " + blobUrl);
            request.addHeader("x-ms-blob-type", "BlockBlob");
            request.setEntity(new FileEntity(file, "image/jpeg"));
            HttpResponse response = httpClient.execute(request);
            Timber.d("Response: " + response.getStatusLine().getStatusCode());
            if (response != null && response.getStatusLine().getStatusCode() >= 400) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("Error uploading image to azure!"));
                Timber.d("FAIL");
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * The return value is the row count from the database update, cast to int; it stays 0 if that
     * update throws. The cached timeline then has its first entry equal to the post, as decided by
     * Post.equals, replaced and is rewritten once.
     */
    public int updatePost(Post post) {
        int result = 0;
        try {
            DBPost dbPost = new DBPost();
            String communityId = repository.getCommunityId();
            mapper.map(communityId, post, dbPost);
            result = (int) repository.updatePost(dbPost);

            List<Post> postList = repository.getCommunityPosts();
            if (postList != null && postList.size() > 0) {
                for (int i = 0; i < postList.size(); i++) {
                    Post currentPost = postList.get(i);
                    if (currentPost.equals(post)) {
                        postList.set(i, post);
                        repository.updateCommunityPosts(postList);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.log(e);
        }
        return result;
    }

    /**
     * Unlike updatePost(PostBody), this maps the author explicitly and never broadcasts. That
     * suits background refreshes.
     */
    public Post updatePostSilently(PostBody postBody) {
        Post post = new Post();
        String communityId = repository.getCommunityId();
        Author author = new Author();
        mapper.map(postBody.getAuthor(), author);
        post.setAuthor(author);
        mapper.map(communityId, allowedToLike, allowedToComment, postBody, post);
        updatePost(post);
        return post;
    }

    /**
     * Maps the body, updates the stored post and broadcasts the change if anything was updated.
     *
     * @param postBody post received from the server
     */
    public Post updatePost(PostBody postBody) {
        Post post = new Post();
        String communityId = repository.getCommunityId();
        mapper.map(communityId, allowedToLike, allowedToComment, postBody, post);
        if (updatePost(post) > 0) {
            broadcastPostUpdated(post);
        }
        return post;
    }

    /**
     * A missing EXTRA_POST is ignored. Otherwise it behaves like updatePost(PostBody): update,
     * then broadcast if a row changed.
     */
    public void updatePost(Intent intent) {
        Post post = intent.getParcelableExtra("EXTRA_POST");
        if (post != null) {
            if (updatePost(post) > 0) {
                broadcastPostUpdated(post);
            }
        }
    }

    private void broadcastPostUpdated(Post post) {
        Intent intent = new Intent();
        intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_UPDATED");
        intent.putExtra("EXTRA_POST", post);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Refreshes the profile and stores the user's posts downloaded from the server.
     */
    public void syncData() {
        // Runs on the calling thread, profile first. Post download errors are only logged.
        getProfile();
        fetchAndInsertPosts();
    }

    /**
     * Deletes locally first and broadcasts success, then schedules the server delete as a task
     * tagged with the incoming action and carrying the post id. If no stored row exists, or
     * nothing was deleted, only DELETE_POST_FAIL is sent and no server call is scheduled.
     */
    public void deletePost(Intent intent) {
        Post post = intent.getParcelableExtra("EXTRA_POST");
        String action = intent.getAction();
        if (post == null || post.getId() == null || post.getId().isEmpty()) {
            return;
        }
        try {
            DBPost persistedPost = repository.getPost(post.getId());
            if (persistedPost != null && repository.deletePost(persistedPost.getId()) > 0) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_SUCCESS");
                broadcastIntent.putExtra("EXTRA_POST", post);
                localBroadcastManager.sendBroadcast(broadcastIntent);
                if (persistedPost.getId() != null && !persistedPost.getId().isEmpty()) {
                    Bundle extras = new Bundle();
                    extras.putString("EXTRA_POST_ID", persistedPost.getId());
                    scheduleImediateAction(action, extras);
                }

            } else {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_FAIL");
                broadcastIntent.putExtra("EXTRA_POST", post);
                localBroadcastManager.sendBroadcast(broadcastIntent);
            }
        } catch (Exception e) {
            logger.log(e);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_FAIL");
            broadcastIntent.putExtra("EXTRA_POST", post);
            broadcastIntent.putExtra("EXTRA_THROWABLE", e);
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Fetches only when connected; offline, nothing is broadcast. Errors are only logged, so
     * listeners get no failure broadcast.
     */
    public void getPost(Intent intent) {
        try {
            if (connectivityManager.getActiveNetworkInfo().isConnected()) {
                String postId = intent.getStringExtra("EXTRA_POST_ID");
                PostBody postBody = Injector.provideDSProgramApi().getPost(postId);
                Post post = new Post();
                String communityId = repository.getCommunityId();
                mapper.map(communityId, allowedToLike, allowedToComment, postBody, post);
                Intent broadcastIntent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_POST_SUCCESS");
                broadcastIntent.putExtra("EXTRA_POST", post);
                localBroadcastManager.sendBroadcast(broadcastIntent);
            }
        } catch (Exception e) {
            logger.log(e);
        }
    }

    /**
     * Only the Wi-Fi state is checked. Without Wi-Fi the follow is scheduled as a task tagged with
     * the author id, and that task runs once any connection is available.
     */
    public void follow(Intent intent) {
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Bundle extras = intent.getExtras();
        if (ni.isConnected()) {
            sendFollowToServer(extras);
        } else {
            scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_" + extras.getString("EXTRA_POST_AUTHOR_ID"), extras);
        }
    }

    /**
     * Mirror of follow for unfollowing, with its own tag prefix so a pending follow and unfollow
     * for one author do not replace each other.
     */
    public void unfollow(Intent intent) {
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Bundle extras = intent.getExtras();
        if (ni.isConnected()) {
            sendUnfollowToServer(extras);
        } else {
            scheduleImediateAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_" + extras.getString("EXTRA_POST_AUTHOR_ID"), extras);
        }
    }

    /**
     * Asynchronous: the result arrives in the Retrofit callback, which maps each author to a
     * Person with its following flag. A RetrofitError is broadcast as the throwable.
     */
    public void getLikers(String postId) {
        V2ProgramApi api = Injector.provideDSProgramApi();
        api.getLikers(postId, new Callback<V2ProgramApiEntities.PostAuthorBody[]>() {
            @Override
            public void success(V2ProgramApiEntities.PostAuthorBody[] postAuthorBodies, Response response2) {
                ArrayList<Person> mappedPeople = new ArrayList<>(postAuthorBodies.length);
                for (int i = 0; i < postAuthorBodies.length; i++) {
                    V2ProgramApiEntities.PostAuthorBody personBody = postAuthorBodies[i];
                    Person person = new Person();
                    person.setId(personBody.getId());
                    person.setName(personBody.getUserName());
                    person.setTagline(personBody.getTagLine());
                    person.setFollowing(personBody.isFollowed());
                    person.setPhotoUrl(personBody.getPhotoUrl());
                    mappedPeople.add(person);
                }
                Intent intent = new Intent();
                intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_SUCCESS");
                intent.putParcelableArrayListExtra("EXTRA_PERSON_LIST", mappedPeople);
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Intent intent = new Intent();
                intent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_FAIL");
                intent.putExtra("EXTRA_THROWABLE", retrofitError);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * Logs the exception and attaches it as EXTRA_THROWABLE to the given intent before sending it
     * locally.
     */
    private void broadcastException(Intent intent, Exception e) {
        logger.log(e);
        intent.putExtra("EXTRA_THROWABLE", e);
        localBroadcastManager.sendBroadcast(intent);
    }

    private String createId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * back-ups from server
     */
    private void fetchAndInsertPosts() {
        try {
            List<PostBody> postList = Injector.provideDSProgramApi().getPosts();
            for (int i = 0; i < postList.size(); i++) {
                PostBody postBody = postList.get(i);
                DBPost dbPost = new DBPost();
                mapper.map(postBody, dbPost);
                repository.insertPost(dbPost);
            }
        } catch (Exception e) {
            logger.log(e);
        }
    }

    /**
     * The list is copied because putParcelableArrayListExtra needs an ArrayList.
     */
    private void broadcastPosts(Intent intent, List<Post> postList) {
        intent.putParcelableArrayListExtra("EXTRA_POST_LIST", new ArrayList<>(postList));
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Blocks while Picasso loads the image, then re-encodes it as quality-100 JPEG into a temp
     * file in the cache directory, named from the URL's last path segment. An IOException is
     * logged, and the result is null if it happens before the file is created.
     */
    private File saveFileToDisk(String url) {
        ByteArrayOutputStream stream = null;
        FileOutputStream fos = null;
        File tempImg = null;
        try {
            stream = new ByteArrayOutputStream();
            Picasso.get().load(url).get().compress(Bitmap.CompressFormat.JPEG, 100, stream);
            tempImg = File.createTempFile(Uri.parse(url).getLastPathSegment(), null, context.getCacheDir());
            fos = new FileOutputStream(tempImg);
            fos.write(stream.toByteArray());
        } catch (IOException e) {
            logger.log(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempImg;
    }

    /**
     * Logs the failure, cancels the pending task with this tag and always returns the final
     * failure code 2.
     */
    private int handleMapPostFail(String taskTag, Exception e) {
        int result = 2;
        logger.log(e);
        gcmNetworkManager.cancelTask(taskTag, GCMIntentService.class);
        return result;
    }

    /**
     * Allows retries until the count exceeds 3. For example, tries 3 returns 1 and stores 4 in the
     * extras; tries 4 cancels the task and returns 2.
     */
    private int handleLikeFail(String taskTag, Bundle extras, int triesNumber, Exception e) {
        int result = 1;
        logger.log(e);
        if (triesNumber > 3) {
            result = 2;
            gcmNetworkManager.cancelTask(taskTag, GCMIntentService.class);
        } else {
            extras.putInt("EXTRA_TRIES_NUMBER", triesNumber + 1);
        }
        return result;
    }

    /**
     * Schedules a one-off task. A pending task with the same tag is replaced.
     */
    private void scheduleImediateAction(String tag, Bundle bundle) {
        OneoffTask task = buildImmediateTask(tag, bundle);
        gcmNetworkManager.schedule(task);
    }

    /**
     * The task persists across reboots, needs a connected network, and asks to run within 0 to 1
     * seconds. Because setUpdateCurrent is set, a new task with the same tag replaces the queued
     * one instead of adding another.
     */
    public static OneoffTask buildImmediateTask(String tag, Bundle bundle) {
        return new OneoffTask.Builder()
                .setPersisted(true)
                .setService(GCMIntentService.class)
                .setExtras(bundle)
                .setTag(tag)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0, 1)
                .build();
    }

    /**
     * Creates the server profile from the stored user. The name is trimmed and has its spaces
     * removed, so "Ana Maria " becomes "AnaMaria". The start, current and target weights are sent
     * too. The returned profile is stored and mapped; null is returned on any Throwable.
     */
    private Profile createProfile() {
        Profile profile = null;
        try {
            com.jaldevel.android.data.Profile profileFromDb = repository.getProfile();
            User user = profileFromDb.getUser();
            String userName = user.getName().trim().replace(" ", "");

            EvolutionBody evolutionBody = new EvolutionBody();
            evolutionBody.setStartWeight(user.getInitialWeighing());
            evolutionBody.setCurrentWeight(user.getCurrentWeighing());
            evolutionBody.setTargetWeight(user.getGoalWeighing());

            CommunityProfileBody sent = new CommunityProfileBody();

            sent.setUserName(userName);
            sent.setEvolutionBody(evolutionBody);
            CommunityProfileBody received = Injector.provideDSProgramApi().postCommunityProfile(sent);
            updateCommunityProfile(received);
            profile = new Profile();
            mapper.map(received, profile);
        } catch (Throwable e) {
            logger.log(e);
        }
        return profile;
    }

    private void broadcastSaveProfileImageFail(Throwable e) {
        Intent intent = new Intent("com.jaldevel.android.intent.ACTION_COMMUNITY_SAVE_PROFILE_IMAGE_FAIL");
        intent.putExtra("EXTRA_THROWABLE", e);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * A null body is ignored, and the weights are stored only when an evolution body is present.
     * Only JsonIOException is caught; other exceptions reach the caller.
     */
    private void updateCommunityProfile(CommunityProfileBody received) {
        if (received == null) {
            return;
        }
        try {
            repository.updateFollowersCount(received.getFollowersCount());
            repository.updateFollowingsCount(received.getFollowingsCount());
            repository.updateBio(received.getBio());
            repository.updateTagLine(received.getTagLine());
            repository.updateCommunityId(received.getId());
            repository.updatePhotoUrl(received.getPhotoUrl());
            repository.updateUserName(received.getUserName());
            EvolutionBody evolutionBody = received.getEvolutionBody();
            if (evolutionBody != null) {
                repository.updateStartWeight(evolutionBody.getStartWeight());
                repository.updateCurrentWeight(evolutionBody.getCurrentWeight());
                repository.updateTargetWeight(evolutionBody.getTargetWeight());
            }
        } catch (JsonIOException e) {
            logger.log(e);
        }
    }

    private Profile downloadAndSaveProfile() {
        Profile profile = null;
        try {
            CommunityProfileBody communityProfile = Injector.provideDSProgramApi().getCommunityProfile();
            updateCommunityProfile(communityProfile);
            profile = new Profile();
            mapper.map(communityProfile, profile);
        } catch (Exception e) {
            logger.log(e);
        }
        return profile;
    }

    @NonNull
    private PostContent createTextContent(String postContent) {
        PostContent content = new PostContent();
        content.setType("text");
        content.setContent(postContent);
        return content;
    }

    /**
     * Comment starts as false and like as true. If the profile, user or feature lookup throws,
     * these defaults stay. A throw inside the like check keeps the comment value already computed.
     */
    private void setPermissions() {
        String strAllowedToComment = remoteConfigSettings.getCommunityProfileAllowedToComment();
        String strAllowedToLike = remoteConfigSettings.getCommunityProfileAllowedToLike();
        com.jaldevel.android.data.Profile profileFromDb = repository.getProfile();
        allowedToComment = false;
        allowedToLike = true;
        try {
            Feature feature = profileFromDb.getUser().getFeature();
            allowedToComment = checkPermission(feature, strAllowedToComment);
            allowedToLike = checkPermission(feature, strAllowedToLike);
        } catch (Exception e) {
            logger.log(e);
        }
    }

    private boolean checkPermission(Feature feature, String permission) {
        boolean value;
        if (permission.equals("todos") || permission.equals("gratuito")) {
            value = true;
        } else if (permission.equals("reunioes"))
            value = feature.isMeetings();
        else if (permission.equals("vip")) value = feature.isMeetings() || feature.isVip();
        else value = false;
        return value;
    }

    @Override
    public void saveTimeline(ArrayList<Post> parcelableArrayListExtra) {
        repository.updateCommunityPosts(parcelableArrayListExtra);
    }

    @Override
    public void saveNotification(ArrayList<Notification> notificationList) {
        repository.saveNotification(notificationList);
    }


}
