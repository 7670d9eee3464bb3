/*
 * Carries a single server flag, read by Gson under ExibirPublicidade, and moves it between
 * components as a Parcelable. Gson can build it through the public no-arg constructor, while
 * CREATOR uses the private Parcel constructor.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterstitialParams implements Parcelable {

    @Expose
    @SerializedName("ExibirPublicidade")
    private boolean exibirPublicidade;

    public boolean isExibirPublicidade() {

        return exibirPublicidade;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true; any added field needs a write and a read at matching positions.
        dest.writeByte(exibirPublicidade ? (byte) 1 : (byte) 0);
    }

    public InterstitialParams() {
    }

    private InterstitialParams(Parcel in) {
        this.exibirPublicidade = in.readByte() != 0;
    }

    public static final Creator<InterstitialParams> CREATOR = new Creator<InterstitialParams>() {
        @Override
        public InterstitialParams createFromParcel(Parcel source) {
            return new InterstitialParams(source);
        }

        @Override
        public InterstitialParams[] newArray(int size) {
            return new InterstitialParams[size];
        }
    };

}
