/*
 * Receives a follow-button tap: the person's id and their follow state before the tap.
 */
package com.jaldevel.android.community;

public interface PersonHeaderInteractionListener {

    void onFollowClicked(String personId, boolean isFollowed);
}
