/*
 * Holds one process-wide Retrofit service and the bearer token shared by AuthenticateRequest and
 * FirmwareRequest. The instance is created eagerly when the class is initialized, so the base URL
 * is read only once.
 */
package com.pelvenix.behringer.networking;

import com.pelvenix.behringer.helpers.BaseURLHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FirmwareUpdateClient {
    /**
     * Built during class initialization, which the JVM performs once even if several threads call
     * getInstance first.
     */
    private static FirmwareUpdateClient networkingService = new FirmwareUpdateClient();

    /**
     * Null until a challenge reply succeeds. FirmwareRequest treats null as "not authenticated".
     */
    private String authenticationToken;

    private FirmwareUpdateCalls firmwareUpdateCalls = null;

    private FirmwareUpdateClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines with sizes, not headers or bodies, so the
        // Authorization header is left out of the log.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Retrofit rejects a base URL that does not end in '/', so BaseURLHelper must return one
        // that does for the relative endpoint paths to resolve.
        firmwareUpdateCalls = new retrofit2.Retrofit.Builder()
                .baseUrl(BaseURLHelper.getBaseURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(FirmwareUpdateCalls.class);
    }

    public static FirmwareUpdateClient getInstance() {
        return networkingService;
    }

    public FirmwareUpdateCalls getFirmwareUpdateCalls() {
        return firmwareUpdateCalls;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
}
