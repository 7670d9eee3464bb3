/*
 * Listener for outcomes without a result: onComplete on success, onFail on failure.
 */
package com.jaldevel.android.model;

public interface GenericCallback {

	void onComplete();
	void onFail();

}
