/*
 * Carries six speaker-mixer levels, inputs A and B plus left and right for BT and MP3, stored in
 * six bytes in that order. It is decoded from a received payload by the byte-array constructor or
 * assembled from ints, and convertToBytes writes the fields back in the same order.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class SpeakerMixerPayload implements PacketPayload {
    private static final String TAG = "MT-ReverbMixDecayPayload";

    private int mSpeakerMixerInputA;
    private int mSpeakerMixerInputB;
    private int mSpeakerMixerBTLeft;
    private int mSpeakerMixerBTRight;
    private int mSpeakerMixerMp3Left;
    private int mSpeakerMixerMp3Right;

    /**
     * Needs at least six bytes; values are read signed without a 0xFF mask, so 0xE2 gives -30.
     */
    public SpeakerMixerPayload(byte[] bytes) {
        mSpeakerMixerInputA = bytes[0];
        mSpeakerMixerInputB = bytes[1];
        mSpeakerMixerBTLeft = bytes[2];
        mSpeakerMixerBTRight = bytes[3];
        mSpeakerMixerMp3Left = bytes[4];
        mSpeakerMixerMp3Right = bytes[5];
    }

    public byte[] convertToBytes() {
        // Only each int's low eight bits survive: 300 goes out as 0x2C and would decode as 44.
        byte[] array = new byte[6];
        array[0] = (byte) mSpeakerMixerInputA;
        array[1] = (byte) mSpeakerMixerInputB;
        array[2] = (byte) mSpeakerMixerBTLeft;
        array[3] = (byte) mSpeakerMixerBTRight;
        array[4] = (byte) mSpeakerMixerMp3Left;
        array[5] = (byte) mSpeakerMixerMp3Right;

        return array;
    }

    /**
     * Values are stored unchecked; convertToBytes does the narrowing to one byte each.
     */
    public SpeakerMixerPayload(
            int speakerMixerInputA,
            int speakerMixerInputB,
            int speakerMixerBTLeft,
            int speakerMixerBTRight,
            int speakerMixerMp3Left,
            int speakerMixerMp3Right
    ) {
        mSpeakerMixerInputA = speakerMixerInputA;
        mSpeakerMixerInputB = speakerMixerInputB;
        mSpeakerMixerBTLeft = speakerMixerBTLeft;
        mSpeakerMixerBTRight = speakerMixerBTRight;
        mSpeakerMixerMp3Left = speakerMixerMp3Left;
        mSpeakerMixerMp3Right = speakerMixerMp3Right;
    }

    public int getSpeakerMixerInputA() {
        return mSpeakerMixerInputA;
    }

    public int getSpeakerMixerInputB() {
        return mSpeakerMixerInputB;
    }

    public int getSpeakerMixerBTLeft() {
        return mSpeakerMixerBTLeft;
    }

    public int getSpeakerMixerBTRight() {
        return mSpeakerMixerBTRight;
    }

    public int getSpeakerMixerMp3Left() {
        return mSpeakerMixerMp3Left;
    }

    public int getSpeakerMixerMp3Right() {
        return mSpeakerMixerMp3Right;
    }
}
