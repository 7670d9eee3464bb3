/*
 * Contract for hosts that expose an ads helper and report whether the user is premium.
 */
package com.jaldevel.android.view.listener;

import com.jaldevel.android.util.AdsHelper;

public interface GeneralListeners {
    AdsHelper getAdsHelper();

    boolean isPremium();
}
