/*
 * Keeps one delay setting for a B1x speaker in three units (milliseconds, meters, feet) and ties
 * it to a gauge, three unit buttons and step buttons. The gauge, the step buttons and device
 * updates all feed a value in the active unit; convertDelayValue or onDelayValueChangedFromDevice
 * refreshes all three fields, and the controller is always sent the millisecond value. delayMode
 * picks which field the gauge shows and how input is read. setSpeakerAndController must run before
 * any listener fires, because the speaker, controller and page manager fields are lateinit. Every
 * user action also sends an analytics event through the page manager.
 */
package com.pelvenix.behringer.activities.b1x

import android.os.Bundle
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.databinding.SettingsLayoutBinding
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.viewmodels.IPageManager
import kotlin.math.roundToInt

/**
 * Nothing here is tied to a speaker until setSpeakerAndController is called.
 */
class DelaySettingComponent(private val binding: SettingsLayoutBinding) {

    private lateinit var mB1xSpeakerController: B1xSpeakerController
    private lateinit var mB1Speaker: B1xSpeaker
    /**
     * mDelayValue, mMeterValue and mFeetValue hold the same delay in three units and are refreshed
     * together.
     */
    private var mDelayValue: Int = 0//Ms
    private var mMeterValue: Int = 0
    private var mFeetValue: Int = 0
    private lateinit var mPageManager: IPageManager
    private var delayMode: B1xSpeaker.DelayMode = B1xSpeaker.DelayMode.MS
    /**
     * Only used as the unit label in the gauge touch analytics event.
     */
    private var delayOptionSelected: String = "MS"

    companion object {
        /**
         * Each maximum is the millisecond maximum converted: 30000 × 1.1265622 ≈ 33796.9 rounds to
         * 33797 feet, and 30000 × 0.34335944 ≈ 10300.8 rounds to 10301 meters.
         */
        const val MAX_FEET = 33797
        const val MAX_METER = 10301
        const val MAX_MS = 30000
    }

    init {
        initLayoutBinding()
        setDelayGaugeMinMaxValue(0f, MAX_MS.toFloat(), "ms")
        // Reads mPageManager, so a touch before setSpeakerAndController would hit an uninitialized
        // lateinit field.
        binding.b1xSettingDelayLayout.delayGauge.touchStatusListener = { isTouched ->
            val bundle = Bundle()
            bundle.putString("touch_status", if (isTouched) "started" else "ended")
            bundle.putString("delay_option_selected", delayOptionSelected)
            mPageManager.sendAnalyticsEvent("delay_gauge" , bundle)
        }

    }

    private fun initLayoutBinding() {
        binding.b1xSettingDelayLayout.delayGauge.setListener { value: Float ->
            convertDelayValue(value * 100)
            mB1xSpeakerController.setAndSendControlValue(mDelayValue, Speaker.SpeakerControlKey.Delay)
            updateGaugeViewCenterLabelStr()
        }

        binding.b1xSettingDelayLayout.delayMs.setOnClickListener {
            delayMode = B1xSpeaker.DelayMode.MS
            delayOptionSelected = "MS"

            mB1Speaker.delayMode = delayMode
            // Moves the gauge to the value stored for this unit, with that unit's range, so
            // switching units does not change the delay itself.
            binding.b1xSettingDelayLayout.delayGauge.updateAllValueAndUnit(mDelayValue.toFloat(), 0f, MAX_MS.toFloat(), delayMode.toString())
            this.setDelayGaugeMinMaxValue(0f, MAX_MS.toFloat(), "ms")
            val bundle = Bundle()
            bundle.putString("delay_option_selected", "MS")
            mPageManager.sendAnalyticsEvent("delay_menu" , bundle)
        }

        binding.b1xSettingDelayLayout.delayFeet.setOnClickListener {
            delayMode = B1xSpeaker.DelayMode.FEET
            delayOptionSelected = "Feet"

            mB1Speaker.delayMode = delayMode
            binding.b1xSettingDelayLayout.delayGauge.updateAllValueAndUnit(mFeetValue.toFloat(), 0f, MAX_FEET.toFloat(), delayMode.toString())
            this.setDelayGaugeMinMaxValue(0f, MAX_FEET.toFloat(), "ft")
            val bundle = Bundle()
            bundle.putString("delay_option_selected", "Feet")
            mPageManager.sendAnalyticsEvent("delay_menu" , bundle)
        }

        binding.b1xSettingDelayLayout.delayMeters.setOnClickListener {
            delayMode = B1xSpeaker.DelayMode.Meters //Meter
            mB1Speaker.delayMode = delayMode
            delayOptionSelected = "Meter"
            binding.b1xSettingDelayLayout.delayGauge.updateAllValueAndUnit(mMeterValue.toFloat(), 0f, MAX_METER.toFloat(), delayMode.toString())
            this.setDelayGaugeMinMaxValue(0f, MAX_METER.toFloat(), "m")
            val bundle = Bundle()
            bundle.putString("delay_option_selected", "Meter")
            mPageManager.sendAnalyticsEvent("delay_menu" , bundle)
        }

        binding.b1xSettingDelayLayout.delayIncreaseBtn.setOnClickListener {
            increaseDelay()
        }

        binding.b1xSettingDelayLayout.delayDecreaseBtn.setOnClickListener {
            decreaseDelay()
        }
    }

    fun setSpeakerAndController(b1xSpeaker: B1xSpeaker, b1xSpeakerController: B1xSpeakerController, pageManager: IPageManager) {
        mB1Speaker = b1xSpeaker
        mB1xSpeakerController = b1xSpeakerController
        mPageManager = pageManager
        // delayMode still holds this component's mode at this point (MS on the first call), so the
        // speaker's delay is read in that unit before the mode switch below.
        convertDelayValue(mB1Speaker.delay.toFloat())

        // callOnClick runs the matching unit listener, so the gauge range, labels and mode are set
        // up as if the user had tapped. It also sends a "delay_menu" analytics event.
        when (mB1Speaker.delayMode) {
            B1xSpeaker.DelayMode.MS -> {
                binding.b1xSettingDelayLayout.delayMs.isChecked = true
                binding.b1xSettingDelayLayout.delayMs.callOnClick()
            }
            B1xSpeaker.DelayMode.Meters -> {
                binding.b1xSettingDelayLayout.delayMeters.isChecked = true
                binding.b1xSettingDelayLayout.delayMeters.callOnClick()
            }
            B1xSpeaker.DelayMode.FEET -> {
                binding.b1xSettingDelayLayout.delayFeet.isChecked = true
                binding.b1xSettingDelayLayout.delayFeet.callOnClick()
            }
        }
    }

    /**
     * Reads value in the current delayMode and derives the other two units from it, capping only
     * the derived ones. For example, in Meters mode, 1000 gives 3281 ft and 2912 ms; in Feet mode,
     * 1000 gives 888 ms and 305 m.
     */
    private fun convertDelayValue(value: Float) {
        when (delayMode) {
            //Ms
            B1xSpeaker.DelayMode.MS -> {
                mDelayValue = value.roundToInt()
                mMeterValue = (value * 0.34335944f).roundToInt()
                if (mMeterValue > MAX_METER) mMeterValue = MAX_METER
                mFeetValue = (value * 1.1265622f).roundToInt()
                if (mFeetValue > MAX_FEET) mFeetValue = MAX_FEET
            }
            B1xSpeaker.DelayMode.Meters -> {
                //Meter
                mMeterValue = value.roundToInt()
                mFeetValue = (value * 3.281f).roundToInt()
                if (mFeetValue > MAX_FEET) mFeetValue = MAX_FEET
                mDelayValue = (value * 2.9124f).roundToInt() // 1/0.34335944
                if (mDelayValue > MAX_MS) mDelayValue = MAX_MS
            }
            B1xSpeaker.DelayMode.FEET -> {
                //Feet
                mFeetValue = value.roundToInt()
                mDelayValue = (value * 0.8876562f).roundToInt() //1/1.1265622
                if (mDelayValue > MAX_MS) mDelayValue = MAX_MS
                mMeterValue = (value * 0.30478513f).roundToInt() //1/3.281
                if (mMeterValue > MAX_METER) mMeterValue = MAX_METER
            }
        }
    }

    private fun updateGaugeViewCenterLabelStr() {
        when (delayMode) {
            B1xSpeaker.DelayMode.Meters -> binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mMeterValue.toFloat())
            B1xSpeaker.DelayMode.FEET -> binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mFeetValue.toFloat())
            else -> binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mDelayValue.toFloat())
        }
    }

    private fun increaseDelay() {
        // Steps by one whole unit of whatever is shown: 1 ms, 1 m or 1 ft.
        var valueWithRelativeMode = when (delayMode) {
            B1xSpeaker.DelayMode.Meters -> mMeterValue
            B1xSpeaker.DelayMode.FEET -> mFeetValue
            else -> mDelayValue
        }
        valueWithRelativeMode++
        val bundle = Bundle()
        convertDelayValue(valueWithRelativeMode.toFloat())
        when (delayMode) {
            B1xSpeaker.DelayMode.MS -> {
                // convertDelayValue does not cap the value in the active unit, so it is capped
                // here before it is sent and the gauge is moved.
                if (mDelayValue > MAX_MS) mDelayValue = MAX_MS
                binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mDelayValue.toFloat())
                binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mDelayValue.toFloat())
                bundle.putString("delay_option_selected", "MS")
            }
            B1xSpeaker.DelayMode.Meters -> {
                // Example: at 10301 m the step gives 10302; convertDelayValue already capped the
                // ms value at 30000 (10302 × 2.9124 ≈ 30003.5), and the meters value is capped
                // here.
                if (mMeterValue > MAX_METER) mMeterValue = MAX_METER
                binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mMeterValue.toFloat())
                binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mMeterValue.toFloat())
                bundle.putString("delay_option_selected", "Meter")
            }
            B1xSpeaker.DelayMode.FEET -> {
                if (mFeetValue > MAX_FEET) mFeetValue = MAX_FEET
                binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mFeetValue.toFloat())
                binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mFeetValue.toFloat())
                bundle.putString("delay_option_selected", "Feet")
            }
        }
        // The controller always gets milliseconds, even when the step was in meters or feet.
        mB1xSpeakerController.setAndSendControlValue(mDelayValue, Speaker.SpeakerControlKey.Delay)

        bundle.putString("delay_increase", "true")
        mPageManager.sendAnalyticsEvent("delay_menu" , bundle)
    }

    private fun decreaseDelay() {
        var valueWithRelativeMode = when (delayMode) {
            B1xSpeaker.DelayMode.Meters -> mMeterValue
            B1xSpeaker.DelayMode.FEET -> mFeetValue
            else -> mDelayValue
        }
        valueWithRelativeMode--
        val bundle = Bundle()

        // At zero the step is dropped. Nothing is converted, sent or redrawn, but the analytics
        // event below still goes out, without delay_option_selected.
        if (valueWithRelativeMode >= 0) {
            convertDelayValue(valueWithRelativeMode.toFloat())
            mB1xSpeakerController.setAndSendControlValue(mDelayValue, Speaker.SpeakerControlKey.Delay)
            when (delayMode) {
                B1xSpeaker.DelayMode.MS -> {
                    binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mDelayValue.toFloat())
                    binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mDelayValue.toFloat())
                    bundle.putString("delay_option_selected", "MS")
                }
                B1xSpeaker.DelayMode.Meters -> {
                    binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mMeterValue.toFloat())
                    binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mMeterValue.toFloat())
                    bundle.putString("delay_option_selected", "Meter")
                }
                B1xSpeaker.DelayMode.FEET -> {
                    binding.b1xSettingDelayLayout.delayGauge.updateValueToAngle(mFeetValue.toFloat())
                    binding.b1xSettingDelayLayout.delayGauge.updateCenterValue(mFeetValue.toFloat())
                    bundle.putString("delay_option_selected", "Feet")
                }
            }
        }
        bundle.putString("delay_decrease", "true")
        mPageManager.sendAnalyticsEvent("delay_menu" , bundle)
    }

    /**
     * The gauge's enabled state takes the flag exactly as passed. The unit and step buttons are
     * not changed.
     */
    fun setAllControlLock(isLock: Boolean) {
        binding.b1xSettingDelayLayout.delayGauge.isEnabled = isLock
    }

    /**
     * The device reports milliseconds, so the ms field takes the value as given. Meters and feet
     * are recomputed and capped without calling the controller, so no value is sent back.
     */
    fun onDelayValueChangedFromDevice() {
        mDelayValue = mB1Speaker.delay
        mMeterValue = if (toMeter(mB1Speaker.delay.toFloat()) <= MAX_METER) toMeter(mB1Speaker.delay.toFloat()) else MAX_METER
        mFeetValue = if (toFeet(mB1Speaker.delay.toFloat()) <= MAX_FEET) toFeet(mB1Speaker.delay.toFloat()) else MAX_FEET
        updateAllViews()
    }

    /**
     * setAngleAndUnit redraws the gauge from the stored field of the active unit with that unit's
     * full range.
     */
    private fun updateAllViews() {
        when (delayMode) {
            B1xSpeaker.DelayMode.Meters -> binding.b1xSettingDelayLayout.delayGauge.setAngleAndUnit(mMeterValue.toFloat(), 0f, MAX_METER.toFloat(), delayMode.toString())
            B1xSpeaker.DelayMode.FEET -> binding.b1xSettingDelayLayout.delayGauge.setAngleAndUnit(mFeetValue.toFloat(), 0f, MAX_FEET.toFloat(), delayMode.toString()) //Feet
            else -> binding.b1xSettingDelayLayout.delayGauge.setAngleAndUnit(mDelayValue.toFloat(), 0f, MAX_MS.toFloat(), delayMode.toString())
        }
    }

    /**
     * Either label may be absent from the binding, so each one is set only when present. The max
     * label shows the range divided by 100, for example 30000 gives "300.0 ms" and 33797 gives
     * "337.97 ft".
     */
    private fun setDelayGaugeMinMaxValue(minValue: Float, maxValue: Float, unit: String) {
        if (binding.b1xSettingDelayLayout.tvMinValue != null) {
            binding.b1xSettingDelayLayout.tvMinValue!!.text = minValue.toInt().toString()
        }

        if (binding.b1xSettingDelayLayout.tvMaxValue != null) {
            binding.b1xSettingDelayLayout.tvMaxValue!!.text = (maxValue/100).toString() + " " + unit
        }
    }

    /**
     * Uses the same millisecond-to-meter factor as convertDelayValue, so device updates and user
     * input give matching values.
     */
    private fun toMeter(value: Float): Int {
        return (value * 0.34335944f).roundToInt()
    }

    private fun toFeet(value: Float): Int {
        return (value * 1.1265622f).roundToInt()
    }
}
