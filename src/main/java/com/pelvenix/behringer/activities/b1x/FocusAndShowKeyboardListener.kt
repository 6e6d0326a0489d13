/*
 * When the view's window gains focus, asks SettingsScreen to show the keyboard for that view, then
 * unregisters itself so this happens only once.
 */
package com.pelvenix.behringer.activities.b1x

import android.view.View
import android.view.ViewTreeObserver

class FocusAndShowKeyboardListener(private val view: View) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            SettingsScreen.showTheKeyboardNow(view)
            view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
        }
    }
}
