/*
 * Holds one B1X speaker's settings as plain public fields that callers read and write directly:
 * tone and gain for each input (line A/B, USB A/B, Bluetooth, MP3), speaker and link mixer levels,
 * effect settings, delay and its unit, output volume, EQ preset, placement and a clip value.
 * Nested enums tie each effect, preset or position to an integer code, and each has a static map
 * for finding the constant from that code. The Bluetooth device and change listener go straight to
 * the Speaker superclass.
 */
package com.pelvenix.behringer.models;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

public class B1xSpeaker extends Speaker {

    public B1xSpeaker(BluetoothDevice bluetoothDevice, SpeakerChangeListener speakerChangeListener) {
        super(bluetoothDevice, speakerChangeListener);
    }


    public boolean inputEqLink;
    public int inputAMid;
    public int inputATreble;
    public int inputABass;
    public int inputBMid;
    public int inputBTreble;
    public int inputBBass;
    public boolean usbEqLink;
    public int usbAMid;
    public int usbATreble;
    public int usbABass;
    public boolean usbHpfA;
    public int usbAGain;
    public int usbBMid;
    public int usbBTreble;
    public int usbBBass;
    public boolean usbHpfB;
    public int usbBGain;

    public boolean hpfA ;
    public boolean hpfB ;
    public int lineAGain ;
    public int lineBGain ;

    public int btBass;
    public int btMid;
    public int btTreble;
    public int bluetoothGain;
    public int mp3Bass;
    public int mp3Mid;
    public int mp3Treble;
    public int mp3Gain;

    public boolean isLcdBackLightOn;
    public int delay;
    public int outputVolume;
    public int lastOutputVolume;
    /**
     * Starts in milliseconds; each unit's toString gives its short suffix.
     */
    public DelayMode delayMode = DelayMode.MS;

    public int speakerMixerInputA ;
    public int speakerMixerInputB ;
    public int speakerMixerBTLeft ;
    public int speakerMixerBTRight;
    public int speakerMixerMp3Left ;
    public int speakerMixerMp3Right ;
    public int linkMixerInputA ;
    public int linkMixerInputB ;
    public int linkMixerBTLeft ;
    public int linkMixerBTRight;
    public int linkMixerMp3Left ;
    public int linkMixerMp3Right ;

    public ReverbMode fxMode = ReverbMode.Concert;
    public int fxMixA;
    public int fxParaA;
    public int fxMixB;
    public int fxParaB;

    public EqMode eqMode = EqMode.Music;

    public Position mPosition = Position.StandCorner;

    /**
     * Starts at 100; setClipValue is its only writer in this class.
     */
    private int mClipValue = 100;
    public boolean mLock = false;

    /**
     * A clip value of 0 is stored as 95, and any other value is kept as given, with no range
     * check: 0 becomes 95, 80 stays 80.
     */
    public void setClipValue(int clipValue) {
        if (clipValue == 0) {
            mClipValue = 95;
        }
        else {
            mClipValue = clipValue;
        }
    }

    /**
     * Effect types with their integer codes, 0 to 11 in declaration order; name holds the label
     * for each type.
     */
    public enum ReverbMode {
        Concert(0,"Concert"),
        Chamber(1,"Chamber"),
        Ambience(2,"Ambience"),
        Echo(3,"Echo"),
        Chorus(4,"Chorus"),
        PitchShift(5,"PitchShift"),
        DelayReverb(6,"DelayReverb"),
        ChorusReverb(7,"ChorusReverb"),
        Club(8,"Club"),
        Cathedral(9,"Cathedral"),
        GoldPlate(10,"GoldPlate"),
        Flanger(11,"Flanger");

        public int intValue;
        public String name;


        /**
         * Filled by the static block below, which can see every constant because enum constants
         * are created before the other statics run; get returns null for a code outside 0 to 11.
         */
        public static Map<Integer, B1xSpeaker.ReverbMode> map = new HashMap<Integer, B1xSpeaker.ReverbMode>();

        private ReverbMode(int mode, String name) {
            this.intValue = mode;
            this.name = name;
        }

        static {
            for (B1xSpeaker.ReverbMode reverbMode : B1xSpeaker.ReverbMode.values()) {
                map.put(reverbMode.intValue, reverbMode);
            }
        }
    }

    /**
     * EQ presets coded 0 to 3; the map works as in ReverbMode and returns null for any other code.
     */
    public enum EqMode{
        Music(0),
        Live(1),
        Speech(2),
        Club(3);
        public int intValue;

        public static Map<Integer, B1xSpeaker.EqMode> map = new HashMap<Integer, B1xSpeaker.EqMode>();

        private EqMode(int mode) {
            this.intValue = mode;
        }

        static {
            for (B1xSpeaker.EqMode eqMode : B1xSpeaker.EqMode.values()) {
                map.put(eqMode.intValue, eqMode);
            }
        }
    }

    /**
     * Placement choices coded 0 to 5, looked up through the map as above; mPosition starts at
     * StandCorner.
     */
    public enum Position{
        Stand(0),
        StandWall(1),
        StandCorner(2),
        Floor(3),
        FloorWall(4),
        FloorCorner(5);

        public int intValue;


        public static Map<Integer, B1xSpeaker.Position> map = new HashMap<Integer, B1xSpeaker.Position>();

        private Position(int mode) {
            this.intValue = mode;
        }

        static {
            for (B1xSpeaker.Position position : B1xSpeaker.Position.values()) {
                map.put(position.intValue, position);
            }
        }
    }

    public enum DelayMode {
        MS,
        Meters,
        FEET;

        /**
         * Returns the unit label: MS gives "ms", Meters gives "m" and FEET gives "ft", and each of
         * the three constants has its own branch.
         */
        public String toString() {
            String stringValue = "";
            if (this == DelayMode.MS) {
                stringValue = "ms";
            }
            else if (this == DelayMode.Meters) {
                stringValue = "m";
            }
            else if (this == DelayMode.FEET) {
                stringValue = "ft";
            }
            return stringValue;
        }
    }


}
