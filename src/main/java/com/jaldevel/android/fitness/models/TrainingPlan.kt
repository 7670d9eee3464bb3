/*
 * Holds one training plan as Gson maps it from JSON, with SerializedName linking renamed keys such
 * as "author_image" to their properties, and lets it travel between Android components as a
 * Parcelable. writeToParcel writes every property in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR builds instances through that constructor. Keeping
 * the two sequences aligned is the one rule to observe when adding or reordering properties.
 */
package com.jaldevel.android.fitness.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrainingPlan(
        @Expose
        @SerializedName("id")
        val identifier: String? = null,

        @Expose
        val description: String = "",

        @Expose
        val text: String = "",

        @Expose
        val image: String? = null,

        @Expose
        val author: String = "",

        @Expose
        @SerializedName("author_image")
        val authorPhoto: String? = null,

        @Expose
        val days: Int = 0,

        @Expose
        @SerializedName("average_duration")
        val duration: Int = 0,

        @Expose
        val cta: String? = null,

        @Expose
        @SerializedName("days_label")
        val daysLabel: String? = null,

        @Expose
        @SerializedName("duration_label")
        val durationLabel: String? = null,

        @Expose
        val locked: Boolean = false,

        @Expose
        @SerializedName("url")
        val urlString: String? = null,

        @Expose
        @SerializedName("exercise")
        var exercise: TrainingExercise? = null
) : Parcelable {

        /**
         * True only when urlString is neither null nor empty, so both a missing "url" key and
         * "url": "" give false.
         */
        val isMVP get() = urlString != null && urlString != ""

        /**
         * Reads must mirror writeToParcel in both order and type. If a null comes back for a
         * non-null String property, the Elvis fallback stores "" instead. The locked flag travels
         * as an Int where 1 means true and any other value means false.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString(),
                source.readString() ?: "",
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                1 == source.readInt(),
                source.readString(),
                source.readParcelable<TrainingExercise>(TrainingExercise::class.java.classLoader)
        )

        override fun describeContents() = 0

        /**
         * Because dest is nullable and every write uses ?., a null dest writes nothing. The locked
         * flag is encoded as 1 or 0 to match the constructor's check. exercise is nested as its
         * own Parcelable with flags 0.
         */
        override fun writeToParcel(dest: Parcel?, flags: Int) {
                dest?.writeString(identifier)
                dest?.writeString(description)
                dest?.writeString(text)
                dest?.writeString(image)
                dest?.writeString(author)
                dest?.writeString(authorPhoto)
                dest?.writeInt(days)
                dest?.writeInt(duration)
                dest?.writeString(cta)
                dest?.writeString(daysLabel)
                dest?.writeString(durationLabel)
                dest?.writeInt((if (locked) 1 else 0))
                dest?.writeString(urlString)
                dest?.writeParcelable(exercise, 0)
        }

        companion object {
                /**
                 * JvmField exposes CREATOR as a static field on TrainingPlan, which is where the
                 * Android Parcelable framework looks for it.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<TrainingPlan> = object : Parcelable.Creator<TrainingPlan> {
                        override fun createFromParcel(source: Parcel): TrainingPlan = TrainingPlan(source)
                        // Returns an array of the requested size filled with nulls, which the
                        // caller fills in.
                        override fun newArray(size: Int): Array<TrainingPlan?> = arrayOfNulls(size)
                }
        }
}
