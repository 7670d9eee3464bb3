/*
 * Holds a user's profile, weight progress, subscription and social-login data. Gson decodes it
 * from JSON, and it moves between Android components as a Parcelable. Gson fills the annotated
 * fields by their JSON keys. The parcel constructor and writeToParcel copy most fields in one
 * fixed order that both must share. The plan helpers derive tiers from subscriptionType and the
 * optional Feature, and getPlanDescription turns the tier into a string resource. The Twitter add
 * and remove helpers replace the bound social account array with a new one rather than editing it.
 */
package com.jaldevel.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevel.android.R;
import com.jaldevel.android.util.AuthUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class User implements Parcelable {

    /**
     * Key looked up in flags by isElligibleForFreetrial; its value must start with a number for
     * that check to pass.
     */
    public static final String FREETRIAL_FLAG = "freetrial";

    @SerializedName("CodigoDS")
    @Expose
    private int id;

    @SerializedName("CadastroIdDecript")
    @Expose
    private String userId;

    @SerializedName("CadastroId")
    @Expose
    private String userIdEncrypted;

    @SerializedName("NomeExibicao")
    @Expose
    private String name;

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("DataNascimento")
    @Expose
    private Date birthday;

    @SerializedName("DataUltimaPesagem")
    @Expose
    private Date lastDateWeighing;

    @SerializedName("PesagemPendente")
    @Expose
    private boolean mWeighingPending;

    @SerializedName("DiferencaPesoAbsoluta")
    @Expose
    private float differenceAbsoluteWeight;

    @SerializedName("PerdiPeso")
    @Expose
    private boolean lostWeight;

    @SerializedName("Altura")
    @Expose
    private float height;

    @SerializedName("PesoInicial")
    @Expose
    private float initialWeighing;

    @SerializedName("PesoMeta")
    @Expose
    private float goalWeighing;

    @SerializedName("PesoAtual")
    @Expose
    private float currentWeighing;

    @SerializedName("ImcAtual")
    @Expose
    private float currentIMC;

    @SerializedName("DiaPesagemCodigo")
    @Expose
    private int weighingDate;

    @SerializedName("Recomendacao")
    @Expose
    private int recommendationPoints;

    @SerializedName("Sexo")
    @Expose
    private String gender;

    @SerializedName("TipoDieta")
    @Expose
    private String typeOfDiet;

    /**
     * Numeric plan code: isFree treats 3 and isPremium treats 1 as their tiers, and any other
     * value matches neither.
     */
    @SerializedName("Role")
    @Expose
    private int subscriptionType;

    /**
     * Optional; when null, isVip returns false and getPlanDescription never reaches its VIP
     * branches.
     */
    @SerializedName("Features")
    @Expose
    private Feature feature;

    @SerializedName("PontosSugeridosPorRefeicao")
    @Expose
    private SuggestionMealsPoints suggestionMealsPoints;

    @SerializedName("DataInicioPrograma")
    @Expose
    private Date startDate;

    @SerializedName("CodigoBlog")
    @Expose
    private int blogId;

    @SerializedName("ValorUltimoPagamento")
    @Expose
    private float lastPaidValue;

    @SerializedName("PercentualEvolucao")
    @Expose
    private float evolutionPercent;

    /**
     * Ids of linked social services; null when the JSON omits them, which the Twitter helpers
     * treat like an empty array.
     */
    @SerializedName("RedesSociaisConectadas")
    @Expose
    private int[] mBoundSocialAccounts;

    /**
     * Goes into the parcel through writeSerializable, which works because HashMap is Serializable;
     * null when the JSON has no Flags.
     */
    @SerializedName("Flags")
    @Expose
    private HashMap<String, String> flags; // key -> value

    @SerializedName("DataProximaPesagem")
    @Expose
    private Date nextDateWeighing;

    // user password
    private String password;

    // social login
    private String socialService, socialId;

    private boolean sendMail;

    // ////////// GETTERS and SETTERS /////////////////////////////////

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdEncrypted() {
        return userIdEncrypted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Date getLastDateWeighing() {
        return lastDateWeighing;
    }

    public boolean isWeighingPending() {
        return mWeighingPending;
    }

    public void setWeighingPending(boolean weighingPending) {
        this.mWeighingPending = weighingPending;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getInitialWeighing() {
        return initialWeighing;
    }

    public void setInitialWeighing(float initialWeighing) {
        this.initialWeighing = initialWeighing;
    }

    public float getGoalWeighing() {
        return goalWeighing;
    }

    public void setGoalWeighing(float goalWeighing) {
        this.goalWeighing = goalWeighing;
    }

    public float getCurrentWeighing() {
        return currentWeighing;
    }

    public void setCurrentWeighing(float currentWeighing) {
        this.currentWeighing = currentWeighing;
    }

    public float getCurrentIMC() {
        return currentIMC;
    }

    public int getWeighingDate() {
        return weighingDate;
    }

    public void setWeighingDate(int weighingDate) {
        this.weighingDate = weighingDate;
    }

    public HashMap<String, String> getFlags() {
        return flags;
    }

    public void setFlags(HashMap<String, String> flags) {
        this.flags = flags;
    }

    public int getRecommendationPoints() {
        return recommendationPoints;
    }

    public void setRecommendationPoints(int recommendationPoints) {
        this.recommendationPoints = recommendationPoints;
    }

    public String getGender() {
        return gender;
    }

    public String getTypeOfDiet() {
        return typeOfDiet;
    }

    public void setTypeOfDiet(String typeOfDiet) {
        this.typeOfDiet = typeOfDiet;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public Feature getFeature() {
        return feature;
    }

    public SuggestionMealsPoints getSuggestionMealsPoints() {
        return suggestionMealsPoints;
    }

    public int getBlogId() {
        return blogId;
    }

    public float getLastPaidValue() {
        return lastPaidValue;
    }

    public float getDifferenceAbsoluteWeight() {
        return differenceAbsoluteWeight;
    }

    public void setDifferenceAbsoluteWeight(float differenceAbsoluteWeight) {
        this.differenceAbsoluteWeight = differenceAbsoluteWeight;
    }

    public boolean isLostWeight() {
        return lostWeight;
    }

    public void setLostWeight(boolean loseWeight) {
        this.lostWeight = loseWeight;
    }

    public float getEvolutionPercent() {
        return evolutionPercent;
    }

    public void setEvolutionPercent(float evolutionPercent) {
        this.evolutionPercent = evolutionPercent;
    }

    /**
     * Code 3 is the only value treated as free; isElligibleForFreetrial and getPlanDescription
     * both start from this check.
     */
    public boolean isFree() {
        return subscriptionType == 3;
    }

    /**
     * True for code 1 whether or not the user is VIP, so it overlaps both isEconomic and the VIP
     * plans.
     */
    public boolean isPremium() {
        return subscriptionType == 1;
    }

    /**
     * Splits code 1 by the Feature's VIP flag: a code-1 user with a VIP Feature is premium but not
     * economic.
     */
    public boolean isEconomic() {
        return subscriptionType == 1 && !isVip();
    }

    /**
     * Looks only at the Feature object, never at subscriptionType, so a VIP flag counts even on a
     * free code.
     */
    public boolean isVip() {
        return feature != null && feature.isVip();
    }

    /**
     * Needs the free tier plus a freetrial flag whose number has integer part 0. For example, "0"
     * gives true, "1" gives false, and "abc" throws ParseException and stays false. A null map or
     * a missing key also returns false.
     */
    public boolean isElligibleForFreetrial() {
        boolean elligible = false;
        if (isFree() && getFlags() != null) {
            String freetrialFlagValue = flags.get(FREETRIAL_FLAG);
            if (freetrialFlagValue != null) {
                try {
                    // getNumberInstance uses the default locale, and parse reads only a leading
                    // number, so "0x" still yields 0 and "0.7" gives intValue 0.
                    Number number = NumberFormat.getNumberInstance().parse(freetrialFlagValue);
                    elligible = number.intValue() == 0 ? true : false;
                } catch (ParseException e) {
                    // unparseable flag value: not elligible
                }

            }
        }
        return elligible;
    }

    public Date getNextDateWeighing() {
        return nextDateWeighing;
    }

    /**
     * Checks run in order: free first, so a code-3 user with a VIP Feature still gets the free
     * label; then economic; then VIP split by isMeetings. getFeature() is only dereferenced after
     * isVip has confirmed it non-null. Any other case, such as code 2 without a VIP Feature,
     * returns null, so callers must handle a null label.
     */
    public String getPlanDescription(Context context) {
        return isFree() ? context.getString(R.string.identify_plan_free)
                : isEconomic() ? context.getString(R.string.identify_plan_economic)
                        : isVip() && !getFeature().isMeetings() ? context
                                .getString(R.string.identify_plan_vip) : isVip()
                                && getFeature().isMeetings() ? context
                                .getString(R.string.identify_plan_meetings) : null;
    }

    /**
     * Returns the field itself, so a caller that edits the array changes this user's data; may be
     * null.
     */
    public int[] getBoundSocialServices() {
        return mBoundSocialAccounts;
    }

    /**
     * Builds a new array one slot longer, copies the old ids and puts TWITTER_AUTH_ID last, e.g.
     * [4, 7] becomes [4, 7, T]; a null or empty array becomes [T]. There is no check for an
     * existing Twitter id, so two calls leave two entries, which removeTwitterSocialService later
     * drops together.
     */
    public void addTwitterSocialService() {
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            int[] nbss = new int[mBoundSocialAccounts.length + 1];
            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                nbss[i] = mBoundSocialAccounts[i];
            }
            // now, to the last one
            nbss[nbss.length - 1] = AuthUtils.TWITTER_AUTH_ID;
            mBoundSocialAccounts = nbss;
        } else {
            int[] nbss = {
                AuthUtils.TWITTER_AUTH_ID
            };
            mBoundSocialAccounts = nbss;
        }
    }

    /**
     * Drops every Twitter entry, so the array shrinks. Does nothing when the array is null or empty.
     */
    public void removeTwitterSocialService() {
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            // The scratch array is sized for the case with no matches, and count tracks the ids
            // kept. For example, [T, 4, T] fills [4, 0, 0] with count 1 and is then trimmed to
            // [4].
            int[] nbss = new int[mBoundSocialAccounts.length];
            int count = 0;
            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                if (mBoundSocialAccounts[i] != AuthUtils.TWITTER_AUTH_ID) {
                    nbss[count++] = mBoundSocialAccounts[i];
                }
            }

            // now, to the destination
            mBoundSocialAccounts = Arrays.copyOf(nbss, count);
        }
    }

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild a User
     * through the protected parcel constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Leaves every field at its default, numbers 0, booleans false and objects null, which lets
     * Gson create an instance before filling it.
     */
    public User() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read. birthday, lastDateWeighing, startDate and
     * nextDateWeighing are not in this layout, so a copy rebuilt from a parcel has them null.
     */
    protected User(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readString();
        this.userIdEncrypted = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.mWeighingPending = in.readByte() != 0;
        this.differenceAbsoluteWeight = in.readFloat();
        this.lostWeight = in.readByte() != 0;
        this.height = in.readFloat();
        this.initialWeighing = in.readFloat();
        this.goalWeighing = in.readFloat();
        this.currentWeighing = in.readFloat();
        this.currentIMC = in.readFloat();
        this.weighingDate = in.readInt();
        this.recommendationPoints = in.readInt();
        this.gender = in.readString();
        this.typeOfDiet = in.readString();
        this.subscriptionType = in.readInt();
        // Each nested Parcelable is read with its own class's loader so the framework can create
        // it; a null written by writeParcelable reads back as null.
        this.feature = in.readParcelable(Feature.class.getClassLoader());
        this.suggestionMealsPoints = in.readParcelable(SuggestionMealsPoints.class.getClassLoader());
        this.blogId = in.readInt();
        this.lastPaidValue = in.readFloat();
        this.evolutionPercent = in.readFloat();
        // createIntArray returns null when writeIntArray was given null, so a missing array
        // survives the round trip.
        this.mBoundSocialAccounts = in.createIntArray();
        this.socialService = in.readString();
        this.socialId = in.readString();
        this.sendMail = in.readByte() != 0;
        this.password = in.readString();
        // Unchecked cast of whatever writeSerializable stored at this position, here the flags
        // HashMap or null.
        this.flags = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags parameter holds Android's write flags and is passed on to the nested
     * writeParcelable calls; the flags map field is reached only as this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userIdEncrypted);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeByte(mWeighingPending ? (byte)1 : (byte)0);
        dest.writeFloat(this.differenceAbsoluteWeight);
        dest.writeByte(lostWeight ? (byte)1 : (byte)0);
        dest.writeFloat(this.height);
        dest.writeFloat(this.initialWeighing);
        dest.writeFloat(this.goalWeighing);
        dest.writeFloat(this.currentWeighing);
        dest.writeFloat(this.currentIMC);
        dest.writeInt(this.weighingDate);
        dest.writeInt(this.recommendationPoints);
        dest.writeString(this.gender);
        dest.writeString(this.typeOfDiet);
        dest.writeInt(this.subscriptionType);
        dest.writeParcelable(this.feature, flags);
        dest.writeParcelable(this.suggestionMealsPoints, flags);
        dest.writeInt(this.blogId);
        dest.writeFloat(this.lastPaidValue);
        dest.writeFloat(this.evolutionPercent);
        dest.writeIntArray(this.mBoundSocialAccounts);
        dest.writeString(this.socialService);
        dest.writeString(this.socialId);
        dest.writeByte(sendMail ? (byte)1 : (byte)0);
        dest.writeString(this.password);
        dest.writeSerializable(this.flags);
    }

    /**
     * Linear scan that stops at the first TWITTER_AUTH_ID; a null or empty array yields false.
     */
    public boolean hasTwitterAccountAssociated() {
        boolean found = false;
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                if (mBoundSocialAccounts[i] == AuthUtils.TWITTER_AUTH_ID) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}
