/*
 * Implements the settings service over the repository, the remote program API and GCM task
 * scheduling. toggleNotification saves an opt-in locally and queues a persisted task that carries
 * the same bundle, whose keys match those sendOptionToServer reads. getSettings builds a Settings
 * object from the repository and sends it by local broadcast, where
 * SettingsInteractorImpl.onReceive passes it on. restore copies the server's opt-ins into the
 * repository.
 */
package com.jaldevel.android.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.V2ProgramApi;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsServiceImpl
  implements SettingsService
{
  private static final String CODE = "Codigo";
  private static final String RECEIVE = "Receber";
  private final GcmNetworkManager gcmNetworkManager;
  private final Logger logger;
  private final Repository repository;
  private final LocalBroadcastManager localbroadcastManager;
  
  public SettingsServiceImpl(Context context)
  {
    this.gcmNetworkManager = GcmNetworkManager.getInstance(context);
    this.logger = Injector.provideLogger();
    this.repository = Injector.provideRepository(context);
    this.localbroadcastManager = LocalBroadcastManager.getInstance(context);
  }
  
  /**
   * Returns 0 on success and 1 on any exception, which is logged. An enabled opt-in 53 is sent as
   * {"Codigo": 53, "Receber": 1}.
   */
  public int sendOptionToServer(Bundle bundle)
  {
    int optin = bundle.getInt("EXTRAS_OPTIN");
    int receive = bundle.getBoolean("EXTRAS_OPTIN_ENABLED") ? 1 : 0;
    JsonObject object = new JsonObject();
    object.addProperty("Codigo", Integer.valueOf(optin));
    object.addProperty("Receber", Integer.valueOf(receive));
    V2ProgramApi api = Injector.provideDSProgramApi();
    try
    {
      api.putOptin(object);
    }
    catch (Exception e)
    {
      this.logger.log(e);
      return 1;
    }
    return 0;
  }
  
  public void toggleNotification(Bundle bundle)
  {
    int optinCode = bundle.getInt("EXTRAS_OPTIN");
    boolean enabled = bundle.getBoolean("EXTRAS_OPTIN_ENABLED");
    // The local state is written before the task is queued, so later reads of the repository see
    // the change at once.
    this.repository.putOptin(optinCode, enabled);
    OneoffTask toggleOptinTask = new OneoffTask.Builder()
      .setPersisted(true)
      .setTag("com.jaldevel.android.intent.ACTION_SETTINGS_TOGGLE_OPTIN_" + optinCode)
      .setUpdateCurrent(true)
      .setExtras(bundle)
      .setExecutionWindow(0L, 1L)
      .setRequiredNetwork(0)
      .setService(GCMIntentService.class)
      .build();
    this.gcmNetworkManager.schedule(toggleOptinTask);
  }
  
  public void getSettings()
  {
    ArrayList<Integer> optinsWithState = new ArrayList<>();
    // Only these nineteen codes are checked. An opt-in stored under any other code never appears
    // among the enabled notifications.
    optinsWithState.add(51);
    optinsWithState.add(52);
    optinsWithState.add(53);
    optinsWithState.add(54);
    optinsWithState.add(55);
    optinsWithState.add(56);
    optinsWithState.add(57);
    optinsWithState.add(58);
    optinsWithState.add(59);
    optinsWithState.add(60);
    optinsWithState.add(61);
    optinsWithState.add(62);
    optinsWithState.add(63);
    optinsWithState.add(64);
    optinsWithState.add(65);
    optinsWithState.add(66);
    optinsWithState.add(67);
    optinsWithState.add(68);
    optinsWithState.add(69);
    
    ArrayList<Integer> enabledNotifications = new ArrayList<>();
    for (Integer optinCode : optinsWithState) {
      boolean enabled = this.repository.getOption(optinCode);
      if (enabled) {
        enabledNotifications.add(optinCode);
      }
    }
    boolean likeNotificationsEnabled = this.repository.getLikeNotificationSetting();
    boolean commentNotificationsEnabled = this.repository.getCommentNotificationSetting();
    String language = this.repository.getLanguagePref();
    String languageName;
    // With no saved preference, the device locale's language name is used. Otherwise the saved
    // code is turned into a display name, so "pt" shows as "Portuguese" under an English locale.
    if (language == null) {
    	languageName = Locale.getDefault().getDisplayLanguage();
    } else {
      languageName = new Locale(language).getDisplayLanguage();
    }
    Settings settings = new Settings();
    settings.setCommentNotificationsEnabled(commentNotificationsEnabled);
    settings.setLikeNotificationsEnabled(likeNotificationsEnabled);
    settings.setLanguagePref(languageName);
    // When nothing is enabled, setEnabledNotifications is not called and Settings keeps its own
    // default.
    if (enabledNotifications.size() > 0)
    {
      int[] enabledNotificationsArray = new int[enabledNotifications.size()];
      for (int i = 0; i < enabledNotifications.size(); i++) {
    	  enabledNotificationsArray[i] = ((Integer)enabledNotifications.get(i)).intValue();
      }
      settings.setEnabledNotifications(enabledNotificationsArray);
    }
    Intent intent = new Intent();
    intent.setAction("com.jaldevel.android.intent.ACTION_SETTINGS_GET_SETTINGS_SUCCESS");
    intent.putExtra("EXTRA_PARCELABLE", settings);
    this.localbroadcastManager.sendBroadcast(intent);
  }
  
  public void restore()
  {
    V2ProgramApi programApi = Injector.provideDSProgramApi();
    try
    {
      // Each element needs a Codigo and a Receber field. Any exception stops the loop and is
      // logged, and entries already saved stay in the repository.
      for (JsonElement element : programApi.getOptins())
      {
        JsonObject object = element.getAsJsonObject();
        JsonElement codeElement = object.get("Codigo");
        JsonElement receiverElement = object.get("Receber");
        int optinCode = codeElement.getAsInt();
        boolean receive = receiverElement.getAsBoolean();
        this.repository.putOptin(optinCode, receive);
      }
    }
    catch (Exception e)
    {
      this.logger.log(e);
    }
  }
}
