package com.pelvenix.behringer.networking.models;

/**
 * Opens the challenge/response exchange; carries only the app's id.
 */
public class BeginAuthenticationRequestBody {

    private String appId;

    public BeginAuthenticationRequestBody(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
