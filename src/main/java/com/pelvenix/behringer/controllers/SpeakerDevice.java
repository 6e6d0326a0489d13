/*
 * Pairs a Speaker with the SpeakerController that drives it, so SpeakerDeviceFactory can hand both
 * back to callers as one object.
 */
package com.pelvenix.behringer.controllers;

import com.pelvenix.behringer.models.Speaker;

public class SpeakerDevice {
  private Speaker mSpeaker;
  private SpeakerController mSpeakerController;

  public SpeakerDevice(Speaker speaker, SpeakerController speakerController) {
    mSpeaker = speaker;
    mSpeakerController = speakerController;
  }

  public Speaker getSpeaker() {
    return mSpeaker;
  }

  public SpeakerController getSpeakerController() {
    return mSpeakerController;
  }
}
