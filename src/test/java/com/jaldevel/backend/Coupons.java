package com.jaldevel.backend;

/**
 * Test code only: gives the backend stand-in a usable coupon for a plan, which no run of the app
 * can have (the server's coupons are never usable: the purchase rule).
 */
public final class Coupons {

    private Coupons() {
    }

    public static void makeValid(Backend backend, String code, int planId) {
        SubscriptionEndpoints.of(backend).addCoupon(code, planId, "available");
    }
}
