/*
 * Drives a B1xSpeakerController against a StandInSpeaker on Robolectric's main looper. Setup
 * presets three settings in the StandInSpeaker, connects, and lets two seconds of looper time
 * pass. The tests then check the model and listener after the settings dump, the exact bytes of a
 * sent control value, that a value set before connecting goes out once the link is up, and that an
 * Ack with no update running starts nothing. The listener only counts ready and DFU-start
 * callbacks and records each control change as a key-value pair for the tests to read.
 */
package com.pelvenix.behringer.controllers

import android.os.Looper
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.CommandPacket
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.models.Speaker.SpeakerControlKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.PhoneTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandInSpeaker
import java.time.Duration

@RunWith(PhoneTestRunner::class)
class B1xSpeakerControllerTest {
    /**
     * Every (key, value) pair the controller reports, in order and with duplicates kept; the tests
     * only ask whether pairs or keys occur.
     */
    private val changes = mutableListOf<Pair<SpeakerControlKey, Int>>()
    private var ready = 0
    private var started = 0
    private val listener = object : Speaker.SpeakerChangeListener {
        override fun speakerConnectedAndReady(sp: Speaker) { ready++ }
        override fun speakerFinishedUploadingDFU(sp: Speaker) {}
        override fun speakerFinishedDFUUpdate() {}
        override fun speakerStartedDFU(sp: Speaker) { started++ }
        override fun speakerDFUFailed(sp: Speaker) {}
        override fun speakerDFUProgressUpdated(progress: Float) {}
        override fun speakerDisconnected(sp: Speaker) {}
        override fun speakerDidReceiveB1xMeterValue(sp: Speaker, value: Int, key: Speaker.SpeakerMeterKey) {}
        override fun speakerDidReceiveB1xCharge(sp: Speaker, isCharging: Boolean) {}
        override fun speakerDidChangeControlValue(sp: Speaker, value: Int, key: SpeakerControlKey) { changes += key to value }
        override fun speakerDidChangeLock(role: Speaker.SpeakerRole, status: Boolean) {}
    }
    private lateinit var standIn: StandInSpeaker
    private lateinit var speaker: B1xSpeaker
    private lateinit var controller: B1xSpeakerController

    @Before
    fun connect() {
        standIn = StandInSpeaker.start("PA B1X (01)", "00:11:22:33:44:55")
        standIn.set(StandInSpeaker.LINE_A, -7)
        standIn.set(StandInSpeaker.INPUT_B_EQ + StandInSpeaker.TREBLE, 4)
        standIn.set(StandInSpeaker.DELAY + 1, 120)
        speaker = B1xSpeaker(standIn.device, listener)
        controller = B1xSpeakerController(speaker)
        controller.connect()
        // Connecting and the settings dump run as main-looper tasks, so without idling here no
        // test would see a ready link or a filled model.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun settingsDumpFillsTheModelAndReportsEachKey() {
        // Exactly one ready callback, so connecting and the dump report readiness once.
        assertEquals(1, ready)
        assertEquals(-7, speaker.lineAGain)
        assertEquals(4, speaker.inputBTreble)
        assertEquals(120, speaker.delay)
        assertEquals("2.5.0", speaker.firmwareVersion.toString())
        assertTrue(changes.contains(SpeakerControlKey.LineAGain to -7))
        assertTrue(changes.contains(SpeakerControlKey.Delay to 120))
        // Every control key must be reported at least once during the dump, not only the three
        // preset here.
        assertEquals(SpeakerControlKey.values().toSet(), changes.map { it.first }.toSet())
    }

    @Test
    fun controlValueGoesOutAsOneWellFormedFrame() {
        controller.setAndSendControlValue(-20, SpeakerControlKey.OutputVolume)
        // Lets the send run before the received frames are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val ec = (-20).toByte()
        val sum = (0x02 + 0x31 + (ec.toInt() and 0xFF)) and 0xFF
        // Worked example: -20 is the byte 0xEC, and 0x02 + 0x31 + 0xEC is 287, masked to 0x1F, so
        // the last byte is 0xE1 and the frame is FF 55 00 02 31 EC E1; the bytes after 0x55 then
        // add up to 0 mod 256.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0x55, 0, 2, 0x31, ec, ((256 - sum) % 256).toByte()), standIn.received.last())
        assertEquals(-20, standIn.setting(StandInSpeaker.VOLUME))
    }

    @Test
    fun aValueSetBeforeTheLinkIsReadyGoesOutOnceItIs() {
        val other = StandInSpeaker.start("PA B1X (02)", "00:11:22:33:44:66")
        val early = B1xSpeakerController(B1xSpeaker(other.device, listener))
        // The value is set before connect, so the controller must hold it until the link is ready
        // instead of dropping it.
        early.setAndSendControlValue(-20, SpeakerControlKey.OutputVolume)
        early.connect()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(-20, other.setting(StandInSpeaker.VOLUME))
    }

    @Test
    fun anAckWithNoUpdateRunningStartsNoUpdate() {
        controller.bleReceivedData(CommandPacket(CommandPacket.CommandPacketType.Ack, byteArrayOf(0x1A, 0)).packetBytes)
        // Six seconds, so an update step the Ack might set off after a delay would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(0, started)
        // No model name (04), the first step of an upload, went out.
        assertTrue(standIn.received.none { it[4] == 0x04.toByte() })
    }
}
