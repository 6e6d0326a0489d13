/*
 * Watches the password field. After each edit, the eye icon is shown only while the field holds
 * text, and the current text is copied into the settings screen's page manager through
 * setPasswordText. The before and after callbacks do nothing.
 */
package com.pelvenix.behringer.activities.b1x

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

class ShowDialogTextWatcher (   private  val ivEyeIcon: ImageView,
                                private val etPassword: EditText,
                                private val settingsScreen: SettingsScreen) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        ivEyeIcon.visibility = View.VISIBLE
        if (etPassword.getText().toString().length == 0) {
            ivEyeIcon.visibility = View.INVISIBLE
        }
        settingsScreen.pageManager.setPasswordText(etPassword.getText().toString())
    }

    override fun afterTextChanged(s: Editable) {}
}
