// Stand-in for com.google.android.gms.analytics.HitBuilders of play-services-analytics (its -impl part, which holds it,
// is not served by Maven Central). Only the members the app calls. The builders make the Measurement Protocol
// parameter map of a hit.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<>();
        private ProductAction productAction;

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        protected final T set(String key, String value) {
            if (key != null) {
                params.put(key, value);
            }
            return self();
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /** Reads the campaign (utm_*) and gclid parameters of a referrer or campaign URL. */
        public T setCampaignParamsFromUrl(String url) {
            if (url == null || url.isEmpty()) {
                return self();
            }
            String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
            Uri uri = Uri.parse("http://hostname/?" + query);
            String[][] names = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"utm_id", "&ci"}, {"gclid", "&gclid"}};
            for (String[] name : names) {
                String value = uri.getQueryParameter(name[0]);
                if (value != null) {
                    set(name[1], value);
                }
            }
            return self();
        }

        public T addImpression(Product product, String impressionList) {
            if (product != null) {
                String list = impressionList == null ? "" : impressionList;
                List<Product> listed = impressions.get(list);
                if (listed == null) {
                    listed = new ArrayList<>();
                    impressions.put(list, listed);
                }
                listed.add(product);
            }
            return self();
        }

        public T addProduct(Product product) {
            if (product != null) {
                products.add(product);
            }
            return self();
        }

        public T setProductAction(ProductAction action) {
            productAction = action;
            return self();
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            int listIndex = 1;
            for (Map.Entry<String, List<Product>> list : impressions.entrySet()) {
                String prefix = "&il" + listIndex;
                if (!list.getKey().isEmpty()) {
                    hit.put(prefix + "nm", list.getKey());
                }
                for (int i = 0; i < list.getValue().size(); i++) {
                    hit.putAll(list.getValue().get(i).build(prefix + "pi" + (i + 1)));
                }
                listIndex++;
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    /** The older name of ScreenViewBuilder. */
    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }
}
