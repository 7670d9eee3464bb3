/*
 * Connects the likes screen to the like and follow interactors. initView requests likers when the
 * view holds none. start and stop register and unregister this object as the callback for both
 * interactors. onLikers and onLikersFail each hide the progress bar before showing the list or an
 * error.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;

import java.util.ArrayList;

public class LikesPresenterImpl implements LikesPresenter,
    FollowInteractor.InteractorCallbacks, LikeInteractor.InteractorCallbacks {

    private final LikesView view;
    private final FollowInteractor followInteractor;
    private final LikeInteractor likeInteractor;

    public LikesPresenterImpl(Context context, LikesView view) {
        this.view = view;
        this.followInteractor = Injector.provideFollowInteractor(context);
        this.likeInteractor = Injector.provideLikeInteractor(context);
    }

    @Override
    public void initView() {
        // A non-empty list, as after restoring saved state, skips the fetch and just hides the
        // progress bar.
        if (view.getPersonList().size() == 0) {
            view.showProgress();
            likeInteractor.getLikers(view.getPostId());
        } else {
            view.hideProgress();
        }
    }

    @Override
    public void toggleFollow(String profileId, boolean isFollowedAlready) {
        // Exactly one of unfollow or follow is sent, chosen by the state before the tap.
        if (isFollowedAlready) {
            followInteractor.unfollow(profileId);
        }

        if (!isFollowedAlready) {
            followInteractor.follow(profileId);
        }
    }

    @Override
    public void start() {
        likeInteractor.registerListeners(this);
        followInteractor.registerListeners(this);
    }

    @Override
    public void stop() {
        likeInteractor.unregisterListeners();
        followInteractor.unregisterListeners();
    }

    @Override
    public void onLikers(ArrayList<Person> persons) {
        view.hideProgress();
        view.showLikes(persons.size(), persons);
    }

    @Override
    public void onLikersFail() {
        view.hideProgress();
        view.showFailMessage();
    }

    @Override
    public void onFollowed(String profileId) {

    }

    @Override
    public void onFollowed(String authorId, String postId) {

    }

    @Override
    public void onUnFollowed(String profileId) {

    }

    @Override
    public void onUnFollowed(String authorId, String postId) {

    }


}
