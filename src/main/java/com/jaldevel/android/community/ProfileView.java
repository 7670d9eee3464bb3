/*
 * Operations the profile presenter calls to render profile data, posts, photos and edit or
 * permission prompts, plus two capability checks it queries before opening the photo picker.
 */
package com.jaldevel.android.community;

import java.util.List;

public interface ProfileView {

    void showProfile(Profile profile);

    void showPosts(List<Post> posts);

    void showRequestPermissionDialog();

    void showSelectPicture();

    void showPhoto(String url);

    void showBackgroundPhoto(String url);

    void showAbout(String about);

    /**
     * Checked first by ProfilePresenterImpl.presentPhotoChooser; false there means neither the
     * permission dialog nor the picker opens.
     */
    boolean canTakePicture();

    boolean hasTakePicturePermission();

    void updatePosts(List<Post> posts);

    void showName(String name);

    void showGoal(String goal);

    void showFailTakePictureMessage();

    void showFollowDetailsActivity(int code);

    void showUserNameEditor(CharSequence oldName);

    void removePost(Post post);

    void showDeleteFailMessage();

    void showNewerPost(Post post);

    void updatePost(Post post);

    void showFollowing(int followingsCount);
}
