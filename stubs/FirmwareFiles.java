package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes B1X firmware files as the firmware service hands them out, in the app's DFU file format:
 * u8 length and model name, u8 length and model code, 3 version bytes, u32 big-endian image
 * length L, u32 big-endian checksum (sum of the image bytes mod 2^32), then the L image bytes.
 * The stand-in's images start with major, minor and patch (StandInSpeaker reads its new version
 * there), then filler: {@link #IMAGE_SIZE} bytes in all, three 128-byte fragments and a short one.
 */
public class FirmwareFiles {

    public static final String MODEL_NAME = "B1X";
    public static final String MODEL_CODE = "SI1X0";
    public static final int IMAGE_SIZE = 420;

    /** Writes {@code b1x-<version>.dfu} in the folder and returns its path. */
    public static Path write(Path folder, String version) {
        try {
            Path file = folder.resolve("b1x-" + version + ".dfu");
            Files.write(file, bytes(version));
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The whole file for a version "M.m.p". */
    public static byte[] bytes(String version) {
        byte[] image = image(version);
        long sum = 0;
        for (byte b : image) {
            sum = (sum + (b & 0xFF)) & 0xFFFFFFFFL;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = MODEL_NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] code = MODEL_CODE.getBytes(StandardCharsets.US_ASCII);
        out.write(name.length);
        out.write(name, 0, name.length);
        out.write(code.length);
        out.write(code, 0, code.length);
        out.write(image, 0, 3);
        writeU32(out, image.length);
        writeU32(out, sum);
        out.write(image, 0, image.length);
        return out.toByteArray();
    }

    /** Major, minor and patch, then filler bytes. */
    public static byte[] image(String version) {
        String[] parts = version.split("\\.");
        byte[] image = new byte[IMAGE_SIZE];
        for (int i = 0; i < 3; i++) {
            image[i] = (byte) Integer.parseInt(parts[i]);
        }
        for (int i = 3; i < IMAGE_SIZE; i++) {
            image[i] = (byte) (i * 37 + 11);
        }
        return image;
    }

    private static void writeU32(ByteArrayOutputStream out, long value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write((int) (value >> shift) & 0xFF);
        }
    }
}
