/*
 * Builds the app's custom alert dialogs from one layout with a title, a message and two buttons,
 * and checks network connectivity. Callers get back a Dialog that is not yet shown and must call
 * show themselves; button taps and cancels come back through DialogCallbacks.
 */
package com.pelvenix.behringer.utils

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.pelvenix.behringer.R

object Utils {
    fun getAlertDialog(context: Context,
                       title: String,
                       message: String,
                       posBtnText: String,
                       negBtnText: String,
                       callBack: DialogCallbacks): Dialog {

        val dialog = Dialog(context, android.R.style.Theme_Material_Dialog_Alert)
        // This call must come before setContentView, because a window feature cannot be requested
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_alert_dailog_with_2_buttons)
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        val tvMessage = dialog.findViewById(R.id.tvMessage) as TextView
        val btnOK = dialog.findViewById(R.id.btnOk) as Button
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        tvTitle.text = title
        tvMessage.text = message
        btnOK.text = posBtnText
        btnCancel.text = negBtnText

        // Each button runs its callback first and then closes the dialog itself.
        btnOK.setOnClickListener {
            callBack.onPositiveBtnClicked()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            callBack.onNegativeBtnClicked()
            dialog.dismiss()
        }

        // Back or a touch outside cancels the dialog; a button's dismissal is no cancel.
        dialog.setOnCancelListener {
            callBack.onCancelled()
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * One-button variant on the same layout. The cancel button is made invisible rather than gone,
     * so it still takes up its space, and the dialog cannot be cancelled.
     */
    fun getAlertDialog(context: Context,
                       title: String,
                       message: String,
                       posBtnText: String,
                       callBack: DialogCallbacks): Dialog {

        val dialog = Dialog(context, android.R.style.Theme_Material_Dialog_Alert)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_alert_dailog_with_2_buttons)
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        val tvMessage = dialog.findViewById(R.id.tvMessage) as TextView
        val btnOK = dialog.findViewById(R.id.btnOk) as Button
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        tvTitle.text = title
        tvMessage.text = message
        btnOK.text = posBtnText
        btnCancel.visibility = View.INVISIBLE

        // Unlike the two-button variant, this tap does not dismiss the dialog, so the callback
        // must close it or it stays on screen.
        btnOK.setOnClickListener {
            callBack.onPositiveBtnClicked()
        }

        dialog.setCancelable(false)

        return dialog
    }

    fun checkInternetConnection(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.activeNetworkInfo
        // Returns false when the service or the active network is missing. A connected network
        // only means a link is up; no host is contacted.
        val isConnected = networkInfo != null && networkInfo.isConnected
        Log.d("Utils", "Connected to internet: $isConnected")
        return isConnected
    }

    /**
     * Every implementer must supply all three methods, though only the two-button dialog ever
     * calls onNegativeBtnClicked or onCancelled.
     */
    interface DialogCallbacks {
        fun onPositiveBtnClicked()
        fun onNegativeBtnClicked()
        fun onCancelled()
    }

}
