/*
 * Copies weighings between the JSON form and the app model in both directions, field by field,
 * with no conversion of values.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.data.WeighingGson;

import java.util.ArrayList;
import java.util.List;

public class WeighingMapper {

    public static Weighing mapFromGson(WeighingGson weighingGson) {
        return new Weighing(weighingGson.getGoal(), weighingGson.getWeight(), weighingGson.getDifference(),
                weighingGson.getLastWeighting(), weighingGson.getDate(), weighingGson.getInititalInterval(), weighingGson.getFinalInterval());
    }

    public static WeighingGson mapToGson(Weighing weighing) {
        return new WeighingGson(weighing.getGoal(), weighing.getWeight(), weighing.getDifference(),
                weighing.getLastWeighting(), weighing.getDateOfWeighing(), weighing.getInitialInterval(), weighing.getFinalInterval());
    }

    /**
     * Returns a new list in the same order as the input; an empty input gives an empty list, and a
     * null element throws NullPointerException.
     */
    public static List<Weighing> mapFromGsonList(List<WeighingGson> weighingGsonList) {
        final List<Weighing> weighingList = new ArrayList<>();

        for (WeighingGson weighingGson : weighingGsonList) {
            weighingList.add(WeighingMapper.mapFromGson(weighingGson));
        }

        return weighingList;
    }
}
