/*
 * Lazily builds a single Retrofit client for the remote config endpoint and returns the shared
 * proxy, which fetches the config for a version either blocking or through a callback. The client
 * logs full traffic and parses bodies with RemoteConfigConverter.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.util.RemoteConfigConverter;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;

public class ConfigApi {

	static ConfigApiProxy instance;

	public static ConfigApiProxy getInstance() {
		if(instance == null){
			RestAdapter restAdapter =
					new RestAdapter.Builder()
							.setLogLevel(retrofit.RestAdapter.LogLevel.FULL)
							.setEndpoint(DSUrl.getBaseUrl().toString())
							.setConverter(new RemoteConfigConverter())
							.build();
			instance = restAdapter.create(ConfigApiProxy.class);
		}
		return instance;
	}

	public interface ConfigApiProxy {

		/**
		 * Both overloads use the same path; the callback form returns void and delivers the parsed
		 * config asynchronously.
		 */
		@GET("/configs/android/{version}/config.json")
		RemoteConfig getConfig(@Path("version") String version);

		@GET("/configs/android/{version}/config.json")
		void getConfig(@Path("version") String version, Callback<RemoteConfig> callback);

	}

}
