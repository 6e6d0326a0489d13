/*
 * Checks that opening ScanActivity logs a "scan_screen" analytics event carrying the app version
 * and the orientation. It listens on the measurement SDK and polls until the event shows up or ten
 * seconds pass.
 */
package com.pelvenix.behringer.firebase

import android.os.Bundle
import android.os.Looper
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.pelvenix.behringer.activities.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.PhoneTestRunner
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

@RunWith(PhoneTestRunner::class)
class FirebaseRepositoryTest {
    @Test
    fun scanScreenEventReachesAnalyticsWithCommonFields() {
        // A concurrent map, because the listener may be called off the test thread while the loop
        // below reads the map.
        val events = ConcurrentHashMap<String, Bundle>()
        AppMeasurementSdk.getInstance(RuntimeEnvironment.getApplication())
            .registerOnMeasurementEventListener { _, name, params, _ -> events[name] = params }
        Robolectric.buildActivity(ScanActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val deadline = System.currentTimeMillis() + 10_000
        // Sleeps and idles the main looper in turns, because the event may arrive after the first
        // three seconds of looper time.
        while (events["scan_screen"] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val event = events["scan_screen"]
        assertNotNull(event)
        assertEquals("4.0.0", event!!.getString(AnalyticsEvent.PARAMS_APP_VERSION))
        assertEquals("portrait", event.getString(AnalyticsEvent.PARAMS_ORIENTATION))
    }
}
