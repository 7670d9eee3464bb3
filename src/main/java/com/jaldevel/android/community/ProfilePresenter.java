/*
 * Calls a profile view makes on its presenter: lifecycle steps, photo upload and chooser, name,
 * about and goal edits, and follow clicks with an origin tag.
 */
package com.jaldevel.android.community;

public interface ProfilePresenter {
    void uploadPhoto(String photoUri);

    void start();

    void stop();

    void presentUserNameEditor(CharSequence currentUsername);

    void presentPhotoChooser();

    void create();

    void editName(CharSequence name);

    void editAbout(CharSequence text);

    void editGoal(CharSequence text);

    void onFollowersClick(String origin);

    void onFollowingClick(String origin);

}
