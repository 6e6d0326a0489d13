package com.pelvenix.behringer.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelvenix.behringer.communication.IDataSender;
import com.pelvenix.behringer.models.CommandPacket;
import com.pelvenix.behringer.models.Speaker;

/**
 * Writes command packets to a speaker's data sender in order, at most one per minimum send
 * interval. A packet that comes too soon waits on the main looper for its turn.
 */
public class CommandSender {

    private final Speaker mSpeaker;
    private final IDataSender mDataSender;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMinSendInterval;
    private long mNextSendTime;

    public CommandSender(Speaker speaker, IDataSender dataSender) {
        mSpeaker = speaker;
        mDataSender = dataSender;
    }

    public void setMinSendInterval(long minSendInterval) {
        mMinSendInterval = minSendInterval;
    }

    protected long getMinSendInterval() {
        return mMinSendInterval;
    }

    /**
     * Subclasses handle the controls their speaker has; any key that reaches this class is one the
     * speaker cannot set.
     */
    public void setAndSendControlValue(int value, Speaker.SpeakerControlKey key) {
        throw new IllegalArgumentException(mSpeaker.getName() + " has no control " + key + " to set to " + value);
    }

    public synchronized void sendCommandPacket(CommandPacket commandPacket) {
        final byte[] packetBytes = commandPacket.getPacketBytes();
        long now = SystemClock.uptimeMillis();
        if (now >= mNextSendTime) {
            mNextSendTime = now + getMinSendInterval();
            mDataSender.writeData(packetBytes);
        } else {
            mHandler.postAtTime(() -> mDataSender.writeData(packetBytes), this, mNextSendTime);
            mNextSendTime += getMinSendInterval();
        }
    }

    /**
     * Drops the packets still waiting, so nothing is written to a link that is gone.
     */
    public synchronized void speakerDisconnected() {
        mHandler.removeCallbacksAndMessages(this);
        mNextSendTime = 0;
    }
}
