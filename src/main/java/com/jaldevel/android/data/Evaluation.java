/*
 * Holds one evaluation result as eleven values (an id string, nine floats and a message), which
 * Gson maps from the JSON keys named in the annotations and which Android can pass between
 * components as a Parcelable. writeToParcel and the private Parcel constructor move the fields in
 * one fixed sequence. CREATOR is the hook Android uses to rebuild instances through that
 * constructor. Apart from the parceling code, the class only stores and returns values.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Evaluation implements Parcelable {

    @Expose
    @SerializedName("CadastroId")
    private String registerId;
    @Expose
    @SerializedName("PesoIdeal")
    private float idealWeight;
    @Expose
    @SerializedName("PesoMax")
    private float maxWeight;
    @Expose
    @SerializedName("PesoMin")
    private float minWeight;
    @Expose
    @SerializedName("ImcIdeal")
    private float idealIMC;
    @Expose
    @SerializedName("ImcAtual")
    private float currentIMC;
    @Expose
    @SerializedName("ImcMin")
    private float minIMC;
    @Expose
    @SerializedName("ImcMax")
    private float maxIMC;
    @Expose
    @SerializedName("Pontos")
    private float points;
    @Expose
    @SerializedName("Tempo")
    private float time;
    @Expose
    @SerializedName("Mensagem")
    private String message;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public float getIdealWeight() {
        return idealWeight;
    }

    public void setIdealWeight(float idealWeight) {
        this.idealWeight = idealWeight;
    }

    public float getMaxWeight() {
        return  maxWeight;
    }

    public void setMaxWeight(float maxWeight) {
        this.maxWeight = maxWeight;
    }

    public float getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(float minWeight) {
        this.minWeight = minWeight;
    }

    public float getIdealIMC() {
        return idealIMC;
    }

    public void setIdealIMC(float idealIMC) {
        this.idealIMC = idealIMC;
    }

    public float getCurrentIMC() {
        return currentIMC;
    }

    public void setCurrentIMC(float currentIMC) {
        this.currentIMC = currentIMC;
    }

    public float getMinIMC() {
        return minIMC;
    }

    public void setMinIMC(float minIMC) {
        this.minIMC = minIMC;
    }

    public float getMaxIMC() {
        return maxIMC;
    }

    public void setMaxIMC(float maxIMC) {
        this.maxIMC = maxIMC;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here must match the reads in the private constructor exactly; adding,
        // removing or reordering a field on only one side shifts every later read onto the wrong
        // value.
        dest.writeString(this.registerId);
        dest.writeFloat(this.idealWeight);
        dest.writeFloat(this.maxWeight);
        dest.writeFloat(this.minWeight);
        dest.writeFloat(this.idealIMC);
        dest.writeFloat(this.currentIMC);
        dest.writeFloat(this.minIMC);
        dest.writeFloat(this.maxIMC);
        dest.writeFloat(this.points);
        dest.writeFloat(this.time);
        dest.writeString(this.message);
    }

    /**
     * Gson uses this no-argument constructor when one exists; fields start at null and 0 until
     * set.
     */
    public Evaluation() {
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them; the two strings may come
     * back null because writeString accepts null.
     */
    private Evaluation(Parcel in) {
        this.registerId = in.readString();
        this.idealWeight = in.readFloat();
        this.maxWeight = in.readFloat();
        this.minWeight = in.readFloat();
        this.idealIMC = in.readFloat();
        this.currentIMC = in.readFloat();
        this.minIMC = in.readFloat();
        this.maxIMC = in.readFloat();
        this.points = in.readFloat();
        this.time = in.readFloat();
        this.message = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to recreate Evaluation
     * objects; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Evaluation> CREATOR = new Parcelable.Creator<Evaluation>() {
        public Evaluation createFromParcel(Parcel source) {
            return new Evaluation(source);
        }

        public Evaluation[] newArray(int size) {
            return new Evaluation[size];
        }
    };
}
