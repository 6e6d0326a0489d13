package com.pelvenix.behringer.helpers;

/**
 * Conversions between bytes, hex text and numbers used by the packet payloads, the DFU file and
 * the firmware service's authentication.
 */
public class ByteHelpers {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits per byte, no separators.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Reads two hex digits (either case) per byte; an odd last character is left out. A character
     * that is no hex digit counts as -1, as Character.digit gives it.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * Big-endian unsigned value of up to four bytes.
     */
    public static long getUnsignedLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Keeps the low eight bits, so 200 becomes the byte 0xC8.
     */
    public static byte IntToSignedByte(int value) {
        return (byte) (value & 0xFF);
    }
}
