/*
 * Drives the B1X main page through MainScreen: the firmware check, a user-started update, a forced
 * update and the failure paths. MainScreen takes the versions the service offers, an optional
 * speaker name and a block run on the speaker. The tests read the view model's latest firmware
 * version, its DFU states and the reports the service receives.
 */
package com.pelvenix.behringer.activities.b1x

import android.net.ConnectivityManager
import android.widget.Button
import com.pelvenix.behringer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubs.FirmwareFiles
import stubs.PhoneTestRunner

/** Jobs 19-21: the firmware check, the update and the forced update, on the stand-ins. */
@RunWith(PhoneTestRunner::class)
class FirmwareUpdateTest {
    private lateinit var app: MainScreen

    /**
     * Every test must assign app, or this lateinit read throws after it.
     */
    @After
    fun stop() = app.service.stop()

    /**
     * Stays null until there is an active speaker and a known latest version, so waiting on it
     * also waits for the firmware check.
     */
    private fun latest() = app.viewModel.mActiveSpeakerDevice?.b1xSpeaker?.latestAvailableFirmwareVersion?.toString()

    @Test
    fun settingsShowTheCurrentVersionOrThatAnUpdateIsAvailable() {
        // The service offers only 2.5.0, the speaker's own version, so the button reads as current
        // and stays disabled.
        app = MainScreen("2.5.0")
        app.tap(R.id.status_bar_settings_button)
        app.waitFor { latest() == "2.5.0" }
        assertEquals("Firmware version 2.5.0", app.text(R.id.b1x_firmware_version_text))
        assertEquals(app.string(R.string.firmware_to_update), app.text(R.id.up_to_date_button))
        assertFalse(app.activity.findViewById<Button>(R.id.up_to_date_button).isEnabled)

        // The service gets 2.6.0 and the phone's network comes (back) up.
        FirmwareFiles.write(app.folder, "2.6.0")
        val connectivity = app.activity.getSystemService(ConnectivityManager::class.java)
        // Every registered network callback is told a new network is available. The expectations
        // that follow show the app checking again and finding 2.6.0.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        app.waitFor { app.text(R.id.up_to_date_button) == app.string(R.string.firmware_update) }
        assertTrue(app.activity.findViewById<Button>(R.id.up_to_date_button).isEnabled)
        assertEquals("Firmware version 2.5.0 (outdated)", app.text(R.id.b1x_firmware_version_text))
    }

    @Test
    fun updateRunsOverBluetoothWithProgressAndIsReported() {
        app = MainScreen("2.5.0", "2.6.0")
        val states = mutableListOf<Int>()
        app.viewModel._dfuUpdateState.observeForever { states += it }
        app.tap(R.id.status_bar_settings_button)
        app.waitFor { app.text(R.id.up_to_date_button) == app.string(R.string.firmware_update) }

        // At 8 % the tap is refused with the low-battery toast, and at 80 % it goes through. The
        // 1.5 s idle before each tap lets the new level reach the app.
        app.speaker.battery = 8
        app.phone.idle(1500)
        app.tap(R.id.up_to_date_button)
        assertEquals(app.string(R.string.battery_low_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(app.shown(R.id.dfuStateScreen))

        app.speaker.battery = 80
        app.phone.idle(1500)
        app.tap(R.id.up_to_date_button)
        assertEquals("Firmware 2.6.0 is available", app.text(R.id.tv_fw_available))
        app.tap(R.id.btnUpdateFw)
        val progress = sortedSetOf<String>()
        // Progress text is sampled on every poll, and the set drops repeats. Only the steps seen
        // between polls are caught, which is why the check below uses containsAll. Waiting ends
        // once the service holds a report.
        app.waitFor {
            if (app.shown(R.id.tv_progress)) progress += app.text(R.id.tv_progress)
            app.service.notifications().isNotEmpty()
        }
        app.phone.idle(1000)

        assertEquals("2.6.0", app.speaker.version())
        assertTrue(progress.toString(), progress.containsAll(listOf("Completed 30%", "Completed 60%", "Completed 100%")))
        // The whole sequence of DFU states, from its first value, must match exactly.
        assertEquals(listOf(-1, 0, 2, 3), states)
        val report = app.service.notifications().single()
        assertEquals("SUCCESS", report["releaseDetails"].asString)
        // productId must be the speaker's Bluetooth address.
        assertEquals(app.speaker.address, report["productId"].asString)
        assertEquals("b1x", report["deviceType"].asString)
        assertEquals("2.5.0", report["physicalRelease"].asString)
        assertEquals("2.6.0", report["softwareRelease"].asString)
        assertTrue(app.shown(R.id.main_layout))
    }

    @Test
    fun anUpdateWhoseFileCannotBeFetchedFailsBackToTheMainPage() {
        app = MainScreen("2.5.0", "2.6.0")
        app.tap(R.id.status_bar_settings_button)
        app.waitFor { app.text(R.id.up_to_date_button) == app.string(R.string.firmware_update) }
        app.tap(R.id.up_to_date_button)
        // Stopping the service after the offer is shown, but before the update button is tapped,
        // makes the file fetch fail. The app must then return to the main page and clear
        // isUpdateInProgress.
        app.service.stop()
        app.tap(R.id.btnUpdateFw)
        app.waitFor { app.shown(R.id.main_layout) }
        assertFalse(app.viewModel.isUpdateInProgress)
    }

    @Test
    fun firmwareUpTo150RaisesTheForcedUpdate() {
        // A speaker on 1.5.0, at the forced limit, raises the update dialog without the settings
        // page being opened. Its title takes the 01 from the name.
        app = MainScreen("2.6.0") { setVersion(1, 5, 0) }
        app.waitFor { latest() == "2.6.0" }
        val dialog = app.phone.dialog!!
        assertEquals("Software update - 01", dialog.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        app.waitFor { app.service.notifications().isNotEmpty() }
        assertFalse(dialog.isShowing)
        assertEquals("2.6.0", app.speaker.version())
        // The report must carry the 1.5.0 the speaker had before the update.
        assertEquals("1.5.0", app.service.notifications().single()["physicalRelease"].asString)
        assertTrue(app.shown(R.id.main_layout))
    }

    @Test
    fun aNameWithoutItsClosingBracketShowsItsIdOnEachScreen() {
        // The name has no closing bracket, yet the id 01 must still show in the dialog title, the
        // DFU screen's bar and the settings title.
        app = MainScreen("2.6.0", name = "BEHRINGER B1X (01") { setVersion(1, 5, 0) }
        app.waitFor { latest() == "2.6.0" }
        assertEquals("Software update - 01", app.phone.dialog!!.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertEquals("01", app.activity.findViewById<android.view.View>(R.id.dfuStateScreen).findViewById<android.widget.TextView>(R.id.action_bar_title).text.toString())
        app.tap(R.id.status_bar_settings_button)
        assertEquals("01", app.text(R.id.txt_spkr_title))
    }

    @Test
    fun serviceDownGivesTheAppsMessage() {
        // No versions are offered, so the app's own toast text is expected. The settings page must
        // still show the speaker's own 2.5.0.
        app = MainScreen(*arrayOf<String>())
        app.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please connect to VPN", ShadowToast.getTextOfLatestToast())
        app.tap(R.id.status_bar_settings_button)
        assertEquals("Firmware version 2.5.0", app.text(R.id.b1x_firmware_version_text))
    }
}
