/*
 * Holds one account's profile, weighing, subscription and feature data, filled by Gson from server
 * JSON through the @SerializedName keys and handed between Android components as a Parcelable. The
 * plan checks (free, economic, VIP, meetings) all derive from subscriptionType plus the nested
 * Feature, and both getPlanDescription and defineProfile build on them. writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order. The bound social
 * account array can be edited in place for the Twitter entry. Meeting access rules are fetched
 * from remote config on first use and cached in meetingTypes for later calls.
 */
package com.jaldevel.android.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.AuthHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Classe que define um usuário para o módulo de app
 */
public class User implements Parcelable {
    /**
     * Key looked up in the flags map by isElligibleForFreetrial.
     */
    public static final String FREETRIAL_FLAG = "freetrial";

    //region Native User Data fields
    private String password;
    /**
     * Both ID forms are kept because the JSON sends both: CadastroId fills this field and
     * CadastroIdDecript fills userId.
     */
    @Expose
    @SerializedName("CadastroId")
    private String userIdEncrypted;
    @Expose
    @SerializedName("CadastroIdDecript")
    private String userId;
    @Expose
    @SerializedName("CodigoDS")
    private int id;
    @Expose
    @SerializedName("cpf")
    private String cpf;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("NomeExibicao")
    private String name;
    //endregion

    //region Social User Data Fields
    private String socialId;
    private String socialService;
    private boolean sendMail;
    //endregion

    //region Weighing Data Fields
    @Expose
    @SerializedName("DataNascimento")
    private Date birthday;
    @Expose
    @SerializedName("DataInicioPrograma")
    private Date startDate;
    @Expose
    @SerializedName("DataUltimaPesagem")
    private Date lastDateWeighing;
    @Expose
    @SerializedName("DataProximaPesagem")
    private Date nextDateWeighing;
    @Expose
    @SerializedName("PesagemPendente")
    private boolean mWeighingPending;
    @Expose
    @SerializedName("Altura")
    private float height;
    @Expose
    @SerializedName("PesoInicial")
    private float initialWeighing;
    @Expose
    @SerializedName("PesoMeta")
    private float goalWeighing;
    @Expose
    @SerializedName("PesoAtual")
    private float currentWeighing;
    @Expose
    @SerializedName("ImcAtual")
    private float currentIMC;
    @Expose
    @SerializedName("DiaPesagemCodigo")
    private int weighingDate;
    @Expose
    @SerializedName("Metodologia")
    private int metodologia;
    //endregion

    //region Evolution Data Fields
    @Expose
    @SerializedName("Perfil")
    private String profile;
    @Expose
    @SerializedName("ValorUltimoPagamento")
    private float lastPaidValue;
    @Expose
    @SerializedName("PercentualEvolucao")
    private float evolutionPercent;
    @Expose
    @SerializedName("Recomendacao")
    private int recommendationPoints;
    /**
     * Plan code read by isFree (3), isPremium and isEconomic (1); the other codes have no check of
     * their own here.
     */
    @Expose
    @SerializedName("Role")
    private int subscriptionType;
    @Expose
    @SerializedName("Features")
    private Feature feature;
    @Expose
    @SerializedName("CodigoBlog")
    private int blogId;
    @Expose
    @SerializedName("DiferencaPesoAbsoluta")
    private float differenceAbsoluteWeight;
    @Expose
    @SerializedName("PerdiPeso")
    private boolean lostWeight;
    /**
     * Codes of linked social accounts; may be null or empty, and the Twitter helpers below treat
     * both cases as no accounts.
     */
    @Expose
    @SerializedName("RedesSociaisConectadas")
    private int[] mBoundSocialAccounts;
    /**
     * Server-sent string flags; may be null when the JSON omits them, which
     * isElligibleForFreetrial checks before reading.
     */
    @Expose
    @SerializedName("Flags")
    private HashMap<String, String> flags;
    @Expose
    @SerializedName("TipoDieta")
    private String typeOfDiet;
    @Expose
    @SerializedName("PontosSugeridosPorRefeicao")
    private SuggestionMealsPoints suggestionMealsPoints;
    @Expose
    @SerializedName("Sexo")
    private String gender;
    //endregion

    private Set<String> meetingTypes;

    /**
     * Maps the numeric metodologia field to a named method; getCodMetodologia gives the code
     * compared in isLowCarb, isDetox and getMetodologiaString.
     */
    public enum Metodologia{
        SCORE_CONTROL(1),
        LOW_CARB(2),
        DETOX(3);

        /**
         * Display names that getMetodologiaString returns in place of the enum constants' own
         * names.
         */
        public static String SCORE_CONTROL_NAME = "Pontos";
        public static String LOW_CARB_NAME = "Low Carb";
        public static String DETOX_NAME = "Detox";

        private int codMetodologia;

        Metodologia(int codMetodologia){
            this.codMetodologia = codMetodologia;
        }

        public int getCodMetodologia(){
            return codMetodologia;
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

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

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getLastDateWeighing() {
        return lastDateWeighing;
    }

    public boolean isWeighingPending(){
        return mWeighingPending;
    }

    public void setWeighingPending(boolean p){
        mWeighingPending = p;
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

    public void setWeighingDate(int weighingDate){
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

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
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

    public void setLostWeight(boolean lostWeight) {
        this.lostWeight = lostWeight;
    }

    public float getEvolutionPercent() {
        return evolutionPercent;
    }

    public void setEvolutionPercent(float evolutionPercent) {
        this.evolutionPercent = evolutionPercent;
    }

    public String getPerfil() {
        return profile;
    }

    public boolean isFree(){
        return subscriptionType == 3;
    }

    public boolean isPremium(){
        return subscriptionType == 1;
    }

    /**
     * Economic is the premium code without the VIP feature, so a premium user with a VIP feature
     * counts as VIP and not as economic.
     */
    public boolean isEconomic(){
        return subscriptionType == 1 && !isVip();
    }

    /**
     * Depends only on the Feature object, not on subscriptionType, and is false whenever no
     * Features block was received.
     */
    public boolean isVip(){
        return feature != null && feature.isVip();
    }

    /**
     * True only for a free user whose freetrial flag parses to the number 0; a missing map, a
     * missing flag, a non-free plan or text that does not parse all give false.
     */
    public boolean isElligibleForFreetrial(){
        boolean result = false;
        if(isFree() && getFlags() != null) {
            String fTrialFlag = getFlags().get(FREETRIAL_FLAG);
            if(fTrialFlag != null){
                try{
                    // Parses with the device's default locale; NumberFormat.parse reads from the
                    // start of the string, so "0" and "0abc" both yield 0, while "1" yields false.
                    NumberFormat format = NumberFormat.getNumberInstance();
                    int val = format.parse(fTrialFlag).intValue();
                    // elegível somente se a chave for 0
                    if(val == 0){
                        result = true;
                    }
                } catch (ParseException e){}
            }
        }

        return result;
    }

    public Date getNextDateWeighing() {
        return nextDateWeighing;
    }


    /**
     * Branch order sets the label: free first, then economic, then VIP split on the meetings
     * feature. Any other combination falls through to null; for example, subscriptionType 2 with
     * no VIP feature returns null, so callers must handle a null label.
     */
    public String getPlanDescription(Context context) {
        String strReturn = null;

        if(this.isFree()){
            strReturn = context.getString(R.string.identify_plan_free);
        } else if(this.isEconomic()){
            strReturn = context.getString(R.string.identify_plan_economic);
        } else if (this.isVip() && !getFeature().isMeetings()){
            strReturn = context.getString(R.string.identify_plan_vip);
        } else if (this.isVip() && getFeature().isMeetings()){
            strReturn = context.getString(R.string.identify_plan_meetings);
        }

        return strReturn;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in User(Parcel) must match this write order field for field; adding a field
     * means adding it at the same position in both. birthday, the other Date fields, profile,
     * metodologia and meetingTypes are not written, so a User read back from a Parcel has them at
     * their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(userIdEncrypted);
        dest.writeString(name);
        dest.writeString(email);
        // Booleans go as one byte each, 1 or 0, and are read back as "!= 0".
        dest.writeByte((byte) (mWeighingPending ? 1 : 0));
        dest.writeFloat(differenceAbsoluteWeight);
        dest.writeByte((byte) (lostWeight ? 1 : 0));
        dest.writeFloat(height);
        dest.writeFloat(initialWeighing);
        dest.writeFloat(goalWeighing);
        dest.writeFloat(currentWeighing);
        dest.writeFloat(currentIMC);
        dest.writeInt(weighingDate);
        dest.writeInt(recommendationPoints);
        dest.writeString(gender);
        dest.writeString(typeOfDiet);
        dest.writeInt(subscriptionType);
        // writeParcelable accepts null, so a missing feature or suggestion block reads back as
        // null.
        dest.writeParcelable(feature, flags);
        dest.writeParcelable(suggestionMealsPoints, flags);
        dest.writeInt(blogId);
        dest.writeFloat(lastPaidValue);
        dest.writeFloat(evolutionPercent);
        // A null array is written as such and createIntArray returns null for it.
        dest.writeIntArray(mBoundSocialAccounts);
        dest.writeString(socialService);
        dest.writeString(socialId);
        dest.writeByte((byte) (sendMail ? 1 : 0));
        dest.writeString(password);
        // The method parameter named flags hides the map field, so this.flags is needed to write
        // the map and not the int.
        dest.writeSerializable(this.flags);
        dest.writeString(cpf);
    }

    /**
     * Reads exactly the sequence writeToParcel writes; the class loaders let the nested
     * Parcelables be found when unmarshalling.
     */
    protected User(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        userIdEncrypted = in.readString();
        name = in.readString();
        email = in.readString();
        mWeighingPending = in.readByte() != 0;
        differenceAbsoluteWeight = in.readFloat();
        lostWeight = in.readByte() != 0;
        height = in.readFloat();
        initialWeighing = in.readFloat();
        goalWeighing = in.readFloat();
        currentWeighing = in.readFloat();
        currentIMC = in.readFloat();
        weighingDate = in.readInt();
        recommendationPoints = in.readInt();
        gender = in.readString();
        typeOfDiet = in.readString();
        subscriptionType = in.readInt();
        feature = in.readParcelable(Feature.class.getClassLoader());
        suggestionMealsPoints = in.readParcelable(SuggestionMealsPoints.class.getClassLoader());
        blogId = in.readInt();
        lastPaidValue = in.readFloat();
        evolutionPercent = in.readFloat();
        mBoundSocialAccounts = in.createIntArray();
        socialService = in.readString();
        socialId = in.readString();
        sendMail = in.readByte() != 0;
        password = in.readString();
        // readSerializable returns Object, so the map is cast back to the type writeSerializable
        // was given.
        flags = (HashMap<String, String>)in.readSerializable();
        cpf = in.readString();
    }

    /**
     * Required by Parcelable; Android calls it to rebuild User objects and User arrays from a
     * Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int[] getBoundSocialServices() {
        return mBoundSocialAccounts;
    }

    /**
     * Appends the Twitter code without checking for it first, so calling this twice leaves two
     * entries; hasTwitterAccountAssociated is the check to make beforehand.
     */
    public void addTwitterSocialService() {
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            // Arrays are fixed length, so a copy one slot longer is built and the code goes in the
            // last slot, e.g. [a, b] becomes [a, b, T].
            int[] mBoundSocialAccountsG = new int[mBoundSocialAccounts.length + 1];

            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                mBoundSocialAccountsG[i] = mBoundSocialAccounts[i];
            }

            mBoundSocialAccountsG[mBoundSocialAccountsG.length - 1] = AuthHelper.TWITTER_AUTH_ID;
            mBoundSocialAccounts = mBoundSocialAccountsG;
        } else {
            // A null or empty array becomes a one-element array holding only the Twitter code.
            mBoundSocialAccounts = new int[] {AuthHelper.TWITTER_AUTH_ID};
        }
    }

    /**
     * Removes every Twitter entry, not just the first; a null or empty array is left as it is.
     */
    public void removeTwitterSocialService() {
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            // Sized for the worst case of no matches; count tracks how many entries were kept.
            int[] mBoundSocialAccountsG = new int[mBoundSocialAccounts.length];
            int count = 0;

            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                if (mBoundSocialAccounts[i] != AuthHelper.TWITTER_AUTH_ID) {
                    mBoundSocialAccountsG[count++] = mBoundSocialAccounts[i];
                }
            }

            // Trims to the kept entries, e.g. [a, T, b] gives count 2 and the result [a, b].
            mBoundSocialAccounts = Arrays.copyOf(mBoundSocialAccountsG, count);
        }
    }

    /**
     * Gives Gson and callers an empty User whose fields all start at Java defaults.
     */
    public User() {
    }

    /**
     * Linear scan for the Twitter code; false for a null or empty array.
     */
    public boolean hasTwitterAccountAssociated() {
        if (mBoundSocialAccounts != null && mBoundSocialAccounts.length > 0) {
            // verify if twitter account are associated
            for (int i = 0; i < mBoundSocialAccounts.length; i++) {
                if (mBoundSocialAccounts[i] == AuthHelper.TWITTER_AUTH_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grants access when the cached rule set holds either "category-subcategory" or just
     * "category", both lowercased. Any exception inside, such as a null argument, null feature or
     * null rule string, is caught and yields false.
     */
    public boolean canAccessMeetings(String category, String subcategory){
        boolean hasPermission = false;

        try {
            category = category.toLowerCase();
            subcategory = subcategory.toLowerCase();
            String profile;

            // The set is built once per object and then reused; it is not parceled, so a User read
            // from a Parcel builds it again on first call.
            if(meetingTypes == null) {
                profile = defineProfile();
                // The rule string is chosen by the profile name from defineProfile.
                String remoteRule =  Injector.provideRemoteConfigHelper().getMeetingsAccessRule(profile);
                // Rules are comma separated and trimmed, e.g. "receitas, video-dicas" gives
                // {"receitas", "video-dicas"}. Entries are not lowercased, so only lowercase rules
                // can match the lowercased arguments. If this step throws, meetingTypes stays null
                // and the next call tries again.
                String[] filters = remoteRule.split(",");

                meetingTypes = new HashSet<>();

                for (int i = 0; i < filters.length; i++) {
                    String rule = filters[i].trim();
                    meetingTypes.add(rule);
                }
            }

            // A bare category rule covers all its subcategories: with rule "video", ("Video",
            // "Dicas") matches through "video" even without "video-dicas".
            if(meetingTypes.contains(category + "-" + subcategory) || meetingTypes.contains(category)){
                hasPermission = true;
            }
        } catch (Exception e){

        }

        return hasPermission;
    }

    public int getMetodologia() {
        return metodologia;
    }

    /**
     * Only codes 1 and 2 have their own names; every other value, including 3 and the default 0,
     * returns the Detox name.
     */
    public String getMetodologiaString(){
        if(metodologia == Metodologia.LOW_CARB.getCodMetodologia()){
            return Metodologia.LOW_CARB_NAME;
        } else if(metodologia == Metodologia.SCORE_CONTROL.getCodMetodologia()){
            return Metodologia.SCORE_CONTROL_NAME;
        }

        return Metodologia.DETOX_NAME;
    }

    public boolean isLowCarb(){
        return metodologia == Metodologia.LOW_CARB.getCodMetodologia();
    }

    public boolean isDetox(){
        return metodologia == Metodologia.DETOX.getCodMetodologia();
    }

    /**
     * Checks the meetings feature first, so a meetings feature wins over the plan tier; the rest
     * follow the same economic, VIP, free order. It requires feature to be non-null, otherwise the
     * call throws and canAccessMeetings returns false.
     */
    private String defineProfile(){
        String strReturn;

        if(feature.isMeetings()){
            strReturn = "reuniao";
        } else if (isEconomic()){
            strReturn = "economico";
        } else if (isVip()){
            strReturn = "vip";
        } else {
            strReturn = "gratuito";
        }

        return strReturn;
    }
}
