/*
 * Turns system broadcasts about Bluetooth state, location providers and ACL connects and
 * disconnects into calls on the App singleton, and records each one as an "nt_broadcast" analytics
 * event. Bluetooth on, location on and every ACL change all lead back to App.checkToScan, while
 * Bluetooth off stops the scanner and notifies the app. All access goes through App.instance with
 * safe calls, except App.locationManager, which throws when there is no instance; the outer try
 * catches that.
 */
package com.pelvenix.behringer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log

class BluetoothBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "MT-BluetoothBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Picks the typed getParcelableExtra overload on API 33 and above and the older one
            // below that; the result is null for broadcasts that carry no EXTRA_DEVICE, such as
            // adapter state changes.
            val device =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent?.getParcelableExtra<BluetoothDevice>(
                    BluetoothDevice.EXTRA_DEVICE,
                    BluetoothDevice::class.java
                )
                else
                    intent?.getParcelableExtra<BluetoothDevice>(
                        BluetoothDevice.EXTRA_DEVICE,
                    )
            val action = intent?.action

            action?.let {
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // Falls back to ERROR when the extra is missing, which matches neither
                        // branch below.
                        val currentState: Int = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR
                        )
                        // Stays false for STATE_OFF and for every other state, including
                        // TURNING_ON and TURNING_OFF, so each of those also sends "bt_turn_on" as
                        // false.
                        var state = false
                        when (currentState) {

                            BluetoothAdapter.STATE_ON -> {
                                Log.d(TAG, "BroadcastReceiver ACTION_STATE_CHANGED")
                                App.instance?.checkToScan()
                                state = true
                            }
                            BluetoothAdapter.STATE_OFF -> {
                                Log.d(TAG, "BT Adapter switch off")
                                App.instance?.speakerScanner?.stopScan()
                                App.instance?.onBleTurnedOff()
                            }
                        }
                        val bundle = Bundle()
                        bundle.putString("bt_turn_on", state.toString())
                        App.instance?.firebaseRepository?.sendEvent("nt_broadcast", bundle)
                    }

                    LocationManager.PROVIDERS_CHANGED_ACTION -> {
                        // Checks only the GPS provider, so a device with only network location
                        // enabled counts as disabled here.
                        val isLocationEnabled = App.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        Log.d(TAG, "BroadcastReceiver PROVIDERS_CHANGED_ACTION location ${if (isLocationEnabled) "enabled" else "disabled"}")
                        if (isLocationEnabled){App.instance?.checkToScan()}
                        val bundle = Bundle()
                        bundle.putString("location_turn_on", isLocationEnabled.toString())
                        App.instance?.firebaseRepository?.sendEvent("nt_broadcast", bundle)
                    }

                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        Log.d(TAG, "BroadcastReceiver ACTION_ACL_CONNECTED")
                        App.instance?.checkToScan()

                        val bundle = Bundle()
                        // With a null device or name, string concatenation yields "null -
                        // Connected"; the same holds for the disconnect event below.
                        bundle.putString("speaker_a2dp_connected", device?.name + " - Connected")
                        App.instance?.firebaseRepository?.sendEvent("nt_broadcast", bundle)
                    }
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        Log.d(TAG, "BroadcastReceiver ACTION_ACL_DISCONNECTED")
                        App.instance?.checkToScan()

                        val bundle = Bundle()
                        bundle.putString("speaker_a2dp_disconnected", device?.name + " - Disconnected")
                        App.instance?.firebaseRepository?.sendEvent("nt_broadcast", bundle)
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Exception : ${e.localizedMessage}")
        }

    }
}
