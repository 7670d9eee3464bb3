/*
 * Holds an evaluation result that Gson fills from JSON, with each field bound to the key in its
 * @SerializedName, and that can be passed between Android components as a Parcelable. The fields
 * are plain getter/setter pairs with no derived values. writeToParcel and the private Parcel
 * constructor must handle the same eleven fields in the same order: two strings around nine
 * floats. If they differ, every later value is read from the wrong slot.
 */
package com.jaldevel.android.model;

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
		return maxWeight;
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
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the Parcel format. Any added field must be written here and
		// read at the same position in the Parcel constructor.
		dest.writeString(registerId);
		dest.writeFloat(idealWeight);
		dest.writeFloat(maxWeight);
		dest.writeFloat(minWeight);
		dest.writeFloat(idealIMC);
		dest.writeFloat(currentIMC);
		dest.writeFloat(minIMC);
		dest.writeFloat(maxIMC);
		dest.writeFloat(points);
		dest.writeFloat(time);
		dest.writeString(message);
	}
	
	/**
	 * Android uses this CREATOR to rebuild single instances and arrays when unparceling. The
	 * Parcelable contract requires its name and its static final modifiers.
	 */
	public static final Parcelable.Creator<Evaluation> CREATOR = new Parcelable.Creator<Evaluation>() {
        public Evaluation createFromParcel(Parcel source) {
            return new Evaluation(source);
        }
        
        public Evaluation[] newArray(int size) {
            return new Evaluation[size];
        }
    };
    
    /**
     * No-arg constructor for code that builds an instance and fills it through the setters.
     */
    public Evaluation() {
    }
    
    /**
     * Reads back in exactly the order writeToParcel wrote, so null strings written there come back
     * as null.
     */
    private Evaluation(Parcel in) {
    	registerId = in.readString();
		idealWeight = in.readFloat();
		maxWeight = in.readFloat();
		minWeight = in.readFloat();
		idealIMC = in.readFloat();
		currentIMC = in.readFloat();
		minIMC = in.readFloat();
		maxIMC = in.readFloat();
		points = in.readFloat();
		time = in.readFloat();
		message = in.readString();
	}

	
}
