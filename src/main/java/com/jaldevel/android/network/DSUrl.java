/*
 * Builds every request and web-page URL from a configurable base plus a fixed path and an optional
 * query. Every public getter goes through url, which reads the base afresh, appends the path and
 * adds name=value pairs with each value passed through encode; ids placed inside a path are
 * encoded the same way. No state is kept between calls, so a changed system property affects the
 * next URL built.
 */
package com.jaldevel.android.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every server address the app uses. The server is a setting, so that runs and tests can point
 * the app at any machine:
 * <ul>
 * <li>Java system property {@code ds.base.url}: base of the app's own server (REST, Volley and
 * web pages), e.g. {@code -Dds.base.url=http://127.0.0.1:8080/}. Default
 * {@code http://127.0.0.1:8080/}.</li>
 * <li>Java system property {@code ds.tecnonutri.url}: base of the training server (FitnessApi,
 * relative paths such as {@code trainings}). Default: the base URL followed by
 * {@code tecnonutri/}.</li>
 * </ul>
 * Both bases always end in "/" (Retrofit 2 needs it). Retrofit paths start with "/", so the base
 * should carry no path of its own; the getters below append their paths to it.
 */
public class DSUrl {

    /**
     * getBaseUrl reads this on every call, so setting the property at run time changes all URLs
     * built after it.
     */
    public static final String BASE_URL_PROPERTY = "ds.base.url";
    public static final String TECNONUTRI_URL_PROPERTY = "ds.tecnonutri.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    public static String getBaseUrl() {
        return withTrailingSlash(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    public static String getTecnonutriBaseUrl() {
        // The default is derived from the current base, which already ends in "/", so appending
        // "tecnonutri/" gives no double slash; a property value without a final "/" gets one here.
        return withTrailingSlash(System.getProperty(TECNONUTRI_URL_PROPERTY, getBaseUrl() + "tecnonutri/"));
    }

    // ========================
    // DIARY (Volley)
    // ========================
    public static String getDiaryPointsUrl(String date) {
        // The date goes in the query as data=<date>, encoded; a null date yields "data=" with no
        // value.
        return url("v2/programa/diariodepontos/pontos", "data", date);
    }

    public static String getDiaryExercisesUrl(String date) {
        return url("v2/programa/diariodepontos/exercicios", "data", date);
    }

    public static String getDiaryMealsUrl(String mealTypeId, String date) {
        // The meal type id is encoded into the path, so a value holding "/" becomes "%2F" and
        // stays one path segment instead of adding a level.
        return url("v2/programa/diariodepontos/refeicoes/" + encode(mealTypeId) + "/itens", "data", date);
    }

    public static String getMeasuresUrl(String foodId) {
        // The trailing slash after medidas is kept as written; url adds nothing to the path and
        // strips nothing from it.
        return url("v2/programa/diariodepontos/alimentos/ali/" + encode(foodId) + "/medidas/");
    }

    public static String getFoodDetailsUrl(String foodId, String isUserItem, String measureId, String quantity) {
        // Three pairs make the query in argument order: the first is prefixed by '?', the next two
        // by '&'.
        return url("v2/programa/diariodepontos/alimentos/" + encode(foodId) + "/detalhes",
                "itemUsuario", isUserItem, "idMedida", measureId, "quantidade", quantity);
    }

    public static String getAddFoodRecipeInDiaryUrl() {
        return url("v2/programa/diariodepontos/refeicoes/itens");
    }

    public static String getEditFoodRecipeInDiaryUrl(String diaryItemId) {
        return url("v2/programa/diariodepontos/refeicoes/itens/" + encode(diaryItemId));
    }

    public static String getRemoveFoodRecipeFromDiaryUrl(String diaryItemId) {
        // Builds exactly the same URL as getEditFoodRecipeInDiaryUrl for the same id.
        return url("v2/programa/diariodepontos/refeicoes/itens/" + encode(diaryItemId));
    }

    public static String getFavoriteFoodUrl() {
        return url("v2/programa/diariodepontos/alimentos/favoritos");
    }

    public static String getRecipeInfoUrl(String recipeId, String quantity) {
        // For example, recipeId "42" and quantity "1.5" give the base followed by
        // "v2/programa/diariodepontos/receitas/42?quantidade=1.5"; the encoder leaves '.' as it
        // is.
        return url("v2/programa/diariodepontos/receitas/" + encode(recipeId), "quantidade", quantity);
    }

    /**
     * Same endpoint as WorkoutApi.addWorkout.
     */
    public static String getAddExerciseInDiaryUrl() {
        return url("v2/programa/diariodepontos/exercicios/");
    }

    public static String getEditExerciseInDiaryUrl(String diaryItemId) {
        return url("v2/programa/diariodepontos/exercicios/" + encode(diaryItemId));
    }

    public static String getRemoveExerciseFromDiaryUrl(String diaryItemId) {
        // Same URL as getEditExerciseInDiaryUrl for the same id.
        return url("v2/programa/diariodepontos/exercicios/" + encode(diaryItemId));
    }

    public static String getFavoriteExerciseUrl() {
        return url("v2/programa/diariodepontos/exercicios/favoritos");
    }

    public static String getExerciseDetailsUrl(String exerciseId, String minutes, String date) {
        return url("v2/programa/diariodepontos/exercicios/" + encode(exerciseId) + "/detalhes",
                "minutos", minutes, "data", date);
    }

    public static String getCreateMyItemUrl() {
        // This path sits under v1_1 with no programa segment, unlike the v2 diary paths above.
        return url("v1_1/diariodepontos/alimentos/meusitens");
    }

    public static String getEditMyItemUrl(String itemId) {
        return url("v1_1/diariodepontos/alimentos/meusitens/" + encode(itemId));
    }

    public static String getAccessLogUrl() {
        return url("v2/programa/acesso");
    }

    // ========================
    // SEARCH (Volley)
    // ========================
    public static String getSearchUrl(String term, String page, String scope, String pageSize) {
        // The term is encoded, so a search for "arroz integral" is sent as termo=arroz%20integral.
        return url("v2/programa/busca", "termo", term, "pagina", page, "escopo", scope, "tamanho", pageSize);
    }

    public static String getExerciseSearchUrl(String term, String page, String pageSize) {
        return url("v2/programa/busca/exercicios", "termo", term, "pagina", page, "tamanho", pageSize);
    }

    public static String getSearchFavoritesUrl(String term, String page, String pageSize) {
        return url("v2/programa/busca/favoritos", "termo", term, "pagina", page, "tamanho", pageSize);
    }

    public static String getSearchExerciseFavoritesUrl(String term, String page, String pageSize) {
        return url("v2/programa/busca/exercicios/favoritos", "termo", term, "pagina", page, "tamanho", pageSize);
    }

    public static String getSearchMyItensUrl(String term, String page, String pageSize) {
        return url("v2/programa/busca/meusitens", "termo", term, "pagina", page, "tamanho", pageSize);
    }

    public static String getSearchRecommendationUrl(String term, String page, String pageSize, int mealTypeId) {
        // The int meal type is turned into its decimal text before encoding, e.g. 2 becomes
        // "refeicao=2".
        return url("v2/programa/busca/recomendacoes", "termo", term, "pagina", page, "tamanho", pageSize,
                "refeicao", String.valueOf(mealTypeId));
    }

    // ========================
    // WEB PAGES
    // ========================
    /**
     * The plan pages read the flow back from the "fluxo" query parameter.
     */
    public static String getSubscriptionUrl(String flow, String affiliateId, String linkId, String userIdEncrypted,
                                            String deviceInformation) {
        return url("web/assinatura", "fluxo", flow, "afiliado", affiliateId, "link", linkId,
                "usuario", userIdEncrypted, "dispositivo", deviceInformation);
    }

    public static String getSubscriptionAfterRegisterUrl(String flow, String affiliateId, String linkId,
                                                         String userIdEncrypted, String deviceInformation,
                                                         boolean freeUser) {
        // freeUser is sent as the text "true" or "false".
        return url("web/assinatura/cadastro", "fluxo", flow, "afiliado", affiliateId, "link", linkId,
                "usuario", userIdEncrypted, "dispositivo", deviceInformation, "gratuito", String.valueOf(freeUser));
    }

    public static String getCommunityUrl(String token, String blogId, String userId) {
        return url("web/comunidade", "token", token, "blog", blogId, "usuario", userId);
    }

    public static String getCommunityPostUrl(String token, String blogId, String userId, long postId) {
        return url("web/comunidade/post", "token", token, "blog", blogId, "usuario", userId,
                "post", String.valueOf(postId));
    }

    public static String getNutritionalFaqUrl(String type, String name, String email, String deviceResume,
                                              String appVersion, String profileType) {
        return url("web/faq", "tipo", type, "nome", name, "email", email, "dispositivo", deviceResume,
                "versao", appVersion, "perfil", profileType);
    }

    public static String getPsychologistTipsUrl(String type) {
        return url("web/dicas-psicologo", "tipo", type);
    }

    public static String getCollectionMeetingsUrl(String userIdEncrypted) {
        return url("web/reunioes/colecao", "usuario", userIdEncrypted);
    }

    public static String getRecordedMeetingsUrl() {
        return url("web/reunioes/gravadas");
    }

    public static String getSpecialistsUrl() {
        return url("web/especialistas");
    }

    public static String getMagazinesUrl() {
        return url("web/revistas");
    }

    public static String getMethodologyUrl() {
        return url("web/metodologia");
    }

    public static String getNutritionalVideosUrl() {
        return url("web/videos");
    }

    public static String getTeamUrl() {
        return url("web/equipe");
    }

    public static String getTermsUrl() {
        return url("web/termos");
    }

    // ==================
    // PRIVATES METHODS
    // ==================
    /**
     * Base URL + path, then the query built from name/value pairs; values are URL-encoded and a
     * null value is sent empty.
     */
    private static String url(String path, String... query) {
        // The path is appended right after the base, which always ends in "/", so paths here must
        // not start with "/" or the URL gets a double slash.
        StringBuilder builder = new StringBuilder(getBaseUrl()).append(path);
        // Pairs are read two at a time; the condition i + 1 < query.length keeps a trailing name
        // without a value out of the query, and an empty query leaves the URL with no '?'.
        for (int i = 0; i + 1 < query.length; i += 2) {
            // Names are appended as given and only values are encoded, so names must already be
            // URL-safe.
            builder.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(encode(query[i + 1]));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            // A null value becomes an empty string rather than the text "null", giving e.g.
            // "termo=" in the query.
            return "";
        }
        try {
            // URLEncoder uses form encoding, which writes a space as "+" and a real "+" as "%2B",
            // so replacing "+" afterwards only touches spaces: "a b+c" becomes "a+b%2Bc" and then
            // "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run; it turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String withTrailingSlash(String url) {
        // Adds one slash only when it is missing: a base ending in ":8080" gets "/", while one
        // already ending in "/" is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }
}
