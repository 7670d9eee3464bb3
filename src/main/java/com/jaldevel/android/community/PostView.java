/*
 * Per-post UI actions that PostPresenterImpl calls after it changes a Post's state or needs a
 * dialog.
 */
package com.jaldevel.android.community;

public interface PostView {

    void showComments(Post post);

    void updateCommentsNumber(Post post);

    void toggleFollow(Post post);

    void toggleLike(Post post);

    void toggleReport(Post post);

    void showReportAbuseDialog(Post post);

    void hideHearth();

    void showConfirmDialog(Post post);

    void showFailLikeMessage();
}
