/*
 * Turns a tapped push notification into navigation. When the payload's extra data has a non-null
 * "acao", that action, its "valor" and any "ecommerceList" go to the injected intent helper, which
 * builds the target intent. Otherwise a non-empty launch URL is opened with a view intent. Both
 * paths start from the application context, which needs the new-task flag. Any exception is logged
 * and swallowed, so a bad payload never crashes the tap.
 */
package com.jaldevel.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldevel.android.helper.IntentHelper;
import com.jaldevel.android.helper.Logger;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class AppNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
	// This fires when a notification is opened by tapping on it.
	@Override
	public void notificationOpened(OSNotificationOpenResult result) {
		try {
			JSONObject data = result.notification.payload.additionalData;
			String launchURL = result.notification.payload.launchURL;
			// An "acao" key that holds JSON null counts as absent, so that payload falls through
			// to the launch URL branch.
			if (data != null && !data.isNull("acao")) {
				String action = data.optString("acao");
				String value = data.optString("valor");
				String events = null;
				try {
					events = data.optString("ecommerceList");
				} catch (Exception e){
					Logger.logException(e);
				}
				IntentHelper intentHelper = Injector.provideExternalIntentHelper();
				Context context = DSApplication.dsApplication().getApplicationContext();
				Intent intent = intentHelper.createIntent(context, action, value, events, null);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			} else if (launchURL != null && !launchURL.equals("")) {
				Context context = DSApplication.dsApplication().getApplicationContext();
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(launchURL));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(it);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
