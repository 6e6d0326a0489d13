package com.pelvenix.behringer.networking.models;

/**
 * The server's answer to an accepted client proof: the bearer token for later calls.
 */
public class AuthenticationChallengeResponseBody {

    private String token;

    public AuthenticationChallengeResponseBody(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
