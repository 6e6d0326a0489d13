/*
 * Obtains a bearer token from the firmware server through a two-step challenge. authenticate posts
 * the app id, and verifyAuthenticationResponse checks the returned proof: it hashes a local hex
 * value joined with the server's proof salt and compares the result with the server's proof. On a
 * match it hashes the same hex value joined with the salt, and respondToAuthenticationChallenge
 * posts that hash to the path the server returned. A successful reply's token is stored on the
 * shared FirmwareUpdateClient, where the firmware requests read it.
 */
package com.pelvenix.behringer.networking;

import android.content.Context;
import android.util.Log;

import com.pelvenix.behringer.helpers.ByteHelpers;
import com.pelvenix.behringer.networking.crypto.CryptoHelpers;
import com.pelvenix.behringer.networking.models.AuthenticationChallengeRequestBody;
import com.pelvenix.behringer.networking.models.AuthenticationChallengeResponseBody;
import com.pelvenix.behringer.networking.models.BeginAuthenticationRequestBody;
import com.pelvenix.behringer.networking.models.BeginAuthenticationResponseBody;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticateRequest {


    public static final String TAG = "MT-AuthenticateRequest";

    public AuthenticateRequest(Context context) {
    }

    /**
     * Runs asynchronously and returns at once. A transport error, a non-2xx status or a failed
     * proof check goes to callback.onFailure with the first call. Otherwise the caller's outcome
     * comes from respondToAuthenticationChallenge.
     */
    public void authenticate(Callback callback) {

        String appId = "YOUR_APP_ID";

        BeginAuthenticationRequestBody beginAuthenticationRequestBody = new BeginAuthenticationRequestBody(appId);

        // We make the first call to server
        Call<BeginAuthenticationResponseBody> beginAuthenticationResponseBodyCall =
                FirmwareUpdateClient.getInstance().getFirmwareUpdateCalls().beginAuthentication(beginAuthenticationRequestBody);

        // Retrofit runs the request off the calling thread and, on Android, delivers these
        // callbacks on the main thread by default.
        beginAuthenticationResponseBodyCall.enqueue(new Callback<BeginAuthenticationResponseBody>() {
            @Override
            public void onResponse(Call<BeginAuthenticationResponseBody> call, Response<BeginAuthenticationResponseBody> response) {

                // We verify the server response is authentic
                if (response.isSuccessful()) {

                    BeginAuthenticationResponseBody beginAuthenticationResponseBody = response.body();
                    Log.d(TAG, "onResponse-1 " + beginAuthenticationResponseBody.toString());

                    Log.d(TAG, "onResponse-2 " + beginAuthenticationResponseBody.getResponsePath());
                    String responsePath = beginAuthenticationResponseBody.getResponsePath();

                    // A null result means the hash built from the proof salt did not match the
                    // server's proof, so the exchange stops here.
                    String clientProofHash = verifyAuthenticationResponse(beginAuthenticationResponseBody);

                    if (clientProofHash != null) {
                        if (responsePath != null) {
                            // We remove a leading '/' from the response path
                            if (responsePath.charAt(0) == '/') {
                                // Retrofit resolves an @Url value that starts with '/' against the
                                // host root, dropping any path in the base URL. Stripping the
                                // slash keeps the base path: "/a/b" becomes "a/b".
                                String strippedResponsePath = responsePath.substring(1);
                                // We continue communication with server
                                respondToAuthenticationChallenge(clientProofHash, strippedResponsePath, callback);
                            } else {
                                respondToAuthenticationChallenge(clientProofHash, responsePath, callback);
                            }
                        }
                    } else {
                        // Handle Rejected
                        callback.onFailure(call, new Throwable("Unable to Verify Server"));
                    }
                } else {
                    callback.onFailure(call, new Throwable("Unexpected Server Status Code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<BeginAuthenticationResponseBody> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the computed hash to the server-chosen URL. The token is saved before the caller is
     * notified, so a caller's onResponse can start FirmwareRequest calls straight away.
     */
    private void respondToAuthenticationChallenge(String clientProofHash, String responsePath, Callback callback) {
        AuthenticationChallengeRequestBody authenticationChallengeRequestBody = new AuthenticationChallengeRequestBody(clientProofHash);

        Call<AuthenticationChallengeResponseBody> authenticationChallengeResponseBodyCall =
                FirmwareUpdateClient.getInstance().getFirmwareUpdateCalls().respondToAuthenticationChallenge(responsePath, authenticationChallengeRequestBody);

        authenticationChallengeResponseBodyCall.enqueue(new Callback<AuthenticationChallengeResponseBody>() {
            @Override
            public void onResponse(Call<AuthenticationChallengeResponseBody> call, Response<AuthenticationChallengeResponseBody> response) {
                Log.d(TAG, " onResponse respondToAuthenticationChallenge" + String.valueOf(response.body()));
                if (!response.isSuccessful()) {
                    callback.onFailure(call, new Throwable("Unexpected Server Status Code: " + response.code()));
                    return;
                }
                // save the authentication token
                String token = response.body().getToken();
                // FirmwareRequest reads this value to build its "Bearer " header and refuses to
                // send any request while it is null.
                FirmwareUpdateClient.getInstance().setAuthenticationToken(token);

                // Hands the challenge call and response through the caller's raw Callback, so the
                // caller must cast the body to AuthenticationChallengeResponseBody.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<AuthenticationChallengeResponseBody> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Returns the lowercase hex reply hash, or null when the server's proof fails the check. Both
     * hashes use the same hex prefix. Only the salt differs: the proof salt for checking the
     * server, and the plain salt for the reply.
     */
    private String verifyAuthenticationResponse(BeginAuthenticationResponseBody beginAuthenticationResponseBody) {

        // Get needed parts of the response for determining authenticity
        byte[] serverProof = ByteHelpers.hexToBytes(beginAuthenticationResponseBody.getClient().getProof());
        String appModulus = "YOUR_APP_SECRET_HEX";
        // The strings are joined before hex decoding, so the salt must also be hex digits for the
        // combined text to decode as one byte sequence.
        String clientProofInput = appModulus + beginAuthenticationResponseBody.getClient().getProofSalt();

        byte[] clientProof = CryptoHelpers.hashOfBytes(ByteHelpers.hexToBytes(clientProofInput));

        Log.d("serverProof", ByteHelpers.bytesToHex(serverProof));
        Log.d("serverProof", beginAuthenticationResponseBody.getClient().getProof());
        Log.d("calculatedServerProof", ByteHelpers.bytesToHex(clientProof));
        // Check server proof
        if (Arrays.equals(serverProof, clientProof)) {

            String firstClientProofInput = appModulus + beginAuthenticationResponseBody.getClient().getSalt();
            byte[] hashedClientProofInput = CryptoHelpers.hashOfBytes(ByteHelpers.hexToBytes(firstClientProofInput));
            String clientProofHash = ByteHelpers.bytesToHex(hashedClientProofInput);

            // Lowercasing makes the reply text independent of the letter case that bytesToHex
            // produces.
            return clientProofHash.toLowerCase();

        }
        return null;

    }
}
