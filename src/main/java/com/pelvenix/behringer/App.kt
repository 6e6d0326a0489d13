/*
 * Acts as the application object that owns the speaker scanner, the Bluetooth/location manager and
 * the system broadcast receiver, and decides which screen a discovered speaker opens. onCreate
 * publishes the instance in the companion, builds these helpers, registers the receiver and an
 * internet callback, and logs launch events through the injected repository. Screens report
 * themselves through runningActivity, which is forwarded to the Bluetooth/location manager. run
 * and checkToScan start a scan once the Bluetooth and location checks pass. Scan results arrive in
 * onSpeakerFound, which uses mConnectedSpeakerModel as shared state to choose between opening the
 * main screen for the first speaker and adding later compatible speakers to it.
 */
package com.pelvenix.behringer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.pelvenix.behringer.activities.ScanActivity
import com.pelvenix.behringer.activities.b1x.MainActivity
import com.pelvenix.behringer.controllers.SpeakerScanner
import com.pelvenix.behringer.firebase.FirebaseRepository
import com.pelvenix.behringer.models.SpeakerModel
import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App(), SpeakerScanner.ISpeakerFoundListener {

    companion object {
        private val TAG = "MT-App"

        /**
         * Null until onCreate runs; the receiver reads it with safe calls, so its work is skipped
         * while this is null.
         */
        @JvmStatic
        var instance: App? = null
            private set

        /**
         * Uses instance!!, so reading it before onCreate has set instance throws a
         * NullPointerException.
         */
        @JvmStatic
        val locationManager: LocationManager
            get() = instance!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private var ENABLE_VIRTUAL_DEVICE = false

    fun checkVirtualDeviceEnabled(): Boolean {
        return ENABLE_VIRTUAL_DEVICE
    }


    private lateinit var analytics: FirebaseAnalytics

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    var speakerScanner: SpeakerScanner? = null
        private set
    var bluetoothLocationManager: BluetoothLocationManager? = null
        private set

    private var mFirstSpeakerModel: SpeakerModel? = null
    private var bluetoothBroadcastReceiver: BroadcastReceiver? = null

    // Get the current speaker
    private var mConnectedSpeakerModel = SpeakerModel.Unknown
        private set

    /**
     * The setter calls bluetoothLocationManager with !!, so this must only be assigned after
     * onCreate has created that manager; assigning null passes null on as well.
     */
    var runningActivity: AppCompatActivity? = null
        set(runningActivity) {
            field = runningActivity
            bluetoothLocationManager!!.setActivity(runningActivity)
        }

    override fun onCreate() {
        super.onCreate()
        analytics = Firebase.analytics
        // Set before the helpers below are built, so anything they trigger can already reach
        // App.instance.
        instance = this

        // Receives this app, which implements ISpeakerFoundListener, so scan results come back to
        // onSpeakerFound and onTimedOut.
        speakerScanner = SpeakerScanner(this, firebaseRepository)
        bluetoothLocationManager = BluetoothLocationManager()
        // Must exist before registerReceiverBtAndLocation, which registers this field.
        bluetoothBroadcastReceiver = BluetoothBroadcastReceiver()

        registerReceiverBtAndLocation()

        Log.i(TAG, "MODEL: 4.0.0")
        Log.i(TAG, "ID: " + Build.ID)
        Log.i(TAG, "brand: " + Build.BRAND)
        Log.i(TAG, "MODEL: " + Build.MODEL)
        Log.i(TAG, "Version Code: " + Build.VERSION.RELEASE)

        var bundle = Bundle()
        firebaseRepository.sendAppLaunchEvent("app_launch", bundle)

        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // onAvailable runs for each network that gains internet and onLost for each one lost, so
        // both events can be sent more than once per session.
        connectivityManager.registerNetworkCallback(networkRequest,
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Log.d(TAG, "Connected to the internet")
                    // Call the API method here
                    callNetworkApi()

                    val bundle = Bundle()
                    bundle.putString("internet_turn_on", "true")
                    firebaseRepository.sendAppLaunchEvent("nt_broadcast", bundle)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Log.d(TAG, "Disconnected from the internet")

                    val bundle = Bundle()
                    bundle.putString("internet_turn_on", "false")
                    firebaseRepository.sendAppLaunchEvent("nt_broadcast", bundle)

                }
            })
    }


    private fun registerReceiverBtAndLocation() {
        Log.d(TAG, "--- Register Receiver -----")
        val filter = IntentFilter()

        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        registerReceiver(bluetoothBroadcastReceiver, filter)
    }


    fun run() {
        Log.d(TAG, "run()")

        // When the flag is set, the virtual path is scheduled once and the flag is cleared, so a
        // later run does not repeat it.
        if (checkVirtualDeviceEnabled()) {
            openMainActivityWithVirtualDevice()
            ENABLE_VIRTUAL_DEVICE = false
        }

        // If bluetoothLocationManager were null, ?. would yield null and !! would throw, so run
        // must only be called after onCreate.
        if (!bluetoothLocationManager?.isBluetoothSupported()!!) {
            return
        }

        checkToScan()

    }

    /**
     * Also called by the receiver when Bluetooth or location turns on and on each ACL connect or
     * disconnect; a scan starts only when checkBtAndLocation returns true.
     */
    fun checkToScan() {
        Log.d(TAG, "checkToScan() begin")
        if (bluetoothLocationManager!!.checkBtAndLocation()) {
            speakerScanner!!.startScan()
        }
    }


    fun callNetworkApi() {
        // let is used without ?., so a null activity simply fails the is check and nothing
        // happens.
        runningActivity.let {
            if (it is MainActivity) {
                it.callNetworkApi()
            }
        }
    }

    fun onBleTurnedOff() {
        runningActivity.let {
            if (it is MainActivity) {
                it.bleTurnedOff()
            }
        }
    }

    private fun openMainActivityWithVirtualDevice() {
        // The Handler is bound to the calling thread's looper. After 1000 ms it opens MainActivity
        // with no device and marks the model as B1X; addVirtualDevice then waits another 1000 ms,
        // so the two addSpeaker(null) calls land about 2 s after run.
        Handler().postDelayed({
            startActivityByClass(null, getActivityClass("Behringer B1X"))
            mConnectedSpeakerModel = SpeakerModel.B1X
            addVirtualDevice()
        }, 1000)
    }

    private fun addVirtualDevice() {
        Handler().postDelayed({
            runningActivity.let {
                if (it is MainActivity) {
                    it.addSpeaker(null)
                }
            }

            runningActivity.let {
                if (it is MainActivity) {
                    it.addSpeaker(null)
                }
            }
        }, 1000)

    }

    /**
     * Call back for Scan
     * @param device
     */

    override fun onSpeakerFound(device: BluetoothDevice) {
        val speakerModel = SpeakerModel.findSpeakerModelByName(device.name)

        if (!speakerModel.isBehringerModel) {
            Log.d(
                TAG,
                "onSpeakerFound() " + device.name + " " + device.address + " is not Behringer Model"
            )
            return
        }

        Log.d(
            TAG,
            "onSpeakerFound() " + device.name + " " + device.address + " is Behringer Model"
        )

        // Compared by identity with Unknown. Example: the first Behringer speaker found opens
        // MainActivity and becomes the connected model. If it reports isB1xOrB6x, a later speaker
        // that also reports isB1xOrB6x is added to the running MainActivity, while any other model
        // is only logged. If the first speaker is not B1x/B6x, every later speaker is only logged.
        if (mConnectedSpeakerModel === SpeakerModel.Unknown) {
            Log.e(TAG, "onSpeakerFound() " + device.name + " is first Speaker")

            mConnectedSpeakerModel = speakerModel
            this.startActivityByClass(
                device, getActivityClass(
                    device.name
                )
            )
            mFirstSpeakerModel = mConnectedSpeakerModel
        } else {
            if (mConnectedSpeakerModel.isB1xOrB6x) {
                if (speakerModel.isB1xOrB6x) {
                    Log.e(TAG, "onSpeakerFound() " + device.name + " app already connected B1x/B6x")

                    runningActivity.let {
                        if (it is MainActivity) {
                            it.addSpeaker(device)
                        }
                    }
                } else {
                    Log.e(
                        TAG,
                        "onSpeakerFound() " + device.name + " app already connected B1x/B6x, but this is not B1x/B6x"
                    )
                }
            } else {
                Log.e(
                    TAG,
                    "onSpeakerFound() " + device.name + " app already connected non-B1x/B6x, no more device can be added"
                )
            }
        }
    }

    /**
     * Forwarded only when the current screen is a ScanActivity.
     */
    override fun onTimedOut() {
        runningActivity.let {
            if (it is ScanActivity) {
                it.scanningTimedOut()
            }
        }
    }

    /**
     * Makes the next Behringer speaker found count as the first again, so onSpeakerFound will open
     * a new activity for it.
     */
    fun resetConnectedSpeakerModel() {
        mConnectedSpeakerModel = SpeakerModel.Unknown
    }

    /**
     * NEW_TASK is required when starting an activity from the application context. Combined with
     * CLEAR_TASK, it replaces the whole existing task with the new screen. The device, which may
     * be null on the virtual path, is nested in a Bundle under the "device" extra, so a reader
     * must first fetch that Bundle and then the parcelable inside it.
     */
    private fun startActivityByClass(
        device: BluetoothDevice?,
        activityClass: Class<*>
    ) {
        val bundle = Bundle()
        bundle.putParcelable("device", device)

        this.startActivity(
            Intent(this, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("device", bundle)
        )
    }


    /**
     * Registers again only after unregisterBrodcastReceiver has cleared the field.
     */
    fun checkReceiver() {
        Log.d(TAG, "Checking receiver")
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadcastReceiver()
            this.registerReceiverBtAndLocation()
        }
    }

    fun unregisterBrodcastReceiver() {
        Log.d(TAG, "Unregistering receiver")
        if (bluetoothBroadcastReceiver != null) {
            // If unregistering throws, the exception is only logged, and the field stays non-null,
            // so checkReceiver will not register again.
            try {
                this.unregisterReceiver(bluetoothBroadcastReceiver)
                bluetoothBroadcastReceiver = null
            } catch (e: Exception) {
                Log.d(TAG, e.message.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * Always returns MainActivity, whatever name is passed in.
     */
    private fun getActivityClass(deviceName: String): Class<*> {
        return MainActivity::class.java
    }
}
