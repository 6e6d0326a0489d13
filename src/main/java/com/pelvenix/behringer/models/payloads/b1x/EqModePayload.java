/*
 * Packs a B1x EQ mode into the high nibble and a speaker position into the low nibble of one byte.
 * It converts through the B1xSpeaker enums' intValue fields and map lookups.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.payloads.PacketPayload;

public class EqModePayload implements PacketPayload {

    private static final String TAG = "MT-EqModePayload";
    private B1xSpeaker.EqMode mMode;
    private B1xSpeaker.Position mPosition;

    public EqModePayload(B1xSpeaker.EqMode mode, B1xSpeaker.Position position) {
        mMode = mode;
        mPosition = position;
    }

    public EqModePayload(byte[] payload) {
        // Masking after the shift removes sign extension, so a byte of 0xA1 gives mode key 10 and
        // position key 1, not a negative mode key.
        mMode = B1xSpeaker.EqMode.map.get((payload[0] >> 4) & 0x0F);
        mPosition = B1xSpeaker.Position.map.get(payload[0] & 0x0F);
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[1];
        // For mode value 2 and position value 1 the byte is 0x21. Both the mode and the position
        // must be non-null here.
        byte modeByte = (byte) ((mMode.intValue << 4) & 0xFF);
        byte positionByte = (byte) (mPosition.intValue & 0xFF);
        payload[0] = (byte) (modeByte | positionByte);
        return payload;
    }

    public B1xSpeaker.EqMode getMode() {
        return mMode;
    }

    public B1xSpeaker.Position getPosition() {
        return mPosition;
    }
}
