/*
 * Presenter contract the post details screen drives: lifecycle hooks, back press, commenting and
 * comment deletion.
 */
package com.jaldevel.android.community;

public interface PostDetailsPresenter {

    void create();

    void start();

    void stop();

    void backPressed();

    void comment();

    void comment(Post post);

    String getCommentAuthorId();

    void confirmDeleteComment(Comment comment);
}
