/*
 * Holds bass, mid and treble values for an input in one of two layouts, chosen by isForBtMp3. One
 * layout is four bytes with a leading high-pass flag; the other is three bytes without it, used
 * for the Bluetooth and MP3 inputs. The flag set at construction decides both how bytes are read
 * and how many are written, so a decoded payload converts back to the same length.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class InputEqPayload implements PacketPayload {

    private static final String TAG = "MT-InputEqPayload";
    private boolean mHpf, isForBtMp3 = false;
    private int mInputBass, mInputMid, mInputTreble;

    /**
     * The caller must pick the layout that matches the slice; a 3-byte slice read as the 4-byte
     * layout fails on payload[3]. Bass, mid and treble are read as signed bytes.
     */
    public InputEqPayload(byte[] payload, boolean isForBtMp3){
        this.isForBtMp3 = isForBtMp3;
        if(isForBtMp3){
            mInputBass = payload[0];
            mInputMid = payload[1];
            mInputTreble = payload[2];
        } else {
            // Only bit 0 of the first byte carries the HPF flag.
            mHpf = (payload[0] & 0x01) == 0x01;
            mInputBass = payload[1];
            mInputMid = payload[2];
            mInputTreble = payload[3];
        }
    }

    /**
     * Builds the 4-byte layout, since isForBtMp3 keeps its false default.
     */
    public InputEqPayload(boolean hpf, int inputBass, int inputMid, int inputTreble) {
        mHpf = hpf;
        mInputBass = inputBass;
        mInputMid = inputMid;
        mInputTreble = inputTreble;
    }

    /**
     * Builds the 3-byte layout; mHpf stays false and is never written.
     */
    public InputEqPayload(int inputBass, int inputMid, int inputTreble) {
        mInputBass = inputBass;
        mInputMid = inputMid;
        mInputTreble = inputTreble;
        isForBtMp3 = true;
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload;
        if(isForBtMp3){
            payload = new byte[3];
            payload[0] = (byte) mInputBass;
            payload[1] = (byte) mInputMid;
            payload[2] = (byte) mInputTreble;
        } else {
            payload = new byte[4];
            payload[0] = (byte) (mHpf? 0x01 : 0x00);
            payload[1] = (byte) mInputBass;
            payload[2] = (byte) mInputMid;
            payload[3] = (byte) mInputTreble;
        }
        return payload;
    }

    public boolean getHpf() {
        return mHpf;
    }

    public int getInputBass() {
        return mInputBass;
    }

    public int getInputMid() {
        return mInputMid;
    }

    public int getInputTreble() {
        return mInputTreble;
    }
}
