/*
 * Holds gains for line inputs A and B and USB inputs A and B, decoded from or encoded to four
 * bytes in that order; the int constructor builds one to send.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class LineUsbGainPayload implements PacketPayload {
    private static final String TAG = "MT-LineUsbGainPayload";

    private int mLineAGain;
    private int mLineBGain;
    private int mUsbAGain;
    private int mUsbBGain;

    public LineUsbGainPayload(byte[] bytes) {
        // No 0xFF mask, so bytes read as signed: 0xF6 gives -10.
        mLineAGain = bytes[0];
        mLineBGain = bytes[1];
        mUsbAGain = bytes[2];
        mUsbBGain = bytes[3];
    }

    public byte[] convertToBytes() {
        // Each int keeps only its low eight bits, so 200 is written as 0xC8 and reads back as -56.
        byte[] array = new byte[4];
        array[0] = (byte) mLineAGain;
        array[1] = (byte) mLineBGain;
        array[2] = (byte) mUsbAGain;
        array[3] = (byte) mUsbBGain;

        return array;
    }

    public LineUsbGainPayload(int lineAGain, int lineBGain, int usbAGain, int usbBGain) {
        mLineAGain = lineAGain;
        mLineBGain = lineBGain;
        mUsbAGain = usbAGain;
        mUsbBGain = usbBGain;
    }

    public int getLineAGain() {
        return mLineAGain;
    }

    public int getLineBGain() {
        return mLineBGain;
    }

    public int getUsbAGain() {
        return mUsbAGain;
    }

    public int getUsbBGain() {
        return mUsbBGain;
    }
}
