/*
 * Turns Branch deep-link data into a screen change. init casts the context to BranchListener,
 * stores the config and premium flag, and calls redirect when there is no Branch error or the link
 * is a plain URL. redirect takes the screen name either from the query string of a plain link
 * marked origem=onelink or from the $marketing_title field, stores any coupon, and calls the
 * matching listener method. A subscribe screen instead goes through onSubscribe, which builds a
 * subscription URL and starts the plan-choice web view for users who are not premium.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.DeviceUtils;

import io.branch.referral.BranchError;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BranchInteractorImpl implements BranchInteractor {

    private static final String DIARY = "diary";
    private static final String COMMUNITY = "community";
    private static final String MEETINGS = "meetings";
    private static final String FITNESS = "fitness";
    private static final String EVOLUTION = "evolution";
    private static final String SETTINGS = "settings";
    private static final String CASES = "cases";
    private static final String CHAT = "chat";
    private static final String BLOG = "blog";
    private static final String SUBSCRIBE = "subscribe";
    private static final String SUGGESTIONS = "suggestions";
    private static final String COUPON = "cupom";
    private Context context;
    private RemoteConfigHelper remoteConfigHelper;
    private boolean isUserPremium;

    private BranchListener listener;

    @Override
    public void init(Context context, JSONObject reffParams, BranchError branchError, RemoteConfigHelper remoteConfigHelper, boolean isUserPremium) {
        try {
            // If the context does not implement BranchListener, the cast throws and init returns
            // without storing anything or redirecting.
            listener = ((BranchListener) context);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e.getMessage());
            return;
        }

        this.context = context;
        this.remoteConfigHelper = remoteConfigHelper;
        this.isUserPremium = isUserPremium;

        // A plain link is handled even when Branch reported an error.
        if (branchError == null || reffParams.has("+non_branch_link")) {
            try {
                redirect(reffParams);
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.e(e.getMessage());
            }
        } else {
            Timber.e(branchError.getMessage());
        }
    }

    private void redirect(JSONObject reffParams) throws JSONException {
        // The empty defaults match no case in the switch, so a plain link without origem=onelink
        // opens nothing.
        String screen = "";
        String showSearch = "";

        if (reffParams.has("+non_branch_link")) {
            boolean isOneLink = getParam(reffParams, "origem").equals("onelink");
            if (isOneLink) {
                screen = getParam(reffParams, "redirect");
                // A one-link without a redirect parameter goes to the subscription flow.
                if (screen.equals("")) {
                    screen = "subscribe";
                }
                showSearch = getParam(reffParams, "show_search");
                keepCoupon(getParam(reffParams, COUPON));
            }
        } else {
            // getString throws JSONException when $marketing_title is missing; init catches and
            // logs it, so no screen opens.
            screen = reffParams.getString("$marketing_title");
            keepCoupon(reffParams.optString(COUPON));
            if (screen.equals(DIARY)) {
                try {
                    // show_search is optional; when it is missing, showSearch stays empty and the
                    // diary opens without search.
                    showSearch = reffParams.getString("show_search");
                } catch (JSONException e) {
                    // Do Nothing.
                }
            }
        }

        // Unknown names match no case and are ignored; only the exact string true turns on diary
        // search.
        switch (screen) {
            case DIARY:
                listener.showDiaryFromDeepLink(showSearch.equals("true"));
                break;
            case COMMUNITY:
                listener.showCommunityFromDeepLink();
                break;
            case MEETINGS:
                listener.showMeetingsFromDeepLink();
                break;
            case FITNESS:
                listener.showFitnessFromDeepLink();
                break;
            case EVOLUTION:
                listener.showEvolutionFromDeepLink();
                break;
            case SETTINGS:
                listener.showSettingsFromDeepLink();
                break;
            case CASES:
                listener.showSuccessCasesFromDeepLink();
                break;
            case CHAT:
                listener.showChatFromDeepLink();
                break;
            case BLOG:
                listener.showBlogFromDeepLink();
                break;
            case SUGGESTIONS:
                listener.showSuggestionsFromDeepLink();
                break;
            case SUBSCRIBE:
                // Premium users get no screen change for a subscribe link.
                if (!isUserPremium) {
                    onSubscribe(reffParams);
                }
                break;
        }
    }

    /**
     * A coupon in the link is kept as the dynamic link, which the login and the coupon screen
     * read.
     */
    private void keepCoupon(String coupon) {
        // optString and getParam both return an empty string for a missing coupon, and an empty
        // coupon leaves any stored value unchanged.
        if (!coupon.isEmpty()) {
            Injector.provideRepository(context).setDynamicLink(coupon);
        }
    }

    @NotNull
    private String getParam(JSONObject reffParams, String param) throws JSONException {
        // Example: for a link ending in ?origem=onelink&redirect=diary, asking for redirect splits
        // off the query, skips origem=onelink, matches redirect=diary and returns diary. Values
        // are not URL-decoded, and text after a second ? is dropped.
        String[] linkParts = reffParams.getString("+non_branch_link").split("\\?");
        // Links without a query string carry no parameters
        if (linkParts.length < 2) {
            return "";
        }
        String query = linkParts[1];
        String[] queryParams = query.split("&");
        for (String queryParam : queryParams) {
            // split drops empty trailing parts, so key= yields one part and an empty value; for
            // a=b=c only b is returned.
            String[] splittedParam = queryParam.split("=");
            String key = splittedParam[0];
            if (key.equals(param)) {
                return splittedParam.length > 1 ? splittedParam[1] : "";
            }
        }
        return "";
    }

    private void onSubscribe(JSONObject reffParams) throws JSONException {
        RemoteConfig remoteConfig = this.remoteConfigHelper.getRemoteConfig();

        // fluxo is read from the same source as the screen name: the plain link's query or the
        // Branch field.
        String fluxo = "";
        if (reffParams.has("+non_branch_link")) {
            boolean isOneLink = getParam(reffParams, "origem").equals("onelink");
            if (isOneLink) {
                fluxo = getParam(reffParams, "fluxo");
            }
        } else {
            // Unlike the screen name, a missing fluxo here throws JSONException, which reaches
            // init and is logged, so nothing opens.
            fluxo = reffParams.getString("fluxo");
        }
        String actionBarTitle = context.getString(R.string.subscription_activity_title);

        // An empty or blank fluxo ends the flow without opening anything.
        if (fluxo == null || fluxo.trim().isEmpty()) {
            return;
        }

        // Uses the encrypted id of the profile's user, so a profile with a user must be loaded
        // before a subscribe link is handled.
        String subscriptionUrl = DSUrl.getSubscriptionUrl(fluxo,
                "55",
                "0",
                DSApplication.getProfile().getUser().getUserIdEncrypted(),
                DeviceUtils.getDeviceInformationsWithNoSpaces());

        Intent intent = PlanChoiceWebViewActivity.createIntent(context,
                "deeplink",
                fluxo,
                "flow3",
                subscriptionUrl,
                remoteConfig,
                "/mobile/DS/intermediaria_webview/",
                actionBarTitle
        );

        context.startActivity(intent);
    }
}
