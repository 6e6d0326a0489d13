package stubs

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The phone around the app under Robolectric: what Android and the user do, and no more. It
 * starts the activities the app asks for (Robolectric only records them), lets time pass, taps
 * Allow or Deny in the permission dialog and takes pictures of the screen.
 */
class Phone {
    init {
        // Frames come as time passes, rather than time passing for each frame an animation asks for.
        ShadowChoreographer.setPaused(true)
    }

    val app: Application = RuntimeEnvironment.getApplication()
    private val running = mutableListOf<ActivityController<out Activity>>()

    /** Intents for screens outside the app (settings, home), in the order the app sent them. */
    val outside = mutableListOf<Intent>()

    private var answered: Any? = null

    val top: Activity? get() = running.lastOrNull { !it.get().isFinishing }?.get()

    /** Taps the app's icon: the launcher activity that the manifest names. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun open(intent: Intent): Activity {
        val before = running.toList()
        before.lastOrNull()?.let { if (!it.get().isFinishing) it.pause() }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        running += controller
        // As on a phone, the screens left behind stop once the new one shows; a new task ends them.
        for (old in before) {
            if (old.get().isDestroyed) continue
            if (!old.get().isFinishing) old.stop()
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                old.destroy()
                running -= old
            }
        }
        return controller.get()
    }

    /** Lets [millis] pass, starting each activity the app asks for on the way. */
    fun idle(millis: Long = 100) {
        var left = millis
        do {
            val step = minOf(left, 100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // The app's background threads (Bluetooth calls, the network) run in real time.
            Thread.sleep(5)
            left -= step
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                if (intent.component?.packageName == app.packageName) open(intent) else leave(intent)
            }
        } while (left > 0)
    }

    /** Another app's screen covers the app: a system dialog (permissions, Bluetooth) only pauses it. */
    private fun leave(intent: Intent) {
        outside += intent
        val covered = running.lastOrNull()?.takeIf { !it.get().isFinishing } ?: return
        covered.pause()
        if (intent.action !in DIALOGS) covered.stop()
        coveredBy = intent
    }

    private var coveredBy: Intent? = null

    /** The user comes back to the app from another app's screen. */
    fun returnToApp() {
        val intent = coveredBy ?: return
        coveredBy = null
        if (intent.action in DIALOGS) running.last().resume() else running.last().restart().resume()
        idle()
    }

    /** The user switches Bluetooth on or off in the phone's quick settings. */
    fun bluetooth(on: Boolean) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        idle()
    }

    /** The user switches location (GPS) on or off. */
    fun location(on: Boolean) {
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        idle()
    }

    /** Answers the permission dialog that the top activity opened, if any. */
    fun answerPermissions(allow: Boolean) {
        val activity = top ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        if (allow) PhoneHost.grantUserPermissions()
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        returnToApp()
    }

    /** The dialog on top of the screen, if one shows. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Presses Back on the top activity. */
    fun back() {
        (top as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        idle()
    }

    /** Saves what the screen shows (the top activity, and a dialog over it) as a PNG. */
    fun picture(file: File) {
        // What a screen has just changed is laid out and drawn at the next frame.
        idle(50)
        val views = listOfNotNull(top?.window?.decorView, dialog?.window?.decorView)
        file.parentFile.mkdirs()
        val width = views.first().width
        val height = views.first().height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in views) {
            canvas.save()
            canvas.translate(((width - view.width) / 2).toFloat(), ((height - view.height) / 2).toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private val DIALOGS = setOf(PackageManager.ACTION_REQUEST_PERMISSIONS, BluetoothAdapter.ACTION_REQUEST_ENABLE)

        /** Whether a view and all its parents are shown. */
        fun shown(view: View?): Boolean {
            var v: View? = view ?: return false
            while (v != null) {
                if (v.visibility != View.VISIBLE) return false
                v = v.parent as? View
            }
            return true
        }
    }
}
