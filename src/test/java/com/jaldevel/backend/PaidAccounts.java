package com.jaldevel.backend;

import com.google.gson.JsonObject;

/**
 * Test code only: makes a user of the backend stand-in a paying one (Role 1, the features given),
 * which no run of the app can do (billing and coupons always end unpaid).
 */
public final class PaidAccounts {

    private PaidAccounts() {
    }

    public static void makePaid(Backend backend, String email, String... features) {
        Store.Member member = backend.store.findByEmail(email);
        member.role = 1;
        member.profile = "pago";
        JsonObject granted = member.features.deepCopy();
        for (String feature : features) {
            granted.addProperty(feature, true);
        }
        member.features = granted;
    }
}
