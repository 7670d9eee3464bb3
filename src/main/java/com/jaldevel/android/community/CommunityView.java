/*
 * Screen-side operations for the community presenter, such as the pending last post, a resettable
 * temporary origin, tab visibility and an analytics origin id.
 */
package com.jaldevel.android.community;

public interface CommunityView {
    Post getLastPosted();

    void showLastPosted();

    void setTempOrigin(String origin);

    String getTempOrigin();

    void showProfile();

    boolean isTimelineVisibile();

    String getOriginTrackingId();

    void toggleDiaryLockBySubscriptionState();

    boolean shouldOfferFreetrial();

    String selectRandomFlow(String originTrackingId);
}
