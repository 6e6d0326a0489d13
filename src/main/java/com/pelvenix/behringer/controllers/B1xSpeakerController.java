/*
 * Connects a B1x speaker to B1x-specific command sending and handling. The constructor builds a
 * B1xCommandSender over the inherited mBleComm and a B1xCommandHandler, then installs them as the
 * base class's mCommandSender and mCommandHandler.
 */
package com.pelvenix.behringer.controllers;

import com.pelvenix.behringer.models.B1xSpeaker;

public class B1xSpeakerController extends SpeakerController {

    private B1xSpeaker mSpeaker;
    private B1xCommandSender mB1xCommandSender;
    private B1xCommandHandler mB1xCommandHandler;

    public B1xSpeakerController(B1xSpeaker speaker) {
        super(speaker);
        mSpeaker = speaker;
        createB1xSenderAndHandler();
    }

    private void createB1xSenderAndHandler() {
        mB1xCommandSender = new B1xCommandSender(mSpeaker, mBleComm);
        mB1xCommandHandler = new B1xCommandHandler(mSpeaker, this);
        mCommandSender = mB1xCommandSender;
        mCommandHandler = mB1xCommandHandler;
    }

    /**
     * Left empty because the B1x pair is built from the constructor instead, after mSpeaker is
     * set.
     */
    @Override
    protected void createSenderAndHandler() {
        //do nothing
    }
}
