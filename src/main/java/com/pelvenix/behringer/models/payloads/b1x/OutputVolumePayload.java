/*
 * Wraps a single output volume value, decoded from or encoded to one byte.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class OutputVolumePayload implements PacketPayload {
    private static final String TAG = "MT-OutputVolumePayload";

    private int mOutputVolume;

    public OutputVolumePayload(byte[] bytes) {
        // Read signed, so 0xFF gives -1; convertToBytes keeps only the low eight bits.
        mOutputVolume = bytes[0];
    }

    public byte[] convertToBytes() {
        byte[] array = new byte[1];
        array[0] = (byte) mOutputVolume;

        return array;
    }

    public OutputVolumePayload(int outputVolume) {
        mOutputVolume = outputVolume;
    }

    public int getOutputVolume() {
        return mOutputVolume;
    }
}
