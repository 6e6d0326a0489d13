/*
 * A payload that can be turned into bytes to send in a packet.
 */
package com.pelvenix.behringer.models.payloads;

public interface PacketPayload {
    byte[] convertToBytes();
}
