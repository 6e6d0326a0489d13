/*
 * Checks how the app starts from its launcher. The launch activity, built and set up by
 * Robolectric, first shows the splash with its version name. After three seconds of main looper
 * time the splash is gone and the scan screen group is visible.
 */
package com.pelvenix.behringer.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.pelvenix.behringer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.PhoneTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(PhoneTestRunner::class)
class ScanActivityTest {
    @Test
    fun launcherShowsSplashWithVersionThenScanScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Taking the class from the launch intent's component makes the test follow whatever
        // activity the manifest marks as the launcher entry, cast to ScanActivity.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<ScanActivity>, launch).setup().get()
        val splash = activity.findViewById<View>(R.id.layout_splash_screen)
        assertEquals(View.VISIBLE, splash.visibility)
        assertEquals("Version 4.0.0", splash.findViewById<TextView>(R.id.tv_version_name).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, splash.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.grp1).visibility)
    }
}
