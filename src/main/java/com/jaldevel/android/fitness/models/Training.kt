/*
 * Holds one training day. Gson fills it from JSON, and it is passed between Android components as
 * a Parcelable. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them: int, int, string list, string, string, int. If either side changes alone, every later
 * field is misread.
 */
package com.jaldevel.android.fitness.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Training(@Expose @SerializedName("day") val day: Int,
               @Expose @SerializedName("duration") val duration: Int,
               @Expose @SerializedName("exercises") val exercises: List<String>,
               @Expose @SerializedName("title") val title: String?,
               @Expose val cta: String?,
               @Expose val locked: Boolean) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.createStringArrayList() ?: ArrayList(),
            source.readString(),
            source.readString(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    /**
     * If dest is null, every write is skipped and nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int): Unit = with(dest) {
        this?.writeInt(day)
        this?.writeInt(duration)
        this?.writeStringList(exercises)
        this?.writeString(title)
        this?.writeString(cta)
        this?.writeInt((if (locked) 1 else 0))
    }

    companion object {
        /**
         * Exposed as a static field so Android can find CREATOR when unparcelling.
         */
        @JvmField
        final val CREATOR: Parcelable.Creator<Training> = object : Parcelable.Creator<Training> {
            override fun createFromParcel(source: Parcel): Training = Training(source)
            override fun newArray(size: Int): Array<Training?> = arrayOfNulls(size)
        }
    }
}
