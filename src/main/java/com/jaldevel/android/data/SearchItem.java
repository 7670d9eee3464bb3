/*
 * Holds one search result item as Gson reads it from the server's JSON, keyed by the Portuguese
 * names in @SerializedName. The item can pass between Android components as a Parcelable.
 * toItemDiary turns it into the diary entry type that matches its origin code by calling
 * toExercise, toFood or toRecipe. Each of these copies the shared fields and narrows points to
 * float. isPrediction has no JSON annotations; it is set locally and carried through parcels and
 * some conversions.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchItem implements Parcelable {
    /**
     * Código do Item
     */
    @Expose
    @SerializedName("Codigo")
    public int id;
    /**
     * Nome do item
     */
    @Expose
    @SerializedName("Nome")
    public String name;
    /**
     * Quantidade do item
     */
    @Expose
    @SerializedName("Quantidade")
    public float amount;
    /**
     * Descrição da unidade de medida do item
     */
    @Expose
    @SerializedName("Medida")
    public String measure;
    /**
     * Código da unidade de medida do item
     */
    @Expose
    @SerializedName("CodigoMedida")
    public int measureId;
    /**
     * Server value for the measure unit; toFood and toRecipe pass it on as the default measure
     * value.
     */
    @Expose
    @SerializedName("ValorMedida")
    public float measureValue;
    /**
     * Código de origem do item, abreviado (ali, ref e rec)
     */
    @Expose
    @SerializedName("Tipo")
    public String type;
    /**
     * Informa se o item usa a nova formula
     */
    @Expose
    @SerializedName("NovaFormula")
    public boolean newFormumla;
    /**
     * Descrição da fonte do item
     */
    @Expose
    @SerializedName("Fonte")
    public String source;
    /**
     * Quantidade de pontos correspondente do item
     */
    @Expose
    @SerializedName("Ponto")
    public double points;
    /**
     * Quantidade de pontos base do item
     */
    @Expose
    @SerializedName("PontoBase")
    public float basePoints;
    /**
     * Informa se o item está marcado como favorito
     */
    @Expose
    @SerializedName("Favorito")
    public boolean bookmarked;
    /**
     * Array com os ids das caracteristicas, caso seja um alimento saudavel
     */
    @Expose
    @SerializedName("Recomendacoes")
    public int[] recommended;
    /**
     * Descrição do item
     */
    @Expose
    @SerializedName("Descricao")
    public String description;
    /**
     * Informa se o item é do usuario
     */
    @Expose
    @SerializedName("ItemUsuario")
    public boolean userItem;
    /**
     * Informa se o item está ativo
     */
    @Expose
    @SerializedName("Ativo")
    public boolean active;

    /**
     * Protected, unlike the other JSON fields; it has a getter, a setter and a parcel slot, but
     * none of the conversion methods read it.
     */
    @Expose
    @SerializedName("QuantidadePadrao")
    protected float defaultQuantity;

    private boolean isPrediction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isNewFormumla() {
        return newFormumla;
    }

    public void setNewFormumla(boolean newFormumla) {
        this.newFormumla = newFormumla;
    }

    public boolean isUserItem() {
        return userItem;
    }

    public void setUserItem(boolean userItem) {
        this.userItem = userItem;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public int getMeasureId() {
        return measureId;
    }

    public void setMeasureId(int measureId) {
        this.measureId = measureId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPrediction() {
        return isPrediction;
    }

    public void setPrediction(boolean isPrediction) {
        this.isPrediction = isPrediction;
    }

    public float getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(float defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    /**
     * True only when the recommendation array holds at least one id; null and empty both count as
     * not recommended, so [3] gives true and [] gives false.
     */
    public boolean isRecommended() {
        return recommended != null && recommended.length > 0;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Builds an Exercise from the shared item fields; points is narrowed from double to float, and
     * measure, amount and source are not carried over.
     */
    public Exercise toExercise() {
        Exercise exercise = new Exercise();
        exercise.setIdItem(getId());
        exercise.setName(name);
        exercise.setPoints((float) getPoints());
        exercise.setBasePoints(basePoints);
        exercise.setFavorite(bookmarked);
        exercise.setAtive(active);
        exercise.setUserItem(userItem);
        exercise.setDescription(description);
        exercise.setName(name);
        exercise.setType(type);
        exercise.setPrediction(isPrediction());
        return exercise;
    }

    /**
     * Copies item, measure and quantity data into a Food for the given meal, storing both the meal
     * type's id and its toString text; mealType is dereferenced, so it must not be null. amount
     * fills both the quantity and the default quantity.
     */
    public Food toFood(MealType mealType) {
        Food food = new Food();
        food.setIdItem(getId());
        food.setName(name);
        food.setHealthyRecommendation(isRecommended());
        food.setPoints((float) getPoints());
        food.setBasePoints(basePoints);
        food.setFavorite(bookmarked);
        food.setIdMeasureDefault(measureId);
        food.setMeasureDescriptionDefault(measure);
        food.setAtive(active);
        food.setUserItem(userItem);
        food.setDescription(description);
        food.setName(name);
        food.setQuantity(amount);

        food.setMealTypeInt(mealType.getId());
        food.setMealTypeStr(mealType.toString());
        food.setMeasureValueDefault(measureValue);
        food.setType(type);
        food.setDefaultQuantity(amount);
        food.setPrediction(isPrediction);

        return food;
    }

    /**
     * Works like toFood but without the healthy flag, the default quantity and the prediction
     * flag; mealType must not be null here either.
     */
    public Recipe toRecipe(MealType mealType) {
        Recipe recipe = new Recipe();
        recipe.setIdItem(getId());
        recipe.setName(name);
        recipe.setPoints((float) getPoints());
        recipe.setBasePoints(basePoints);
        recipe.setFavorite(bookmarked);
        recipe.setAtive(active);
        recipe.setUserItem(userItem);
        recipe.setDescription(description);
        recipe.setIdMeasureDefault(measureId);
        recipe.setMeasureDescriptionDefault(measure);
        recipe.setName(name);
        recipe.setQuantity(amount);
        recipe.setMeasureValueDefault(measureValue);
        recipe.setMealTypeInt(mealType.getId());
        recipe.setMealTypeStr(mealType.toString());
        recipe.setType(type);
        return recipe;
    }

    /**
     * Chooses the diary type from the abbreviated origin code. Anything Exercise.isExerciseType
     * accepts becomes an Exercise, and "ali" becomes a Food. Every other code, for example "rec"
     * or "ref", becomes a Recipe.
     */
    public ItemDiary toItemDiary(MealType mealType) {
        if (Exercise.isExerciseType(this.type)) {
            return toExercise();
        } else if (this.type.equals("ali")) {
            return toFood(mealType);
        } else {
            return toRecipe(mealType);
        }
    }

    public void setBasePoints(float basePoints) {
        this.basePoints = basePoints;
    }

    public float getBasePoints() {
        return basePoints;
    }

    /**
     * Leaves every field at its Java default; Gson and hand-built items start from here.
     */
    public SearchItem() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Writes in a fixed order that the private Parcel constructor reads back one for one. Adding
     * or reordering a field here without the same change there shifts every later read. Each
     * boolean goes out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.measureId);
        dest.writeDouble(this.points);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeByte(bookmarked ? (byte) 1 : (byte) 0);
        dest.writeByte(userItem ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeByte(newFormumla ? (byte) 1 : (byte) 0);
        dest.writeString(this.source);
        dest.writeString(this.measure);
        dest.writeString(this.description);
        dest.writeString(this.name);
        // writeIntArray accepts null, and createIntArray returns null for it on the read side, so
        // a missing recommendation list survives a round trip.
        dest.writeIntArray(this.recommended);
        dest.writeFloat(this.basePoints);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.measureValue);
        dest.writeFloat(this.defaultQuantity);
        dest.writeByte(isPrediction ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirror of writeToParcel, in the same order; any nonzero byte reads as true.
     */
    private SearchItem(Parcel in) {
        this.id = in.readInt();
        this.measureId = in.readInt();
        this.points = in.readDouble();
        active = in.readByte() != 0;
        bookmarked = in.readByte() != 0;
        userItem = in.readByte() != 0;
        this.type = in.readString();
        newFormumla = in.readByte() != 0;
        this.source = in.readString();
        this.measure = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.recommended = in.createIntArray();
        this.basePoints = in.readFloat();
        this.amount = in.readFloat();
        this.measureValue = in.readFloat();
        this.defaultQuantity = in.readFloat();
        this.isPrediction = (in.readByte() != 0);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single items and arrays of items from a
     * Parcel.
     */
    public static final Parcelable.Creator<SearchItem> CREATOR = new Parcelable.Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel source) {
            return new SearchItem(source);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
}
