/*
 * Turns incoming Firebase push messages into on-device work: a data map holding "alert" is
 * dropped, one holding "data" is parsed as a JSON string, and any other message is read from its
 * notification title and body plus the "acao" and "valor" data entries. Meeting status and hour
 * changes update meetings through MeetingsServiceImpl without showing anything. Every other action
 * gets an Intent from IntentHelper, which notify wraps in a PendingIntent of the right kind and
 * posts through NotificationHelper. The three fields are filled at the start of each message and
 * are read by the handlers, so they must be set before any handler runs.
 */
package com.jaldevel.android.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.community.Notification;
import com.jaldevel.android.community.NotificationSingleton;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.IntentHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.NotificationHelper;
import com.jaldevel.android.meetings.MeetingsServiceImpl;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerService extends FirebaseMessagingService {

  /**
   * Set on every onMessageReceived call rather than in a constructor; handleMeeting, handleDefault
   * and handleCommunityMessage read it.
   */
  private IntentHelper intentHelper;
  private Repository repository;
  private Logger logger;

  /**
   * Any exception thrown below, whether from a missing notification or action or from a handler,
   * is caught and logged, so the service callback returns normally.
   */
  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    try {
      intentHelper = Injector.provideExternalIntentHelper();
      repository = Injector.provideRepository(getApplicationContext());
      logger = Injector.provideLogger();
      Context context = getApplicationContext();

      Map<String, String> data = remoteMessage.getData();

      // Messages carrying "alert" are ignored before anything else is read.
      if (data.containsKey("alert")) {
        return;
      } else if (data.containsKey("data")) {
        handleJSONPush(context, data.get("data"));
      } else {
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        String message = notification.getBody();
        String title = notification.getTitle();
        String action = data.get("acao");
        String valor = data.get("valor");
        String ecommerceList = data.get("ecommerceList");

        // Here the action is matched exactly as sent; the JSON path lowercases it first.
        switch (action) {
          case "meetingstatuschanged":
            handleMeetingCanceled(context, valor);
            return;
          case "meetinghourchanged":
            handleMeetingChanged(context, valor, data.get("hourAfter"));
            return;
          default:
            handleDefault(context, message, action, valor, title, ecommerceList);
            return;
        }
      }
    } catch (Exception e) {
      Logger.logException(e);
    }
  }

  /**
   * Returns false after a parse failure or after any handled action, and true only when one of the
   * required keys "mensagem", "acao" or "valor" is missing, because getString then throws
   * JSONException.
   */
  private boolean handleJSONPush(Context context, String pushString) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(pushString);
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
    try {
      String message = jsonObject.getString("mensagem");
      String action = jsonObject.getString("acao");
      String actionValue = jsonObject.getString("valor");
      // optString yields the app name when "titulo" is absent, and an empty string for the missing
      // optional keys below.
      String title = jsonObject.optString("titulo", context.getString(R.string.app_name));
      String ecommerceList = jsonObject.optString("ecommerceList");
      String hourAfter = jsonObject.optString("hourAfter");

      // Lowercasing only affects which case matches; the handlers still get the original action,
      // so "Comment" takes the comment case but notify, which compares exactly, posts it with a
      // random id.
      switch (action.toLowerCase()) {
        case "reuniao":
          String meetingID = jsonObject.optString("reuniaoID");
          handleMeeting(context, meetingID, message, actionValue, title);
          return false;
        case "meetingstatuschanged":
          handleMeetingCanceled(context, actionValue);
          return false;
        case "meetinghourchanged":
          handleMeetingChanged(context, actionValue, hourAfter);
          return false;
        case "comment":
          // Community pushes are dropped unless the user's stored setting for that kind is on.
          if (repository.getCommentNotificationSetting()) {
            handleCommunityMessage(context, title, message, action, actionValue, jsonObject);
          }
          return false;
        case "like":
          if (repository.getLikeNotificationSetting()) {
            handleCommunityMessage(context, title, message, action, actionValue, jsonObject);
          }
          return false;
        default:
          handleDefault(context, message, action, actionValue, title, ecommerceList);
          return false;
      }
    } catch (JSONException e) {
      return true;
    }
  }

  /**
   * Puts the new item first in the shared list, bumps the unread count, persists the whole list
   * and then sends a broadcast with action "m" so listeners can refresh.
   */
  private void addNotification(Notification notification) {
    NotificationSingleton notificationSingleton = NotificationSingleton.getInstance();
    notificationSingleton.getNotificationList().add(0, notification);
    notificationSingleton.incrementCount(1);

    Injector.provideCommunityInteractor(this).saveNotification(notificationSingleton.getNotificationList());
    sendBroadcast(new Intent("m"));
  }

  private void handleMeeting(Context context, String meetingID, String message, String actionValue, String title) {
    // When "reuniaoID" is absent optString gives an empty string, which fails Integer.parseInt
    // below and is logged.
    if (meetingID == null) {
      return; // check for null meetingID.
    }

    try {
      int meetingId = Integer.parseInt(meetingID);

      Intent intent = intentHelper.createMeetingIntent(context, actionValue, meetingId);
      if (intent == null) return;

      if (title == null || title.isEmpty()) {
        title = context.getString(R.string.app_name);
      }

      // Meeting pushes open through a broadcast PendingIntent, not an activity.
      PendingIntent pendingIntent = getBroadcastPendingIntent(context, intent);
      NotificationHelper.Companion.notify(
          context,
          new Random().nextInt(),
          pendingIntent,
          title,
          message,
          "NOTIFICATION_GROUP"
      );
    } catch (NumberFormatException nfe) {
      logger.log(nfe);
    }
  }

  private void handleMeetingChanged(Context context, String actionValue, String hourAfter) {
    try {
      // Both meeting handlers expect "valor" to hold the numeric meeting id; a non-numeric value
      // is logged and nothing changes.
      int meetingId = Integer.parseInt(actionValue);
      MeetingsServiceImpl meetingsService = new MeetingsServiceImpl(context);
      meetingsService.changeMeetingReminder(meetingId, hourAfter);
    } catch (NumberFormatException nfe) {
      logger.log(nfe);
    }
  }

  private void handleMeetingCanceled(Context context, String actionValue) {
    try {
      int meetingId = Integer.parseInt(actionValue);
      MeetingsServiceImpl meetingsService = new MeetingsServiceImpl(context);
      meetingsService.cancelMeeting(meetingId);
    } catch (NumberFormatException nfe) {
      logger.log(nfe);
    }
  }

  /**
   * An action IntentHelper cannot map gives null and no notification is shown.
   */
  private void handleDefault(Context context, String message, String action, String actionValue, String title, String ecommerceList) {
    try {
      Intent intent = intentHelper.createIntent(context, action, actionValue, ecommerceList, null);
      if (intent == null) return;

      if ((title == null) || title.isEmpty()) {
        title = context.getString(R.string.app_name);
      }
      notify(context, title, message, action, actionValue, intent);
    } catch (Exception e) {
      logger.log(e);
    }
  }

  private void handleCommunityMessage(Context context, String title, String message, String action, String actionValue, JSONObject jsonObject) {
    try {
      // "body" holds a post as a JSON string; if it is missing getString throws and the push is
      // dropped with only a stack trace.
      String needsToGetPostOnServer = jsonObject.getString("body");
      if (needsToGetPostOnServer == null) return;

      V2ProgramApiEntities.PostBody postBody = new Gson().fromJson(needsToGetPostOnServer, V2ProgramApiEntities.PostBody.class);
      if (postBody == null) return;

      // The post is refreshed from the pushed body first, so the notification opens the updated
      // post.
      Post post = Injector.provideCommunityService(context).updatePostSilently(postBody);
      Intent intent = intentHelper.createCommunityIntent(context, post);
      if (intent == null) return;

      notify(context, title, message, action, actionValue, intent);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void notify(Context context, String title, String message, String action, String actionValue, Intent intent) {
    PendingIntent pendingIntent;

    // Selects the PendingIntent kind and notification id from the action and value. For example
    // action "view" with value "cardapio" gets a back stack, while "view" with any other value
    // falls through to the plain activity branch with a random id.
    if (action.equals("view") && actionValue.equals("convidar")) {
      pendingIntent = getInvitePendingIntent(context, intent);
      NotificationHelper.Companion.notify(
          context,
          new Random().nextInt(),
          pendingIntent,
          title,
          message,
          "NOTIFICATION_GROUP"
      );
    } else if (action.equals("view") && actionValue.equals("cardapio")) {
      // addNextIntentWithParentStack adds the target's declared parent activities, so Back from
      // the opened screen goes to its parent rather than leaving the app.
      pendingIntent = TaskStackBuilder.create(context)
          .addNextIntentWithParentStack(intent)
          .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationHelper.Companion.notify(
          context,
          new Random().nextInt(),
          pendingIntent,
          title,
          message,
          "NOTIFICATION_GROUP"
      );
    } else if (action.equals("comunidade") && actionValue.equals("2")) {
      pendingIntent = TaskStackBuilder.create(context)
          .addNextIntentWithParentStack(intent)
          .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationHelper.Companion.notify(
          context,
          new Random().nextInt(),
          pendingIntent,
          title,
          message,
          "NOTIFICATION_GROUP"
      );
    } else {
      // Comments and likes use the fixed ids 8 and 9 and their own action as the group, so each
      // new one is posted under the same id as the last one of its kind.
      if (action.equals("comment")) {
        pendingIntent = getPendingIntent(context, intent);
        NotificationHelper.Companion.notify(
            context,
            8,
            pendingIntent,
            title,
            message,
            action
        );
      } else if (action.equals("like")) {
        pendingIntent = getPendingIntent(context, intent);
        NotificationHelper.Companion.notify(
            context,
            9,
            pendingIntent,
            title,
            message,
            action
        );
      } else {
        pendingIntent = getPendingIntent(context, intent);

        NotificationHelper.Companion.notify(
            context,
            new Random().nextInt(),
            pendingIntent,
            title,
            message,
            "NOTIFICATION_GROUP"
        );
      }
    }
  }

  private PendingIntent getInvitePendingIntent(Context context, Intent intent) {
    return TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(intent)
        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT means an existing PendingIntent for an equal intent
   * gets its extras replaced, so older notifications pointing at the same screen open with the
   * newest extras.
   */
  private PendingIntent getPendingIntent(Context context, Intent intent) {
    return PendingIntent.getActivity(
        context,
        0,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT
    );
  }

  /**
   * FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before making a new one with
   * this intent's extras.
   */
  private PendingIntent getBroadcastPendingIntent(Context context, Intent intent) {
    return PendingIntent.getBroadcast(
        context,
        0,
        intent,
        PendingIntent.FLAG_CANCEL_CURRENT
    );
  }
}
