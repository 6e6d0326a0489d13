/*
 * Decodes a twelve-byte meter packet into six link meters followed by six mixer meters, each a 0
 * to 255 level, and encodes them back in that byte order. Only the byte-array constructor sets the
 * fields, so instances are read-only snapshots whose convertToBytes output matches the bytes they
 * were built from.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class MixerMeterDataPayload implements PacketPayload {

    /**
     * Byte order: link input A, B, BT left, BT right, MP3 left, MP3 right at 0 to 5, then the same
     * six for the mixer at 6 to 11.
     */
    private int mLinkInputAMeter, mLinkInputBMeter, mLinkBTLeftMeter, mLinkBTRightMeter,
            mLinkMp3LeftMeter, mLinkMp3RightMeter, mMixerAMeter, mMixerBMeter, mMixerBTLeftMeter,
            mMixerBTRightMeter, mMixerMp3LeftMeter, mMixerMp3RightMeter;

    /**
     * Needs at least twelve bytes or indexing throws; bytes past index 11 are ignored.
     */
    public MixerMeterDataPayload(byte[] bytes) {

        mLinkInputAMeter = bytes[0] & 0xFF;
        mLinkInputBMeter = bytes[1] & 0xFF;
        mLinkBTLeftMeter = bytes[2] & 0xFF;
        mLinkBTRightMeter = bytes[3] & 0xFF;
        mLinkMp3LeftMeter = bytes[4] & 0xFF;
        mLinkMp3RightMeter = bytes[5] & 0xFF;
        mMixerAMeter = bytes[6] & 0xFF;
        mMixerBMeter = bytes[7] & 0xFF;
        mMixerBTLeftMeter = bytes[8] & 0xFF;
        mMixerBTRightMeter = bytes[9] & 0xFF;
        mMixerMp3LeftMeter = bytes[10] & 0xFF;
        mMixerMp3RightMeter = bytes[11] & 0xFF;
    }

    public byte[] convertToBytes() {
        // Casting back to byte restores each original bit pattern: 200 becomes 0xC8.
        byte[] array = new byte[12];
        array[0] = (byte) mLinkInputAMeter;
        array[1] = (byte) mLinkInputBMeter;
        array[2] = (byte) mLinkBTLeftMeter;
        array[3] = (byte) mLinkBTRightMeter;
        array[4] = (byte) mLinkMp3LeftMeter;
        array[5] = (byte) mLinkMp3RightMeter;
        array[6] = (byte) mMixerAMeter;
        array[7] = (byte) mMixerBMeter;
        array[8] = (byte) mMixerBTLeftMeter;
        array[9] = (byte) mMixerBTRightMeter;
        array[10] = (byte) mMixerMp3LeftMeter;
        array[11] = (byte) mMixerMp3RightMeter;


        return array;
    }

    /**
     * Getters list mixer meters first, unlike the byte layout; this one is byte 6.
     */
    public int getMixerAMeter() {
        return mMixerAMeter;
    }

    public int getMixerBMeter() {
        return mMixerBMeter;
    }

    public int getMixerBTLeftMeter() {
        return mMixerBTLeftMeter;
    }

    public int getMixerBTRightMeter() {
        return mMixerBTRightMeter;
    }

    public int getMixerMp3LeftMeter() {
        return mMixerMp3LeftMeter;
    }

    public int getMixerMp3RightMeter() {
        return mMixerMp3RightMeter;
    }

    public int getLinkInputAMeter() {
        return mLinkInputAMeter;
    }

    public int getLinkInputBMeter() {
        return mLinkInputBMeter;
    }

    public int getLinkBTLeftMeter() {
        return mLinkBTLeftMeter;
    }

    public int getLinkBTRightMeter() {
        return mLinkBTRightMeter;
    }

    public int getLinkMp3LeftMeter() {
        return mLinkMp3LeftMeter;
    }

    public int getLinkMp3RightMeter() {
        return mLinkMp3RightMeter;
    }
}
