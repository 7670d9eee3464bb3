package com.jaldevel.android.data.payment;

/**
 * Credit card data typed on the payment screen, with the chosen plan and number of
 * instalments. CreditCardInfoMapper turns it into the CreditCardInfoGson that is sent.
 */
public class CreditCardInfo {

    private int planId;
    private String number;
    private String flag;
    private String expiryMounth;
    private String expiryYear;
    private String cvv;
    private int instalments;

    public CreditCardInfo() {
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

    /**
     * Two digits, as the payment screen writes it.
     */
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

    public int getInstalments() {
        return instalments;
    }

    public void setInstalments(int instalments) {
        this.instalments = instalments;
    }
}
