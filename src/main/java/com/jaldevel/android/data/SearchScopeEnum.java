/*
 * Lists the search scopes, each pairing a numeric value with a string resource for its label.
 * getSearchScopeByValue maps a stored value back to a scope, getIndex gives a position for five of
 * the scopes, and toString looks up the label through the application instance.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;

public enum SearchScopeEnum {
    ALL                (1, R.string.search_scope_enum_all_food),
    FOOD               (2, R.string.search_scope_enum_food),
    RECIPE             (3, R.string.search_scope_enum_recipe),
    MY_ITENS           (7, R.string.search_scope_enum_my_itens),
    EXERCISES          (4, R.string.search_scope_enum_exercises),
    FAVORITES          (5, R.string.search_scope_enum_favorites),
    FAVORITES_EXERCISES(9, R.string.search_scope_enum_favorite_exercises);

    private int id;
    private int descriptionResource;

    SearchScopeEnum(int id, int description) {
        this.id = id;
        this.descriptionResource = description;
    }

    /**
     * Index order differs from both declaration order and the values: FOOD 0, RECIPE 1, MY_ITENS
     * 2, EXERCISES 3, FAVORITES 4. ALL and FAVORITES_EXERCISES match no case and return -1.
     */
    public int getIndex() {
        int index = -1;
        switch (this) {
            case FOOD: {
                index = 0;
                break;
            }
            case RECIPE: {
                index = 1;
                break;
            }
            case MY_ITENS: {
                index = 2;
                break;
            }
            case EXERCISES: {
                index = 3;
                break;
            }
            case FAVORITES: {
                index = 4;
                break;
            }
        }
        return index;
    }

    /**
     * Linear scan over values(); returns null when no scope has that value, for example 6 or 8.
     */
    public static SearchScopeEnum getSearchScopeByValue(int value) {
        for (SearchScopeEnum sse : SearchScopeEnum.values()) {
            if (sse.getValue() == value) {
                return sse;
            }
        }
        return null;
    }

    public int getValue() {
        return id;
    }

    @Override
    public String toString() {
        // The label is resolved on each call, so it follows the app's current resources.
        return DSApplication.dsApplication().getString(descriptionResource);
    }

    public int getDescriptionResource() {
        return this.descriptionResource;
    }
}
