/*
 * Runs the firmware-update screen for one speaker: it wires the update and settings buttons,
 * mirrors the speaker's update progress into the progress bar, progress text and status label, and
 * reports each outcome through a FirmwareRequest. The speaker and controller arrive later through
 * setSpeakerAndSpeakerController, and most methods read mB1xSpeaker with !!. The started,
 * progress, failed and finished callbacks post their view changes to a main-looper handler, so
 * those changes run on the main thread whichever thread calls them. The local isInUpdate flag and
 * the speaker's isUpgradingDFU together choose between showProgress and hideProgress.
 */
package com.pelvenix.behringer.activities.b1x

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvenix.behringer.R
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.databinding.DfuStateScreenBinding
import com.pelvenix.behringer.databinding.SettingsLayoutBinding
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.SpeakerModel
import com.pelvenix.behringer.networking.FirmwareRequest
import com.pelvenix.behringer.viewmodels.IPageManager
import java.util.Date
import java.util.Locale

class DfuPage(
    private val mMainActivity: AppCompatActivity,
    private val binding: DfuStateScreenBinding,
    private val settingBinding: SettingsLayoutBinding,
    private val pager: IPageManager
) {

    /**
     * Every speaker callback posts its view updates here rather than touching views directly.
     */
    private val mUiThreadHandler = Handler(Looper.getMainLooper())
    private var mB1xSpeaker: B1xSpeaker? = null
    private var mB1xSpeakerController: B1xSpeakerController? = null
    /**
     * Set only through setIsInUpdate and kept when the speaker is replaced, so
     * setSpeakerAndSpeakerController still shows progress for an update already running.
     */
    private var isInUpdate: Boolean = false
    private var latestFirmwareVersion: String? = null
    private var batteryLevel: Float = 0f

    companion object {
        private const val TAG = "MT-DfuPage"
    }

    /**
     * Attaches the click listeners at construction. Calling init() again replaces them, because
     * each view holds one click listener.
     */
    init {
        init()
    }

    fun init() {
        // Switches to the progress views at 0% before the download starts, marks the update in
        // progress on the pager, then asks it for the latest firmware binary.
        binding.btnUpdateFw.setOnClickListener {
            binding.btnUpdateFw.visibility = View.INVISIBLE
            binding.statusBarSettingsButton.visibility = View.INVISIBLE
            binding.progressBar.visibility = View.VISIBLE
            binding.tvProgress.visibility = View.VISIBLE
            binding.tvProgress.text = "Completed 0%"
            binding.progressBar.progress = 0
            pager.setIsUpdateInProgress(true)
            pager.getLatestFwBinary()

            val bundle = Bundle();
            pager.sendAnalyticsEvent("tap_to_update", bundle);
        }

        // Makes the settings page's firmware group visible before the jump, so the settings page
        // opens with it shown.
        binding.statusBarSettingsButton.setOnClickListener {
            settingBinding.updateFWgroup.visibility = View.VISIBLE
            pager.jumpToSettingPage()
            val bundle = Bundle()
            bundle.putString("settings_on_tapped", "true")
            pager.sendAnalyticsEvent("navigate_to_settings", bundle)
        }

    }

    fun setSpeakerAndSpeakerController(b1xSpeaker: B1xSpeaker?, b1xSpeakerController: B1xSpeakerController?) {
        this.mB1xSpeaker = b1xSpeaker
        this.mB1xSpeakerController = b1xSpeakerController

        updateFirmwareText()

        // Progress shows if either source reports an update, for example an update started from
        // another screen that this page never saw begin.
        if(isInUpdate || this.mB1xSpeaker?.isUpgradingDFU == true) {
            showProgress()
        }
        else {
            hideProgress()
        }
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    private fun initializeUpdateFirmwareLayout() {

        if(this.mB1xSpeaker != null) {
            // Only models with the FirmwareUpdate feature refresh the title and show the
            // up-to-date button.
            if (mB1xSpeaker!!.speakerModel.hasFeature(SpeakerModel.Feature.FirmwareUpdate)) {
                settingBinding.updateFWgroup.visibility = View.VISIBLE
                updateFirmwareText()
                settingBinding.upToDateButton.visibility = View.VISIBLE
            }
            else {
                settingBinding.updateFWgroup.visibility = View.GONE
            }
        }
        else {
            settingBinding.updateFWgroup.visibility = View.GONE
        }

        settingBinding.updateFWgroup.visibility = View.VISIBLE


    }

    fun updateFirmwareText() {
        Log.e(TAG,"updateFirmwareText")
        var name = this.mB1xSpeaker!!.name
        // show only the text between the parentheses of the speaker name
        if(name != null && name.contains("(")) {
            // Keeps only the bracketed part, e.g. "B1X (Living Room)" becomes "Living Room"; with
            // no ")" after the "(", the text runs to the end.
            name = name.substringAfter("(").substringBefore(")").trim { it <= ' ' }
        }

        binding.actionBarTitle.text = name
    }

    /** While the speaker is locked, no update can be started from this page. */
    fun updateUiWhenLock() {
        binding.btnUpdateFw.isEnabled = mB1xSpeaker?.mLock != true
    }

    val isVisible:Boolean
        get() {
            // INVISIBLE and GONE both count as not visible, so hide() makes this false.
            return binding.root.visibility == View.VISIBLE
        }


    /**
     * Hides this page and brings the settings page's firmware group in line with the current
     * speaker.
     */
    fun onOpenMainPage() {
        hide()
        addFirmwareUpdateLayout()
    }


    private fun addFirmwareUpdateLayout() {
        initializeUpdateFirmwareLayout()
    }

    private fun notifyDFUResult(status: String) {
        // Nothing is reported when the speaker has no firmware version. The report is posted from
        // the calling thread before any UI update is queued.
        if (mB1xSpeaker!!.firmwareVersion != null) {
            val request = FirmwareRequest(mMainActivity)
            val familyId = mB1xSpeaker!!.speakerModel.familyName()
            // Lowercases the model name with the device's default locale. The start and end times
            // may be null.
            val model = mB1xSpeaker!!.speakerModel.name.lowercase(Locale.getDefault())
            val firmwareVersion = mB1xSpeaker!!.firmwareVersion.toString()
            val latestVersion = mB1xSpeaker!!.latestAvailableFirmwareVersion.toString()
            val macOrSerial = mB1xSpeaker!!.macAddress
            val upgradeStartTime: Date? = mB1xSpeaker!!.dfuStartTime
            val upgradeEndTime: Date? = mB1xSpeaker!!.dfuEndTime

            request.postNotifyComplete(
                macOrSerial,
                familyId,
                model,
                firmwareVersion,
                latestVersion,
                status,
                upgradeStartTime,
                upgradeEndTime
            )
        }
    }

    fun speakerStartedDFU() {
        Log.d(TAG,"speakerStartedDFU " + mB1xSpeaker?.latestAvailableFirmwareVersion)
        mUiThreadHandler.post(Runnable {
            // Skips the visibility switch when the bar is already shown, for example after the
            // update button was tapped.
            if (binding.progressBar.visibility != View.VISIBLE) {
                binding.btnUpdateFw.visibility = View.INVISIBLE
                binding.statusBarSettingsButton.visibility = View.INVISIBLE
                binding.progressBar.visibility = View.VISIBLE
                binding.tvProgress.visibility = View.VISIBLE
            }
            binding.tvFwAvailable.text = mMainActivity.getString(R.string.updating_firmware) + " to " + mB1xSpeaker!!.latestAvailableFirmwareVersion
        })
    }

    /**
     * Reports ERROR, then resets the text and bar. The progress views stay visible until
     * hideProgress runs, for example through setIsInUpdate(false).
     */
    fun speakerDFUFailed() {
        notifyDFUResult("ERROR")
        mUiThreadHandler.post(Runnable {
            if (binding.tvFwAvailable != null) {
                binding.tvFwAvailable.text = mMainActivity.getString(R.string.firmware_failed)
                Log.d(TAG,"error")
                binding.tvProgress.text = ""
                binding.progressBar.progress = 0
                settingBinding.upToDateButton.isEnabled = true
            }
        })
    }

    /**
     * Reports SUCCESS and clears the progress. Unlike the failure path, it leaves the up-to-date
     * button's enabled state unchanged.
     */
    fun speakerFinishedUploadingDFU() {
        notifyDFUResult("SUCCESS")
        mUiThreadHandler.post(Runnable {
            if (binding.tvFwAvailable != null) {
                binding.tvFwAvailable.text = mMainActivity.getString(R.string.firmware_update_finished)
                binding.tvProgress.text = ""
                binding.progressBar.progress = 0
            }
        })
    }

    fun speakerDFUProgressUpdated(percentageComplete: Float) {
        mUiThreadHandler.post {
            if (binding.progressBar != null) {

                // Truncates rather than rounds: 42.9 becomes 42 and is shown as "Completed 42%".
                val valueInt = percentageComplete.toInt()

                Log.d(TAG,"completed " + valueInt + "%")
                binding.progressBar.progress = valueInt
                binding.tvProgress.text = "Completed $valueInt%"
            }
        }

    }

    fun updateBatteryStatus(value: Float) {
        batteryLevel = value

        Log.d(TAG,"DFU battery level :$value")
    }

    fun initiateForceUpdate() {
        // Runs the update button's listener directly, so a forced update takes the same path as a
        // tap, analytics event included.
        binding.btnUpdateFw.callOnClick()
    }

    /**
     * Switches the views at once, so it must be called on the main thread.
     */
    fun setIsInUpdate(updateInProgress: Boolean) {
        this.isInUpdate = updateInProgress
        if(this.isInUpdate) {
            showProgress()
        }
        else {
            hideProgress()
        }
    }

    /**
     * Returns the screen to its idle state, with the update and settings buttons back and the
     * progress reset to 0%.
     */
    private fun hideProgress() {
        Log.d(TAG,"HIDE PROGRESS");
        binding.btnUpdateFw.visibility = View.VISIBLE
        binding.progressBar.visibility = View.INVISIBLE
        binding.tvProgress.visibility = View.INVISIBLE
        binding.statusBarSettingsButton.visibility = View.VISIBLE
        binding.progressBar.progress = 0
        binding.tvProgress.text = "Completed 0%"

        // Any exception while building the label, such as a null speaker reaching the !!, is
        // caught, and the label keeps its previous text.
        try {
            if (mB1xSpeaker?.latestAvailableFirmwareVersion.toString().isNotEmpty()) {
                binding.tvFwAvailable.text = mMainActivity.getString(R.string.fw_xx_available, mB1xSpeaker!!.latestAvailableFirmwareVersion.toString())
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Leaves the bar and text values untouched, so a resumed update keeps showing its current
     * percentage.
     */
    private fun showProgress() {
        Log.d(TAG,"SHOW PROGRESS");
        binding.progressBar.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.btnUpdateFw.visibility = View.INVISIBLE
        binding.statusBarSettingsButton.visibility = View.INVISIBLE
    }

}
