/*
 * Stand-in for the app's own server (stubs/backend): accounts and their reads. Token issue
 * (Basic / Social / Token), e-mail check, sign-up, forgot password, social network association
 * and token, profile (mobileservice), plans and optins, with the JSON names of the app's clients (network.AuthApi,
 * MobileServiceApi, V2SubscriptionApi, V2ProgramApi; data.Auth, Evaluation, Profile, User,
 * login.LoginErrorResponse, network.payment.PlanGson).
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the account routes that register() binds on the Backend, reading and changing members of
 * the shared Store. The session-bound handlers (profile, optins, social association) find the
 * member through caller(), which takes the first "Token" Authorization value that names a live
 * session, and answer a 401 error body when there is none. tokenIssuer reads only the first
 * Authorization value and accepts Token, Basic or Social credentials before issuing a new session.
 * Sign-up stores the member and answers an evaluation computed from the seed's IMC rules, while
 * the profile reply puts together user fields, ad keywords and a copy of the subscription. Plans
 * come from the seed's plans array with their tipo and origem fields removed, and social tokens
 * are kept only in this object's map, which is locked on every write.
 */
final class AccountEndpoints {

    private final Store store;
    /** data.login.SocialToken bodies (AuthenticationCode, RedeSocialId, TipoRedeSocial) kept per member id. */
    private final Map<Integer, JsonObject> socialTokens = new HashMap<>();

    AccountEndpoints(Store store) {
        this.store = store;
    }

    void register(Backend backend) {
        backend.route("GET", "/tokenissuer/v2/[^/]+/?", this::tokenIssuer);
        backend.route("GET", "/assinaturas/assinatura/usuariojacadastrado/?", this::registeredEmail);
        backend.route("POST", "/assinaturas/assinatura/?", this::signUp);
        backend.route("POST", "/v1\\.1/usuario/perfil/recuperarsenha/?", this::forgotPassword);
        backend.route("GET", "/v2/programa/mobileservice/?", this::profile);
        backend.route("GET", "/v2/assinatura/planos/?", this::planByType);
        backend.route("GET", "/v2/assinatura/planos/(\\d+)/?", this::planById);
        backend.route("GET", "/v2/programa/optins/?", this::optins);
        backend.route("PUT", "/v2/programa/optins/?", this::putOptin);
        backend.route("PUT", "/v2/programa/usuario/perfil/redesocial/?", this::associateSocial);
        backend.route("PUT", "/v2/programa/usuario/perfil/redesocialanonimo/?", this::associateSocialAnonymous);
        backend.route("POST", "/v2/programa/usuario/perfil/redeSocial/SalvarTokenRedeSocial/?", this::saveSocialToken);
    }

    /**
     * The member of the request's "Authorization: Token <t>" header (Retrofit clients may send
     * the header twice; any live token counts), or null.
     */
    static Store.Member caller(Store store, Backend.Call call) {
        for (String value : call.authorization) {
            if (value.regionMatches(true, 0, "Token ", 0, 6)) {
                Store.Member member = store.byToken(value.substring(6));
                if (member != null) {
                    return member;
                }
            }
        }
        return null;
    }

    static Backend.Reply unauthorized(Store store) {
        return Backend.error(401, "1.3", store.message("invalidToken"));
    }

    // ---------------------------------------------------------------- token issue

    private Backend.Reply tokenIssuer(Backend.Call call) {
        if (call.authorization.isEmpty()) {
            return Backend.error(400, "1.0", store.message("badAuthorization"));
        }
        String header = call.authorization.get(0).trim();
        int space = header.indexOf(' ');
        if (space < 0) {
            return Backend.error(400, "1.0", store.message("badAuthorization"));
        }
        String scheme = header.substring(0, space);
        String credentials = header.substring(space + 1).trim();
        Store.Member member;
        if (scheme.equalsIgnoreCase("Token")) {
            member = store.byToken(credentials);
            if (member == null) {
                return Backend.error(401, "1.1", store.message("invalidToken"));
            }
        } else {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return Backend.error(400, "1.0", store.message("badAuthorization"));
            }
            int colon = decoded.indexOf(':');
            if (colon < 0) {
                return Backend.error(400, "1.0", store.message("badAuthorization"));
            }
            String first = decoded.substring(0, colon);
            String second = decoded.substring(colon + 1);
            if (scheme.equalsIgnoreCase("Basic")) {
                member = store.findByEmail(first);
                if (member == null || !member.password.equals(second)) {
                    return Backend.error(401, "1.1", store.message("invalidLogin"));
                }
            } else if (scheme.equalsIgnoreCase("Social")) {
                member = store.findBySocial(first, second);
                if (member == null) {
                    return Backend.error(401, "1.2", store.message("socialNotAssociated", second));
                }
            } else {
                return Backend.error(400, "1.0", store.message("badAuthorization"));
            }
        }
        Store.Session session = store.issueToken(member);
        JsonObject auth = new JsonObject();
        auth.addProperty("AccessToken", session.token);
        auth.addProperty("ValidadeAccessToken", Store.formatDateTime(session.expires));
        return Backend.ok(auth);
    }

    /**
     * The member an Authorization header names: "Token <t>", "Basic b64(email:password)" or
     * "Social b64(socialId:network)"; null when none matches.
     */
    private Store.Member memberOf(String header) {
        String[] parts = header.trim().split("\\s+", 2);
        if (parts.length < 2) {
            return null;
        }
        if (parts[0].equalsIgnoreCase("Token")) {
            return store.byToken(parts[1]);
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String first = decoded.substring(0, colon);
        String second = decoded.substring(colon + 1);
        if (parts[0].equalsIgnoreCase("Basic")) {
            Store.Member member = store.findByEmail(first);
            return member != null && member.password.equals(second) ? member : null;
        }
        return parts[0].equalsIgnoreCase("Social") ? store.findBySocial(first, second) : null;
    }

    // ---------------------------------------------------------------- social accounts

    /** Body data.login.SocialId; links the network to the caller's account. Answers data.Subscription. */
    private Backend.Reply associateSocial(Backend.Call call) {
        Store.Member member = caller(store, call);
        if (member == null) {
            return unauthorized(store);
        }
        return associate(member, Backend.parseObject(call.body));
    }

    /** The same for the account of the body's "email", without a session (login by a network). */
    private Backend.Reply associateSocialAnonymous(Backend.Call call) {
        JsonObject body = Backend.parseObject(call.body);
        String email = Store.str(body, "email");
        if (email == null || email.trim().isEmpty()) {
            return Backend.error(400, "2.0", store.message("missingField", "email"));
        }
        Store.Member member = store.findByEmail(email);
        if (member == null) {
            return Backend.error(404, "2.2", store.message("emailNotRegistered", email.trim()));
        }
        return associate(member, body);
    }

    private Backend.Reply associate(Store.Member member, JsonObject socialId) {
        for (String field : new String[]{"RedeSocialId", "NomeRedeSocial", "CodigoTipoServico"}) {
            if (!socialId.has(field) || socialId.get(field).isJsonNull()) {
                return Backend.error(400, "2.0", store.message("missingField", field));
            }
        }
        synchronized (store) {
            member.socialId = socialId.get("RedeSocialId").getAsString();
            member.socialNetworkName = socialId.get("NomeRedeSocial").getAsString();
            member.socialNetworkType = socialId.get("CodigoTipoServico").getAsInt();
        }
        return Backend.ok(member.subscription.deepCopy());
    }

    /** Keeps the network's token of the account the Authorization header names; answers it back. */
    private Backend.Reply saveSocialToken(Backend.Call call) {
        Store.Member member = null;
        for (String header : call.authorization) {
            member = member != null ? member : memberOf(header);
        }
        if (member == null) {
            return unauthorized(store);
        }
        JsonObject token = Backend.parseObject(call.body);
        synchronized (socialTokens) {
            socialTokens.put(member.id, token);
        }
        return Backend.ok(token.deepCopy());
    }

    // ---------------------------------------------------------------- sign-up

    private Backend.Reply registeredEmail(Backend.Call call) {
        String email = call.query.get("email");
        if (email == null || email.trim().isEmpty()) {
            return Backend.error(400, "2.0", store.message("missingField", "email"));
        }
        Store.Member member = store.findByEmail(email);
        if (member == null) {
            return Backend.error(404, "2.2", store.message("emailNotRegistered", email.trim()));
        }
        JsonObject registered = new JsonObject();
        registered.addProperty("Email", member.email);
        return Backend.ok(registered);
    }

    /**
     * Body: data.Account ({Email, password, Nome, RedeSocialId, NomeRedeSocial,
     * CodigoTipoServico, Token, Peso, PesoMeta, Altura, DataNascimento dd/MM/yyyy, Sexo,
     * Idioma, Optin}). An e-mail that already has an account answers 500, on which the app
     * goes on to sign in with the credentials given (LoginPresenterImpl.performSignUp).
     */
    private Backend.Reply signUp(Backend.Call call) {
        JsonObject account = Backend.parseObject(call.body);
        for (String field : new String[]{"Email", "password", "Peso", "PesoMeta", "Altura"}) {
            if (!account.has(field) || account.get(field).isJsonNull()
                    || account.get(field).getAsString().trim().isEmpty()) {
                return Backend.error(400, "2.0", store.message("missingField", field));
            }
        }
        float weight = account.get("Peso").getAsFloat();
        float goalWeight = account.get("PesoMeta").getAsFloat();
        float height = account.get("Altura").getAsFloat();
        if (weight <= 0 || goalWeight <= 0 || height <= 0) {
            throw new IllegalArgumentException("Weight, goal weight and height must be positive");
        }
        String email = Store.str(account, "Email");
        Store.Member member = store.register(email, Store.str(account, "password"), Store.str(account, "Nome"),
                Store.str(account, "DataNascimento"), Store.str(account, "Sexo"), weight, goalWeight, height,
                Store.str(account, "RedeSocialId"), Store.str(account, "NomeRedeSocial"),
                account.has("CodigoTipoServico") ? account.get("CodigoTipoServico").getAsInt() : 0,
                Store.str(account, "Idioma"), account.has("Optin") && account.get("Optin").getAsBoolean(),
                new Date());
        if (member == null) {
            return Backend.error(500, "2.1", store.message("emailAlreadyRegistered", email.trim()));
        }
        return Backend.ok(evaluation(member));
    }

    /** data.Evaluation of a new member, from the healthy IMC range of the seed and the daily points. */
    private JsonObject evaluation(Store.Member member) {
        JsonObject rules = store.seed.getAsJsonObject("evaluation");
        float minImc = rules.get("minImc").getAsFloat();
        float maxImc = rules.get("maxImc").getAsFloat();
        float idealImc = (minImc + maxImc) / 2f;
        float squared = member.height * member.height;
        float currentImc = member.currentWeight / squared;
        float minWeight = minImc * squared;
        float maxWeight = maxImc * squared;
        int points = store.recommendedPoints(member);
        float toLose = Math.max(0f, member.currentWeight - member.goalWeight);
        int weeks = (int) Math.ceil(toLose / rules.get("kgPerWeek").getAsFloat());
        String firstName = member.name == null ? "" : member.name.trim().split("\\s+")[0];

        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("CadastroId", encryptedId(member));
        evaluation.addProperty("PesoIdeal", round(idealImc * squared));
        evaluation.addProperty("PesoMax", round(maxWeight));
        evaluation.addProperty("PesoMin", round(minWeight));
        evaluation.addProperty("ImcIdeal", round(idealImc));
        evaluation.addProperty("ImcAtual", round(currentImc));
        evaluation.addProperty("ImcMin", minImc);
        evaluation.addProperty("ImcMax", maxImc);
        evaluation.addProperty("Pontos", points);
        evaluation.addProperty("Tempo", weeks);
        evaluation.addProperty("Mensagem", String.format(new Locale("pt", "BR"), rules.get("message").getAsString(),
                firstName, minWeight, maxWeight, points, member.goalWeight, weeks));
        return evaluation;
    }

    /** Answers a JSON string (Retrofit's Callback<String> reads it with Gson). */
    private Backend.Reply forgotPassword(Backend.Call call) {
        String email = Backend.parseString(call.body);
        if (email == null || email.trim().isEmpty()) {
            return Backend.error(400, "2.0", store.message("missingField", "email"));
        }
        Store.Member member = store.findByEmail(email);
        if (member == null) {
            return Backend.error(404, "2.2", store.message("emailNotRegistered", email.trim()));
        }
        String text = store.message("forgotPasswordSent", member.email);
        synchronized (store) {
            store.outbox.add(member.email + ": " + text);
        }
        return Backend.ok(new JsonPrimitive(text));
    }

    // ---------------------------------------------------------------- profile

    /** data.Profile {Usuario: data.User, MoPub: {String: String}, Assinatura: data.Subscription}. */
    private Backend.Reply profile(Backend.Call call) {
        Store.Member member = caller(store, call);
        if (member == null) {
            return unauthorized(store);
        }
        JsonObject profile = new JsonObject();
        profile.add("Usuario", user(member));
        profile.add("MoPub", adsKeywords(member));
        profile.add("Assinatura", member.subscription.deepCopy());
        return Backend.ok(profile);
    }

    private JsonObject user(Store.Member member) {
        Date next = store.nextWeighing(member);
        float lost = member.initialWeight - member.currentWeight;
        float toLose = member.initialWeight - member.goalWeight;
        int points = store.recommendedPoints(member);

        JsonObject user = new JsonObject();
        user.addProperty("CadastroId", encryptedId(member));
        user.addProperty("CadastroIdDecript", String.valueOf(member.id));
        user.addProperty("CodigoDS", member.id);
        user.addProperty("Email", member.email);
        user.addProperty("NomeExibicao", member.name);
        user.addProperty("DataNascimento", Store.formatDateTime(member.birthday));
        user.addProperty("DataInicioPrograma", Store.formatDateTime(member.startDate));
        user.addProperty("DataUltimaPesagem", Store.formatDateTime(member.lastWeighing));
        user.addProperty("DataProximaPesagem", Store.formatDateTime(next));
        user.addProperty("PesagemPendente", !new Date().before(next));
        user.addProperty("Altura", member.height);
        user.addProperty("PesoInicial", member.initialWeight);
        user.addProperty("PesoMeta", member.goalWeight);
        user.addProperty("PesoAtual", member.currentWeight);
        user.addProperty("ImcAtual", round(member.currentWeight / (member.height * member.height)));
        user.addProperty("DiaPesagemCodigo", member.weighingDay);
        user.addProperty("Metodologia", member.methodology);
        user.addProperty("Perfil", member.profile);
        user.addProperty("ValorUltimoPagamento", 0f);
        user.addProperty("PercentualEvolucao", toLose > 0 ? round(100f * lost / toLose) : 0f);
        user.addProperty("Recomendacao", points);
        user.addProperty("Role", member.role);
        user.add("Features", member.features.deepCopy());
        user.addProperty("CodigoBlog", member.blogId);
        user.addProperty("DiferencaPesoAbsoluta", round(Math.abs(lost)));
        user.addProperty("PerdiPeso", lost > 0);
        JsonArray social = new JsonArray();
        if (member.socialId != null && member.socialNetworkType > 0) {
            social.add(member.socialNetworkType);
        }
        user.add("RedesSociaisConectadas", social);
        user.add("Flags", member.flags.deepCopy());
        user.addProperty("TipoDieta", member.dietType);
        JsonObject shares = store.seed.getAsJsonObject("mealShares");
        JsonObject perMeal = new JsonObject();
        for (String meal : new String[]{"CafeDaManha", "Lanche", "AlmocoJanta"}) {
            JsonArray range = shares.getAsJsonArray(meal);
            perMeal.addProperty(meal + "Minimo", (float) Math.round(points * range.get(0).getAsFloat()));
            perMeal.addProperty(meal + "Maximo", (float) Math.round(points * range.get(1).getAsFloat()));
        }
        user.add("PontosSugeridosPorRefeicao", perMeal);
        user.addProperty("Sexo", member.gender);
        return user;
    }

    /** Ads keywords of the user (the app joins them into the ad request). */
    private JsonObject adsKeywords(Store.Member member) {
        JsonObject keywords = new JsonObject();
        keywords.addProperty("m_gender", member.gender.toLowerCase(Locale.US));
        if (member.birthday != null) {
            Calendar birth = Calendar.getInstance();
            birth.setTime(member.birthday);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            keywords.addProperty("m_age", String.valueOf(age));
        }
        keywords.addProperty("m_role", String.valueOf(member.role));
        keywords.addProperty("m_diet", member.dietType);
        return keywords;
    }

    static String encryptedId(Store.Member member) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("ds:" + member.id).getBytes(StandardCharsets.UTF_8));
    }

    private static float round(float value) {
        return Math.round(value * 100f) / 100f;
    }

    // ---------------------------------------------------------------- plans and optins

    /**
     * network.payment.PlanGson of the plan of the given type ("tipo") for the flow ("origem");
     * a plan of the type without a flow serves every other flow.
     */
    private Backend.Reply planByType(Backend.Call call) {
        String type = call.query.get("tipo");
        String origin = call.query.get("origem");
        JsonObject fallback = null;
        for (JsonElement element : store.seed.getAsJsonArray("plans")) {
            JsonObject plan = element.getAsJsonObject();
            if (type == null || !type.equalsIgnoreCase(plan.get("tipo").getAsString())) {
                continue;
            }
            String planOrigin = plan.get("origem").getAsString();
            if (origin != null && !planOrigin.isEmpty() && planOrigin.equalsIgnoreCase(origin)) {
                return Backend.ok(planGson(plan));
            }
            if (planOrigin.isEmpty() && fallback == null) {
                fallback = plan;
            }
        }
        return fallback != null ? Backend.ok(planGson(fallback)) : Backend.error(404, "3.0", store.message("planNotFound"));
    }

    private Backend.Reply planById(Backend.Call call) {
        int id = Integer.parseInt(call.group(1));
        for (JsonElement element : store.seed.getAsJsonArray("plans")) {
            if (element.getAsJsonObject().get("Id").getAsInt() == id) {
                return Backend.ok(planGson(element.getAsJsonObject()));
            }
        }
        return Backend.error(404, "3.0", store.message("planNotFound"));
    }

    private static JsonObject planGson(JsonObject plan) {
        JsonObject gson = plan.deepCopy();
        gson.remove("tipo");
        gson.remove("origem");
        return gson;
    }

    /** [{Codigo: int, Receber: bool}] */
    private Backend.Reply optins(Backend.Call call) {
        Store.Member member = caller(store, call);
        if (member == null) {
            return unauthorized(store);
        }
        return Backend.ok(store.optins(member));
    }

    /** Body {Codigo: int, Receber: 1|0 (or a boolean)}; stored as a boolean. */
    private Backend.Reply putOptin(Backend.Call call) {
        Store.Member member = caller(store, call);
        if (member == null) {
            return unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("Codigo") || !body.has("Receber")) {
            return Backend.error(400, "2.0", store.message("missingField", body.has("Codigo") ? "Receber" : "Codigo"));
        }
        JsonPrimitive receive = body.getAsJsonPrimitive("Receber");
        boolean value = receive.isBoolean() ? receive.getAsBoolean() : receive.getAsInt() != 0;
        int code = body.get("Codigo").getAsInt();
        store.putOptin(member, code, value);
        JsonObject answer = new JsonObject();
        answer.addProperty("Codigo", code);
        answer.addProperty("Receber", value);
        return Backend.ok(answer);
    }
}
