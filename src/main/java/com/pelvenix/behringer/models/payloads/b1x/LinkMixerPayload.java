/*
 * Carries six link-mixer levels, inputs A and B plus left and right for BT and MP3, as six bytes
 * in that order. The byte-array constructor decodes a received payload, the int constructor builds
 * one, and convertToBytes emits the fields in the order the constructor reads them.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class LinkMixerPayload implements PacketPayload {
    private static final String TAG = "MT-ReverbMixDecayPayload";
    
    private int mLinkMixerInputA;
    private int mLinkMixerInputB;
    private int mLinkMixerBTLeft;
    private int mLinkMixerBTRight;
    private int mLinkMixerMp3Left;
    private int mLinkMixerMp3Right;

    /**
     * Needs at least six bytes; each is taken signed, so 0x80 gives -128 rather than 128.
     */
    public LinkMixerPayload(byte[] bytes) {
        mLinkMixerInputA = bytes[0];
        mLinkMixerInputB = bytes[1];
        mLinkMixerBTLeft = bytes[2];
        mLinkMixerBTRight = bytes[3];
        mLinkMixerMp3Left = bytes[4];
        mLinkMixerMp3Right = bytes[5];

    }

    public byte[] convertToBytes() {
        // Ints outside -128..127 keep only their low eight bits here, so 130 goes out as 0x82 and
        // decodes back as -126.
        byte[] array = new byte[6];
        array[0] = (byte) mLinkMixerInputA;
        array[1] = (byte) mLinkMixerInputB;
        array[2] = (byte) mLinkMixerBTLeft;
        array[3] = (byte) mLinkMixerBTRight;
        array[4] = (byte) mLinkMixerMp3Left;
        array[5] = (byte) mLinkMixerMp3Right;

        return array;
    }

    /**
     * Stores values as given without range checks; convertToBytes does the narrowing.
     */
    public LinkMixerPayload(int linkMixerInputA, int linkMixerInputB, int linkMixerBTLeft, int linkMixerBTRight, int linkMixerMp3Left, int linkMixerMp3Right) {
        mLinkMixerInputA = linkMixerInputA;
        mLinkMixerInputB = linkMixerInputB;
        mLinkMixerBTLeft = linkMixerBTLeft;
        mLinkMixerBTRight = linkMixerBTRight;
        mLinkMixerMp3Left = linkMixerMp3Left;
        mLinkMixerMp3Right = linkMixerMp3Right;
    }

    public int getLinkMixerInputA() {
        return mLinkMixerInputA;
    }

    public int getLinkMixerInputB() {
        return mLinkMixerInputB;
    }

    public int getLinkMixerBTLeft() {
        return mLinkMixerBTLeft;
    }

    public int getLinkMixerBTRight() {
        return mLinkMixerBTRight;
    }

    public int getLinkMixerMp3Left() {
        return mLinkMixerMp3Left;
    }

    public int getLinkMixerMp3Right() {
        return mLinkMixerMp3Right;
    }
}
