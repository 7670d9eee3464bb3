/*
 * Listener with no payload: one method for success, one for failure.
 */
package com.jaldevel.android.data;

public interface GenericCallback {

    void onComplete();

    void onFail();
}
