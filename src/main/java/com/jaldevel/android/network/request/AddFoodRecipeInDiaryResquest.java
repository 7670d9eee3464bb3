/*
 * Sends an authenticated POST with a caller-built body and, on success, takes the new entry's id
 * from the raw response text rather than from the typed result, which is declared Void[] and
 * ignored. Errors of any kind become BAD_REQUEST_ERROR.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * POST of a food or recipe to the diary. The server answers with the new entries
 * ([{"Codigo": id}]); ADD_FOOD_RECIPE_IN_DIARY carries the first new entry's id as a String.
 */
public class AddFoodRecipeInDiaryResquest implements Response.Listener<Void[]>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void[]> request;

    public AddFoodRecipeInDiaryResquest(String authenticationToken, Request.Priority priority, String url, String body, Class<Void[]> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.POST, priority, url, objClass, body, this, this);
    }

    public GsonRequest<Void[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void[] result) {
        // Stays null unless the answer has the expected shape; the broadcast is sent either way,
        // so receivers must handle a null id.
        String diaryItemId = null;
        // Parses the raw response text the request kept, since the typed Void[] result carries no
        // fields.
        JsonElement json = JsonParser.parseString(request.getResponseJson());
        if (json.isJsonArray()) {
            JsonArray items = json.getAsJsonArray();
            // Each guard avoids an exception: an empty array, a first element that is not an
            // object, or one without Codigo all leave the id null. For
            // [{"Codigo":42},{"Codigo":43}] the id becomes "42" and later entries are ignored.
            if (items.size() > 0 && items.get(0).isJsonObject() && items.get(0).getAsJsonObject().has("Codigo")) {
                diaryItemId = items.get(0).getAsJsonObject().get("Codigo").getAsString();
            }
        }
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.ADD_FOOD_RECIPE_IN_DIARY, diaryItemId);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
