/*
 * Wraps one client response string in a mutable body object; the constructor and setter store it
 * without checks, so null passes through.
 */
package com.pelvenix.behringer.networking.models;

public class AuthenticationChallengeRequestBody {

    private String clientResponse;

    public AuthenticationChallengeRequestBody(String clientResponse) {
        this.clientResponse = clientResponse;
    }

    public String getClientResponse() {
        return clientResponse;
    }

    public void setClientResponse(String clientResponse) {
        this.clientResponse = clientResponse;
    }
}
