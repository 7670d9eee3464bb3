/*
 * Mutable holder for an account's sign-up or sign-in data, mapped to the server's JSON keys by
 * @SerializedName. Every field carries @Expose, so a Gson that skips unexposed fields still writes
 * all of them. Callers fill it through setters one field at a time; lang and optin have setters
 * but no getters.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Account being signed up or signed in: credentials, social network identity (id, name, type
 * 1 Facebook / 2 Twitter / 3 Google), profile data and the evaluation numbers. It is the body
 * of the registration call, whose Gson keeps only @Expose fields.
 */
public class Account {

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("Nome")
    private String name;

    @Expose
    @SerializedName("RedeSocialId")
    private String socialId;

    @Expose
    @SerializedName("NomeRedeSocial")
    private String socialNetworkName;

    /**
     * An unset value stays 0, which matches none of the three network codes.
     */
    @Expose
    @SerializedName("CodigoTipoServico")
    private int socialNetworkType;

    @Expose
    @SerializedName("Token")
    private String token;

    /**
     * Weight, goal weight and height are primitives that default to 0 when never set, and Gson
     * writes that 0 rather than leaving the key out.
     */
    @Expose
    @SerializedName("Peso")
    private float weight;

    @Expose
    @SerializedName("PesoMeta")
    private float goalWeight;

    @Expose
    @SerializedName("Altura")
    private float height;

    /**
     * dd/MM/yyyy, as the sign-up form writes it.
     */
    @Expose
    @SerializedName("DataNascimento")
    private String birthDate;

    /**
     * "M" or "F".
     */
    @Expose
    @SerializedName("Sexo")
    private String gender;

    @Expose
    @SerializedName("Idioma")
    private String lang;

    /**
     * As a primitive it is always serialized, and it defaults to false.
     */
    @Expose
    @SerializedName("Optin")
    private boolean optin;

    /**
     * The empty constructor lets callers and Gson create a blank account that setters then fill.
     */
    public Account() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialNetworkName() {
        return socialNetworkName;
    }

    public void setSocialNetworkName(String socialNetworkName) {
        this.socialNetworkName = socialNetworkName;
    }

    public int getSocialNetworkType() {
        return socialNetworkType;
    }

    public void setSocialNetworkType(int socialNetworkType) {
        this.socialNetworkType = socialNetworkType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Stored as given; nothing here checks the dd/MM/yyyy format.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Any string is accepted; the "M" or "F" rule is not enforced here.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * No getter exists; the value leaves this object through serialization.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOptin(boolean optin) {
        this.optin = optin;
    }
}
