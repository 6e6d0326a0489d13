/*
 * Finds Behringer Bluetooth speakers that are already connected over A2DP and reports them to a
 * listener. startScan fetches the adapter, then after a delay asks for the A2DP profile proxy.
 * When the proxy connects, the connected-device list is saved and a BLE scan begins. Each scan
 * result with a matching name is checked against that list, and only matches reach onSpeakerFound.
 * A timer started with startScan stops the scan and calls onTimedOut, unless stopScan runs first.
 * Status and failure events go to the Firebase repository.
 */
package com.pelvenix.behringer.controllers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelvenix.behringer.App
import com.pelvenix.behringer.firebase.FirebaseRepository
import javax.inject.Inject

/**
 * The listener may be null; results are then still filtered, but nobody is told of finds or of the
 * timeout.
 */
class SpeakerScanner @Inject constructor(
    private val mSpeakerFoundListener: ISpeakerFoundListener?,
    private val firebaseRepository: FirebaseRepository
    ) {

    companion object {
        private const val TAG = "MT-SpeakerScanner"
    }

    private val MIN_RSSI = -1000

    /**
     * Set only in onServiceConnected, before the scan starts. isDeviceConnected reads it with !!,
     * so it relies on results arriving only after that.
     */
    private var connectedDeviceList: ArrayList<BluetoothDevice>? = null
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothLeScanner: BluetoothLeScanner? = null
    private lateinit var mScanCallback: ScanCallback
    /**
     * Set once the scan is started and cleared by stopScan. stopScan uses it to decide whether
     * there is a scan to stop.
     */
    private var mIsScanning = false

    private var runnable: Runnable? = null
    private val startScanRunnable = Runnable { getConnectedDevices() }
    /**
     * Both the delayed start and the timeout are posted here on the main looper. This lets
     * removeCallbacks on this handler cancel them, and they run on the main thread.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    init {
        initScanCallback()
    }

    private fun initScanCallback() {
        mScanCallback = object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG, "onScanFailed() errorCode=$errorCode")
                val bundle = Bundle()
                bundle.putString("scan_failed", "error - $errorCode")
                firebaseRepository.sendEvent("speaker_connection", bundle)
                super.onScanFailed(errorCode)
            }

            override fun onBatchScanResults(results: List<ScanResult>) {
                Log.e(TAG, "onBatchScanResults() Got scan results " + results.size)
                for (result in results) {
                    // Locks the ScanCallback object itself, so batch results and single results
                    // are handled one at a time.
                    synchronized(this) {
                        handleScanResult(result)
                    }
                }
                super.onBatchScanResults(results)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                synchronized(this) {
                    handleScanResult(result)
                }
                super.onScanResult(callbackType, result)
            }

            private fun handleScanResult(result: ScanResult) {
                val device = result.device
                device?.let {
                    val name = device.name
                    // A result needs a non-null name, RSSI above MIN_RSSI and a matching name
                    // before the connected-list check runs.
                    if (name != null && result.rssi > MIN_RSSI && isBehringerDevice(name)) {
                        Log.e(TAG, "onScanResult() Name: $name RSSI: ${result.rssi} state: ${device.bondState} Address: ${device.address}")
                        Log.i(TAG, "device found: $name")

                        mSpeakerFoundListener?.let {
                            // A speaker is reported only if its address is in the A2DP connected
                            // list. The same speaker can be reported on every scan result it
                            // produces.
                            if (isDeviceConnected(device)) {
                                it.onSpeakerFound(device)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries three exact casings. "Behringer X", "BEHRINGER X" and "behringer x" match, but
     * "BeHRinger X" does not.
     */
    private fun isBehringerDevice(deviceName: String): Boolean {
        if (deviceName.contains("Behringer")) return true
        if (deviceName.contains("Behringer".uppercase())) return true
        if (deviceName.contains("Behringer".lowercase())) return true
        return false
    }

    fun startScan() {
        Log.e(TAG, "startScan()")
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        mBluetoothLeScanner = mBluetoothAdapter?.bluetoothLeScanner
        val bundle = Bundle()
        bundle.putString("scan_status", "start scan")
        firebaseRepository.sendEvent("speaker_connection", bundle)
        // Waits 1500 ms before asking for the A2DP proxy, so scanning starts at least that long
        // after this call, unless stopScan comes first.
        handler.postDelayed(startScanRunnable, 1500)
        startTimer()
    }

    fun stopScan() {
        Log.e(TAG, "stopScan()")
        handler.removeCallbacks(startScanRunnable)
        // Does nothing more unless a scan is running and the adapter is on. The adapter and
        // scanner are cleared so the next startScan fetches them again.
        if (isBluetoothAvailable() && mIsScanning) {
            try {
                mBluetoothLeScanner!!.stopScan(mScanCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e(TAG, "stopScan!")

            mBluetoothLeScanner = null
            mBluetoothAdapter = null
            mIsScanning = false
            val bundle = Bundle()
            bundle.putString("scan_status", "stop scan")
            firebaseRepository.sendEvent("speaker_connection", bundle)
        }
    }

    private fun getConnectedDevices(): Boolean {
        val profileListener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                // Replaced on each proxy connection, so the list reflects the moment the proxy
                // connected, not later connections.
                connectedDeviceList = proxy.connectedDevices as ArrayList<BluetoothDevice>
                Log.d(TAG,"Paired devices are: "+proxy.connectedDevices.toString())

                if(isBluetoothAvailable()) {
                    // Stops any scan already using this callback before starting again, so the
                    // same callback is not registered twice.
                    mBluetoothLeScanner?.stopScan(mScanCallback)
                }
                else
                {
                    Log.d(TAG,"IsBluetoothAvailable() is false")
                }
                    if(mBluetoothLeScanner !=null && isBluetoothAvailable()) {
                        mBluetoothLeScanner?.startScan(mScanCallback)

                        mIsScanning = true
                        Log.d(TAG,"Scanning started...")
                    }
            }
            override fun onServiceDisconnected(profile: Int) {

            }
        }
        // If startScan found no adapter, no proxy is requested and scanning never starts. Only the
        // timeout then fires.
        mBluetoothAdapter?.getProfileProxy(App.instance!!.applicationContext, profileListener, BluetoothProfile.A2DP)
        return false
    }

    private fun isDeviceConnected(device: BluetoothDevice): Boolean {
        // Drops the first two characters of both addresses. With "AA:BB:CC:DD:EE:FF", the
        // comparison uses ":BB:CC:DD:EE:FF".
        val mac_id = device.address.substring(2)
        Log.d(TAG,"checking for device: " + device.address +" from paired list "+ connectedDeviceList!!.size)
        if (connectedDeviceList!!.size > 0)
        {
            for (item in connectedDeviceList!!) {
                Log.d(
                    TAG,
                    "Connected item: " + item.address + item.type
                )
                val connected_mac_id =
                    item.address.substring(2)
                if (mac_id == connected_mac_id) {
                    Log.d(
                        TAG,
                        "Got the device: " + device.address + device.type
                    )
                    return true
                }
            }
        }
        return false
    }

    private fun isBluetoothAvailable(): Boolean {

        return (mBluetoothLeScanner != null && mBluetoothAdapter != null
                && mBluetoothAdapter!!.isEnabled && mBluetoothAdapter!!.state == BluetoothAdapter.STATE_ON)
    }

    /**
     * Cancels any earlier timeout first, so calling startScan again restarts the countdown instead
     * of adding a second one.
     */
    private fun startTimer() {
        runnable?.let {
            handler.removeCallbacks(it)
        }

        // Runs stopScan, then onTimedOut. onTimedOut is called even if the scan never started,
        // because stopScan only skips its own cleanup in that case.
        runnable = Runnable {
            stopScan()
            mSpeakerFoundListener?.onTimedOut()
            runnable = null
        }

        // Counted from the startScan call. With the 1500 ms start delay, the scan runs for at most
        // about 30000 ms after it begins.
        handler.postDelayed(runnable!!, 31500)

    }


    /**
     * Both callbacks are called on the thread that delivers them. onTimedOut always comes from the
     * main-looper handler.
     */
    public interface ISpeakerFoundListener {
        fun onSpeakerFound(device: BluetoothDevice)

        fun onTimedOut()
    }
}
