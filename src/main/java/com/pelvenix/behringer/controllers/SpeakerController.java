/*
 * Drives one speaker over BLE. It owns the BleComm link and sends CommandPackets through
 * CommandSender. Received bytes go to CommandHandler, which holds this controller as its
 * IAdvCommandHandler, and decoded replies arrive in receivedAckPacket and
 * receivedSpeakerStatePacket. When the link is ready, all settings are requested; that request's
 * ack sets DFU mode and readiness, or starts a pending upgrade. An upgrade is a step machine kept
 * in mDfuStep: each matching ack with status 0 sends the next packet, going from model name to
 * model code to firmware length, then one data fragment at a time. updateDFU must run first, and a
 * main-looper check reports failure after 15 silent seconds.
 */
package com.pelvenix.behringer.controllers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvenix.behringer.communication.BleComm;
import com.pelvenix.behringer.helpers.ByteHelpers;
import com.pelvenix.behringer.helpers.CommandHandler;
import com.pelvenix.behringer.helpers.CommandSender;
import com.pelvenix.behringer.models.CommandPacket;
import com.pelvenix.behringer.models.DFUFile;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.models.payloads.SpeakerStatePayload;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Acts as the BleComm listener and as the CommandHandler's callback target, so link events and
 * decoded replies both end up in this class.
 */
public class SpeakerController
        implements BleComm.BleChangeListener, CommandHandler.IAdvCommandHandler {

    private static final String TAG = "MT-SpeakerController";
    /**
     * When true, the upgrade takes a different path: it sends fixed model strings, an all-zero
     * 8-byte length payload and 128-byte fragments of 'A' in place of the file's bytes, and
     * progress is measured against getB6xFirmwareDataLength. It is static and non-final, so it
     * applies to every controller.
     */
    private static boolean VIRTUAL_UPGRADE = false;
    public Speaker mSpeaker;
    public Speaker.SpeakerChangeListener mSpeakerChangeListener;
    public BleComm mBleComm;
    public CommandSender mCommandSender;
    public CommandHandler mCommandHandler;
    /**
     * Set in bleReady and passed to DFUFile in updateDFU, so it is still 0 if an upgrade is
     * started before the link reports ready.
     */
    public int mMtuSize;

    /**
     * Holds one of the DFU_STEP_* values. It is volatile so that the timeout Runnable on the main
     * looper sees the writes made by the ack and state handlers.
     */
    public volatile int mDfuStep;
    public static final int DFU_STEP_START = 0;
    public static final int DFU_STEP_MODEL_NAME = 1;
    public static final int DFU_STEP_MODEL_CODE = 2;
    private static final int DFU_STEP_FIRMWARE_VERSION = 3;
    public static final int DFU_STEP_FIRMWARE_LENGTH = 4;
    public static final int DFU_STEP_FIRMWARE_DATA = 5;
    public static final int DFU_STEP_DONE = 6;

    /**
     * Cleared by updateDFU and set by receivedSpeakerStatePacket. While it is false, the
     * QuerySpeakerState poller started at the length step keeps re-posting itself every 500 ms.
     */
    public volatile boolean mIsReadyForFirmwareData;

    public SpeakerController(Speaker speaker) {
        mSpeaker = speaker;
        mSpeakerChangeListener = mSpeaker.getSpeakerChangeListener();
        // BleComm must exist before createSenderAndHandler runs, because CommandSender is built
        // around it.
        mBleComm =
                new BleComm(mSpeaker.getBluetoothDevice(), this, mSpeaker.getSpeakerModel().isB1xOrB6x());
        createSenderAndHandler();
    }

    /**
     * This runs from the constructor, so an override in a subclass executes before that subclass's
     * own field initializers.
     */
    protected void createSenderAndHandler() {
        mCommandSender = new CommandSender(mSpeaker, mBleComm);
        mCommandHandler = new CommandHandler(mSpeaker, this);
    }

    // Command senders / incoming command stream handlers

    public void bleReady() {
        // The MTU is stored before the settings request, so a later updateDFU sizes its DFUFile
        // from it. The request's ack then goes through the first branch of receivedAckPacket.
        mMtuSize = mBleComm.MtuSize();
        sendUpdateAllSettings();
    }

    /**
     * A local disconnect is always reported, even in the middle of an upgrade. Sender and handler
     * are then told, so they can drop any per-connection state.
     */
    public void bleDisconnected() {
        mSpeaker.setReady(false);
        mSpeakerChangeListener.speakerDisconnected(mSpeaker);
        if (mCommandSender != null) {
            mCommandSender.speakerDisconnected();
        }
        if (mCommandHandler != null) {
            mCommandHandler.speakerDisconnected();
        }
    }

    @Override
    public void bleDisconnectedByPeer() {
        // During an upgrade a peer disconnect is not reported: the link is reconnected 4000 ms
        // later on the main looper, and the sender and handler are not notified. Outside an
        // upgrade it is reported like a local disconnect.
        if (mSpeaker.isUpgradingDFU()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mBleComm.reconnect();
                        }
                    },
                    4000);
        } else {
            mSpeaker.setReady(false);
            mSpeakerChangeListener.speakerDisconnected(mSpeaker);
        }
    }

    public void bleReceivedData(byte[] receivedBytes) {
        Log.e(TAG, "bleReceivedData() " + ByteHelpers.bytesToHex(receivedBytes));
        // Every received chunk goes to CommandHandler, which decodes it and calls back into this
        // controller.
        mCommandHandler.handleIncomingData(receivedBytes);
    }

    public void connect() {
        Log.e(TAG, "mBleComm connect");
        mBleComm.connect();
    }

    public void disconnect() {
        mBleComm.disconnect();
    }

    public void reconnect() {
        mBleComm.reconnect();
    }

    public boolean isConnected() {
        return mBleComm.isConnected();
    }

    public void sendUpdateAllSettings() {
        // Sends an empty payload. Its ack drives readiness and the start of a pending upgrade in
        // receivedAckPacket.
        mCommandSender.sendCommandPacket(
                new CommandPacket(CommandPacket.CommandPacketType.AllSpeakerSettingsRequest, new byte[0]));
    }

    public void setAndSendControlValue(int controlValue, Speaker.SpeakerControlKey key) {
        // Any exception from the sender is logged at debug level and swallowed, so callers get no
        // signal that the send failed.
        try {
            mCommandSender.setAndSendControlValue(controlValue, key);
        } catch (Exception e) {
            Log.d(TAG, "Error setting control value: ", e);
        }
    }

    public void querySpeakerState() {
        mCommandSender.sendCommandPacket(
                new CommandPacket(CommandPacket.CommandPacketType.QuerySpeakerState, new byte[0]));
    }

    public void sendSetPasscode(final String passcode) {
        // The SetPassword packet goes out 100 ms later on the main looper. The US-ASCII encoding
        // replaces any non-ASCII character with the charset's substitute byte.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        byte[] passcodeBytes = passcode.getBytes(StandardCharsets.US_ASCII);
                        mCommandSender.sendCommandPacket(
                                new CommandPacket(CommandPacket.CommandPacketType.SetPassword, passcodeBytes));
                    }
                },
                100);
    }

    public void sendClearPasscode() {
        mCommandSender.sendCommandPacket(
                new CommandPacket(CommandPacket.CommandPacketType.ClearPassword, new byte[0]));
    }

    // Upgrade DFU related
    private void sendModelName() {
        try {
            // The DFUFile reads advance through the file, so the model name, model code, firmware
            // version and length reads must happen in that order. An exception is only logged,
            // which leaves the step waiting for an ack until the timeout check fires.
            byte[] bytes = mSpeaker.mDfuFile.readModelName();
            Log.d("sendModelName", String.valueOf(bytes));
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.ModelName, bytes);
            Log.e(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, "sendModelName " + e.getMessage());
        }
    }

    /**
     * Private and called only from the VIRTUAL_UPGRADE branch of startDFUUpload. It sends the
     * given string in its platform-default encoding while still calling setModelName on the file.
     */
    private void sendB1xModelName(String modelName) {
        try {
            mSpeaker.mDfuFile.setModelName();
            byte[] bytes = modelName.getBytes();
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.ModelName, bytes);
            Log.e(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, "sendModelName " + e.getMessage());
        }
    }

    public void sendModelCode() {
        try {
            Log.d(TAG, "sendModelCode");
            byte[] modelCodeBytes = mSpeaker.mDfuFile.readModelCode();
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.ModelCode, modelCodeBytes);
            Log.d(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * In this class it is called only when VIRTUAL_UPGRADE is set. It sends the given string but
     * still calls setModelCode on the DFU file.
     */
    public void sendB1xModelCode(String modelCode) {
        try {
            Log.d(TAG, "sendB1xModelCode");
            mSpeaker.mDfuFile.setModelCode();
            byte[] modelCodeBytes = modelCode.getBytes();
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.ModelCode, modelCodeBytes);
            Log.d(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void sendB6xFirmwareLength() {
        try {
            byte[] firmwareLengthBytes;
            if (VIRTUAL_UPGRADE) {
                firmwareLengthBytes = mSpeaker.mDfuFile.readFirmwareLength();
                firmwareLengthBytes = new byte[8];
            } else {
                byte[] firmwareLength = mSpeaker.mDfuFile.readFirmwareLength();
                byte[] firmwareCheckSum = mSpeaker.mDfuFile.readFirmwareCheckSum();
                // 8-byte payload: firmware length followed by checksum
                firmwareLengthBytes = new byte[8];
                System.arraycopy(
                        firmwareLength, 0, firmwareLengthBytes, 0, firmwareLength.length);
                System.arraycopy(
                        firmwareCheckSum,
                        0,
                        firmwareLengthBytes,
                        firmwareLength.length,
                        firmwareCheckSum.length);
            }
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.FirmwareLength, firmwareLengthBytes);
            Log.d(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void sendFirmwareLength() {
        try {
            // The generic path sends the length bytes exactly as read, with no checksum appended.
            byte[] firmwareLength = mSpeaker.mDfuFile.readFirmwareLength();
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.FirmwareLength, firmwareLength);
            Log.d(TAG, "firmwareLength " + firmwareLength);
            Log.d(TAG, ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            mCommandSender.sendCommandPacket(commandPacket);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void sendFirmwareData() {
        try {
            byte[] firmwareDataBytes;
            int currentPacketIndex;
            if (VIRTUAL_UPGRADE) {
                currentPacketIndex = mSpeaker.mDfuFile.getB6xFirmwareDataIndex();
                Log.d(TAG, "packetSequenceNumber =" + currentPacketIndex);
                firmwareDataBytes = new byte[0x80];
                mSpeaker.mDfuFile.readFirmwareDataB6x();

                for (int i = 0; i < firmwareDataBytes.length; ++i) {
                    firmwareDataBytes[i] = 'A';
                }
                Log.d(TAG, "firmwareData =" + firmwareDataBytes);
            } else {
                if (mSpeaker.getSpeakerModel().isB1xOrB6x()) {
                    // For isB1xOrB6x models, the DFU file's maximum fragment size is set to 128
                    // bytes before each read.
                    mSpeaker.mDfuFile.setMaxFirmwareDataFragmentSize(128);
                }
                // The index is taken before readFirmwareData, because receivedAckPacket expects
                // the file index to be one past the fragment just sent; this index is the one
                // matched against the returned ack.
                currentPacketIndex = mSpeaker.mDfuFile.getFirmwareDataIndex();
                firmwareDataBytes = mSpeaker.mDfuFile.readFirmwareData();
            }
            // 2-byte big-endian packet index followed by the data fragment
            byte[] envelope = new byte[firmwareDataBytes.length + 2];
            // The index is written big-endian: for example, index 300 gives 300 / 256 = 1 and 300
            // % 256 = 44, so the header bytes are 0x01 0x2C.
            envelope[0] = ByteHelpers.IntToSignedByte(currentPacketIndex / 256);
            envelope[1] = ByteHelpers.IntToSignedByte(currentPacketIndex % 256);
            System.arraycopy(firmwareDataBytes, 0, envelope, 2, firmwareDataBytes.length);
            CommandPacket commandPacket =
                    new CommandPacket(CommandPacket.CommandPacketType.FirmwareData, envelope);
            Log.d(TAG, "send firmware data :" + ByteHelpers.bytesToHex(commandPacket.getPacketBytes()));
            // 打印发送的数据包个数，用来计算升级进度
            Log.d(TAG, "one packet" + mSpeaker.mDfuFile.getFirmwareDataBytesRead());
            Log.d(TAG, "total packet" + mSpeaker.mDfuFile.getFirmwareDataLength());

            // Progress is bytes read × 100 / total length, reported before the packet is sent; for
            // example, 6400 of 25600 bytes gives 25.0. The division is done in float, so a zero
            // length yields NaN or Infinity instead of an exception.
            if (VIRTUAL_UPGRADE) {
                mSpeakerChangeListener.speakerDFUProgressUpdated(
                        ((float) mSpeaker.mDfuFile.getFirmwareDataBytesRead() * 100f)
                                / ((float) mSpeaker.mDfuFile.getB6xFirmwareDataLength()));

            } else {
                mSpeakerChangeListener.speakerDFUProgressUpdated(
                        ((float) mSpeaker.mDfuFile.getFirmwareDataBytesRead() * 100f)
                                / ((float) mSpeaker.mDfuFile.getFirmwareDataLength()));
            }
            mCommandSender.sendCommandPacket(commandPacket);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void sendEnterDFUMode() {
        // When the speaker is not yet in DFU mode, this ack falls to the last branch of
        // receivedAckPacket, which starts the upload.
        mCommandSender.sendCommandPacket(
                new CommandPacket(CommandPacket.CommandPacketType.EnterDFUMode, new byte[0]));
    }

    public void updateDFU(InputStream inputStream) {
        // Order matters: every DFU branch in receivedAckPacket checks both the DFUFile and the
        // upgrading flag, so both must be set before any reply can arrive.
        final Date startTime = new Date();
        mSpeaker.setDfuStartTime(startTime);
        mIsReadyForFirmwareData = false;
        mSpeaker.mDfuFile = new DFUFile(inputStream, mMtuSize);
        mSpeaker.setIsUpgradingDFU(true);

        // If the speaker is already in DFU mode, the upload starts at once. Otherwise the step is
        // reset to START and EnterDFUMode is sent, and the upload begins once that ack reaches
        // receivedAckPacket.
        if (mSpeaker.isInDfuMode()) {
            startDFUUpload();
            mSpeakerChangeListener.speakerStartedDFU(mSpeaker);
        } else {
            mDfuStep = DFU_STEP_START;
            sendEnterDFUMode();
        }
    }

    /**
     * Each call posts a new timeout Runnable, so when the upload is restarted from
     * receivedAckPacket, earlier checks keep running alongside the new one.
     */
    private synchronized void startDFUUpload() {
        mDfuStep = DFU_STEP_MODEL_NAME;
        // Periodically checks whether the speaker has stopped answering during the upload
        final Handler dfuStatusCheckHandler = new Handler(Looper.getMainLooper());
        dfuStatusCheckHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The check runs every 5000 ms, starting 5 s after the upload begins, and
                        // stops only at DONE or after reporting failure. Seconds are truncated:
                        // 15999 ms gives 15 ≥ 15 and reports failure, while 14999 ms gives 14 and
                        // re-posts the check.
                        if (mDfuStep != DFU_STEP_DONE) {
                            int maxTimeoutSeconds = 15;
                            long pktTimeTaken = new Date().getTime() - mCommandHandler.lastReceivedPacketTime().getTime();
                            long timeDiffSeconds = pktTimeTaken / 1000;
                            if (timeDiffSeconds >= maxTimeoutSeconds) {
                                mSpeakerChangeListener.speakerDFUFailed(mSpeaker);
                            } else {
                                int checkIntervalMs = 5000;
                                dfuStatusCheckHandler.postDelayed(this, checkIntervalMs);
                            }
                        }
                    }
                },
                5000);

        // Only the model-name packet is sent here; every later step is triggered by an ack in
        // receivedAckPacket.
        if (VIRTUAL_UPGRADE ) {
            String modelName = "B6X";
            sendB1xModelName(modelName);
        } else {
            sendModelName();
        }
    }

    /**
     * Dispatches acknowledgements. The settings ack handles readiness. In DFU mode, a status-0 ack
     * for the current step sends the next packet. B1x/B6x upgrades use their own branch, and
     * any other ack during an upgrade restarts the upload.
     */
    public void receivedAckPacket(
            CommandPacket.CommandPacketType cmdPacketType, int statusCode, long firmwareDataIndex) {
        Log.e(TAG, "receivedAckPacket() packettype: " + cmdPacketType + " statusCode=" + statusCode);
        if (cmdPacketType == CommandPacket.CommandPacketType.AllSpeakerSettingsRequest) {
            // an AllSpeakerSettings acknowledgement always marks the speaker as being in DFU mode
            mSpeaker.setInDfuMode(true);
            // A pending upgrade still at START begins here. Otherwise the first such ack marks the
            // speaker ready, and later ones change nothing.
            if (mSpeaker.isUpgradingDFU() && mSpeaker.mDfuFile != null && mDfuStep == DFU_STEP_START) {
                Log.d(TAG, "receivedAckPacket--startDFUUpload");
                startDFUUpload();
                mSpeakerChangeListener.speakerStartedDFU(mSpeaker);
            } else if (!mSpeaker.isReady()) {
                Log.d(TAG, "receivedAckPacket--speakerConnectedAndReady");

                // The listener is called before setReady(true), so isReady() still returns false
                // during the callback.
                mSpeakerChangeListener.speakerConnectedAndReady(mSpeaker);
                mSpeaker.setReady(true);
            }
        } else if (mSpeaker.isInDfuMode()
                && mSpeaker.mDfuFile != null
                && mSpeaker.isUpgradingDFU()) {

            // This branch is tested before the B1x one. Once an AllSpeakerSettings ack has set DFU
            // mode, acks from isB1xOrB6x speakers are handled here too.
            Log.d(TAG, "packettype: " + cmdPacketType);
            Log.d(TAG, "statuscode: " + statusCode);
            Log.e(TAG, "dfuFile.getFirmwareDataIndex(): " + mSpeaker.mDfuFile.getFirmwareDataIndex());

            if (mDfuStep == DFU_STEP_START) {
                mDfuStep = DFU_STEP_MODEL_NAME;
                Log.e(TAG, "sendModelCode  --1");
                sendModelCode();
            } else if (cmdPacketType == CommandPacket.CommandPacketType.ModelName
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_MODEL_NAME) {
                mDfuStep = DFU_STEP_MODEL_CODE;
                Log.e(TAG, "sendModelCode  --2");
                sendModelCode();
            } else if (cmdPacketType == CommandPacket.CommandPacketType.ModelCode
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_MODEL_CODE) {
                try {
                    // The version is read only to advance the file. If the read throws, the step
                    // stays at MODEL_CODE and no length is sent.
                    mSpeaker.mDfuFile.readFirmwareVersion();
                    mDfuStep = DFU_STEP_FIRMWARE_LENGTH;
                    Log.d(TAG, "sendFirmwareLength  --1");
                    sendFirmwareLength();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else if (cmdPacketType == CommandPacket.CommandPacketType.FirmwareLength
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_FIRMWARE_LENGTH) {

                // After the length step, the speaker's state is polled with QuerySpeakerState
                // every 500 ms until mIsReadyForFirmwareData is set. A repeated FirmwareLength ack
                // at this step starts a second poller.
                final Handler querySpeakerStateHandler = new Handler(Looper.getMainLooper());
                querySpeakerStateHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsReadyForFirmwareData) {
                                    Log.e(TAG, "QuerySpeakerState  --1");
                                    mCommandSender.sendCommandPacket(
                                            new CommandPacket(CommandPacket.CommandPacketType.QuerySpeakerState, new byte[0]));
                                    querySpeakerStateHandler.postDelayed(this, 500);
                                }
                            }
                        },
                        500);
            } else if (cmdPacketType == CommandPacket.CommandPacketType.FirmwareData
                    && firmwareDataIndex == mSpeaker.mDfuFile.getFirmwareDataIndex() - 1
                    && mDfuStep == DFU_STEP_FIRMWARE_DATA) {
                try {
                    if (!mSpeaker.mDfuFile.atEndOfFile()) {
                        Log.e(TAG, "sendFirmwareData  many times");

                        sendFirmwareData();
                    } else {
                        // At the end of the file, the end time is recorded and the listener is
                        // told; no further fragments are sent.
                        mSpeaker.setDfuEndTime(new Date());

                        mSpeakerChangeListener.speakerFinishedUploadingDFU(mSpeaker);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (mSpeaker.getSpeakerModel().isB1xOrB6x()
                && cmdPacketType != CommandPacket.CommandPacketType.EnterDFUMode
                && mSpeaker.mDfuFile != null && mSpeaker.isUpgradingDFU() ) {
            // This branch handles isB1xOrB6x speakers that are not in DFU mode. EnterDFUMode acks
            // are left out, so they reach the restart branch below.
            if (cmdPacketType == CommandPacket.CommandPacketType.ModelName
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_MODEL_NAME) {
                // The step advances before sending, so the ModelCode ack matches the next case.
                mDfuStep = DFU_STEP_MODEL_CODE;

                if (VIRTUAL_UPGRADE ) {
                    String modelCode = "P0E9X";
                    sendB1xModelCode(modelCode);
                } else {
                    sendModelCode();
                }
            } else if (cmdPacketType == CommandPacket.CommandPacketType.ModelCode
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_MODEL_CODE) {
                try {
                    // dummy read of the firmware version so the DFU file read position advances
                    mSpeaker.mDfuFile.readFirmwareVersion();
                    mDfuStep = DFU_STEP_FIRMWARE_LENGTH;
                    sendB6xFirmwareLength();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else if (cmdPacketType == CommandPacket.CommandPacketType.FirmwareLength
                    && statusCode == 0
                    && mDfuStep == DFU_STEP_FIRMWARE_LENGTH) {

                // This poller works the same way as the generic path's; it ends when
                // receivedSpeakerStatePacket sets mIsReadyForFirmwareData.
                final Handler querySpeakerStateHandler = new Handler(Looper.getMainLooper());
                querySpeakerStateHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsReadyForFirmwareData) {
                                    Log.e(TAG, "QuerySpeakerState  --1");
                                    mCommandSender.sendCommandPacket(
                                            new CommandPacket(CommandPacket.CommandPacketType.QuerySpeakerState, new byte[0]));
                                    querySpeakerStateHandler.postDelayed(this, 500);
                                }
                            }
                        },
                        500);
            } else if (cmdPacketType == CommandPacket.CommandPacketType.FirmwareData
                    && firmwareDataIndex == mSpeaker.mDfuFile.getFirmwareDataIndex() - 1
                    && mDfuStep == DFU_STEP_FIRMWARE_DATA) {
                // Index matching as in the other path. At end of file the step becomes DONE, which
                // ends the timeout check, and the upload is reported finished.
                try {
                    if (!mSpeaker.mDfuFile.atEndOfFile()) {
                        Log.e(TAG, "sendFirmwareData  many times");
                        sendFirmwareData();
                    } else {
                        mDfuStep = DFU_STEP_DONE;
                        mSpeaker.setDfuEndTime(new Date());
                        mSpeakerChangeListener.speakerFinishedUploadingDFU(mSpeaker);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (mSpeaker.isUpgradingDFU() && mSpeaker.mDfuFile != null) {
            // During an upgrade, any ack not matched above, including EnterDFUMode, restarts the
            // upload at the model-name step. With no upgrade running, an ack is only logged.
            startDFUUpload();
            mSpeakerChangeListener.speakerStartedDFU(mSpeaker);
        }
    }

    public void receivedSpeakerStatePacket(SpeakerStatePayload.SpeakerState speakerState) {
        Log.e(TAG, "speakerState" + speakerState);
        if (speakerState == SpeakerStatePayload.SpeakerState.Success) {
            Log.e(TAG, "update SUCCESS" + mSpeaker.getDfuStartTime() + "endTime" + mSpeaker.getDfuEndTime());
        }

        // Only isB1xOrB6x speakers act on the state; for all other models it is only logged.
        if (mSpeaker.getSpeakerModel().isB1xOrB6x()) {
            if (mSpeaker.mDfuFile != null) {
                // A Success state after the last fragment sets the step to DONE, which stops the
                // timeout check.
                if (speakerState == SpeakerStatePayload.SpeakerState.Success && mSpeaker.mDfuFile.atEndOfFile()) {
                    mDfuStep = DFU_STEP_DONE;
                }

                // A Success state at the length step stops the poller and sends the first
                // fragment. The step becomes FIRMWARE_DATA first, so that fragment's ack matches
                // the data branch.
                if (speakerState == SpeakerStatePayload.SpeakerState.Success
                        && mDfuStep == DFU_STEP_FIRMWARE_LENGTH) {
                    try {
                        mIsReadyForFirmwareData = true;
                        mDfuStep = DFU_STEP_FIRMWARE_DATA;
                        sendFirmwareData();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }
}
