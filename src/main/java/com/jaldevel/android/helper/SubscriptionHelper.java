/*
 * Classifies URLs met during the subscription flow by comparing the path, the host plus path, or
 * the whole string with fixed values.
 */
package com.jaldevel.android.helper;

import android.net.Uri;

public class SubscriptionHelper {
    public boolean isPaymentChoice(Uri parsedUri) {
        String path = parsedUri.getPath();
        if (path == null || path.isEmpty()) {
            return false;
        }
        else {
            return path.equals("/avaliacao/programa");
        }
    }

    public boolean isSubscribed(Uri parsedUri){
        // A null host or path concatenates as "null", so the comparison fails instead of throwing.
        return (parsedUri.getHost() + parsedUri.getPath()).equals("www2.subscriptions.example/avaliacao/obrigado");
    }

    public boolean isToRedirectToDiary(String url) {
        return url.equals("about:blank");
    }
}
