/*
 * Converts a weight and date pair between the app model and its JSON form; both directions copy
 * the same two fields unchanged.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.WeightDate;
import com.jaldevel.android.data.WeightDateGson;

public class WeightDateMapper {

    public static WeightDate mapFromGson(WeightDateGson weightDateGson) {
        return new WeightDate(weightDateGson.getWeight(), weightDateGson.getDate());
    }

    public static WeightDateGson mapToGson(WeightDate weightDate) {
        return new WeightDateGson(weightDate.getWeight(), weightDate.getDate());
    }
}
