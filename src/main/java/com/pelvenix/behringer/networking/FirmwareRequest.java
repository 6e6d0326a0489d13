/*
 * Wraps the three token-protected firmware endpoints: latest version lookup, binary download and
 * completion notice. Each method first checks for the token that AuthenticateRequest stores on
 * FirmwareUpdateClient, so authentication must have succeeded before any of them sends a request.
 * The brand name is read from resources once and placed in every request. A downloaded binary is
 * written to app-private file storage under a name built from brand, family, model and version.
 * getFirmwareBinaryPath rebuilds the same name so callers can find the file later.
 */
package com.pelvenix.behringer.networking;

import android.content.Context;
import android.util.Log;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.networking.models.FirmwareVersionResponseBody;
import com.pelvenix.behringer.networking.models.NotifyRequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirmwareRequest {

    private Context context;

    /**
     * Read once in the constructor from a string resource. Used as the brand path segment and as
     * the first argument of the notify body.
     */
    private String BRAND_NAME;

    public FirmwareRequest(Context context) {
        BRAND_NAME = context.getResources().getString(R.string.brand_name);
        this.context = context;
    }

    /**
     * Forwards only 2xx responses to the callback's onResponse. Every other status becomes
     * onFailure carrying the status code.
     */
    public void getLatestFirmwareVersion(String familyName, String model, Callback<FirmwareVersionResponseBody> callback) {

        if (FirmwareUpdateClient.getInstance().getAuthenticationToken() != null) {
            // The token is read when each call is built, so a token set later applies to later
            // calls.
            Call<FirmwareVersionResponseBody> firmwareVersionResponseBodyCall =
                    FirmwareUpdateClient.getInstance().getFirmwareUpdateCalls().getLatestFirmwareVersion(
                            BRAND_NAME, familyName, model, "Bearer " + FirmwareUpdateClient.getInstance().getAuthenticationToken());

            firmwareVersionResponseBodyCall.enqueue(new Callback<FirmwareVersionResponseBody>() {
                @Override
                public void onResponse(Call<FirmwareVersionResponseBody> call, Response<FirmwareVersionResponseBody> response) {
                    if (response.isSuccessful()) {
                        callback.onResponse(call, response);
                    } else {
                        callback.onFailure(call, new Throwable("Unexpected Server Status Code: " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<FirmwareVersionResponseBody> call, Throwable t) {
                    callback.onFailure(call, t);
                }
            });
        } else {
            // No request was made, so the Call passed here is null. Callers' onFailure must not
            // dereference it.
            callback.onFailure(null, new Throwable("Not Authenticated Yet"));
        }
    }

    /**
     * On success, onSuccess receives a bare file name, which getFileStreamPath resolves inside the
     * app's files directory. Context.getFileStreamPath rejects names that contain a path
     * separator, so family, model and version must not contain '/'.
     */
    public void getFirmwareBinary(String familyName, String model, String version, FirmwareBinaryCallback firmwareBinaryCallback) {
        if (FirmwareUpdateClient.getInstance().getAuthenticationToken() != null) {
            Call<ResponseBody> getFirmwareBinaryCall =
                    FirmwareUpdateClient.getInstance().getFirmwareUpdateCalls().getFirmwareBinary(
                            BRAND_NAME, familyName, model, version, "Bearer " + FirmwareUpdateClient.getInstance().getAuthenticationToken());

            getFirmwareBinaryCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d("getFirmwareBinary response", response.body().toString());
                        try {
                            // body.bytes() reads the whole download into memory before writing.
                            // Opening the stream without append replaces an older file of the same
                            // name. An IOException reaches the callback with only its message.
                            saveResponseBodyToFile(context, response.body(), getFirmwareBinaryPath(BRAND_NAME, familyName, model, version));
                            // For brand "B", family "F", model "M" and version "1.0", the name is
                            // "brandName_B_family_F_model_M_version_1.0".
                            firmwareBinaryCallback.onSuccess(getFirmwareBinaryPath(BRAND_NAME, familyName, model, version));
                        } catch (IOException e) {
                            firmwareBinaryCallback.onFailure(new Throwable(e.getMessage()));
                        }
                    } else {
                        firmwareBinaryCallback.onFailure(new Throwable("Unexpected Server Status Code: " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    firmwareBinaryCallback.onFailure(t);
                }
            });
        } else {
            firmwareBinaryCallback.onFailure(new Throwable("Not Authenticated Yet"));
        }
    }

    /**
     * Fire-and-forget. The outcome, including a missing token, is only logged, and nothing is
     * reported back to the caller.
     */
    public void postNotifyComplete(String productId, String brand, String deviceType, String physicalRelease, String softwareRelease, String releaseDetails, Date timeStart, Date timeComplete) {
        if (FirmwareUpdateClient.getInstance().getAuthenticationToken() != null) {
            NotifyRequestBody notifyRequestBody = new NotifyRequestBody(BRAND_NAME, softwareRelease, deviceType, productId, brand, releaseDetails, timeStart, timeComplete, physicalRelease);

            Call<ResponseBody> getFirmwareNotifyCall =
                    FirmwareUpdateClient.getInstance().getFirmwareUpdateCalls().postNotify(
                            notifyRequestBody, "Bearer " + FirmwareUpdateClient.getInstance().getAuthenticationToken());

            getFirmwareNotifyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.e("postNotifyComplete", "successful");
                    } else {
                        Log.e("postNotifyComplete", "unsuccessful");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("postNotifyComplete", "unsuccessful");
                }
            });
        } else {
            Log.e("postNotifyComplete", "unsuccessful");
        }
    }

    /**
     * Fills in the brand read at construction, so callers can locate a file saved by
     * getFirmwareBinary from family, model and version alone.
     */
    public String getFirmwareBinaryPath(String familyName, String model, String version) {
        return getFirmwareBinaryPath(BRAND_NAME, familyName, model, version);
    }

    private static String getFirmwareBinaryPath(String brandName, String familyName, String model, String version) {
        return "brandName_" + brandName + "_" +
                "family_" + familyName + "_" +
                "model_" + model + "_" +
                "version_" + version;
    }

    /**
     * Writes to a plain file name in the app's private files directory. try-with-resources closes
     * the stream even if the write throws.
     */
    private static void saveResponseBodyToFile(Context context, ResponseBody body, String filename) throws IOException {
        File firmwareFile = context.getFileStreamPath(filename);
        try (FileOutputStream fos = new FileOutputStream(firmwareFile)) {
            fos.write(body.bytes());
        }
    }

    /**
     * Used instead of a Retrofit Callback because success yields a stored file name rather than an
     * HTTP response.
     */
    public interface FirmwareBinaryCallback {

        void onSuccess(String filePath);

        void onFailure(Throwable t);
    }
}
