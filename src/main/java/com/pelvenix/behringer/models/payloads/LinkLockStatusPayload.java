/*
 * Records whether two speakers are linked and whether each one is locked, with all three packed as
 * flags in a single byte in both directions.
 */
package com.pelvenix.behringer.models.payloads;

public class LinkLockStatusPayload implements PacketPayload {
    private final static String TAG = "MT-LinkLockStatusPayload";
    private boolean speakersLinked;
    private boolean masterLocked;
    private boolean slaveLocked;

    public LinkLockStatusPayload(boolean linked, boolean logicalMasterLocked, boolean logicalSlaveLocked) {
        speakersLinked = linked;
        masterLocked = logicalMasterLocked;
        slaveLocked = logicalSlaveLocked;
    }

    public LinkLockStatusPayload(byte[] payloadData) {
        // Bit 0 is linked, bit 7 is master lock and bit 4 is slave lock, so 0x91 sets all three.
        // The mask with 1 after each shift drops sign-extended bits, so bit 7 reads correctly from
        // a negative byte.
        speakersLinked = (payloadData[0] & 0x1) == 1;
        masterLocked = ((payloadData[0] >> 7) & 0x1) == 1;
        slaveLocked = ((payloadData[0] >> 4) & 0x1) == 1;
    }

    @Override
    public byte[] convertToBytes() {
        byte packetVal = (byte) ((speakersLinked ? (byte) 1 : (byte) 0) |
                ((masterLocked ? (byte) 1 : (byte) 0) << 7) |
                ((slaveLocked ? (byte) 1 : (byte) 0) << 4));

        return new byte[] {packetVal};
    }

    public boolean isSpeakersLinked() {
        return speakersLinked;
    }

    public boolean isMasterLocked() {
        return masterLocked;
    }

    public boolean isSlaveLocked() {
        return slaveLocked;
    }
}
