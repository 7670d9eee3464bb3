/*
 * Holds nutrition and portion data for one food, filled by Gson from the keys in the
 * SerializedName annotations and moved between Android components as a Parcelable. update scales
 * the eight nutrient values in place by a factor, and isHealthyFood derives a flag from the
 * recommendation list. writeToParcel and the protected Parcel constructor must keep the same field
 * order and types.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FoodDetails implements Parcelable {
    /**
     * Although declared first, it is used only to reach the Parcel constructor; Android looks it
     * up by name when unparceling.
     */
    public static final Parcelable.Creator<FoodDetails> CREATOR = new Parcelable.Creator<FoodDetails>() {
        @Override
        public FoodDetails createFromParcel(Parcel source) {
            return new FoodDetails(source);
        }

        @Override
        public FoodDetails[] newArray(int size) {
            return new FoodDetails[size];
        }
    };
    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("Favorito")
    private boolean favorite;
    @Expose
    @SerializedName("Proteinas")
    private float proteins;
    @Expose
    @SerializedName("Calorias")
    private float calories;
    @Expose
    @SerializedName("Carboidratos")
    private float carbohydrates;
    @Expose
    @SerializedName("GordurasTotais")
    private float totalFats;
    @Expose
    @SerializedName("GordurasSaturadas")
    private float saturatedFats;
    @Expose
    @SerializedName("GordurasTrans")
    private float transFats;
    @Expose
    @SerializedName("Fibras")
    private float fibers;
    @Expose
    @SerializedName("Sodio")
    private float sodium;
    @Expose
    @SerializedName("CriadoPeloUsuario")
    private boolean createdByUser;
    @Expose
    @SerializedName("Pontos")
    protected float points;
    @Expose
    @SerializedName("Nome")
    protected String name;
    @Expose
    @SerializedName("Medida")
    protected String measureName;
    /**
     * Kept as a String, while Food maps the same CodigoMedida key to an int.
     */
    @Expose
    @SerializedName("CodigoMedida")
    protected String measureId;
    @Expose
    @SerializedName("Quantidade")
    protected float qty;
    @Expose
    @SerializedName("Preferencia")
    protected int preference;
    @Expose
    @SerializedName("Recomendacoes")
    protected ArrayList<Integer> recommendations;
    @Expose
    @SerializedName("TipoRecomendacao")
    protected String tipoRecomendacao;

    public String getTipoRecomendacao() {
        return tipoRecomendacao;
    }

    public float getPoints() {
        return points;
    }

    public String getName() {
        return name;
    }

    public String getMeasureName() {
        return measureName;
    }

    public String getMeasureId() {
        return measureId;
    }

    public float getQty() {
        return qty;
    }

    /**
     * Returns the held list itself. After unparceling it is never null, since the constructor
     * always creates a list, but an object built by Gson has null here when the key is absent.
     */
    public ArrayList<Integer> getRecommendations() {
        return recommendations;
    }

    public int getPreference() {
        return preference;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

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

    public boolean isCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(boolean createdByUser) {
        this.createdByUser = createdByUser;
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

    public float getFibers() {
        return fibers;
    }

    public void setFibers(float fibers) {
        this.fibers = fibers;
    }

    public float getSodium() {
        return sodium;
    }

    /**
     * True only for a non-null list with at least one entry: [3] gives true, while an empty list
     * or null gives false. The null check keeps size() from throwing.
     */
    public boolean isHealthyFood() {
        return getRecommendations() != null && getRecommendations().size() > 0;
    }

    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    /**
     * Multiplies the eight nutrient fields in place and leaves points, qty and the other fields as
     * they are. Each call compounds: calories of 40 with a factor of 1.5 become 60, and a second
     * update(1.5) makes 90. A factor of 0 sets all eight to zero.
     */
    public void update(float foodBasePortion) {
        this.proteins *= foodBasePortion;
        this.calories *= foodBasePortion;
        this.carbohydrates *= foodBasePortion;
        this.totalFats *= foodBasePortion;
        this.saturatedFats *= foodBasePortion;
        this.transFats *= foodBasePortion;
        this.fibers *= foodBasePortion;
        this.sodium *= foodBasePortion;
    }

    /**
     * Leaves every number at 0, every flag false and every reference null; Gson can build objects
     * through it.
     */
    public FoodDetails() {
    }

    public SearchItem toSearchItem() {
        SearchItem item = new SearchItem();
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.proteins);
        dest.writeFloat(this.calories);
        dest.writeFloat(this.carbohydrates);
        dest.writeFloat(this.totalFats);
        dest.writeFloat(this.saturatedFats);
        dest.writeFloat(this.transFats);
        dest.writeFloat(this.fibers);
        dest.writeFloat(this.sodium);
        dest.writeByte(this.createdByUser ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        dest.writeString(this.name);
        dest.writeString(this.measureName);
        dest.writeString(this.measureId);
        dest.writeFloat(this.qty);
        dest.writeInt(this.preference);
        // writeList writes each Integer with its type tag. The constructor reads the list into a
        // fresh ArrayList, so the field is never null after unparceling.
        dest.writeList(this.recommendations);
        dest.writeString(this.tipoRecomendacao);
    }

    protected FoodDetails(Parcel in) {
        this.id = in.readInt();
        this.favorite = in.readByte() != 0;
        this.proteins = in.readFloat();
        this.calories = in.readFloat();
        this.carbohydrates = in.readFloat();
        this.totalFats = in.readFloat();
        this.saturatedFats = in.readFloat();
        this.transFats = in.readFloat();
        this.fibers = in.readFloat();
        this.sodium = in.readFloat();
        this.createdByUser = in.readByte() != 0;
        this.points = in.readFloat();
        this.name = in.readString();
        this.measureName = in.readString();
        this.measureId = in.readString();
        this.qty = in.readFloat();
        this.preference = in.readInt();
        // The list must exist before readList is called, because readList adds into the list it is
        // given rather than returning a new one.
        this.recommendations = new ArrayList<Integer>();
        in.readList(this.recommendations, Integer.class.getClassLoader());
        this.tipoRecomendacao = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
