/*
 * Declares how a received deep link is routed to a screen: init gets the link data, and a
 * BranchListener opens the screen.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.helper.RemoteConfigHelper;

import io.branch.referral.BranchError;

import org.json.JSONObject;

public interface BranchInteractor {

    /**
     * The context passed here must also implement BranchListener, which receives the call for the
     * screen named in the link.
     */
    void init(Context context, JSONObject reffParams, BranchError branchError, RemoteConfigHelper remoteConfigHelper, boolean isUserPremium);

    interface BranchListener {
        void showBlogFromDeepLink();

        void showChatFromDeepLink();

        void showSettingsFromDeepLink();

        void showSuccessCasesFromDeepLink();

        void showEvolutionFromDeepLink();

        void showFitnessFromDeepLink();

        void showMeetingsFromDeepLink();

        void showCommunityFromDeepLink();

        /**
         * showSearch is true only when the link carries show_search=true.
         */
        void showDiaryFromDeepLink(boolean showSearch);

        void showSuggestionsFromDeepLink();
    }

}
