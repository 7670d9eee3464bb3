/*
 * Sends a list of Recipe through a Parcel. writeToParcel writes it as a typed list, and CREATOR's
 * private constructor reads it back into a new ArrayList via Recipe.CREATOR. Only that constructor
 * exists, so instances start from a Parcel; setRecipeList can replace the list later.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Recipe so the whole collection travels as one Parcelable. DSLocalBroadcastManager
 * names this class as the payload type of its list actions.
 */
public class RecipeCollection implements Parcelable {

    private List<Recipe> recipeList;

    public List<Recipe> getRecipeList() {
        return recipeList;
    }

    public void setRecipeList(List<Recipe> recipeList) {
        this.recipeList = recipeList;
    }

    public static final Parcelable.Creator<RecipeCollection> CREATOR =
            new Parcelable.Creator<RecipeCollection>() {
                @Override
                public RecipeCollection createFromParcel(Parcel in) {
                    return new RecipeCollection(in);
                }

                @Override
                public RecipeCollection[] newArray(int size) {
                    return new RecipeCollection[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements carry no class name, so the read must use Recipe.CREATOR to match.
        dest.writeTypedList(this.recipeList);
    }

    private RecipeCollection(Parcel in) {
        // readTypedList appends the elements to this new list in written order.
        recipeList = new ArrayList<>();
        in.readTypedList(recipeList, Recipe.CREATOR);
    }

}
