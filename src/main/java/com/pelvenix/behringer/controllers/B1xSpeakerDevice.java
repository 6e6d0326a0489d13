package com.pelvenix.behringer.controllers;

import com.pelvenix.behringer.models.B1xSpeaker;

public class B1xSpeakerDevice extends SpeakerDevice {

    private B1xSpeaker mB1xSpeaker;
    private B1xSpeakerController mB1xSpeakerController;

    public B1xSpeakerDevice(B1xSpeaker speaker, B1xSpeakerController controller) {
        super(speaker, controller);
        mB1xSpeaker = speaker;
        mB1xSpeakerController = controller;
    }

    public B1xSpeaker getB1xSpeaker() {
        return (B1xSpeaker) getSpeaker();
    }

    public B1xSpeakerController getB1xSpeakerController() {
        return (B1xSpeakerController) getSpeakerController();
    }

    public String getName() {
        return mB1xSpeaker.getName();
    }

    /**
     * Returns the name text before the first "(", trimmed, so "B1X (12)" gives "B1X". If the name
     * has no "(", indexOf returns -1 and substring throws.
     */
    public String getMode() {
        String name = mB1xSpeaker.getName();
        return name.substring(0, name.indexOf("(")).trim();
    }

    /**
     * Returns the text between the first "(" and the ")" after it, so "B1X (12)" gives "12". A
     * missing bracket leaves that end of the name as it is.
     */
    public String getId() {
        String name = mB1xSpeaker.getName();
        int close = name.indexOf(")", name.indexOf("("));
        return name.substring(name.indexOf("(") + 1, close < 0 ? name.length() : close);
    }

    public String getAddress() {
        return getSpeaker().getMacAddress();
    }
}
