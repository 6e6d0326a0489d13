package com.pelvenix.behringer.activities.b1x

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.VerticalSeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelvenix.behringer.firmwareService
import com.pelvenix.behringer.launchAndAllow
import com.pelvenix.behringer.networking.FirmwareUpdateClient
import com.pelvenix.behringer.speaker
import com.pelvenix.behringer.until
import com.pelvenix.behringer.viewmodels.MainViewModel
import org.junit.Assert.assertTrue
import stubs.FirmwareService
import stubs.Phone
import stubs.StandInSpeaker
import java.nio.file.Files
import java.nio.file.Path

/**
 * The app on its main page with one stand-in speaker "<brand> B1X (01)" (or [name]) connected, as the start
 * command gets there: the speaker switched on (with the state [configure] gives it), the stand-in
 * firmware service serving a file for each of [firmware] from [folder] (none: no service runs),
 * launch, permissions allowed, time until the main page shows.
 */
class MainScreen(vararg firmware: String = arrayOf("2.5.0"), name: String? = null, configure: StandInSpeaker.() -> Unit = {}) {
    val phone = Phone()
    val speaker: StandInSpeaker = if (name == null) phone.speaker("01") else phone.speaker("01", name)
    val folder: Path = Files.createTempDirectory("firmware")
    val service: FirmwareService = firmwareService(*firmware, folder = folder)
    val activity: MainActivity
    val viewModel: MainViewModel

    init {
        speaker.configure()
        if (firmware.isEmpty()) {
            // The app's client keeps the first base URL it reads: this one, where nothing listens.
            FirmwareUpdateClient.getInstance()
            service.stop()
        }
        phone.launchAndAllow()
        waitFor { phone.top is MainActivity && shown(R.id.main_layout) }
        phone.idle(500)
        activity = phone.top as MainActivity
        viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
    }

    /** Lets time pass on the phone, and for the network, until [done]. */
    fun waitFor(done: () -> Boolean) = assertTrue("timed out", phone.until(done))

    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun string(id: Int) = activity.getString(id)

    /** Taps the view [id], which must show. */
    fun tap(id: Int) {
        assertTrue(activity.resources.getResourceEntryName(id) + " not shown", shown(id))
        tap(activity.findViewById<View>(id))
    }

    /** A view of the main page, or of settings (some ids are on both). */
    fun <T : View> main(id: Int): T = activity.findViewById<View>(R.id.main_layout).findViewById(id)
    fun <T : View> settings(id: Int): T = activity.findViewById<View>(R.id.settings_layout).findViewById(id)
    fun shown(id: Int) = Phone.shown(phone.top?.findViewById(id))

    /** Taps a view; time passes for the frame to go out and the speaker's answer to show. */
    fun tap(view: View) {
        view.performClick()
        phone.idle(500)
    }

    /** A finger down on [view] at ([x], [y]), moved through [moves], then lifted. */
    fun touch(view: View, x: Float = 5f, y: Float = 5f, vararg moves: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        var time = start
        fun send(action: Int, at: Pair<Float, Float>) {
            val event = MotionEvent.obtain(start, time, action, at.first, at.second, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            time += 20
        }
        send(MotionEvent.ACTION_DOWN, x to y)
        moves.forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, moves.lastOrNull() ?: (x to y))
        // The app writes one frame per 200 ms at most, and each move may write one.
        phone.idle(500L + 200L * moves.size)
    }

    /** Turns a gauge's pointer from [from] to [to] degrees (0 lower left, 270 lower right). */
    fun turn(gauge: View, from: Float, to: Float) {
        val r = gauge.width / 2f
        fun at(angle: Float): Pair<Float, Float> {
            val degree = Math.toRadians((225.0 - angle).let { if (it > 180) it - 360 else it })
            return (r + 0.8f * r * Math.cos(degree).toFloat()) to (r - 0.8f * r * Math.sin(degree).toFloat())
        }
        val steps = (Math.abs(to - from) / 9).toInt() + 1
        val start = at(from)
        touch(gauge, start.first, start.second, *(1..steps).map { at(from + (to - from) * it / steps) }.toTypedArray())
    }

    /** Slides a seek bar with a finger from where it stands to [progress]. */
    fun slide(bar: VerticalSeekBar, progress: Int) {
        fun y(at: Int) = (bar.max - at + 0.5f) * bar.height / bar.max
        touch(bar, bar.width / 2f, y(bar.progress), bar.width / 2f to y(progress))
    }

    /** Drags a finger up ([dy] < 0) or down on an EQ band at [x], in 50 px moves. */
    fun drag(view: View, x: Float, dy: Int) {
        val y = view.height / 2f
        touch(view, x, y, *(1..Math.abs(dy) / 50).map { x to y + Integer.signum(dy) * 50f * it }.toTypedArray())
    }
}

/** What a custom view draws from a private field: a gauge's value, a meter's level, an EQ band. */
fun View.drawn(field: String): Any? =
    generateSequence<Class<*>>(javaClass) { it.superclass }.firstNotNullOf { type ->
        type.declaredFields.firstOrNull { it.name == field }
    }.apply { isAccessible = true }.get(this)
