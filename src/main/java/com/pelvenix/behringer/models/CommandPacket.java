/*
 * Builds and parses framed command packets. A small frame is 0xFF 0x55, a high length byte, a low
 * length byte counting the type byte plus data, the type byte, the data and one checksum byte.
 * ParseGattCharacteristicValue splits a received buffer into such frames, and the byte-array
 * constructor reads one frame from the front of the bytes it is given. The type-and-data
 * constructor writes a frame for sending, and uses a layout with three length bytes once type plus
 * data reach 256 bytes. Each checksum is the two's complement, modulo 256, of a byte sum, so the
 * summed bytes plus the checksum total 0 modulo 256.
 */
package com.pelvenix.behringer.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandPacket {

    private static final String TAG = "MT-CommandPacket";

    /**
     * Frame offsets: byte 3 holds the length used for parsing and checksums, and byte 4 holds the
     * packet type.
     */
    private static int DATA_LENGTH_INDEX = 3;
    private static int COMMAND_PACKET_TYPE_INDEX = 4;

    public int packetLength;
    public int dataLength;
    public CommandPacketType commandPacketType;

    private byte[] packetBytes;

    /**
     * Loops while at least five bytes remain, enough for the header through the type byte, builds
     * a packet from the remaining bytes and steps ahead by its packetLength. Example: a 14-byte
     * buffer holding two frames with length byte 2 (7 bytes each) gives packets at offsets 0 and
     * 7, then stops at 14. A tail of fewer than five bytes is ignored, and an empty buffer gives
     * an empty list.
     */
    public static ArrayList<CommandPacket> ParseGattCharacteristicValue(byte[] characteristicValueBytes) {
        ArrayList<CommandPacket> commandPackets = new ArrayList<CommandPacket>();
            int index = 0;
            while (index < characteristicValueBytes.length && characteristicValueBytes.length - index >= CommandPacket.DATA_LENGTH_INDEX + 2) {
            CommandPacket commandPacket = new CommandPacket(Arrays.copyOfRange(characteristicValueBytes, index, characteristicValueBytes.length));
            commandPackets.add(commandPacket);
            index += commandPacket.packetLength;
        }

        return commandPackets;
    }


    public CommandPacket(byte[] packetBytes) {
        if (CommandPacket.DATA_LENGTH_INDEX < 0)
            return;
        // Only the low length byte is read, and the frame length is that value plus 5: two marker
        // bytes, the high length byte, the length byte itself and the checksum. Example: length 2
        // gives a 7-byte frame.
        this.dataLength = packetBytes[CommandPacket.DATA_LENGTH_INDEX] & 0xFF;
        this.packetLength = this.dataLength + 5;
        // Copies only this frame, so later frames in a multi-frame buffer stay out of it; if fewer
        // bytes are given, copyOf pads the copy with zeros.
        this.packetBytes = Arrays.copyOf(packetBytes, this.packetLength);

        // A type byte with no matching constant gives null here.
        this.commandPacketType = CommandPacketType.valueOf(packetBytes[CommandPacket.COMMAND_PACKET_TYPE_INDEX]);
    }


    public CommandPacket(CommandPacketType commandPacketType, byte[] data) {
        this.commandPacketType = commandPacketType;

        // Small layout when type plus data fit in one length byte, so data can be at most 254
        // bytes.
        if (data.length + 1 < 256) {
            this.packetBytes = new byte[data.length + 6];
            // As when parsing: the length field's value, the type byte and the data.
            this.dataLength = data.length + 1;
            this.packetBytes[0] = (byte) 0xFF;
            this.packetBytes[1] = (byte) 0x55;
            this.packetBytes[2] = (byte) ((data.length + 1) >> 8);
            this.packetBytes[3] = (byte) ((data.length + 1) & 0xFF);
            this.packetBytes[4] = commandPacketType.byteValue;
            System.arraycopy(data, 0, this.packetBytes, 5, data.length);
            // The checksum slot is still 0 here, and calculateCheckSum sums only from the length
            // byte through the last data byte, so the slot is not counted. Example: type 0x31 with
            // data {0x10} gives 0x02 + 0x31 + 0x10 = 67, and the checksum is 256 - 67 = 189
            // (0xBD).
            this.packetBytes[this.packetBytes.length - 1] = (byte) (calculateCheckSum(this.packetBytes) & 0xFF);
        } else {
            // Large layout: three length bytes taken from the data length plus 2, the type at
            // offset 5, the data from offset 6 and a checksum last. Example: 300 data bytes give
            // 302, stored as 0, 302 / 256 = 1 and 302 % 256 = 46, in a 307-byte array.
            this.packetBytes = new byte[data.length + 7];
            this.dataLength = data.length;
            this.packetBytes[0] = (byte) 0xFF;
            this.packetBytes[1] = (byte) 0x55;
            this.packetBytes[2] = (byte) (((data.length + 2) / 256) >> 8 & 0xFF);
            this.packetBytes[3] = (byte) (((data.length + 2) / 256) & 0xFF);
            this.packetBytes[4] = (byte) (((data.length + 2) % 256) & 0xFF);

            this.packetBytes[5] = commandPacketType.byteValue;
            System.arraycopy(data, 0, this.packetBytes, 6, data.length);

            // Covers bytes 2 through data.length + 5: the three length bytes, the type and the
            // data, but not the checksum slot.
            byte[] dataBytes = Arrays.copyOfRange(this.packetBytes, 2, data.length + 2 + 2 + 2);
            this.packetBytes[this.packetBytes.length - 1] = (byte) (calculateCheckSumWithDataBytes(dataBytes) & 0xFF);

        }
    }

    public byte[] getPacketBytes() {
        return this.packetBytes;
    }

    /**
     * Recomputes the checksum over the small-layout range and compares it with the stored last
     * byte.
     */
    public boolean verifyCheckSum() {
        int checkSum = calculateCheckSum(this.packetBytes);
        int actualCheckSum = getCheckSum();
        boolean result = checkSum == actualCheckSum;
        return result;
    }

    public byte[] getPayload() {
        // Takes the bytes after the type byte up to the end of the counted length; with length 2
        // that is just byte 5.
        return Arrays.copyOfRange(packetBytes, CommandPacket.COMMAND_PACKET_TYPE_INDEX + 1, CommandPacket.DATA_LENGTH_INDEX + this.dataLength + 1);
    }

    private int getCheckSum() {
        return (packetBytes[packetBytes.length - 1] & 0xFF) % 256;
    }

    public static int calculateCheckSum(byte[] packetBytes) {
        byte[] dataBytes = Arrays.copyOfRange(packetBytes, CommandPacket.DATA_LENGTH_INDEX, CommandPacket.DATA_LENGTH_INDEX + (packetBytes[CommandPacket.DATA_LENGTH_INDEX] & 0xFF) + 1);
        int checkSum = 0;
        for (int i = 0; i < dataBytes.length; i++) {
            checkSum = (checkSum + (dataBytes[i] & 0xFF)) % 256;
        }
        // Two's complement, so the summed bytes plus the checksum are 0 mod 256; a sum of 0 gives
        // 0, not 256.
        return (256 - checkSum) % 256;
    }

    /* Used for Big Communication Packets */
    public static int calculateCheckSumWithDataBytes(byte[] dataBytes) {
        int checkSum = 0;
        for (int i = 0; i < dataBytes.length; i++) {
            checkSum = (checkSum + (dataBytes[i] & 0xFF)) % 256;
        }
        return (256 - checkSum) % 256;
    }


    /**
     * Type codes as they appear in the type byte. toString returns the label string, which differs
     * from the constant name for AllSpeakerV2Settings, BluetoothMp3 and FXPara.
     */
    public enum CommandPacketType {

        Ack("Ack", (byte) 0x01),
        SpeakerState("SpeakerState", (byte) 0x02),
        QuerySpeakerState("QuerySpeakerState", (byte) 0x03),
        ModelName("ModelName", (byte) 0x04),
        ModelCode("ModelCode", (byte) 0x05),
        FirmwareLength("FirmwareLength", (byte) 0x06),
        FirmwareData("FirmwareData", (byte) 0x07),
        EnterDFUMode("EnterDFUMode", (byte) 0x0F),
        AllSpeakerSettingsRequest("AllSpeakerSettingsRequest", (byte) 0x11),
        AllSpeakerV2Settings("AllSpeakerSettings", (byte) 0x12),            // 18
        SettingsB("SettingsB", (byte) 0x13),
        SetPassword("SetPassword", (byte) 0x1A),
        ClearPassword("ClearPassword", (byte) 0x1B),
        LinkLockStatus("LinkLockStatus", (byte) 0x1C),

        MasterVolume("MasterVolume", (byte) 0x31),                          // 49
        LineUsbGain("LineUsbGain", (byte) 0x32),                            // 50
        BluetoothMp3("BluetoothMp3Gain", (byte) 0x33),                      // 51

        InputEqLink("InputEqLink",(byte)0x51),
        InputAEq("InputAEq",(byte)0x52),
        InputBEq("InputBEq",(byte)0x53),
        UsbEqLink("UsbEqLink",(byte)0x54),
        UsbAEq("UsbAEq",(byte)0x55),
        UsbBEq("UsbBEq",(byte)0x56),
        BTEq("BTEq",(byte)0x49),
        Mp3Eq("Mp3Eq",(byte)0x50),
        SettingsA("SettingsA",(byte)0x57),

        SpeakerMixer("SpeakerMixer",(byte)0x71),
        LinkMixer("LinkMixer",(byte)0x72),
        FXMode("FXMode",(byte)0x91),
        FXPara("FXParaAB",(byte)0x92),
        Delay("Delay",(byte)0x93),


        MetersMono("MetersMono",(byte)0xC1),
        MixerMeters("MixerMeters",(byte)0xC2);

        private final String name;
        private final byte byteValue;
        private static Map<Byte, CommandPacketType> map = new HashMap<Byte, CommandPacketType>();

        CommandPacketType(String name, byte byteValue) {
            this.name = name;
            this.byteValue = byteValue;
        }

        /**
         * True only for the six types coded 0x02 through 0x07.
         */
        public boolean isDFUPacketType() {
            switch (this) {
                case SpeakerState:
                case QuerySpeakerState:
                case ModelName:
                case ModelCode:
                case FirmwareLength:
                case FirmwareData:
                    return true;
            }
            return false;
        }

        /**
         * Overloads the generated valueOf(String) to look a type up by its byte code; it returns
         * null for an unknown code.
         */
        public static CommandPacketType valueOf(byte commandPacketType) {
            return map.get(commandPacketType);
        }

        static {
            for (CommandPacketType commandPacketType : CommandPacketType.values()) {
                map.put(commandPacketType.byteValue, commandPacketType);
            }
        }


        public String toString() {
            return name;
        }
    }
}
