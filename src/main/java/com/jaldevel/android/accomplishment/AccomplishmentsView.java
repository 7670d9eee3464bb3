/*
 * Screen contract the presenter reads media, category and tracking origin from, and drives to show
 * media, community or failure.
 */
package com.jaldevel.android.accomplishment;

import com.jaldevel.android.community.Post;

public interface AccomplishmentsView {
    void showMedia(Accomplishment accomplishment);

    void showCommunity(Post post);

    String getCategory();

    Accomplishment getAccomplishment();

    String getTrackOrigin();

    void showGenericFailMessage();
}
