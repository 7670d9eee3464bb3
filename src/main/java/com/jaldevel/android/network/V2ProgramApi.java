/*
 * Declares the Retrofit 1 client for the v2/programa REST services: social profiles, posts,
 * timelines and follows, the food diary, water intake, weight evolution, suggested menus,
 * meetings, third-party authorization and social-account links. Methods that take a Callback as
 * last argument and return void run asynchronously and report to success or failure. Methods that
 * return a value block the calling thread, so they must run off Android's main thread, and they
 * throw RetrofitError on network failure or a non-2xx status. Several endpoints are declared in
 * both forms, and a Response return hands back the unconverted HTTP response.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.community.Notification;
import com.jaldevel.android.community.Profile;
import com.jaldevel.android.data.ConfigEvolutionGson;
import com.jaldevel.android.data.ConfigurationResultGson;
import com.jaldevel.android.data.DietTypeGson;
import com.jaldevel.android.data.EvolutionDescriptionGson;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodAddedResponse;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.FoodSubstitution;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.data.HealthyRecommendationHint;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.MeetingGson;
import com.jaldevel.android.data.RecomendationPointsGson;
import com.jaldevel.android.data.Subscription;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.WeighingGson;
import com.jaldevel.android.data.WeightDateGson;
import com.jaldevel.android.data.login.SocialId;
import com.jaldevel.android.data.login.SocialToken;
import com.jaldevel.android.diary.SaveMealParams;
import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;
import com.jaldevel.android.network.agua.WaterGson;
import com.jaldevel.android.network.auth.AuthCode;
import com.jaldevel.android.network.foodaddition.ToggleFavoriteBody;
import com.jaldevel.android.network.foodaddition.TogglePreferenceBody;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.network.suggestions.AddSuggestionBody;
import com.jaldevel.android.network.suggestions.NewSuggestionBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The client to consume v2/programa REST services
 * 
 */

public interface V2ProgramApi {

	//######################### COMMUNITY ENPOINTS ##############################

	/**
	 * Create or update current community profile.
	 * 
	 * @param newProfile
	 */
	@PUT("/v2/programa/social/profiles/me")
	Response putCommunityProfile(@Body V2ProgramApiEntities.CommunityProfileBody newProfile);

	/**
	 * Create or update current community profile.
	 * 
	 * @param newProfile
	 */
	@POST("/v2/programa/social/profiles")
	V2ProgramApiEntities.CommunityProfileBody postCommunityProfile(@Body V2ProgramApiEntities.CommunityProfileBody newProfile);

	/**
	 * Get the current logged profile
	 */
	@GET("/v2/programa/social/profiles/me")
	V2ProgramApiEntities.CommunityProfileBody getCommunityProfile();

	/**
	 * Get the current logged profile
	 */
	@GET("/v2/programa/social/profiles/me")
	void getCommunityProfile(final Callback<V2ProgramApiEntities.CommunityProfileBody> profile);

	/**
	 * Get the profile based on idLogin
	 */
	@GET("/v2/programa/social/profiles/{id}")
	V2ProgramApiEntities.CommunityProfileBody getCommunityProfile(@Path("id") String IdLogin);

	/**
	 * Put user language preference
	 */
	@PUT("/v2/programa/social/profiles/me/settings")
	Response putLanguageSetting(@Body V2ProgramApiEntities.SettingsBody language);

	/**
	 * Get user Media from gallery
	 */
	@GET("/v2/programa/social/gallery")
	List<V2ProgramApiEntities.MediaFromGalleryBody> getMediaGallery(@Query("type") String mediaType, @Query("category") String category, @Query("limit") int limit, @Query("lang") String language);


	////////////////////////////// POSTS //////////////////////////////

	/**
	 * Create a new post in current user timeline
	 * 
	 * @param newPost
	 */
	@POST("/v2/programa/social/posts")
	V2ProgramApiEntities.PostBody postPost(@Body V2ProgramApiEntities.PostBody newPost);

	/**
	 * Update the post identified by postId in current user timeline
	 * 
	 * @param postId
	 * @param newPost
	 */
	@PUT("/v2/programa/social/posts/{id}")
	V2ProgramApiEntities.PostBody putPost(@Path("id") String postId, @Body V2ProgramApiEntities.PostBody newPost);

	/**
	 * Post an accomplishment
	 * @param accomplishment
	 */
	@POST("/v2/programa/social/accomplishments")
	Response postAccomplishment(@Body V2ProgramApiEntities.MediaFromGalleryBody accomplishment);

	/* MediaFromGalleryBody works fine for accomplishments as well */

	/**
	 * Create a comment for a post identified by postId
	 */
	@POST("/v2/programa/social/posts/{id}/comments")
	Response postComment(@Path("id") String postId, @Body V2ProgramApiEntities.SimpleCommentBody newComment);

	/**
	 * Asynchronous fetch of a post's comments, each parsed as a PostBody rather than a separate
	 * comment type.
	 */
	@GET("/v2/programa/social/posts/{id}/comments")
	void getComments(@Path("id") String postId, final Callback<List<V2ProgramApiEntities.PostBody>> comments);

	/**
	 * Synchronous fetch of one post by id, so it blocks until the server answers.
	 */
	@GET("/v2/programa/social/posts/{id}")
	V2ProgramApiEntities.PostBody getPost(@Path("id") String postId);

	/**
	 * Get posts from current user timeline
	 */
	@GET("/v2/programa/social/timeline")
	void getTimeline(@Query("limit") int limit, @Query("max") String maxId, final Callback<List<V2ProgramApiEntities.PostBody>> postReturn);

	/**
	 * Get posts from current user timeline
	 */
	@GET("/v2/programa/social/timeline")
	void getTimeline(@Query("limit") int limit, final Callback<List<V2ProgramApiEntities.PostBody>> postReturn);

	/**
	 * Get posts from current user timeline
	 */
	@GET("/v2/programa/social/timeline")
	List<V2ProgramApiEntities.PostBody> getTimeline(@Query("limit") int limit);

	/**
	 * Get posts from current user timeline before given post
	 */
	@GET("/v2/programa/social/timeline")
	List<V2ProgramApiEntities.PostBody> getTimeline(@Query("limit") int limit, @Query("max") String max);


	/**
	 * The String argument is sent as the min query parameter, while getTimeline sends its cursor
	 * as max; limit caps the page size and the server decides which posts fall on each side of the
	 * cursor.
	 */
	@GET("/v2/programa/social/timeline")
	void getOlderTimelinePosts(@Query("min") String max, @Query("limit") int limit, final Callback<List<V2ProgramApiEntities.PostBody>> postReturn);

	/**
	 * Blocking twin of the callback version above, with the same min and limit parameters.
	 */
	@GET("/v2/programa/social/timeline")
	List<V2ProgramApiEntities.PostBody> getOlderTimelinePosts(@Query("min") String max, @Query("limit") int limit);

	/**
	 * Get all posts from a community profile identified by ownerId
	 * 
	 * @param ownerId
	 */
	@GET("/v2/programa/social/timeline/{id}")
	List<V2ProgramApiEntities.PostBody> getPublicTimeline(@Query("limit") int limit, @Path("id") String ownerId);

	/**
	 * Pages another profile's timeline: the path id picks the owner, postId goes out as min and
	 * limit caps the count.
	 */
	@GET("/v2/programa/social/timeline/{id}")
	List<V2ProgramApiEntities.PostBody> getPublicOlderTimeline(@Query("limit") int limit, @Path("id") String ownerId, @Query("min") String postId);

	/**
	 * Takes no paging or owner parameters, so the server alone decides which posts are returned.
	 */
	@GET("/v2/programa/social/posts")
	List<V2ProgramApiEntities.PostBody> getPosts();

	/**
	 * Delete the post in current user timeline
	 * 
	 * @param idPost
	 */
	@DELETE("/v2/programa/social/posts/{id}")
	Response deletePost(@Path("id") String idPost);

	/**
	 * Delete the comment in current user timeline
	 * 
	 * @param idPost
	 */
	@DELETE("/v2/programa/social/comments/{id}")
	Response deleteComment(@Path("id") String idPost);

	/**
	 * The path id picks whose followers are listed; the JSON array is parsed into community
	 * Profile objects.
	 */
	@GET("/v2/programa/social/profiles/{id}/followers")
	void getFollowers(@Path("id") String itemId, Callback<List<Profile>> communityProfiles);

	/**
	 * Mirror of getFollowers for the profiles that the given id follows, also delivered as Profile
	 * objects.
	 */
	@GET("/v2/programa/social/profiles/{id}/following")
	void getFollowing(@Path("id") String itemId, Callback<List<Profile>> communityProfiles);

	/**
	 * Likers are delivered as an array of PostAuthorBody, not a List like the other social calls.
	 */
	@GET("/v2/programa/social/posts/{id}/likers")
	void getLikers(@Path("id") String postId, Callback<V2ProgramApiEntities.PostAuthorBody[]> likersProfiles);

	/**
	 * Notifications are paged only by limit; no cursor is sent.
	 */
	@GET("/v2/programa/social/notifications")
	void getNotification(@Query("limit") int limit, Callback<List<Notification>> notifications);

	/**
	 * Reports the post in the path; the report details travel in a JsonObject the caller builds,
	 * and the raw Response is returned.
	 */
	@POST("/v2/programa/social/posts/{id}/report")
	Response postReport(@Path("id") String id, @Body JsonObject obj);

	/**
	 * User Unfollow another user, given his id
	 * @param id
	 */
	@POST("/v2/programa/social/profiles/{id}/unfollow")
	Response postUnfollow(@Path("id") String id, @Body JsonObject obj);

	/**
	 * User Follow another user, given his id
	 * @param id
	 */
	@POST("/v2/programa/social/profiles/{id}/follow")
	Response postFollow(@Path("id") String id, @Body JsonObject obj);


	//######################### DIARY ENDPOINTS ##############################
	@GET("/v2/programa/diariodepontos/alimentos/{id}/detalhes")
	void fetchFoodDetails(@Path("id") long idFood, @Query("itemUsuario") boolean isUserMade, @Query("idMedida") int idMeasure, @Query("quantidade") float quantity, Callback<FoodDetails> details);

	/**
	 * The long food id fills the path, which ends in a trailing slash; the callback receives the
	 * measures available for that food.
	 */
	@GET("/v2/programa/diariodepontos/alimentos/ali/{id}/medidas/")
	void fetchFoodMeasures(@Path("id") long idFood, Callback<List<Measure>> list);

	/**
	 * Uses the v1_1 path rather than v2; refCodigo picks the meal, and the items arrive as an
	 * ArrayList of Food.
	 */
	@GET("/v1_1/diariodepontos/refeicoes/itens/")
	void getMeal(@Query("refCodigo") int refCodigo, Callback<ArrayList<Food>> callback);

	/**
	 * Same POST URL as addMeal below; the two differ only in how the response body is parsed, here
	 * as a list of FoodAddedResponse.
	 */
	@POST("/v2/programa/diariodepontos/refeicoes/itens")
	void addItemToDiary(@Body AddItemBody item, Callback<List<FoodAddedResponse>> response);

	/**
	 * The food id in the path selects the item whose substitutes are listed.
	 */
	@GET("/v2/programa/diariodepontos/substituicoes/{id}/")
	void fetchFoodSubstitutions(@Path("id") long idAlimento, Callback<List<FoodSubstitution>> substitutions);

	/**
	 * The date is sent inside the path as an already formatted string, so the caller must produce
	 * the form the server expects.
	 */
	@GET("/v2/programa/diariodepontos/recomendacoes/{date}")
	void getRecommendations(@Path("date") String formatedDate, Callback<List<HealthyRecommendation>> hintId);

	/**
	 * Fetches the text of one hint, identified by an int id in the path.
	 */
	@GET("/v2/programa/diariodepontos/recomendacoes/dicas/{id}")
	void getRecommendationHint(@Path("id") int hintId, Callback<HealthyRecommendationHint> hint);

	/**
	 * Asynchronous water query; data is a date string chosen by the caller.
	 */
	@GET("/v2/programa/agua")
	void getWaterCups(@Query("data") String dateFormat, Callback<WaterConsumptionAnalysisGson> waterCups);

	/**
	 * Blocking twin of the call above, returning the same analysis type directly.
	 */
	@GET("/v2/programa/agua")
	WaterConsumptionAnalysisGson getWaterCups(@Query("data") String dateFormat);

	/**
	 * Sends one water entry and returns the recalculated consumption analysis in the same call.
	 */
	@PUT("/v2/programa/agua")
	WaterConsumptionAnalysisGson putWater(@Body WaterGson water);

	//	------------------------------------------------- Evolution stuff

	@PUT("/v2/programa/evolucao/atualizaconfiguracoes")
	ConfigurationResultGson updateConfigs(@Body ConfigEvolutionGson newWeightConfigs);

	/**
	 * Callback twin of the blocking updateConfigs above, hitting the same PUT URL.
	 */
	@PUT("/v2/programa/evolucao/atualizaconfiguracoes")
	void updateConfigs(@Body ConfigEvolutionGson newWeightConfigs, Callback<ConfigurationResultGson> configs);

	/**
	 * Sends a weight with its date and receives the updated evolution description through the
	 * callback.
	 */
	@POST("/v2/programa/evolucao/atualizapeso")
	void updateWeight(@Body WeightDateGson weightChanged, Callback<EvolutionDescriptionGson> description);

	/**
	 * Blocking twin of updateWeight above.
	 */
	@POST("/v2/programa/evolucao/atualizapeso")
	EvolutionDescriptionGson updateWeight(@Body WeightDateGson weightChanged);

	/**
	 * Changing the diet type answers with recommended points, parsed as RecomendationPointsGson.
	 */
	@PUT("/v2/programa/evolucao/alterarmododeemagrecimento")
	void updateDietType(@Body DietTypeGson DietType, Callback<RecomendationPointsGson> description);

	/**
	 * Paging is done by the server from currentPage and pageSize; the callback gets one page of
	 * weighings.
	 */
	@GET("/v2/programa/evolucao")
	void getPagedWeighing(@Query("currentPage") int currentPage, @Query("pageSize") int pageSize, Callback<List<WeighingGson>> weighing);


	//######################### CARDAPIO ENDPOINTS ##############################
	@PUT("/v2/programa/methodologies")
	void setMethodology(@Body JsonObject optin, Callback<Void> callback);

	/**
	 * Returns the opt-ins as an unparsed JsonArray, leaving their structure to the caller.
	 */
	@GET("/v2/programa/optins")
	JsonArray getOptins();

	/**
	 * Sends one opt-in change as a raw JsonObject and returns the HTTP response without
	 * conversion.
	 */
	@PUT("/v2/programa/optins")
	Response putOptin(@Body JsonObject optin);

	/**
	 * The int array is sent as one refeicoes query parameter per element, so an empty array sends
	 * none; the menu comes back as a raw JsonObject.
	 */
	@GET("/v2/programa/cardapio")
	void fetchSuggestions(@Query("data") String formatedDate, @Query("refeicoes") int[] mealsCodes, Callback<JsonObject> callback);

	/**
	 * Requests a replacement meal described by NewSuggestionBody and parses the answer as a
	 * SuggestedMeal.
	 */
	@POST("/v2/programa/cardapio/substituirRefeicao")
	void fetchAlternativeMeal(@Body NewSuggestionBody body, Callback<SuggestedMeal> callback);

	/**
	 * Because the callback type is Response, the reply is delivered unconverted instead of being
	 * parsed into an object.
	 */
	@POST("/v2/programa/cardapio/FazerRefeicao")
	void addMealToDiary(@Body AddSuggestionBody body, Callback<Response> response);

	/**
	 * Both codes go as query parameters: the meal code and the food whose alternatives are listed.
	 */
	@GET("/v2/programa/cardapio/substituicoes")
	void fetchFoodOptions(@Query("codigoRefeicao") int mealCode, @Query("codigoAlimento") int foodCode, Callback<List<SuggestedFood>> callback);

	/**
	 * The replacement request is a raw JsonObject, and the reply is the updated meal as a
	 * SuggestedMeal.
	 */
	@POST("/V2/programa/cardapio/substituiralimento")
	void replaceFood(@Body JsonObject body, Callback<SuggestedMeal> callback);

	//######################### MEETING ENDPOINTS ##############################
	@GET("/v2/programa/reunioes/agenda")
	void getMeetings(Callback<List<V2ProgramApiEntities.MeetingBody>> callback);

	/**
	 * Marks access to a meeting with a typed MeetingGson body and an empty Void result;
	 * postWatchMeeting below posts a raw JsonObject to the lowercase spelling of this path.
	 */
	@POST("/v2/programa/reunioes/MarcarAcesso")
	void postMeetingAccess(@Body MeetingGson meeting, Callback<Void> callback);

	/**
	 * Blocking twin of the callback-based getMeetings above, on the same agenda URL.
	 */
	@GET("/v2/programa/reunioes/agenda")
	List<V2ProgramApiEntities.MeetingBody> getMeetings();

	/**
	 * Synchronous variant that takes a raw JsonObject and returns the unconverted Response.
	 */
	@POST("/v2/programa/reunioes/marcaracesso")
	Response postWatchMeeting(@Body JsonObject obj);

	/**
	 * Creates a meeting reminder; the reminder data is a JsonObject built by the caller.
	 */
	@POST("/v2/programa/reunioes/criarlembrete")
	Response postMeetingReminder(@Body JsonObject obj);

	/**
	 * Removal also uses POST, not DELETE, with the reminder described in a JsonObject.
	 */
	@POST("/v2/programa/reunioes/removerlembrete")
	Response postRemoveMeetingReminder(@Body JsonObject obj);

	//######################### Authorization ENDPOINTS ##############################
	@POST("/v2/programa/thirdparty/authorizationcode")
	Response postAuthCode(@Body AuthCode authCode);
	
	//######################### Google now and assiciation endpoints ##############################

	@POST("/v2/programa/usuario/perfil/redeSocial/SalvarTokenRedeSocial")
	void sendGoogleNowToken(@Header("Authorization") String token, @Body SocialToken socialToken, final Callback<Object> obj);

	/**
	 * Links a social account using a SocialId body; the callback receives the resulting
	 * Subscription.
	 */
	@PUT("/v2/programa/usuario/perfil/redesocial")
	void associateSocialAccount(@Body SocialId socialId, Callback<Subscription> assiciationCallback);

	/**
	 * Same as associateSocialAccount but on the anonymous route, also answering with a
	 * Subscription.
	 */
	@PUT("/v2/programa/usuario/perfil/redesocialanonimo")
	void associateAnonymousSocialAccount(@Body SocialId socialId, Callback<Subscription> assiciationCallback);

	/**
	 * The service type is sent as the codigoTipoServico query parameter because this DELETE
	 * carries no body.
	 */
	@DELETE("/v2/programa/usuario/perfil/redeSocial")
	void deassociateSocialAccount(@Query("codigoTipoServico") int codigoTipoServico, Callback<Response> assiciationCallback);

	/**
	 * Uses the v1_1 path; the saved meal comes back as a list of SaveMealParams.
	 */
	@POST("/v1_1/diariodepontos/alimentos/meusitens/refeicao")
	void saveMeal(@Body SaveMealParams save, Callback<List<SaveMealParams>> response);

	/**
	 * Sends a food preference change as TogglePreferenceBody and hands back the raw Response.
	 */
	@POST("/v2/programa/alimentos/preferencias")
	void toggleFoodUnlikeState(@Body TogglePreferenceBody body, Callback<Response> toggle);

	/**
	 * Adding a favorite uses POST on the favorites URL, while delFavorite below uses PUT on that
	 * same URL.
	 */
	@POST("/v2/programa/diariodepontos/alimentos/favoritos")
	void postFavorite(@Body ToggleFavoriteBody body, Callback<Response> created);

	/**
	 * Removing a favorite uses PUT, not DELETE, with the same ToggleFavoriteBody as postFavorite.
	 */
	@PUT("/v2/programa/diariodepontos/alimentos/favoritos")
	void delFavorite(@Body ToggleFavoriteBody body, Callback<Response> del);

	/**
	 * Same URL as addItemToDiary, but the response is parsed as a list of AddItemBody.
	 */
	@POST("/v2/programa/diariodepontos/refeicoes/itens")
	void addMeal(@Body AddItemBody body, Callback<List<AddItemBody>> response);

	/**
	 * The body is an OkHttp RequestBody prepared by the caller, and the result is delivered to the
	 * callback as a String.
	 */
	@PUT("/v2/programa/social/notifications/mark_read")
	void putMarkRead(@Body RequestBody body, final Callback<String> result);

}
