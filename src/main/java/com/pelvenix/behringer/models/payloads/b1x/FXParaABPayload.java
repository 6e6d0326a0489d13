/*
 * Holds four effect values as one unsigned byte each, in this order: mix A, mix B, parameter A,
 * parameter B. The value constructor takes its arguments in the same order.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class FXParaABPayload implements PacketPayload {

    private static final String TAG = "MT-FXParaABPayload";
    private int mFxMixA, mFxMixB, mFxParaA, mFxParaB;

    public FXParaABPayload(int fxMixA, int fxMixB, int FXParaA, int FXParaB) {
        mFxMixA = fxMixA;
        mFxMixB = fxMixB;
        mFxParaA = FXParaA;
        mFxParaB = FXParaB;
    }

    /**
     * Each byte is masked to 0-255, so 0xC8 reads as 200 rather than -56.
     */
    public FXParaABPayload(byte[] payload) {
        mFxMixA = payload[0] & 0xFF;
        mFxMixB = payload[1] & 0xFF;
        mFxParaA = payload[2] & 0xFF;
        mFxParaB = payload[3] & 0xFF;
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[4];
        // Casting back keeps the low eight bits, so 200 is written as 0xC8 and reads back
        // unchanged.
        payload[0] = (byte) mFxMixA;
        payload[1] = (byte) mFxMixB;
        payload[2] = (byte) mFxParaA;
        payload[3] = (byte) mFxParaB;
        return payload;
    }

    public int getFXParaA() {
        return mFxParaA;
    }

    public int getFXParaB() {
        return mFxParaB;
    }

    public int getFxMixA() {
        return mFxMixA;
    }

    public int getFxMixB() {
        return mFxMixB;
    }
}
