/*
 * Presents the community timeline: it sends requests for timeline pages, the follow list,
 * notifications and the upload-photo counter to the CommunityInteractor, and turns the results
 * delivered to its callback methods into calls on the PostListView. The loading flag links the two
 * sides: each timeline request sets it, paging is refused while it is set, and onPosts,
 * onOlderPosts and onPostsFail clear it. The view is also read as state, since its top, oldest and
 * last-posted posts decide what to fetch next. start registers this object with the interactor,
 * and stop saves at most one page of posts before unregistering.
 */
package com.jaldevel.android.community;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.TaskCounter;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.AdsHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PostListPresenterImpl implements PostListPresenter, CommunityInteractor.InteractorCallbacks, CommunityInteractor.GetNotificationCallback {

    /**
     * Number of posts asked for per timeline request, and the most posts saveState keeps.
     */
    private static final int POSTS_PAGE_SIZE = 30;

    private final PostListView view;
    private CommunityInteractor interactor;

    /**
     * Set when a timeline request is sent and cleared by the timeline callbacks; notification
     * requests do not touch it.
     */
    private boolean loading;
    /**
     * Id of the oldest post used as anchor in the last older-page request, so the same page is not
     * requested twice; cleared on failure so that it can be retried.
     */
    private String lastOldFetchedPostId;
    /**
     * Stays null when the first constructor is used, which shouldUpdateWeight allows for.
     */
    private CommunityInteractor.PostListInteractor postListInteractor;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final Repository repository;
    /**
     * Filled from the application profile when the upload counter arrives in initView.
     */
    private User user;



    /**
     * Takes its collaborators from the caller, with no Context or Injector lookup.
     */
    public PostListPresenterImpl(PostListView view, CommunityInteractor interactor, Repository repository, FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
        this.view = view;
        this.interactor = interactor;
        this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
        this.repository = repository;

    }

    /**
     * Looks up the interactor, analytics helper and repository through Injector from the given
     * Context.
     */
    public PostListPresenterImpl(PostListView view, Context context, CommunityInteractor.PostListInteractor postListInteractor) {
        this.view = view;
        this.interactor = Injector.provideCommunityInteractor(context);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
        repository = Injector.provideRepository(context);
        this.postListInteractor = postListInteractor;
    }

    @Override
    public void init() {
        // Uses the cached profile; with no profile or user nothing is set, and keywords are passed
        // on only when the ads profile yields a non-null string.
        Profile profile = repository.getProfile();
        if (profile != null && profile.getUser() != null) {
            User user = profile.getUser();

            view.setPremium(user.isPremium());

            HashMap<String, String> adsProfile = profile.getAdsProfile();
            if (adsProfile != null) {
                String keywords = AdsHelper.getKeywords(adsProfile);
                if (keywords != null) {
                    view.setKeywords(keywords);
                }
            }
        }
    }

    // True when a pending weighing was not seen yet today, or when an update is forced
    private boolean shouldUpdateWeight(boolean weighingPending) {
        boolean shouldReturn = false;

        Calendar todayCalendar = Calendar.getInstance();
        int todayDay = todayCalendar.get(Calendar.DAY_OF_YEAR);
        int todayYear = todayCalendar.get(Calendar.YEAR);

        // -1 stands for never seen, so with no stored date a pending weighing always counts as
        // unseen today.
        int weighingDay = -1;
        int weighingYear = -1;
        if (DSApplication.getStorageManager().containWeighingSeenIn()){
            Calendar weighingCalendar = Calendar.getInstance();
            weighingCalendar.setTime(DSApplication.getStorageManager().getWeighingSeenIn());
            weighingDay= weighingCalendar.get(Calendar.DAY_OF_YEAR);
            weighingYear = weighingCalendar.get(Calendar.YEAR);
        }

        // Example: seen on day 40 of this year and today is day 41, so 40 < 41 and the prompt is
        // due; seen earlier today gives equal days and years, and then only a forced update can
        // return true.
        if(weighingPending && ((weighingDay < todayDay) || (weighingYear < todayYear))){
            shouldReturn = true;
        } else if(postListInteractor != null && postListInteractor.shouldForceUpdate()){
            shouldReturn = true;
        }

        return shouldReturn;
    }

    @Override
    public void initView() {
        view.hideBottomProgress();

        // A post created before returning to the list is shown at the top once, then cleared so
        // the next initView does not add it again.
        Post lastPosted = view.getLastPosted();
        if (lastPosted != null) {
            view.showNewerPost(lastPosted);
            view.setLastPosted(null);
        }

        interactor.getFollowing();

        // The first page has no anchor; loading stays set until onPosts or onPostsFail.
        interactor.getTimelinePosts(POSTS_PAGE_SIZE);
        loading = true;

        interactor.getUploadBoxCounter(new CallbackAsync<TaskCounter>() {
            @Override
            public void onSuccess(TaskCounter counter) {
                String profileUrl = interactor.getPhotoUrl();
                user = DSApplication.getProfile().getUser();

                // The weight prompt is decided only inside this callback, so it does not appear
                // when the counter request fails.
                if (shouldUpdateWeight(user.isWeighingPending())) {
                    view.showUpdateWeight();
                }

                // Without a profile photo the box shows when the counter is missing or 0, or when
                // it is at most 2 and calculateDaysPassed from its last exec date is above 0; with
                // a photo it never shows. Example: counter 1, days 1 and no photo shows it;
                // counter 3 returns at once.
                if ((counter == null || counter.getCounter() == 0) && (profileUrl == null || profileUrl.isEmpty())) {
                    view.showUploadPhotoBox();
                } else {
                    // A missing counter gets here only when a photo exists, and returns before
                    // getLastExecDate is called.
                    if (counter == null || counter.getCounter() > 2) {
                        return;
                    }

                    long days = DateUtils.calculateDaysPassed(Calendar.getInstance().getTime(),
                            counter.getLastExecDate());

                    if (days > 0 && (profileUrl == null || profileUrl.isEmpty())) {
                        view.showUploadPhotoBox();
                    }
                }


            }

            @Override
            public void onFailure(Throwable th) {

            }
        });
    }

    @Override
    public void presentOlderPosts() {
        // Only one timeline request runs at a time; a scroll during a load is dropped, not queued.
        if (loading) return;

        Post olderPost = view.getOlderPost();
        if (olderPost == null) return;

        String olderPostId = olderPost.getId();
        // Example: an older request was anchored at post A; if the view still reports A as its
        // oldest post, no new page has been added, so the call returns without another request.
        if (lastOldFetchedPostId == null) {
            lastOldFetchedPostId = olderPostId;
        } else if (olderPostId.equals(lastOldFetchedPostId)) {
            return;
        } else {
            lastOldFetchedPostId = olderPostId;
        }

        view.showBottomProgress();
        interactor.getOldTimeline(lastOldFetchedPostId, POSTS_PAGE_SIZE);
        loading = true;
    }

    @Override
    public void presentNewerPosts() {
        if (loading) return;

        Post topPost = view.getTopPost();
        if (topPost == null) return;

        // Asks for posts newer than the top one and, alongside, requests notifications with 100 as
        // the argument for onGetNotificationSuccess; only the timeline reply clears loading.
        interactor.getTimelinePosts(topPost.getId(), POSTS_PAGE_SIZE);
        interactor.getNotification(this, 100);
        loading = true;
    }


    @Override
    public void start() {
        interactor.registerListeners(this);
    }

    private void onGetOlderPostsSuccess(List<Post> posts) {
        // Clears loading before the empty check, so an empty older page still re-enables paging,
        // while the kept anchor stops the same page from being asked again.
        loading = false;
        view.hideBottomProgress();
        if (posts == null || posts.size() == 0) return;

        view.showOlderPosts(posts);
    }

    @Override
    public void stop() {
        // Saves the current list first, then stops receiving interactor events.
        saveState();
        interactor.unregisterListeners();
    }

    @Override
    public void saveState() {
        List<Post> posts = view.getPosts();
        if (posts.size() > POSTS_PAGE_SIZE) {
            // The end index of subList is exclusive, so 45 posts are saved as the first 30.
            List<Post> trimmed = posts.subList(0, POSTS_PAGE_SIZE);
            interactor.saveTimeline(trimmed);
        } else {
            interactor.saveTimeline(posts);
        }
    }

    @Override
    public void writePost() {
        firebaseAnalyticsHelper.logWritePost();
        view.showPostEditor();
    }

    @Override
    public void presentNewPost(CharSequence message) {
        // Null or empty text sends nothing.
        if (message == null || message.length() <= 0) return;

        interactor.post(message);
    }

    @Override
    public void presentPhotoChooser() {
        // When the view cannot take pictures nothing happens; otherwise the permission decides
        // between the picker and the permission dialog.
        if (!view.canTakePicture()) return;

        if (view.hasTakePicturePermission()) {
            view.showSelectPicture();
        } else {
            view.showRequestPermissionDialog();
        }

    }

    @Override
    public void dismissUploadPhoto() {
        // Raises the counter that initView reads; once it is above 2 the box is not offered again.
        interactor.incrementUploadBoxCounterSync();
        view.hideUploadPhotoBox();
    }

    @Override
    public void uploadPhoto(String path) {
        view.dismissPhotoChooser();
        // The progress stays until onProfileImageSaved or onFailSaveProfileImage hides it.
        view.showUploadPhotoProgress();
        interactor.saveProfileImage(path);
    }

    @Override
    public void presentNewPost(CharSequence text, String imageUrl) {
        // Unlike the text-only overload, no empty-text check is made here.
        interactor.post(text, imageUrl);
    }

    @Override
    public void presentNewPhoto(String photoPath) {
        interactor.postImage(photoPath);
    }

    @Override
    public void onNewPost(Post post) {
        view.showNewerPost(post);
    }

    @Override
    public void onNewPostFail(Post post, Throwable throwable) {
        view.showFailPostingMessage();
    }

    @Override
    public void onPostUpdated(Post post) {
        view.updatePost(post);
    }

    @Override
    public void onPosts(List<Post> posts) {
        loading = false;
        // Serves both the first page and newer pages, so both progress indicators are hidden; a
        // null or empty list changes nothing else.
        view.hideTopProgress();
        view.hideBottomProgress();
        if (posts == null || posts.size() == 0) return;

        view.showNewPosts(posts);
    }

    @Override
    public void onPostsFail(Throwable th) {
        loading = false;
        // Also clears the older-page anchor so that the same page can be requested again.
        lastOldFetchedPostId = null;
        view.hideTopProgress();
        view.hideBottomProgress();
        view.showFailLoadingMessage();
    }

    @Override
    public void onOlderPosts(List<Post> posts) {
        onGetOlderPostsSuccess(posts);
    }

    @Override
    public void onFollowed(String authorId, String postId) {
        view.addFollowing(authorId, postId);
    }

    @Override
    public void onUnFollowed(String authorId, String postId) {
        view.removeFollowing(authorId, postId);
    }

    @Override
    public void onFollowingList(List<String> following) {
        // A null list is ignored and leaves the view's following set as it was.
        if (following == null) return;

        view.setFollowing(following);
    }

    @Override
    public void onPostDeleted(Post post) {
        view.removePost(post);
    }

    @Nullable
    private Post searchPost(Post post) {
        List<Post> posts = view.getPosts();
        for (Post p : posts) {
            if (p.equals(post)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void onProfileImageSaved(String imagemUrl) {
        view.hideUploadPhotoProgress();
        view.hideUploadPhotoBox();
        view.showProfile(imagemUrl);
    }

    @Override
    public void onFailSaveProfileImage(Throwable th) {
        view.hideUploadPhotoProgress();
        view.showFailTakePictureMessage();
    }

    /**
     * Delete failures and the author-only follow events change nothing on this screen.
     */
    @Override
    public void onFailDeleteComment(Comment comment, Throwable throwable) {
    }

    @Override
    public void onFailDeletePost(Post post, Throwable throwable) {
    }

    @Override
    public void onFollowed(String authorId) {
    }

    @Override
    public void onUnFollowed(String authorId) {
    }

    @Override
    public void onGetNotificationSuccess(List<Notification> notifications) {
        // Merges fetched notifications into the shared singleton list. Fetched items are taken in
        // order until one is read or has the id of the list's first entry, and that run is counted
        // and put at the front. Example: head n5 and fetched n7, n6, n5, n4 all unread give n7 and
        // n6, count +2, list n7, n6, n5. With an empty list every fetched item is added, yet only
        // the run before the first read one is counted.
        if (notifications != null && notifications.size() > 0) {

            Notification latestNotification = null;
            List<Notification> notUpToDate = new ArrayList<>();

            NotificationSingleton singleton = NotificationSingleton.getInstance();
            ArrayList<Notification> notificationList = singleton.getNotificationList();
            if (notificationList.size() > 0) {
                latestNotification = notificationList.get(0);
            }

            for (Notification notification : notifications) {
                if (notification.getRead() || latestNotification != null && latestNotification.get_id().equals(notification.get_id())) {
                    break;
                } else {
                    notUpToDate.add(notification);
                }
            }

            singleton.incrementCount(notUpToDate.size());

            if (notificationList.size() == 0) {
                notificationList.addAll(notifications);
            } else {
                notificationList.addAll(0, notUpToDate);
            }

            // The whole fetched list is saved, not only the new run.
            interactor.saveNotification(notifications);
        }
    }

    @Override
    public void onGetNotificationFailure(Throwable t) {

    }

    @Override
    public void onPostListUpdated(List<Post> posts) {
    }
}
