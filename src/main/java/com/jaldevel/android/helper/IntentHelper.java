/*
 * Builds Android Intents from notification or deep-link payloads. The Bundle, JSONObject and
 * RemoteMessage overloads pull acao, valor and ecommerceList out of their input, first parsing a
 * nested JSON "data" string when one is present. All of them then call the five-argument
 * createIntent. That method sends users with no stored profile to login, and otherwise maps acao,
 * or valor when acao is "view", to a home-tab, web-view, plan-choice, invite or meetings intent
 * built by the private helpers. Parsing errors and exceptions raised while building return null
 * instead of propagating.
 */
package com.jaldevel.android.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.community.PostDetailsActivity;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.login.LoginWrapperActivity;
import com.jaldevel.android.meetings.MeetingsBroadcastReceiver;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.share.InviteFriendsActivity;
import com.jaldevel.android.subscription.PlanChoiceActivity;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Installation;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentHelper {

    /**
     * Obtained once from the Injector at construction; the config itself is re-read on each use,
     * and getPurchaseFlowIntent allows it to be null.
     */
    private final RemoteConfigHelper remoteConfigHelper;

    public IntentHelper() {
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
    }

    /**
     * Returns null for a null or empty acao. Any exception thrown while building is swallowed and
     * also gives null, so callers must null-check the result. A new repository is created from the
     * context on every call.
     */
    public Intent createIntent(Context c, String acao, String valor, String productList, JSONObject jsonBody) {

        try {
            if (acao == null || acao.isEmpty()) {
                return null;
            }
            Intent baseIntent;
            RepositoryImpl repository = new RepositoryImpl(c);
            // A stored profile is the only login check here; without one, acao and valor are
            // ignored.
            if (repository.getProfile() != null) {
                User user = repository.getProfile().getUser();
                RemoteConfig config = remoteConfigHelper.getRemoteConfig();
                // With acao "view", valor picks the screen: four values map to ActivityUtils tab
                // indexes 0 to 3, "reunioes" maps to 21, and an unrecognised valor opens the plain
                // home intent.
                if (acao.equals("view")) {
                    // A String switch on a null valor throws NullPointerException, which the outer
                    // catch turns into a null result.
                    switch (valor) {
                        case "diario":
                            baseIntent = ActivityUtils.getHomeActivityIntent(c, 0);
                            break;
                        case "cardapio":
                            baseIntent = ActivityUtils.getHomeActivityIntent(c, 1);
                            break;
                        case "evolucao":
                            baseIntent = ActivityUtils.getHomeActivityIntent(c, 2);
                            break;
                        case "comunidade":
                            baseIntent = ActivityUtils.getHomeActivityIntent(c, 3);
                            break;
                        case "fitness":
                            // Unlike the ActivityUtils cases, these use the local home intent
                            // (single-top, reorder-to-front) and pass their choice as an extra
                            // instead of a tab index.
                            baseIntent = getHomeActivityIntent(c);
                            baseIntent.putExtra("key_menu_to_open", 4);
                            break;
                        case "peso":
                            baseIntent = getHomeActivityIntent(c);
                            baseIntent.putExtra("key_force_show_update_weighing_alert", true);
                            break;
                        case "convidar":
                            baseIntent = getInviteFriendIntent(c);
                            break;
                        case "reunioes":
                            baseIntent = ActivityUtils.getHomeActivityIntent(c, 21);
                            break;
                        default:
                            baseIntent = getHomeActivityIntent(c);
                            break;
                    }
                } else {
                    // Two-stage dispatch: acao is first mapped to a code, then the code selects
                    // the builder. An unknown acao becomes -1 and falls back to the home intent.
                    int optInt;
                    switch (acao) {
                        case "url":
                            optInt = 1;
                            break;
                        case "twitter":
                            optInt = 3;
                            break;
                        case "comunidade":
                            optInt = 2;
                            break;
                        case "fluxo":
                            optInt = 0;
                            break;
                        case "oferta":
                            optInt = 4;
                            break;
                        case "reuniao":
                            optInt = 5;
                            break;
                        default:
                            optInt = -1;
                            break;
                    }
                    switch (optInt) {
                        case 0:
                            baseIntent = getPlanChoiceWebViewIntent(c, repository, valor, productList, user, config);
                            break;
                        case 1:
                            baseIntent = GenericWebViewActivity.createIntent(c, valor , true);
                            break;
                        case 2:
                            baseIntent = getHomeActivityIntent(c);
                            baseIntent.putExtra("key_menu_to_open", 3);
                            break;
                        case 3:
                            baseIntent = getHomeActivityIntent(c);
                            baseIntent.putExtra("key_force_twitter_dialog_to_show", true);
                            break;
                        case 4:
                            // An "oferta" without valor cannot start a purchase flow, so it falls
                            // back to home.
                            if (valor != null) {
                                baseIntent = getPurchaseFlowIntent(c, repository, valor, productList);
                            } else {
                                baseIntent = getHomeActivityIntent(c);
                            }
                            break;
                        case 5:
                            // Stays 0 when there is no JSON body, as on the flat Bundle and
                            // RemoteMessage paths. optInt also yields 0 for a missing or
                            // non-numeric "reuniaoID", and createMeetingIntent treats any id of 0
                            // or less as absent.
                            int meetingId = 0;
                            if (jsonBody != null) {
                                meetingId = jsonBody.optInt("reuniaoID");
                            }
                            baseIntent = createMeetingIntent(c, valor, meetingId);

                            break;
                        default:
                            baseIntent = getHomeActivityIntent(c);
                            break;
                    }
                }
            } else {
                baseIntent = new Intent(c, LoginWrapperActivity.class);
            }
            return baseIntent;
        } catch (Exception ignored) {
            return null;
        }
    }

    @NonNull
    public Intent createMeetingIntent(Context c, String meetingUrl, int meetingId) {
        Intent baseIntent;
        if ((meetingUrl == null || meetingUrl.isEmpty()) && meetingId <= 0) {
            baseIntent = new Intent(c, MainActivity.class);
            baseIntent.putExtra("key_menu_to_open", MainActivity.MEETINGS);
        } else {
            baseIntent = new Intent(MeetingsBroadcastReceiver.Companion.getLOCAL_ACTION_MEETINGS_OPEN());
            baseIntent.putExtra(MeetingsBroadcastReceiver.Companion.getLOCAL_EXTRA_MEETING_URL(), meetingUrl);
            if (meetingId > 0) {
                baseIntent.putExtra(MeetingsBroadcastReceiver.Companion.getLOCAL_EXTRA_MEETING_ID(), meetingId);
            }
        }

        return baseIntent;
    }

    /**
     * A "data" string takes priority and goes through the JSON overload; malformed JSON prints a
     * stack trace and returns null. Without "data", the flat extras are passed on with no JSON
     * body.
     */
    public Intent createIntent(Bundle extras, Context context) {
        String data = extras.getString("data");
        if (data != null) {
            try {
                return createIntent(new JSONObject(data), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String acao = extras.getString(PARAMS.ACTION);
            String valor = extras.getString("valor");
            String productList = extras.getString("ecommerceList");
            return createIntent(context, acao, valor, productList, null);
        }
        return null;
    }

    /**
     * acao and valor are read with getString, so a missing key returns null. ecommerceList uses
     * optString, which gives "" when the key is absent, whereas the flat paths give null. The
     * whole object is forwarded so that "reuniaoID" can be read later.
     */
    public Intent createIntent(JSONObject json, Context c) {

        String acao, valor, productList;
        try {
            acao = json.getString(PARAMS.ACTION);
            valor = json.getString("valor");
            productList = json.optString("ecommerceList");
        } catch (JSONException e) {
            return null;
        }

        return createIntent(c, acao, valor, productList, json);
    }

    /**
     * Same routing as the Bundle overload, but malformed nested JSON returns null without printing
     * anything.
     */
    public Intent createIntent(RemoteMessage remoteMessage, Context c) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("data")) {
            try {
                return createIntent(new JSONObject(data.get("data")), c);
            } catch (JSONException e) {
                return null;
            }
        } else {
            String acao = data.get(PARAMS.ACTION);
            String valor = data.get("valor");
            String productList = data.get("ecommerceList");
            return createIntent(c, acao, valor, productList, null);
        }
    }

    public Intent createCommunityIntent(Context c, Post post) {
        return PostDetailsActivity.createIntent(c, post);
    }

    private Intent getPlanChoiceWebViewIntent(Context c, RepositoryImpl repository, String urlWeb, @Nullable String productList,
                                              User user, RemoteConfig config) {
        // Combines valor, two fixed codes, the user's encrypted id and space-free device
        // information into the subscription URL.
        String urlToAdd = DSUrl.getSubscriptionUrl(
                urlWeb, "109", "12855",
                user.getUserIdEncrypted(), DeviceUtils.getDeviceInformationsWithNoSpaces());

        // The list name gets a "-flow3" suffix, so productList "home" becomes "home-flow3" and a
        // null productList becomes "-flow3".
        return PlanChoiceWebViewActivity.createIntent(c, (productList != null ? productList : "") + "-flow3", urlWeb, "flow3", urlToAdd, config,
                "/mobile/DS/intermediaria_webview/", c.getString(R.string.subscription_activity_title));
    }

    private Intent getInviteFriendIntent(Context c) {
        Intent intent;
        intent = new Intent(c, InviteFriendsActivity.class);
        // Brings an existing InviteFriendsActivity to the front of the task instead of stacking a
        // new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private Intent getHomeActivityIntent(Context c) {
        Intent baseIntent;
        baseIntent = new Intent(c, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already on top, delivering the intent via onNewIntent.
        // REORDER_TO_FRONT brings an instance lower in the task forward.
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return baseIntent;
    }

    private Intent getPurchaseFlowIntent(Context c, RepositoryImpl repository, @NonNull String urlWeb, @NonNull String productList) {
        Intent baseIntent = new Intent(c, PlanChoiceActivity.class);
        RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
        // The flow is chosen by SubscriptionFlowHelper from the installation id, the remote config
        // and the product list.
        String flowOrigin = SubscriptionFlowHelper.getRandomflow(c, repository, Installation.id(c), remoteConfig, productList);
        // Appends the chosen flow to the list name; for example, "promo" with flow "abc" becomes
        // "promo-abc".
        productList = (productList != null ? productList : "") + "-" + flowOrigin;
        baseIntent.putExtra("FLOW_ON_WEB", urlWeb);
        baseIntent.putExtra("FLOW", flowOrigin);
        baseIntent.putExtra(EcommerceTracker.LIST_NAME_KEY, productList);

        // The config extra is added only when the remote config has loaded.
        if (remoteConfig != null)
            baseIntent.putExtra("config", remoteConfig);

        return baseIntent;
    }
}
