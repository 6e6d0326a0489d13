/*
 * Holds the LiveData flags a scanning screen observes: splash, permission denial, scan timeout,
 * settings, Bluetooth and location. showSplash waits, then initScanning starts the app's scan
 * flow. Permission results set the denial flag and, when every permission is granted, call
 * checkToScan. Analytics events go to FirebaseRepository, and clearing the ViewModel stops the
 * speaker scanner.
 */
package com.pelvenix.behringer.viewmodels

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvenix.behringer.App
import com.pelvenix.behringer.BluetoothLocationManager
import com.pelvenix.behringer.firebase.FirebaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class ScanningViewModel @Inject constructor(
    private val repository: FirebaseRepository,
) : ViewModel() {

    private val TAG: String = "MT-ScanningViewModel"
    var _isSplashShown = MutableLiveData<Boolean>(false)
    var _isBlePermissionDenied = MutableLiveData<Boolean>(false)
    var _isScanTimedOut = MutableLiveData<Boolean>(false)
    var _isOpenSettings = MutableLiveData<Boolean>(false)
    var _isBluetoothDisabled = MutableLiveData<Boolean>(false)
    var _isLocationDisabled = MutableLiveData<Boolean>(false)

    /**
     * The guard reads the flag only when called. The flag turns true after the 3000 ms delay, and
     * initScanning then runs on viewModelScope.
     */
    fun showSplash() {
        if (_isSplashShown.value == false) {
            viewModelScope.launch {
                val splashDelay = 3000L
                delay(splashDelay)
                _isSplashShown.value = true
                initScanning()
            }
        }
    }

    fun sendAnalyticsEvent(event: String, bundle: Bundle) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.sendEvent(event, bundle)
        }
    }

    /**
     * Resets the connected speaker model, then calls run. Both calls are skipped when App.instance
     * is null.
     */
    fun initScanning() {
        App.instance?.resetConnectedSpeakerModel()
        App.instance?.run()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            BluetoothLocationManager.PERMISSION_REQUEST_CODE -> {
                Log.d(TAG, "permissions : ${permissions.size} || grant results : ${grantResults.size}")
                // Android delivers empty arrays when the request is interrupted, so nothing is
                // logged or changed.
                if (permissions.isEmpty() && grantResults.isEmpty()) {
                    return
                }

                // all permission granted

                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    // clear the permission denied state
                    Log.d(TAG, "All permission granted!!")
                    // Reached only when every result is granted; for example, [GRANTED, GRANTED]
                    // logs "true", clears the denied flag and calls checkToScan.
                    val bundle = Bundle().apply {
                       putString("all_permission_allowed","true")
                    }
                    sendAnalyticsEvent("permission_check",bundle)
                    _isBlePermissionDenied.value = false
                    App.instance?.checkToScan()
                }

                // check if any permission was denied
                if (permissions.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_DENIED }) {
                    // With [GRANTED, DENIED] the branch above is skipped and only this one runs,
                    // logging "false" and raising the denied flag.
                    Log.d(TAG, "permission is denied!!")
                    val bundle = Bundle().apply {
                        putString("all_permission_allowed","false")
                    }
                    sendAnalyticsEvent("permission_check",bundle)
                    _isBlePermissionDenied.value = true
                    return
                }
            }
        }
    }

    fun scanningTimedOut(){
        // postValue allows calls from a background thread; the other setters here assign value,
        // which must happen on the main thread.
        _isScanTimedOut.postValue(true)
    }

    fun dismissedTimeOut(){
        _isScanTimedOut.value = false
    }

    fun moveToAppSettings() {
        // Clears the denial flag and raises the settings flag; checkPermissions lowers the
        // settings flag again and calls run.
        _isBlePermissionDenied.value = false
        _isOpenSettings.value = true
    }

    fun checkPermissions() {
        _isOpenSettings.value = false
        App.instance?.run()
    }

    /**
     * Raises the Bluetooth-disabled flag and turningOnBle lowers it; the location pair works the
     * same way.
     */
    fun enableBlueTooth(){
        _isBluetoothDisabled.value = true
    }

    fun enableLocation(){
        _isLocationDisabled.value = true
    }

    fun turningOnBle(){
        _isBluetoothDisabled.value = false
    }

    fun turningOnLocation(){
        _isLocationDisabled.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Skipped when the app instance or its scanner is null.
        App.instance?.speakerScanner?.stopScan()
    }

}
