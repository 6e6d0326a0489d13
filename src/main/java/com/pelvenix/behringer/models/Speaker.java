/*
 * Holds the app-side state of one speaker: its Bluetooth device, the model found from the device
 * name, firmware versions, link and lock status, and the flags and timestamps of a firmware (DFU)
 * update. Other code sets this state through the setters. The listener is called only from
 * finishDFUUpdate, which runs directly or through setInDfuMode while an upgrade is flagged. The
 * nested listener interface, role enum and key enums give the events and identifiers that other
 * code uses to report speaker changes.
 */
package com.pelvenix.behringer.models;

import android.bluetooth.BluetoothDevice;

import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload;
import com.pelvenix.behringer.models.payloads.b1x.B1xLinkLockStatusPayload;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Speaker {
    private static final String TAG = "MT-Speaker";

    /**
     * Ordered step numbers of a DFU upload, from 0 at the start to 6 when done. The
     * firmware-version step is private to this class; the other steps are public.
     */
    public static final int DFU_STEP_START = 0;
    public static final int DFU_STEP_MODEL_NAME = 1;
    public static final int DFU_STEP_MODEL_CODE = 2;
    private static final int DFU_STEP_FIRMWARE_VERSION = 3;
    public static final int DFU_STEP_FIRMWARE_LENGTH = 4;
    public static final int DFU_STEP_FIRMWARE_DATA = 5;
    public static final int DFU_STEP_DONE = 6;

    private BluetoothDevice mSpeakerBluetoothDevice;
    private SpeakerChangeListener mSpeakerChangeListener;
    private SpeakerModel mSpeakerModel;
    private FirmwareVersionPayload mFirmwareVersion;
    private FirmwareVersionPayload mLatestAvailableFirmwareVersion;
    /**
     * Set to null by finishDFUUpdate, so it holds no file once that method has run.
     */
    public DFUFile mDfuFile;
    /**
     * Both DFU timestamps hold the construction time until their setters replace them.
     */
    private Date mDfuStartTime = new Date();
    public Date mDfuEndTime = new Date();

    private B1xLinkLockStatusPayload mB1xLinkLockStatusPayload;
    /**
     * Volatile, so a write on one thread is seen by reads on other threads without a lock.
     */
    private volatile boolean mIsUpgradingDFU = false;
    private volatile boolean mReady = false;
    private volatile boolean mIsInDfuMode;

    public Speaker(BluetoothDevice speakerDevice, SpeakerChangeListener speakerChangeListener) {
        mSpeakerBluetoothDevice = speakerDevice;
        // Needs mSpeakerBluetoothDevice to be set first, because getName reads it. A name that
        // contains "DFU" (case-sensitive) marks the device as already in DFU mode. For example,
        // "B1X-DFU" gives true here and also gives model B1X; a null name gives false.
        mIsInDfuMode = getName() != null && getName().contains("DFU");
        setSpeakerModel(getName());
        // The listener is stored last, since nothing above uses it. It must be non-null before
        // finishDFUUpdate runs, because that method calls it with no check.
        mSpeakerChangeListener = speakerChangeListener;
    }

    // accessor methods

    public String getName() {
        // Read from the Bluetooth device on every call, so it may be null when the system has no
        // name for the device.
        return mSpeakerBluetoothDevice.getName();
    }

    public String getMacAddress() {
        return mSpeakerBluetoothDevice.getAddress();
    }

    public BluetoothDevice getBluetoothDevice() {
        return mSpeakerBluetoothDevice;
    }

    public SpeakerChangeListener getSpeakerChangeListener() {
        return mSpeakerChangeListener;
    }

    public SpeakerModel getSpeakerModel() {
        return mSpeakerModel;
    }

    /**
     * The model comes from a substring match on the name, so a null or unmatched name gives
     * Unknown.
     */
    private void setSpeakerModel(String name) {
        mSpeakerModel = SpeakerModel.findSpeakerModelByName(name);
    }

    public FirmwareVersionPayload getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(FirmwareVersionPayload firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public boolean isReady() {
        return mReady;
    }

    public void setReady(boolean isReady) {
        mReady = isReady;
    }

    public void setB1xLinkLockStatusPayload(B1xLinkLockStatusPayload b1xLinkLockStatusPayload) {
        mB1xLinkLockStatusPayload = b1xLinkLockStatusPayload;
    }

    public B1xLinkLockStatusPayload getB1xLinkLockStatusPayload() {
        return mB1xLinkLockStatusPayload;
    }

    public boolean isInDfuMode() {
        return mIsInDfuMode;
    }

    public void setInDfuMode(boolean inDfuMode) {
        // a running DFU upgrade is finished on any DFU mode change
        if (mIsUpgradingDFU) {
            // The listener is told before mIsInDfuMode changes, so a listener that reads
            // isInDfuMode during the callback still sees the old value.
            finishDFUUpdate();
        }

        mIsInDfuMode = inDfuMode;
    }

    public boolean isUpgradingDFU() {
        return mIsUpgradingDFU;
    }

    public void setIsUpgradingDFU(boolean isUpgradingDFU) {
        mIsUpgradingDFU = isUpgradingDFU;
    }

    /**
     * Clears the upgrade flag and drops the DFU file before it notifies the listener, so the
     * callback sees isUpgradingDFU as false and mDfuFile as null. The start and end times are not
     * changed.
     */
    public void finishDFUUpdate() {
        mIsUpgradingDFU = false;
        mDfuFile = null;
        mSpeakerChangeListener.speakerFinishedDFUUpdate();
    }

    public FirmwareVersionPayload getLatestAvailableFirmwareVersion() {
        return mLatestAvailableFirmwareVersion;
    }

    public void setLatestAvailableFirmwareVersion(FirmwareVersionPayload latestAvailableFirmwareVersion) {
        mLatestAvailableFirmwareVersion = latestAvailableFirmwareVersion;
    }

    public Date getDfuEndTime() {
        return mDfuEndTime;
    }

    public void setDfuEndTime(Date dfuEndTime) {
        mDfuEndTime = dfuEndTime;
    }

    public Date getDfuStartTime() {
        return mDfuStartTime;
    }

    public void setDfuStartTime(Date dfuStartTime) {
        mDfuStartTime = dfuStartTime;
    }

    // SpeakerChangeListener interface

    public interface SpeakerChangeListener {
        /**
         * Callbacks for speaker events. Within this class only speakerFinishedDFUUpdate is called,
         * from finishDFUUpdate.
         */
        void speakerConnectedAndReady(Speaker sp);
        void speakerFinishedUploadingDFU(Speaker sp);
        void speakerFinishedDFUUpdate();
        void speakerStartedDFU(Speaker sp);
        void speakerDFUFailed(Speaker sp);
        void speakerDFUProgressUpdated(float progress);
        void speakerDisconnected(Speaker sp);
        void speakerDidReceiveB1xMeterValue(Speaker sp, int value, SpeakerMeterKey key);
        void speakerDidReceiveB1xCharge(Speaker sp, boolean isCharging);
        void speakerDidChangeControlValue(Speaker sp, int value, SpeakerControlKey key);
        void speakerDidChangeLock(SpeakerRole role, boolean status);
    }

    public enum SpeakerRole {
        Master,
        Slave
    }

    public enum SpeakerControlKey {
        Position("Position"),
        BacklightDim("BacklightDim"),
        OutputVolume("OutputVolume"),
        LineAGain("LineAGain"),
        LineBGain("LineBGain"),
        UsbAGain("UsbAGain"),
        UsbBGain("UsbBGain"),
        BluetoothGain("BluetoothGain"),
        Mp3Gain("Mp3Gain"),
        InputEqLink("InputEqLink"),
        HpfA("HpfA"),
        InputABass("InputABass"),
        InputAMid("InputAMid"),
        InputATreble("InputATreble"),
        HpfB("HpfB"),
        InputBBass("InputBBass"),
        InputBMid("InputBMid"),
        InputBTreble("InputBTreble"),
        UsbEqLink("UsbEqLink"),
        UsbHpfA("UsbHpfA"),
        UsbABass("UsbABass"),
        UsbAMid("UsbAMid"),
        UsbATreble("UsbATreble"),
        UsbHpfB("UsbHpfB"),
        UsbBBass("UsbBBass"),
        UsbBMid("UsbBMid"),
        UsbBTreble("UsbBTreble"),
        BtBass("BtBass"),
        BtMid("BtMid"),
        BtTreble("BtTreble"),
        Mp3Bass("Mp3Bass"),
        Mp3Mid("Mp3Mid"),
        Mp3Treble("Mp3Treble"),
        LinkMixerInputA("LinkMixerInputA"),
        LinkMixerInputB("LinkMixerInputB"),
        LinkMixerBTLeft("LinkMixerBTLeft"),
        LinkMixerBTRight("LinkMixerBTRight"),
        LinkMixerMp3Left("LinkMixerMp3Left"),
        LinkMixerMp3Right("LinkMixerMp3Right"),
        SpeakerMixerInputA("SpeakerMixerInputA"),
        SpeakerMixerInputB("SpeakerMixerInputB"),
        SpeakerMixerBTLeft("SpeakerMixerBTLeft"),
        SpeakerMixerBTRight("SpeakerMixerBTRight"),
        SpeakerMixerMp3Left("SpeakerMixerMp3Left"),
        SpeakerMixerMp3Right("SpeakerMixerMp3Right"),
        FxMode("FxMode"),
        FxMixA("FxMixA"),
        FxMixB("FxMixB"),
        FxParaA("FxParaA"),
        FxParaB("FxParaB"),
        EqMode("EqMode"),
        Delay("Delay"),
        Lock("Lock");

        /**
         * String form of each key. Every constant passes its own identifier, so toString gives the
         * same text as name().
         */
        private String name;

        private SpeakerControlKey(String n){
            name = n;
        }

        public String toString(){
            return name;
        }

        /**
         * Maps each string form to its constant, and is filled once when the enum class
         * initializes. For example, map.get("HpfA") returns HpfA, and a string that is not a key
         * returns null.
         */
        public static Map<String,SpeakerControlKey> map = new HashMap<String, SpeakerControlKey>();
        static{
            // Runs after all the constants exist, so values() holds every key. The names are
            // unique, so no entry overwrites another.
            for(SpeakerControlKey sck : SpeakerControlKey.values()){
                map.put(sck.name, sck);
            }
        }
    }

    /**
     * Identifiers passed with meter readings to speakerDidReceiveB1xMeterValue.
     */
    public enum SpeakerMeterKey{
        LineAMeter,
        LineBMeter,
        UsbAMeter,
        UsbBMeter,
        BluetoothMeter,
        Mp3Meter,
        BatterMeter,
        OutputMeter,
        MixerInputAMeter,
        MixerInputBMeter,
        MixerBtLeftMeter,
        MixerBtRightMeter,
        MixerMp3LeftMeter,
        MixerMp3RightMeter,
        LinkInputAMeter,
        LinkInputBMeter,
        LinkBtLeftMeter,
        LinkBtRightMeter,
        LinkMp3LeftMeter,
        LinkMp3RightMeter
    }
}
