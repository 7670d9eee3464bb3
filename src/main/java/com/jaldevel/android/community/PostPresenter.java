/*
 * Actions on a single community post: following, commenting, reporting and deleting, with confirm
 * and cancel steps for report and delete, plus access to its tracker and interactor.
 */
package com.jaldevel.android.community;

import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

public interface PostPresenter {

    FirebaseAnalyticsHelper getTracker();

    CommunityInteractor getInteractor();

    void share(Post post);

    void follow(Post post);

    void reportAbuse(Post post);

    void confirmReportAbuse(Post post);

    void cancelReportAbuse(Post post);

    void comment(Post post);

    void toggleFollow(Post post, String source);

    void presentComments(Post post);

    void deletePost(Post post);

    void confirmDeletePost(Post post);

    void cancelDeletePost(Post post);

}
