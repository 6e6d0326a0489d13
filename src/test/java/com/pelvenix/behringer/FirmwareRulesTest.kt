/*
 * Robolectric tests for two firmware rules. The first is which speaker versions make MainViewModel
 * require a forced update. The second is when B1xSpeakerController reports a failed DFU after
 * hearing nothing from the speaker. The main looper is advanced by hand, so timers fire without
 * real waiting. A Proxy listener records SpeakerChangeListener call names, and silentFor swaps in
 * a CommandHandler that fakes how long ago the last packet arrived.
 */
package com.pelvenix.behringer

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.firebase.FirebaseRepository
import com.pelvenix.behringer.helpers.CommandHandler
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.viewmodels.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.FirmwareFiles
import stubs.FirmwareService
import stubs.PhoneTestRunner
import stubs.StandInSpeaker
import java.io.ByteArrayInputStream
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Date

/** Rules the firmware jobs rest on: when an update is forced, when a silent speaker fails one. */
@RunWith(PhoneTestRunner::class)
class FirmwareRulesTest {
    /**
     * Gives FirmwareService an empty folder of its own for this test run.
     */
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun firmwareUpToAndIncluding150ForcesAnUpdate() {
        // The app's first service call pins its client to the stand-in's address.
        val service = FirmwareService.start(folder.root.toPath())
        // The versions straddle 1.5.0 and include 1.10.0, which is above 1.5.1 only when the parts
        // are compared as numbers; compared as text, "1.10" would sort below "1.5".
        val forced = listOf("1.4.9", "1.5.0", "1.5.1", "1.10.0", "2.0.0").mapIndexed { i, version ->
            val speaker = StandInSpeaker.start("PA B1X (0$i)", "00:11:22:33:44:1$i")
            val (major, minor, patch) = version.split(".").map { it.toInt() }
            speaker.setVersion(major, minor, patch)
            val viewModel = MainViewModel(FirebaseRepository(RuntimeEnvironment.getApplication()))
            viewModel.addSpeaker(speaker.device)
            // Polls at most 50 times, each time advancing 100 ms of looper time plus a 10 ms real
            // sleep. That gives the view model about five seconds of looper time to pick an active
            // device, and lets work outside the looper progress in real time.
            for (step in 0 until 50) {
                if (viewModel.mActiveSpeakerDevice != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
            // Runs whatever was posted once the device became active, so the forced-update flag is
            // read at its settled value.
            shadowOf(Looper.getMainLooper()).idle()
            version to viewModel._isForceUpdateRequired.value
        }
        service.stop()
        assertEquals(listOf("1.4.9" to true, "1.5.0" to true, "1.5.1" to false, "1.10.0" to false, "2.0.0" to false), forced)
    }

    /** A listener that notes the names of the calls it gets. */
    private fun listener(calls: MutableList<String>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Speaker.SpeakerChangeListener::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as Speaker.SpeakerChangeListener

    /** From now on the controller has heard nothing from its speaker for [seconds]. */
    private fun silentFor(controller: B1xSpeakerController, speaker: Speaker, seconds: Int) {
        // Only lastReceivedPacketTime is overridden, so incoming data is still handled normally.
        // The time it returns is always the given number of seconds before now; for example, 20
        // gives a time 20 000 ms in the past.
        controller.mCommandHandler = object : CommandHandler(speaker, controller) {
            override fun lastReceivedPacketTime() = Date(Date().time - seconds * 1000L)
        }
    }

    @Test
    fun anUpdateFailsOnce15SecondsPassWithoutAPacketFromTheSpeaker() {
        // 10 s of silence must not fail the update, while 20 and 65 s must. This pins the cut-off
        // between 10 and 20 s.
        val failed = listOf(10, 20, 65).mapIndexed { i, seconds ->
            val calls = mutableListOf<String>()
            // A speaker in its update mode, whose link is gone.
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:2$i")
            shadowOf(device).setName("PA B1X DFU (0$i)")
            // The listener records every callback name, so the check below only needs to look for
            // speakerDFUFailed.
            val speaker = B1xSpeaker(device, listener(calls))
            val controller = B1xSpeakerController(speaker)
            silentFor(controller, speaker, seconds)
            controller.updateDFU(ByteArrayInputStream(FirmwareFiles.bytes("2.6.0")))
            // Five seconds of looper time let the controller's timers run against the faked
            // silence.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            seconds to calls.contains("speakerDFUFailed")
        }
        assertEquals(listOf(10 to false, 20 to true, 65 to true), failed)
    }

    @Test
    fun aFinishedUploadDoesNotFailWhenTheSpeakerFallsSilent() {
        val calls = mutableListOf<String>()
        val standIn = StandInSpeaker.start("PA B1X (01)", "00:11:22:33:44:31")
        val speaker = B1xSpeaker(standIn.device, listener(calls))
        val controller = B1xSpeakerController(speaker)
        controller.connect()
        // Two seconds of looper time let the connection settle before the upload starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.updateDFU(ByteArrayInputStream(FirmwareFiles.bytes("2.6.0")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("2.6.0", standIn.version())
        assertTrue(calls.contains("speakerFinishedUploadingDFU"))
        // 20 s of silence, which fails an update in the test above, must not fail one that has
        // already finished.
        silentFor(controller, speaker, 20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(calls.contains("speakerDFUFailed"))
    }
}
