/*
 * Turns packets from a B1x speaker into state on a shared B1xSpeaker model and into listener
 * callbacks. handleCommandPacketCore picks a handler by packet type. Each handler builds a typed
 * payload from the raw bytes and passes it to a matching *Payload method, which copies the values
 * onto the speaker and reports each control to the change listener. The full-settings packet
 * carries sub-payloads and feeds them through those same *Payload methods, so one-off updates and
 * full snapshots share one path. Ack and speaker-state packets go to the advanced command handler,
 * meters go only to the listener, and any other type is left to the base CommandHandler.
 */
package com.pelvenix.behringer.controllers;

import android.util.Log;

import com.pelvenix.behringer.helpers.CommandHandler;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.CommandPacket;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.models.payloads.AckPayload;
import com.pelvenix.behringer.models.payloads.SettingsBDataPayload;
import com.pelvenix.behringer.models.payloads.SpeakerStatePayload;
import com.pelvenix.behringer.models.payloads.b1x.B1xAllSettingsPayload;
import com.pelvenix.behringer.models.payloads.b1x.B1xLinkLockStatusPayload;
import com.pelvenix.behringer.models.payloads.b1x.BluetoothAndMp3GainPayload;
import com.pelvenix.behringer.models.payloads.b1x.DelayPayload;
import com.pelvenix.behringer.models.payloads.b1x.EqModePayload;
import com.pelvenix.behringer.models.payloads.b1x.FXParaABPayload;
import com.pelvenix.behringer.models.payloads.b1x.InputEqLinkPayload;
import com.pelvenix.behringer.models.payloads.b1x.InputEqPayload;
import com.pelvenix.behringer.models.payloads.b1x.LineMeterDataPayload;
import com.pelvenix.behringer.models.payloads.b1x.LineUsbGainPayload;
import com.pelvenix.behringer.models.payloads.b1x.LinkMixerPayload;
import com.pelvenix.behringer.models.payloads.b1x.MixerMeterDataPayload;
import com.pelvenix.behringer.models.payloads.b1x.OutputVolumePayload;
import com.pelvenix.behringer.models.payloads.b1x.ReverbModePayload;
import com.pelvenix.behringer.models.payloads.b1x.SpeakerMixerPayload;

/**
 * B1x-specific packet handler; it adds B1x packet types on top of CommandHandler and writes every
 * parsed value into the speaker passed to the constructor.
 */
public class B1xCommandHandler extends CommandHandler {
	private static final String TAG = "MT-B1xCommandHandler";

	/**
	 * The same speaker object given to super, kept with its B1x type so the handlers can set
	 * B1x-only fields and flags directly.
	 */
	private B1xSpeaker mB1xSpeaker;
	/**
	 * Read from the speaker once in the constructor and never reassigned here, so every callback
	 * goes to the listener the speaker returned at that moment.
	 */
	private Speaker.SpeakerChangeListener mSpeakerChangeListener;
	/**
	 * Receives acknowledgements and speaker-state changes, which are forwarded here instead of
	 * being stored on the speaker.
	 */
	private CommandHandler.IAdvCommandHandler mIAdvCommandHandler;

	/**
	 * Both arguments also go to the base class, so B1x handling and base handling work on the same
	 * speaker and advanced handler.
	 */
	public B1xCommandHandler(B1xSpeaker speaker, IAdvCommandHandler cmdHandler) {
		super(speaker, cmdHandler);
		mB1xSpeaker = speaker;
		mSpeakerChangeListener = speaker.getSpeakerChangeListener();
		mIAdvCommandHandler = cmdHandler;
	}

	/**
	 * Entry point for one parsed packet; B1x types are handled here, and the rest go to the base
	 * implementation.
	 */
	@Override
	protected void handleCommandPacketCore(CommandPacket commandPacket) {
		// Every matched case returns, so a handled packet never also reaches super. Several packet
		// types map to handlers with other names: MasterVolume goes to output volume, SettingsA to
		// EQ mode and position, FXMode to the reverb-mode payload, and MetersMono to the line
		// meters.
		switch (commandPacket.commandPacketType) {
			case Ack:
				handleAckCommandPacket(commandPacket);
				return;
			case SpeakerState:
				handleSpeakerStateCommandPacket(commandPacket);
				return;
			case AllSpeakerV2Settings:
				handleB1xAllSpeakerV2SettingsCommandPacket(commandPacket);
				return;
			case LinkLockStatus:
				handleLinkLockStatusCommandPacket(commandPacket);
				return;
			case MasterVolume:
				handleOutputVolume(commandPacket);
				return;
			case BluetoothMp3:
				handleBluetoothAndMp3Gain(commandPacket);
				return;
			case LineUsbGain:
				handleLineUsbGain(commandPacket);
				return;
			case InputEqLink:
				handleInputEqLink(commandPacket);
				return;
			case InputAEq:
				handleInputEqA(commandPacket);
				return;
			case InputBEq:
				handleInputEqB(commandPacket);
				return;
			case UsbEqLink:
				handleUsbEqLink(commandPacket);
				return;
			case UsbAEq:
				handleUsbEqA(commandPacket);
				return;
			case UsbBEq:
				handleUsbEqB(commandPacket);
				return;
			case BTEq:
				handleBtEq(commandPacket);
				return;
			case Mp3Eq:
				handleMp3Eq(commandPacket);
				return;
			case LinkMixer:
				handleLinkMixer(commandPacket);
				return;
			case SpeakerMixer:
				handleSpeakerMixer(commandPacket);
				return;
			case FXMode:
				handleFxMode(commandPacket);
				return;
			case FXPara:
				handleFxParaAB(commandPacket);
				return;
			case SettingsA:
				handleEqMode(commandPacket);
				return;
			case Delay:
				handleDelayValue(commandPacket);
				return;
			case MetersMono:
				handleMetersLineValue(commandPacket);
				return;
			case MixerMeters:
				handleMetersMixerValue(commandPacket);
				return;
		}

		// Reached only when no case above matched, which includes any packet type this switch does
		// not list.
		super.handleCommandPacketCore(commandPacket);
	}

	/**
	 * Unpacks the acknowledgement into packet type, status code and sequence number and passes all
	 * three on; nothing on the speaker changes.
	 */
	private void handleAckCommandPacket(CommandPacket commandPacket) {
		AckPayload ackPayload = new AckPayload(commandPacket.getPayload());

		mIAdvCommandHandler.receivedAckPacket(ackPayload.getPacketType(), ackPayload.getStatusCode(), ackPayload.getPacketSequenceNumber());
	}

	/**
	 * Forwards only the decoded speaker state to the advanced handler, without storing it on the
	 * speaker.
	 */
	private void handleSpeakerStateCommandPacket(CommandPacket commandPacket) {
		SpeakerStatePayload speakerStatePayload = new SpeakerStatePayload(commandPacket.getPayload());

		mIAdvCommandHandler.receivedSpeakerStatePacket(speakerStatePayload.getSpeakerState());
	}

	/**
	 * Applies a complete settings snapshot. Each part goes through the same *Payload method that
	 * its single-value packet uses, so the speaker fields and listener callbacks come out the same
	 * either way.
	 */
	private void handleB1xAllSpeakerV2SettingsCommandPacket(CommandPacket commandPacket) {
		Log.d(TAG, "handleAllSpeakerV2SettingsCommandPacket()");

		// A full settings packet clears the DFU flag whenever it arrives, whatever the flag was
		// before.
		mB1xSpeaker.setInDfuMode(false);

		// The version is set before the payload is built because the model is handed to the
		// B1xAllSettingsPayload constructor, so parsing can depend on the version already being 2.
		mB1xSpeaker.getSpeakerModel().setVersion(2);

		B1xAllSettingsPayload b1xAllSettingsPayload = new B1xAllSettingsPayload(commandPacket.getPayload(), mB1xSpeaker.getSpeakerModel());

		// The clip value is stored on the speaker with no listener callback, unlike the controls
		// below.
		mB1xSpeaker.setClipValue(b1xAllSettingsPayload.getInputClip());

		// Each call below stores one group of values and notifies the listener for it, so a
		// snapshot raises one callback per control, in this order.
		handleLinkLockStatusPayload(b1xAllSettingsPayload.getLinkLockStatusPayload());
		handleOutputVolumePayload(b1xAllSettingsPayload.getOutputVolumePayload());
		handleLineUsbGainPayload(b1xAllSettingsPayload.getLineUsbGainPayload());
		handleBluetoothAndMp3GainPayload(b1xAllSettingsPayload.getBluetoothAndMp3GainPayload());
		handleInputEqLinkPayload(b1xAllSettingsPayload.getInputEqLinkPayload());
		handleInputEqAPayload(b1xAllSettingsPayload.getInputAEqPayload());
		handleInputEqBPayload(b1xAllSettingsPayload.getInputBEqPayload());
		handleUsbEqLinkPayload(b1xAllSettingsPayload.getUsbEqLinkPayload());
		handleUsbEqAPayload(b1xAllSettingsPayload.getUsbAEqPayload());
		handleUsbEqBPayload(b1xAllSettingsPayload.getUsbBEqPayload());
		// The BT and MP3 handlers return early on a null payload, so a snapshot without those
		// parts leaves the earlier BT and MP3 values as they were.
		handleBTPayload(b1xAllSettingsPayload.getBtInputEqPayload());
		handleMp3Payload(b1xAllSettingsPayload.getMp3InputEqPayload());
		handleLinkMixerPayload(b1xAllSettingsPayload.getLinkMixerPayload());
		handleSpeakerMixerPayload(b1xAllSettingsPayload.getSpeakerMixerPayload());
		handleFxModePayload(b1xAllSettingsPayload.getReverbModePayload());
		handleFxParaABPayload(b1xAllSettingsPayload.getFxParaABPayload());
		handleEqModePayload(b1xAllSettingsPayload.getEqModePayload());
		handleDelayPayload(b1xAllSettingsPayload.getDelayPayload());
		// The firmware version is stored directly, without a listener callback.
		mB1xSpeaker.setFirmwareVersion(b1xAllSettingsPayload.getFirmwareVersionPayload());
		handleSettingsBDataPayload(b1xAllSettingsPayload.getSettingsBDataPayload());

		// Runs after every value above is stored, so the listener sees a fully filled speaker when
		// told it is ready. The ready flag makes this fire only on the first snapshot while the
		// speaker is not ready; later snapshots just update values.
		if (!mB1xSpeaker.isReady()) {
			mSpeakerChangeListener.speakerConnectedAndReady(mB1xSpeaker);
			// Set after the callback, so if the callback throws, the speaker stays not ready and
			// the next snapshot tries again.
			mB1xSpeaker.setReady(true);
		}
	}

	/**
	 * Handles a standalone lock-status packet through the same path the full snapshot uses for its
	 * lock-status part.
	 */
	private void handleLinkLockStatusCommandPacket(CommandPacket commandPacket) {

		B1xLinkLockStatusPayload linkLockStatusPayload = new B1xLinkLockStatusPayload(commandPacket.getPayload());

		Log.e(TAG, "lock ="+commandPacket.commandPacketType.name());
		handleLinkLockStatusPayload(linkLockStatusPayload);
	}

	/**
	 * Keeps the whole payload on the speaker and also copies the lock flag into mLock.
	 */
	private void handleLinkLockStatusPayload(B1xLinkLockStatusPayload linkLockStatusPayload) {
		mB1xSpeaker.setB1xLinkLockStatusPayload(linkLockStatusPayload);

		mB1xSpeaker.mLock = linkLockStatusPayload.getLockStatus();

		// The boolean lock state goes to the listener as 1 when locked and 0 when unlocked.
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mLock ? 1 : 0, Speaker.SpeakerControlKey.Lock);
	}

	/**
	 * Parses a MasterVolume packet and passes the result to the shared volume path.
	 */
	private void handleOutputVolume(CommandPacket commandPacket) {
		Log.d(TAG, "handleOutputVolume()");
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		OutputVolumePayload outputVolumePayload = new OutputVolumePayload(b1xSpeakerStateAndConfigByteData);

		handleOutputVolumePayload(outputVolumePayload);
	}

	/**
	 * lastOutputVolume follows every volume the speaker reports except mute (-61), so unmuting
	 * restores the level before.
	 */
	private void handleOutputVolumePayload(OutputVolumePayload outputVolumePayload) {
		mB1xSpeaker.outputVolume = outputVolumePayload.getOutputVolume();
		// Example: a report of 20 sets both outputVolume and lastOutputVolume to 20; a later
		// report of -61 sets outputVolume to -61 and leaves lastOutputVolume at 20.
		if (mB1xSpeaker.outputVolume != -61) mB1xSpeaker.lastOutputVolume = mB1xSpeaker.outputVolume;

		// The listener always gets the raw reported value, mute included, not lastOutputVolume.
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.outputVolume, Speaker.SpeakerControlKey.OutputVolume);
	}

	/**
	 * Parses a packet carrying four gains, line A and B and USB A and B, and passes it on.
	 */
	private void handleLineUsbGain(CommandPacket commandPacket) {
		Log.d(TAG, "handleLineUsbGain()");
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		LineUsbGainPayload lineUsbGainPayload = new LineUsbGainPayload(b1xSpeakerStateAndConfigByteData);

		handleLineUsbGainPayload(lineUsbGainPayload);
	}

	/**
	 * All four gains are stored first and then reported, so when a callback runs, every gain on
	 * the speaker already holds the new value.
	 */
	private void handleLineUsbGainPayload(LineUsbGainPayload lineUsbGainPayload) {
		mB1xSpeaker.lineAGain = lineUsbGainPayload.getLineAGain();
		mB1xSpeaker.lineBGain = lineUsbGainPayload.getLineBGain();
		mB1xSpeaker.usbAGain = lineUsbGainPayload.getUsbAGain();
		mB1xSpeaker.usbBGain = lineUsbGainPayload.getUsbBGain();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.lineAGain, Speaker.SpeakerControlKey.LineAGain);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.lineBGain, Speaker.SpeakerControlKey.LineBGain);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbAGain, Speaker.SpeakerControlKey.UsbAGain);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbBGain, Speaker.SpeakerControlKey.UsbBGain);
	}

	/**
	 * Parses the Bluetooth and MP3 gain packet and passes it to the shared gain path.
	 */
	private void handleBluetoothAndMp3Gain(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		BluetoothAndMp3GainPayload bluetoothAndMp3GainPayload = new BluetoothAndMp3GainPayload(b1xSpeakerStateAndConfigByteData);

		handleBluetoothAndMp3GainPayload(bluetoothAndMp3GainPayload);
	}

	/**
	 * Stores both gains, then reports Bluetooth first and MP3 second.
	 */
	private void handleBluetoothAndMp3GainPayload(BluetoothAndMp3GainPayload bluetoothAndMp3GainPayload) {
		mB1xSpeaker.bluetoothGain = bluetoothAndMp3GainPayload.getBluetoothGain();
		mB1xSpeaker.mp3Gain = bluetoothAndMp3GainPayload.getMp3Gain();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.bluetoothGain, Speaker.SpeakerControlKey.BluetoothGain);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mp3Gain, Speaker.SpeakerControlKey.Mp3Gain);
	}

	/**
	 * Parses the input EQ link packet and passes it on.
	 */
	private void handleInputEqLink(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqLinkPayload inputEqLinkPayload = new InputEqLinkPayload(b1xSpeakerStateAndConfigByteData);

		handleInputEqLinkPayload(inputEqLinkPayload);
	}

	/**
	 * Copies the link flag to inputEqLink and reports it to the listener as 1 or 0.
	 */
	private void handleInputEqLinkPayload(InputEqLinkPayload inputEqLinkPayload) {
		mB1xSpeaker.inputEqLink = inputEqLinkPayload.getInputEqLink();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputEqLink ? 1 : 0, Speaker.SpeakerControlKey.InputEqLink);
	}

	/**
	 * Handles the input A EQ packet; the parse and the store are split so the full snapshot can
	 * reuse the store half.
	 */
	private void handleInputEqA(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		// Built with false, like the input B and USB handlers; the Bluetooth and MP3 handlers
		// build the same payload type with true.
		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, false);

		handleInputEqAPayload(inputEqPayload);
	}

	/**
	 * Stores the high-pass flag and the bass, mid and treble values for input A, then reports them
	 * in that order.
	 */
	private void handleInputEqAPayload(InputEqPayload inputEqPayload) {
		mB1xSpeaker.hpfA = inputEqPayload.getHpf();
		mB1xSpeaker.inputABass = inputEqPayload.getInputBass();
		mB1xSpeaker.inputAMid = inputEqPayload.getInputMid();
		mB1xSpeaker.inputATreble = inputEqPayload.getInputTreble();

		// The high-pass flag is reported as 1 or 0; bass, mid and treble are passed on as read.
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.hpfA ? 1 : 0, Speaker.SpeakerControlKey.HpfA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputABass, Speaker.SpeakerControlKey.InputABass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputAMid, Speaker.SpeakerControlKey.InputAMid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputATreble, Speaker.SpeakerControlKey.InputATreble);
	}

	/**
	 * Handles the input B EQ packet; the parsing matches input A, and only the target fields and
	 * control keys differ.
	 */
	private void handleInputEqB(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, false);

		handleInputEqBPayload(inputEqPayload);
	}

	/**
	 * Same steps as the input A store, but it writes the B fields and reports under the B keys.
	 */
	private void handleInputEqBPayload(InputEqPayload inputEqPayload) {
		mB1xSpeaker.hpfB = inputEqPayload.getHpf();
		mB1xSpeaker.inputBBass = inputEqPayload.getInputBass();
		mB1xSpeaker.inputBMid = inputEqPayload.getInputMid();
		mB1xSpeaker.inputBTreble = inputEqPayload.getInputTreble();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.hpfB ? 1 : 0, Speaker.SpeakerControlKey.HpfB);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputBBass, Speaker.SpeakerControlKey.InputBBass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputBMid, Speaker.SpeakerControlKey.InputBMid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.inputBTreble, Speaker.SpeakerControlKey.InputBTreble);
	}

	/**
	 * USB EQ link packets are parsed with InputEqLinkPayload, the same class the input EQ link
	 * uses; only the target field and key differ.
	 */
	private void handleUsbEqLink(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqLinkPayload inputEqLinkPayload = new InputEqLinkPayload(b1xSpeakerStateAndConfigByteData);

		handleUsbEqLinkPayload(inputEqLinkPayload);
	}

	/**
	 * Reads getInputEqLink into usbEqLink and reports it as 1 or 0 under UsbEqLink.
	 */
	private void handleUsbEqLinkPayload(InputEqLinkPayload inputEqLinkPayload) {
		mB1xSpeaker.usbEqLink = inputEqLinkPayload.getInputEqLink();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbEqLink ? 1 : 0, Speaker.SpeakerControlKey.UsbEqLink);
	}

	/**
	 * Handles the USB A EQ packet with the same payload class and flag as the line inputs.
	 */
	private void handleUsbEqA(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, false);

		handleUsbEqAPayload(inputEqPayload);
	}

	/**
	 * Stores the USB A high-pass flag and its bass, mid and treble, then reports all four.
	 */
	private void handleUsbEqAPayload(InputEqPayload inputEqPayload) {
		mB1xSpeaker.usbHpfA = inputEqPayload.getHpf();
		mB1xSpeaker.usbABass = inputEqPayload.getInputBass();
		mB1xSpeaker.usbAMid = inputEqPayload.getInputMid();
		mB1xSpeaker.usbATreble = inputEqPayload.getInputTreble();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbHpfA ? 1 : 0, Speaker.SpeakerControlKey.UsbHpfA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbABass, Speaker.SpeakerControlKey.UsbABass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbAMid, Speaker.SpeakerControlKey.UsbAMid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbATreble, Speaker.SpeakerControlKey.UsbATreble);
	}

	/**
	 * Handles the USB B EQ packet; the store step is handleUsbEqBPayload further down.
	 */
	private void handleUsbEqB(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, false);

		handleUsbEqBPayload(inputEqPayload);
	}

	/**
	 * Handles the Bluetooth EQ packet.
	 */
	private void handleBtEq(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		// Passes true, unlike the line and USB EQ handlers, which pass false.
		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, true);

		handleBTPayload(inputEqPayload);
	}

	/**
	 * Handles the MP3 EQ packet, built with true just as the Bluetooth one is.
	 */
	private void handleMp3Eq(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		InputEqPayload inputEqPayload = new InputEqPayload(b1xSpeakerStateAndConfigByteData, true);

		handleMp3Payload(inputEqPayload);
	}

	/**
	 * Stores the USB B high-pass flag and its bass, mid and treble, then reports them under the
	 * USB B keys.
	 */
	private void handleUsbEqBPayload(InputEqPayload inputEqPayload) {
		mB1xSpeaker.usbHpfB = inputEqPayload.getHpf();
		mB1xSpeaker.usbBBass = inputEqPayload.getInputBass();
		mB1xSpeaker.usbBMid = inputEqPayload.getInputMid();
		mB1xSpeaker.usbBTreble = inputEqPayload.getInputTreble();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbHpfB ? 1 : 0, Speaker.SpeakerControlKey.UsbHpfB);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbBBass, Speaker.SpeakerControlKey.UsbBBass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbBMid, Speaker.SpeakerControlKey.UsbBMid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.usbBTreble, Speaker.SpeakerControlKey.UsbBTreble);
	}

	/**
	 * Stores Bluetooth bass, mid and treble only; no high-pass value is read or reported for this
	 * source.
	 */
	private void handleBTPayload(InputEqPayload inputEqPayload) {
		// A null payload is skipped with no change and no callback; the full snapshot passes its
		// getter result here without checking it.
		if (inputEqPayload == null){
			return;
		}
		mB1xSpeaker.btBass = inputEqPayload.getInputBass();
		mB1xSpeaker.btMid = inputEqPayload.getInputMid();
		mB1xSpeaker.btTreble = inputEqPayload.getInputTreble();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.btBass, Speaker.SpeakerControlKey.BtBass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.btMid, Speaker.SpeakerControlKey.BtMid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.btTreble, Speaker.SpeakerControlKey.BtTreble);
	}

	/**
	 * Same as the Bluetooth store but for the MP3 fields, and it skips a null payload the same
	 * way.
	 */
	private void handleMp3Payload(InputEqPayload inputEqPayload) {
		if (inputEqPayload == null){
			return;
		}
		mB1xSpeaker.mp3Bass = inputEqPayload.getInputBass();
		mB1xSpeaker.mp3Mid = inputEqPayload.getInputMid();
		mB1xSpeaker.mp3Treble = inputEqPayload.getInputTreble();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mp3Bass, Speaker.SpeakerControlKey.Mp3Bass);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mp3Mid, Speaker.SpeakerControlKey.Mp3Mid);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mp3Treble, Speaker.SpeakerControlKey.Mp3Treble);
	}

	/**
	 * Parses the link mixer packet with its six levels and passes it on.
	 */
	private void handleLinkMixer(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		LinkMixerPayload linkMixerPayload = new LinkMixerPayload(b1xSpeakerStateAndConfigByteData);

		handleLinkMixerPayload(linkMixerPayload);
	}

	/**
	 * Stores six levels, inputs A and B plus left and right for Bluetooth and for MP3, before
	 * reporting any of them, so each callback sees the whole updated set.
	 */
	private void handleLinkMixerPayload(LinkMixerPayload linkMixerPayload) {
		mB1xSpeaker.linkMixerInputA = linkMixerPayload.getLinkMixerInputA();
		mB1xSpeaker.linkMixerInputB = linkMixerPayload.getLinkMixerInputB();
		mB1xSpeaker.linkMixerBTLeft = linkMixerPayload.getLinkMixerBTLeft();
		mB1xSpeaker.linkMixerBTRight = linkMixerPayload.getLinkMixerBTRight();
		mB1xSpeaker.linkMixerMp3Left = linkMixerPayload.getLinkMixerMp3Left();
		mB1xSpeaker.linkMixerMp3Right = linkMixerPayload.getLinkMixerMp3Right();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerInputA, Speaker.SpeakerControlKey.LinkMixerInputA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerInputB, Speaker.SpeakerControlKey.LinkMixerInputB);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerBTLeft, Speaker.SpeakerControlKey.LinkMixerBTLeft);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerBTRight, Speaker.SpeakerControlKey.LinkMixerBTRight);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerMp3Left, Speaker.SpeakerControlKey.LinkMixerMp3Left);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.linkMixerMp3Right, Speaker.SpeakerControlKey.LinkMixerMp3Right);
	}

	/**
	 * Parses the speaker mixer packet, which has the same six channels as the link mixer.
	 */
	private void handleSpeakerMixer(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		SpeakerMixerPayload speakerMixerPayload = new SpeakerMixerPayload(b1xSpeakerStateAndConfigByteData);

		handleSpeakerMixerPayload(speakerMixerPayload);
	}

	/**
	 * Mirrors the link mixer store but writes the speakerMixer fields and reports under the
	 * SpeakerMixer keys.
	 */
	private void handleSpeakerMixerPayload(SpeakerMixerPayload speakerMixerPayload) {
		mB1xSpeaker.speakerMixerInputA = speakerMixerPayload.getSpeakerMixerInputA();
		mB1xSpeaker.speakerMixerInputB = speakerMixerPayload.getSpeakerMixerInputB();
		mB1xSpeaker.speakerMixerBTLeft = speakerMixerPayload.getSpeakerMixerBTLeft();
		mB1xSpeaker.speakerMixerBTRight = speakerMixerPayload.getSpeakerMixerBTRight();
		mB1xSpeaker.speakerMixerMp3Left = speakerMixerPayload.getSpeakerMixerMp3Left();
		mB1xSpeaker.speakerMixerMp3Right = speakerMixerPayload.getSpeakerMixerMp3Right();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerInputA, Speaker.SpeakerControlKey.SpeakerMixerInputA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerInputB, Speaker.SpeakerControlKey.SpeakerMixerInputB);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerBTLeft, Speaker.SpeakerControlKey.SpeakerMixerBTLeft);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerBTRight, Speaker.SpeakerControlKey.SpeakerMixerBTRight);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerMp3Left, Speaker.SpeakerControlKey.SpeakerMixerMp3Left);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.speakerMixerMp3Right, Speaker.SpeakerControlKey.SpeakerMixerMp3Right);
	}

	/**
	 * FXMode packets are parsed as a reverb-mode payload.
	 */
	private void handleFxMode(CommandPacket commandPacket) {
		Log.d(TAG, "handleReverbMode()");
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		ReverbModePayload reverbModePayload = new ReverbModePayload(b1xSpeakerStateAndConfigByteData);

		handleFxModePayload(reverbModePayload);
	}

	/**
	 * Stores the mode object on the speaker and reports its intValue, since the listener takes a
	 * number and not the mode itself.
	 */
	private void handleFxModePayload(ReverbModePayload reverbModePayload) {
		mB1xSpeaker.fxMode = reverbModePayload.getReverbMode();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.fxMode.intValue, Speaker.SpeakerControlKey.FxMode);
	}

	/**
	 * Parses the packet holding the two FX mix values and the two FX parameters.
	 */
	private void handleFxParaAB(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		FXParaABPayload fxParaABPayload = new FXParaABPayload(b1xSpeakerStateAndConfigByteData);

		handleFxParaABPayload(fxParaABPayload);
	}

	/**
	 * Stores mix A and B and parameter A and B, then reports them in that order.
	 */
	private void handleFxParaABPayload(FXParaABPayload fxParaABPayload) {
		mB1xSpeaker.fxMixA = fxParaABPayload.getFxMixA();
		mB1xSpeaker.fxMixB = fxParaABPayload.getFxMixB();
		mB1xSpeaker.fxParaA = fxParaABPayload.getFXParaA();
		mB1xSpeaker.fxParaB = fxParaABPayload.getFXParaB();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.fxMixA, Speaker.SpeakerControlKey.FxMixA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.fxMixB, Speaker.SpeakerControlKey.FxMixB);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.fxParaA, Speaker.SpeakerControlKey.FxParaA);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.fxParaB, Speaker.SpeakerControlKey.FxParaB);
	}

	/**
	 * Handles SettingsA packets; their payload holds both the EQ mode and the position.
	 */
	private void handleEqMode(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		EqModePayload eqModePayload = new EqModePayload(b1xSpeakerStateAndConfigByteData);

		handleEqModePayload(eqModePayload);
	}

	/**
	 * Both values arrive in one packet, so both are stored before either is reported.
	 */
	private void handleEqModePayload(EqModePayload eqModePayload) {
		mB1xSpeaker.eqMode = eqModePayload.getMode();
		mB1xSpeaker.mPosition = eqModePayload.getPosition();

		// EQ mode and position are each reported by their intValue.
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.eqMode.intValue, Speaker.SpeakerControlKey.EqMode);
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.mPosition.intValue, Speaker.SpeakerControlKey.Position);
	}

	/**
	 * Parses the delay packet and passes it on.
	 */
	private void handleDelayValue(CommandPacket commandPacket) {
		Log.d(TAG, "handleDelayValue()");
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		DelayPayload delayPayload = new DelayPayload(b1xSpeakerStateAndConfigByteData);

		handleDelayPayload(delayPayload);
	}

	/**
	 * Stores the delay and reports the same value unchanged.
	 */
	private void handleDelayPayload(DelayPayload delayPayload) {
		mB1xSpeaker.delay = delayPayload.getDelay();

		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.delay, Speaker.SpeakerControlKey.Delay);
	}

	/**
	 * Reached only from the full settings snapshot; no case in the switch sends a packet type
	 * here.
	 */
	private void handleSettingsBDataPayload(SettingsBDataPayload settingsBDataPayload) {
		mB1xSpeaker.isLcdBackLightOn = settingsBDataPayload.isLcdBackLightOn();
		// Reported under the BacklightDim key as 1 when the backlight flag is on and 0 when it is
		// off.
		mSpeakerChangeListener.speakerDidChangeControlValue(mB1xSpeaker, mB1xSpeaker.isLcdBackLightOn ? 1 : 0, Speaker.SpeakerControlKey.BacklightDim);
	}

	/**
	 * Handles MetersMono packets, which carry the per-source meters, the output meter and battery
	 * data.
	 */
	private void handleMetersLineValue(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		LineMeterDataPayload lineMeterDataPayload = new LineMeterDataPayload(b1xSpeakerStateAndConfigByteData);

		handleMetersLinePayload(lineMeterDataPayload);
	}

	/**
	 * Meter values go straight to the listener and are never stored on the speaker, so only the
	 * latest packet's values exist, and only inside the callbacks.
	 */
	private void handleMetersLinePayload(LineMeterDataPayload lineMeterDataPayload) {
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getLineAMeter(), Speaker.SpeakerMeterKey.LineAMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getLineBMeter(), Speaker.SpeakerMeterKey.LineBMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getUsbAMeter(), Speaker.SpeakerMeterKey.UsbAMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getUsbBMeter(), Speaker.SpeakerMeterKey.UsbBMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getBluetoothMeter(), Speaker.SpeakerMeterKey.BluetoothMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getMp3Meter(), Speaker.SpeakerMeterKey.Mp3Meter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getOutputMeter(), Speaker.SpeakerMeterKey.OutputMeter);
		// Battery capacity goes through the same meter callback as the audio levels, under the
		// BatterMeter key.
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, lineMeterDataPayload.getCapacity(), Speaker.SpeakerMeterKey.BatterMeter);
		// The charging flag is not a meter value, so it has its own callback and is sent last.
		mSpeakerChangeListener.speakerDidReceiveB1xCharge(mB1xSpeaker,lineMeterDataPayload.isCharge()  );
	}

	/**
	 * Handles the mixer meter packet.
	 */
	private void handleMetersMixerValue(CommandPacket commandPacket) {
		byte[] b1xSpeakerStateAndConfigByteData = commandPacket.getPayload();

		MixerMeterDataPayload mixerMeterDataPayload = new MixerMeterDataPayload(b1xSpeakerStateAndConfigByteData);

		handleMetersMixerPayload(mixerMeterDataPayload);
	}

	/**
	 * Sends twelve meter values, six for the mixer channels and six for the link channels, each
	 * under its own key and none stored on the speaker.
	 */
	private void handleMetersMixerPayload(MixerMeterDataPayload mixerMeterDataPayload) {
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerAMeter(), Speaker.SpeakerMeterKey.MixerInputAMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerBMeter(), Speaker.SpeakerMeterKey.MixerInputBMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerBTLeftMeter(), Speaker.SpeakerMeterKey.MixerBtLeftMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerBTRightMeter(), Speaker.SpeakerMeterKey.MixerBtRightMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerMp3LeftMeter(), Speaker.SpeakerMeterKey.MixerMp3LeftMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getMixerMp3RightMeter(), Speaker.SpeakerMeterKey.MixerMp3RightMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkInputAMeter(), Speaker.SpeakerMeterKey.LinkInputAMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkInputBMeter(), Speaker.SpeakerMeterKey.LinkInputBMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkBTLeftMeter(), Speaker.SpeakerMeterKey.LinkBtLeftMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkBTRightMeter(), Speaker.SpeakerMeterKey.LinkBtRightMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkMp3LeftMeter(), Speaker.SpeakerMeterKey.LinkMp3LeftMeter);
		mSpeakerChangeListener.speakerDidReceiveB1xMeterValue(mB1xSpeaker, mixerMeterDataPayload.getLinkMp3RightMeter(), Speaker.SpeakerMeterKey.LinkMp3RightMeter);
	}
}
