/*
 * Stand-in for the app's own server (stubs/backend): the meetings. The list the meetings screen
 * pages through (meetings.data.Meeting JSON, dates "yyyy-MM-dd'T'HH:mm:ssZ"), one meeting, the
 * star of each user and the watches; the weekly agenda of live meetings
 * (V2ProgramApiEntities.MeetingBody, UTC dates "yyyy-MM-dd'T'HH:mm:ss'Z'"), the reminders users
 * ask for and the accesses they report. Seed data: seed-meetings.json.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

final class MeetingsEndpoints {

    /** The meetings state of each server, for the checks of the tests (MeetingsRecords). */
    private static final Map<Store, MeetingsEndpoints> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final JsonObject seed = Store.loadSeed("seed-meetings.json");
    private final List<JsonObject> meetings = new ArrayList<>();
    private final Map<Integer, Set<Long>> starred = new HashMap<>();
    private final Map<Integer, Set<Long>> watched = new HashMap<>();
    private final Map<Integer, Set<Integer>> reminders = new HashMap<>();
    private final Map<Integer, Set<Integer>> accessesByUser = new HashMap<>();
    private final Map<Integer, Integer> accesses = new HashMap<>();
    private Backend backend;

    MeetingsEndpoints(Store store) {
        this.store = store;
        Calendar today = Calendar.getInstance();
        for (JsonElement element : seed.getAsJsonArray("meetings")) {
            JsonObject seedMeeting = element.getAsJsonObject();
            Calendar begin = (Calendar) today.clone();
            begin.add(Calendar.DAY_OF_YEAR, seedMeeting.get("dayOffset").getAsInt());
            begin.set(Calendar.HOUR_OF_DAY, seedMeeting.get("hour").getAsInt());
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);
            begin.set(Calendar.MILLISECOND, 0);
            JsonObject meeting = seedMeeting.deepCopy();
            meeting.addProperty("beginMillis", begin.getTimeInMillis());
            begin.add(Calendar.MINUTE, seedMeeting.get("minutes").getAsInt());
            meeting.addProperty("endMillis", begin.getTimeInMillis());
            meetings.add(meeting);
        }
        BY_STORE.put(store, this);
    }

    static MeetingsEndpoints of(Store store) {
        return BY_STORE.get(store);
    }

    void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "/v2/programa/meetings/?", this::list);
        backend.route("GET", "/v2/programa/meetings/(\\d+)/?", this::one);
        backend.route("PUT", "/v2/programa/meetings/(\\d+)/watch/?", this::watch);
        backend.route("PUT", "/v2/programa/meetings/(\\d+)/star/?", call -> star(call, true));
        backend.route("DELETE", "/v2/programa/meetings/(\\d+)/star/?", call -> star(call, false));
        backend.route("GET", "/v2/programa/meetings/(\\d+)/sala/?", this::room);
        backend.route("GET", "/v2/programa/reunioes/agenda/?", this::agenda);
        backend.route("POST", "/v2/programa/reunioes/criarlembrete/?", call -> reminder(call, true));
        backend.route("POST", "/v2/programa/reunioes/removerlembrete/?", call -> reminder(call, false));
        backend.route("POST", "/v2/programa/reunioes/marcaracesso/?", this::access);
        backend.route("GET", "/v2/programa/reunioes/(\\d+)/sala/?", this::agendaRoom);
    }

    // ---------------------------------------------------------------- what the tests read

    synchronized Set<Long> starredBy(Store.Member member) {
        return new LinkedHashSet<>(set(starred, member.id));
    }

    synchronized Set<Long> watchedBy(Store.Member member) {
        return new LinkedHashSet<>(set(watched, member.id));
    }

    synchronized Set<Integer> remindersOf(Store.Member member) {
        return new LinkedHashSet<>(set(reminders, member.id));
    }

    synchronized Set<Integer> accessesOf(Store.Member member) {
        return new LinkedHashSet<>(set(accessesByUser, member.id));
    }

    synchronized int accesses(int meetingId) {
        Integer count = accesses.get(meetingId);
        return count == null ? 0 : count;
    }

    private static <T> Set<T> set(Map<Integer, Set<T>> map, int userId) {
        Set<T> set = map.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(userId, set);
        }
        return set;
    }

    // ---------------------------------------------------------------- meetings list

    private JsonObject find(long id) {
        for (JsonObject meeting : meetings) {
            if (meeting.get("id").getAsLong() == id) {
                return meeting;
            }
        }
        return null;
    }

    /** True when the user's profile is one the meeting allows, or the user has the meetings feature. */
    private static boolean mayWatch(Store.Member member, JsonObject meeting) {
        JsonElement feature = member.features.get("Reunioes");
        if (feature != null && feature.getAsBoolean()) {
            return true;
        }
        for (JsonElement type : meeting.getAsJsonArray("userTypesAllowed")) {
            if (type.getAsString().equalsIgnoreCase(member.profile)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonObject toJson(Store.Member member, JsonObject meeting) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long id = meeting.get("id").getAsLong();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.add("title", meeting.get("title"));
        json.add("description", meeting.get("description"));
        json.addProperty("beginAt", format.format(new Date(meeting.get("beginMillis").getAsLong())));
        json.addProperty("endAt", format.format(new Date(meeting.get("endMillis").getAsLong())));
        json.add("color", meeting.get("color"));
        json.add("typeTitle", meeting.get("typeTitle"));
        json.addProperty("source", backend.baseUrl() + "v2/programa/meetings/" + id + "/sala");
        json.add("userTypesAllowed", meeting.get("userTypesAllowed"));
        json.add("author", seed.getAsJsonArray("authors").get(meeting.get("author").getAsInt()));
        json.addProperty("lang", "pt-BR");
        json.addProperty("starred", set(starred, member.id).contains(id));
        json.add("platforms", meeting.get("platforms"));
        return json;
    }

    private static int limit(Backend.Call call) {
        String limit = call.query.get("limit");
        int value = limit == null ? 10 : Integer.parseInt(limit);
        if (value < 1) {
            throw new IllegalArgumentException("limit must be positive: " + value);
        }
        return value;
    }

    /**
     * GET ?limit: the page from the next meeting that has not ended (the last meetings when fewer
     * are left); ?min=id&limit: the meetings before that id, the nearest ones; ?max=id&limit: the
     * meetings after that id. Each page in date order.
     */
    private Backend.Reply list(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int limit = limit(call);
        int from;
        int to;
        if (call.query.containsKey("min")) {
            long min = Long.parseLong(call.query.get("min"));
            to = 0;
            while (to < meetings.size() && meetings.get(to).get("id").getAsLong() < min) {
                to++;
            }
            from = Math.max(0, to - limit);
        } else if (call.query.containsKey("max")) {
            long max = Long.parseLong(call.query.get("max"));
            from = 0;
            while (from < meetings.size() && meetings.get(from).get("id").getAsLong() <= max) {
                from++;
            }
            to = Math.min(meetings.size(), from + limit);
        } else {
            long now = System.currentTimeMillis();
            from = 0;
            while (from < meetings.size() && meetings.get(from).get("endMillis").getAsLong() <= now) {
                from++;
            }
            from = Math.max(0, Math.min(from, meetings.size() - limit));
            to = Math.min(meetings.size(), from + limit);
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(toJson(member, meetings.get(i)));
        }
        return Backend.ok(page);
    }

    private Backend.Reply one(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject meeting = find(Long.parseLong(call.group(1)));
        return meeting == null ? Backend.error(404, "0.3", "No such meeting: " + call.group(1))
                : Backend.ok(toJson(member, meeting));
    }

    private Backend.Reply star(Backend.Call call, boolean star) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        if (find(id) == null) {
            return Backend.error(404, "0.3", "No such meeting: " + id);
        }
        synchronized (this) {
            if (star) {
                set(starred, member.id).add(id);
            } else {
                set(starred, member.id).remove(id);
            }
        }
        return new Backend.Reply(200, null);
    }

    /** PUT {id}/watch: recorded for users who may watch the meeting; 403 for the others. */
    private Backend.Reply watch(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        JsonObject meeting = find(id);
        if (meeting == null) {
            return Backend.error(404, "0.3", "No such meeting: " + id);
        }
        if (!mayWatch(member, meeting)) {
            return Backend.error(403, "4.1", "This plan does not include the meetings");
        }
        synchronized (this) {
            set(watched, member.id).add(id);
        }
        return new Backend.Reply(200, null);
    }

    /** GET {id}/sala: the page of the meeting's room (its source). */
    private Backend.Reply room(Backend.Call call) {
        JsonObject meeting = find(Long.parseLong(call.group(1)));
        return meeting == null ? Backend.error(404, "0.3", "No such meeting: " + call.group(1))
                : new Backend.Reply(200, "<html><body><h1>" + meeting.get("title").getAsString() + "</h1></body></html>");
    }

    // ---------------------------------------------------------------- weekly agenda

    /** GET agenda: each weekly meeting on its day of the current week (Sunday to Saturday, São Paulo time). */
    private Backend.Reply agenda(Backend.Call call) {
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        TimeZone saoPaulo = TimeZone.getTimeZone("America/Sao_Paulo");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        local.setTimeZone(saoPaulo);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        time.setTimeZone(saoPaulo);
        SimpleDateFormat description = new SimpleDateFormat("EEEE, HH:mm", new Locale("pt", "BR"));
        description.setTimeZone(saoPaulo);
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("agenda")) {
            JsonObject seedMeeting = element.getAsJsonObject();
            Calendar begin = Calendar.getInstance(saoPaulo, Locale.US);
            begin.set(Calendar.DAY_OF_WEEK, seedMeeting.get("weekday").getAsInt());
            begin.set(Calendar.HOUR_OF_DAY, seedMeeting.get("hour").getAsInt());
            begin.set(Calendar.MINUTE, seedMeeting.get("minute").getAsInt());
            begin.set(Calendar.SECOND, 0);
            begin.set(Calendar.MILLISECOND, 0);
            Date start = begin.getTime();
            begin.add(Calendar.MINUTE, seedMeeting.get("minutes").getAsInt());
            Date end = begin.getTime();
            JsonObject meeting = new JsonObject();
            for (String name : new String[]{"Id", "TipoEspecialidade", "Tipo", "Tema", "Nome", "EspecialidadeProfissional"}) {
                meeting.add(name, seedMeeting.get(name));
            }
            meeting.addProperty("DataInicialUtc", utc.format(start));
            meeting.addProperty("DataFinalUtc", utc.format(end));
            meeting.addProperty("DataInicial", local.format(start));
            meeting.addProperty("Inicio", time.format(start));
            meeting.addProperty("Fim", time.format(end));
            meeting.addProperty("DescricaoData", description.format(start));
            meeting.addProperty("LinkReuniao", backend.baseUrl() + "v2/programa/reunioes/" + seedMeeting.get("Id").getAsInt() + "/sala");
            list.add(meeting);
        }
        return Backend.ok(list);
    }

    private JsonObject agendaMeeting(int id) {
        for (JsonElement element : seed.getAsJsonArray("agenda")) {
            if (element.getAsJsonObject().get("Id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ReuniaoId of a body {ReuniaoId: "id"}, when the agenda has it. */
    private int agendaId(Backend.Call call) {
        JsonObject body = Backend.parseObject(call.body);
        JsonElement id = body.get("ReuniaoId");
        if (id == null) {
            throw new IllegalArgumentException("Missing ReuniaoId");
        }
        return Integer.parseInt(id.getAsString());
    }

    /** POST criarlembrete / removerlembrete {ReuniaoId}: the user's reminder of a weekly meeting. */
    private Backend.Reply reminder(Backend.Call call, boolean on) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int id = agendaId(call);
        if (agendaMeeting(id) == null) {
            return Backend.error(404, "0.3", "No such meeting: " + id);
        }
        synchronized (this) {
            if (on) {
                set(reminders, member.id).add(id);
            } else {
                set(reminders, member.id).remove(id);
            }
        }
        return new Backend.Reply(200, null);
    }

    /**
     * POST marcaracesso {ReuniaoId: "id"} with the user's token: the user went to a weekly
     * meeting. The same path (MarcarAcesso, data.MeetingGson {reuniaoid: id}) is also sent without
     * a token, from the meeting's notification: then only the meeting's count grows.
     */
    private Backend.Reply access(Backend.Call call) {
        JsonObject body = Backend.parseObject(call.body);
        Store.Member member = AccountEndpoints.caller(store, call);
        int id;
        if (body.has("reuniaoid")) {
            id = body.get("reuniaoid").getAsInt();
        } else if (member == null) {
            return AccountEndpoints.unauthorized(store);
        } else {
            id = agendaId(call);
        }
        if (agendaMeeting(id) == null) {
            return Backend.error(404, "0.3", "No such meeting: " + id);
        }
        synchronized (this) {
            if (member != null) {
                set(accessesByUser, member.id).add(id);
            }
            Integer count = accesses.get(id);
            accesses.put(id, count == null ? 1 : count + 1);
        }
        return new Backend.Reply(200, null);
    }

    /** GET reunioes/{id}/sala: the page of a weekly meeting's room (its LinkReuniao). */
    private Backend.Reply agendaRoom(Backend.Call call) {
        JsonObject meeting = agendaMeeting(Integer.parseInt(call.group(1)));
        return meeting == null ? Backend.error(404, "0.3", "No such meeting: " + call.group(1))
                : new Backend.Reply(200, "<html><body><h1>" + meeting.get("Tema").getAsString() + "</h1></body></html>");
    }
}
