/*
 * Declares the settings work run off the UI thread: reading settings, restoring opt-ins, sending
 * and toggling opt-ins.
 */
package com.jaldevel.android.settings;

import android.os.Bundle;

public abstract interface SettingsService
{
  public abstract void getSettings();
  
  public abstract void restore();
  
  public abstract int sendOptionToServer(Bundle paramBundle);
  
  public abstract void toggleNotification(Bundle paramBundle);
}
