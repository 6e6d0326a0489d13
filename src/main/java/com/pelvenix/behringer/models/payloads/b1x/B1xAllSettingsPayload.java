/*
 * Splits one received block holding every B1x setting into separate payload objects, each built
 * from its own slice of the bytes. The constructor walks the block in a fixed order. The block's
 * length decides whether Bluetooth and MP3 input EQ are present, which shifts the offsets of every
 * later field. The getters then hand out the parsed parts. convertToBytes returns an empty array,
 * so this type only decodes.
 */
package com.pelvenix.behringer.models.payloads.b1x;

import android.util.Log;

import com.pelvenix.behringer.models.SpeakerModel;
import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload;
import com.pelvenix.behringer.models.payloads.PacketPayload;
import com.pelvenix.behringer.models.payloads.SettingsBDataPayload;

import java.util.Arrays;

public class B1xAllSettingsPayload implements PacketPayload {

    private static final String TAG = "MT-B1xAllSettingsPayload";
    private FirmwareVersionPayload mFirmwareVersionPayload;
    private B1xLinkLockStatusPayload mB1xLinkLockStatusPayload;
    private OutputVolumePayload mOutputVolumePayload;
    private LineUsbGainPayload mLineUsbGainPayload;
    private BluetoothAndMp3GainPayload mBluetoothAndMp3GainPayload;
    private int mInputClip;
    private InputEqLinkPayload mInputEqLinkPayload;
    private InputEqPayload mInputAEqPayload;
    private InputEqPayload mInputBEqPayload;
    private InputEqLinkPayload mUsbEqLinkPayload;
    private InputEqPayload mUsbAEqPayload;
    private InputEqPayload mUsbBEqPayload;
    private InputEqPayload mBtInputEqPayload;
    private InputEqPayload mMp3InputEqPayload;
    private SpeakerMixerPayload mSpeakerMixerPayload;
    private LinkMixerPayload mLinkMixerPayload;
    private ReverbModePayload mReverbModePayload;
    private FXParaABPayload mFxParaABPayload;
    private EqModePayload mEqModePayload;
    private DelayPayload mDelayPayload;
    private SettingsBDataPayload mSettingsBDataPayload;

    /**
     * The slices must be taken in this order because the later offsets come from currentIndex. A
     * long block is read up to index 54 and needs 55 bytes; a short block ends at index 48 and
     * needs 49. Arrays.copyOfRange zero-fills a slice that runs past the end and throws if a slice
     * starts after the end. For example, a 52-byte block gets a zero-filled delay but fails on the
     * settings B slice.
     */
    public B1xAllSettingsPayload(byte[] payload, SpeakerModel speakerModel) {

        /**
         * 0 - 1: firmware version
         * 2: link lock status
         * 3: output volume
         * 4 - 7: line_usb gain
         * 8 - 9: bluetooth and mp3 gain
         * 10: input eq link
         * 11 - 14: input a eq
         * 15 - 18: input b eq
         * 19: usb eq link
         * 20 - 23: usb a eq
         * 24 - 27: usb b eq
         * 28 - 30: bt_input eq (only when the payload is longer than 50 bytes)
         * 31 - 33: mp3_input eq (only when the payload is longer than 50 bytes)
         * 34 - 39: speaker mixer
         * 40 - 45: link mixer
         * 46: reverb mode
         * 47 - 50: FX para A&B
         * 51: eq mode
         * 52 - 53: delay
         * 54: settings B
         * Without the bt/mp3 eq the fields from the speaker mixer on start 6 bytes earlier.
         **/

        Log.e("B1X_ALLDATA", "Size: " + payload.length + " payload: " + Arrays.toString(payload));

        // The first eleven fields sit at the same offsets in both layouts.
        mFirmwareVersionPayload = new FirmwareVersionPayload(Arrays.copyOfRange(payload, 0, 2));
        mB1xLinkLockStatusPayload = new B1xLinkLockStatusPayload(Arrays.copyOfRange(payload, 2, 3));
        mOutputVolumePayload = new OutputVolumePayload(Arrays.copyOfRange(payload, 3, 4));
        mLineUsbGainPayload = new LineUsbGainPayload(Arrays.copyOfRange(payload, 4, 8));
        mBluetoothAndMp3GainPayload = new BluetoothAndMp3GainPayload(Arrays.copyOfRange(payload, 8, 10));
        mInputEqLinkPayload = new InputEqLinkPayload(Arrays.copyOfRange(payload, 10, 11));
        mInputAEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 11, 15), false);
        mInputBEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 15, 19),false);
        mUsbEqLinkPayload = new InputEqLinkPayload(Arrays.copyOfRange(payload, 19, 20));
        mUsbAEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 20, 24), false);
        mUsbBEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 24, 28), false);
        int currentIndex = 0;

        // More than 50 bytes means the 3-byte Bluetooth and MP3 EQ blocks are present. They have
        // no HPF byte, hence the true flag and the 3-byte slices.
        if(payload.length > 50){
            mBtInputEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 28, 31),true);
            mMp3InputEqPayload = new InputEqPayload(Arrays.copyOfRange(payload, 31, 34),true);
            currentIndex = 34;
        } else {
            // Without those blocks the speaker mixer starts six bytes earlier, at 28, and every
            // later offset moves with it.
            currentIndex = 28;
        }

        // Java evaluates arguments left to right, so each call gets the old currentIndex as the
        // start and the incremented value as the end. For a long block this gives 34-40, then
        // 40-46.
        mSpeakerMixerPayload = new SpeakerMixerPayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 6));
        mLinkMixerPayload = new LinkMixerPayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 6));
        mReverbModePayload = new ReverbModePayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 1));
        mFxParaABPayload = new FXParaABPayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 4));
        mEqModePayload = new EqModePayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 1));
        mDelayPayload = new DelayPayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 2));
        // Settings B is decoded against speakerModel, whose features decide which of its bit
        // fields are read.
        mSettingsBDataPayload = new SettingsBDataPayload(Arrays.copyOfRange(payload, currentIndex, currentIndex += 1),speakerModel);

    }

    @Override
    public byte[] convertToBytes() {
        return new byte[0];
    }

    public B1xLinkLockStatusPayload getLinkLockStatusPayload() {
        return mB1xLinkLockStatusPayload;
    }

    public OutputVolumePayload getOutputVolumePayload() {
        return mOutputVolumePayload;
    }

    public LineUsbGainPayload getLineUsbGainPayload() {
        return mLineUsbGainPayload;
    }

    public BluetoothAndMp3GainPayload getBluetoothAndMp3GainPayload() {
        return mBluetoothAndMp3GainPayload;
    }

    public int getInputClip() {
        return mInputClip;
    }

    public InputEqLinkPayload getInputEqLinkPayload() {
        return mInputEqLinkPayload;
    }

    public InputEqPayload getInputAEqPayload() {
        return mInputAEqPayload;
    }

    public InputEqPayload getInputBEqPayload() {
        return mInputBEqPayload;
    }

    public InputEqLinkPayload getUsbEqLinkPayload() {
        return mUsbEqLinkPayload;
    }

    public InputEqPayload getUsbAEqPayload() {
        return mUsbAEqPayload;
    }

    public InputEqPayload getUsbBEqPayload() {
        return mUsbBEqPayload;
    }

    /**
     * Null when the block was 50 bytes or shorter.
     */
    public InputEqPayload getBtInputEqPayload() {
        return mBtInputEqPayload;
    }

    /**
     * Null when the block was 50 bytes or shorter.
     */
    public InputEqPayload getMp3InputEqPayload() {
        return mMp3InputEqPayload;
    }

    public LinkMixerPayload getLinkMixerPayload() {
        return mLinkMixerPayload;
    }

    public SpeakerMixerPayload getSpeakerMixerPayload() {
        return mSpeakerMixerPayload;
    }

    public ReverbModePayload getReverbModePayload() {
        return mReverbModePayload;
    }

    public FXParaABPayload getFxParaABPayload() {
        return mFxParaABPayload;
    }

    public EqModePayload getEqModePayload() {
        return mEqModePayload;
    }

    public DelayPayload getDelayPayload() {
        return mDelayPayload;
    }

    public FirmwareVersionPayload getFirmwareVersionPayload() {
        return mFirmwareVersionPayload;
    }

    public SettingsBDataPayload getSettingsBDataPayload() {
        return mSettingsBDataPayload;
    }
}
