/*
 * Carries a Recipe list and a point total that Gson maps from JSON keys, and passes them through
 * Android Parcels by way of the CREATOR companion.
 */
package com.jaldevel.android.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DailyFoodItens(
        @Expose @SerializedName("Itens") val foodItens: List<Recipe>,
        @Expose @SerializedName("pontosTotais") val totalPoints: Double
) : Parcelable {

    /**
     * Reads the list and then the double, matching the order used by writeToParcel; if the list
     * read returns null, it falls back to an empty list.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(Recipe.CREATOR) ?: arrayListOf(),
            parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(foodItens)
        parcel.writeDouble(totalPoints)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<DailyFoodItens> {
        override fun createFromParcel(parcel: Parcel): DailyFoodItens {
            return DailyFoodItens(parcel)
        }

        override fun newArray(size: Int): Array<DailyFoodItens?> {
            return arrayOfNulls(size)
        }
    }
}
