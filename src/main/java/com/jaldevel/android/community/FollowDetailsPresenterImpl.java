/*
 * Links the follow-details view to the community interactor. The context constructor resolves its
 * dependencies through Injector and logs a screen-view event at once; the other constructor takes
 * them ready-made and logs nothing. start and stop register and unregister this object as the
 * interactor's listener. Of the callbacks, only the single-user onFollowed and onUnFollowed reach
 * the view, while all post-related callbacks do nothing.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

import java.util.List;

public class FollowDetailsPresenterImpl implements FollowDetailsPresenter,
    CommunityInteractor.InteractorCallbacks {

  private static final int POSTS_PAGE_SIZE = 30;
  private static final int REQUEST_CONTENT = 1000;
  private final FollowDetailsView view;
  private final CommunityInteractor interactor;
  private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
  private final Repository repository;

  public FollowDetailsPresenterImpl(FollowDetailsView view,
                      CommunityInteractor interactor,
                      Repository repository,
                      FirebaseAnalyticsHelper firebaseAnalyticsHelper) {

    this.view = view;
    this.interactor = interactor;
    this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
    this.repository = repository;
  }

    /**
     * The value 1 matches FollowDetailsActivity.FOLLOWER. Any other type is logged with the
     * following-screen label, in line with how the fragment treats it.
     */
    public FollowDetailsPresenterImpl(FollowDetailsView view, Context context, int selectedFollowType, String origin) {

        this.view = view;
        this.interactor = Injector.provideCommunityInteractor(context);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
        repository = Injector.provideRepository(context);
        if (selectedFollowType == 1) {
            firebaseAnalyticsHelper.logViewFollowScreen(origin, "seguidores");
        } else {
            firebaseAnalyticsHelper.logViewFollowScreen(origin, "seguindo");
        }
    }

    @Override
    public void initView() {
      // initView only hides the bottom progress bar.
      view.hideBottomProgress();
    }

    @Override
    public void start() {
        // The interactor keeps this object until stop runs, so each start needs a matching stop.
        interactor.registerListeners(this);
    }

    @Override
    public void stop() {
    interactor.unregisterListeners();
    }

  @Override
  public void onPostsFail(Throwable t) {}

  @Override
  public void onPosts(List<Post> recentPosts) {}

  @Override
  public void onOlderPosts(List<Post> olderPosts) {}

  @Override
  public void onPostListUpdated(List<Post> posts) {

  }

  @Override
  public void onNewPost(Post post) {}

  @Override
  public void onNewPostFail(Post post, Throwable t) {}

  @Override
  public void onProfileImageSaved(String photoUrl) {}

  @Override
  public void onFailSaveProfileImage(Throwable t) {}

  @Override
  public void onFollowed(String postAuthor, String postId) {}

  @Override
  public void onUnFollowed(String postAuthor, String postId) {}

  @Override
  public void onPostDeleted(Post post) {}

  @Override
  public void onFailDeletePost(Post post, Throwable t) {}

  @Override
  public void onFailDeleteComment(Comment comment, Throwable t) {}

  @Override
  public void onFollowingList(List<String> userIds) {}

  /**
   * The followed id is forwarded to the view as is.
   */
  @Override
  public void onFollowed(String userId) {
    view.addFollowing(userId);
  }

  @Override
  public void onUnFollowed(String userId) {
    view.removeFollowing(userId);
  }

  @Override
  public void onPostUpdated(Post post) {

  }
}
