/*
 * Converts feedback between its Gson transport form and the domain FeedBack by copying title and
 * message in each direction.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.FeedBack;
import com.jaldevel.android.data.FeedBackGson;

public class FeedBackMapper {

    public static FeedBack mapFromGson(FeedBackGson feedBackGson) {
        return new FeedBack(feedBackGson.getTitle(), feedBackGson.getMessage());
    }

    public static FeedBackGson mapToGson(FeedBack feedBack) {
        return new FeedBackGson(feedBack.getTitle(), feedBack.getMessage());
    }

}
