/*
 * Mutable record of one billed subscription period. It holds an id, start and end dates, the
 * amount charged, the instalment count, status and payment method text, and the Plan charged for.
 * Every field has a plain getter and setter. No value is checked or derived.
 */
package com.jaldevel.android.model.payment;

import java.util.Date;

public class Receipt {

    private int id;
    private Date initialPeriod;
    private Date finalPeriod;
    private float price;
    private int instalments;
    private String status;
    private String paymentMethod;
    private Plan plan;

    /**
     * Leaves every field at its Java default until setters fill it: 0 for numbers and null for the
     * dates, strings and plan.
     */
    public Receipt() {
    }

    /**
     * Stores the given Date and Plan references as they are, so later changes to those objects
     * show through this receipt.
     */
    public Receipt(int id, Date initialPeriod, Date finalPeriod, float price, int instalments, String status, String paymentMethod, Plan plan) {
        this.id = id;
        this.initialPeriod = initialPeriod;
        this.finalPeriod = finalPeriod;
        this.price = price;
        this.instalments = instalments;
        this.status = status;
        this.paymentMethod = paymentMethod;
        this.plan = plan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getInitialPeriod() {
        return initialPeriod;
    }

    public void setInitialPeriod(Date initialPeriod) {
        this.initialPeriod = initialPeriod;
    }

    public Date getFinalPeriod() {
        return finalPeriod;
    }

    public void setFinalPeriod(Date finalPeriod) {
        this.finalPeriod = finalPeriod;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getInstalments() {
        return instalments;
    }

    public void setInstalments(int instalments) {
        this.instalments = instalments;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
