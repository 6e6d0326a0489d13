/*
 * Hosts the device-scan screen, which starts behind a splash layout and shows a version label
 * chosen by the configured base URL. The activity keeps little logic of its own: ScanningViewModel
 * exposes LiveData flags for splash, permission denial, scan timeout, settings and disabled
 * Bluetooth or location, and initObservers turns each true value into a dialog, a settings screen
 * or a view change. Dialog buttons and system results (permission results, the Bluetooth enable
 * result) go back to the view model, with analytics events sent along the way. onResume re-runs
 * the permission check after the user returns from app settings, using the dialog reference and
 * the movedToSettings flag set earlier.
 */
package com.pelvenix.behringer.activities

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.pelvenix.behringer.App
import com.pelvenix.behringer.R
import com.pelvenix.behringer.databinding.ActivityScanBinding
import com.pelvenix.behringer.helpers.BaseURLHelper
import com.pelvenix.behringer.utils.Utils
import com.pelvenix.behringer.viewmodels.ScanningViewModel
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ScanActivity : Hilt_ScanActivity(){
    /**
     * Holds the permission-denied dialog. onPause dismisses it, and onResume reads its non-null,
     * not-showing state to decide whether to re-check permissions.
     */
    private var alertDialog: AlertDialog? = null
    private var isResuming = false
    /**
     * Set by the permission-denied dialog's button and cleared in onResume after one permission
     * re-check.
     */
    private var movedToSettings = false
    private val mTimerHandler = Handler(Looper.getMainLooper())
    private var locationAlertBuilder: AlertDialog? = null
    /**
     * Holds the enable-Bluetooth dialog while it is up. Its dismiss listener resets it to null, so
     * a non-null value means a dialog is already on screen.
     */
    private var bluetoothAlertBuilder: AlertDialog? = null
    private val viewModel: ScanningViewModel by viewModels()
    private lateinit var analytics: FirebaseAnalytics
    private lateinit var binding:ActivityScanBinding

    companion object {
        //Tag for logging
        private const val TAG = "MT-ScanActivity"

        //Request code for the Bluetooth enable prompt
        const val REQUEST_BLUETOOTH_ENABLE = 22

        const val PERMISSION_REQUEST_CODE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        analytics = Firebase.analytics
        if (resources != null && resources?.configuration != null
            && resources?.configuration!!.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
        }
        // The version label gets a "Beta" suffix for one base URL and no suffix for the other. Any
        // other base URL leaves the label's layout text unchanged.
        binding.apply {
            val baseurl = BaseURLHelper.getBaseURL()
            val versionName = "4.0.0"
            when (baseurl) {
                "http://staging.service.example/api/v2/" -> {
                    layoutSplashScreen.tvVersionName?.text =
                        "Version $versionName - Beta"
                }
                "https://service.example/api/v2/" -> {
                    layoutSplashScreen.tvVersionName?.text =
                        "Version $versionName"
                }
            }
        }

        // Observers are attached after this call. LiveData still hands the latest value to a new
        // observer once the activity is started, so the splash state set here is not missed.
        viewModel.showSplash()
        initObservers()
    }
    private fun initObservers() {
        // A true value means the splash phase is over: it logs "scan_screen" and reveals the scan
        // views. A false value only logs "splash_screen".
        viewModel._isSplashShown.observe(this) {
            if (it){
                val bundle = Bundle()
                viewModel.sendAnalyticsEvent("scan_screen", bundle)
                hideSplash()
            }else{
                val bundle = Bundle()
                viewModel.sendAnalyticsEvent("splash_screen", bundle)
            }

        }
        viewModel._isBlePermissionDenied.observe(this) {
            if (it){
                showBlePermissionDeniedMessage()
            }
        }
        viewModel._isScanTimedOut.observe(this) {
            if (it){
                showTimeOutDialog()
            }
        }
        viewModel._isOpenSettings.observe(this) {
            if (it){
                openAppSettings()
            }
        }
        viewModel._isBluetoothDisabled.observe(this) {
            if (it) showEnableBleDialog()
        }
        viewModel._isLocationDisabled.observe(this) {
            if (it) showEnableLocationDialog()
        }
    }

    private fun hideSplash() {
        binding.apply {
            grp1.visibility= View.VISIBLE
            layoutSplashScreen.root.visibility= View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "ScanActivity -- onStart()")
        // Registers this activity as the running one on the App singleton before the App checks
        // its receiver.
        App.instance?.runningActivity = this
        (application as App).checkReceiver()
    }

    override fun onResume() {
        super.onResume()
        isResuming = true
        // This covers the return from app settings opened through the _isOpenSettings route.
        // onPause has already dismissed the dialog, so a non-null, hidden dialog plus a true flag
        // means the user left for settings.
        if (alertDialog != null && !alertDialog!!.isShowing && viewModel._isOpenSettings.value == true) {
            viewModel.checkPermissions()
        }
        // This covers the return from settings opened by the permission-denied dialog button. The
        // flag is cleared so later resumes do not re-check again.
        if (movedToSettings) {
            viewModel.checkPermissions()
            movedToSettings = false
        }
    }

    override fun onStop() {
        super.onStop()
        Log.e(TAG, "onStop()")
    }

    override fun onPause() {
        // Dismissing here leaves alertDialog non-null but not showing, which the first check in
        // onResume depends on.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        isResuming = false
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("MT-MainActivity", "ScanActivity -- onDestroy()")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The view model owns the permission logic and receives the raw request code and grant
        // arrays unchanged.
        viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Bluetooth enable prompt is handled here. RESULT_OK maps to "true". Any other
        // result shows a toast and logs "false" under bt_turn_on.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            val state: Boolean = if (resultCode == RESULT_OK) {
                true
            } else {
                val toast = Toast.makeText(
                    this,
                    "Bluetooth is disabled.\nPlease enable the bluetooth from device settings.",
                    Toast.LENGTH_LONG
                )
                toast.show()
                false
            }
            val bundle = Bundle()
            bundle.putString("bt_turn_on", state.toString())
            viewModel.sendAnalyticsEvent("nt_broadcast", bundle)
        }
    }

    private fun showBlePermissionDeniedMessage() {
        // The dialog is not cancelable, so the settings button is the only way to close it.
        alertDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(getString(R.string.permission_denied))
            .setMessage(getString(R.string.grant_all_necessary_permissions))
            .setPositiveButton(getString(R.string.open_settings)) { _, _ ->
                viewModel.moveToAppSettings()
                movedToSettings = true
                alertDialog?.dismiss()
            }
            .show()
        // The "dialog_shown" analytics event is sent only if show() actually left the dialog on
        // screen.
        if (alertDialog!!.isShowing) {
            val bundle = Bundle()
            bundle.putString("dialog_shown", "true")
            viewModel.sendAnalyticsEvent("dialog_permission_denied", bundle)
        }
    }

    /**
     * Opens this app's own details page in system settings by passing a "package:" URI built from
     * packageName.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
        val bundle = Bundle()
        bundle.putString("open_app_settings_click", "true")
        viewModel.sendAnalyticsEvent("dialog_permission_denied", bundle)
    }

    /**
     * Public entry points that only delegate to the view model. Any resulting dialog comes back
     * through the observers above.
     */
    fun scanningTimedOut() {
        viewModel.scanningTimedOut()
    }

    fun blueToothDisabled() {
        viewModel.enableBlueTooth()
    }

    fun locationDisabled() {
        viewModel.enableLocation()
    }

    private fun showTimeOutDialog() {
        // Retry re-triggers scanning through the App singleton and Exit closes the activity. Both
        // buttons tell the view model the timeout was dismissed, so the flag can be reset.
        val alertDialog = Utils.getAlertDialog(this,
            getString(R.string.time_out),
            getString(R.string.no_device_found),
            getString(R.string.retry),
            getString(R.string.exit),
            object : Utils.DialogCallbacks {
                override fun onPositiveBtnClicked() {
                    val bundle = Bundle()
                    bundle.putString("retry_on_click", "true")
                    viewModel.sendAnalyticsEvent("dialog_scan_timeout", bundle)
                    App.instance?.checkToScan()
                    viewModel.dismissedTimeOut()
                }

                override fun onNegativeBtnClicked() {
                    val bundle = Bundle()
                    bundle.putString("exit_on_click", "true")
                    viewModel.sendAnalyticsEvent("dialog_scan_timeout", bundle)
                    viewModel.dismissedTimeOut()
                    finish()
                }

                override fun onCancelled() {}
            })
        // Because the dialog is non-cancelable, onCancelled stays empty and only the two buttons
        // can close it.
        alertDialog.setCancelable(false)
        alertDialog.show()
        if (alertDialog.isShowing) {
            val bundle = Bundle()
            bundle.putString("dialog_shown", "true")
            viewModel.sendAnalyticsEvent("dialog_scan_timeout", bundle)
        }
    }

    private fun showEnableBleDialog() {
        // The null check stops repeated true values from stacking several enable-Bluetooth
        // dialogs. A new one is built only after the previous one is dismissed.
        if (bluetoothAlertBuilder == null) {
            Log.d(TAG, "bluetooth not enabled")
            bluetoothAlertBuilder = AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.bluetooth))
                .setMessage(getString(R.string.bluetooth_service_to_be_turn_on))
                .setPositiveButton(getString(R.string.enable)) { _, _ ->
                    val bundle = Bundle()
                    bundle.putString("enable_click", "true")
                    viewModel.sendAnalyticsEvent("dialog_bt_enable", bundle)
                    val iBLEOn = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(iBLEOn, REQUEST_BLUETOOTH_ENABLE)
                    iBLEOn.addFlags(FLAG_ACTIVITY_NEW_TASK)
                    bluetoothAlertBuilder?.dismiss()
                    viewModel.turningOnBle()
                }
                .show()
            // Clearing the reference on dismiss allows the next true value of _isBluetoothDisabled
            // to build a fresh dialog.
            bluetoothAlertBuilder?.setOnDismissListener {
                bluetoothAlertBuilder = null
            }
        }

        if (bluetoothAlertBuilder?.isShowing!!) {
            val bundle = Bundle()
            bundle.putString("dialog_shown", "true")
            viewModel.sendAnalyticsEvent("dialog_bt_enable", bundle)
        }
    }

    private fun showEnableLocationDialog() {
        // Unlike the Bluetooth dialog there is no null guard here. Every true value builds and
        // shows a new dialog and replaces the stored reference.
        locationAlertBuilder = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(getString(R.string.location))
            .setMessage(getString(R.string.location_is_required))
            .setPositiveButton(getString(R.string.open_settings)) { dialog, _ ->
                val bundle = Bundle()
                bundle.putString("open_app_settings_click", "true")
                viewModel.sendAnalyticsEvent("dialog_loc_enable", bundle)
                val iLocationOn = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                viewModel.turningOnLocation()
                startActivity(iLocationOn)
                // cancel() also fires the dismiss listener set below, which resets
                // locationAlertBuilder to null.
                dialog.cancel()
            }
            .show()
        locationAlertBuilder?.setOnDismissListener {
            locationAlertBuilder = null
        }

        // The "dialog_shown" event for location is sent only if the dialog is on screen right
        // after show().
        if (locationAlertBuilder?.isShowing!!) {
            val bundle = Bundle()
            bundle.putString("dialog_shown", "true")
            viewModel.sendAnalyticsEvent("dialog_loc_enable", bundle)
        }
    }
}
