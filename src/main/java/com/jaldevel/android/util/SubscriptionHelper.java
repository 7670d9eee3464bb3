/*
 * Answers questions about the subscription web flow by comparing URLs and paths with string
 * resources, and gives the default plan type.
 */
package com.jaldevel.android.util;

import android.content.Context;
import android.net.Uri;

import com.jaldevel.android.R;

public class SubscriptionHelper {

    private String mPlanType;
    private final Context mContext;

    public SubscriptionHelper(Context context) {
        mContext = context;
    }

    public String getDefaultPlanType() {
        // Read from resources on first use and cached for the life of this helper.
        if (mPlanType == null) {
            mPlanType = mContext.getString(R.string.subscription_default_plan_type);
        }
        return mPlanType;
    }

    public boolean isPlanChoice(Uri url) {
        String path = url.getPath();
        // The resource is the receiver of equals, so a URI with no path gives false here instead
        // of throwing.
        return mContext.getString(R.string.url_subscribe_choice).equals(path);
    }

    public boolean isPaymentChoice(Uri url) {
        String path = url.getPath();
        if (path == null || path.isEmpty())
            return false;
        return path.equals(mContext.getString(R.string.url_subscribe_payment));
    }

    public boolean isSubscribed(Uri url) {
        return (url.getHost() + url.getPath()).equals(mContext.getString(R.string.url_subscribe_success));
    }

    public boolean isToRedirectToDiary(String url) {
        return url.equals(mContext.getString(R.string.url_subscribe_success_redirect));
    }

}
