/*
 * Builds the Retrofit services for the server address stored in the session and hands out one
 * shared set. getInstance compares the stored address with the cached one and rebuilds both
 * services when it changes. Callers therefore fetch the client each time rather than keeping a
 * service.
 */
package com.elrivo.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.elrivo.utils.SessionPrefs;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school server's client. One instance per server address (the session's BaseUrl);
 * callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * Shared across threads; read and replaced only inside the synchronized getInstance.
     */
    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService service;
    private final FileService fileService;

    private ApiClient(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit requires baseUrl to end in '/' or build throws. Callbacks go to the main
        // executor, so responses can touch views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();
        service = retrofit.create(ApiService.class);
        fileService = retrofit.create(FileService.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        String baseUrl = SessionPrefs.getBaseUrl(context);
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            // Uses the application context, so the cached client keeps no Activity alive.
            instance = new ApiClient(context.getApplicationContext(), baseUrl);
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    public FileService getFileService() {
        return fileService;
    }
}
