package stubs

import android.view.View
import android.widget.TextView
import com.pelvenix.behringer.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the app as a phone would, with stand-in speakers switched on nearby. It taps the
 * launcher icon, allows the permissions the app asks for and lets time pass, printing each screen
 * it reaches and saving a PNG of it in target/screens; at the end it taps Settings, where the
 * firmware check shows. The stand-in firmware service runs with it. Settings: -Dspeakers=01,02
 * (the ids in the speakers' names, one speaker each); -Dfirmware=2.5.0 (the versions of the
 * firmware files in the service's folder, target/firmware; the speakers run 2.5.0).
 */
@RunWith(PhoneTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
class StartApp {
    private val phone by lazy { Phone() }
    private var shot = 0

    @Test
    fun start() {
        val brand = phone.app.getString(R.string.brand_name).uppercase()
        System.getProperty("speakers", "01,02").split(",").map { it.trim() }.forEachIndexed { i, id ->
            StandInSpeaker.start("$brand B1X ($id)", "00:11:22:33:44:%02X".format(i + 1))
        }
        val folder = File("target/firmware").toPath()
        folder.toFile().deleteRecursively()
        folder.toFile().mkdirs()
        System.getProperty("firmware", "2.5.0").split(",").forEach { FirmwareFiles.write(folder, it.trim()) }
        FirmwareService.start(folder)
        phone.launch()
        phone.idle(100)
        show("splash")
        phone.idle(2900)
        show("scan")
        phone.answerPermissions(allow = true)
        var page = ""
        for (step in 1..200) {
            phone.idle(200)
            phone.dialog?.let { show("dialog"); return }
            val now = listOf("connecting" to R.id.connectingScreen, "main" to R.id.main_layout)
                .firstOrNull { Phone.shown(phone.top?.findViewById(it.second)) }?.first ?: continue
            if (now != page) show(now)
            page = now
            if (now == "main") break
        }
        // The other speakers join once the first link is up and the app scans again.
        for (step in 1..75) {
            if (StandInSpeaker.running().all { it.isConnected }) break
            phone.idle(200)
        }
        phone.idle(2000)
        show("main")
        phone.top?.findViewById<View>(R.id.status_bar_settings_button)?.performClick()
        phone.idle(1000)
        show("settings")
    }

    private fun show(name: String) {
        val activity = phone.top ?: return
        val file = File("target/screens/%02d-%s.png".format(++shot, name))
        phone.picture(file)
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!Phone.shown(view)) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().replace("\n", " ")
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        phone.dialog?.window?.decorView?.let { collect(it) }
        println("== Screen $shot: $name (${activity.javaClass.simpleName}) -> $file")
        println("   " + texts.joinToString(" | "))
    }
}
