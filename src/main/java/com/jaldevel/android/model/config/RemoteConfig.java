/*
 * Carries the remote settings the app receives as JSON. Gson fills the fields through their
 * serialized names, and the getters return them. It implements Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order, and the card array and both flow maps go through Java serialization. getCustomCardWithId
 * picks one card out of the parsed array by its id.
 */
package com.jaldevel.android.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RemoteConfig implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty typed array for the framework.
     */
    public static final Creator<RemoteConfig> CREATOR = new Creator<RemoteConfig>() {
        @Override
        public RemoteConfig createFromParcel(Parcel in) {
            return new RemoteConfig(in);
        }

        @Override
        public RemoteConfig[] newArray(int size) {
            return new RemoteConfig[size];
        }
    };
    @Expose
    @SerializedName("enabledChat")
    private boolean mEnabledChat;
    @Expose
    @SerializedName("enabledAds")
    private String[] mEnabledAds;
    @Expose
    @SerializedName("ctas")
    private Cta[] mCtaCollections;
    @Expose
    @SerializedName("chatUrl")
    private String mChatURL;
    @Expose
    @SerializedName("enabledFreeTrials")
    private String[] mEnabledFreeTrials;
    @Expose
    @SerializedName("customCards")
    private CustomCardConfig[] mCustomCards;
    /**
     * Maps each key to an ordered array of strings; the HashMap type is Serializable, which
     * writeSerializable below relies on.
     */
    @Expose
    @SerializedName("flows")
    private HashMap<String, String[]> mFlows;
    @Expose
    @SerializedName("salePointFlows")
    private HashMap<String, String[]> mSalePointFlows;
    @Expose
    @SerializedName("facebookShareImageUrl")
    private String mFacebookShareImageUrl;

    /**
     * Reads in the exact order writeToParcel writes: chat flag byte, ads array, chat URL, free
     * trial array, three serialized objects, then the share image URL. Reordering either side
     * shifts every later value.
     */
    protected RemoteConfig(Parcel in) {
        // The flag travels as one byte, written as 1 or 0; any non-zero byte reads back as true.
        mEnabledChat = in.readByte() != 0;
        mEnabledAds = in.createStringArray();
        mChatURL = in.readString();
        mEnabledFreeTrials = in.createStringArray();
        // readSerializable returns Object, so each value is cast back to the type written in that
        // slot; a null written on the other side comes back as null.
        mCustomCards = (CustomCardConfig[]) in.readSerializable();
        mFlows = (HashMap<String, String[]>) in.readSerializable();
        mSalePointFlows = (HashMap<String, String[]>) in.readSerializable();
        mFacebookShareImageUrl = in.readString();
    }

    public boolean getEnabledChat() {
        return mEnabledChat;
    }

    public String[] getEnabledAds() {
        return mEnabledAds;
    }

    public Cta[] getCtas() {
        return mCtaCollections;
    }

    public String getChatURL() {
        return mChatURL;
    }

    public String[] getEnabledFreeTrials() {
        return mEnabledFreeTrials;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mEnabledChat ? 1 : 0));
        dest.writeStringArray(mEnabledAds);
        dest.writeString(mChatURL);
        dest.writeStringArray(mEnabledFreeTrials);
        // These three values go through Java serialization, so CustomCardConfig and everything
        // held in the maps must be Serializable.
        dest.writeSerializable(mCustomCards);
        dest.writeSerializable(mFlows);
        dest.writeSerializable(mSalePointFlows);
        dest.writeString(mFacebookShareImageUrl);
    }

    /**
     * Scans the cards in array order and returns the first whose identifier equals the given id.
     * For example, "b" against cards "a" then "b" returns the second card. It returns null when no
     * cards were parsed or none match.
     */
    public CustomCardConfig getCustomCardWithId(@NonNull String idCustomCard) {
        if (mCustomCards != null) {
            for (CustomCardConfig cc : mCustomCards) {
                // Calling equals on the non-null argument lets cards with a null identifier be
                // skipped without a NullPointerException.
                if (idCustomCard.equals(cc.identifier)) {
                    return cc;
                }
            }
        }
        return null;
    }

    public HashMap<String, String[]> getFlows() {
        return mFlows;
    }

    public HashMap<String, String[]> getSalePointFlows() {
        return mSalePointFlows;
    }

    public String getFacebookShareImageUrl(){
        return mFacebookShareImageUrl;
    }
}
