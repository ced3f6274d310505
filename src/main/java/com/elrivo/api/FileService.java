/*
 * Declares the single endpoint that turns a stored file name into a playable URL; unlike
 * ApiService, it sends no Authorization header.
 */
package com.elrivo.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The file service: turns a stored file's name into a URL that can be played (answer "Message").
 */
public interface FileService {

    @POST("api/getFileUrl")
    Call<JsonObject> getFileUrl(@Body JsonObject body);
}
