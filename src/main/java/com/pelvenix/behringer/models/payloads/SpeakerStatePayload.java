/*
 * Decodes a one-byte status code from the speaker into a SpeakerState. The codes cover readiness,
 * handshake and packet-sequence errors, model-name and model-code checks, flash errors and
 * firmware-update (DFU) outcomes. Decoding goes through the enum's static byte map. The payload is
 * receive-only: convertToBytes returns an empty array.
 */
package com.pelvenix.behringer.models.payloads;

import java.util.HashMap;
import java.util.Map;

public class SpeakerStatePayload implements PacketPayload {

    private static final String TAG = "MT-SpeakerStatePayload";

    private SpeakerState speakerState;

    public SpeakerState getSpeakerState() {
        return speakerState;
    }

    public void setSpeakerState(SpeakerState speakerState) {
        this.speakerState = speakerState;
    }

    /**
     * Only the first byte is read. A code above 0x0C has no constant, so speakerState becomes
     * null.
     */
    public SpeakerStatePayload(byte[] payload) {
        speakerState = SpeakerState.valueOf(payload[0]);
    }

    @Override
    public byte[] convertToBytes() {
        return new byte[0];
    }

    public enum SpeakerState {
        Success("Success", (byte) 0x00),
        NotReady("NotReady", (byte) 0x01),
        HandshakeNotFinished("HandshakeNotFinished", (byte) 0x02),
        PacketSequenceIncorrect("PacketSequenceIncorrect", (byte) 0x03),
        Reserved("Reserved", (byte) 0x04),
        WrongModelName("WrongModelName", (byte) 0x05),
        WrongModelCode("WrongModelCode", (byte) 0x06),
        WriteFlashSectorError("WriteFlashSectorError", (byte) 0x07),
        EraseFlashSectorError("EraseFlashSectorError", (byte) 0x08),
        SpeakerNotInDFUMode("SpeakerNotInDFUMode", (byte) 0x09),
        SpeakerAlreadyInDFUMode("SpeakerAlreadyInDFUMode", (byte) 0x0A),
        FirmwareLengthError("FirmwareLengthError", (byte) 0x0B),
        DFUFail("DFUFail", (byte) 0x0C);

        public final byte byteValue;
        public final String name;

        SpeakerState(String name, byte byteValue) {
            this.byteValue = byteValue;
            this.name = name;
        }

        /**
         * Overloads the generated valueOf(String) with a byte lookup; the byte argument autoboxes
         * to match the map's Byte keys.
         */
        public static SpeakerState valueOf(byte byteValue) {
            return map.get(byteValue);
        }

        public static Map<Byte, SpeakerState> map = new HashMap<>();
        static {
            for (SpeakerState state : SpeakerState.values()) {
                map.put(state.byteValue, state);
            }
        }
    }
}
