/*
 * Holds one exercise entry. Gson fills it from JSON, and it can be parcelled. writeToParcel and
 * the parcel constructor share the order int, string, float, int, string, and must stay in step.
 */
package com.jaldevel.android.fitness.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrainingExercise(
        @Expose val identifier: Int,
        @Expose val description: String,
        @Expose val met: Float,
        @Expose @SerializedName("external_id") val externalId: Int,
        @Expose val locale: String
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: "",
            source.readFloat(),
            source.readInt(),
            source.readString() ?: "")

    /**
     * With a null dest, all writes are skipped through the safe calls.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int): Unit = with(dest) {
        this?.writeInt(identifier)
        this?.writeString(description)
        this?.writeFloat(met)
        this?.writeInt(externalId)
        this?.writeString(locale)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * The field is static on the JVM, where the Parcelable machinery looks up CREATOR.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrainingExercise> {
            override fun createFromParcel(source: Parcel) = TrainingExercise(source)
            override fun newArray(size: Int): Array<TrainingExercise?> = arrayOfNulls(size)
        }
    }
}
