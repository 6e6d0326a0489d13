/*
 * End-to-end Robolectric tests of the scan screen, driven through Phone. Denied permissions,
 * Bluetooth off and location off each raise a dialog that sends the user out of the app, and
 * returning with that need met must reach the connecting screen. Other tests cover the retry and
 * exit buttons of the scan timeout dialog, and a stop, start, stop sequence on the scanner. Every
 * test starts a firmware service first, and phone.outside is read for the last intent sent out of
 * the app.
 */
package com.pelvenix.behringer.activities

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import com.pelvenix.behringer.App
import com.pelvenix.behringer.R
import com.pelvenix.behringer.activities.b1x.MainActivity
import com.pelvenix.behringer.firmwareService
import com.pelvenix.behringer.launchAndAllow
import com.pelvenix.behringer.speaker
import com.pelvenix.behringer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.Phone
import stubs.PhoneHost
import stubs.PhoneTestRunner
import androidx.appcompat.app.AlertDialog

@RunWith(PhoneTestRunner::class)
class ScanJobsTest {
    private val phone = Phone()

    /** The dialog on the scan screen says [message]; the user taps its positive button. */
    private fun answerDialogSaying(message: Int) {
        // The cast fails if the dialog showing is not an AlertDialog, and the text check fails on
        // any other message, so the tap only happens on the expected dialog.
        val dialog = phone.dialog as AlertDialog
        assertEquals(phone.app.getString(message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        phone.idle()
    }

    @Test
    fun deniedPermissionsLeadToAppSettingsAndScanAfterGrantingThere() {
        firmwareService()
        phone.speaker("01")
        phone.launch()
        // Three seconds let the splash pass before the permission request is answered.
        phone.idle(3000)
        phone.answerPermissions(allow = false)
        answerDialogSaying(R.string.grant_all_necessary_permissions)
        val settings = phone.outside.last()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent must open this app's own details page, given as a package: URI.
        assertEquals("package:" + phone.app.packageName, settings.dataString)
        PhoneHost.grantUserPermissions()
        phone.returnToApp()
        assertTrue(phone.waitFor(R.id.connectingScreen))
    }

    @Test
    fun bluetoothOffAsksToEnableAndScanResumesWhenItComesOn() {
        firmwareService()
        phone.speaker("01")
        phone.bluetooth(false)
        phone.launchAndAllow()
        answerDialogSaying(R.string.bluetooth_service_to_be_turn_on)
        val request = phone.outside.last()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        phone.bluetooth(true)
        // The enable request's OK result is handed back to the top activity, as the system would
        // after the user agreed.
        shadowOf(phone.top).receiveResult(request, Activity.RESULT_OK, null)
        phone.returnToApp()
        assertTrue(phone.waitFor(R.id.connectingScreen))
    }

    @Test
    fun locationOffOpensLocationSettingsAndScanResumesWhenItComesOn() {
        firmwareService()
        phone.speaker("01")
        phone.location(false)
        phone.launchAndAllow()
        answerDialogSaying(R.string.location_is_required)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside.last().action)
        phone.location(true)
        phone.returnToApp()
        assertTrue(phone.waitFor(R.id.connectingScreen))
    }

    @Test
    fun foundSpeakerOpensConnectingPageAndTimeoutRetryScansAgain() {
        firmwareService()
        phone.launchAndAllow()
        // 32 s of looper time outlasts the first scan, so the no-device dialog is up. The speaker
        // only appears afterwards, so the retry, not the first scan, is what finds it.
        phone.idle(32_000)
        val timeout = phone.dialog!!
        assertEquals(phone.app.getString(R.string.no_device_found), timeout.findViewById<TextView>(R.id.tvMessage).text.toString())
        phone.speaker("02")
        timeout.findViewById<Button>(R.id.btnOk).performClick()
        assertTrue(phone.waitFor(R.id.connectingScreen, 3000))
        assertTrue(phone.top is MainActivity)
        // Only the suffix is checked, since the brand part of the name comes from a string
        // resource.
        assertTrue(phone.top!!.findViewById<TextView>(R.id.device_name_textView).text.endsWith("B1X (02)"))
    }

    @Test
    fun aScanStoppedBeforeItBeginsStaysStopped() {
        firmwareService()
        phone.launchAndAllow()
        val scanner = App.instance!!.speakerScanner!!
        // A stop before any start, then a start and an immediate stop. The speaker only appears
        // after this, and within three seconds nothing may open MainActivity.
        scanner.stopScan()
        scanner.startScan()
        scanner.stopScan()
        phone.speaker("01")
        phone.idle(3000)
        assertFalse(phone.top is MainActivity)
    }

    @Test
    fun timeoutExitClosesTheScanScreen() {
        firmwareService()
        phone.launchAndAllow()
        phone.idle(32_000)
        phone.dialog!!.findViewById<Button>(R.id.btnCancel).performClick()
        // Either no activity is left on top, or the scan activity is still there but finishing.
        assertTrue(phone.top == null || phone.top!!.isFinishing)
    }
}
