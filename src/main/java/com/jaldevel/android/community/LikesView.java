/*
 * What the likes presenter needs from its screen: the post id, loaded people, progress display and
 * results.
 */
package com.jaldevel.android.community;

import java.util.ArrayList;

public interface LikesView {

    String getPostId();
    ArrayList<Person> getPersonList();

    void showProgress();
    void hideProgress();

    void showLikes(int numberOfLikers, ArrayList<Person> persons);

    void showFailMessage();
}
