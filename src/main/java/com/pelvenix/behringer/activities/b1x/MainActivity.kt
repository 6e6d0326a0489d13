/*
 * Hosts the main screen for one connected speaker and switches between four page objects
 * (connecting, main, settings and firmware update) that share this activity's layout binding and
 * its MainViewModel. The view model drives everything through LiveData: setUpObservers maps a
 * pager index to the visible page and forwards speaker selection, meter, charge, control and DFU
 * events to each page. The pages must exist before the observers run, so setUpViews is called
 * ahead of setUpObservers in onCreate. Two fields carry state across callbacks: the last battery
 * meter value gates every update button, and the MAC of the speaker shown in the force-update
 * dialog lets a disconnect close that dialog.
 */
package com.pelvenix.behringer.activities.b1x

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.pelvenix.behringer.App
import com.pelvenix.behringer.R
import com.pelvenix.behringer.activities.ScanActivity
import com.pelvenix.behringer.databinding.ActivityMainBinding
import com.pelvenix.behringer.helpers.Helpers
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.utils.Utils
import com.pelvenix.behringer.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    private lateinit var binding: ActivityMainBinding

    var mainPage: MainPage? = null

    private var mSettingsPage: SettingsScreen? = null

    private var mDfuPage: DfuPage? = null

    private var mConnectingPage: ConnectingPage? = null
    private val viewModel: MainViewModel by viewModels()

    private var dialog: Dialog? = null

    /**
     * Last filtered battery meter value; it stays 0 until the first BatterMeter reading arrives,
     * and the update buttons treat 0 as "not known yet" rather than empty.
     */
    private var batteryLevel = 0f

    /**
     * Time in milliseconds of the first back press in the current two-second exit window.
     */
    private var exitTime: Long = 0

    /**
     * MAC address of the speaker the force-update dialog was last built for; the disconnect
     * observer compares against it.
     */
    private var forceUpdateSpeaker: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        Helpers.setDisplayMetrics(this)
        setContentView(binding.root)

        val bundleData = intent.getBundleExtra("device")
        // The launching intent must carry a "device" bundle; the !! throws if it is absent, while
        // a missing parcelable inside it only yields a null device.
        val dev : BluetoothDevice? = bundleData!!.getParcelable("device")

        viewModel.setBundleData(dev)

        // Publishes this instance through App before the pages are built.
        App.instance?.runningActivity = this

        setUpViews()
        setUpObservers()
    }

    fun addSpeaker(device: BluetoothDevice?) {
        viewModel.addSpeaker(device)
    }

    fun callNetworkApi() {
        viewModel.callNetworkApi()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "MainActivity -- onStart()")
        (application as App).checkReceiver()
    }

    override fun onPause() {
        viewModel.sendAnalyticsEvent("application_background", Bundle())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.sendAnalyticsEvent("application_foreground", Bundle())
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "MainActivity -- onDestroy()")
        dialog?.dismiss()
        // The settings page holds resources that are released here, after any open dialog is
        // dismissed.
        mSettingsPage?.clearResource()
        (application as App).unregisterBrodcastReceiver()
    }

    private fun setUpViews() {
        // Main and settings pages are sized from the screen width in pixels; settings and DFU
        // pages both receive binding.settingsLayout.
        mainPage = MainPage(this, binding.mainLayout, getScreenWidth(), viewModel)
        mSettingsPage = SettingsScreen(this, binding.settingsLayout, getScreenWidth(), viewModel)
        mDfuPage = DfuPage(this, binding.dfuStateScreen, binding.settingsLayout, viewModel)

        // Starts with no device; the _showConnectingPage observer replaces this instance with one
        // built for a specific device.
        mConnectingPage = ConnectingPage(this, null)

        // Back to desktop of the mobile phone
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // leave the app on a second press within two seconds, only while the DFU state is 0
                if (viewModel._dfuUpdateState.value == 0) {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        // A press more than 2000 ms after the last recorded one only restarts the
                        // window, e.g. presses at 0 ms and 1500 ms leave the app, while presses at
                        // 0 ms and 2500 ms just record 2500.
                        exitTime = System.currentTimeMillis()
                    } else {
                        moveTaskToBack(true)
                    }
                    return
                }

                // override back to handle page transition
                viewModel.hadnleOnBackPressed()
            }
        })
    }

    /**
     * Returns the display width in pixels; the height and dp values are only logged.
     */
    private fun getScreenWidth(): Int {
        val outMetrics: Point = Point()
        val display = windowManager.defaultDisplay
        display.getSize(outMetrics)
        val width = outMetrics.x
        val height = outMetrics.y
        Log.d(TAG, "width pixel : ${width} || height pixel : ${height}")
        Log.d(TAG, "width pixel : ${Helpers.pxToDp(width)} || height pixel : ${Helpers.pxToDp(height)}")

        return width
    }

    private fun setUpObservers() {
        // Each emission builds a new ConnectingPage and drops the reference to the previous one.
        viewModel._showConnectingPage.observe(this) {device ->
            mConnectingPage = ConnectingPage(this, device)
        }

        viewModel._conncetedDeviceList.observe(this) { devices ->
            mainPage?.setSpeakerDevicesData(devices)
        }

        // The pair holds the selected speaker first and its controller second, pushed to all three
        // pages so they show the same speaker.
        viewModel._selectedSpeakerAndController.observe(this) {
            // update main page selected speaker
            mainPage?.setSpeakerAndController(it.first, it.second)

            // update settings page selected speaker
            mSettingsPage?.setSpeakerAndController(it.first, it.second)

            // update dfu page selected speaker
            mDfuPage?.setSpeakerAndSpeakerController(it.first, it.second)
        }

        // Index 0 connecting, 1 main, 2 settings, 3 DFU, 10 scan activity, 100 send to the home
        // screen; any other value changes nothing.
        viewModel._pagerIndex.observe(this) {index ->
            Log.d(TAG, "PagerIndex observer $index")
            when (index) {
                0 -> {
                    showConnectingView()
                }

                1 -> {
                    showMainView()
                }

                2 -> {
                    showSettingsView()
                }

                3 -> {
                    showDfuView()
                }

                10 -> {
                    moveToScanScreen()
                }

                100 -> {
                    onBackPress()
                }
            }
        }

        viewModel._isSpeakerInCharge.observe(this) {
            mainPage?.updateChargeStatus(it)
        }

        // A null pair is skipped; otherwise the raw value (second) is filtered for the active
        // speaker's model before use.
        viewModel._speakerMeterValue.observe(this) {
            if (it == null) return@observe
            val meterRawValue = it.second
            val speakerModel = viewModel.mActiveSpeakerDevice?.speaker?.speakerModel
            val meterValue = Helpers.meterFilter(meterRawValue, speakerModel)
            // update main page
            if(!mainPage!!.updateLineMeter(it.first, meterValue)) {
                // update settings page
                mSettingsPage!!.updateMixerMeterLevels(it.first, meterValue)
            }

            // update dfu page
            if (it.first == Speaker.SpeakerMeterKey.BatterMeter) {
                // Battery readings also go to the DFU page and are cached for the low-battery
                // checks on the update buttons.
                mDfuPage?.updateBatteryStatus(meterValue)
                batteryLevel = meterValue
            }
        }

        viewModel._ispeakerControlChange.observe(this) {
            // update main page control change
            mainPage?.updateUiWhenDeviceValueChanged(it)

            // update settings page control change
            mSettingsPage?.updateUiWhenDeviceValueChanged(it)
        }

        // Progress is forwarded only while the active speaker reports isUpgradingDFU as true;
        // false, null or no active speaker drop it.
        viewModel._dfuProgress.observe(this) {
            val mIsInDFU = viewModel.mActiveSpeakerDevice?.speaker?.isUpgradingDFU

            if (mIsInDFU == true)
                mDfuPage?.speakerDFUProgressUpdated(it)
        }

        viewModel._spekerDisconected.observe(this) {
            // Only a non-null disconnected speaker is handled, and resetSpeakerDisconnected is
            // called after it.
            it?.let { speaker ->
                mainPage?.removeSpeaker(speaker.macAddress)

                // Closes the force-update dialog when the speaker it was built for disconnects.
                if (forceUpdateSpeaker == speaker.macAddress) {
                    dialog?.dismiss()
                }

                viewModel.resetSpeakerDisconnected()
            }
        }

        viewModel._dfuUpdateState.observe(this) {
            Log.d("MT-DfuPage", "MainActivity -- dfu state : $it")
            // State 0 started, 1 failed, 2 upload finished, 3 completed; other values are ignored.
            when (it) {
                0 -> {
                    onDfuStarted()
                }

                1 -> {
                    onDfuFailed()
                }

                2 -> {
                    onDfuUploadFinished()
                }

                3 -> {
                    onDfuCompleted()
                }
            }
        }

        viewModel._fetchFirstAddress.observe(this) {
            Log.d(TAG, "Fetching first device -- $it")
            // On true, focus moves to the first speaker listed on the main page, and only if that
            // page returns a non-empty address.
            if(it) {
                val address = mainPage?.getFirstDeviceAddress()
                if(!address.isNullOrEmpty()) {
                    viewModel.changeFocusToSpeaker(address)
                }
            }
        }

        viewModel._isUpdateAvailable.observe(this) {
            if (it) {
                enableDfuUpdate()
            } else {
                disableDfuUpdate()
            }
        }

        viewModel._isForceUpdateRequired.observe(this) { // can get the active device here
            Log.d(TAG, "isForceupdate pager ${viewModel._pagerIndex.value} ")
            if(it) {
                val speaker = viewModel.mActiveSpeakerDevice?.speaker
                // The dialog is skipped when no speaker is active, an update is already in
                // progress, or the DFU page (index 3) is showing.
                if (speaker != null && !viewModel.isUpdateInProgress &&  viewModel._pagerIndex.value != 3) {
                    showForceUpdateDialog(speaker)
                }
            }
        }

        viewModel._showErrorMessage.observe(this) {
            // Empty messages are ignored, so errorMessageShown runs only after a toast was
            // actually shown.
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                viewModel.errorMessageShown()
            }
        }
    }
    /**
     * Shows the main page, hides the rest, lets the DFU page react to the main page opening, then
     * restores speaker focus and mode and paints the system bars secondary_2.
     */
    private fun showMainView() {
        mainPage?.show()
        mSettingsPage?.hide()
        mConnectingPage?.hide()
        // Completed updates rely on this call to close the DFU page when jumpToMainPage brings the
        // main page back.
        mDfuPage?.onOpenMainPage()

        // scroll focus to selected speaker
        viewModel.mActiveSpeakerDevice?.address?.let { showSelectedSpeaker(it) }

        // focus main screen according to mode selected
        mainPage?.setIsModeSelected(viewModel.isModeSelected)

        // send analytics event
        val bundle = Bundle()
        viewModel.sendAnalyticsEvent("home_screen", bundle)

        // change status and navigation bar color
        window?.statusBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.decorView?.background = ResourcesCompat.getDrawable(resources, R.color.secondary_2, null)
    }

    private fun showSettingsView() {
        mainPage?.hide()
        mDfuPage?.hide()
        mConnectingPage?.hide()
        mSettingsPage?.show()

        // focus selected speaker according to chevron selection
        mSettingsPage?.focusSelectedSetting(viewModel)

        // send analytics event
        val bundle = Bundle()

        viewModel.sendAnalyticsEvent("settings_screen", bundle)

        // change status and navigation bar color
        window?.statusBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.decorView?.background = ResourcesCompat.getDrawable(resources, R.color.secondary_2, null)
    }

    private fun showConnectingView() {
        // The !! calls require setUpViews to have run; this is the only view that uses app_color_2
        // for the bars and background.
        mainPage!!.hide()
        mSettingsPage!!.hide()
        mDfuPage!!.hide()
        mConnectingPage!!.show()

        // send analytics event
        val bundle = Bundle()
        viewModel.sendAnalyticsEvent("connecting_screen", bundle)

        // change status and navigation bar color
        window?.statusBarColor = ContextCompat.getColor(this, R.color.app_color_2)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.app_color_2)
        window?.decorView?.background = ResourcesCompat.getDrawable(resources, R.color.app_color_2, null)
    }

    private fun showDfuView() {
        mainPage?.hide()
        mSettingsPage?.hide()
        mConnectingPage?.hide()
        mDfuPage?.show()
        // check if fw update is running or not

        Log.d(TAG, "isIndfuUpdate: ${viewModel.isUpdateInProgress}")
        // The DFU page is told whether an update is already running so it can show the matching
        // state when it is reopened.
        mDfuPage?.setIsInUpdate(viewModel.isUpdateInProgress)

        // send analytics event
        val bundle = Bundle()
        viewModel.sendAnalyticsEvent("dfu_screen", bundle)

        // change status and navigation bar color
        window?.statusBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.secondary_2)
        window?.decorView?.background = ResourcesCompat.getDrawable(resources, R.color.secondary_2, null)
    }

    private fun onDfuStarted() {
        mDfuPage?.speakerStartedDFU()
    }

    private fun onDfuFailed() {
        mDfuPage?.speakerDFUFailed()
    }

    private fun onDfuUploadFinished() {
        mDfuPage?.speakerFinishedUploadingDFU()
    }

    /**
     * State 3 routes through the view model rather than calling showMainView directly, so the
     * pager index observer does the page switch.
     */
    private fun onDfuCompleted() {
        // The main page opens; opening it closes the DFU page (onOpenMainPage).
        viewModel.jumpToMainPage()
    }

    private fun showSelectedSpeaker(address: String) {
        mainPage?.setSelectedSpeaker(address)
    }

    private fun moveToScanScreen() {
        // Navigate to ScanActivity
        val intent = Intent(this, ScanActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the current task, so ScanActivity becomes its root and
        // this activity is finished with it.
        startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    private fun onBackPress() {
        val launcher = Intent(Intent.ACTION_MAIN)
        // Opens the launcher's home screen instead of finishing this activity.
        startActivity(launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addCategory(Intent.CATEGORY_HOME))
        // Posted on the main thread after this call, so index 1 selects the main page for when the
        // user returns.
        viewModel._pagerIndex.postValue(1)
    }

    fun showForceUpdateDialog(speaker: Speaker) {
        // Recorded before the dialog is built so a disconnect of this speaker can dismiss it.
        forceUpdateSpeaker = speaker.macAddress
        // dismiss any dialog already shown
        dialog?.dismiss()

        // extract bluetooth speaker name after parsing
        var speakerName = speaker.name
        // Keeps only the text after the "(" and before the ")" that follow, where there are any.
        // For example, "Speaker (Left)" gives "Left".
        speakerName = speakerName.substringAfter("(").substringBefore(")")

        dialog = Utils.getAlertDialog(this, "Software update - $speakerName", "Latest version of Speaker software available. Please update.", "Update",
            object : Utils.DialogCallbacks {
                override fun onPositiveBtnClicked() {
                    // Blocks the update at or below 0.1 once a reading exists, e.g. 0.08 shows the
                    // low-battery toast while the initial 0 lets it through.
                    if(batteryLevel != 0f && batteryLevel <= 0.1) {
                        Toast.makeText(this@MainActivity, resources.getString(R.string.battery_low_msg), Toast.LENGTH_SHORT).show()
                    } else if(Utils.checkInternetConnection(this@MainActivity)) {
                        // check if latest version is available or not
                        if(viewModel.mActiveSpeakerDevice?.b1xSpeaker?.latestAvailableFirmwareVersion == null) {
                            // When the latest version is unknown it is fetched and the dialog
                            // stays open, so the user has to press Update again once it is known.
                            viewModel.getLatestFirmWare()
                        } else {
                            dialog?.dismiss()
                            // Only when the latest version is known does the dialog close, the
                            // forced update start and the DFU page take over.
                            viewModel.startForceUpdate()
                            // move to next (DFU) page
                            mDfuPage?.initiateForceUpdate()

                            // send analytics event
                            val bundle = Bundle()

                            bundle.putString("speaker_name", speaker.name.toString())
                            bundle.putString("current_fw_version", speaker.firmwareVersion.toString())
                            bundle.putString("update_on_click", "true")

                            viewModel.sendAnalyticsEvent("dialog_force_update", bundle)
                        }
                    } else {
                        Toast.makeText(this@MainActivity, "No internet, check your connection!", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onNegativeBtnClicked() {

                }

                override fun onCancelled() {
                }
            })
        // The shown event is logged only if the dialog reports that it is showing after show().
        dialog?.show()

        // send analytics event
        if(dialog?.isShowing == true) {
            val bundle = Bundle()

            bundle.putString("dialog_shown", "true")
            bundle.putString("speaker_name", speaker.name.toString())
            bundle.putString("current_fw_version", speaker.firmwareVersion.toString())

            viewModel.sendAnalyticsEvent("dialog_force_update", bundle)
        }
    }

    /**
     * Losing Bluetooth sends the user back to the scan screen through the same cleared-task
     * navigation.
     */
    fun bleTurnedOff() {
        moveToScanScreen()
    }

    /**
     * Turns the settings button into an active update button and marks the current version as
     * outdated next to the latest available one on the DFU screen.
     */
    private fun enableDfuUpdate() {
        binding.settingsLayout.upToDateButton.visibility = View.VISIBLE
        binding.settingsLayout.upToDateButton.setTextColor(ContextCompat.getColor(this, R.color.secondary_2))
        binding.settingsLayout.upToDateButton.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primary_1)
        binding.settingsLayout.upToDateButton.text = resources.getString(R.string.firmware_update)
        // Set text for B1X Firmware version and update it
        binding.settingsLayout.b1xFirmwareVersionText.text =
            resources.getString(R.string.firmware_version, viewModel.mActiveSpeakerDevice?.b1xSpeaker?.firmwareVersion.toString()) + ' ' + getString(R.string.firmware_outdated)
        binding.dfuStateScreen.tvFwAvailable.text = resources.getString(R.string.fw_xx_available, viewModel.mActiveSpeakerDevice?.b1xSpeaker?.latestAvailableFirmwareVersion)
        binding.settingsLayout.upToDateButton.isEnabled = true

        // set button onclick listeners
        binding.settingsLayout.upToDateButton.setOnClickListener {
            // Uses the same battery rule as the force-update dialog; the analytics event below is
            // sent whether or not the jump to the DFU page happens.
            if (batteryLevel != 0f && batteryLevel <= 0.1) {
                Toast.makeText(this, resources.getString(R.string.battery_low_msg), Toast.LENGTH_SHORT).show()
            } else {
                viewModel.jumpToDfuPage()
            }

            // send analytics event
            val bundle = Bundle()

            bundle.putString("update_button_on_click", "true")

            viewModel.sendAnalyticsEvent("update_button_tapped", bundle)
        }
    }

    /**
     * Clears the tint before setting the background so the default drawable is not recolored, then
     * disables the button in gray.
     */
    private fun disableDfuUpdate() {
        binding.settingsLayout.upToDateButton.backgroundTintList = null
        binding.settingsLayout.upToDateButton.background = ContextCompat.getDrawable(this, R.drawable.speaker_btn_background)
        binding.settingsLayout.upToDateButton.isEnabled = false
        binding.settingsLayout.upToDateButton.text = resources.getString(R.string.firmware_to_update)
        binding.settingsLayout.upToDateButton.setTextColor(ContextCompat.getColor(this, R.color.dove_gray))

        // get current FW version and set it
        val fwVersion = viewModel.mActiveSpeakerDevice?.b1xSpeaker?.firmwareVersion
        // Without a current firmware version, the fixed string "2.5.0" is shown instead.
        if (fwVersion != null) {
            binding.settingsLayout.b1xFirmwareVersionText.text =
                resources.getString(R.string.firmware_version, fwVersion.toString())
        } else {
            binding.settingsLayout.b1xFirmwareVersionText.text =
                resources.getString(R.string.firmware_version, "2.5.0")
        }
    }

    companion object {
        /**
         * Log tag for this activity; the DFU state observer logs under its own tag.
         */
        const val TAG = "MT-MainActivity"
    }
}
