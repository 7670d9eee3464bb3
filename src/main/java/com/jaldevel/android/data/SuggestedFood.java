/*
 * Holds one food of a suggested meal; Gson maps it from the server's JSON, and it passes between
 * Android components as a Parcelable. getTypeAbbr turns the integer type code into the
 * three-letter origin abbreviation. The two nullable training flags, preTreino and posTreino, are
 * flattened to plain bytes when parceled, so after a round trip they are never null.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedFood implements Parcelable {

    /**
     * Código do item sugerido
     */
    @Expose
    @SerializedName("Codigo")
    private int code;
    /**
     * Quantidade de pontos do alimento
     */
    @Expose
    @SerializedName("Pontos")
    private int points;
    /**
     * Nome do alimento
     */
    @Expose
    @SerializedName("Nome")
    private String name;
    /**
     * Quantidade do alimento
     */
    @Expose
    @SerializedName("Quantidade")
    private float quantity;
    /**
     * Nome da unidade de medida
     */
    @Expose
    @SerializedName("NomeMedida")
    private String scaleName;
    /**
     * Código da unidade de medida do alimento
     */
    @Expose
    @SerializedName("CodigoMedida")
    private int scaleId;
    /**
     * Tipo do item (1 = alimento, 2 = receita, demais = referência)
     */
    @Expose
    @SerializedName("Tipo")
    private int type;
    /**
     * Código do item
     */
    @Expose
    @SerializedName("CodigoItem")
    private int itemId;
    /**
     * Informa se o alimento pode ser substituido
     */
    @Expose
    @SerializedName("Substituivel")
    private boolean replaceable;
    /**
     * Informa se o alimento pode ser descurtido pelo usuário
     */
    @Expose
    @SerializedName("HabilitaPreferencia")
    private boolean unlikeable;
    /**
     * Informa se o alimento tem as características de um alimento saudável
     */
    @Expose
    @SerializedName("RecomendacaoSaudavel")
    private boolean recommendable;

    /**
     * Boxed Boolean, so an absent JSON value stays null; callers of isPreTreino must handle null
     * unless the object came from a Parcel.
     */
    @Expose
    @SerializedName("PreTreino")
    private Boolean preTreino;

    /**
     * Same null handling as preTreino.
     */
    @Expose
    @SerializedName("PosTreino")
    private Boolean posTreino;



    /**
     * Read order must match writeToParcel field for field. It differs from declaration order, with
     * scaleName right after code, so both methods must change together.
     */
    protected SuggestedFood(Parcel in) {
        code = in.readInt();
        scaleName = in.readString();
        scaleId = in.readInt();
        points = in.readInt();
        name = in.readString();
        quantity = in.readFloat();
        type = in.readInt();
        itemId = in.readInt();
        replaceable = in.readByte() != 0;
        unlikeable = in.readByte() != 0;
        recommendable = in.readByte() != 0;
        // A null flag was written as 0, so it reads back as false, not null.
        preTreino = in.readByte() != 0;
        posTreino = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(scaleName);
        dest.writeInt(scaleId);
        dest.writeInt(points);
        dest.writeString(name);
        dest.writeFloat(quantity);
        dest.writeInt(type);
        dest.writeInt(itemId);
        dest.writeByte((byte) (replaceable ? 1 : 0));
        dest.writeByte((byte) (unlikeable ? 1 : 0));
        dest.writeByte((byte) (recommendable ? 1 : 0));
        // Null and false both write 0; only true writes 1.
        dest.writeByte((byte) (preTreino != null && preTreino ? 1 : 0));
        dest.writeByte((byte) (posTreino != null && posTreino ? 1 : 0));
    }

    /**
     * No file descriptors are parceled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild foods, including the typed list inside SuggestedMeal.
     */
    public static final Creator<SuggestedFood> CREATOR = new Creator<SuggestedFood>() {
        @Override
        public SuggestedFood createFromParcel(Parcel in) {
            return new SuggestedFood(in);
        }

        @Override
        public SuggestedFood[] newArray(int size) {
            return new SuggestedFood[size];
        }
    };

    /**
     * Maps the server's numeric type to the abbreviation used elsewhere: 1 gives "ali", 2 gives
     * "rec", and any other number, such as 0 or 3, gives "ref".
     */
    public String getTypeAbbr() {
        if (type == 1) {
            return "ali";
        } else if (type == 2) {
            return "rec";
        } else {
            return "ref";
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getScaleName() {
        return scaleName;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getScaleId() {
        return scaleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getReplaceable() {
        return replaceable;
    }

    /**
     * Returns the field mapped from HabilitaPreferencia, which this class stores as unlikeable.
     */
    public boolean getDislikeable() {
        return unlikeable;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getRecommendable() {
        return recommendable;
    }

    public Boolean isPreTreino() {
        return preTreino;
    }

    public void setPreTreino(Boolean preTreino) {
        this.preTreino = preTreino;
    }

    public Boolean isPosTreino() {
        return posTreino;
    }

    public void setPosTreino(Boolean posTreino) {
        this.posTreino = posTreino;
    }
}
