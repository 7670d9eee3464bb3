/*
 * Lifecycle and tab callbacks a community screen makes on its presenter.
 */
package com.jaldevel.android.community;

public interface CommunityPresenter {
    void create();

    void start();

    void newIntent();

    void presentTimeline();

    void presentProfile();
}
