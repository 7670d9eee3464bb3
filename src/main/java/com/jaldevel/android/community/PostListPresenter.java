package com.jaldevel.android.community;

/**
 * Presenter of the community timeline (PostListFragment): loading pages of posts, writing a new
 * post and uploading a photo for it.
 */
public interface PostListPresenter {

    void init();

    void initView();

    void start();

    void stop();

    void saveState();

    void presentOlderPosts();

    void presentNewerPosts();

    void writePost();

    void presentPhotoChooser();

    void dismissUploadPhoto();

    void uploadPhoto(String path);

    void presentNewPost(CharSequence message);

    void presentNewPost(CharSequence text, String imageUrl);

    void presentNewPhoto(String photoPath);
}
