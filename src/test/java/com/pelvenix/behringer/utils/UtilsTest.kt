/*
 * Checks that the two-button dialog from Utils.getAlertDialog reports the OK button, the Cancel
 * button and a cancel, each through its own callback and once.
 */
package com.pelvenix.behringer.utils

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.Button
import com.pelvenix.behringer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.PhoneTestRunner

@RunWith(PhoneTestRunner::class)
class UtilsTest {
    private val answers = mutableListOf<String>()

    /**
     * Builds a new activity and dialog on each call, so each action runs on its own dialog and one
     * dialog cannot answer twice.
     */
    private fun dialog(): Dialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return Utils.getAlertDialog(activity, "Title", "Message", "Yes", "No", object : Utils.DialogCallbacks {
            override fun onPositiveBtnClicked() { answers += "positive" }
            override fun onNegativeBtnClicked() { answers += "negative" }
            override fun onCancelled() { answers += "cancelled" }
        }).apply { show() }
    }

    @Test
    fun eachAnswerOfTheTwoButtonDialogIsReportedOnce() {
        dialog().findViewById<Button>(R.id.btnOk).performClick()
        dialog().findViewById<Button>(R.id.btnCancel).performClick()
        dialog().cancel()
        // Dialog.cancel posts its cancel message to the main looper, so the cancelled callback
        // runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // Three actions and exactly three answers, in order, so no action went unreported or
        // reported twice.
        assertEquals(listOf("positive", "negative", "cancelled"), answers)
    }
}
