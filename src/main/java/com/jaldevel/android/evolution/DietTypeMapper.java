/*
 * Wraps and unwraps the single diet-type value between DietType and DietTypeGson. A null argument
 * throws NullPointerException.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.DietType;
import com.jaldevel.android.data.DietTypeGson;

public class DietTypeMapper {

    public static DietType mapFromGson(DietTypeGson dietTypeGson) {
        return new DietType(dietTypeGson.getDietType());
    }

    public static DietTypeGson mapToGson(DietType dietType) {
        return new DietTypeGson(dietType.getDietType());
    }
}
