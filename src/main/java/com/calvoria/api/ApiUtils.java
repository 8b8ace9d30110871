/*
 * Returns a RequestInterface implementation built by the Retrofit client for the app's fixed base
 * address.
 */
package com.calvoria.api;

public class ApiUtils {

    public static RequestInterface getService() {
        return RetrofitClient.getClient("https://www.tourapp.example/").create(RequestInterface.class);
    }
}
