/*
 * Encodes whether an input pair's EQ is linked as bit 0 of a single byte.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class InputEqLinkPayload implements PacketPayload {

    private static final String TAG = "MT-InputEqLinkPayload";
    private boolean mInputEqLink;

    public InputEqLinkPayload(boolean inputEqLink) {
        mInputEqLink = inputEqLink;
    }

    public InputEqLinkPayload(byte[] payload) {
        // Only bit 0 counts, so 0x01 and 0x03 both read as linked and 0x02 as unlinked.
        mInputEqLink = (payload[0] & 0x01) == 0x01;
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[1];
        // Writes only 0x00 or 0x01, clearing the other bits.
        payload[0] = (byte) (mInputEqLink? 0x01 : 0x00);
        return payload;
    }

    public boolean getInputEqLink() {
        return mInputEqLink;
    }
}
