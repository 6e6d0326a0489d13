/*
 * Checks FirmwareVersionPayload.compare, which returns 1, -1 or 0. It orders versions by major,
 * then minor, then patch, comparing each field as a number.
 */
package com.pelvenix.behringer.models.payloads

import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload.compare
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.PhoneTestRunner

@RunWith(PhoneTestRunner::class)
class FirmwareVersionPayloadTest {
    private fun v(text: String) = text.split('.').map { it.toInt() }.let { FirmwareVersionPayload(it[0], it[1], it[2]) }

    @Test
    fun ordersByMajorThenMinorThenPatch() {
        assertEquals(1, compare(v("3.0.0"), v("2.15.255")))
        assertEquals(-1, compare(v("1.9.9"), v("2.0.0")))
        // As numbers 10 beats 9, whereas comparing the text would rank 2.9.0 higher.
        assertEquals(1, compare(v("2.10.0"), v("2.9.0")))
        assertEquals(-1, compare(v("2.5.0"), v("2.5.1")))
        assertEquals(0, compare(v("2.5.1"), v("2.5.1")))
    }
}
