/*
 * Drives the effects panel of the B1x settings screen: twelve effect buttons, two mix sliders, two
 * parameter sliders, and up and down buttons that switch between two button groups on phones. Taps
 * and slider moves go out through B1xSpeakerController as FxMode, FxMixA, FxMixB, FxParaA and
 * FxParaB values. The update methods and updateReverbMode push incoming values into the widgets.
 * updateReverbMode does not resend the mode. setSpeakerAndController must be called before any
 * click, slider move or mode update, because those use its lateinit fields. The same index i names
 * one effect in fxButtons, all three label arrays and the mode value.
 */
package com.pelvenix.behringer.activities.b1x

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.VerticalSeekBar
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.databinding.SettingsLayoutBinding
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.viewmodels.IPageManager

class  ReverbSettingComponent(
    private val binding: SettingsLayoutBinding
) : View.OnClickListener, VerticalSeekBar.onVerticalSeekBarChangeListener {
    private lateinit var mB1xSpeaker: B1xSpeaker
    private lateinit var mB1xSpeakerController: B1xSpeakerController
    /**
     * Slots 0 to 11 are filled in initLayouts in effect order, so a slot's index is also its mode
     * value.
     */
    private var fxButtons : Array<Button?> = arrayOfNulls<Button>(12)
    /**
     * Caption for the parameter A slider for each effect. It is indexed like fxButtons and written
     * to FXParaALabel when that effect is selected.
     */
    private val fxParaALabels = arrayOf(
        "Decay",        // Concert
        "Decay",        // Chamber
        "Room Size",    // Ambience
        "Repeat",       // Echo
        "Intensity",    // Chorus
        "Coarse",       // PitchShift
        "Ratio",        // Delay+Reverb
        "Ratio",        // Chorus+Reverb
        "Decay",        // Club
        "Decay",        // Cathedral
        "Decay",        // GoldPlate
        "Intensity"     // Flanger
    )

    /**
     * Caption for the parameter B slider for each effect. It uses the same indexing and is written
     * to FXParaBLabel.
     */
    private val fxParaBLabels = arrayOf(
        "Tone",         // Concert
        "Tone",         // Chamber
        "Tone",         // Ambience
        "Interval",     // Echo
        "Tempo",        // Chorus
        "Fine",         // PitchShift
        "Interval",     // Delay+Reverb
        "Decay",        // Chorus+Reverb
        "Tone",         // Club
        "Tone",         // Cathedral
        "Tone",         // GoldPlate
        "Tempo"         // Flanger
    )
    /**
     * Effect names sent as the fx_selected analytics value. They use the same indexing as
     * fxButtons.
     */
    private val fxLabels = arrayOf(
        "Concert",
        "Chamber",
        "Ambience",
        "Echo",
        "Chorus",
        "Pitch Shift",
        "Delay+Reverb",
        "Chorus+Reverb",
        "Club",
        "Cathedral",
        "Gold Plate",
        "Flanger"
    )

    /**
     * This is read from a boolean resource on first use. When it is false, the phone layout is
     * used, which shows only one group of effect buttons at a time.
     */
    private val isTablet: Boolean by lazy { binding.root.context.resources.getBoolean(R.bool.isTablet) }
    private lateinit var mPageManager: IPageManager
    /**
     * Must run before onClick, the slider callback or updateReverbMode. Those read these lateinit
     * fields and would throw UninitializedPropertyAccessException if it had not run.
     */
    fun setSpeakerAndController(speaker: B1xSpeaker, controller: B1xSpeakerController, pageManager: IPageManager) {
        mB1xSpeaker = speaker
        mB1xSpeakerController = controller
        mPageManager = pageManager
    }

    /**
     * Listeners are wired during construction, so the binding passed in must already be inflated.
     */
    init {
        initLayouts()
    }
    /**
     * Fills fxButtons in effect order and makes this object the listener for every effect button,
     * both paging buttons and all four sliders.
     */
    private fun initLayouts() {
        fxButtons[0] = binding.b1xSettingFx.btnConcert
        fxButtons[1] = binding.b1xSettingFx.btnChamber
        fxButtons[2] = binding.b1xSettingFx.btnAmbience
        fxButtons[3] = binding.b1xSettingFx.btnEcho
        fxButtons[4] = binding.b1xSettingFx.btnChorus
        fxButtons[5] = binding.b1xSettingFx.btnPitchShift
        fxButtons[6] = binding.b1xSettingFx.btnDelayReverb
        fxButtons[7] = binding.b1xSettingFx.btnChorusReverb
        fxButtons[8] = binding.b1xSettingFx.btnClub
        fxButtons[9] = binding.b1xSettingFx.btnCathedral
        fxButtons[10] = binding.b1xSettingFx.btnGoldPlate
        fxButtons[11] = binding.b1xSettingFx.btnFlanger
        fxButtons.forEach { it?.setOnClickListener(this) }
        binding.b1xSettingFx.upButton.setOnClickListener (this)
        binding.b1xSettingFx.downButton.setOnClickListener (this)

        binding.b1xSettingFx.AMixGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xSettingFx.BMixGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xSettingFx.ToneGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xSettingFx.DecayGain.setOnVerticalSeekBarChangeListener(this)

        // Phones start on group1 with only the down button visible. Tablets keep the layout as
        // inflated.
        if(!isTablet) {
            binding.b1xSettingFx.upButton.visibility = View.INVISIBLE
            binding.b1xSettingFx.downButton.visibility = View.VISIBLE
            binding.b1xSettingFx.group2.visibility = View.GONE
            binding.b1xSettingFx.group1.visibility = View.VISIBLE
        }

    }
    /**
     * The clicked view's id is matched against each effect button, and button i selects mode i.
     * Ids that match nothing are ignored.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            fxButtons[0]?.id -> {
                updateSelectedButton(0, 0)
            }
            fxButtons[1]?.id -> {
                updateSelectedButton(1, 1)
            }
            fxButtons[2]?.id -> {
                updateSelectedButton(2, 2)
            }
            fxButtons[3]?.id -> {
                updateSelectedButton(3, 3)
            }
            fxButtons[4]?.id -> {
                updateSelectedButton(4, 4)
            }
            fxButtons[5]?.id -> {
                updateSelectedButton(5, 5)
            }
            fxButtons[6]?.id -> {
                updateSelectedButton(6, 6)
            }
            fxButtons[7]?.id -> {
                updateSelectedButton(7, 7)
            }
            fxButtons[8]?.id -> {
                updateSelectedButton(8, 8)
            }
            fxButtons[9]?.id -> {
                updateSelectedButton(9, 9)
            }
            fxButtons[10]?.id -> {
                updateSelectedButton(10, 10)
            }
            fxButtons[11]?.id -> {
                updateSelectedButton(11, 11)
            }
            // Up shows group1 and down shows group2. Each hides its own button and reveals the
            // other, so the user can always page back.
            binding.b1xSettingFx.upButton.id -> {
                binding.b1xSettingFx.group1.visibility = View.VISIBLE
                binding.b1xSettingFx.group2.visibility = View.GONE
                binding.b1xSettingFx.upButton.visibility = View.INVISIBLE
                binding.b1xSettingFx.downButton.visibility = View.VISIBLE
            }
            binding.b1xSettingFx.downButton.id -> {
                binding.b1xSettingFx.group1.visibility = View.GONE
                binding.b1xSettingFx.group2.visibility = View.VISIBLE
                binding.b1xSettingFx.upButton.visibility = View.VISIBLE
                binding.b1xSettingFx.downButton.visibility = View.INVISIBLE
            }
            else -> {}
        }

    }

    /**
     * Marks btnIndex as selected, clears the others and relabels both parameter sliders. For
     * example, Echo at index 3 gets Repeat and Interval. btnIndex must be 0 to 11, or the array
     * reads throw.
     */
    private  fun  updateSelectedButton(btnIndex: Int, modeValue: Int, isFromUpdate: Boolean = false){
        resetButtonsBg(btnIndex)
        fxButtons[btnIndex]?.isSelected =true
        binding.b1xSettingFx.FXParaALabel.text = fxParaALabels[btnIndex]
        binding.b1xSettingFx.FXParaBLabel.text = fxParaBLabels[btnIndex]
        // Skipped when called from updateReverbMode, so an incoming mode is not sent back through
        // the controller. The analytics event below is logged in both cases.
        if(!isFromUpdate) {
            mB1xSpeakerController.setAndSendControlValue(modeValue, Speaker.SpeakerControlKey.FxMode)
        }
        val bundle = Bundle()
        bundle.putString("fx_selected", fxLabels[btnIndex])
        mPageManager.sendAnalyticsEvent("fx_menu", bundle)
    }

    /**
     * Unselects every button except buttonIndex; the caller then selects that one.
     */
    private fun resetButtonsBg( buttonIndex: Int){
        for ((i, button) in fxButtons.withIndex()) {
            if ( i != buttonIndex ) {
                button?.isSelected =false
            }
        }
    }

    /**
     * Moves a slider to an incoming value and refreshes its readout. The same pattern is used for
     * the three methods below.
     */
    fun updateAMixValue(value: Int) {
        binding.b1xSettingFx.AMixGain.progress = value
        updateDbTextValue(value, binding.b1xSettingFx.AMixDB)
    }

    fun updateBMixValue(value: Int) {
        binding.b1xSettingFx.BMixGain.progress = value
        updateDbTextValue(value, binding.b1xSettingFx.BMixDB)
    }

    /**
     * Parameter A lives on the DecayGain slider and parameter B on ToneGain, whatever caption the
     * current effect gives them.
     */
    fun updateFxParaAValue(value: Int) {
        binding.b1xSettingFx.DecayGain.progress = value
        updateDbTextValue(value, binding.b1xSettingFx.DecayDB)
    }

    fun updateFxParaBValue(value: Int) {
         binding.b1xSettingFx.ToneGain.progress = value
        updateDbTextValue(value, binding.b1xSettingFx.ToneDB)
    }

    /**
     * Shows the raw value with a percent sign, for example 42 is shown as 42%.
     */
    private fun updateDbTextValue(value: Int, tv: TextView) {
         tv.text = "$value%"
    }

    /**
     * Each slider sends its progress under its own control key and refreshes its readout.
     * DecayGain maps to FxParaA and ToneGain to FxParaB. Unknown ids do nothing.
     */
    override fun onVerticalSeekBarProgressChanged(seekBar: SeekBar?, progress: Int) {

        val id = seekBar?.id

        when (id) {
            binding.b1xSettingFx.AMixGain.id -> {
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxMixA)
                updateDbTextValue(progress, binding.b1xSettingFx.AMixDB)
            }
            binding.b1xSettingFx.BMixGain.id -> {
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxMixB)
                updateDbTextValue(progress, binding.b1xSettingFx.BMixDB)
            }
            binding.b1xSettingFx.DecayGain.id -> {
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxParaA)
                updateDbTextValue( progress, binding.b1xSettingFx.DecayDB)
            }
            binding.b1xSettingFx.ToneGain.id -> {
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxParaB)
                updateDbTextValue(progress, binding.b1xSettingFx.ToneDB)
            }
        }

    }

    /**
     * Sets isEnabled on the twelve effect buttons only, so passing true enables them. The sliders
     * and paging buttons are left as they are.
     */
    fun setAllControlLock (lock: Boolean){
        for( button in fxButtons){
            button?.isEnabled = lock
        }
    }

    /**
     * Selects the button for modeValue without sending FxMode. On phones it then makes sure the
     * group holding that button is showing. The code treats modes below 6 as group1 and 6 or above
     * as group2. For example, mode 8 while group1 is visible triggers the down button.
     */
    fun  updateReverbMode(modeValue: Int){
        updateSelectedButton(modeValue, modeValue, true)

        Log.d("ReverbComponent", "isTablet $isTablet")
        if(!isTablet) {
            // callOnClick runs this object's onClick directly, reusing the same visibility toggles
            // as a user tap.
            if (  ((modeValue < 6)  && (binding.b1xSettingFx.group1.visibility != View.VISIBLE)) )
                binding.b1xSettingFx.upButton.callOnClick()
            if ( ((modeValue >= 6) && (binding.b1xSettingFx.group2.visibility != View.VISIBLE )))
                binding.b1xSettingFx.downButton.callOnClick()
        }
    }
}
