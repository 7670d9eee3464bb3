/*
 * Search result entry that Gson maps from JSON, with each field bound to a key of the server
 * response, and that can be passed between components as a Parcelable. toItemDiary picks the
 * concrete diary item from the type code: an Exercise, a Food for "ali", otherwise a Recipe. The
 * conversion methods copy the search fields into the matching setters, narrowing points from
 * double to float. The prediction flag is not part of the JSON mapping. Callers set it, and it
 * travels through the parcel.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchItem implements Parcelable{

    @SerializedName("Codigo")
    @Expose
    public int id;
    @SerializedName("Recomendacoes")
    @Expose
    public int[] recommended;
    @SerializedName("Nome")
    @Expose
    public String name;
    @SerializedName("Descricao")
    @Expose
    public String description;
    @SerializedName("Tipo")
    @Expose
    public String type;
    @SerializedName("ItemUsuario")
    @Expose
    public boolean userItem;
    @SerializedName("Medida")
    @Expose
    public String measure;
    @SerializedName("CodigoMedida")
    @Expose
    public int measureId;
    @SerializedName("ValorMedida")
    @Expose
    public float measureValue;
    @SerializedName("Quantidade")
    @Expose
    public float amount;
    @SerializedName("QuantidadePadrao")
    @Expose
    protected float defaultQuantity;
    /**
     * Kept as a double to match the JSON value. Each to* conversion casts it to float, so digits
     * beyond float precision are lost.
     */
    @SerializedName("Ponto")
    @Expose
    public double points;
    @SerializedName("Favorito")
    @Expose
    public boolean bookmarked;
    @SerializedName("PontoBase")
    @Expose
    public float basePoints;
    @SerializedName("Ativo")
    @Expose
    public boolean active;
    @SerializedName("NovaFormula")
    @Expose
    public boolean newFormumla;
    @SerializedName("Fonte")
    @Expose
    public String source;

    private boolean isPrediction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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


    public float getDefaultQuantity() {return defaultQuantity; }

    public void setDefaultQuantity(float defaultQuantity) { this.defaultQuantity = defaultQuantity; }

    /**
     * Returns true only for a non-null, non-empty array. For example, [12] gives true, while null
     * or [] give false. toFood copies the answer into healthyRecommendation.
     */
    public boolean isRecommended(){
        return recommended != null && recommended.length > 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Copies identity, points, flags, description and type into an Exercise. No measure, quantity
     * or meal type is set.
     */
    public Exercise toExercise() {

        //@todo verificar se o MealType eh necessario para exercicio (ItemDiario)

        Exercise exercise = new Exercise();
        exercise.setIdItem(this.getId());
        exercise.setName(name);
        exercise.setPoints((float) getPoints());
        exercise.setBasePoints(this.basePoints);
        exercise.setFavorite(this.bookmarked);
        exercise.setAtive(active);
        exercise.setUserItem(userItem);
        exercise.setDescription(description);
        exercise.setName(name);
        exercise.setType(this.type);
        exercise.setPrediction(isPrediction());

        return exercise;
    }

    /**
     * mealType must not be null, since both its id and its toString text are used. amount becomes
     * both the quantity and the default quantity. measure, measureId and measureValue become the
     * default measure.
     */
    public Food toFood(MealType mealType) {
        Food food = new Food();
        food.setIdItem(this.getId());
        food.setName(name);
        food.setHealthyRecommendation(this.isRecommended());
        food.setPoints((float) getPoints());
        food.setBasePoints(this.basePoints);
        food.setFavorite(this.bookmarked);
        food.setIdMeasureDefault(measureId);
        food.setMeasureDescriptionDefault(this.measure);
        food.setAtive(active);
        food.setUserItem(userItem);
        food.setDescription(description);
        food.setName(name);
        food.setQuantity(this.amount);
        food.setMealTypeInt(mealType.getId());
        food.setMealTypeStr(mealType.toString());
        food.setMeasureValueDefault(this.measureValue);
        food.setType(this.type);
        food.setDefaultQuantity(this.amount);
        food.setPrediction(this.isPrediction);

        return food;
    }

    /**
     * Copies the item, measure and meal-type fields into a Recipe in the same way as toFood.
     * mealType must not be null.
     */
    public Recipe toRecipe(MealType mealType) {

        Recipe recipe = new Recipe();
        recipe.setIdItem(this.getId());
        recipe.setName(name);
        recipe.setPoints((float) getPoints());
        recipe.setBasePoints(this.basePoints);
        recipe.setFavorite(this.bookmarked);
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
        recipe.setType(this.type);

        return recipe;
    }

    public ItemDiary toItemDiary(MealType mealType) {

        // The exercise check runs first. After it, "ali" selects Food and any other code selects
        // Recipe. type must be non-null whenever the exercise check fails, because type.equals
        // would throw.
        return Exercise.isExerciseType(type) ? toExercise() : type.equals("ali") ? toFood(mealType) : toRecipe(mealType);

    }


    public void setBasePoints(float basePoints) {
        this.basePoints = basePoints;
    }

    public float getBasePoints() {
        return basePoints;
    }

    public SearchItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match SearchItem(Parcel) exactly, because the parcel stores values
        // without names. Moving one line misreads every later field.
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
        // writeIntArray also accepts null, and createIntArray returns null for it, so
        // isRecommended gives the same answer after the round trip.
        dest.writeIntArray(this.recommended);
        dest.writeFloat(this.basePoints);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.measureValue);
        dest.writeFloat(this.defaultQuantity);
        // isPrediction is parceled even though it is not in the JSON, so a predicted item stays
        // flagged when passed between components.
        dest.writeByte(isPrediction ? (byte) 1 : (byte) 0);
    }

    private SearchItem(Parcel in) {
        this.id = in.readInt();
        this.measureId = in.readInt();
        this.points = in.readDouble();
        this.active = in.readByte() != 0;
        this.bookmarked = in.readByte() != 0;
        this.userItem = in.readByte() != 0;
        this.type = in.readString();
        this.newFormumla = in.readByte() != 0;
        this.source = in.readString();
        this.measure = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.recommended = in.createIntArray();
        this.basePoints = in.readFloat();
        this.amount = in.readFloat();
        this.measureValue = in.readFloat();
        this.defaultQuantity = in.readFloat();
        this.isPrediction = in.readByte() != 0;
    }

    /**
     * Framework factory used to rebuild SearchItem objects and arrays from a Parcel.
     */
    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        public SearchItem createFromParcel(Parcel source) {
            return new SearchItem(source);
        }

        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
}
