/*
 * Gson request body that pairs a food code with a preference flag for a toggle request.
 */
package com.jaldevel.android.network.foodaddition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TogglePreferenceBody {

    /**
     * Held as an int rather than a boolean, so the JSON carries a number.
     */
    @Expose
    @SerializedName("Preferencia")
    int isPreferenced;

    @Expose
    @SerializedName("CodigoAlimento")
    long foodId;

    public TogglePreferenceBody(int isPreferenced, long foodId) {
        this.isPreferenced = isPreferenced;
        this.foodId = foodId;
    }
}
