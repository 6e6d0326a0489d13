/*
 * Holds VU meter levels for each source, parsed from a mono meter payload, and writes them back in
 * the same byte order.
 */
package com.pelvenix.behringer.models.payloads;

import com.pelvenix.behringer.models.SpeakerModel;

public class MonoMeterDataPayload implements PacketPayload {
    private final static String TAG = "MT-MonoMeterDataPayload";
    private int inputAVUMeter;
    private int inputBVUMeter;
    private int mp3VUMeter;
    private int bluetoothVUMeter;
    private int mixedOutputVUMeter;
    private boolean hasMp3;

    /**
     * Leaves the mixed-output and mp3 levels at 0.
     */
    public MonoMeterDataPayload(int vu1valueA, int vu1valueB, int vu1valueBT) {
        inputAVUMeter = vu1valueA;
        inputBVUMeter = vu1valueB;
        bluetoothVUMeter = vu1valueBT;

        hasMp3 = false;
    }

    public MonoMeterDataPayload(byte[] payloadData, SpeakerModel speakerModel) {
        // Each byte is masked to an unsigned level from 0 to 255. The mixed-output level is read
        // only when the payload is exactly four bytes long; otherwise it stays 0.
        inputAVUMeter = payloadData[0] & 0xff;
        inputBVUMeter = payloadData[1] & 0xff;
        bluetoothVUMeter = payloadData[2] & 0xff;
        if (payloadData.length == 4) {
            mixedOutputVUMeter = payloadData[3] & 0xff;
        }

        // Both constructors set hasMp3 to false, so convertToBytes takes the four-byte branch. A
        // three-byte payload therefore serializes as four bytes that end in 0.
        hasMp3 = false;
    }

    @Override
    public byte[] convertToBytes() {
        if (hasMp3) {
            return new byte[] {(byte) inputAVUMeter, (byte) inputBVUMeter, (byte) bluetoothVUMeter};
        } else {
            // The layout the parser reads: A, B, bluetooth, mixed output. Meter values above 255
            // keep only their low 8 bits.
            return new byte[] {(byte) inputAVUMeter, (byte) inputBVUMeter, (byte) bluetoothVUMeter, (byte) mixedOutputVUMeter};
        }
    }

    public int getInputAVUMeter() {
        return inputAVUMeter;
    }

    public int getInputBVUMeter() {
        return inputBVUMeter;
    }

    public int getBluetoothVUMeter() {
        return bluetoothVUMeter;
    }

    public int getMp3VUMeter() { return mp3VUMeter; }

    public boolean isHasMp3() { return hasMp3; }
}
