/*
 * Turns control changes for a B1x speaker into command packets. setAndSendControlValue writes the
 * new value into the shared B1xSpeaker model and then calls the send method for that control's
 * group. Each send method builds a payload from the model's current fields for the whole group and
 * passes it through sendCommand to the inherited sendCommandPacket. Because every payload is read
 * back from the model, a packet for one control also carries the latest values of the other
 * controls in its group. Keys this class does not handle go to the base CommandSender.
 */
package com.pelvenix.behringer.controllers;

import android.util.Log;

import com.pelvenix.behringer.communication.IDataSender;
import com.pelvenix.behringer.helpers.CommandSender;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.CommandPacket;
import com.pelvenix.behringer.models.CommandPacket.CommandPacketType;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.models.payloads.PacketPayload;
import com.pelvenix.behringer.models.payloads.b1x.BluetoothAndMp3GainPayload;
import com.pelvenix.behringer.models.payloads.b1x.DelayPayload;
import com.pelvenix.behringer.models.payloads.b1x.EqModePayload;
import com.pelvenix.behringer.models.payloads.b1x.FXParaABPayload;
import com.pelvenix.behringer.models.payloads.b1x.InputEqLinkPayload;
import com.pelvenix.behringer.models.payloads.b1x.InputEqPayload;
import com.pelvenix.behringer.models.payloads.b1x.LineUsbGainPayload;
import com.pelvenix.behringer.models.payloads.b1x.LinkMixerPayload;
import com.pelvenix.behringer.models.payloads.b1x.OutputVolumePayload;
import com.pelvenix.behringer.models.payloads.b1x.ReverbModePayload;
import com.pelvenix.behringer.models.payloads.b1x.SpeakerMixerPayload;

public class B1xCommandSender extends CommandSender {

    /**
     * Same object as the speaker passed to the base class, kept with its B1x type so the B1x-only
     * fields can be read and written without casts.
     */
    private B1xSpeaker mB1xSpeaker;

    private static final String TAG = "MT-B1xCommandSender";

    /**
     * The speaker given here must be the one the UI changes, since every send method reads its
     * values from this object.
     */
    public B1xCommandSender(B1xSpeaker speaker, IDataSender dataSender) {
        super(speaker, dataSender);
        mB1xSpeaker = speaker;
        // Sets the base class's minimum send interval to 200 for this model; how that interval
        // spaces out packets is left to CommandSender.
        setMinSendInterval(200);
    }

    /**
     * Adds nothing to the base behaviour and returns whatever CommandSender reports.
     */
    @Override
    protected long getMinSendInterval() {
        return super.getMinSendInterval();
    }

    @Override
    public void setAndSendControlValue(int value, Speaker.SpeakerControlKey key) {
        // Logs every key and value at error level before the switch, so both handled and delegated
        // keys appear in the log.
        Log.e(TAG, key + " " + value);
        // Each case stores first and sends second. The send methods read from the model, so
        // reversing the order would send the previous value.
        switch (key) {
            case OutputVolume:
                mB1xSpeaker.outputVolume = value;
                sendOutputVolume();
                break;

            // The four line and USB gains share one LineUsbGain packet. Setting LineAGain to 5
            // stores 5 and also resends the current lineBGain, usbAGain and usbBGain.
            case LineAGain:
                mB1xSpeaker.lineAGain = value;
                sendLineUsbGain();
                break;
            case LineBGain:
                mB1xSpeaker.lineBGain = value;
                sendLineUsbGain();
                break;
            case UsbAGain:
                mB1xSpeaker.usbAGain = value;
                sendLineUsbGain();
                break;
            case UsbBGain:
                mB1xSpeaker.usbBGain = value;
                sendLineUsbGain();
                break;

            // Bluetooth and MP3 gains are paired in one BluetoothMp3 packet, so a change to either
            // one resends both.
            case BluetoothGain:
                mB1xSpeaker.bluetoothGain = value;
                sendBluetoothAndMpe3Gain();
                break;
            case Mp3Gain:
                mB1xSpeaker.mp3Gain = value;
                sendBluetoothAndMpe3Gain();
                break;

            case InputEqLink:
                // Switch-like controls treat only 1 as on; a value of 0, 2 or -1 stores false.
                mB1xSpeaker.inputEqLink = value == 1;
                sendInputEqLink();
                break;
            // Input A's high-pass flag travels with its bass, mid and treble in one InputAEq
            // packet. Input B, USB A and USB B follow the same pattern with their own packet
            // types.
            case HpfA:
                mB1xSpeaker.hpfA = value == 1;
                sendInputAEq();
                break;
            case InputABass:
                mB1xSpeaker.inputABass = value;
                sendInputAEq();
                break;
            case InputAMid:
                mB1xSpeaker.inputAMid = value;
                sendInputAEq();
                break;
            case InputATreble:
                mB1xSpeaker.inputATreble = value;
                sendInputAEq();
                break;

            case HpfB:
                mB1xSpeaker.hpfB = value == 1;
                sendInputBEq();
                break;
            case InputBBass:
                mB1xSpeaker.inputBBass = value;
                sendInputBEq();
                break;
            case InputBMid:
                mB1xSpeaker.inputBMid = value;
                sendInputBEq();
                break;
            case InputBTreble:
                mB1xSpeaker.inputBTreble = value;
                sendInputBEq();
                break;

            // The USB link flag reuses the input link payload class but is sent as a UsbEqLink
            // packet.
            case UsbEqLink:
                mB1xSpeaker.usbEqLink = value == 1;
                sendUsbEqLink();
                break;
            case UsbHpfA:
                mB1xSpeaker.usbHpfA = value == 1;
                sendUsbAEq();
                break;
            case UsbABass:
                mB1xSpeaker.usbABass = value;
                sendUsbAEq();
                break;
            case UsbAMid:
                mB1xSpeaker.usbAMid = value;
                sendUsbAEq();
                break;
            case UsbATreble:
                mB1xSpeaker.usbATreble = value;
                sendUsbAEq();
                break;

            case UsbHpfB:
                mB1xSpeaker.usbHpfB = value == 1;
                sendUsbBEq();
                break;
            case UsbBBass:
                mB1xSpeaker.usbBBass = value;
                sendUsbBEq();
                break;
            case UsbBMid:
                mB1xSpeaker.usbBMid = value;
                sendUsbBEq();
                break;
            case UsbBTreble:
                mB1xSpeaker.usbBTreble = value;
                sendUsbBEq();
                break;

            // Bluetooth and MP3 tone controls have no high-pass flag, so their packets carry only
            // bass, mid and treble.
            case BtBass:
                mB1xSpeaker.btBass = value;
                sendBtEq();
                break;
            case BtMid:
                mB1xSpeaker.btMid = value;
                sendBtEq();
                break;
            case Mp3Bass:
                mB1xSpeaker.mp3Bass = value;
                sendMp3Eq();
                break;
            case Mp3Mid:
                mB1xSpeaker.mp3Mid = value;
                sendMp3Eq();
                break;
            case Mp3Treble:
                mB1xSpeaker.mp3Treble = value;
                sendMp3Eq();
                break;
            case BtTreble:
                mB1xSpeaker.btTreble = value;
                sendBtEq();
                break;

            // All six link-mixer levels go out together in one LinkMixer packet, whichever one
            // changed. The speaker-mixer keys below do the same with a SpeakerMixer packet.
            case LinkMixerInputA:
                mB1xSpeaker.linkMixerInputA = value;
                sendLinkMixer();
                break;
            case LinkMixerInputB:
                mB1xSpeaker.linkMixerInputB = value;
                sendLinkMixer();
                break;
            case LinkMixerBTLeft:
                mB1xSpeaker.linkMixerBTLeft = value;
                sendLinkMixer();
                break;
            case LinkMixerBTRight:
                mB1xSpeaker.linkMixerBTRight = value;
                sendLinkMixer();
                break;
            case LinkMixerMp3Left:
                mB1xSpeaker.linkMixerMp3Left = value;
                sendLinkMixer();
                break;
            case LinkMixerMp3Right:
                mB1xSpeaker.linkMixerMp3Right = value;
                sendLinkMixer();
                break;

            case SpeakerMixerInputA:
                mB1xSpeaker.speakerMixerInputA = value;
                sendSpeakerMixer();
                break;
            case SpeakerMixerInputB:
                mB1xSpeaker.speakerMixerInputB = value;
                sendSpeakerMixer();
                break;
            case SpeakerMixerBTLeft:
                mB1xSpeaker.speakerMixerBTLeft = value;
                sendSpeakerMixer();
                break;
            case SpeakerMixerBTRight:
                mB1xSpeaker.speakerMixerBTRight = value;
                sendSpeakerMixer();
                break;
            case SpeakerMixerMp3Left:
                mB1xSpeaker.speakerMixerMp3Left = value;
                sendSpeakerMixer();
                break;
            case SpeakerMixerMp3Right:
                mB1xSpeaker.speakerMixerMp3Right = value;
                sendSpeakerMixer();
                break;

            case FxMode:
                // The incoming integer is used as a key into ReverbMode.map, and the mode found
                // there is what the model stores and sends.
                mB1xSpeaker.fxMode = B1xSpeaker.ReverbMode.map.get(value);
                sendFxMode();
                break;
            // Both FX mix levels and both FX parameters share one FXPara packet.
            case FxMixA:
                mB1xSpeaker.fxMixA = value;
                sendFxPara();
                break;
            case FxMixB:
                mB1xSpeaker.fxMixB = value;
                sendFxPara();
                break;
            case FxParaA:
                mB1xSpeaker.fxParaA = value;
                sendFxPara();
                break;
            case FxParaB:
                mB1xSpeaker.fxParaB = value;
                sendFxPara();
                break;


            case EqMode:
                mB1xSpeaker.eqMode = B1xSpeaker.EqMode.map.get(value);
                sendEqMode();
                break;
            // Position has no packet of its own. EqModePayload carries both eqMode and mPosition,
            // so changing either one sends a SettingsA packet with both values.
            case Position:
                mB1xSpeaker.mPosition = B1xSpeaker.Position.map.get(value);
                sendEqMode();
                break;
            case Delay:
                mB1xSpeaker.delay = value;
                sendDelay();
                break;

            // Keys that are not specific to the B1x fall through to CommandSender, which decides
            // how to store and send them.
            default:
                super.setAndSendControlValue(value, key);
                break;
        }
    }

    /**
     * Common exit for all send methods. The payload is turned into bytes here and wrapped in a
     * packet of the given type before it goes to the inherited sender.
     */
    private void sendCommand(CommandPacket.CommandPacketType commandType, PacketPayload payload) {
        CommandPacket packet = new CommandPacket(commandType, payload.convertToBytes());
        sendCommandPacket(packet);
    }

    /**
     * Output volume is the only value in its packet, which is sent with the MasterVolume type.
     */
    private void sendOutputVolume() {
        OutputVolumePayload payload = new OutputVolumePayload(mB1xSpeaker.outputVolume);
        sendCommand(CommandPacketType.MasterVolume, payload);
    }

    private void sendLineUsbGain() {
        LineUsbGainPayload payload = new LineUsbGainPayload(mB1xSpeaker.lineAGain, mB1xSpeaker.lineBGain, mB1xSpeaker.usbAGain, mB1xSpeaker.usbBGain);
        sendCommand(CommandPacketType.LineUsbGain, payload);
    }

    private void sendBluetoothAndMpe3Gain() {
        BluetoothAndMp3GainPayload payload = new BluetoothAndMp3GainPayload(mB1xSpeaker.bluetoothGain, mB1xSpeaker.mp3Gain);
        sendCommand(CommandPacketType.BluetoothMp3, payload);
    }

    /**
     * Unlike most send methods here, this one is protected so subclasses can resend the input EQ
     * link flag; sendUsbEqLink is protected as well.
     */
    protected void sendInputEqLink() {
        InputEqLinkPayload payload = new InputEqLinkPayload(mB1xSpeaker.inputEqLink);
        sendCommand(CommandPacketType.InputEqLink, payload);
    }

    private void sendInputAEq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.hpfA, mB1xSpeaker.inputABass, mB1xSpeaker.inputAMid, mB1xSpeaker.inputATreble);
        sendCommand(CommandPacketType.InputAEq, payload);
    }

    private void sendInputBEq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.hpfB, mB1xSpeaker.inputBBass, mB1xSpeaker.inputBMid, mB1xSpeaker.inputBTreble);
        sendCommand(CommandPacketType.InputBEq, payload);
    }

    protected void sendUsbEqLink() {
        InputEqLinkPayload payload = new InputEqLinkPayload(mB1xSpeaker.usbEqLink);
        sendCommand(CommandPacketType.UsbEqLink, payload);
    }

    private void sendUsbAEq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.usbHpfA, mB1xSpeaker.usbABass, mB1xSpeaker.usbAMid, mB1xSpeaker.usbATreble);
        sendCommand(CommandPacketType.UsbAEq, payload);
    }

    private void sendUsbBEq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.usbHpfB, mB1xSpeaker.usbBBass, mB1xSpeaker.usbBMid, mB1xSpeaker.usbBTreble);
        sendCommand(CommandPacketType.UsbBEq, payload);
    }

    private void sendBtEq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.btBass, mB1xSpeaker.btMid, mB1xSpeaker.btTreble);
        sendCommand(CommandPacketType.BTEq, payload);
    }

    private void sendMp3Eq() {
        InputEqPayload payload = new InputEqPayload(mB1xSpeaker.mp3Bass, mB1xSpeaker.mp3Mid, mB1xSpeaker.mp3Treble);
        sendCommand(CommandPacketType.Mp3Eq, payload);
    }

    private void sendLinkMixer() {
        LinkMixerPayload payload = new LinkMixerPayload(mB1xSpeaker.linkMixerInputA, mB1xSpeaker.linkMixerInputB, mB1xSpeaker.linkMixerBTLeft, mB1xSpeaker.linkMixerBTRight, mB1xSpeaker.linkMixerMp3Left, mB1xSpeaker.linkMixerMp3Right);
        sendCommand(CommandPacketType.LinkMixer, payload);
    }

    private void sendSpeakerMixer() {
        SpeakerMixerPayload payload = new SpeakerMixerPayload(mB1xSpeaker.speakerMixerInputA, mB1xSpeaker.speakerMixerInputB, mB1xSpeaker.speakerMixerBTLeft, mB1xSpeaker.speakerMixerBTRight, mB1xSpeaker.speakerMixerMp3Left, mB1xSpeaker.speakerMixerMp3Right);
        sendCommand(CommandPacketType.SpeakerMixer, payload);
    }

    /**
     * Sends the mode object stored by the FxMode case; the payload class decides its byte form.
     */
    private void sendFxMode() {
        ReverbModePayload payload = new ReverbModePayload(mB1xSpeaker.fxMode);
        sendCommand(CommandPacketType.FXMode, payload);
    }

    private void sendFxPara() {
        FXParaABPayload payload = new FXParaABPayload(mB1xSpeaker.fxMixA, mB1xSpeaker.fxMixB, mB1xSpeaker.fxParaA, mB1xSpeaker.fxParaB);
        sendCommand(CommandPacketType.FXPara, payload);
    }

    private void sendEqMode() {
        EqModePayload payload = new EqModePayload(mB1xSpeaker.eqMode, mB1xSpeaker.mPosition);
        sendCommand(CommandPacketType.SettingsA, payload);
    }

    /**
     * Delay is sent on its own in a Delay packet.
     */
    private void sendDelay() {
        DelayPayload payload = new DelayPayload(mB1xSpeaker.delay);
        sendCommand(CommandPacketType.Delay, payload);
    }
}
