/*
 * Contract for the community backend: loading timelines, profiles, posts, likers and follow lists;
 * sending posts, deletes, reports, edits and follow changes; and saving timelines, notifications
 * and a profile image.
 */
package com.jaldevel.android.community;

import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.network.V2ProgramApiEntities;

import java.util.ArrayList;

public interface CommunityService {
    void getTimeline(int atualPage);

    void getTimeline(String userId, int atualPage);

    void getOldTimeline(String userId, int atualPage);

    void updatePublicProfile(String userId, int atualPage);

    void getPublicProfile(String userId, int atualPage);

    void getMyPosts();

    void getFollowing();

    void getUserTimelineOlderPosts(String userId, String postId, int amount);

    void saveTimeline(ArrayList<Post> postsList);

    /**
     * The send methods take their data as a Bundle and return an int.
     */
    int sendPostToServer(Bundle data);

    int sendDeletePostToServer(Bundle data);

    void deletePost(Intent intent);

    void post(Intent intent);

    int sendReportPostToServer(Bundle data);

    void getProfile();

    /**
     * updatePost has three forms: from an API response returning a Post, from an Intent, and from
     * a Post returning an int. updatePostSilently also takes an API response.
     */
    Post updatePost(V2ProgramApiEntities.PostBody postResponse);

    void updatePost(Intent intent);

    void getPost(Intent intent);

    void getLikers(String postId);

    void follow(Intent intent);

    void unfollow(Intent intent);

    void saveProfileImage(String imageUrl);

    int sendEditNameToServer(Bundle editNameBundle);

    int sendEditAboutToServer(Bundle editAboutBundle);

    int sendEditGoalToServer(Bundle goalBundle);

    int sendFollowToServer(Bundle followBundle);

    int sendUnfollowToServer(Bundle unfollowBundle);

    void syncData();

    int updatePost(Post post);

    Post updatePostSilently(V2ProgramApiEntities.PostBody postResponse);

    void saveNotification(ArrayList<Notification> response);
}
