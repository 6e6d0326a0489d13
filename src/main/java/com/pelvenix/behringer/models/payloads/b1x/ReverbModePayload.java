/*
 * Converts between one reverb-mode byte and a B1xSpeaker.ReverbMode looked up by number, and back
 * via its intValue.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.payloads.PacketPayload;

public class ReverbModePayload implements PacketPayload {
    private static final String TAG = "MT-ReverbModePayload";

    private B1xSpeaker.ReverbMode mReverbMode;

    public ReverbModePayload(byte[] bytes) {
        // The cast binds before the mask, so only the low nibble keys the lookup: 0xF2 and 0x02
        // both give key 2.
        mReverbMode = B1xSpeaker.ReverbMode.map.get((int) bytes[0] & 0xf);
    }

    public byte[] convertToBytes() {
        byte[] array = new byte[1];
        array[0] = (byte) mReverbMode.intValue;

        return array;
    }

    public ReverbModePayload(B1xSpeaker.ReverbMode reverbMode) {
        mReverbMode = reverbMode;
    }

    public B1xSpeaker.ReverbMode getReverbMode() {
        return mReverbMode;
    }

    public void setReverbMode(B1xSpeaker.ReverbMode mode) {
        mReverbMode = mode;
    }
}
