/*
 * Wraps the HTTP calls a test makes against the server. `as` logs in with Basic credentials, reads
 * `AccessToken` from the JSON reply and keeps it with the base URL, and every later request sends
 * it as a "Token" Authorization header. `call` opens a new connection for each request and writes
 * an optional UTF-8 JSON body. It then hands the connection to `read`, which returns the body or
 * throws on any non-2xx status, and disconnects in every case. `addToMeal` and `addExercise` build
 * their JSON with `String.format` and post it through `call`.
 */
package com.jaldevel.android.diary;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

/**
 * The backend replacement as a test reads and prepares it: the same calls the app makes, with a
 * token of the user (a diary on other days, what the server stored after a job).
 */
final class Server {

    /**
     * Paths are appended with no separator and none of them starts with a slash, so this must end
     * with one.
     */
    private final String baseUrl;
    private final String token;

    /**
     * Private, so an instance only comes from `as`, with a token the server issued; it is never
     * refreshed.
     */
    private Server(String baseUrl, String token) {
        this.baseUrl = baseUrl;
        this.token = token;
    }

    /** Logs in as the app does (GET tokenissuer with Basic e-mail:password). */
    static Server as(String baseUrl, String email, String password) throws IOException {
        // Basic credentials are the Base64 of "email:password" encoded as UTF-8.
        String basic = Base64.getEncoder().encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "tokenissuer/v2/APPNAME").openConnection();
        connection.setRequestProperty("Authorization", "Basic " + basic);
        // `read` throws on a non-2xx status, so a failed login ends here with the status and the
        // error body in the message.
        String body = read(connection);
        // Expects a JSON object; if `AccessToken` is absent, `get` yields null and `getAsString`
        // throws a NullPointerException.
        return new Server(baseUrl, JsonParser.parseString(body).getAsJsonObject().get("AccessToken").getAsString());
    }

    JsonElement get(String path) throws IOException {
        return call("GET", path, null);
    }

    /** A GET for waiting loops: failures become unchecked. */
    JsonElement getQuietly(String path) {
        try {
            return get(path);
        } catch (IOException e) {
            // Keeps the IOException as the cause, so lambdas without a checked-exception clause
            // can call this.
            throw new IllegalStateException(e);
        }
    }

    JsonElement call(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Token " + token);
        // A null body, as `get` passes, sends neither a body nor a Content-Type.
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The stream is closed before `read` asks for the response code.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        String body = read(connection);
        // An empty reply becomes null instead of a parse error, so callers of `get` can receive
        // null.
        return body.isEmpty() ? null : JsonParser.parseString(body);
    }

    /** Puts an item of the catalogue into a meal (1-6) of a day, as the app's add does. */
    void addToMeal(String day, int mealType, String type, long itemId, int measureId, float quantity) throws IOException {
        // Locale.US keeps `%d` in ASCII digits. Every value is sent as a JSON string, and `day`
        // and `type` go in unescaped, so they must not contain quotes.
        call("POST", "v2/programa/diariodepontos/refeicoes/itens", String.format(Locale.US,
                "{\"Data\":\"%s\",\"TipoRefeicao\":\"%d\",\"AbbrNomeTipoItem\":\"%s\",\"ItemCodigo\":\"%d\","
                        + "\"MedidaEscolhida\":\"%d\",\"Quantidade\":\"%s\",\"PreTreino\":false,\"PosTreino\":false}",
                day, mealType, type, itemId, measureId, quantity));
    }

    void addExercise(String day, long exerciseId, int minutes) throws IOException {
        call("POST", "v2/programa/diariodepontos/exercicios/", String.format(Locale.US,
                "{\"CodigoExercicio\":\"%d\",\"Minutos\":\"%d\",\"Data\":\"%s\"}", exerciseId, minutes, day));
    }

    /** yyyy-MM-dd of today plus the given days. */
    static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        // Adding DAY_OF_YEAR rolls over months and years; for example, 1 added on the last day of
        // a year gives the first day of the next.
        calendar.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            // Any 200–299 status reads the normal stream; other statuses read the error stream,
            // which may be null, and that case is checked below.
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                in.close();
            }
            // The body is decoded as UTF-8 whatever the response headers say.
            String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            // The throw comes after reading, so the exception message carries the server's error
            // body.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + ": " + body);
            }
            return body;
        } finally {
            // The finally block disconnects even when the status check throws.
            connection.disconnect();
        }
    }
}
