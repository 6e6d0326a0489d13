package com.pelvenix.behringer.activities.b1x

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.GaugeView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.PhoneTestRunner
import stubs.StandInSpeaker
import stubs.StandInSpeaker.BASS
import stubs.StandInSpeaker.BT_EQ
import stubs.StandInSpeaker.DELAY
import stubs.StandInSpeaker.FX_MODE
import stubs.StandInSpeaker.FX_PARA
import stubs.StandInSpeaker.HPF
import stubs.StandInSpeaker.INPUT_A_EQ
import stubs.StandInSpeaker.INPUT_B_EQ
import stubs.StandInSpeaker.INPUT_EQ_LINK
import stubs.StandInSpeaker.LINK_MIXER
import stubs.StandInSpeaker.MID
import stubs.StandInSpeaker.MP3_EQ
import stubs.StandInSpeaker.SPEAKER_MIXER
import stubs.StandInSpeaker.TREBLE
import stubs.StandInSpeaker.USB_A_EQ
import stubs.StandInSpeaker.USB_EQ_LINK
import stubs.StandInSpeaker.VOLUME

@RunWith(PhoneTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
class SettingsScreenTest {
    /**
     * configure runs on the speaker before launch, so the page opens already holding that state.
     */
    private fun settings(configure: StandInSpeaker.() -> Unit = {}) = MainScreen(configure = configure).apply {
        tap(main(R.id.status_bar_settings_button))
    }

    private fun MainScreen.checked(id: Int) = settings<CompoundButton>(id).isChecked

    @Test
    fun tabsShowTheirPanelAndTheVolumeSliderMovesTheGauge() {
        val screen = settings()
        assertTrue(screen.shown(R.id.settings_layout))
        val tabs = mapOf(R.id.setting_control_FX to R.id.b1x_setting_fx, R.id.setting_control_Mixer to R.id.b1x_mixer_layout,
            R.id.setting_control_Delay to R.id.b1x_setting_delay_layout, R.id.setting_control_InputEQ to R.id.b1x_setting_input_eq)
        // Each tab must show its own panel only and be the only one of the four tabs checked.
        for ((tab, panel) in tabs) {
            screen.tap(screen.settings(tab))
            assertEquals(listOf(panel), tabs.values.filter { screen.shown(it) })
            assertEquals(listOf(tab), tabs.keys.filter { screen.checked(it) })
        }
        // Progress 55 is -6 dB, as the output slider's progress is dB + 61; after going back, the
        // main page gauge draws the same -6.
        screen.slide(screen.settings(R.id.setting_volume_out), 55)
        assertEquals(-6, screen.speaker.setting(VOLUME))
        assertEquals("-6 dB", screen.settings<TextView>(R.id.setting_volume_dB).text.toString())
        screen.tap(screen.settings(R.id.button_back))
        assertTrue(screen.shown(R.id.main_layout))
        assertFalse(screen.shown(R.id.settings_layout))
        assertEquals(-6f, screen.main<GaugeView>(R.id.outputVolumeGauge).drawn("mValue"))
    }

    @Test
    fun inputEqPagesChannelsBandsLinkAndHighPass() {
        val screen = settings()
        val eq = screen.settings<View>(R.id.eq_slider_grid)
        // Bands are picked by x: left edge bass, centre mid, right edge treble. Each 50 px move
        // steps a band by 1 dB, up being positive, so -150 gives +3.
        val bass = 5f
        val mid = eq.width / 2f
        val treble = eq.width - 5f
        screen.drag(eq, bass, -150)
        assertEquals(3, screen.speaker.setting(INPUT_A_EQ + BASS))
        // Input B is edited apart from Input A: a 100 px downward drag sets its treble to -2.
        screen.tap(screen.settings(R.id.eq_Input_B))
        screen.drag(eq, treble, 100)
        assertEquals(-2, screen.speaker.setting(INPUT_B_EQ + TREBLE))
        assertEquals(-2f, eq.drawn("trebleValue"))
        // The right button pages to the USB channels, labelled USB 1 at first; linking them sets
        // USB_EQ_LINK and relabels the pair USB 1&2.
        screen.tap(screen.settings(R.id.right_button))
        assertEquals(screen.activity.getString(R.string.usb_1), screen.settings<TextView>(R.id.m_hpf_label).text.toString())
        screen.drag(eq, mid, -50)
        assertEquals(1, screen.speaker.setting(USB_A_EQ + MID))
        screen.touch(screen.settings(R.id.link_InputEQ))
        assertEquals(1, screen.speaker.setting(USB_EQ_LINK))
        assertEquals("USB 1&2", screen.settings<TextView>(R.id.m_hpf_label).text.toString())
        // The high-pass toggle sets the HPF entry of USB A, the channel being edited.
        screen.touch(screen.settings(R.id.tgHpf))
        assertEquals(1, screen.speaker.setting(USB_A_EQ + HPF))
        // The next page holds BT and MP3, whose entries are bass, mid, treble with no high-pass,
        // so BT_EQ + 1 is the mid band.
        screen.tap(screen.settings(R.id.right_button))
        screen.drag(eq, mid, 100)
        assertEquals(-2, screen.speaker.setting(BT_EQ + 1)) // BT and MP3: bass, mid, treble
        // On that page the B button picks MP3, and MP3_EQ + 0 is its bass: 100 px up gives 2.
        screen.tap(screen.settings(R.id.eq_Input_B))
        screen.drag(eq, bass, -100)
        assertEquals(2, screen.speaker.setting(MP3_EQ))
        assertEquals(2f, eq.drawn("bassValue"))
        // Two pages back, the bass band draws 3 again, the value Input A got at the start.
        screen.tap(screen.settings(R.id.left_button))
        screen.tap(screen.settings(R.id.left_button))
        assertEquals(3f, eq.drawn("bassValue"))
        // Linking the inputs checks both A and B and labels them COMBO A&B.
        screen.touch(screen.settings(R.id.link_InputEQ))
        assertEquals(1, screen.speaker.setting(INPUT_EQ_LINK))
        assertTrue(screen.checked(R.id.eq_Input_A) && screen.checked(R.id.eq_Input_B))
        assertEquals("COMBO A&B", screen.settings<TextView>(R.id.m_hpf_label).text.toString())
    }

    @Test
    fun fxModesMixesAndParameters() {
        val screen = settings()
        screen.tap(screen.settings(R.id.setting_control_FX))
        val modes = listOf(R.id.btnConcert, R.id.btnChamber, R.id.btnAmbience, R.id.btnEcho, R.id.btnChorus, R.id.btnPitchShift,
            R.id.btnDelayReverb, R.id.btnChorusReverb, R.id.btnClub, R.id.btnCathedral, R.id.btnGoldPlate, R.id.btnFlanger)
        // The reversed walk makes FX_MODE equal each button's index in modes, Flanger 11 down to
        // Concert 0. The first six taps need no paging; the up button comes before the rest. After
        // each tap only that button is selected.
        modes.reversed().forEachIndexed { i, button ->
            if (i == 6) screen.tap(screen.settings(R.id.up_button))
            screen.tap(screen.settings(button))
            assertEquals(11 - i, screen.speaker.setting(FX_MODE))
            assertEquals(listOf(button), modes.filter { screen.settings<Button>(it).isSelected })
        }
        // After Concert, the last mode tapped, the parameter labels read Decay and Tone.
        assertEquals("Decay" to "Tone", screen.settings<TextView>(R.id.FXParaA_label).text.toString() to screen.settings<TextView>(R.id.FXParaB_label).text.toString())
        val sliders = listOf(R.id.A_Mix_gain to R.id.A_Mix_dB, R.id.B_Mix_gain to R.id.B_Mix_dB, R.id.Decay_gain to R.id.Decay_dB, R.id.Tone_gain to R.id.Tone_dB)
        // Progress 10i + 5 shows as that percentage and is stored as is in FX_PARA + i: 5, 15, 25,
        // 35.
        sliders.forEachIndexed { i, (bar, text) ->
            screen.slide(screen.settings(bar), 10 * i + 5)
            assertEquals("${10 * i + 5}%", screen.settings<TextView>(text).text.toString())
        }
        assertEquals(listOf(5, 15, 25, 35), (0..3).map { screen.speaker.setting(FX_PARA + it) })
    }

    @Test
    fun mixerSetsGainsAndMeters() {
        // Meter frames carry the link (Mix Out) levels first, then the speaker mixer's.
        val screen = settings { mixerLevels.fill(0, 0, 6); mixerLevels.fill(90, 6, 12) }
        // Link levels are 0 and speaker mixer levels 90, so six meters above half show the speaker
        // mixer is on view.
        screen.tap(screen.settings(R.id.setting_control_Mixer))
        val gains = listOf(R.id.A_gain to R.id.InputA_dB, R.id.B_gain to R.id.InputB_dB, R.id.BTL_gain to R.id.BTLeft_dB,
            R.id.BTR_gain to R.id.BTRight_dB, R.id.mp3L_gain to R.id.Mp3Left_dB, R.id.mp3R_gain to R.id.Mp3Right_dB)
        val meters = listOf(R.id.meterLevel_A, R.id.meterLevel_B, R.id.meterLevel_BTLeft, R.id.meterLevel_BTRight, R.id.meterLevel_mp3Left, R.id.meterLevel_mp3Right)
        fun levels() = meters.map { screen.settings<View>(it).drawn("progress") as Float }
        assertTrue(levels().all { it > 0.5f })
        // Progress 40 + i shows i - 21 dB, so the six gains store -21 to -16 in SPEAKER_MIXER.
        gains.forEachIndexed { i, (bar, text) ->
            screen.slide(screen.settings(bar), 40 + i)
            assertEquals("${i - 21} dB", screen.settings<TextView>(text).text.toString())
        }
        assertEquals((-21..-16).toList(), (0..5).map { screen.speaker.setting(SPEAKER_MIXER + it) })
        // The link view shows its own gains, still 0 dB, and after 1.5 s of pushes its meters fall
        // to the link levels of 0.
        screen.tap(screen.settings(R.id.mixer_link_btn))
        assertEquals("0 dB", screen.settings<TextView>(R.id.InputA_dB).text.toString())
        screen.phone.idle(1500)
        assertEquals(List(6) { 0f }, levels())
        // Gains set in the link view go only to LINK_MIXER, -11 to -6, leaving the speaker mixer
        // as it was; returning shows progress 40 on A again.
        gains.forEachIndexed { i, (bar, _) -> screen.slide(screen.settings(bar), 50 + i) }
        assertEquals((-11..-6).toList(), (0..5).map { screen.speaker.setting(LINK_MIXER + it) })
        assertEquals((-21..-16).toList(), (0..5).map { screen.speaker.setting(SPEAKER_MIXER + it) })
        screen.tap(screen.settings(R.id.mixer_speaker_btn))
        assertEquals(40, screen.settings<SeekBar>(R.id.A_gain).progress)
    }

    @Test
    fun delayByGaugeAndButtonsInMillisecondsMetersAndFeet() {
        val screen = settings()
        screen.tap(screen.settings(R.id.setting_control_Delay))
        val gauge = screen.settings<GaugeView>(R.id.delayGauge)
        // The gauge spans 300.00 ms over 270 degrees, so 27 degrees is 30.00 ms, stored in
        // hundredths as 3000 and drawn as 30.
        screen.turn(gauge, 0f, 27f)
        assertEquals(3000, screen.speaker.delay())
        assertEquals(30f, gauge.drawn("mValue"))
        // In milliseconds each button step is one hundredth.
        screen.tap(screen.settings(R.id.delay_increase_btn))
        assertEquals(3001, screen.speaker.delay())
        screen.tap(screen.settings(R.id.delay_decrease_btn))
        assertEquals(3000, screen.speaker.delay())
        // In metres the gauge draws 10.3 for 30.01 ms and the maximum reads 103.01 m; one increase
        // step here moves the delay from 3001 to 3003.
        screen.tap(screen.settings(R.id.delay_meters))
        assertEquals(10.3f, gauge.drawn("mValue"))
        assertEquals("103.01 m", screen.settings<TextView>(R.id.tv_max_value).text.toString())
        screen.tap(screen.settings(R.id.delay_increase_btn))
        assertEquals(3003, screen.speaker.delay())
        // In feet 30.03 ms draws 33.83 and the maximum reads 337.97 ft; one decrease step here
        // moves by a single hundredth, to 3002, drawn as 33.82.
        screen.tap(screen.settings(R.id.delay_feet))
        assertEquals(33.83f, gauge.drawn("mValue"))
        assertEquals("337.97 ft", screen.settings<TextView>(R.id.tv_max_value).text.toString())
        screen.tap(screen.settings(R.id.delay_decrease_btn))
        assertEquals(3002, screen.speaker.delay())
        assertEquals(33.82f, gauge.drawn("mValue"))
    }

    @Test
    fun lockWithPasswordThenUnlock() {
        val screen = settings()
        // Touching the lock toggle while unlocked opens the password dialog; four characters are
        // accepted, stored as the passcode, and lock the speaker.
        screen.touch(screen.settings(R.id.toggleButton_lock))
        val dialog = screen.phone.dialog!!
        dialog.findViewById<EditText>(R.id.etPassword).setText("2580")
        screen.tap(dialog.findViewById(R.id.btnOk))
        assertFalse(dialog.isShowing)
        assertEquals("2580", screen.speaker.passcode)
        assertTrue(screen.speaker.locked())
        assertTrue(screen.checked(R.id.toggleButton_lock))
        // Unlocking needs no dialog: one touch clears both the speaker's lock and the toggle.
        screen.touch(screen.settings(R.id.toggleButton_lock))
        assertFalse(screen.speaker.locked())
        assertFalse(screen.checked(R.id.toggleButton_lock))
    }

    @Test
    fun lockDialogRefusesFewerThanFourCharactersAndCancelLocksNothing() {
        val screen = settings()
        screen.touch(screen.settings(R.id.toggleButton_lock))
        val dialog = screen.phone.dialog!!
        dialog.findViewById<EditText>(R.id.etPassword).setText("258")
        // Three characters raise a toast, keep the dialog open and leave the toggle unchecked.
        screen.tap(dialog.findViewById(R.id.btnOk))
        assertEquals("Password input cannot be less than 4 digits!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(screen.checked(R.id.toggleButton_lock))
        screen.tap(dialog.findViewById(R.id.btnCancel))
        assertFalse(dialog.isShowing)
        assertFalse(screen.checked(R.id.toggleButton_lock))
        // Byte 4 of every received frame is read, so no frame with 0x1A there may have gone out
        // during the refusal or the cancel.
        assertTrue(screen.speaker.received.none { it[4] == 0x1A.toByte() })
        assertFalse(screen.speaker.locked())
    }

    /** A band sends its channel's whole frame (high-pass, bass, mid, treble) and stops at +12. */
    @Test
    fun eqBandFrameKeepsItsSiblingsAndStopsAtTwelve() {
        // Presets for the other three entries of Input A's frame, so the sent frame shows whether
        // they are kept.
        val screen = settings { set(INPUT_A_EQ + HPF, 1); set(INPUT_A_EQ + MID, 4); set(INPUT_A_EQ + TREBLE, -3) }
        // 1000 px up would be 20 steps, but bass stops at +12; the frame keeps HPF 1, mid 4 and
        // treble -3 around it, and the high-pass toggle shows the preset.
        screen.drag(screen.settings(R.id.eq_slider_grid), 5f, -1000)
        assertArrayEquals(byteArrayOf(1, 12, 4, -3), screen.speaker.received.last().copyOfRange(5, 9))
        assertTrue(screen.checked(R.id.tgHpf))
    }

    /** Delay is 0 to 300.00 ms in hundredths: + at the top and - at the bottom go no further. */
    @Test
    fun delayStaysWithinItsRange() {
        // Delay takes two entries, high byte first: 30000 shr 8 is 117, 30000 and 0xFF is 48, and
        // 117 * 256 + 48 is 30000, the top of the range.
        val screen = settings { set(DELAY, 30000 shr 8); set(DELAY + 1, 30000 and 0xFF) }
        screen.tap(screen.settings(R.id.setting_control_Delay))
        // At the top, increase leaves 30000 rather than going past it.
        screen.tap(screen.settings(R.id.delay_increase_btn))
        assertEquals(30000, screen.speaker.delay())
        // Turning the gauge from its right end to its left end sets 0.
        screen.turn(screen.settings(R.id.delayGauge), 270f, 0f)
        assertEquals(0, screen.speaker.delay())
        // At 0, decrease sends no frame at all, so the count of received frames stays the same.
        val frames = screen.speaker.received.size
        screen.tap(screen.settings(R.id.delay_decrease_btn))
        assertEquals(frames, screen.speaker.received.size)
    }
}
