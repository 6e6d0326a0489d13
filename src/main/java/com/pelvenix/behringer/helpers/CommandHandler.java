/*
 * Parses the bytes a speaker notifies into CommandPackets and discards any with no type or a
 * failing checksum. It dispatches the rest by type to the IAdvCommandHandler given at
 * construction. Each accepted packet also refreshes a timestamp, which lastReceivedPacketTime
 * returns so other code can tell how long the speaker has been silent. speakerDisconnected only
 * logs.
 */
package com.pelvenix.behringer.helpers;

import android.util.Log;

import com.pelvenix.behringer.models.CommandPacket;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.models.payloads.AckPayload;
import com.pelvenix.behringer.models.payloads.SpeakerStatePayload;

import java.util.Date;

/**
 * Splits the bytes a speaker notifies into command packets, drops those whose checksum fails and
 * hands each good one to handleCommandPacketCore. Acknowledgement and speaker-state packets go on
 * to the advanced command handler, which runs the firmware update.
 */
public class CommandHandler {

    private static final String TAG = "MT-CommandHandler";

    public interface IAdvCommandHandler {
        void receivedAckPacket(CommandPacket.CommandPacketType cmdPacketType, int statusCode, long firmwareDataIndex);

        void receivedSpeakerStatePacket(SpeakerStatePayload.SpeakerState speakerState);
    }

    private final Speaker mSpeaker;
    private final IAdvCommandHandler mIAdvCommandHandler;
    /**
     * Starts at construction, so a speaker that never sends anything counts as silent from the
     * moment this handler is made. Being volatile makes each new Date visible to readers on other
     * threads.
     */
    private volatile Date mLastReceivedPacketTime = new Date();

    public CommandHandler(Speaker speaker, IAdvCommandHandler advCommandHandler) {
        mSpeaker = speaker;
        mIAdvCommandHandler = advCommandHandler;
    }

    public void handleIncomingData(byte[] data) {
        for (CommandPacket commandPacket : CommandPacket.ParseGattCharacteristicValue(data)) {
            // Checking the type first matters, because switching on a null enum in
            // handleCommandPacketCore would throw. Skipped packets are logged as hex and do not
            // refresh the timestamp.
            if (commandPacket.commandPacketType == null || !commandPacket.verifyCheckSum()) {
                Log.e(TAG, mSpeaker.getName() + " dropped packet " + ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
                continue;
            }
            mLastReceivedPacketTime = new Date();
            handleCommandPacketCore(commandPacket);
        }
    }

    /**
     * Only Ack and SpeakerState reach the advanced handler; every other type is just logged at
     * debug level.
     */
    protected void handleCommandPacketCore(CommandPacket commandPacket) {
        switch (commandPacket.commandPacketType) {
            case Ack:
                AckPayload ackPayload = new AckPayload(commandPacket.getPayload());
                // The ack's packet sequence number is what the advanced handler receives as
                // firmwareDataIndex.
                mIAdvCommandHandler.receivedAckPacket(ackPayload.getPacketType(), ackPayload.getStatusCode(), ackPayload.getPacketSequenceNumber());
                break;
            case SpeakerState:
                mIAdvCommandHandler.receivedSpeakerStatePacket(new SpeakerStatePayload(commandPacket.getPayload()).getSpeakerState());
                break;
            default:
                Log.d(TAG, "No handler for " + commandPacket.commandPacketType);
                break;
        }
    }

    public void speakerDisconnected() {
        Log.d(TAG, mSpeaker.getName() + " disconnected");
    }

    public Date lastReceivedPacketTime() {
        return mLastReceivedPacketTime;
    }
}
