/*
 * Lifecycle and share actions the accomplishment screen forwards to its presenter.
 */
package com.jaldevel.android.accomplishment;

public interface AccomplishmentsPresenter {
    void start();

    void stop();

    void resume();

    void share();
}
