/*
 * Declares Retrofit 2 endpoints for reading, adding and deleting comments on social posts and for
 * liking or unliking a post. Each method yields a Call that sends nothing until the caller runs
 * execute() or enqueue(), and the id argument fills the URL path.
 */
package com.jaldevel.android.network;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface V2DSApi {

	@GET("/v2/programa/social/posts/{id}/comments")
	Call<List<V2ProgramApiEntities.PostBody>> getComments(@Path("id") String postId);

	@POST("/v2/programa/social/posts/{id}/comments")
	Call<ResponseBody> postComment(@Path("id") String postId, @Body V2ProgramApiEntities.SimpleCommentBody newComment);

	@DELETE("/v2/programa/social/comments/{id}")
	Call<ResponseBody> deleteComment(@Path("id") String commentId);

	@POST("/v2/programa/social/posts/{id}/like")
	Call<ResponseBody> postLike(@Path("id") String postId, @Body JsonObject body);

	@POST("/v2/programa/social/posts/{id}/unlike")
	Call<ResponseBody> postUnLike(@Path("id") String postId, @Body JsonObject body);

}
