/*
 * Stand-in for the app's own server (stubs/backend): the server's state, kept in memory.
 * Accounts, tokens, diary entries per day and meal, water per day and optins; every answer is
 * computed from this state and the seed data (backend-seed.json on the class path).
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** Meal type of exercise entries (data.MealTypeEnum.Exercise); meals are 1 to 6. */
    static final int EXERCISE = 0;

    final JsonObject seed;
    private final Map<Integer, Member> membersById = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Diary entries of every user, in the order they were stored. */
    private final List<Entry> entries = new ArrayList<>();
    /** Forgot-password e-mails "sent": one line per request, address first. */
    final List<String> outbox = new ArrayList<>();
    private int nextUserId;
    private long nextEntryId = 1;

    /** A registered account and what the server keeps of it. */
    static final class Member {
        int id;
        String email;
        String password;
        String name;
        String gender;
        Date birthday;
        float height;
        float initialWeight;
        float currentWeight;
        float goalWeight;
        Date startDate;
        Date lastWeighing;
        int weighingDay;
        String socialId;
        String socialNetworkName;
        int socialNetworkType;
        String lang;
        boolean optin;
        int role;
        int methodology;
        String dietType;
        String profile;
        int blogId;
        JsonObject features;
        JsonObject flags;
        JsonObject subscription;
        final Map<Integer, Boolean> optins = new LinkedHashMap<>();
        /** Codes of the foods the user rejected (preference -1): search and suggested menus leave them out. */
        final Set<Long> disliked = new LinkedHashSet<>();
        /** Cups of water per day, "yyyy-MM-dd". */
        final Map<String, Integer> water = new HashMap<>();
    }

    static final class Session {
        final String token;
        final int userId;
        final Date expires;

        Session(String token, int userId, Date expires) {
            this.token = token;
            this.userId = userId;
            this.expires = expires;
        }
    }

    /** One diary line: a food or recipe of a meal, or an exercise (mealType 0), on a day. */
    static final class Entry {
        long id;
        int userId;
        String day;
        int mealType;
        /** The line as the app reads it (data.Recipe / data.Exercise JSON names). */
        JsonObject json;
    }

    Store() {
        seed = loadSeed("backend-seed.json");
        nextUserId = seed.get("firstUserId").getAsInt();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_YEAR, -user.get("startDaysAgo").getAsInt());
            Member member = register(str(user, "email"), str(user, "password"), str(user, "name"),
                    str(user, "birthDate"), str(user, "gender"), user.get("weight").getAsFloat(),
                    user.get("goalWeight").getAsFloat(), user.get("height").getAsFloat(),
                    str(user, "socialId"), str(user, "socialNetworkName"),
                    user.has("socialNetworkType") ? user.get("socialNetworkType").getAsInt() : 0,
                    "pt-BR", user.get("optin").getAsBoolean(), start.getTime());
            if (member == null) {
                throw new IllegalStateException("Seed user repeated: " + str(user, "email"));
            }
        }
    }

    /** A seed file on the class path (backend-seed.json, or the seed of one area of the server). */
    static JsonObject loadSeed(String name) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException(name + " is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    String message(String key, Object... args) {
        return String.format(new Locale("pt", "BR"), seed.getAsJsonObject("messages").get(key).getAsString(), args);
    }

    // ---------------------------------------------------------------- accounts

    /** Null when the e-mail already has an account. */
    synchronized Member register(String email, String password, String name, String birthDate, String gender,
                                 float weight, float goalWeight, float height, String socialId,
                                 String socialNetworkName, int socialNetworkType, String lang, boolean optin,
                                 Date startDate) {
        if (findByEmail(email) != null) {
            return null;
        }
        JsonObject defaults = seed.getAsJsonObject("newUser");
        Member member = new Member();
        member.id = nextUserId++;
        member.email = email.trim();
        member.password = password;
        member.name = name;
        member.gender = gender == null ? "M" : gender;
        member.birthday = parseDay(birthDate, "dd/MM/yyyy");
        member.height = height;
        member.initialWeight = weight;
        member.currentWeight = weight;
        member.goalWeight = goalWeight;
        member.startDate = startDate;
        member.lastWeighing = startDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // 1 = Sunday ... 7 = Saturday, as the settings spinner reads it.
        member.weighingDay = calendar.get(Calendar.DAY_OF_WEEK);
        member.socialId = socialId;
        member.socialNetworkName = socialNetworkName;
        member.socialNetworkType = socialNetworkType;
        member.lang = lang;
        member.optin = optin;
        member.role = defaults.get("Role").getAsInt();
        member.methodology = defaults.get("Metodologia").getAsInt();
        member.dietType = defaults.get("TipoDieta").getAsString();
        member.profile = defaults.get("Perfil").getAsString();
        member.blogId = defaults.get("CodigoBlog").getAsInt();
        member.features = defaults.getAsJsonObject("Features").deepCopy();
        member.flags = defaults.getAsJsonObject("Flags").deepCopy();
        member.subscription = defaults.getAsJsonObject("Assinatura").deepCopy();
        for (JsonElement element : seed.getAsJsonArray("optins")) {
            JsonObject optinSeed = element.getAsJsonObject();
            member.optins.put(optinSeed.get("Codigo").getAsInt(), optinSeed.get("Receber").getAsBoolean() && optin);
        }
        membersById.put(member.id, member);
        return member;
    }

    synchronized Member findByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Member member : membersById.values()) {
            if (member.email.equalsIgnoreCase(email.trim())) {
                return member;
            }
        }
        return null;
    }

    synchronized Member findBySocial(String socialId, String networkName) {
        for (Member member : membersById.values()) {
            if (member.socialId != null && member.socialId.equals(socialId)
                    && member.socialNetworkName != null && member.socialNetworkName.equalsIgnoreCase(networkName)) {
                return member;
            }
        }
        return null;
    }

    synchronized Session issueToken(Member member) {
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.HOUR_OF_DAY, seed.get("tokenValidityHours").getAsInt());
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), member.id, expires.getTime());
        sessions.put(session.token, session);
        return session;
    }

    /** The member of a live token, or null. */
    synchronized Member byToken(String token) {
        Session session = token == null ? null : sessions.get(token.trim());
        if (session == null || session.expires.before(new Date())) {
            return null;
        }
        return membersById.get(session.userId);
    }

    // ---------------------------------------------------------------- rules

    /** Daily points of the user, from the seed's rule and the user's weight and gender. */
    int recommendedPoints(Member member) {
        JsonObject rule = seed.getAsJsonObject("pointsRule");
        JsonObject offsets = rule.getAsJsonObject("genderOffset");
        float offset = offsets.has(member.gender) ? offsets.get(member.gender).getAsFloat() : 0f;
        int points = Math.round(rule.get("base").getAsFloat() + rule.get("perKg").getAsFloat() * member.currentWeight + offset);
        return Math.max(rule.get("min").getAsInt(), Math.min(rule.get("max").getAsInt(), points));
    }

    int maximumSavings(Member member) {
        return Math.round(recommendedPoints(member) * seed.getAsJsonObject("pointsRule").get("maxSavingsFactor").getAsFloat());
    }

    /** Date of the next weighing: the first weighing day after the last weighing. */
    Date nextWeighing(Member member) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(member.lastWeighing);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        while (calendar.get(Calendar.DAY_OF_WEEK) != member.weighingDay) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return startOfDay(calendar.getTime());
    }

    // ---------------------------------------------------------------- diary

    /** Stores a diary line for the user and returns its id (written into the line as "Codigo"). */
    synchronized long addEntry(Member member, String day, int mealType, JsonObject json) {
        Entry entry = new Entry();
        entry.id = nextEntryId++;
        entry.userId = member.id;
        entry.day = day;
        entry.mealType = mealType;
        entry.json = json.deepCopy();
        entry.json.addProperty("Codigo", entry.id);
        entries.add(entry);
        return entry.id;
    }

    synchronized List<Entry> entries(Member member, String day, int mealType) {
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.userId == member.id && entry.day.equals(day) && (mealType < 0 || entry.mealType == mealType)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The user's diary line with the given id, or null. */
    synchronized Entry entry(Member member, long id) {
        for (Entry entry : entries) {
            if (entry.userId == member.id && entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    /** Removes the user's diary line; false when there is none with that id. */
    synchronized boolean removeEntry(Member member, long id) {
        Entry entry = entry(member, id);
        return entry != null && entries.remove(entry);
    }

    static float points(List<Entry> list) {
        float total = 0;
        for (Entry entry : list) {
            JsonElement points = entry.json.get("Ponto");
            if (points != null && !points.isJsonNull()) {
                total += points.getAsFloat();
            }
        }
        return total;
    }

    synchronized float consumed(Member member, String day) {
        float total = 0;
        for (int meal = 1; meal <= 6; meal++) {
            total += points(entries(member, day, meal));
        }
        return total;
    }

    synchronized float exercised(Member member, String day) {
        return points(entries(member, day, EXERCISE));
    }

    /**
     * Balance of the week up to the day before the given one: for each earlier day of the
     * weighing week that has food entries, daily points plus exercise minus consumed; at most the
     * user's maximum savings.
     */
    synchronized int savings(Member member, String day) {
        Date asked = parseDay(day, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(asked);
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - member.weighingDay + 7) % 7;
        calendar.add(Calendar.DAY_OF_YEAR, -back);
        Date programStart = startOfDay(member.startDate);
        if (calendar.getTime().before(programStart)) {
            calendar.setTime(programStart);
        }
        int recommended = recommendedPoints(member);
        float balance = 0;
        while (calendar.getTime().before(asked)) {
            String other = formatDay(calendar.getTime());
            float consumed = consumed(member, other);
            if (consumed > 0) {
                balance += recommended + exercised(member, other) - consumed;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return Math.min(Math.round(balance), maximumSavings(member));
    }

    /**
     * Portions of a healthy-recommendation group eaten on the day: each food line whose
     * "Recomendacoes" names the group counts its "Quantidade" (one when absent).
     */
    synchronized int portions(Member member, String day, int group) {
        int count = 0;
        for (int meal = 1; meal <= 6; meal++) {
            for (Entry entry : entries(member, day, meal)) {
                JsonElement groups = entry.json.get("Recomendacoes");
                if (groups == null || !groups.isJsonArray()) {
                    continue;
                }
                for (JsonElement id : groups.getAsJsonArray()) {
                    if (id.getAsInt() == group) {
                        JsonElement quantity = entry.json.get("Quantidade");
                        count += quantity == null || quantity.isJsonNull() ? 1 : Math.max(1, Math.round(quantity.getAsFloat()));
                    }
                }
            }
        }
        return count;
    }

    synchronized int water(Member member, String day) {
        Integer cups = member.water.get(day);
        return cups == null ? 0 : cups;
    }

    synchronized void putWater(Member member, String day, int cups) {
        member.water.put(day, Math.max(0, cups));
    }

    synchronized JsonArray optins(Member member) {
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, Boolean> optin : member.optins.entrySet()) {
            JsonObject object = new JsonObject();
            object.addProperty("Codigo", optin.getKey());
            object.addProperty("Receber", optin.getValue());
            array.add(object);
        }
        return array;
    }

    synchronized void putOptin(Member member, int code, boolean receive) {
        member.optins.put(code, receive);
    }

    // ---------------------------------------------------------------- dates

    /** The day part ("yyyy-MM-dd") of a day or an ISO date-time. */
    static String day(String value) {
        if (value == null || value.length() < 10) {
            throw new IllegalArgumentException("Not a date: " + value);
        }
        String day = value.substring(0, 10);
        parseDay(day, "yyyy-MM-dd");
        return day;
    }

    static Date parseDay(String value, String pattern) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date (" + pattern + "): " + value, e);
        }
    }

    static String formatDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Device-local date-time without zone, the pattern of the app's Retrofit 1 clients. */
    static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
