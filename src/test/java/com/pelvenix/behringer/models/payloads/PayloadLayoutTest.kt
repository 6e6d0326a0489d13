/*
 * Round-trips bytes through two payload types and checks that convertToBytes gives them back
 * unchanged.
 */
package com.pelvenix.behringer.models.payloads

import com.pelvenix.behringer.models.SpeakerModel
import com.pelvenix.behringer.models.payloads.b1x.InputEqPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.PhoneTestRunner

/** A payload read from the speaker's bytes gives the same bytes back. */
@RunWith(PhoneTestRunner::class)
class PayloadLayoutTest {
    @Test
    fun meterBytesComeBackInTheirPlaces() {
        val bytes = byteArrayOf(10, 20, 30, 40)
        // Four meter bytes for a B1X model keep their order.
        assertArrayEquals(bytes, MonoMeterDataPayload(bytes, SpeakerModel.B1X).convertToBytes())
    }

    @Test
    fun bluetoothAndMp3EqKeepThreeBytes() {
        // The negative first byte must come back unchanged as a signed byte.
        val bytes = byteArrayOf(-3, 0, 5)
        assertArrayEquals(bytes, InputEqPayload(bytes, true).convertToBytes())
    }
}
