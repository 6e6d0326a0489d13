package com.pelvenix.behringer.activities.b1x

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelvenix.behringer.R
import com.pelvenix.behringer.activities.ScanActivity
import com.pelvenix.behringer.firmwareService
import com.pelvenix.behringer.helpers.Helpers
import com.pelvenix.behringer.launchAndAllow
import com.pelvenix.behringer.models.SpeakerModel
import com.pelvenix.behringer.speaker
import com.pelvenix.behringer.until
import com.pelvenix.behringer.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Phone
import stubs.PhoneTestRunner
import stubs.StandInSpeaker
import java.util.concurrent.CountDownLatch

@RunWith(PhoneTestRunner::class)
class MainActivityJobsTest {
    /**
     * Each test gets a fresh Phone, since JUnit builds a new instance of the class for every test
     * method.
     */
    private val phone = Phone()

    /**
     * Looks the id up inside main_layout, since some ids also exist in the settings layout; it
     * throws if no activity is in front.
     */
    private fun text(id: Int) = phone.top!!.findViewById<View>(R.id.main_layout).findViewById<TextView>(id).text.toString()

    private fun tabs(): List<RadioButton> {
        // Gives an empty list while the front activity has no tab list, so until() can keep
        // polling through connection instead of failing.
        val list = phone.top?.findViewById<RecyclerView>(R.id.rv_device_item) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) as RadioButton }
    }

    /**
     * Speakers switched on before launch, each with its Line A gain in dB, all connected. With
     * [busy], the app's background threads are busy from the first link until the others are
     * heard, as on a loaded phone.
     */
    private fun speakers(vararg lineA: Pair<String, Int>, busy: Boolean = false): List<StandInSpeaker> {
        // The firmware service runs before launch, and gains are set before launch, so the first
        // values the app reads back are these.
        firmwareService()
        val list = lineA.map { (id, dB) -> phone.speaker(id).apply { set(StandInSpeaker.LINE_A, dB) } }
        phone.launchAndAllow()
        if (busy) {
            phone.until { list[0].isConnected() }
            val heard = CountDownLatch(1)
            // Dispatchers.IO allows the larger of 64 and the core count threads by default, so
            // this many coroutines waiting on the latch hold every IO thread for four seconds of
            // phone time until countDown frees them.
            repeat(maxOf(64, Runtime.getRuntime().availableProcessors())) {
                CoroutineScope(Dispatchers.IO).launch { heard.await() }
            }
            phone.idle(4000)
            heard.countDown()
        }
        // Returns only once there is one tab per speaker, busy or not.
        phone.until { tabs().size == lineA.size }
        return list
    }

    @Test
    fun connectingPageThenTheMainPageWithTheSpeakersValues() {
        firmwareService()
        phone.speaker("01").set(StandInSpeaker.LINE_A, -7)
        phone.launchAndAllow()
        // The connecting screen comes first, naming the speaker with a text ending in B1X (01);
        // the main page then shows the -7 dB set before launch.
        assertTrue(phone.waitFor(R.id.connectingScreen))
        assertTrue(phone.top!!.findViewById<TextView>(R.id.device_name_textView).text.endsWith("B1X (01)"))
        assertTrue(phone.waitFor(R.id.main_layout))
        assertEquals("-7 dB", text(R.id.lineA_dB))
    }

    @Test
    fun moreSpeakersJoinAndEachTabSelectsItsSpeakerAndTabsReorder() {
        val lineA = mapOf("51" to "3 dB", "52" to "-9 dB", "53" to "-4 dB")
        speakers("51" to 3, "52" to -9, "53" to -4, busy = true)
        val names = tabs().map { it.text.toString() }
        assertEquals(lineA.keys, names.toSet())
        for (name in names) {
            // Tabs are read afresh for each click so no stale view is clicked; the half second
            // lets the chosen speaker's values reach the page.
            tabs().first { it.text == name }.performClick()
            phone.idle(500)
            assertEquals(lineA[name], text(R.id.lineA_dB))
        }

        val list = phone.top!!.findViewById<RecyclerView>(R.id.rv_device_item)
        // Reaches the ItemTouchHelper's private callback and calls onMove directly, standing for a
        // drag of the first tab onto the second; the expected order swaps those two and keeps the
        // third.
        val touchHelper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        phone.idle(500)
        assertEquals(listOf(names[1], names[0], names[2]), tabs().map { it.text.toString() })
    }

    @Test
    fun metersBatteryAndChargingShowWhatTheSpeakerPushes() {
        val screen = MainScreen {
            levels[0] = 60
            battery = 80
            charging = true
        }
        screen.phone.idle(10_000)
        val lineA = screen.main<View>(R.id.meterLevel_LineA).drawn("progress") as Float
        assertEquals(Helpers.meterFilter(60, SpeakerModel.B1X), lineA, 0.02f)
        val battery = screen.main<View>(R.id.battery_view).drawn("progress") as Float
        assertEquals(Helpers.meterFilter(80, SpeakerModel.B1X), battery, 0.02f)
        assertTrue(screen.shown(R.id.charge_image))
    }

    @Test
    fun inputStripsFlipWithNextAndPrevious() {
        val screen = MainScreen()
        val flipper = screen.main<ViewFlipper>(R.id.view_flipper)
        // Next shows the flipper's second child and brings up Previous, which returns to the
        // first.
        screen.tap(screen.main(R.id.next_btn))
        assertEquals(1, flipper.displayedChild)
        assertTrue(screen.shown(R.id.previous_btn))
        screen.tap(screen.main(R.id.previous_btn))
        assertEquals(0, flipper.displayedChild)
    }

    @Test
    fun droppedSpeakerLeavesTheListAndTheLastOneGoneBacksToScan() {
        // With two speakers, losing one only drops its tab; losing the last puts ScanActivity in
        // front within a second.
        val (first, second) = speakers("01" to 3, "02" to -9)
        second.switchOff()
        phone.idle(1000)
        assertEquals(listOf("01"), tabs().map { it.text.toString() })
        first.switchOff()
        phone.idle(1000)
        assertTrue(phone.top is ScanActivity)
    }

    @Test
    fun bluetoothOffBacksToScan() {
        val screen = MainScreen()
        // No idle is needed: ScanActivity is in front as soon as Bluetooth is switched off.
        screen.phone.bluetooth(false)
        assertTrue(screen.phone.top is ScanActivity)
    }

    @Test
    fun backGoesFromSettingsToMainThenHomeAndIsIgnoredDuringAnUpdate() {
        val screen = MainScreen("2.5.0", "2.6.0")
        screen.tap(screen.main(R.id.status_bar_settings_button))
        screen.phone.back()
        assertTrue(screen.shown(R.id.main_layout))
        // From the main page, back leaves the app: the last intent sent outside carries the home
        // category.
        screen.phone.back()
        assertTrue(screen.phone.outside.last().hasCategory(Intent.CATEGORY_HOME))
        screen.phone.returnToApp()
        screen.tap(screen.main(R.id.status_bar_settings_button))
        val update = screen.settings<TextView>(R.id.up_to_date_button)
        screen.phone.until { update.text == screen.phone.app.getString(R.string.firmware_update) }
        screen.tap(update)
        assertTrue(screen.shown(R.id.dfuStateScreen))
        // While the update screen shows, back is ignored and the screen stays.
        screen.phone.back()
        assertTrue(screen.shown(R.id.dfuStateScreen))
    }
}
