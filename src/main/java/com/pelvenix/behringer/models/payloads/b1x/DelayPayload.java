/*
 * Carries a delay as a 16-bit big-endian unsigned number in two bytes.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class DelayPayload implements PacketPayload {

    private static final String TAG = "MT-DelayPayload";
    private int mDelay;

    public DelayPayload(int delay) {
        mDelay = delay;
    }

    public DelayPayload(byte[] payload) {
        // The masks strip sign extension, so bytes 0x01 and 0x2C give 300, and the range is 0 to
        // 65535.
        mDelay = ((payload[0] << 8) & 0xFF00) | (payload[1] & 0xFF);
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[2];
        // Writes the high byte first; bits above 16 are dropped.
        payload[0] = (byte) (mDelay >> 8);
        payload[1] = (byte) mDelay;
        return payload;
    }

    public int getDelay() {
        return mDelay;
    }
}
