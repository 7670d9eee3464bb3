/*
 * Turns push or link payloads into an Intent for the screen that should open. Each of the three
 * public createIntent overloads takes a Bundle, a JSONObject or a Firebase RemoteMessage. Each
 * either parses a JSON string under "data" and goes through the JSONObject overload, or reads the
 * "acao", "valor" and "ecommerceList" entries directly. Every path ends in the private
 * createIntent, which switches on the action and then on the value. The result can be null, so
 * callers must check it. Whether a stored profile exists decides between the login screen and the
 * requested target.
 */
package com.jaldevel.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldevel.android.R;
import com.jaldevel.android.meetings.MeetingsBroadcastReceiver;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.tracking.EcommerceTracker;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.share.InviteFriendsActivity;
import com.jaldevel.android.subscription.PlanChoiceActivity;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.suggestions.SuggestionsActivity;
import com.jaldevel.android.view.viewcontroller.GenericWebViewActivity;
import com.jaldevel.android.view.viewcontroller.LoginWrapperActivity;
import com.jaldevel.android.view.viewcontroller.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalIntentHelper {
    /**
     * Payload keys, read from a Bundle, a JSON object or a RemoteMessage data map.
     */
    private static final String KEY_ACTION = "acao";
    private static final String KEY_VALUE = "valor";
    private static final String KEY_ECOMMERCE_LIST_NAME = "ecommerceList";

    /**
     * Action and value strings are compared with exact, case-sensitive switch matches. Any
     * unmatched action or view value falls back to the home screen.
     */
    private static final String ACTION_VIEW = "view";
    private static final String VALUE_VIEW_SUGGESTIONS = "cardapio";
    private static final String VALUE_VIEW_DIARY = "diario";
    private static final String VALUE_VIEW_WEIGHING = "peso";
    private static final String VALUE_VIEW_EVOLUTION = "evolucao";
    private static final String VALUE_VIEW_INVITE = "convidar";

    private static final String ACTION_COMMUNITY = "comunidade";

    private static final String ACTION_TWITTER = "twitter";
    private static final String ACTION_URL = "url";

    private static final String ACTION_FLOW = "fluxo";
    private static final String ACTION_OFFER = "oferta";

    private static final String ACTION_MEETINGS = "reuniao";


    /**
     * Returns null when action or value is null or empty. With no stored profile it always returns
     * the login screen, whatever the action. jsonObject is read only for the meeting action and is
     * null on the flat-map paths.
     */
    private Intent createIntent(Context context, String action, String actionValue, String mEcommerceListName, JSONObject jsonObject){
        Intent intent = null;

        if(action != null && !action.isEmpty() && actionValue != null && !actionValue.isEmpty()) {

            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context);
            if(sharedPreferencesHelper.getProfile() != null) {

                User user = sharedPreferencesHelper.getProfile().getUser();
                RemoteConfig remoteConfig = sharedPreferencesHelper.getRemoteConfig();

                // This branch is empty, so a premium user receiving the twitter action gets a null
                // intent and nothing opens.
                if (user != null && user.isPremium() && ACTION_TWITTER.equals(action)) {
                    //apenas para usuarios free. se for premium nao abre o modal
                } else {
                    switch (action) {
                        case ACTION_VIEW:
                            switch (actionValue) {
                                case VALUE_VIEW_INVITE:
                                    intent = getInviteFriendIntent(context);
                                    break;
                                case VALUE_VIEW_SUGGESTIONS:
                                    intent = SuggestionsActivity.createIntent(context);
                                    // REORDER_TO_FRONT brings an existing SuggestionsActivity
                                    // forward instead of stacking a new one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    break;
                                case VALUE_VIEW_DIARY:
                                    intent = getHomeActivityIntent(context);
                                    break;

                                case VALUE_VIEW_WEIGHING:
                                    intent = getHomeActivityIntent(context);
                                    // This extra and the "key_menu_to_open" extras are read by
                                    // MainActivity. This case adds only this flag, while evolution
                                    // sets the menu to 2 and community sets it to 3.
                                    intent.putExtra("key_force_show_update_weighing_alert", true);
                                    break;

                                case VALUE_VIEW_EVOLUTION:
                                    intent = getHomeActivityIntent(context);
                                    intent.putExtra("key_menu_to_open", 2);
                                    break;

                                default:
                                    intent = getHomeActivityIntent(context);
                                    break;
                            }
                            break;
                        case ACTION_COMMUNITY:
                            intent = getHomeActivityIntent(context);
                            intent.putExtra("key_menu_to_open", 3);
                            // actionValue should be a decimal long post id. When it is not, the
                            // community opens without a post id.
                            try {
                                intent.putExtra("key_community_post_id", Long.parseLong(actionValue));
                            } catch (NumberFormatException e) {
                                // no post id to add
                            }
                            break;

                        case ACTION_TWITTER:
                            intent = getHomeActivityIntent(context);
                            intent.putExtra("key_force_twitter_dialog_to_show", true);
                            break;

                        case ACTION_FLOW: {
                            // A null user falls back to home. Premium status is not checked on
                            // this path.
                            intent = user != null
                                    ? getPlanChoiceWebViewIntent(context, sharedPreferencesHelper, actionValue, mEcommerceListName, user, remoteConfig)
                                    : getHomeActivityIntent(context);
                        }

                        break;

                        case ACTION_OFFER:
                            if (actionValue != null) {
                                intent = getPurchaseFlowIntent(context, sharedPreferencesHelper, actionValue, mEcommerceListName);
                            } else {
                                intent = getHomeActivityIntent(context);
                            }
                            break;

                        case ACTION_URL:
                            // actionValue is passed as the URL to open, with no parsing here.
                            intent = ActivityUtils.getHomeActivityIntent(context, GenericWebViewActivity.class);
                            intent.putExtra("URL_TO_OPEN", actionValue);
                            break;

                        case ACTION_MEETINGS:
                            // optInt returns 0 when "reuniaoID" is missing or not numeric, and it
                            // also turns a numeric string such as "12" into 12. The id extra is
                            // added only when it is positive. The intent carries only the
                            // MeetingsBroadcastReceiver action and no component, so its delivery
                            // is up to the caller.
                            int meetingId = 0;
                            if(jsonObject != null){
                                meetingId = jsonObject.optInt("reuniaoID");
                            }
                            intent = new Intent(MeetingsBroadcastReceiver.ACTION);
                            intent.putExtra("extraUrl", actionValue);
                            if(meetingId > 0){
                                intent.putExtra("reuniaoID", meetingId);
                            }

                            break;

                        default:
                            intent = getHomeActivityIntent(context);
                            break;
                    }
                }
            }else {
                intent = new Intent(context, LoginWrapperActivity.class);
            }
        }

        return intent;
    }

    /**
     * Builds the subscription URL from flow, affiliate and link resources, the encrypted user id
     * and space-free device info. SubscriptionFlowHelper chooses a flow using the installation id.
     * The list name is joined to the flow with a dash; for example, "banner" and flow "b" give
     * "banner-b".
     */
    @NonNull
    private Intent getPlanChoiceWebViewIntent(Context context, SharedPreferencesHelper sharedPreferencesHelper, String actionValue, @Nullable String mEcommerceListName, User user, RemoteConfig remoteConfig) {
        String url = DSUrl.getSubscriptionUrl(
                context.getString(R.string.subscription_diary_flow_name),
                context.getString(R.string.subscription_diary_affiliated_id),
                context.getString(R.string.subscription_diary_link_id),
                user.getUserIdEncrypted(),
                DeviceUtils.getDeviceInformationsWithNoSpaces());

        String installationId = Installation.id(context);
        String flow = SubscriptionFlowHelper.getRandomflow(context, sharedPreferencesHelper, installationId, remoteConfig, mEcommerceListName);

        Intent intent = PlanChoiceWebViewActivity.createIntent(context, mEcommerceListName + "-" +flow, actionValue, flow,
                url,
                remoteConfig,
                context.getString(R.string.track_value_screen_plan_choice_webview),
                R.string.assign_flow_access_diary_banner_track_value,
                context.getString(R.string.ds_assign_track_event));
        return intent;
    }

    private Intent getInviteFriendIntent(Context context) {
        Intent intent;
        intent = new Intent(context, InviteFriendsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * REORDER_TO_FRONT together with SINGLE_TOP reuses an existing MainActivity. When it is
     * already on top, the intent and its extras arrive through onNewIntent instead of a new
     * instance.
     */
    private Intent getHomeActivityIntent(Context context) {
        Intent intent;
        intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Opens the native plan screen. FLOW_ON_WEB carries actionValue, FLOW carries the chosen flow,
     * and the list-name extra uses the same "list-flow" format as the web view path. The remote
     * config extra is added only when one is stored.
     */
    @NonNull
    private Intent getPurchaseFlowIntent(Context context, SharedPreferencesHelper sharedPreferencesHelper, @NonNull String actionValue, @NonNull String mEcommerceListName) {
        Intent intent = new Intent(context, PlanChoiceActivity.class);
        RemoteConfig remoteConfig = sharedPreferencesHelper.getRemoteConfig();
        String installationId = Installation.id(context);
        String flow = SubscriptionFlowHelper.getRandomflow(context, sharedPreferencesHelper, installationId, remoteConfig, mEcommerceListName);

        String listName = mEcommerceListName + "-" + flow;

        intent.putExtra("FLOW_ON_WEB", actionValue);
        intent.putExtra("FLOW", flow);
        intent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);

        if (remoteConfig != null){
            intent.putExtra("config", remoteConfig);
        }
        return intent;
    }

    /**
     * A JSON string under "data" takes precedence over flat keys. Malformed JSON prints a stack
     * trace and yields null. On the flat path no JSONObject exists, so a meeting intent never gets
     * an id.
     */
    public Intent createIntent(Bundle bundle, Context context){
        Intent intent = null;

        String messageData = bundle.getString("data");

        if(messageData != null){
            try {
                JSONObject jsonObject = new JSONObject(messageData);

                intent = createIntent(jsonObject, context);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String action = bundle.getString(KEY_ACTION);
            String actionValue = bundle.getString(KEY_VALUE);

            String mEcommerceListName = bundle.getString(KEY_ECOMMERCE_LIST_NAME);

            intent = createIntent(context, action, actionValue, mEcommerceListName, null);
        }

        return intent;
    }

    /**
     * getString throws when "acao" or "valor" is absent, and the catch turns that into null.
     * optString gives an empty list name when "ecommerceList" is absent.
     */
    public Intent createIntent(JSONObject jsonObject, Context context) {
        Intent intent = null;

        try {

            String action = jsonObject.getString(KEY_ACTION);
            String actionValue = jsonObject.getString(KEY_VALUE);
            String mEcommerceListName = jsonObject.optString(KEY_ECOMMERCE_LIST_NAME);

            intent = createIntent(context, action, actionValue, mEcommerceListName, jsonObject);

        } catch (JSONException e) {
        //se o json for mal formatado não abre nada
        }

        return intent;
    }


    /**
     * Mirrors the Bundle overload for a RemoteMessage data map, except that a JSON parse failure
     * returns null without printing anything.
     */
    public Intent createIntent(RemoteMessage remoteMessage, Context context) {
        Intent intent = null;

        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("data")){
            String objectKey = "data";
            try {
                JSONObject jsonObject = new JSONObject(data.get(objectKey));
                intent = createIntent(jsonObject, context);
            } catch (JSONException e) {
            }
        } else {
            String action = data.get(KEY_ACTION);
            String actionValue = data.get(KEY_VALUE);

            String mEcommerceListName = data.get(KEY_ECOMMERCE_LIST_NAME);

            intent = createIntent(context, action, actionValue, mEcommerceListName, null);
        }
        return intent;
    }

}
