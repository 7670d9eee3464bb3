/*
 * Stand-in for the app's own server (stubs/backend): the training server the fitness screens read
 * on the trainings base URL (DSUrl "ds.tecnonutri.url", by default <base>/tecnonutri/): plans,
 * the days of a plan, the videos of a day (fitness.network.wrappers.TrainingResult {results,
 * success}) and the video files, small placeholders. The workout the player posts to the diary
 * (fitness.network.wrappers.WorkoutGson) is a diary exercise (DiaryEndpoints). Seed data:
 * seed-fitness.json.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;


final class FitnessEndpoints {

    /** The training server of each backend, for the tests that take it down (TrainingServer). */
    private static final Map<Store, FitnessEndpoints> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    /** While set, the training server answers 503 to every read, as a server that is down. */
    volatile boolean down;
    private final JsonObject seed = Store.loadSeed("seed-fitness.json");
    private Backend backend;

    FitnessEndpoints(Store store) {
        this.store = store;
        BY_STORE.put(store, this);
    }

    static FitnessEndpoints of(Store store) {
        return BY_STORE.get(store);
    }

    void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "/tecnonutri/trainings/?", this::plans);
        backend.route("GET", "/tecnonutri/trainings/([^/]+)/?", this::days);
        backend.route("GET", "/tecnonutri/trainings/([^/]+)/(\\d+)/?", this::videos);
        backend.route("GET", "/tecnonutri/videos/([^/]+)", this::videoFile);
        backend.route("GET", "/(tecnonutri/paginas/[^/]+)/?", this::page);
    }

    private static Backend.Reply result(JsonArray results) {
        JsonObject result = new JsonObject();
        result.add("results", results);
        result.addProperty("success", true);
        return Backend.ok(result);
    }

    private static Backend.Reply notFound(String what) {
        JsonObject result = new JsonObject();
        result.add("results", new JsonArray());
        result.addProperty("success", false);
        result.addProperty("message", "No such " + what);
        return Backend.json(404, result);
    }

    private JsonObject plan(String id) {
        for (JsonElement element : seed.getAsJsonArray("plans")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject day(JsonObject plan, int number) {
        for (JsonElement element : plan.getAsJsonArray("days")) {
            if (element.getAsJsonObject().get("day").getAsInt() == number) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Minutes of a day: the sum of its videos' seconds, rounded up. */
    private static int minutes(JsonObject day) {
        int seconds = 0;
        for (JsonElement video : day.getAsJsonArray("videos")) {
            seconds += video.getAsJsonObject().get("duration").getAsInt();
        }
        return (seconds + 59) / 60;
    }

    /** GET trainings → plans (fitness.models.TrainingPlan), days and average minutes counted from the seed. */
    private Backend.Reply plans(Backend.Call call) {
        if (down) {
            return Backend.error(503, "0.4", "The training server is down");
        }
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("plans")) {
            JsonObject seedPlan = element.getAsJsonObject();
            JsonObject plan = new JsonObject();
            for (String name : new String[]{"id", "description", "text", "author", "cta", "days_label",
                    "duration_label", "locked", "exercise"}) {
                plan.add(name, seedPlan.get(name).deepCopy());
            }
            JsonArray days = seedPlan.getAsJsonArray("days");
            int total = 0;
            for (JsonElement day : days) {
                total += minutes(day.getAsJsonObject());
            }
            plan.addProperty("days", days.size());
            plan.addProperty("average_duration", days.size() == 0 ? 0 : Math.round(total / (float) days.size()));
            if (seedPlan.has("page")) {
                plan.addProperty("url", backend.baseUrl() + seedPlan.get("page").getAsString());
            }
            results.add(plan);
        }
        return result(results);
    }

    /** GET trainings/{planId} → the plan's days (fitness.models.Training). */
    private Backend.Reply days(Backend.Call call) {
        if (down) {
            return Backend.error(503, "0.4", "The training server is down");
        }
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject plan = plan(call.group(1));
        if (plan == null) {
            return notFound("plan " + call.group(1));
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : plan.getAsJsonArray("days")) {
            JsonObject seedDay = element.getAsJsonObject();
            JsonObject day = new JsonObject();
            day.add("day", seedDay.get("day"));
            day.addProperty("duration", minutes(seedDay));
            JsonArray exercises = new JsonArray();
            for (JsonElement video : seedDay.getAsJsonArray("videos")) {
                if ("exercise".equals(video.getAsJsonObject().get("mode").getAsString())) {
                    exercises.add(video.getAsJsonObject().get("description").getAsString());
                }
            }
            day.add("exercises", exercises);
            day.add("title", seedDay.get("title"));
            day.add("cta", seedDay.get("cta"));
            day.add("locked", seedDay.get("locked"));
            results.add(day);
        }
        return result(results);
    }

    /** GET trainings/{planId}/{day} → the day's clips in order (fitness.models.TrainingVideo), video URLs absolute. */
    private Backend.Reply videos(Backend.Call call) {
        if (down) {
            return Backend.error(503, "0.4", "The training server is down");
        }
        if (AccountEndpoints.caller(store, call) == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject plan = plan(call.group(1));
        JsonObject day = plan == null ? null : day(plan, Integer.parseInt(call.group(2)));
        if (day == null) {
            return notFound("day " + call.group(2) + " of plan " + call.group(1));
        }
        JsonArray results = new JsonArray();
        int order = 0;
        for (JsonElement element : day.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject().deepCopy();
            if (video.has("video")) {
                video.addProperty("video", backend.baseUrl() + "tecnonutri/videos/" + video.get("video").getAsString());
            }
            video.add("day", day.get("day"));
            video.addProperty("order", ++order);
            results.add(video);
        }
        return result(results);
    }

    /** GET videos/{name}: a small placeholder file for each clip the seed names. */
    private Backend.Reply videoFile(Backend.Call call) {
        String name = call.group(1);
        for (JsonElement plan : seed.getAsJsonArray("plans")) {
            for (JsonElement day : plan.getAsJsonObject().getAsJsonArray("days")) {
                for (JsonElement video : day.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonElement file = video.getAsJsonObject().get("video");
                    if (file != null && file.getAsString().equals(name)) {
                        return new Backend.Reply(200, "placeholder video " + name + " "
                                + video.getAsJsonObject().get("description").getAsString() + "\n");
                    }
                }
            }
        }
        return Backend.error(404, "0.3", "No such video: " + name);
    }

    /** GET the web page of a plan that has one. */
    private Backend.Reply page(Backend.Call call) {
        for (JsonElement element : seed.getAsJsonArray("plans")) {
            JsonObject plan = element.getAsJsonObject();
            if (plan.has("page") && plan.get("page").getAsString().equals(call.group(1))) {
                return new Backend.Reply(200, plan.get("pageHtml").getAsString());
            }
        }
        return Backend.error(404, "0.3", "No such page: " + call.path);
    }
}
