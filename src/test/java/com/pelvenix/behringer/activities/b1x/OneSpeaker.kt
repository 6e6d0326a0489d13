package com.pelvenix.behringer.activities.b1x

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelvenix.behringer.R
import com.pelvenix.behringer.networking.FirmwareUpdateClient
import com.pelvenix.behringer.viewmodels.MainViewModel
import org.junit.Assert.assertTrue
import stubs.FirmwareFiles
import stubs.FirmwareService
import stubs.Phone
import stubs.StandInSpeaker
import java.nio.file.Files

/**
 * The app on its main page with one stand-in speaker, "<brand> B1X (01)" running [version], and
 * the stand-in firmware service serving a file for each of [firmware] from [folder]; with no
 * firmware the service is not running.
 */
class OneSpeaker(vararg firmware: String, version: IntArray = intArrayOf(2, 5, 0)) {
    val phone = Phone()
    val speaker: StandInSpeaker = StandInSpeaker.start(
        phone.app.getString(R.string.brand_name).uppercase() + " B1X (01)", "00:11:22:33:44:01")
    val folder = Files.createTempDirectory("firmware")!!
    val service: FirmwareService = FirmwareService.start(folder)
    val activity: MainActivity
    val viewModel: MainViewModel

    init {
        speaker.setVersion(version[0], version[1], version[2])
        firmware.forEach { FirmwareFiles.write(folder, it) }
        if (firmware.isEmpty()) {
            // The app's client keeps the first base URL it reads: this one, where nothing listens.
            FirmwareUpdateClient.getInstance()
            service.stop()
        }
        phone.launch()
        phone.idle(3000)
        phone.answerPermissions(allow = true)
        waitFor { phone.top is MainActivity && shown(R.id.main_layout) }
        activity = phone.top as MainActivity
        viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
    }

    fun shown(id: Int) = Phone.shown(phone.top?.findViewById(id))

    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun string(id: Int) = activity.getString(id)

    /** Taps a view that shows, then lets half a second pass. */
    fun tap(id: Int) {
        assertTrue(activity.resources.getResourceEntryName(id) + " not shown", shown(id))
        activity.findViewById<View>(id).performClick()
        phone.idle(500)
    }

    /** Lets time pass on the phone, and for the network, until [done]: at most 60 s of phone time. */
    fun waitFor(done: () -> Boolean) {
        for (step in 0 until 600) {
            if (done()) return
            phone.idle(100)
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    fun stop() {
        service.stop()
        folder.toFile().deleteRecursively()
    }
}
