/*
 * Search scopes, each pairing a numeric value with a string resource for its label.
 * getSearchScopeByValue maps a value back to its constant, and toString resolves the label.
 * getIndex gives a separate zero-based position.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;

public enum SearchScopeEnum{
    ALL(1, R.string.search_scope_enum_all_food),
    FOOD(2, R.string.search_scope_enum_food),
    RECIPE(3, R.string.search_scope_enum_recipe),
    MY_ITENS(7, R.string.search_scope_enum_my_itens),
    EXERCISES(4, R.string.search_scope_enum_exercises),
    FAVORITES(5, R.string.search_scope_enum_favorites),
    FAVORITES_EXERCISES(9,R.string.search_scope_enum_favorite_exercises);


    private int id;
    private int descriptionResource;


    SearchScopeEnum(int id, int descriptionResource) {
        this.id = id;
        this.descriptionResource = descriptionResource;
    }

    /**
     * The index is independent of the value. For example, FOOD is 0 and FAVORITES is 4, while ALL
     * and FAVORITES_EXERCISES both give -1.
     */
    public int getIndex(){

        int index;

        switch (this){
            // todo: avaliar a necessidade do index, caso necessario ajustar.
            case FOOD:
                index = 0;
                break;
            case RECIPE:
                index = 1;
                break;
            case MY_ITENS:
                index = 2;
                break;
            case EXERCISES:
                index = 3;
                break;
            case FAVORITES:
                index = 4;
                break;
            case ALL:
            default:
                index = -1;
                break;

        }
        return index;

    }

    /**
     * Linear search over values(). Returns null for an unknown value such as 6 or 8, so callers
     * must check the result.
     */
    public static SearchScopeEnum getSearchScopeByValue(int id){

        for(SearchScopeEnum sse : SearchScopeEnum.values()){

            if(sse.getValue() == id){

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
        // Needs the application instance to exist. The label comes from the resources of the
        // current configuration.
        return DSApplication.dsApplication().getString(this.descriptionResource);
    }

    public int getDescriptionResource(){
        return this.descriptionResource;
    }


}
