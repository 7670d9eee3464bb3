/*
 * Collects credit-card payment data as a mutable Gson body: plan, card number, flag, expiry month
 * and year, CVV, instalments, CPF and a flow value. Callers fill it either through the
 * seven-argument constructor or through the empty constructor and setters. The seven-argument
 * constructor leaves cpf and flowOnWeb null, so callers must set those afterwards whenever the
 * request needs them.
 */
package com.jaldevel.android.network.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCardInfoGson {

    @Expose
    @SerializedName("PlanoId")
    private int planId;

    @Expose
    @SerializedName("Numero")
    private String number;

    @Expose
    @SerializedName("Bandeira")
    private String flag;

    /**
     * Month and year are strings, so their formatting, such as leading zeros, goes into the JSON
     * exactly as given.
     */
    @Expose
    @SerializedName("Mes")
    private String expiryMounth;

    @Expose
    @SerializedName("Ano")
    private String expiryYear;

    @Expose
    @SerializedName("CVV")
    private String cvv;

    @Expose
    @SerializedName("Parcelas")
    private int paymentCount;

    @Expose
    @SerializedName("cpf")
    private String cpf;

    @SerializedName("fluxo")
    private String flowOnWeb;

    /**
     * Lets callers fill every field through setters instead of the positional constructor.
     */
    public CreditCardInfoGson() { }

    public CreditCardInfoGson(int planId, String number, String flag, String expiryMounth, String expiryYear, String cvv, int paymentCount) {
        this.planId = planId;
        this.number = number;
        this.flag = flag;
        this.expiryMounth = expiryMounth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
        this.paymentCount = paymentCount;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getExpiryMounth() {
        return expiryMounth;
    }

    public void setExpiryMounth(String expiryMounth) {
        this.expiryMounth = expiryMounth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public int getPaymentCount() {
        return paymentCount;
    }

    public void setPaymentCount(int paymentCount) {
        this.paymentCount = paymentCount;
    }

    /**
     * The only way to set flowOnWeb, and no getter reads it back.
     */
    public void setFlowOnWeb(String flow) { this.flowOnWeb = flow; }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
