/*
 * Reads a firmware file that FirmwareFiles builds for version 2.10.0 through DFUFile. The header
 * fields must come back in order and the 420-byte image must come back whole, in fragments. Reads
 * out of order must throw, and so must a checksum that does not match the image.
 */
package com.pelvenix.behringer.models

import com.pelvenix.behringer.helpers.ByteHelpers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import stubs.FirmwareFiles
import stubs.PhoneTestRunner
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.nio.file.Files

@RunWith(PhoneTestRunner::class)
class DFUFileTest {
    @get:Rule val folder = TemporaryFolder()
    private val image = FirmwareFiles.image("2.10.0")

    /**
     * Each call writes a fresh file in the temporary folder and opens it.
     */
    private fun open() = DFUFile(FileInputStream(FirmwareFiles.write(folder.root.toPath(), "2.10.0").toFile()), 512)

    @Test
    fun readsTheHeaderThenTheImageIn128ByteFragments() {
        val dfu = open()
        assertEquals(FirmwareFiles.MODEL_NAME, String(dfu.readModelName()))
        assertEquals(FirmwareFiles.MODEL_CODE, String(dfu.readModelCode()))
        assertArrayEquals(byteArrayOf(2, 10, 0), dfu.readFirmwareVersion())
        assertEquals(image.size.toLong(), ByteHelpers.getUnsignedLong(dfu.readFirmwareLength()))
        assertEquals(image.size.toLong(), dfu.firmwareDataLength)
        // The checksum is the sum of the image bytes taken as unsigned values.
        assertEquals(image.sumOf { it.toLong() and 0xFF }, ByteHelpers.getUnsignedLong(dfu.readFirmwareCheckSum()))
        val sizes = mutableListOf<Int>()
        val read = ByteArrayOutputStream()
        while (!dfu.atEndOfFile()) {
            // Set before each read: 420 bytes in steps of 128 give 128, 128 and 128, then a last
            // fragment of 420 - 384 = 36.
            dfu.setMaxFirmwareDataFragmentSize(128)
            val fragment = dfu.readFirmwareData()
            sizes += fragment.size
            read.write(fragment)
        }
        assertEquals(listOf(128, 128, 128, 36), sizes)
        // The index counts the fragments read, four here.
        assertEquals(4, dfu.firmwareDataIndex)
        assertArrayEquals(image, read.toByteArray())
    }

    @Test
    fun refusesReadsOutOfOrder() {
        val dfu = open()
        // The header must be read starting from the model name: the length cannot come first, a
        // field cannot be read twice, and image data cannot come before the checksum.
        assertThrows(Exception::class.java) { dfu.readFirmwareLength() }
        dfu.readModelName()
        assertThrows(Exception::class.java) { dfu.readModelName() }
        assertThrows(Exception::class.java) { dfu.readFirmwareData() }
    }

    @Test
    fun refusesAnImageThatDoesNotMatchItsChecksum() {
        val file = FirmwareFiles.write(folder.root.toPath(), "2.10.0")
        val bytes = Files.readAllBytes(file)
        // The last byte of the file is the last image byte, so changing it makes the sum of the
        // image differ from the stored checksum.
        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        Files.write(file, bytes)
        val dfu = DFUFile(FileInputStream(file.toFile()), 512)
        dfu.readModelName()
        dfu.readModelCode()
        dfu.readFirmwareVersion()
        dfu.readFirmwareLength()
        assertThrows(Exception::class.java) { dfu.readFirmwareCheckSum() }
    }
}
