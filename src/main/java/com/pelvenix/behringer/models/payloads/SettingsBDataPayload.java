/*
 * Packs a speaker's phase, crossover or high-pass filter, logo or mono summing, and LCD backlight
 * settings into one byte, and unpacks them again. The SpeakerModel's features decide what occupies
 * bits 1-3 and the bits from 4 up. When the model has those features, crossover replaces the HPF
 * setting and mono summing replaces the logo setting. In both directions bit 0 carries the phase
 * and bit 7 the backlight. Each nested enum keeps a static map from its wire value back to its
 * constant, and the byte constructor decodes through these maps.
 */
package com.pelvenix.behringer.models.payloads;

import com.pelvenix.behringer.models.SpeakerModel;

import java.util.HashMap;
import java.util.Map;

public class SettingsBDataPayload implements PacketPayload {

    private static final String TAG = "MT-SettingsBDataPayload";
    private PhaseInvert phaseInvert;
    private Crossover crossover;
    private HPFSetting hpfSetting;
    private LogoSetting logoSetting;
    private boolean forceMono;
    private boolean lcdBackLightOn;
    private SpeakerModel speakerModel;

    /**
     * Builds settings for crossover and mono-summing models, leaving hpfSetting and logoSetting
     * null. convertToBytes reads those two fields whenever the model has the HPF or Logo feature,
     * even if crossover or mono summing later overwrite their bits, so such models need them set
     * first.
     */
    public SettingsBDataPayload(PhaseInvert phaseInvert, Crossover crossover, boolean forceMono, boolean lcdBackLightOn, SpeakerModel speakerModel) {
        this.phaseInvert = phaseInvert;
        this.crossover = crossover;
        this.forceMono = forceMono;
        this.lcdBackLightOn = lcdBackLightOn;
        this.speakerModel = speakerModel;
    }

    /**
     * Builds settings for HPF and logo models. forceMono and lcdBackLightOn keep their default
     * false, so the backlight bit is written as 0 unless setLcdBackLightOn is called.
     */
    public SettingsBDataPayload(PhaseInvert phaseInvert, Crossover crossover, HPFSetting hpfSetting, LogoSetting logoSetting, SpeakerModel speakerModel) {
        this.phaseInvert = phaseInvert;
        this.crossover = crossover;
        this.hpfSetting = hpfSetting;
        this.logoSetting = logoSetting;
        this.speakerModel = speakerModel;
    }

    /**
     * Decodes only the first byte and ignores any others. A map lookup gives null for a bit
     * pattern with no constant; for example, an HPF field of 5 gives null. Fields for features the
     * model lacks stay null or false.
     */
    public SettingsBDataPayload(byte[] payload, SpeakerModel speakerModel) {
        this.speakerModel = speakerModel;
        phaseInvert = PhaseInvert.map.get(payload[0]&0x01);
        if (speakerModel.hasFeature(SpeakerModel.Feature.HPF)) {
            hpfSetting = HPFSetting.map.get(payload[0]>>1&0x07);
        }
        if (speakerModel.hasFeature(SpeakerModel.Feature.Logo)) {
            logoSetting = LogoSetting.map.get(payload[0]>>4&0x07);
        }
        if (speakerModel.hasFeature(SpeakerModel.Feature.Crossover)) {
            // Reads the same bits 1-3 as the HPF field, so a model with both features decodes both
            // fields from those bits.
            crossover = Crossover.map.get(payload[0]>>1&0x07);
        }
        if (speakerModel.hasFeature(SpeakerModel.Feature.MonoSumming)) {
            // Bit 4 is also the lowest bit of the 3-bit logo field.
            forceMono = ((payload[0]>>4&0x01) == 0x01);
        }
        // Shifting a negative byte sign-extends, but the mask still leaves only bit 7.
        lcdBackLightOn = ((payload[0]>>7&0x01) == 0x01);
    }


    @Override
    public byte[] convertToBytes() {
        // Example: phase 180 (1), HPF 100Hz (2, shifted to 0x04), logo On (1, shifted to 0x10) and
        // backlight on (0x80) give 0x95. A crossover model with crossover 150Hz (0x06), mono
        // (0x10), phase 0 and backlight off gives 0x16. phaseInvert must never be null.
        byte[] payload = new byte[1];

        byte phaseInvertByte = (byte) phaseInvert.intValue;
        byte hpfByte = 0;
        byte logoByte = 0;
        byte crossoverByte = 0;
        byte forceMonoByte = 0;
        byte lcdSleepByte;

        if(speakerModel.hasFeature(SpeakerModel.Feature.HPF)) {
            hpfByte = (byte) (hpfSetting.intValue << 1);
        }

        if(speakerModel.hasFeature(SpeakerModel.Feature.Logo)) {
            logoByte = (byte) (logoSetting.intValue << 4);
        }

        if(speakerModel.hasFeature(SpeakerModel.Feature.Crossover)) {
            // crossover takes the bits otherwise used by the HPF setting
            hpfByte = 0;
            crossoverByte = (byte) (crossover.intValue << 1);
        }

        if(speakerModel.hasFeature(SpeakerModel.Feature.MonoSumming)) {
            // mono summing takes the bits otherwise used by the logo setting
            logoByte = 0;
            forceMonoByte = (byte) ((forceMono? 1 : 0) << 4);
        }

        lcdSleepByte = (byte) ((lcdBackLightOn? 1 : 0) << 7);

        payload[0] = (byte) (phaseInvertByte | hpfByte | logoByte | crossoverByte | forceMonoByte | lcdSleepByte);

        return payload;
    }

    public PhaseInvert getPhaseInvert() {
        return phaseInvert;
    }

    public void setPhaseInvert(PhaseInvert phaseInvert) {
        this.phaseInvert = phaseInvert;
    }

    public Crossover getCrossover() {
        return crossover;
    }

    public void setCrossover(Crossover crossover) {
        this.crossover = crossover;
    }

    public HPFSetting getHpfSetting() {
        return hpfSetting;
    }

    public void setHpfSetting(HPFSetting hpfSetting) {
        this.hpfSetting = hpfSetting;
    }

    public LogoSetting getLogoSetting() {
        return logoSetting;
    }

    public void setLogoSetting(LogoSetting logoSetting) {
        this.logoSetting = logoSetting;
    }

    public boolean isForceMono() {
        return forceMono;
    }

    public void setForceMono(boolean forceMono) {
        this.forceMono = forceMono;
    }

    public boolean isLcdBackLightOn() {
        return lcdBackLightOn;
    }

    public void setLcdBackLightOn(boolean lcdBackLightOn) {
        this.lcdBackLightOn = lcdBackLightOn;
    }

    public enum LogoSetting {
        Off(0, "Off"),
        On(1, "On"),
        Limit(2, "Limit");

        public int intValue;
        public String name;

        LogoSetting(int intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        /**
         * Reverse lookup used by the byte constructor. Limit is 2, so logo field values 3-7 find
         * no constant.
         */
        public static Map<Integer, LogoSetting> map = new HashMap<>();
        static {
            for (LogoSetting setting : LogoSetting.values()) {
                map.put(setting.intValue, setting);
            }
        }
    }

    public enum HPFSetting {
        Off(0, "Off"),
        Hertz80(1, "80Hz"),
        Hertz100(2, "100Hz"),
        Hertz120(3, "120Hz");

        public int intValue;
        public String name;

        HPFSetting(int intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        public static Map<Integer, HPFSetting> map = new HashMap<>();
        static {
            for (HPFSetting setting : HPFSetting.values()) {
                map.put(setting.intValue, setting);
            }
        }
    }

    public enum PhaseInvert {
        Degrees0(0, "0"),
        Degree180(1, "180");

        public int intValue;
        public String name;

        PhaseInvert(int intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        public static Map<Integer, PhaseInvert> map = new HashMap<>();

        static {
            for (PhaseInvert invert : PhaseInvert.values()) {
                map.put(invert.intValue, invert);
            }
        }
    }

    public enum Crossover {
        Hertz80(0, "80Hz"),
        Hertz100(1, "100Hz"),
        Hertz120(2, "120Hz"),
        Hertz150(3, "150Hz");

        public int intValue;
        public String name;

        Crossover(int intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        public static Map<Integer, Crossover> map = new HashMap<>();

        static {
            for (Crossover crossover : Crossover.values()) {
                map.put(crossover.intValue, crossover);
            }
        }
    }

    /**
     * Display text for the backlight flag; false shows as Sleep rather than Off.
     */
    public static String isLcdBackLightOnString(boolean value) {
        return value? "On" : "Sleep";
    }

    public static String isMonoSummingOnString(boolean value) {
        return value? "Mono" : "Stereo";
    }
}
