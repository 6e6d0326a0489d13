/*
 * Holds a version string and a binary location string, both mutable and stored without checks.
 */
package com.pelvenix.behringer.networking.models;

import com.google.gson.annotations.SerializedName;

public class FirmwareVersionResponseBody {

    private String version;

    /**
     * Gson reads and writes this field under the JSON key "binary", so the Java field name can
     * change freely but this key cannot.
     */
    @SerializedName("binary")
    private String binaryUrl;

    public FirmwareVersionResponseBody(String version, String binaryUrl) {
        this.version = version;
        this.binaryUrl = binaryUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBinaryUrl() {
        return binaryUrl;
    }

    public void setBinaryUrl(String binaryUrl) {
        this.binaryUrl = binaryUrl;
    }
}
