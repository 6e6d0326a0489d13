/*
 * Holds a firmware version as major.minor.patch and converts it to and from a two-byte form, in
 * which major and minor share the first byte as two nibbles. compare orders two versions field by
 * field and treats 0.0.0 as a special case.
 */
package com.pelvenix.behringer.models.payloads;

public class FirmwareVersionPayload implements PacketPayload {
    private final static String TAG = "MT-FirmwareVersionPayload";
    private int minorVersion;
    private int majorVersion;
    private int patchVersion;

    public FirmwareVersionPayload(int major, int minor, int patch) {
        minorVersion = minor;
        majorVersion = major;
        patchVersion = patch;
    }

    public FirmwareVersionPayload(byte[] payloadData) {
        // For example, bytes 0x23 and 0x05 give 2.3.5. The masks keep major and minor in 0 to 15
        // and patch in 0 to 255.
        majorVersion = (payloadData[0] >> 4) & 0xf;
        minorVersion = payloadData[0] & 0xf;
        patchVersion = payloadData[1] & 0xff;
    }

    public String toString() {
        return String.valueOf(majorVersion) + "." + String.valueOf(minorVersion) + "." + String.valueOf(patchVersion);
    }

    @Override
    public byte[] convertToBytes() {
        // Reverses the byte constructor only while major and minor stay in 0 to 15 and patch stays
        // in 0 to 255. Larger values overlap bits or are cut to 8 bits.
        return new byte[] {(byte) ((majorVersion << 4) | minorVersion), (byte) (patchVersion)};
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    /**
     * A zero version in v1 is checked first and ranks higher, so compare(0.0.0, 1.2.3) and
     * compare(0.0.0, 0.0.0) both return 1.
     */
    public static int compare(FirmwareVersionPayload v1, FirmwareVersionPayload v2) {
        // v1 is 0.0.0
        if ((v1.getMajorVersion() == 0) && (v1.getMinorVersion() == 0) &&(v1.getPatchVersion() == 0)) {
            return 1;
        }
        // v2 is 0.0.0
        if ((v2.getMajorVersion() == 0) && (v2.getMinorVersion() == 0) && (v2.getPatchVersion() == 0)) {
            return -1;
        }

        if (v1.getMajorVersion() > v2.getMajorVersion()) return 1;
        if (v1.getMajorVersion() < v2.getMajorVersion()) return -1;
        // major versions are equal
        if (v1.getMinorVersion() > v2.getMinorVersion()) return 1;
        if (v1.getMinorVersion() < v2.getMinorVersion()) return -1;
        // major and minor versions are equal
        if (v1.getPatchVersion() > v2.getPatchVersion()) return 1;
        if (v1.getPatchVersion() < v2.getPatchVersion()) return -1;
        // All versions are equal
        return 0;
    }
}
