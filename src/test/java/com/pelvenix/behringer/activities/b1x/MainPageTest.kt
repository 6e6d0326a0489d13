package com.pelvenix.behringer.activities.b1x

import android.view.ViewGroup
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.GaugeView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PhoneTestRunner
import stubs.StandInSpeaker.BT
import stubs.StandInSpeaker.EQ_MODE_POSITION
import stubs.StandInSpeaker.LINE_A
import stubs.StandInSpeaker.LINE_B
import stubs.StandInSpeaker.MP3
import stubs.StandInSpeaker.USB_A
import stubs.StandInSpeaker.USB_B
import stubs.StandInSpeaker.VOLUME

@RunWith(PhoneTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
class MainPageTest {
    /** Where the volume gauge's pointer sits for a level: -61 dB at 0 degrees, +12 dB at 270. */
    private fun angle(db: Float) = (db + 61) * 270 / 73

    @Test
    fun gaugeSetsTheMasterVolumeAndUnmuteRestoresIt() {
        // Starting at -10 dB puts the pointer where the turn begins.
        val screen = MainScreen { set(VOLUME, -10) }
        val gauge = screen.main<GaugeView>(R.id.outputVolumeGauge)
        val mute = screen.main<ToggleButton>(R.id.mute_btn)
        // Every view must agree: the stored setting, the gauge value, the settings slider whose
        // progress is dB + 61, its text, and the mute toggle, checked only at -61.
        fun shows(db: Int, text: String) {
            assertEquals(db, screen.speaker.setting(VOLUME))
            assertEquals(db.toFloat(), gauge.drawn("mValue"))
            assertEquals(db + 61, screen.settings<SeekBar>(R.id.setting_volume_out).progress)
            assertEquals(text, screen.settings<TextView>(R.id.setting_volume_dB).text)
            assertEquals(db == -61, mute.isChecked)
        }
        // angle(-10f) is 51 * 270 / 73, about 188.6 degrees, and angle(6.3f) about 248.9; the
        // finger ends near 6.3 dB and the speaker stores a whole 6.
        screen.turn(gauge, angle(-10f), angle(6.3f))
        shows(6, "6 dB")
        // Muting stores -61 and shows Mute; touching again restores the 6 dB held before muting,
        // and the toggle stays enabled in between.
        screen.touch(mute)
        shows(-61, "Mute")
        assertTrue(mute.isEnabled)
        screen.touch(mute)
        shows(6, "6 dB")
    }

    @Test
    fun eachGainSliderSetsItsInput() {
        val screen = MainScreen()
        val gains = listOf(Triple(R.id.lineA_gain, R.id.lineA_dB, LINE_A), Triple(R.id.lineB_gain, R.id.lineB_dB, LINE_B),
            Triple(R.id.usbA_gain, R.id.usbA_dB, USB_A), Triple(R.id.usbB_gain, R.id.usbB_dB, USB_B),
            Triple(R.id.BT_gain, R.id.BT_dB, BT), Triple(R.id.mp3_gain, R.id.mp3_dB, MP3))
        // Progress 50 - i gives -11 - i dB, as a gain is progress - 61: 50 gives -11 for Line A,
        // 45 gives -16 for MP3. USB B and the two after it sit on the second page, so Next is
        // tapped before the fourth slider.
        gains.forEachIndexed { i, (bar, text, index) ->
            if (i == 3) screen.tap(screen.main(R.id.next_btn))
            screen.slide(screen.main(bar), 50 - i)
            assertEquals(-11 - i, screen.speaker.setting(index))
            assertEquals("${-11 - i} dB", screen.main<TextView>(text).text)
        }
    }

    @Test
    fun eqModeAndPositionPopupsSetTheSpeaker() {
        val screen = MainScreen()
        fun choose(button: Int, item: Int) {
            screen.tap(screen.main(button))
            // The popup is the latest one Robolectric recorded; touching a row's first child picks
            // it and must close the popup.
            val popup = shadowOf(screen.phone.app).latestPopupWindow
            val list = popup.contentView.findViewById<ListView>(R.id.listview)
            val row = (list.getChildAt(item) as ViewGroup).getChildAt(0)
            screen.touch(row)
            assertFalse(popup.isShowing)
        }
        choose(R.id.eq_mode_button, 3)
        // The expected bytes put the mode's row in the upper four bits and the position's row in
        // the lower four: mode row 3 gives 0x30, then position row 4 gives 0x34 while Club stays.
        assertEquals(0x30, screen.speaker.setting(EQ_MODE_POSITION))
        assertEquals("Club", screen.main<TextView>(R.id.eq_mode_button).text)
        choose(R.id.position, 4)
        assertEquals(0x34, screen.speaker.setting(EQ_MODE_POSITION))
        assertEquals("Floor Wall", screen.main<TextView>(R.id.position).text)
        assertEquals("Club", screen.main<TextView>(R.id.eq_mode_button).text)
    }

    /** A gain is progress - 61: the bottom is -61 dB, shown as Mute, the top +12 dB; the frame keeps the other three. */
    @Test
    fun gainRangeAndTheFrameItSharesWithItsSiblings() {
        // Siblings get distinct values so their places in the frame can be told apart.
        val screen = MainScreen { set(LINE_B, -5); set(USB_A, -7); set(USB_B, -9) }
        val bar = screen.main<SeekBar>(R.id.lineA_gain)
        screen.slide(screen.main(R.id.lineA_gain), 0)
        assertEquals("Mute", screen.main<TextView>(R.id.lineA_dB).text)
        // Bytes 5 to 8 of the last frame carry Line A, Line B, USB A and USB B, so changing one
        // gain resends the others unchanged.
        assertArrayEquals(byteArrayOf(-61, -5, -7, -9), screen.speaker.received.last().copyOfRange(5, 9))
        // The top of the bar is +12 dB; with progress - 61 that means a max of 73, and the
        // siblings still hold -5, -7 and -9.
        screen.slide(screen.main(R.id.lineA_gain), bar.max)
        assertEquals(12, screen.speaker.setting(LINE_A))
        assertEquals("12 dB", screen.main<TextView>(R.id.lineA_dB).text)
        assertEquals(listOf(-5, -7, -9), listOf(LINE_B, USB_A, USB_B).map { screen.speaker.setting(it) })
    }
}
