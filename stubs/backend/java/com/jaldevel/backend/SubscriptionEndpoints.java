/*
 * Stand-in for the app's own server (stubs/backend): subscriptions and payments. Coupons, card
 * payments, in-app receipt sync, the web subscription login token and page tracking, with the
 * JSON names of the app's clients (network.V2SubscriptionApi, V2TrackingApi,
 * coupon.network.CouponApi; coupon.data.*, network.APIResponseGson, subscription.model.*).
 * The purchase rule holds: card payments and in-app receipts are refused, and no coupon of the
 * seed can be used, so every user stays unpaid; only test code can add a usable coupon.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class SubscriptionEndpoints {

    private static final Map<Backend, SubscriptionEndpoints> BY_BACKEND =
            Collections.synchronizedMap(new WeakHashMap<Backend, SubscriptionEndpoints>());

    /** A coupon the server knows: the plan it gives and its status (available, used, invalid). */
    static final class Coupon {
        final String code;
        final int planId;
        String status;

        Coupon(String code, int planId, String status) {
            this.code = code;
            this.planId = planId;
            this.status = status;
        }
    }

    private final Store store;
    private final JsonObject seed = Store.loadSeed("seed-subscription.json");
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Subscription pages viewed: "<template>/<flow>" per POST v2/tracking/pagina. */
    final List<String> pageViews = new ArrayList<>();

    SubscriptionEndpoints(Store store) {
        this.store = store;
        for (JsonElement element : seed.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            addCoupon(coupon.get("CupomId").getAsString(), coupon.get("PlanoId").getAsInt(),
                    coupon.get("Status").getAsString());
        }
    }

    /** The subscription endpoints of a running backend (test code reaches its state through this). */
    static SubscriptionEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    void register(Backend backend) {
        BY_BACKEND.put(backend, this);
        backend.route("GET", "/v2/assinatura/cupons/([^/]+)/?", this::couponStatus);
        backend.route("POST", "/assinaturas/pagamento/cupom/?", this::applyCoupon);
        backend.route("POST", "/v2/assinatura/pagamento/cartaocredito/?", this::cardPayment);
        backend.route("POST", "/v2/assinatura/inapp/sync/?", this::inappSync);
        backend.route("POST", "/v2/assinatura/assinatura/prepare/?", this::prepare);
        backend.route("POST", "/v2/tracking/pagina/?", this::trackPage);
    }

    synchronized void addCoupon(String code, int planId, String status) {
        coupons.put(code.trim().toUpperCase(Locale.ROOT), new Coupon(code.trim(), planId, status));
    }

    private synchronized Coupon coupon(String code) {
        return code == null ? null : coupons.get(code.trim().toUpperCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- coupons

    /** coupon.data.Coupon {PlanoId, CupomId, Status}; a code the server does not know is "invalid". */
    private Backend.Reply couponStatus(Backend.Call call) {
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String code = call.group(1);
        Coupon coupon = coupon(code);
        JsonObject answer = new JsonObject();
        answer.addProperty("PlanoId", coupon == null ? 0 : coupon.planId);
        answer.addProperty("CupomId", coupon == null ? code : coupon.code);
        answer.addProperty("Status", coupon == null ? "invalid" : coupon.status);
        return Backend.ok(answer);
    }

    /**
     * Body coupon.data.CouponPaymentRequest {planoId, cupomId, fluxo}. An available coupon of that
     * plan is used up and the member subscribes to the plan: coupon.data.CouponPaymentResponse.
     */
    private Backend.Reply applyCoupon(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        Coupon coupon = coupon(Store.str(body, "cupomId"));
        JsonObject plan;
        synchronized (this) {
            if (coupon == null || !"available".equals(coupon.status)) {
                return paymentError(400, "CupomInvalidoException", seed.get("couponNotValid").getAsString());
            }
            if (!body.has("planoId") || body.get("planoId").getAsInt() != coupon.planId) {
                return paymentError(400, "inputError", seed.get("couponOtherPlan").getAsString());
            }
            plan = plan(coupon.planId);
            if (plan == null) {
                return Backend.error(404, "3.0", store.message("planNotFound"));
            }
            coupon.status = "used";
        }
        subscribe(member);
        Date start = new Date();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, plan.get("Duracao").getAsInt());
        JsonObject receipt = new JsonObject();
        receipt.addProperty("Id", member.id * 1000 + coupon.planId);
        receipt.addProperty("PeriodoInicio", couponDate(start));
        receipt.addProperty("PeriodoFim", couponDate(end.getTime()));
        receipt.addProperty("Parcelas", 1);
        // The coupon takes the whole price off (Desconto is money, as in the plans).
        receipt.add("Preco", plan.get("Preco"));
        receipt.add("Desconto", plan.get("Preco"));
        receipt.addProperty("Duracao", plan.get("Duracao").getAsInt());
        receipt.addProperty("Plano", plan.get("Nome").getAsString());
        receipt.addProperty("MetodoPagamento", "cupom");
        receipt.add("Renovacao", plan.get("Renovacao").deepCopy());
        return Backend.ok(receipt);
    }

    /** A member who used a coupon becomes a paying one (Role 1, the plan's features). */
    private void subscribe(Store.Member member) {
        synchronized (store) {
            member.role = 1;
            member.profile = "pago";
            JsonObject features = member.features.deepCopy();
            for (JsonElement feature : seed.getAsJsonArray("subscriberFeatures")) {
                features.addProperty(feature.getAsString(), true);
            }
            member.features = features;
        }
    }

    private JsonObject plan(int id) {
        for (JsonElement element : store.seed.getAsJsonArray("plans")) {
            if (element.getAsJsonObject().get("Id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String couponDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }

    // ---------------------------------------------------------------- payments

    /**
     * Body network.payment.CreditCardInfoGson. A member who already pays is told so; any other
     * payment is refused by the card operator (the purchase rule).
     */
    private Backend.Reply cardPayment(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        for (String field : new String[]{"PlanoId", "Numero", "Mes", "Ano", "CVV"}) {
            if (!body.has(field) || body.get(field).isJsonNull()) {
                return paymentError(400, "inputError", store.message("missingField", field));
            }
        }
        if (plan(body.get("PlanoId").getAsInt()) == null) {
            return paymentError(400, "inputError", store.message("planNotFound"));
        }
        if (member.role == 1) {
            return paymentError(500, "AssinanteJaAtivoException", seed.get("alreadySubscriber").getAsString());
        }
        return paymentError(500, "PagamentoReprovadoException", seed.get("paymentRefused").getAsString());
    }

    /** Body helper.Purchase: no store receipt can be verified here, so none is accepted. */
    private Backend.Reply inappSync(Backend.Call call) {
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        Backend.parseObject(call.body);
        return paymentError(500, "CompraInvalidaException", seed.get("receiptNotVerified").getAsString());
    }

    /** network.APIResponseGson {Error: {Name, Message, Details}}. */
    private static Backend.Reply paymentError(int status, String name, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Name", name);
        error.addProperty("Message", message);
        error.add("Details", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("Error", error);
        return Backend.json(status, body);
    }

    // ---------------------------------------------------------------- web subscription

    /** Body {email} of the caller: {token}, the e-mail encrypted for the subscription site. */
    private Backend.Reply prepare(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String email = Store.str(Backend.parseObject(call.body), "email");
        if (email == null || !email.trim().equalsIgnoreCase(member.email)) {
            return Backend.error(400, "2.0", store.message("missingField", "email"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", encryptedEmail(member.email));
        return Backend.ok(answer);
    }

    static String encryptedEmail(String email) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("ds-email:" + email.trim().toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
    }

    /** Body network.PageGson {tipotemplateid, fluxo}. */
    private Backend.Reply trackPage(Backend.Call call) {
        JsonObject body = Backend.parseObject(call.body);
        synchronized (this) {
            pageViews.add(Store.str(body, "tipotemplateid") + "/" + Store.str(body, "fluxo"));
        }
        return new Backend.Reply(200, null);
    }
}
