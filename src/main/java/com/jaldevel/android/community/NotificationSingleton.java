/*
 * Eagerly created, process-wide holder for the notification list that NotificationFragment fills
 * and its adapter reads. It also holds an int counter that can be incremented, read or
 * overwritten; the fragment resets it to 0 in onStop.
 */
package com.jaldevel.android.community;

import java.util.ArrayList;

public class NotificationSingleton {

    private static NotificationSingleton singleton = new NotificationSingleton();
    private ArrayList<Notification> notificationDetailsList = new ArrayList<>();
    /**
     * Static, so every reference reads and writes the same counter.
     */
    private static int starterNotificationListCount;
    private NotificationSingleton()
    {

    }
    public static synchronized NotificationSingleton getInstance() {
        return singleton;
    }

    public ArrayList<Notification> getNotificationList() {
        return notificationDetailsList;
    }
    public void incrementCount(int resultSizeNotification) {
        this.starterNotificationListCount += resultSizeNotification;
    }
    public int  getCount() {
        return starterNotificationListCount;
    }
    public void setCount(int value) {
        this.starterNotificationListCount = value;
    }
}
