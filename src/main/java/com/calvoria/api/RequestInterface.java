/*
 * Declares the two POST calls the app makes to the api.php endpoint: a single-body request that
 * sends a ServerRequest and a multipart image upload. Both are answered with a ServerResponse.
 */
package com.calvoria.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RequestInterface {

    @POST("api.php")
    Call<ServerResponse> operation(@Body ServerRequest request);

    /**
     * Text form fields go in the part map, keyed by field name, and the file travels as its own
     * separate part.
     */
    @Multipart
    @POST("api.php")
    Call<ServerResponse> uploadImage(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);
}
