/*
 * Identifies the speaker model from a Bluetooth device name and answers questions about each
 * model: which features it supports, its family name, brand and series checks, and its table of
 * meter thresholds. Each answer comes from a switch on the constant or a substring test on its
 * display name.
 */
package com.pelvenix.behringer.models;

public enum SpeakerModel {
    Unknown("Unknown"), B1X("B1X");

    private final String name;

    /**
     * Mutable state on an enum constant is shared by every user of that constant in the process.
     * It starts at 1.
     */
    private int version;

    SpeakerModel(String s) {
        name = s;
        version = 1;
    }

    public static SpeakerModel findSpeakerModelByName(String name) {
        // devices without a name are treated as unknown models
        if (name == null) return SpeakerModel.Unknown;
        // Constants are tried in declaration order with a case-sensitive substring test, so "B1X
        // DFU" matches B1X.
        for (SpeakerModel speakerModel: SpeakerModel.values()) {
            if (name.contains(speakerModel.getName())) return speakerModel;
        }
        return SpeakerModel.Unknown;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Only B1X asked about FirmwareUpdate returns true. Every other pair, including any question
     * to Unknown, returns false.
     */
    public boolean hasFeature(Feature feature) {
        switch (this) {
            case B1X:
                switch (feature) {
                    case FirmwareUpdate:
                        return true;
                    default:
                        return false;
                }
        }
        return false;
    }

    public String familyName()
    {
        switch (this) {
            case B1X:
                return "europort";
        }

        return "Unknown";
    }

    public enum Feature {
        Balance, OutputEQ, MidEQ, Sub, Phase, Logo, MP3, MonoSumming, PositionCorner, PositionStand, FirmwareUpdate, HPF, Crossover, InputEQ, InputReverb
    }

    public boolean isBehringerModel()
    {
        return name.startsWith("B");
    }

    public boolean isB1xOrB6x()
    {
        return name.contains("B1X") || name.contains("B6X");
    }

    public boolean isB1X()
    {
        return name.contains("B1X");
    }

    public int[] meterMapping() {
        int[] defaultMeterMapping = {0, 4, 10, 16, 24, 40, 80, 140, 250};
        int[] b1xMeterMapping = {3, 10, 18, 28, 45, 60, 70, 81, 95};
        // Both constants return the second table. The first table is returned only for a constant
        // that this switch does not list.
        switch (this) {
            case Unknown:
                return b1xMeterMapping;
            case B1X:
                return b1xMeterMapping;
        }

        return defaultMeterMapping;
    }
}
