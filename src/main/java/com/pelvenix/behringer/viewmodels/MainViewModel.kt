/*
 * Keeps the speaker state behind the app's pages and publishes it through LiveData fields that the
 * pages observe. It acts as the change listener of every speaker it creates. addSpeaker builds a
 * device through SpeakerDeviceFactory and connects it on an IO coroutine; when
 * speakerConnectedAndReady arrives, the device moves to the connected list, and onSpeakerSelected
 * makes a device active, sets the forced-update flag and asks the server for the latest firmware.
 * A firmware update authenticates, downloads the binary and streams it to the active controller,
 * after which speaker callbacks move _dfuUpdateState to 0, 2 and 3, or to 1 on failure. Analytics
 * events go to the injected repository.
 */
package com.pelvenix.behringer.viewmodels

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvenix.behringer.App
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.controllers.B1xSpeakerDevice
import com.pelvenix.behringer.controllers.SpeakerDeviceFactory
import com.pelvenix.behringer.firebase.FirebaseRepository
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.models.Speaker.SpeakerControlKey
import com.pelvenix.behringer.models.Speaker.SpeakerMeterKey
import com.pelvenix.behringer.models.Speaker.SpeakerRole
import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload
import com.pelvenix.behringer.networking.AuthenticateRequest
import com.pelvenix.behringer.networking.FirmwareRequest
import com.pelvenix.behringer.networking.models.FirmwareVersionResponseBody
import java.io.FileInputStream
import java.io.InputStream
import java.net.UnknownHostException
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.Pair

/**
 * Hilt supplies the repository. Speakers report into this object through
 * Speaker.SpeakerChangeListener, and pages call into it through IPageManager.
 */
@HiltViewModel
class MainViewModel @Inject constructor(private val repository: FirebaseRepository) : ViewModel(),
    Speaker.SpeakerChangeListener, IPageManager {
    private val TAG = "MT-MainViewModel"

    private lateinit var speakerController: B1xSpeakerController

    /**
     * Only onSpeakerSelected points this at a device, and speakerDisconnected clears it once no
     * connected device is left. Every "active speaker" filter in this class compares against it.
     */
    var mActiveSpeakerDevice: B1xSpeakerDevice? = null

    /**
     * Every B1x device created by addSpeaker, whether or not it is connected yet, one per
     * Bluetooth address. speakerDisconnected removes the entry, which lets addSpeaker create the
     * same address again.
     */
    private val mBleDeviceList = ArrayList<B1xSpeakerDevice>()

    /**
     * The subset reported ready through speakerConnectedAndReady, in the order they became ready,
     * with no duplicate MAC address. Its size is the speaker_count sent with analytics events.
     */
    private val mBleConnectedDeviceList: ArrayList<B1xSpeakerDevice> = ArrayList()

    /**
     * Cleared when an update finishes or fails, when the active speaker disconnects, and when a
     * newer firmware is found. Pages set it through setIsUpdateInProgress.
     */
    var isUpdateInProgress = false
    var eyeIconVisible = false

    /**
     * The underscore fields are what pages observe. The code writes them with setValue only inside
     * viewModelScope coroutines or UI-called methods, and with postValue from speaker and network
     * callbacks.
     */
    var _ispeakerControlChange: MutableLiveData<SpeakerControlKey> = MutableLiveData()

    var _lockStatus: MutableLiveData<Boolean> = MutableLiveData(false)

    var _spekerDisconected: MutableLiveData<Speaker?> = MutableLiveData()

    var _speakerMeterValue: MutableLiveData<Pair<SpeakerMeterKey, Int>?> = MutableLiveData()

    var _showConnectingPage: MutableLiveData<BluetoothDevice> = MutableLiveData()

    /**
     * Receives the connected list object itself rather than a snapshot, so later additions and
     * removals change what observers already hold.
     */
    var _conncetedDeviceList: MutableLiveData<java.util.ArrayList<B1xSpeakerDevice>> =
        MutableLiveData()

    var _selectedSpeakerAndController: MutableLiveData<Pair<B1xSpeaker?, B1xSpeakerController?>> =
        MutableLiveData()

    /**
     * Page number. It starts at 1. This class posts 0 for connecting, 1 for main, 2 for settings
     * and 3 for DFU, and it also posts 10 and 100.
     */
    var _pagerIndex: MutableLiveData<Int> = MutableLiveData(1)

    /**
     * Update progress as posted here: -1 for none or reset, 0 for started, 1 for failed, 2 for
     * uploaded and 3 for finished.
     */
    var _dfuUpdateState: MutableLiveData<Int> = MutableLiveData(-1)

    var _dfuProgress: MutableLiveData<Float> = MutableLiveData(0f)

    /**
     * Posted true when the active speaker disconnects.
     */
    var _fetchFirstAddress: MutableLiveData<Boolean> = MutableLiveData(false)

    var _isSpeakerInCharge: MutableLiveData<Boolean> = MutableLiveData(false)

    var _isUpdateAvailable: MutableLiveData<Boolean> = MutableLiveData(false)

    var _isForceUpdateRequired: MutableLiveData<Boolean> = MutableLiveData(false)

    var _showErrorMessage: MutableLiveData<String> = MutableLiveData()
    var firmwarePayload: FirmwareVersionPayload? = null
    var lockPassword =""


    /**
     * Acts only while no speaker is connected. It shows the connecting page for the device and
     * then starts connecting it. A null device does nothing.
     */
    fun setBundleData(device: BluetoothDevice?) {
        if (device != null) {
            if (mBleConnectedDeviceList.size == 0) {
                _showConnectingPage.setValue(device)
                _pagerIndex.setValue(0)
                addSpeaker(device)
            }
        }
    }

    override fun speakerDidChangeControlValue(
        speaker: Speaker?,
        controlValue: Int,
        speakerControlKey: SpeakerControlKey?
    ) {
        // The check is on identity, not equality. Control changes from any speaker other than the
        // active one are dropped.
        if (speaker !== activeSpeaker()) {
            return
        }
        // viewModelScope runs on the main thread, so setValue is allowed here. A null key
        // publishes nothing.
        viewModelScope.launch { speakerControlKey?.let {
            _ispeakerControlChange.setValue(
                it
            )
        } }

    }

    /**
     * Only the Master role's lock state reaches the UI.
     */
    override fun speakerDidChangeLock(speakerRole: SpeakerRole?, lockStatus: Boolean) {
        if (speakerRole == SpeakerRole.Master) {
            _lockStatus.postValue(lockStatus)
        }
    }

    override fun speakerConnectedAndReady(speaker: Speaker?) {
        // The speaker is matched by MAC address against the created devices. A speaker that was
        // never added through addSpeaker is ignored.
        val speakerIndex = getSpeakerIndex(speaker!!)
        if (speakerIndex < 0) {
            return
        }
        addToConnectedSpeaker(mBleDeviceList[speakerIndex])
        _conncetedDeviceList.postValue(mBleConnectedDeviceList)
        val bundle = Bundle()
        bundle.putString("speaker_connected", speaker.name + " - Connected")
        bundle.putString("speaker_count", mBleConnectedDeviceList.size.toString())
        sendAnalyticsEvent("speaker_connection", bundle)

        // the first connected speaker becomes the active one
        if (mBleConnectedDeviceList.size == 1) {
            onSpeakerSelected(speaker.macAddress)
        }
        // Leaves the connecting page once a speaker is ready. Every other page is left as it is.
        if (_pagerIndex.value == 0) {
            _pagerIndex.postValue(1)
        }
    }

    override fun speakerDisconnected(speaker: Speaker?) {
        // When the Bluetooth and location check fails, the method posts 10 and returns before
        // either list is touched.
        if (!App.instance?.bluetoothLocationManager?.checkBtAndLocation()!!) {
            _pagerIndex.postValue(10)
            return
        }
        Log.d(TAG, "speaker disconnected: " + speaker?.name)
        // Observers hear of the disconnect before the lists shrink.
        _spekerDisconected.postValue(speaker!!)
        val speakerIndex = getSpeakerIndex(speaker)
        if (speakerIndex >= 0) {
            mBleDeviceList.removeAt(speakerIndex)
        }
        val connectedSpeakerIndex = getConnectedSpeakerIndex(speaker)
        if (connectedSpeakerIndex >= 0) {
            mBleConnectedDeviceList.removeAt(connectedSpeakerIndex)
        }
        Log.d(TAG, "speaker disconnected: " + mBleConnectedDeviceList.size)

        if (mBleConnectedDeviceList.size == 0) {
            mActiveSpeakerDevice = null
            _pagerIndex.postValue(10)
        }
        // After the last speaker leaves, the line above has already nulled the active device, so a
        // null address is compared here. That skips this block unless the speaker's own address is
        // null. In every path, mActiveSpeakerDevice still points at the removed device afterwards,
        // and the only signal sent is _fetchFirstAddress.
        if (mActiveSpeakerDevice?.speaker?.macAddress.equals(speaker.macAddress, ignoreCase = false)) {
            mActiveSpeakerDevice?.b1xSpeaker?.setIsUpgradingDFU(false)
            isUpdateInProgress = false
            if (_pagerIndex.value != 1) {
                _pagerIndex.postValue(1)
            }
            _fetchFirstAddress.postValue(true)
        }
        val bundle = Bundle()
        bundle.putString("speaker_disconnected", speaker.name + " - Disconnected")
        bundle.putString("speaker_count", mBleConnectedDeviceList.size.toString())
        sendAnalyticsEvent("speaker_connection", bundle)
    }

    /**
     * Adds to the caller's bundle: when a speaker is active, its name and firmware version and the
     * current speaker_count. It then sends the event on an IO coroutine.
     */
    override fun sendAnalyticsEvent(event: String, bundle: Bundle) {
        viewModelScope.launch(Dispatchers.IO) {
            if (mActiveSpeakerDevice != null) {
                bundle.putString("speaker_name",mActiveSpeakerDevice?.name+ " - v"+mActiveSpeakerDevice?.b1xSpeaker?.firmwareVersion)
                bundle.putString("speaker_count",mBleConnectedDeviceList.size.toString())
            }
            repository.sendEvent(event, bundle)
        }
    }

    override fun speakerFinishedDFUUpdate() {
        isUpdateInProgress = false
        _dfuUpdateState.postValue(3)
    }

    override fun speakerDFUProgressUpdated(percentageComplete: Float) {
        _dfuProgress.postValue(percentageComplete)
    }

    override fun speakerStartedDFU(speaker: Speaker) {
        _dfuUpdateState.postValue(0)
        sendOTAUpdateStatus("started",speaker)
    }

    /**
     * The failure event is always sent and progress is always reset to 0. The page returns to main
     * with state 1 only when the active speaker reports that it is in DFU mode.
     */
    override fun speakerDFUFailed(speaker: Speaker) {
        Log.d(TAG, "speaker dfu failed")
        Log.d(" MT-DfuPage","viewMode -- speaker dfu failed")
        var isSpeakerInDfuMode = false
        sendOTAUpdateStatus("failed",speaker)
        isUpdateInProgress = false
        if (mActiveSpeakerDevice != null) {
            isSpeakerInDfuMode =
                mActiveSpeakerDevice!!.speaker?.isInDfuMode == true
        }
        if (isSpeakerInDfuMode) {
            _pagerIndex.postValue(1)
            _dfuUpdateState.postValue(1)
        }
        _dfuProgress.postValue(0f)
    }

    override fun speakerFinishedUploadingDFU(speaker: Speaker) {
        Log.d(" MT-DfuPage","viewMode -- speaker dfu finished")
        // 2 is set on the main thread before finishing posts 3, so observers see both states.
        viewModelScope.launch {
            _dfuUpdateState.value = 2
            speaker.finishDFUUpdate()
        }
        // This event goes straight to the repository on the calling thread, so it carries this
        // speaker's fields and none of the active-speaker fields that sendAnalyticsEvent would
        // add.
        val bundle = Bundle()
        bundle.putString("update_status", "finished")
        bundle.putString("speaker_name", speaker.name)
        bundle.putString("speaker_count", mBleConnectedDeviceList.size.toString())
        bundle.putString("current_fw_version", speaker.firmwareVersion.toString())
        bundle.putString("latest_fw_version", speaker.latestAvailableFirmwareVersion.toString())
        repository.sendEvent("ota_update_status",bundle)
    }

    override fun speakerDidReceiveB1xMeterValue(
        speaker: Speaker?, meterValue: Int,
        speakerMeterKey: SpeakerMeterKey?
    ) {
        // Meter values from speakers other than the active one are dropped. Like control changes,
        // they are published on the main thread.
        if (activeSpeaker() == null || speaker !== activeSpeaker()) {
            return
        }
        viewModelScope.launch      { speakerMeterKey?.let {
            _speakerMeterValue.setValue(Pair(it, meterValue))
        } }

    }

    /**
     * Charge state is published only for the active speaker.
     */
    override fun speakerDidReceiveB1xCharge(speaker: Speaker?, chargeValue: Boolean) {
       if(activeSpeaker() == null || speaker !== activeSpeaker())
           return
        _isSpeakerInCharge.postValue(chargeValue)
    }
    fun addSpeaker(device: BluetoothDevice?) {
        // The duplicate check only runs for a non-null device, so a null device still reaches the
        // factory. Factory results that are not B1xSpeakerDevice are dropped without being stored.
        if (device != null && isDeviceExisted(device)) {
            return
        }
        val speakerDevice = SpeakerDeviceFactory.create(device, this)
        if (speakerDevice is B1xSpeakerDevice) {
            mBleDeviceList.add(speakerDevice)
            // The field keeps the controller of the most recently added device; the coroutine
            // connects the controller of the device it was launched for.
            speakerController = speakerDevice.b1xSpeakerController
            // A controller that is already connected is not connected again, but its device is
            // still stored.
            if (!speakerController.isConnected) {
                val controller = speakerController
                viewModelScope.launch(Dispatchers.IO) {
                    controller.connect()
                }
            }
        }
    }

    /**
     * Returns the position the device already had, or -1 when this call appended it. For example,
     * a first ready speaker returns -1 and ends at position 0.
     */
    private fun addToConnectedSpeaker(speakerDevice: B1xSpeakerDevice): Int {
        printDevices()
        val index = getConnectedSpeakerIndex(speakerDevice.speaker)
        if (index >= 0) {
            Log.d(TAG, "addConnectedSpeaker() EXISTED name=" + speakerDevice.name)
        } else {
            mBleConnectedDeviceList.add(speakerDevice)
        }
        Log.i(TAG, "addConnectedSpeaker() name=" + speakerDevice.name +
                " connectedIndex=" + index)
        return index
    }

    /**
     * Matches on Bluetooth address by exact string equality.
     */
    private fun isDeviceExisted(device: BluetoothDevice): Boolean {
        for (i in 0 until mBleDeviceList.size) {
            if (device.address == mBleDeviceList[i].address) {
                return true
            }
        }
        return false
    }

    private fun activeSpeaker(): B1xSpeaker? {
        return if (mActiveSpeakerDevice != null) {
            mActiveSpeakerDevice!!.b1xSpeaker
        } else null
    }

    private fun activeSpeakerController(): B1xSpeakerController? {
        return if (mActiveSpeakerDevice != null) {
            mActiveSpeakerDevice!!.b1xSpeakerController
        } else null
    }

    /**
     * Linear search by exact, case-sensitive MAC address. It returns -1 when no device matches.
     */
    private fun getSpeakerIndex(speaker: Speaker): Int {
        for (i in mBleDeviceList.indices) {
            if (mBleDeviceList[i].speaker.macAddress
                    .equals(speaker.macAddress)
            ) {
                return i
            }
        }
        return -1
    }

    /**
     * The same search run over the connected list. It returns -1 when the speaker is absent.
     */
    private fun getConnectedSpeakerIndex(speaker: Speaker): Int {
        for (i in mBleConnectedDeviceList.indices) {
            if (mBleConnectedDeviceList[i].speaker.macAddress
                    .equals(speaker.macAddress)
            ) {
                return i
            }
        }
        return -1
    }

    private fun onSpeakerSelected(address: String) {
        // Selecting the speaker that is already active does nothing, so no event is sent and no
        // firmware is requested.
        if (address == activeSpeaker()?.macAddress) {
            return
        }
        Log.e("MainViewModdel", "selectSpeaker() address=$address")
        var foundSpeaker = false
        var i = 0
        val size = mBleDeviceList.size
        // Searches all created devices, not only the connected ones.
        while (i < size) {
            if (mBleDeviceList[i].address == address) {
                mActiveSpeakerDevice = mBleDeviceList[i]
                foundSpeaker = true
                break
            }
            i++
        }
        // The event is sent before the found check. An unknown address therefore still reports,
        // naming whichever device was active before.
        val bundle = Bundle()
        bundle.putString("speaker_selected", mActiveSpeakerDevice?.name+ " - v"+mActiveSpeakerDevice?.speaker?.firmwareVersion)
        sendAnalyticsEvent("speaker_selection",bundle)
        if (!foundSpeaker) {
            return
        }
        val firmwareVersion = activeSpeaker()?.firmwareVersion
        // Versions up to and including 1.5.0 force an update, compared as numbers: "1.4.9" and
        // "1.5.0" do, "1.5.1" and "1.10.0" do not, nor does 0.0.0, which compare ranks newest.
        if (firmwareVersion != null && FirmwareVersionPayload.compare(firmwareVersion, FirmwareVersionPayload(1, 5, 0)) < 1)
            _isForceUpdateRequired.postValue(true)
        else
            _isForceUpdateRequired.postValue(false)

        // Resets the settings and input page positions and the mixer choice for the newly active
        // speaker.
        pagerSettingScreenIndex = 0
        inputSettingIndex = 0
        inputSettingSelectedType = 0
        isMixerSelcted = false
        // Pages receive the speaker and its controller together, and then the latest firmware is
        // requested for it.
        _selectedSpeakerAndController.postValue(Pair(activeSpeaker(), activeSpeakerController()))
        getLatestFirmWare()
    }

    /**
     * Logs the names in both lists, each prefixed by its index.
     */
    private fun printDevices() {
        val str = StringBuilder()
        str.append("mBleDeviceList: ")
        var i = 0
        val size = mBleDeviceList.size
        while (i < size) {
            str.append(
                "[" + (i
                        ) + "]=" +
                        (if (mBleDeviceList[i] == null) "null" else mBleDeviceList[i].name)
            )
            i++
        }

        str.append("  mBleConnectedDeviceList: ")
        var j = 0
        val connectedListSize = mBleConnectedDeviceList.size
        while (j < connectedListSize) {
            str.append(
                "[" + (j
                        ) + "]=" +
                        (if (mBleConnectedDeviceList[j] == null) "null" else mBleConnectedDeviceList[j].name)
            )
            j++
        }
        Log.i(TAG, str.toString())
    }

    fun changeFocusToSpeaker(address: String?) {
        if (address != null) {
            onSpeakerSelected(address)
        }
    }

    override fun jumpToMainPage() {
        _pagerIndex.postValue(1)
    }

    override fun jumpToSettingPage() {
        _pagerIndex.postValue(2)
    }

    override fun jumpToDfuPage() {
        _pagerIndex.postValue(3)
    }

    override fun jumpToConnectingPage() {
        _pagerIndex.postValue(0)
    }

    var isModeSelected = true;
    override fun setIsModeSelected(selected: Boolean) {
        isModeSelected = selected;
    }

    /**
     * Pages select a speaker by address. This goes through the same path as the first speaker that
     * connects.
     */
    override fun selectSpeaker(speakerAddress: String) {
        onSpeakerSelected(speakerAddress)
    }

    var pagerSettingScreenIndex = 0

    /**
     * Needs an active device that has a b1xSpeaker. It authenticates first and requests the
     * version from any HTTP response. Retrofit calls onResponse for error status codes too, so
     * only a transport failure reaches onErrorResponse.
     */
    fun getLatestFirmWare() {
        viewModelScope.launch(Dispatchers.IO) {
            mActiveSpeakerDevice?.let {
                if (it.b1xSpeaker != null) {
                    AuthenticateRequest(null).authenticate(object : Callback<Any?> {
                        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                            createFirmwareRequest()
                        }

                        override fun onFailure(call: Call<Any?>, t: Throwable) {
                            onErrorResponse(t)
                        }
                    })
                }
            }
        }
    }

    /**
     * Asks for the latest version for a fixed pair of product identifiers. A missing body or
     * version leaves everything unchanged.
     */
    internal fun createFirmwareRequest() {
        val firmwareRequest = FirmwareRequest(App.instance?.getApplicationContext())
        firmwareRequest.getLatestFirmwareVersion(
            "europort",
            "b1x",
            object : Callback<FirmwareVersionResponseBody?> {
                override fun onResponse(
                    call: Call<FirmwareVersionResponseBody?>,
                    response: Response<FirmwareVersionResponseBody?>
                ) {
                    val latestFirmwareVersion =response?.body()?.version
                    latestFirmwareVersion?.let { setLatestFirmawreVersion(it) }

                }

                override fun onFailure(
                    call: Call<FirmwareVersionResponseBody?>,
                    t: Throwable
                ) {
                    onErrorResponse(t)
                }
            })
    }

    /**
     * The result is stored on whichever speaker is active when the response arrives. For example,
     * "1.6.2" parses to 1, 6, 2 and "2" parses to 2, 0, 0. A non-numeric part throws, is caught
     * and logged, and nothing is posted.
     */
    private fun setLatestFirmawreVersion(latestFirmwareVersion: String?) {
        try {
            val versionParst = latestFirmwareVersion?.split('.')
            val major = if (versionParst?.size!! > 0) versionParst[0].toInt() else 0
            val minor = if (versionParst.size > 1) versionParst[1].toInt() else 0
            val patch = if (versionParst.size > 2) versionParst[2].toInt() else 0
            val payload = FirmwareVersionPayload(major, minor, patch)
            activeSpeaker()?.latestAvailableFirmwareVersion = payload
            Log.d(TAG, "Latest firmware: " + activeSpeaker()?.latestAvailableFirmwareVersion)
            if (activeSpeaker()?.firmwareVersion == null)
                return
            // A result above 0 means the server version is newer. For example, latest 1.6.0
            // against a current 1.5.2 posts true and clears isUpdateInProgress.
            val compareResult = FirmwareVersionPayload.compare(
                payload,
                activeSpeaker()?.firmwareVersion
            )
            if (compareResult > 0) {
                Log.e(TAG, "Firmware update is available")
                isUpdateInProgress = false
                _isUpdateAvailable.postValue(true)
            } else {
                _isUpdateAvailable.postValue(false)
                Log.e(TAG, "Firmware update is unavailable")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }
    /**
     * Downloads the binary only after authentication succeeds. A transport failure shows the error
     * message and ends the update as failed.
     */
    override fun getLatestFwBinary() {
        viewModelScope.launch(Dispatchers.IO) {
            AuthenticateRequest(null).authenticate(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    createBinaryRequest()
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    onErrorResponse(t)
                    firmwareUpdateFailed()
                }
            })
        }
    }
    /**
     * Requests the version last stored by setLatestFirmawreVersion, in its toString form. With no
     * active speaker nothing is requested, and no failure is posted either.
     */
    internal fun createBinaryRequest() {
        val speaker = activeSpeaker()
        if (speaker != null) {
            val firmwareRequest = FirmwareRequest(App.instance?.getApplicationContext())
            firmwareRequest.getFirmwareBinary(
                "europort",
                "b1x".lowercase(Locale.getDefault()),
                speaker.latestAvailableFirmwareVersion.toString(),
                object : FirmwareRequest.FirmwareBinaryCallback {
                    override fun onSuccess(firmwareBinaryFilePath: String?) {
                        startUpdatingFirmware(firmwareBinaryFilePath)
                    }

                    override fun onFailure(throwable: Throwable) {
                        onErrorResponse(throwable)
                        firmwareUpdateFailed()
                    }
                })
        }
    }

    /**
     * UnknownHostException gets the no-internet message. Every other throwable, whatever its
     * cause, gets the VPN message.
     */
    internal fun onErrorResponse(t: Throwable) {
        if (t is UnknownHostException) {
            Log.e(TAG, "No internet Couldn't connect to server")
            _showErrorMessage.postValue("No internet, Couldn't connect to server")
        } else {
            Log.e(TAG, "Please connect to VPN")
            _showErrorMessage.postValue("Please connect to VPN")
        }
    }

    private fun startUpdatingFirmware(firmwareBinaryFilePath: String?) {
        if (activeSpeaker() != null) {
            try {
                Log.e(TAG, "uploading file: $firmwareBinaryFilePath")
                // getFileStreamPath resolves the name inside the app's private files directory. An
                // open or upload failure ends the update as failed.
                val firmwareBinaryFileStream: InputStream = FileInputStream(
                    App.instance?.applicationContext?.getFileStreamPath(
                        firmwareBinaryFilePath
                    )
                )
                // The stream goes to the controller of the speaker that is active at this moment.
                activeSpeakerController()?.updateDFU(firmwareBinaryFileStream)
            } catch (e: Exception) {
                Log.e(TAG, "Exception: " + e.message)
                firmwareUpdateFailed()
            }
        }
    }

    /** An update that gets no file to send fails as one that stops midway: back to the main page. */
    private fun firmwareUpdateFailed() {
        isUpdateInProgress = false
        _pagerIndex.postValue(1)
        _dfuUpdateState.postValue(1)
    }

    private fun compareWithLatestVersion() {
        Log.d(TAG, "Latest firmware: " + activeSpeaker()?.latestAvailableFirmwareVersion)
        if (activeSpeaker()?.firmwareVersion == null)
            return
        val compareResult = FirmwareVersionPayload.compare(
            firmwarePayload,
            activeSpeaker()?.firmwareVersion
        )
        if (compareResult > 0) {
            Log.e(TAG, "Firmware update is available")
            isUpdateInProgress = false
            _isUpdateAvailable.postValue(true)
        } else {
            _isUpdateAvailable.postValue(false)
            Log.e(TAG, "Firmware update is unavailable")
        }
    }

    /**
     * Page positions and choices are held here so that pages can restore them. onSpeakerSelected
     * resets them.
     */
    var isMixerSelcted = false
    override fun setSettingScreenIndex(index: Int) {
        pagerSettingScreenIndex = index
    }

    var inputSettingIndex = 0
    override fun setInputSettingsIndex(index: Int){
        inputSettingIndex= index
    }

    var inputSettingSelectedType = 0
        override fun setInputSettingsSelectedTypex(type: Int) {
            inputSettingSelectedType= type
        }

    var isLockDailogShowing = false
    override fun isLockDailogOpen(isShowing: Boolean) {
        isLockDailogShowing = isShowing
    }

    override fun setMixerSelected(isSelected:Boolean) {
        isMixerSelcted = isSelected
    }

    override fun setIsUpdateInProgress(isInUpdate: Boolean) {
        isUpdateInProgress = isInUpdate
    }

    override fun setPasswordText(text: String) {
        lockPassword = text
    }

    override fun setPasswordEyeVisibility(isVisible: Boolean) {
        eyeIconVisible= isVisible
    }

    /**
     * setValue requires the main thread. The forced-update flag is cleared before the DFU page is
     * shown.
     */
    fun startForceUpdate() {
        _isForceUpdateRequired.value = false
        _pagerIndex.setValue(3)
    }

    /**
     * From settings, back goes to main. On the DFU page, back is ignored. Every other page posts
     * 100; for example, pressing back on main (1) or connecting (0) gives 100.
     */
    fun hadnleOnBackPressed() {
        if (_pagerIndex.value == 2) {
            _pagerIndex.value = 1
        } else if (_pagerIndex.value != 3) {
            _pagerIndex.value = 100
        }

    }

    fun callNetworkApi() {
        getLatestFirmWare()
    }

    /**
     * Replaces the pending error message with an empty one once it has been shown.
     */
    fun errorMessageShown() {
        _showErrorMessage.postValue("")
    }

    /**
     * Clears the disconnected speaker and returns the update state to -1.
     */
    fun resetSpeakerDisconnected() {
        _spekerDisconected.postValue(null)
        _dfuUpdateState.postValue(-1)
    }

    /**
     * Sent directly on the calling thread. A null speaker produces the text "null" in its fields.
     */
    private fun sendOTAUpdateStatus(status:String,speaker: Speaker?){
        val bundle = Bundle()
        bundle.putString("update_status", status)
        bundle.putString("speaker_name", speaker?.name.toString())
        bundle.putString("speaker_count", mBleConnectedDeviceList.size.toString())
        bundle.putString("current_fw_version", speaker?.firmwareVersion.toString())
        bundle.putString("latest_fw_version", speaker?.latestAvailableFirmwareVersion.toString())
        repository.sendEvent("ota_update_status",bundle)
    }
}
