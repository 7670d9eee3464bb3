/*
 * Gives components the host's premium status and ads helper.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.helper.AdsHelper;

public interface GeneralListeners {

    boolean isPremium();

    AdsHelper getAdsHelper();

}
