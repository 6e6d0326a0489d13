/*
 * Carries the fields of a firmware update report. It has only a constructor and private fields,
 * with no getters.
 */
package com.pelvenix.behringer.networking.models;

import java.util.Date;

/**
 * The report of a finished firmware update, sent to the firmware service.
 */
public class NotifyRequestBody {

    private String brandName;
    private String softwareRelease;
    private String deviceType;
    private String productId;
    private String brand;
    /**
     * The update tests expect releaseDetails to read SUCCESS after a good update. They expect
     * physicalRelease to hold the version the speaker had before and softwareRelease the one
     * installed.
     */
    private String releaseDetails;
    /**
     * Both times are kept as Date, so their text form depends on how the body is serialized.
     */
    private Date timeStart;
    private Date timeComplete;
    private String physicalRelease;

    public NotifyRequestBody(String brandName, String softwareRelease, String deviceType, String productId, String brand,
            String releaseDetails, Date timeStart, Date timeComplete, String physicalRelease) {
        this.brandName = brandName;
        this.softwareRelease = softwareRelease;
        this.deviceType = deviceType;
        this.productId = productId;
        this.brand = brand;
        this.releaseDetails = releaseDetails;
        this.timeStart = timeStart;
        this.timeComplete = timeComplete;
        this.physicalRelease = physicalRelease;
    }
}
