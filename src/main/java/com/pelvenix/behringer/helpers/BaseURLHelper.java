package com.pelvenix.behringer.helpers;

/**
 * Base URL of the firmware web service, ending in "/". The system property firmware.service.url
 * points the app at another server, such as one running on this machine.
 */
public class BaseURLHelper {

    public static final String PRODUCTION_URL = "https://service.example/api/v2/";

    public static String getBaseURL() {
        return System.getProperty("firmware.service.url", PRODUCTION_URL);
    }
}
