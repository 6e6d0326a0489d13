/*
 * Sends Firebase Analytics events and stamps each bundle with app and device details first. Both
 * public senders run the same two steps, commonEvent and then logEvent, inside a try that prints
 * and drops any exception, so logging never throws to the caller.
 */
package com.pelvenix.behringer.firebase

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import javax.inject.Inject

const val TAG="FirebaseRepository"
class FirebaseRepository @Inject constructor(private val context: Context) {
    private val analytics = Firebase.analytics
    /**
     * This value is reported as written on every event and is not read from the installed package.
     */
    private val appVersion = "4.0.0"
    private val deviceName = Build.BRAND
    private val deviceModel = Build.MODEL
    private val deviceId = Build.ID
    private val deviceOsVersion = Build.VERSION.RELEASE

    fun sendAppLaunchEvent(event: String, bundle: Bundle) {
        try {
            commonEvent(bundle)
            analytics.logEvent(event, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes into the caller's own bundle and replaces any values already under these keys.
     * Orientation is read from the context's configuration when the event is sent, so it reflects
     * the moment of the call.
     */
    private fun commonEvent(bundle: Bundle) {
        // Check if device is in landscape mode
        val isLandscape = context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        Log.d(TAG,"isLandscape : $isLandscape")
        bundle.putString(AnalyticsEvent.PARAMS_APP_VERSION, appVersion)
        bundle.putString(AnalyticsEvent.PARAMS_DEVICE_NAME, deviceName)
        bundle.putString(AnalyticsEvent.PARAMS_DEVICE_MODEL, deviceModel)
        bundle.putString(AnalyticsEvent.PARAMS_DEVICE_ID, deviceId)
        bundle.putString(AnalyticsEvent.PARAMS_DEVICE_VERSION, deviceOsVersion)
        bundle.putString(AnalyticsEvent.PARAMS_ORIENTATION, if (isLandscape) "landscape" else "portrait") // Send orientation param
    }

    fun sendEvent(event: String, bundle: Bundle) {
        try {
            commonEvent(bundle)
            analytics.logEvent(event, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
