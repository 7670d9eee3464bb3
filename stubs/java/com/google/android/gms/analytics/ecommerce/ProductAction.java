// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction of play-services-analytics (its -impl part,
// which holds it, is not served by Maven Central). Only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setProductActionList(String productActionList) {
        params.put("&pal", productActionList);
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        params.put("&cos", Integer.toString(step));
        return this;
    }

    public ProductAction setCheckoutOptions(String options) {
        params.put("&col", options);
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", Double.toString(revenue));
        return this;
    }

    /** The action's hit parameters. */
    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
