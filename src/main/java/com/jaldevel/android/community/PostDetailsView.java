/*
 * Declares what the presenter needs from the post details screen: a loading indicator, the comment
 * list and input, the keyboard, following markers and toasts. The presenter reads and changes
 * screen state through getPost and getCommentList.
 */
package com.jaldevel.android.community;

import java.util.ArrayList;
import java.util.List;

public interface PostDetailsView {
    void showLoading();
    void hideLoading();

    void showComments(List<Comment> comments);
    void showFailMessage();
    void showFailCommentMessage();

    /**
     * The presenter changes this object directly through its comment lock and comment count, so it
     * must be the same instance the screen displays.
     */
    Post getPost();
    void setPost(Post post);
    void updateCommentsNumber(Post post);

    String getComment();
    void cleanEdit();
    void closeKeyboard();
    void showKeyboard();
    void showNewComment(Comment comment);

    void removeComment(Comment comment);

    void setFollowing(List<String> followingsList);
    void addFollowing(String authorId, String postId);
    void removeFollowing(String authorId, String postId);

    void updatePostInfo(Post post);

    /**
     * When this is null or empty, the presenter fetches comments in create.
     */
    ArrayList<Comment> getCommentList();

    void showToastMessage(int messageId);
    void showToastMessage(String message);

}
