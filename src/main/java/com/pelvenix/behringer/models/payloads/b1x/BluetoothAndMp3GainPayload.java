/*
 * Holds the Bluetooth gain and then the MP3 gain as two consecutive bytes.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import com.pelvenix.behringer.models.payloads.PacketPayload;

public class BluetoothAndMp3GainPayload implements PacketPayload {

    private static final String TAG = "MT-BluetoothAndMp3GainPayload";
    private int mBluetoothGain;
    private int mMp3Gain;

    public BluetoothAndMp3GainPayload(int bluetoothGain, int mp3Gain) {
        mBluetoothGain = bluetoothGain;
        mMp3Gain = mp3Gain;
    }

    /**
     * Bytes are read signed, so 0xF6 becomes -10 and each gain ranges from -128 to 127.
     */
    public BluetoothAndMp3GainPayload(byte[] payload) {
        mBluetoothGain = payload[0];
        mMp3Gain = payload[1];
    }

    @Override
    public byte[] convertToBytes() {
        byte[] payload = new byte[2];
        // The cast keeps only the low eight bits of each gain, so signed values round-trip.
        payload[0] = (byte) mBluetoothGain;
        payload[1] = (byte) mMp3Gain;
        return payload;
    }

    public int getBluetoothGain() {
        return mBluetoothGain;
    }

    public int getMp3Gain() {
        return mMp3Gain;
    }
}
