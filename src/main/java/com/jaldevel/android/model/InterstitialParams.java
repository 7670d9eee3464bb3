/*
 * Holds a single flag that Gson fills from the JSON key ExibirPublicidade, and lets that flag
 * travel between Android components inside a Parcel.
 */
package com.jaldevel.android.model;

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
		// The flag goes out as one byte, 1 for true and 0 for false. The Parcel constructor treats
		// any non-zero byte as true, so write and read must stay in step.
		dest.writeByte(this.exibirPublicidade ? (byte) 1 : (byte) 0);
	}

	public InterstitialParams() {
    }

    private InterstitialParams(Parcel in) {
		this.exibirPublicidade = in.readByte() != 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel. It hands each
	 * Parcel to the private constructor.
	 */
	public static final Parcelable.Creator<InterstitialParams> CREATOR = new Parcelable.Creator<InterstitialParams>() {
		public InterstitialParams createFromParcel(Parcel source) {
			return new InterstitialParams(source);
		}

		public InterstitialParams[] newArray(int size) {
			return new InterstitialParams[size];
		}
	};
}
