/*
 * Presents a B1X speaker with no Bluetooth device behind it: a random hex address, a fixed name,
 * and firmware version 2.5.0 set at construction.
 */
package com.pelvenix.behringer.models;

import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload;

public class NullB1xSpeaker extends B1xSpeaker {

    private String mMacAddress;

    public NullB1xSpeaker(Speaker.SpeakerChangeListener changeListener) {
        super(null, changeListener);
        // Random fake Mac Address
        mMacAddress = Integer.toHexString((int)(Math.random() * 1000000));
        setFirmwareVersion(new FirmwareVersionPayload(2,5,0));
    }

    @Override
    public String getMacAddress() {
        return mMacAddress;
    }

    @Override
    public String getName() {
        return "Behringer B1X(null)";
    }
}
