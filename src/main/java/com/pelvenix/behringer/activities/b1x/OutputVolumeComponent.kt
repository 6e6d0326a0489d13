/*
 * Binds an activity's output-volume gauge, seek bar, dB label, mute toggle and level meter to a
 * B1x speaker, and sends volume changes through its controller. Views are looked up once at
 * construction. setSpeakerAndController must run before gauge moves or mute presses take effect,
 * since both handlers return early while no speaker is set. Gauge moves store the chosen level as
 * the one to restore, send it, and mirror it to the seek bar, label and mute state. The mute
 * toggle sends either the -61 floor or that stored level, while updateOutputVolume shows levels
 * reported from outside without sending them.
 */
package com.pelvenix.behringer.activities.b1x

import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.GaugeView
import com.pelvenix.behringer.UIComponents.MeterLevelView
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker

class OutputVolumeComponent(private val mMainActivity: AppCompatActivity) {
    companion object {
        private const val TAG = "MT-OutputVolumeComponent"
        /**
         * Gauge range in dB; the -61 floor also serves as the mute level throughout.
         */
        private const val MIN_GAIN = -61f
        private const val MAX_GAIN = 12f
        private const val MIN_GAIN_INT = -61
    }

    var muteButtonListener: ((Boolean) -> Unit)? = null
    var outputMeterLevel: MeterLevelView? = null
        private set
    private var settingVolumeOut: SeekBar? = null

    private var mOutputVolumeGauge: GaugeView? = null
    private var mB1xSpeaker: B1xSpeaker? = null
    private var mB1xSpeakerController: B1xSpeakerController? = null
    private var mMuteBtn: ToggleButton? = null
    /**
     * Last level chosen on the gauge or loaded from lastOutputVolume; muting leaves it untouched,
     * so unmuting can send it back.
     */
    private var mVolumeTemp = 0
    private var settingVolumeOutdB: TextView? = null
    private var minValueText: TextView? = null

    init {
        initOutputVolumeBinding()
    }

    fun setSpeakerAndController(b1xSpeaker: B1xSpeaker, b1xSpeakerController: B1xSpeakerController?) {
        mB1xSpeaker = b1xSpeaker
        mB1xSpeakerController = b1xSpeakerController
        mVolumeTemp = b1xSpeaker.lastOutputVolume
        // Resets the meter to zero for the newly attached speaker.
        outputMeterLevel!!.setProgress(0f)
    }

    private fun initOutputVolumeBinding() {
        mOutputVolumeGauge = mMainActivity.findViewById<View>(R.id.outputVolumeGauge) as GaugeView
        settingVolumeOut = mMainActivity.findViewById<View>(R.id.setting_volume_out) as SeekBar
        settingVolumeOutdB = mMainActivity.findViewById<View>(R.id.setting_volume_dB) as TextView
        minValueText = mMainActivity.findViewById<View>(R.id.tv_min_value) as TextView

        mOutputVolumeGauge?.setAngleAndUnit(0F, MIN_GAIN, MAX_GAIN, "dB")
        mOutputVolumeGauge?.setListener { value: Float ->
            if (mB1xSpeaker == null) return@setListener
            // Gauge values are truncated toward zero, so -12.7 becomes -12.
            mVolumeTemp = value.toInt()
            mB1xSpeakerController!!.setAndSendControlValue(mVolumeTemp, Speaker.SpeakerControlKey.OutputVolume)
            updateMuteBtn(mVolumeTemp)
            // The seek bar starts at 0 for the minimum gain
            settingVolumeOut?.progress = mVolumeTemp - MIN_GAIN_INT
            updateMixerdBValue(mVolumeTemp, settingVolumeOutdB!!)
            mB1xSpeaker!!.lastOutputVolume = mVolumeTemp
            mOutputVolumeGauge!!.updateCenterValue(mVolumeTemp.toFloat())
        }

        mMuteBtn = mMainActivity.findViewById<View>(R.id.mute_btn) as ToggleButton
        mMuteBtn!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (!mMuteBtn!!.isPressed) return@setOnCheckedChangeListener
            val speaker = mB1xSpeaker ?: return@setOnCheckedChangeListener
            // Unmuting restores the last volume set on the gauge
            speaker.outputVolume = if (isChecked) MIN_GAIN_INT else mVolumeTemp
            mB1xSpeakerController!!.setAndSendControlValue(speaker.outputVolume, Speaker.SpeakerControlKey.OutputVolume)
            mOutputVolumeGauge!!.setAngleAndUnit(speaker.outputVolume.toFloat(), MIN_GAIN, MAX_GAIN, "dB")
            // With the -61 offset, muting puts the seek bar at 0, and unmuting to -20 puts it at
            // 41.
            settingVolumeOut?.progress =  speaker.outputVolume - MIN_GAIN_INT
            updateMixerdBValue(speaker.outputVolume, settingVolumeOutdB!!)
            muteButtonListener?.invoke(isChecked)
        }

        outputMeterLevel = mMainActivity.findViewById<View>(R.id.outputMeterLevel) as MeterLevelView
        outputMeterLevel!!.setClipPercentage(0.9f)
    }

    private fun updateMixerdBValue(masterVolume: Int, gainTextView: TextView) {
        Log.d(TAG, "previous volume value : $mVolumeTemp")
        // Enabling follows the stored gauge level rather than masterVolume, so the button stays
        // disabled while the stored level is -61 and there is nothing to unmute to.
        mMuteBtn?.isEnabled = mVolumeTemp != MIN_GAIN_INT
        if (masterVolume == MIN_GAIN_INT) {
            gainTextView.text = mMainActivity.getString(R.string.mute)
        } else {
            val text = mMainActivity.getString(R.string.value_with_dB, masterVolume)
            gainTextView.text = text
        }
    }

    private fun updateMuteBtn(outputVolume: Int) {
        val isMute = outputVolume == MIN_GAIN_INT
        // Only writes isChecked when it differs; the toggle's listener still skips the change
        // because the button is not being pressed.
        if(mMuteBtn?.isChecked != isMute)
            mMuteBtn?.isChecked = isMute
        if (mVolumeTemp == MIN_GAIN_INT)
            mMuteBtn?.isEnabled = false
        else
            mMuteBtn?.isEnabled = true
    }

    fun updateOutputVolume(outputVolume: Int) {
        // Needs setSpeakerAndController first. The restore level comes from the speaker, while the
        // gauge shows the given outputVolume, which may be the -61 mute floor.
        mVolumeTemp = mB1xSpeaker!!.lastOutputVolume
        mOutputVolumeGauge?.setAngleAndUnit(outputVolume.toFloat(), MIN_GAIN, MAX_GAIN, "dB")
        updateMuteBtn(outputVolume)
    }

    fun updateOutputMeter(mappedMeterValue: Float) {
        outputMeterLevel!!.setProgress(mappedMeterValue)
    }

    fun setAllControlLock(isLock: Boolean)
    {
        // The flag goes straight to setEnabled, so true leaves both controls usable and false
        // disables them.
        mOutputVolumeGauge?.setEnabled(isLock)
        mMuteBtn?.isEnabled = isLock
    }


}
