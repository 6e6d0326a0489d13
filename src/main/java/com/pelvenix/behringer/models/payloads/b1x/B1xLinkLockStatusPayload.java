/*
 * Packs a link lock flag into the upper nibble and a role number into the lower nibble of one
 * byte.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class B1xLinkLockStatusPayload implements PacketPayload {

    private boolean mLockStatus;
    private int mRoleStatus;

    private B1xLinkLockStatusPayload(boolean lockStatus, int roleStatus) {
        mLockStatus = lockStatus;
        mRoleStatus = roleStatus;
    }

    public B1xLinkLockStatusPayload(byte[] payload) {
        // Lock is true only when the upper nibble is exactly 1. A byte of 0x13 gives locked with
        // role 3, while 0x23 gives unlocked with role 3.
        mLockStatus = (byte) (payload[0] >> 4) == 0x01;
        mRoleStatus = (byte) (payload[0] & 0x0F);
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[1];
        // Writes the lock flag back to bit 4, and a role of 0-15 fills the low nibble, so 0x13
        // round-trips unchanged.
        byte linkLockByte = (byte) ((mLockStatus? 1 : 0) << 4);
        byte roleStatusByte = (byte) mRoleStatus;

        payload[0] = (byte) (linkLockByte | roleStatusByte);
        return payload;
    }

    public boolean getLockStatus() {
        return mLockStatus;
    }

    public int getRoleStatus() {
        return mRoleStatus;
    }
}
