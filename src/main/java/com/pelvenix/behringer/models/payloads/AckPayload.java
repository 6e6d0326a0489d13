/*
 * Parses an acknowledgement payload into three parts: the type of the packet being acknowledged, a
 * status code, and an optional sequence number. Acks are only read here, so convertToBytes returns
 * an empty array.
 */
package com.pelvenix.behringer.models.payloads;

import com.pelvenix.behringer.helpers.ByteHelpers;
import com.pelvenix.behringer.models.CommandPacket;

public class AckPayload implements PacketPayload {
    private final static String TAG = "MT-AckPayload";
    private CommandPacket.CommandPacketType packetType;
    private int statusCode;
    private long packetSequenceNumber;

    public AckPayload(byte[] payloadData) {
        packetType = CommandPacket.CommandPacketType.valueOf(payloadData[0]);
        // The signed byte widens to int, so a status byte of 0xFF reads as -1.
        statusCode = payloadData[1];
        // A payload longer than two bytes must have at least four, because index 3 is read. The
        // two sequence bytes go into the last two slots of a zeroed four-byte buffer, so the first
        // two slots stay 0.
        if (payloadData.length > 2) {
            byte[] sequenceNumberBytes = new byte[4];
            sequenceNumberBytes[2] = payloadData[2];
            sequenceNumberBytes[3] = payloadData[3];
            packetSequenceNumber = ByteHelpers.getUnsignedLong(sequenceNumberBytes);
        }
    }

    public CommandPacket.CommandPacketType getPacketType() {
        return packetType;
    }

    public void setPacketType(CommandPacket.CommandPacketType packetType) {
        this.packetType = packetType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getPacketSequenceNumber() {
        return packetSequenceNumber;
    }

    public void setPacketSequenceNumber(long packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    @Override
    public byte[] convertToBytes() {
        return new byte[0];
    }
}
