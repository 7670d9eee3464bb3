/*
 * Holds remote settings for the app: a list of enabled ad identifiers, a challenge URL, two maps
 * from a string key to string arrays, and an image URL for Facebook sharing. It is Parcelable, so
 * Android can pass it between components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and the getters hand out the live field values rather than copies.
 */
package com.jaldevel.android.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RemoteConfig implements Parcelable {

    /**
     * The array and both maps start empty rather than null, so a config built with the no-argument
     * constructor can be iterated without null checks until a setter or a parcel supplies null.
     */
    private String[] enabledAds = new String[0];
    private String urlChallenge;
    private HashMap<String, String[]> flows = new HashMap<>();
    private HashMap<String, String[]> salePointFlows = new HashMap<>();
    private String facebookShareImageUrl;

    public RemoteConfig() {
    }

    public String[] getEnabledAds() {
        return enabledAds;
    }

    protected RemoteConfig(Parcel in) {
        enabledAds = in.createStringArray();
        // The maps go through Java serialization, so the restored map is a new copy. The cast is
        // unchecked and depends on writeToParcel having stored a HashMap of String arrays at this
        // position.
        flows = (HashMap<String, String[]>) in.readSerializable();
        salePointFlows = (HashMap<String, String[]>) in.readSerializable();
        urlChallenge = in.readString();
        facebookShareImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or the read order in the Parcel constructor, misaligns every field
        // that follows.
        dest.writeStringArray(enabledAds);
        dest.writeSerializable(flows);
        dest.writeSerializable(salePointFlows);
        dest.writeString(urlChallenge);
        dest.writeString(facebookShareImageUrl);
    }

    public static final Parcelable.Creator<RemoteConfig> CREATOR = new Parcelable.Creator<RemoteConfig>() {
        @Override
        public RemoteConfig createFromParcel(Parcel in) {
            return new RemoteConfig(in);
        }

        @Override
        public RemoteConfig[] newArray(int size) {
            return new RemoteConfig[size];
        }
    };

    public String getUrlChallenge() {
        return urlChallenge;
    }

    public void setUrlChallenge(String urlChallenge) {
        this.urlChallenge = urlChallenge;
    }

    public HashMap<String, String[]> getFlows() {
        return flows;
    }

    public HashMap<String, String[]> getSalePointFlows() {
        return salePointFlows;
    }

    public String getFacebookShareImageUrl() {
        return facebookShareImageUrl;
    }

    public void setEnabledAds(String[] enabledAds) {
        this.enabledAds = enabledAds;
    }

    public void setFlows(HashMap<String, String[]> flows) {
        this.flows = flows;
    }

    public void setSalePointFlows(HashMap<String, String[]> salePointFlows) {
        this.salePointFlows = salePointFlows;
    }

    public void setFacebookShareImageUrl(String facebookShareImageUrl) {
        this.facebookShareImageUrl = facebookShareImageUrl;
    }
}
