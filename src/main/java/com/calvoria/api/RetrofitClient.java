package com.calvoria.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one Retrofit. The system property "api.base.url", when set, points every call elsewhere
 * (the API stand-in on this machine) instead of the URL the caller gives.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;
    private static String builtUrl = null;

    public static synchronized Retrofit getClient(String baseUrl) {
        String url = System.getProperty("api.base.url", baseUrl);
        if (retrofit == null || !url.equals(builtUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Android's own platform would do.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            builtUrl = url;
        }
        return retrofit;
    }
}
