/*
 * Screen contract for the community timeline driven by PostListPresenterImpl: its getters expose
 * the current list state that decides what the presenter fetches, and its show, hide and set
 * methods reflect results, progress and follow changes.
 */
package com.jaldevel.android.community;

import java.io.File;
import java.util.List;

public interface PostListView {

    /**
     * initView shows this post at the top once and then calls setLastPosted(null).
     */
    Post getLastPosted();

    void setLastPosted(Post lastPost);

    void showPostEditor();

    // Take picture
    boolean hasTakePicturePermission();

    boolean canTakePicture();

    void showRequestPermissionDialog();

    void showSelectPicture();

    void showUploadPhotoProgress();

    void hideUploadPhotoProgress();

    void dismissPhotoChooser();

    void showProfile(String imagemUrl);

    String getUserPhotoUrl();

    void showFailTakePictureMessage();

    void setFollowing(List<String> following);

    // Keywords for admob content
    void setKeywords(String keywords);

    //Posts list
    List<Post> getPosts();

    void newPost(Post post);

    void updatePost(Post post);

    void updatePosts(List<Post> posts);

    void scrollToTop();

    void showNewPosts(List<Post> posts);

    void showNewerPost(Post post);

    void showOlderPosts(List<Post> posts);

    void showFailLoadingMessage();

    void showFailPostingMessage();

    void hideTopProgress();

    void showBottomProgress();

    void hideBottomProgress();

    /**
     * Its id anchors the newer-posts request; null skips the refresh.
     */
    Post getTopPost();

    /**
     * Its id anchors the older-page request, which is skipped when it equals the previous anchor.
     */
    Post getOlderPost();

    boolean shouldOfferFreetrial();


    void showNotPublishedMessage();

    void removePost(Post post);

    // Upload photo box
    void showUploadPhotoBox();

    void hideUploadPhotoBox();

    void openCamera(File file);

    // Follow
    void addFollowing(String authorId, String postId);

    void removeFollowing(String authorId, String postId);

    void setPremium(boolean premium);

    void showUpdateWeight();
}
