/*
 * Contract for whatever drives page navigation and shared UI state: implementers switch pages,
 * record selection, dialog, password and input-settings state from the UI, start a firmware fetch,
 * and forward analytics events with a Bundle payload.
 */
package com.pelvenix.behringer.viewmodels

import android.os.Bundle

interface IPageManager {

     fun jumpToMainPage()
     fun jumpToSettingPage()

     fun jumpToDfuPage()

     fun getLatestFwBinary()

     fun setIsUpdateInProgress(isInUpdate: Boolean)

     fun selectSpeaker( speakerAddress: String)

     fun jumpToConnectingPage()
     fun setMixerSelected(isSelected: Boolean)
    fun setIsModeSelected(selected: Boolean)

     fun setSettingScreenIndex(index: Int)
     fun isLockDailogOpen(isShowing: Boolean)
     fun setPasswordText(text: String)
     fun setPasswordEyeVisibility(isVisible: Boolean)
     fun sendAnalyticsEvent(event: String, bundle: Bundle)
     fun setInputSettingsSelectedTypex(type: Int)
     fun setInputSettingsIndex(index: Int)
}
