/*
 * Reads a firmware update file in a fixed order: a length-prefixed model name, a length-prefixed
 * model code, a 3-byte version, a 4-byte data length, a 4-byte checksum, and then the firmware
 * data in fragments. dfuFilePosition moves through positions 0 to 6, and every read or skip method
 * checks it first and throws if called out of order. Callers must therefore go name, code,
 * version, length and checksum, then read data until atEndOfFile. Checking the checksum reads
 * through the rest of the stream and then rewinds with mark and reset, so data reads start again
 * at the first firmware byte.
 */
package com.pelvenix.behringer.models;

import android.util.Log;

import com.pelvenix.behringer.helpers.ByteHelpers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DFUFile {
    private static final String TAG = "MT-DFUFile";

    /**
     * Upper bound for a fragment from readFirmwareData.
     */
    private static int MAX_DFU_DATA_PACKET_LENGTH = 500;

    private static int DFU_FILE_POSITION_MODEL_NAME = 0;
    private static int DFU_FILE_POSITION_MODEL_CODE = 1;
    private static int DFU_FILE_POSITION_FIRMWARE_VERSION = 2;
    private static int DFU_FILE_POSITION_FIRMWARE_LENGTH = 3;
    private static int DFU_FILE_POSITION_FIRMWARE_CHECKSUM = 4;
    private static int DFU_FILE_POSITION_FIRMWARE_DATA = 5;
    private static int DFU_FILE_POSITION_END = 6;

    private BufferedInputStream inputStream;
    private String dfuFilePath;

    private int firmwareDataIndex;
    private int firmwareDataBytesRead;
    private long firmwareDataLength;

    private int maxFirmwareDataFragmentSize;


    private int dfuFilePosition;

    public DFUFile(InputStream inputStream, int maxBytesSize) {
        this.inputStream = new BufferedInputStream(inputStream);
        this.firmwareDataIndex = 0;
        this.firmwareDataBytesRead = 0;
        this.firmwareDataLength = 0;
        // Keeps fragments 20 bytes under maxBytesSize and at most 500 bytes: 185 gives 165, and
        // 600 gives 500.
        this.maxFirmwareDataFragmentSize = Math.min(maxBytesSize - 20, MAX_DFU_DATA_PACKET_LENGTH);
        this.dfuFilePosition = DFU_FILE_POSITION_MODEL_NAME;
        this.mFirmwareDataIndex = 0;
    }

    public byte[] readModelName() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_MODEL_NAME)
            throw new Exception("readModelName InputStream not at correct position to read model name");

        byte[] modelNameLengthBytes = new byte[1];

        inputStream.read(modelNameLengthBytes, 0, 1);

        // The single length byte gives how many name bytes follow.
        int modelNameLength = modelNameLengthBytes[0];

        byte[] modelNameBytes = new byte[modelNameLength];

        inputStream.read(modelNameBytes, 0, modelNameLength);

        dfuFilePosition = DFU_FILE_POSITION_MODEL_CODE;
        return modelNameBytes;
    }

    // Skips the model name without reading it
    public void setModelName() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_MODEL_NAME)
            throw new Exception("readModelName InputStream not at correct position to read model name");
        dfuFilePosition = DFU_FILE_POSITION_MODEL_CODE;
    }

    public byte[] readModelCode() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_MODEL_CODE)
            throw new Exception("readModelCode InputStream not at correct position to read model code");

        byte[] modelCodeLengthBytes = new byte[1];

        inputStream.read(modelCodeLengthBytes, 0, 1);

        int modelCodeLength = modelCodeLengthBytes[0];

        byte[] modelCodeBytes = new byte[modelCodeLength];

        inputStream.read(modelCodeBytes, 0, modelCodeLength);

        Log.d(TAG, "readModelCode: " + ByteHelpers.bytesToHex(modelCodeBytes));

        dfuFilePosition = DFU_FILE_POSITION_FIRMWARE_VERSION;
        return modelCodeBytes;
    }

    // Skips the model code without reading it
    public void setModelCode() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_MODEL_CODE)
            throw new Exception("readModelCode InputStream not at correct position to read model code");

        dfuFilePosition = DFU_FILE_POSITION_FIRMWARE_VERSION;
    }

    public byte[] readFirmwareVersion() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_FIRMWARE_VERSION)
            throw new Exception("readFirmwareVersion InputStream not at correct position to read firmware version");
        byte[] firmwareVersion = new byte[3];
        inputStream.read(firmwareVersion, 0, 3);
        Log.d(TAG, "readFirmwareVersion: " + ByteHelpers.bytesToHex(firmwareVersion));
        dfuFilePosition = DFU_FILE_POSITION_FIRMWARE_LENGTH;
        return firmwareVersion;
    }

    public byte[] readFirmwareLength() throws Exception {

        if (dfuFilePosition != DFU_FILE_POSITION_FIRMWARE_LENGTH)
            throw new Exception("readFirmwareLength InputStream not at correct position to read firmware version");
        byte[] firmwareLengthBytes = new byte[4];
        inputStream.read(firmwareLengthBytes, 0, 4);
        // Kept for end-of-data detection in readFirmwareData and as the mark limit in
        // verifyCheckSum, so the length must be read before the checksum.
        firmwareDataLength = ByteHelpers.getUnsignedLong(firmwareLengthBytes);

        Log.d(TAG, "firmwareDataLength: " + ByteHelpers.bytesToHex(firmwareLengthBytes));
        Log.d(TAG, "firmwareDataLength: " + firmwareDataLength);

        dfuFilePosition = DFU_FILE_POSITION_FIRMWARE_CHECKSUM;
        return firmwareLengthBytes;
    }

    public byte[] readFirmwareCheckSum() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_FIRMWARE_CHECKSUM)
            throw new Exception("readFirmwareCheckSum InputStream not at correct position to read firmware version");
        byte[] firmwareCheckSum = new byte[4];
        inputStream.read(firmwareCheckSum, 0, 4);
        // The position moves to data before the check, so even a failed check leaves the reader at
        // the data position.
        dfuFilePosition = DFU_FILE_POSITION_FIRMWARE_DATA;
        if (!verifyCheckSum(firmwareCheckSum))
            throw new Exception("failed to verify firmware checksum");
        return firmwareCheckSum;
    }

    /**
     * Replaces the computed size outright, without the 500 cap or the 20-byte margin.
     */
    public void setMaxFirmwareDataFragmentSize(int maxBytesSize) {
        maxFirmwareDataFragmentSize = maxBytesSize;
    }


    public byte[] readFirmwareData() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_FIRMWARE_DATA)
            throw new Exception("readFirmwareData InputStream not at correct position to read firmware version");

        byte[] firmwareData = new byte[maxFirmwareDataFragmentSize];

        // read can return fewer bytes than requested, and the actual count is what gets recorded.
        int bytesRead = inputStream.read(firmwareData, 0, maxFirmwareDataFragmentSize);

        firmwareDataIndex += 1;
        firmwareDataBytesRead += bytesRead;
        // Reading ends once the total reaches the header length. Example: 1200 bytes in 500-byte
        // fragments give 500, 500 and 200; after the third the total hits 1200 and the position
        // becomes end.
        if (firmwareDataBytesRead >= firmwareDataLength)
            dfuFilePosition = DFU_FILE_POSITION_END;

        Log.e(TAG, "firmwareDataLength = " + firmwareDataLength);
        Log.e(TAG, "firmwareDataIndex 1 = " + firmwareDataIndex);
        Log.e(TAG, "firmwareDataIndex 2 = " + firmwareDataBytesRead);

        if (bytesRead < maxFirmwareDataFragmentSize) {
            Log.d(TAG, ByteHelpers.bytesToHex(firmwareData));
            // need to copy a new array here if bytes read is smaller than packet fragment size
            firmwareData = Arrays.copyOf(firmwareData, bytesRead);
        }
        return firmwareData;
    }

    /**
     * Fixed fragment size for readFirmwareDataB6x, independent of maxFirmwareDataFragmentSize.
     */
    private int firmwareDataB6xFragmentSize = 128;
    /**
     * Counts B6x fragments separately from firmwareDataIndex.
     */
    private int mFirmwareDataIndex;

    public byte[] readFirmwareDataB6x() throws Exception {
        if (dfuFilePosition != DFU_FILE_POSITION_FIRMWARE_DATA)
            throw new Exception("readFirmwareData InputStream not at correct position to read firmware version");
        // The end is measured against a fixed 131072 bytes, not the length in the header, which
        // makes 1024 fragments of 128 bytes.
        long dataLength = getB6xFirmwareDataLength();
        byte[] firmwareData = new byte[firmwareDataB6xFragmentSize];

        int bytesRead = inputStream.read(firmwareData, 0, firmwareDataB6xFragmentSize);

        mFirmwareDataIndex += 1;
        // Shares firmwareDataBytesRead with readFirmwareData, so both read methods add to one
        // total.
        firmwareDataBytesRead += bytesRead;
        if (firmwareDataBytesRead >= dataLength)
            dfuFilePosition = DFU_FILE_POSITION_END;

        if (bytesRead < firmwareDataB6xFragmentSize) {
            Log.d(TAG, ByteHelpers.bytesToHex(firmwareData));
            // need to copy a new array here if bytes read is smaller than packet fragment size
            firmwareData = Arrays.copyOf(firmwareData, bytesRead);
        }
        return firmwareData;
    }

    public int getFirmwareDataIndex() {
        return firmwareDataIndex;
    }

    // B6x
    public int getB6xFirmwareDataIndex() {
        return mFirmwareDataIndex;
    }

    public boolean atEndOfFile() {
        return dfuFilePosition == DFU_FILE_POSITION_END;
    }

    public boolean verifyCheckSum(byte[] checkSumBytes) {

        // The read limit lets BufferedInputStream keep the firmware bytes buffered so reset can
        // come back here; it depends on firmwareDataLength having been set by readFirmwareLength.
        inputStream.mark((int) firmwareDataLength + 1);

        long max = (long) Math.pow(2, 32);
        long checkSum = 0;
        byte[] buffer = new byte[1024];
        int bytesRead = 0;

        try {
            // Sums every remaining byte up to end of stream as an unsigned value, wrapping at
            // 2^32. Example: bytes 0x01 and 0xFF sum to 256.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                for (int i = 0; i < bytesRead; i++) {
                    checkSum += (buffer[i] & 0xFF);
                    checkSum %= max;
                }
            }
            // Rewinds to the mark so data reads begin at the first firmware byte.
            inputStream.reset();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }

        if (checkSum != ByteHelpers.getUnsignedLong(checkSumBytes))
            return false;
        else
            return true;
    }

    public long getFirmwareDataLength() {
        return firmwareDataLength;
    }

    public int getFirmwareDataBytesRead() {
        return firmwareDataBytesRead;
    }

    public long getB6xFirmwareDataLength() {
        // Fixed B6x data size: 1024 * 128 = 131072 bytes.
        return 1024 * 128;
    }

}
