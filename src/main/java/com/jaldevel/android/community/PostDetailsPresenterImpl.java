/*
 * Runs the post details screen: it loads a post and its comments through the community interactor,
 * sends and deletes comments with direct Retrofit calls, and pushes each result into the view. The
 * post returned by the view is shared state, and its comment-lock flag allows only one comment
 * submission at a time. After each successful comment change, the comment count is adjusted
 * locally and the post is broadcast as a sticky UPDATED event on EventBus. start registers this
 * object for interactor callbacks and stop unregisters it, so they must be called in pairs.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;
import com.jaldevel.android.network.V2DSApi;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.jaldevel.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the comments callback passed to getComments and as the listener registered in start, so
 * many interactor callbacks are implemented only to meet the interface.
 */
public class PostDetailsPresenterImpl implements PostDetailsPresenter, CommunityInteractor.GetCommentsCallback, CommunityInteractor.InteractorCallbacks {

    /**
     * Used directly for posting and deleting comments, bypassing the interactor.
     */
    private final V2DSApi DSApi;
    private CommunityInteractor interactor;
    private PostDetailsView view;
    private FirebaseAnalyticsHelper tracker;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private Repository repository;

    public PostDetailsPresenterImpl(Context context, PostDetailsView view) {
        this.view = view;
        this.interactor = Injector.provideCommunityInteractor(context);
        this.tracker = Injector.provideFirebaseAnalyticsHelper(context);
        this.googleAnalyticsHelper = Injector.provideGoogleAnalyticsHelper(context);
        this.repository = Injector.provideRepository(context);
        this.DSApi = Injector.provideDSApi();
    }

    @Override
    public void create() {
        if (view.getPost() != null) {

            // Clears any lock left from an earlier submission so commenting is possible again when
            // the screen is created.
            view.getPost().setCommentLocked(false);

            ArrayList<Comment> commentList = view.getCommentList();

            // The post itself is always refreshed, even when comments are already present and the
            // method returns early below.
            interactor.getPost(view.getPost().getId());

            // A non-empty list already held by the view is reused, so the loading indicator and
            // the comment fetch are skipped.
            if (commentList != null && commentList.size() != 0) {
                return;
            }

            view.showLoading();
            interactor.getComments(view.getPost().getId(), this);
        }
    }

    @Override
    public void start() {
        // Callbacks such as onPostUpdated and onFollowed reach this presenter only between start
        // and stop.
        interactor.registerListeners(this);

        googleAnalyticsHelper.logViewPostDetails();
    }

    @Override
    public void stop() {
        interactor.unregisterListeners();
    }

    @Override
    public void comment() {
        final Post post = view.getPost();
        String commentText = view.getComment();

        // A true lock means a submission is still in flight, so tapping send twice before a
        // response makes the second call return here; null or empty text is also ignored.
        if (post.isCommentLocked() || commentText == null || commentText.length() <= 0) {
            return;
        }

        post.setCommentLocked(true);

        // A client-generated id is sent to the server and reused below as both id and tempId of
        // the locally built comment, so it can be deleted without reloading.
        final String commentId = UUID.randomUUID().toString();
        final V2ProgramApiEntities.SimpleCommentBody commentBody = new V2ProgramApiEntities.SimpleCommentBody(commentId, commentText);

        view.showLoading();

        DSApi.postComment(post.getId(), commentBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Every exit from this callback clears the lock; if it did not, further comments
                // would be blocked until create runs again.
                if (!response.isSuccessful()) {
                    view.hideLoading();
                    view.showFailCommentMessage();
                    post.setCommentLocked(false);
                    return;
                }

                tracker.logSendComment();

                // The count is updated locally, so a post showing 4 comments now shows 5 without a
                // refetch.
                post.setCommentsNumber(post.getCommentsNumber()+1);
                view.updateCommentsNumber(post);

                Comment comment = new Comment();
                comment.setAuthorId(getCommentAuthorId());
                comment.setName(repository.getUserName());
                comment.setPhotoUrl(repository.getPhotoUrl());
                comment.setId(commentId);
                comment.setTempId(commentId);
                // The timestamp comes from the device clock in UTC, not from the server response.
                comment.setCreationDate(DateUtils.formatToCommunityDate(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime()));

                // Rebuilds the sent text as plain text content, so the new comment appears without
                // waiting for a reload.
                PostContent postContent = new PostContent();
                postContent.setType("text");
                postContent.setContent(commentBody.getBody());
                comment.setContent(postContent);

                view.hideLoading();
                view.cleanEdit();
                view.closeKeyboard();
                view.showNewComment(comment);

                post.setCommentLocked(false);

                // A sticky post lets subscribers that register later still receive the updated
                // post and its new count.
                EventBus.getDefault().postSticky(new PostEvent(PostEvent.Event.UPDATED, view.getPost()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.hideLoading();
                view.showFailCommentMessage();

                post.setCommentLocked(false);
            }
        });
    }

    @Override
    public void onGetCommentsSuccess(List<Comment> comments) {
        view.hideLoading();
        view.showComments(comments);
    }

    @Override
    public void onGetCommentsFail(Exception fe) {
        view.hideLoading();
        view.showFailMessage();
    }

    @Override
    public void confirmDeleteComment(final Comment comment) {
        // A comment with no id cannot be targeted on the server, so the method returns silently
        // without any message.
        if (comment.getId() == null || comment.getId().isEmpty()) {
            return;
        }

        DSApi.deleteComment(comment.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (!response.isSuccessful()) {
                    view.showToastMessage(R.string.error_not_expected);
                    return;
                }

                tracker.logDeleteComment();

                // Decrements the count on the view's post, for example from 5 to 4, before the
                // comment is removed from the list.
                view.getPost().setCommentsNumber(view.getPost().getCommentsNumber()-1);

                view.removeComment(comment);

                EventBus.getDefault().postSticky(new PostEvent(PostEvent.Event.UPDATED, view.getPost()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showToastMessage(R.string.error_not_expected);
            }
        });
    }


    @Override
    public void backPressed() {
        tracker.logBackCommentPost();
    }

    @Override
    public String getCommentAuthorId() {
        return repository.getCommunityId();
    }

    /**
     * Only opens the keyboard; the actual submission happens in comment() with no arguments.
     */
    @Override
    public void comment(Post post) {
        view.showKeyboard();
    }

    /**
     * Posts are not listed on this screen, so this callback has no effect here.
     */
    @Override
    public void onPosts(List<Post> postList) {

    }

    @Override
    public void onOlderPosts(List<Post> postList) {

    }

    @Override
    public void onPostsFail(Throwable t) {

    }

    @Override
    public void onNewPost(Post post) {

    }

    @Override
    public void onNewPostFail(Post post, Throwable t) {

    }

    @Override
    public void onPostDeleted(Post post) {

    }

    @Override
    public void onPostUpdated(Post post) {
        Post localPost = view.getPost();

        // Keep the like state already shown on screen
        if (post.isLike() != localPost.isLike()) {
            post.setLike(localPost.isLike());
        }

        view.updatePostInfo(post);
    }

    @Override
    public void onPostListUpdated(List<Post> postList) {

    }

    @Override
    public void onFailDeletePost(Post post, Throwable t) {

    }

    @Override
    public void onFollowed(String userId) {

    }

    /**
     * Only the variants that carry a post id update the view; the single-id variants are ignored.
     */
    @Override
    public void onFollowed(String authorId, String postId) {
        view.addFollowing(authorId, postId);
    }

    @Override
    public void onUnFollowed(String userId) {

    }

    @Override
    public void onUnFollowed(String authorId, String postId) {
        view.removeFollowing(authorId, postId);
    }

    /**
     * Hands the full list of followed ids to the view.
     */
    @Override
    public void onFollowingList(List<String> followingsList) {
        view.setFollowing(followingsList);
    }

    @Override
    public void onFailDeleteComment(Comment comment, Throwable t) {

    }

    @Override
    public void onProfileImageSaved(String imageUrl) {

    }

    @Override
    public void onFailSaveProfileImage(Throwable t) {

    }

}
