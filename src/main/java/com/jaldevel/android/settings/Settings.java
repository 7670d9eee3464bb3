/*
 * Holds one user's settings (two notification flags, a language preference and an array of enabled
 * notification ids) and lets Android pass them between components as a Parcel. The Parcel
 * constructor must read values in the same order that writeToParcel writes them.
 */
package com.jaldevel.android.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class Settings implements Parcelable {

    /**
     * Reads the like flag, then the comment flag, the language and the notification ids, matching
     * writeToParcel step for step; reordering one method without the other shifts every later
     * value into the wrong field.
     */
    protected Settings(Parcel in) {
        // Each flag is sent as one byte; any nonzero byte reads back as true, which matches the 1
        // or 0 written below.
        likeNotificationsEnabled = in.readByte() != 0;
        commentNotificationsEnabled = in.readByte() != 0;
        languagePref = in.readString();
        enabledNotifications = in.createIntArray();
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates a typed array whose slots are
     * all null.
     */
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (likeNotificationsEnabled ? 1 : 0));
        dest.writeByte((byte) (commentNotificationsEnabled ? 1 : 0));
        dest.writeString(languagePref);
        dest.writeIntArray(this.enabledNotifications);
    }

    /**
     * Leaves both flags false and the language and array null until the setters run.
     */
    public Settings() {
    }

    private boolean likeNotificationsEnabled;
    private boolean commentNotificationsEnabled;
    private String languagePref;
    private int[] enabledNotifications;

    public boolean isCommentNotificationsEnabled() {
        return commentNotificationsEnabled;
    }

    public boolean isLikeNotificationsEnabled() {
        return likeNotificationsEnabled;
    }

    public void setCommentNotificationsEnabled(boolean commentNotificationsEnabled) {
        this.commentNotificationsEnabled = commentNotificationsEnabled;
    }

    public void setLikeNotificationsEnabled(boolean likeNotificationsEnabled) {
        this.likeNotificationsEnabled = likeNotificationsEnabled;
    }

    public void setLanguagePref(String languagePref) {
        this.languagePref = languagePref;
    }

    public String getLanguagePref() {
        return languagePref;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes it also changes this
     * object and what it writes to the next parcel.
     */
    public int[] getEnabledNotifications() {
        return this.enabledNotifications;
    }

    public void setEnabledNotifications(int[] enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }

}
