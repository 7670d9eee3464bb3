/*
 * Models a food entry kept in a diary. Fields with SerializedName keys are filled by Gson. The
 * meal type name, the healthy flag, the selected Measure and the eight nutrient values are set
 * through setters; setExtraInformationsToFoodCreationActivity, for example, copies the nutrients
 * from a FoodDetails. Besides its own fields the object carries inherited diary fields.
 * writeToParcel and the private Parcel constructor move all of them, own and inherited, across
 * Android components, so both must keep one shared order.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Food extends ItemDiary implements Parcelable {

    /**
     * Starts at -1 rather than 0, so an object built through the no-arg constructor keeps -1 when
     * its JSON has no ItemCardapio key.
     */
    @Expose
    @SerializedName("ItemCardapio")
    protected int mealTypeInt = -1;

    protected String mealTypeStr;

    @Expose
    @SerializedName("CodigoItem")
    protected long idItem;
    @Expose
    @SerializedName("Nome")
    protected String name;
    @Expose
    @SerializedName("PontoBase")
    protected float basePoints;
    @Expose
    @SerializedName("Gramas")
    protected float gramas;
    @Expose
    @SerializedName("Quantidade")
    protected float quantity;
    /**
     * Declared as ArrayList because writeToParcel sends it with writeSerializable and the Parcel
     * constructor casts it back to ArrayList.
     */
    @Expose
    @SerializedName("Recomendacoes")
    protected ArrayList<Integer> recommendations;

    protected boolean healthyRecommendation;

    @Expose
    @SerializedName("CodigoMedida")
    protected int idMeasureDefault;
    @Expose
    @SerializedName("ValorMedida")
    protected float measureValueDefault;
    @Expose
    @SerializedName("Medida")
    protected String measureDescriptionDefault;
    @Expose
    @SerializedName("QuantidadePadrao")
    protected float defaultQuantity;

    /**
     * Not mapped from JSON; it is set through setMeasureSelected and carried in the parcel as a
     * nested Parcelable.
     */
    protected Measure measureSelected;

    public Food() {}

    @Override
    public long getIdItem() {
        return idItem;
    }

    public void setIdItem(long idItem) {
        this.idItem = idItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(float basePoints) {
        this.basePoints = basePoints;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the held list itself, so changes made through it change this item. It is null until
     * Gson, a setter or the parcel fills it.
     */
    public List<Integer> getRecommendations() {
        return recommendations;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this item. A null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setRecommendations(List<Integer> recommendations) {
        this.recommendations = new ArrayList<>(recommendations);
    }

    public int getMealTypeInt() {
        return mealTypeInt;
    }

    public void setMealTypeInt(int mealTypeInt) {
        this.mealTypeInt = mealTypeInt;
    }

    public void setMealTypeStr(String mealTypeStr) {
        this.mealTypeStr = mealTypeStr;
    }

    public String getMealTypeStr() {
        return mealTypeStr;
    }

    public boolean isHealthyRecommendation() {
        return healthyRecommendation;
    }

    public void setHealthyRecommendation(boolean healthyRecommendation) {
        this.healthyRecommendation = healthyRecommendation;
    }

    /**
     * These eight nutrient figures have no JSON mapping. They stay 0 until set one by one, or all
     * together by setExtraInformationsToFoodCreationActivity.
     */
    protected float proteins;
    protected float calories;
    protected float carbohydrates;
    protected float totalFats;
    protected float saturatedFats;
    protected float transFats;
    protected float fibers;
    protected float sodium;

    public float getProteins() {
        return proteins;
    }

    public void setProteins(float proteins) {
        this.proteins = proteins;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(float carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public float getTotalFats() {
        return totalFats;
    }

    public void setTotalFats(float totalFats) {
        this.totalFats = totalFats;
    }

    public float getSaturatedFats() {
        return saturatedFats;
    }

    public void setSaturatedFats(float saturatedFats) {
        this.saturatedFats = saturatedFats;
    }

    public float getTransFats() {
        return transFats;
    }

    public void setTransFats(float transFats) {
        this.transFats = transFats;
    }

    public float getSodium() {
        return sodium;
    }

    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    public int getIdMeasureDefault() {
        return idMeasureDefault;
    }

    public void setIdMeasureDefault(int idMeasureDefault) {
        this.idMeasureDefault = idMeasureDefault;
    }

    public float getMeasureValueDefault() {
        return measureValueDefault;
    }

    public void setMeasureValueDefault(float measureValueDefault) {
        this.measureValueDefault = measureValueDefault;
    }

    public String getMeasureDescriptionDefault() {
        return measureDescriptionDefault;
    }

    public void setMeasureDescriptionDefault(String measureDescriptionDefault) {
        this.measureDescriptionDefault = measureDescriptionDefault;
    }

    public Measure getMeasureSelected() {
        return measureSelected;
    }

    public void setMeasureSelected(Measure measureSelected) {
        this.measureSelected = measureSelected;
    }

    public float getFibers() {
        return fibers;
    }

    public void setFibers(float fibers) {
        this.fibers = fibers;
    }

    public float getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(float defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    /**
     * Reads and writes the inherited isPrediction field, which writeToParcel also carries.
     */
    @Override
    public boolean isPrediction() {
        return isPrediction;
    }

    @Override
    public void setPrediction(boolean prediction) {
        isPrediction = prediction;
    }

    //copies the nutrition values of the given details onto this food item
    public void setExtraInformationsToFoodCreationActivity(FoodDetails result) {
        // Only these eight values are copied, exactly as they stand. The name, points, measure and
        // recommendation data of the details are left untouched, and a null result throws
        // NullPointerException at the first getter.
        setProteins(result.getProteins());
        setCalories(result.getCalories());
        setCarbohydrates(result.getCarbohydrates());
        setTotalFats(result.getTotalFats());
        setSaturatedFats(result.getSaturatedFats());
        setTransFats(result.getTransFats());
        setSodium(result.getSodium());
        setFibers(result.getFibers());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format. The Parcel constructor reads the same fields in
        // the same order with matching types, own fields first and inherited ones after. A field
        // added, removed or moved here must change there too, or every later value is misread.
        dest.writeLong(this.idItem);
        dest.writeString(this.name);
        dest.writeFloat(this.basePoints);
        dest.writeFloat(this.gramas);
        dest.writeFloat(this.quantity);
        dest.writeSerializable(this.recommendations);
        dest.writeInt(this.idMeasureDefault);
        dest.writeFloat(this.measureValueDefault);
        dest.writeString(this.measureDescriptionDefault);
        dest.writeInt(this.mealTypeInt);
        dest.writeFloat(this.defaultQuantity);
        dest.writeString(this.mealTypeStr);
        dest.writeByte(this.healthyRecommendation ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.proteins);
        dest.writeFloat(this.calories);
        dest.writeFloat(this.carbohydrates);
        dest.writeFloat(this.totalFats);
        dest.writeFloat(this.saturatedFats);
        dest.writeFloat(this.transFats);
        dest.writeFloat(this.fibers);
        dest.writeFloat(this.sodium);
        // Written with flags 0 and read back with Measure's class loader; a null measureSelected
        // comes back as null.
        dest.writeParcelable(this.measureSelected, 0);
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // writeValue keeps a null idUser, and below a null newFormula, as null, which a plain
        // writeInt or writeByte could not do.
        dest.writeValue(this.idUser);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        dest.writeSerializable(this.tags);
        dest.writeInt(this.module);
        dest.writeInt(this.itemTypeInt);
        dest.writeByte(this.ative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(this.ranking);
        dest.writeInt(this.diaryRanking);
        dest.writeString(this.source);
        dest.writeByte(this.isPrediction ? (byte) 1 : (byte) 0);
        // preTreino and posTreino are written as 1 only when non-null and true, so a null value
        // comes back as false after a round trip.
        dest.writeByte(this.preTreino != null && this.preTreino ? (byte) 1 : (byte) 0);
        dest.writeByte(this.posTreino != null && this.posTreino ? (byte) 1 : (byte) 0);
    }

    private Food(Parcel in) {
        this.idItem = in.readLong();
        this.name = in.readString();
        this.basePoints = in.readFloat();
        this.gramas = in.readFloat();
        this.quantity = in.readFloat();
        // Unchecked cast back to ArrayList<Integer>; readSerializable returns null when null was
        // written.
        this.recommendations = (ArrayList<Integer>) in.readSerializable();
        this.idMeasureDefault = in.readInt();
        this.measureValueDefault = in.readFloat();
        this.measureDescriptionDefault = in.readString();
        this.mealTypeInt = in.readInt();
        this.defaultQuantity = in.readFloat();
        this.mealTypeStr = in.readString();
        this.healthyRecommendation = in.readByte() != 0;
        this.proteins = in.readFloat();
        this.calories = in.readFloat();
        this.carbohydrates = in.readFloat();
        this.totalFats = in.readFloat();
        this.saturatedFats = in.readFloat();
        this.transFats = in.readFloat();
        this.fibers = in.readFloat();
        this.sodium = in.readFloat();
        // Measure's class loader is needed so the nested Parcelable's CREATOR can be found.
        this.measureSelected = in.readParcelable(Measure.class.getClassLoader());
        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        // readValue returns an Integer or null, matching the writeValue call for idUser;
        // newFormula is read back the same way further down.
        this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favorite = in.readByte() != 0;
        this.points = in.readFloat();
        this.tags = (ArrayList) in.readSerializable();
        this.module = in.readInt();
        this.itemTypeInt = in.readInt();
        this.ative = in.readByte() != 0;
        this.userItem = in.readByte() != 0;
        this.newFormula = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ranking = in.readInt();
        this.diaryRanking = in.readInt();
        this.source = in.readString();
        this.isPrediction = in.readByte() != 0;
        this.preTreino = in.readByte() != 0;
        this.posTreino = in.readByte() != 0 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Food objects. newArray gives an array
     * of null entries that typed parcel arrays fill in.
     */
    public static final Parcelable.Creator<Food> CREATOR = new Parcelable.Creator<Food>() {
        @Override
        public Food createFromParcel(Parcel source) {
            return new Food(source);
        }

        @Override
        public Food[] newArray(int size) {
            return new Food[size];
        }
    };
}
