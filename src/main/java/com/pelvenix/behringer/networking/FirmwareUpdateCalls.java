/*
 * Declares the firmware server's HTTP endpoints for Retrofit. FirmwareUpdateClient turns these
 * declarations into an implementation, resolves relative paths against its base URL and converts
 * request and response bodies with Gson.
 */
package com.pelvenix.behringer.networking;

import com.pelvenix.behringer.networking.models.AuthenticationChallengeRequestBody;
import com.pelvenix.behringer.networking.models.AuthenticationChallengeResponseBody;
import com.pelvenix.behringer.networking.models.BeginAuthenticationRequestBody;
import com.pelvenix.behringer.networking.models.BeginAuthenticationResponseBody;
import com.pelvenix.behringer.networking.models.FirmwareVersionResponseBody;
import com.pelvenix.behringer.networking.models.NotifyRequestBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface FirmwareUpdateCalls {

    @POST("auth/tokens")
    Call<BeginAuthenticationResponseBody> beginAuthentication(@Body BeginAuthenticationRequestBody beginAuthenticationRequestBody);

    @POST
    Call<AuthenticationChallengeResponseBody> respondToAuthenticationChallenge(@Url String authenticateChallengeUrl, @Body AuthenticationChallengeRequestBody authenticationChallengeRequestBody);

    /**
     * The Authorization header is a per-call parameter rather than an interceptor, so each caller
     * passes "Bearer " plus the stored token.
     */
    @GET("firmware/{brand}/{family}/{model}/latest")
    Call<FirmwareVersionResponseBody> getLatestFirmwareVersion(@Path("brand") String brand, @Path("family") String family,
            @Path("model") String model, @Header("Authorization") String authorization);

    @GET("firmware/{brand}/{family}/{model}/{version}/binary")
    Call<ResponseBody> getFirmwareBinary(@Path("brand") String brand, @Path("family") String family,
            @Path("model") String model, @Path("version") String version,
            @Header("Authorization") String authorization);

    /**
     * The leading '/' makes this path absolute from the host root, so any path in the base URL is
     * ignored. The other endpoints are relative and keep it.
     */
    @POST("/api/v1/firmware/notify")
    Call<ResponseBody> postNotify(@Body NotifyRequestBody notifyRequestBody, @Header("Authorization") String authorization);
}
