package com.pelvenix.behringer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelvenix.behringer.activities.ScanActivity

/**
 * This class checks if bluetooth and location services are enabled on the device and if the
 * application has the required permission to access the bluetooth device and location through the
 * application to scan the bluetooth device.
 *
 */
@Suppress("NAME_SHADOWING")
class BluetoothLocationManager {

    companion object {
        const val PERMISSION_REQUEST_CODE = 2
        const val REQUEST_BLUETOOTH_ENABLE = 22
        private const val TAG = "MT-BtLocationManager"
    }

    private val context: Context? = App.instance?.applicationContext
    private var mActivity: AppCompatActivity? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var locationAlertBuilder: AlertDialog? = null
    private var bluetoothAlertBuilder: AlertDialog? = null

    fun setActivity(activity: AppCompatActivity?) {
        mActivity = activity
    }

    /**
     * Checking if bluetooth is supported on this device.
     *
     * @return True if Bluetooth is supported on this device. False otherwise.
     */
    fun isBluetoothSupported(): Boolean {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Log.d(TAG, "This device doesn't support Bluetooth.")
            Toast.makeText(context, "This device does not support Bluetooth", Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }

    /**
     * Checking if Bluetooth and Location services are enabled on this device.
     */
    fun checkBtAndLocation(): Boolean {

        // Check BLUETOOTH permissions
        if (!checkBlePermissions()) {
            return false
        }
        // Check Location enabled
        return checkLocationEnable()
    }

    private fun checkBlePermissions(): Boolean {
        // Using ContextCompat.checkSelfPermission() to check for Permissions
        val permissions: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH
            )
        var isPermission = true
        for (permission in permissions) {
            // mActivity must be set through setActivity() with a non-null activity before
            // checkBtAndLocation() is called. The loop stops at the first missing permission, and
            // the whole set is then requested, not only the missing ones.
            if (ContextCompat.checkSelfPermission(
                    mActivity!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isPermission = false
                break
            }
        }
        return if (isPermission) {
            Log.d(TAG, "Granted all permissions")
            //Check whether Bluetooth is Enabled
            val enabled: Boolean = bluetoothAdapter!!.isEnabled
            if (!enabled) {
                if (mActivity is ScanActivity) {
                    (mActivity as ScanActivity?)!!.blueToothDisabled()
                }
                return false
            } else {
                true
            }
        } else {
            requestBlePermissions(permissions)
            // Returns false while the request is pending. The answer arrives in the activity's
            // onRequestPermissionsResult with PERMISSION_REQUEST_CODE, and the check has to be run
            // again from there.
            false
        }
    }

    /**
     * Request required Bluetooth permissions
     */
    private fun requestBlePermissions(permissions: Array<String>) {
        Log.d(TAG, "request BLE permission Called()")
        mActivity?.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
    }

    /**
     * Check if the Location service is enabled.
     *
     * @return True if Location service is enabled. False otherwise.
     */
    private fun checkLocationEnable(): Boolean {
        val lm: LocationManager = App.locationManager
        // Only the GPS provider counts, so a device with network-only location is treated as
        // disabled.
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!gpsEnabled) {
            showLocationEnableDialog()
            return false
        }
        return true
    }

    /**
     * Display the dialog to let the user enable the LocationService
     */
    private fun showLocationEnableDialog() {
        // ScanActivity shows its own prompt. Other activities get a shared dialog, and the null
        // check keeps it from being stacked on repeated calls.
        if (mActivity is ScanActivity) {
            (mActivity as ScanActivity?)!!.locationDisabled()
        } else if (locationAlertBuilder == null) {
            locationAlertBuilder = AlertDialog.Builder(mActivity!!)
                .setCancelable(false)
                .setTitle(context?.getString(R.string.location))
                .setMessage(context?.getString(R.string.location_is_required))
                .setPositiveButton(
                    context?.getString(R.string.open_settings),
                    DialogInterface.OnClickListener { dialog, which ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        mActivity?.startActivity(intent)
                        dialog.cancel()
                    })
                .show()
            locationAlertBuilder?.setOnDismissListener {
                // Cleared on dismiss, which dialog.cancel() also triggers, so a later check can
                // show the dialog again.
                locationAlertBuilder = null
            }
        }
    }
}
