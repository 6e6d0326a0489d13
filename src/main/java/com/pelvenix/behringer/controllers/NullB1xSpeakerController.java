/*
 * Gives a B1x controller with no real link for a NullB1xSpeaker. connect only sets a flag and at
 * once tells the speaker's change listener that the speaker is connected and ready. disconnect
 * clears the flag, and isConnected reports it. The reconnect, settings, passcode, query and DFU
 * methods do nothing.
 */
package com.pelvenix.behringer.controllers;

import com.pelvenix.behringer.models.NullB1xSpeaker;

import java.io.InputStream;

public class NullB1xSpeakerController extends B1xSpeakerController {

    private NullB1xSpeaker mSpeaker;
    private boolean mConnected;

    public NullB1xSpeakerController(NullB1xSpeaker speaker) {
        super(speaker);
        mSpeaker = speaker;
    }

    @Override
    public void connect() {
        mConnected = true;
        // The speaker must already have a change listener, because it is called here without a
        // null check.
        mSpeaker.getSpeakerChangeListener().speakerConnectedAndReady(mSpeaker);
    }

    @Override
    public void disconnect() {
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void reconnect() {

    }

    @Override
    public void sendModelCode() {

    }

    @Override
    public void sendFirmwareLength() {

    }

    @Override
    public void updateDFU(InputStream inputStream) {
    }

    @Override
    public void sendEnterDFUMode() {

    }

    @Override
    public void sendFirmwareData() {

    }

    @Override
    public void sendUpdateAllSettings() {

    }

    public void sendRequestLockStatus() {

    }

    @Override
    public void sendSetPasscode(String passcode) {

    }

    @Override
    public void sendClearPasscode() {

    }

    @Override
    public void querySpeakerState() {

    }
}
