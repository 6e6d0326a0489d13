/*
 * Decodes a nine-byte meter packet into eight level readings, a charging flag and a battery
 * capacity, and re-encodes them in the same byte order. Only the byte-array constructor fills the
 * fields, so decoded data round-trips unchanged.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class LineMeterDataPayload implements PacketPayload {

    private int mLineAMeter, mLineBMeter, mUsbAMeter, mUsbBMeter,
            mBluetoothMeter, mMp3Meter, mOutputMeter, mLinkOutputMeter,
            mCapacity;

    private boolean mCharge;

    /**
     * Needs at least nine bytes or indexing throws; extra bytes are ignored.
     */
    public LineMeterDataPayload(byte[] bytes) {

        // Masking with 0xFF reads each meter unsigned, 0 to 255, so 0xC8 gives 200, not -56.
        mLineAMeter = bytes[0] & 0xFF;
        mLineBMeter = bytes[1] & 0xFF;
        mUsbAMeter = bytes[2] & 0xFF;
        mUsbBMeter = bytes[3] & 0xFF;
        mBluetoothMeter = bytes[4] & 0xFF;
        mMp3Meter = bytes[5] & 0xFF;
        mOutputMeter = bytes[6] & 0xFF;
        mLinkOutputMeter = bytes[7] & 0xFF;

        // Byte 8: top bit is the charging flag, the lower 7 bits the battery capacity
        mCharge = ((byte)((bytes[8] >> 7) & 1)) == 1;
        // Example: byte 0xC5 gives charge true and capacity 0x45, i.e. 69.
        mCapacity = ((byte)(bytes[8] & 127));

    }

    public byte[] convertToBytes() {
        byte[] array = new byte[9];
        array[0] = (byte) mLineAMeter;
        array[1] = (byte) mLineBMeter;
        array[2] = (byte) mUsbAMeter;
        array[3] = (byte) mUsbBMeter;
        array[4] = (byte) mBluetoothMeter;
        array[5] = (byte) mMp3Meter;
        array[6] = (byte) mOutputMeter;
        array[7] = (byte) mLinkOutputMeter;

        // 1 shifted left 7 is 0x80; OR-ing the capacity fills the low seven bits, so charging at
        // 69 rebuilds 0xC5.
        byte charge_capacity = (byte) (((mCharge ? 1 : 0)) << 7);
        charge_capacity |= (byte) (mCapacity);
        array[8] = charge_capacity;

        return array;
    }

    public int getLineAMeter() {
        return mLineAMeter;
    }

    public int getLineBMeter() {
        return mLineBMeter;
    }

    public int getUsbAMeter() {
        return mUsbAMeter;
    }

    public int getUsbBMeter() {
        return mUsbBMeter;
    }

    public int getBluetoothMeter() {
        return mBluetoothMeter;
    }

    public int getMp3Meter() {
        return mMp3Meter;
    }

    public int getOutputMeter() {
        return mOutputMeter;
    }

    public int getLinkOutputMeter() {
        return mLinkOutputMeter;
    }

    public boolean isCharge() {
        return mCharge;
    }

    public int getCapacity() {
        return mCapacity;
    }
}
