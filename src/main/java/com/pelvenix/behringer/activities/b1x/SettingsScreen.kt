/*
 * Drives the settings screen of a B1x speaker: listeners on a SettingsLayoutBinding turn taps,
 * toggles and slider moves into values handed to a B1xSpeakerController, and
 * updateUiWhenDeviceValueChanged redraws the views from the B1xSpeaker model. Tab buttons switch
 * between four panes. The pane index, EQ page, A/B choice, mixer mode and lock-dialog state go to
 * IPageManager, so focusSelectedSetting can reapply them from MainViewModel. mEQOptionsPageOffset,
 * mInputSelectedType and isMixerSelected pick which model fields and control keys a control maps
 * to. setSpeakerAndController must run before handlers that dereference the speaker or the
 * lateinit controller; several handlers return early while the speaker is null.
 */
package com.pelvenix.behringer.activities.b1x

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.EQSliders
import com.pelvenix.behringer.UIComponents.MeterLevelView
import com.pelvenix.behringer.UIComponents.VerticalSeekBar
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.databinding.SettingsLayoutBinding
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker
import com.pelvenix.behringer.models.Speaker.SpeakerControlKey
import com.pelvenix.behringer.models.payloads.FirmwareVersionPayload
import com.pelvenix.behringer.viewmodels.IPageManager
import com.pelvenix.behringer.viewmodels.MainViewModel

/**
 * One instance serves as the click, checked-change and vertical-seek-bar listener for many views
 * at once. onClick and onCheckedChanged tell senders apart by view id, and
 * onVerticalSeekBarProgressChanged tells them apart by the seek bar's tag.
 */
class SettingsScreen(
    private val mainActivity: AppCompatActivity?,
    private val binding: SettingsLayoutBinding,
    private val screenWidth:Int,
    val pageManager: IPageManager
): CompoundButton.OnCheckedChangeListener, View.OnClickListener, VerticalSeekBar.onVerticalSeekBarChangeListener {

    /**
     * Changed only by focusSelectedSetting and by the left and right arrows, which move it in
     * steps of one and keep it within 0..2. It selects the control-key family for EQ edits and the
     * model fields that updateEqInputAInputBViews loads.
     */
    private var mEQOptionsPageOffset: Int = 0 // 0: combo, 1: USB, 2: BT/MP3
    /**
     * Read by the three EQ page methods to decide which button is checked when the EQ is not
     * linked. Each arrow tap resets it to 0, so a newly shown page starts on A (or BT).
     */
    private var mInputSelectedType: Int = 0 // 0: input A selected, 1: input B selected
    /**
     * True means the Mix Out set (the link* model fields and Link* meter keys), false means the
     * speaker set. updateSettingMixerUI and updateMixerMeterLevels branch on it.
     */
    private var isMixerSelected: Boolean = false
    /**
     * Assigned only in setSpeakerAndController. Reading it earlier throws
     * UninitializedPropertyAccessException, so the slider and lock handlers that reach it need
     * that call first.
     */
    private lateinit var mB1xSpeakerController: B1xSpeakerController
    /**
     * Null until setSpeakerAndController. Besides being read for redraws, its B-side EQ fields are
     * overwritten locally by copyEqBFromEqA and copyUsbEqBFromEqA while a link flag is on.
     */
    private var mB1xSpeaker:B1xSpeaker? = null
    /**
     * Holds the most recent lock dialog so clearResource can dismiss it; each showDialog call
     * replaces it.
     */
    private var dialog:Dialog? = null
    /**
     * Bound to the main looper, so posts from animateMeterLevelChange run on the UI thread
     * whatever thread calls updateMixerMeterLevels.
     */
    private var mUiThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Built in init after the listeners are wired. They receive the speaker, controller and page
     * manager only in setSpeakerAndController.
     */
    private var mReverbComponent: ReverbSettingComponent
    private var delayComponent: DelaySettingComponent

    /**
     * None of the setup steps read the speaker or controller, so construction works before
     * setSpeakerAndController. The handlers these steps install read both later, when the user
     * acts.
     */
    init {
        initActionBar()
        initSettingOptions()
        initOutVolume()
        initInputEQ()
        initMixerSets()
        mReverbComponent = ReverbSettingComponent(binding)
        delayComponent = DelaySettingComponent(binding)
    }

    /**
     * Each tab click first switches the visible pane, which also stores the pane index. It then
     * logs a settings_tab_menu event carrying the tab's label.
     */
    private fun initSettingOptions() {
        binding.lSetOptions.settingControlInputEQ.setOnClickListener {
            showInputSettings()
            sendControllerOptions("Input EQ")
        }
        binding.lSetOptions.settingControlFX.setOnClickListener {
            showFxSettings()
            sendControllerOptions("FX")
        }
        binding.lSetOptions.settingControlMixer.setOnClickListener {
            showMixerSettings()
            sendControllerOptions("Mixer")
        }
        binding.lSetOptions.settingControlDelay.setOnClickListener {
            showDelaySettings()
            sendControllerOptions("Delay")
        }
    }

    /**
     * Puts the label under controller_option in a Bundle and passes it, with the event name, to
     * pageManager.sendAnalyticsEvent.
     */
    private fun sendControllerOptions(option: String) {
        val bundle = Bundle()
        bundle.putString("controller_option", option)
        pageManager.sendAnalyticsEvent("settings_tab_menu", bundle)
    }

    /**
     * Reapplies the state kept in MainViewModel in a set order: pane, EQ page, lock dialog, mixer
     * mode, then lock icon. A pane index outside 0..3 falls back to the input EQ pane. An EQ page
     * index outside 0..2 is still stored in mEQOptionsPageOffset but leaves the page views as they
     * were. The combo and USB page methods dereference the speaker, so it has to be set first.
     */
    fun focusSelectedSetting(viewModel: MainViewModel){

        // options selected
        when(viewModel.pagerSettingScreenIndex){
            0->{
                showInputSettings()
            }
            1->{
                showFxSettings()
            }
            2->{
                showMixerSettings()
            }
            3->{
                showDelaySettings()
            }
            else->{
                showInputSettings()
            }
        }

        // input types
        mEQOptionsPageOffset = viewModel.inputSettingIndex
        // Must be assigned before the page methods below run, because they read it to check A or B
        // when the EQ is not linked.
        mInputSelectedType = viewModel.inputSettingSelectedType
        when(mEQOptionsPageOffset){
            0->{
                showInputEqComboOptions()
            }
            1->{
                showInputEqUsbOptions()
            }
            2->{
                showInputEqBtMp3Options()
            }
        }


        // lock dialog
        if (viewModel.isLockDailogShowing){
            // Reopens the password dialog with the text and eye state saved by its listeners. Any
            // exception while building it is printed and dropped, so the mixer and lock restore
            // below still run.
            try {
                showDialog(viewModel.lockPassword, viewModel.eyeIconVisible)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // mixer
        isMixerSelected = viewModel.isMixerSelcted
        // With no speaker set this returns before drawing or reporting anything. Otherwise it
        // reports the mode back and redraws the six gain bars and labels from the chosen set.
        updateSettingMixerUI()

        // The two mixer buttons are kept mutually exclusive by hand: exactly one is checked,
        // matching isMixerSelected.
        if (isMixerSelected){
            binding.b1xMixerLayout.mixerLinkBtn.isChecked = true
            binding.b1xMixerLayout.mixerSpeakerBtn.isChecked = false
        }else{
            binding.b1xMixerLayout.mixerLinkBtn.isChecked = false
            binding.b1xMixerLayout.mixerSpeakerBtn.isChecked = true
        }

        // lock
        if(mB1xSpeaker?.mLock == true){
            // Only the locked state changes the icon here; when unlocked, the button keeps its
            // current background.
            binding.toggleButtonLock.background = ContextCompat.getDrawable(mainActivity as Context, R.drawable.ic_lock_active)
        }
    }

    /**
     * Each of the four show methods checks its own tab, makes its pane VISIBLE, hides the other
     * three and stores its index. The indices are 0 input EQ, 1 FX, 2 mixer and 3 delay, the same
     * numbers focusSelectedSetting switches on.
     */
    private fun showInputSettings() {
        binding.lSetOptions.settingControlInputEQ.isChecked = true
        binding.b1xSettingInputEq.b1xControlOptionsRootLayout.visibility = View.VISIBLE
        hideFxSettingViews()
        hideMixerSettingViews()
        hideDelaySettingViews()
        pageManager.setSettingScreenIndex(0)
    }

    /**
     * FX pane, stored as index 1.
     */
    private fun showFxSettings() {
        binding.lSetOptions.settingControlFX.isChecked = true
        binding.b1xSettingFx.b1xFxLayoutRoot.visibility = View.VISIBLE
        hideInputEqSettingViews()
        hideMixerSettingViews()
        hideDelaySettingViews()
        pageManager.setSettingScreenIndex(1)
    }

    /**
     * Mixer pane, stored as index 2; its gain bars and meters are filled elsewhere, not by this
     * method.
     */
    private fun showMixerSettings() {
        binding.lSetOptions.settingControlMixer.isChecked = true
        binding.b1xMixerLayout.b1xControlOptionsRootLayout.visibility = View.VISIBLE
        hideInputEqSettingViews()
        hideFxSettingViews()
        hideDelaySettingViews()
        pageManager.setSettingScreenIndex(2)
    }

    /**
     * Delay pane, stored as index 3.
     */
    private fun showDelaySettings() {
        binding.lSetOptions.settingControlDelay.isChecked = true
        binding.b1xSettingDelayLayout.b1xControlOptionsRootLayout.visibility = View.VISIBLE
        hideInputEqSettingViews()
        hideFxSettingViews()
        hideMixerSettingViews()
        pageManager.setSettingScreenIndex(3)
    }

    /**
     * Each hide method unchecks its tab and sets the pane GONE, so a hidden pane takes no layout
     * space.
     */
    private fun hideInputEqSettingViews(){

        binding.lSetOptions.settingControlInputEQ.isChecked = false
        binding.b1xSettingInputEq.b1xControlOptionsRootLayout.visibility = View.GONE
    }

    private fun hideFxSettingViews(){

        binding.lSetOptions.settingControlFX.isChecked = false
        binding.b1xSettingFx.b1xFxLayoutRoot.visibility = View.GONE
    }

    private fun hideMixerSettingViews(){

        binding.lSetOptions.settingControlMixer.isChecked = false
        binding.b1xMixerLayout.b1xControlOptionsRootLayout.visibility = View.GONE
    }

    private fun hideDelaySettingViews(){
        binding.lSetOptions.settingControlDelay.isChecked = false
        binding.b1xSettingDelayLayout.b1xControlOptionsRootLayout.visibility = View.GONE
    }
    /**
     * Both mixer mode buttons go to onClick, and all six gain bars go to
     * onVerticalSeekBarProgressChanged, which tells the bars apart by tag. All six meters get the
     * same 0.9f clip percentage.
     */
    private fun initMixerSets() {
        binding.b1xMixerLayout.mixerSpeakerBtn.setOnClickListener(this)
        binding.b1xMixerLayout.mixerLinkBtn.setOnClickListener(this)
        binding.b1xMixerLayout.AGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xMixerLayout.BGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xMixerLayout.BTLGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xMixerLayout.BTRGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xMixerLayout.mp3LGain.setOnVerticalSeekBarChangeListener(this)
        binding.b1xMixerLayout.mp3RGain.setOnVerticalSeekBarChangeListener(this)

        // meter levels
        binding.b1xMixerLayout.meterLevelA.setClipPercentage(0.9f)
        binding.b1xMixerLayout.meterLevelB.setClipPercentage(0.9f)
        binding.b1xMixerLayout.meterLevelBTLeft.setClipPercentage(0.9f)
        binding.b1xMixerLayout.meterLevelBTRight.setClipPercentage(0.9f)
        binding.b1xMixerLayout.meterLevelMp3Left.setClipPercentage(0.9f)
        binding.b1xMixerLayout.meterLevelMp3Right.setClipPercentage(0.9f)
    }

    /**
     * The A/B buttons and arrows go to onClick; the link and HPF toggles go to onCheckedChanged.
     * tgHpf is nullable in the binding, so the safe call skips it when it is null.
     */
    private fun initInputEQ() {
        binding.b1xSettingInputEq.eqInputA.setOnClickListener(this)
        binding.b1xSettingInputEq.eqInputB.setOnClickListener(this)
        binding.b1xSettingInputEq.leftButton.setOnClickListener(this)
        binding.b1xSettingInputEq.rightButton.setOnClickListener(this)
        binding.b1xSettingInputEq.linkInputEQ.setOnCheckedChangeListener(this)
        binding.b1xSettingInputEq.tgHpf?.setOnCheckedChangeListener(this)

        // Each band callback maps the current page and the A button's checked state to one control
        // key. Page 0 gives InputA or InputB, page 1 UsbA or UsbB, and page 2 Bt when A is checked
        // and Mp3 otherwise. With the EQ linked both buttons are checked, so the A key is sent.
        // Example: page 1, A checked, bass 3 sends 3 with UsbABass. Afterwards, whatever the page,
        // each link flag that is on copies the model's A fields into B.
        binding.b1xSettingInputEq.eqSliderGrid.initEQ(true, object : EQSliders.OnChangeListener{
            override fun bassValueChanged(bassValue: Int) {
                // Without a speaker the link flags below cannot be read, so the change is dropped
                // before anything is sent.
                if (mB1xSpeaker == null) return
                when(mEQOptionsPageOffset){
                    0->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.InputABass)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.InputBBass)
                        }
                    }
                    1->{ // usb
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.UsbABass)
                        }else{
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.UsbBBass)
                        }
                    }
                    2->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.BtBass)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(bassValue, Speaker.SpeakerControlKey.Mp3Bass)
                        }
                    }
                }

                // Both copies are tested independently of the page, so a BT bass change on page 2
                // still runs copyEqBFromEqA while inputEqLink is on. The copy reads the A fields
                // from the model, not the bassValue argument.
                if (mB1xSpeaker!!.inputEqLink) copyEqBFromEqA()

                if (mB1xSpeaker!!.usbEqLink) copyUsbEqBFromEqA()

            }

            // Same key mapping and link copying as bassValueChanged, using the Mid keys.
            override fun midValueChanged(midValue: Int) {
                if (mB1xSpeaker == null) return
                when(mEQOptionsPageOffset){
                    0->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.InputAMid)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.InputBMid)
                        }
                    }
                    1->{ // usb
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.UsbAMid)
                        }else{
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.UsbBMid)
                        }
                    }
                    2->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.BtMid)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(midValue, Speaker.SpeakerControlKey.Mp3Mid)
                        }
                    }
                }

                if (mB1xSpeaker!!.inputEqLink)copyEqBFromEqA()

                if (mB1xSpeaker!!.usbEqLink)copyUsbEqBFromEqA()
            }

            // Same key mapping and link copying as bassValueChanged, using the Treble keys.
            override fun trebleValueChanged(trebleValue: Int) {
                if (mB1xSpeaker == null) return
                when(mEQOptionsPageOffset){
                    0->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.InputATreble)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.InputBTreble)
                        }
                    }
                    1->{ // usb
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.UsbATreble)
                        }else{
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.UsbBTreble)
                        }
                    }
                    2->{
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){ // input EQA is selected
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.BtTreble)
                        }else{ // input EQB is selected
                            mB1xSpeakerController.setAndSendControlValue(trebleValue, Speaker.SpeakerControlKey.Mp3Treble)
                        }
                    }
                }

                if (mB1xSpeaker!!.inputEqLink) copyEqBFromEqA()

                if (mB1xSpeaker!!.usbEqLink) copyUsbEqBFromEqA()
            }

        })
    }

    /**
     * The output bar reports progress, and the dB value is progress minus MIN_MUTE. Progress 0
     * gives -61, shown as mute; progress 61 gives 0 dB; progress 64 gives 3 dB. The value is sent,
     * shown, stored as lastOutputVolume and pushed to the main page's output volume component.
     */
    private fun initOutVolume() {
        binding.lSetVolume.settingVolumeOut.setOnVerticalSeekBarChangeListener(object : VerticalSeekBar.onVerticalSeekBarChangeListener {
            override fun onVerticalSeekBarProgressChanged(seekBar: SeekBar?, progress: Int) {

                val outputVolumeValue = progress - MIN_MUTE
                mB1xSpeakerController.setAndSendControlValue(outputVolumeValue, Speaker.SpeakerControlKey.OutputVolume)

                updatMixerDBValue(outputVolumeValue, binding.lSetVolume.settingVolumeDB)

                // Requires a set speaker; this listener has no null check of its own.
                mB1xSpeaker!!.lastOutputVolume = outputVolumeValue

                // mainActivity is cast to MainActivity here, so the screen has to be hosted by
                // that activity. A missing main page or volume component is skipped by the safe
                // calls.
                val mainPage = (mainActivity as MainActivity).mainPage
                mainPage?.mOutputVolumeComponent?.updateOutputVolume(outputVolumeValue)

                // The mute event tests the model's outputVolume, not outputVolumeValue. It
                // therefore fires only if the model already holds -MIN_MUTE after the send above.
                if (mB1xSpeaker != null){
                    if (mB1xSpeaker?.outputVolume == -MIN_MUTE){
                        val bundle = Bundle()
                        bundle.putString("master_volume_mute", "true")
                        pageManager.sendAnalyticsEvent("master_volume_state", bundle)
                    }
                }
            }

        })
    }

    /**
     * -MIN_MUTE, that is -61, is the mute floor and shows the mute string, or null text if there
     * is no activity. Any other value prints as the number followed by dB, so -12 becomes "-12 dB"
     * and 5 becomes "5 dB".
     */
    private fun updatMixerDBValue(realVolume: Int, tv: TextView) {

        if (realVolume == -MIN_MUTE){
            tv.text = if(mainActivity != null) mainActivity.getString(R.string.mute) else null
        }else{
            tv.text = "$realVolume dB"
        }
    }

    /**
     * Back returns to the main page before logging. The lock toggle listener is then installed.
     */
    private fun initActionBar() {
        binding.buttonBack.setOnClickListener {
            pageManager.jumpToMainPage()
            val bundle = Bundle()
            bundle.putString("back_button_on_tapped", "true")
            pageManager.sendAnalyticsEvent("settings_back_button", bundle)
        }
        setLockButton()
    }

    /**
     * isPressed limits reactions to user touches, so the programmatic isChecked writes in
     * setLockButtonStatus and the dialog do not loop back here. Checking the toggle while the
     * model is unlocked opens the dialog and returns, leaving the decision to OK, Cancel or back.
     * Any other pressed change while a speaker is set clears the lock: mLock becomes false, the
     * icon switches, sendClearPasscode is called and a speaker_lock event logs "false".
     */
    private fun setLockButton() {
        binding.toggleButtonLock.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mB1xSpeaker != null && buttonView.isPressed()){
                if (isChecked) {
                    if (mB1xSpeaker != null && !mB1xSpeaker!!.mLock) {
                       showDialog()
                        return@setOnCheckedChangeListener
                    }
                }
                mB1xSpeaker!!.mLock = false
                binding.toggleButtonLock.background = ContextCompat.getDrawable(mainActivity as Context, R.drawable.ic_unlock)
                mB1xSpeakerController.sendClearPasscode()
                val bundle = Bundle()
                bundle.putString("lock_status", mB1xSpeaker?.mLock.toString())
                pageManager.sendAnalyticsEvent("speaker_lock", bundle)
            }
        }
    }

    /**
     * The defaults give an empty, masked field; focusSelectedSetting passes the saved text and eye
     * state instead. Text edits and eye taps are written to pageManager as they happen, and the
     * open flag is set before show. That saved state is what lets focusSelectedSetting rebuild the
     * dialog.
     */
    private fun showDialog(textPass: String = "", eyeMask: Boolean = false) {
        val dialog = Dialog(mainActivity as Context, android.R.style.Theme_Material_Dialog_Alert)
        this.dialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dailog_set_lock_password)
        dialog.setCanceledOnTouchOutside(false)

        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val etPassword = dialog.findViewById<EditText>(R.id.etPassword)
        val eyeIcon = dialog.findViewById<ImageView>(R.id.ivEyeIcon)
        val btnBg = dialog.findViewById<View>(R.id.viewEtBG)

        // Restored text makes the eye icon visible at once. For an empty start, the icon keeps its
        // layout visibility until the text watcher sets it.
        if(textPass.isNotEmpty()){
            etPassword.setText(textPass)
            eyeIcon.visibility = View.VISIBLE
        }

        // A selected eye means plain text. After the transformation is chosen, the cursor is
        // placed at the end of the text.
        eyeIcon.isSelected = eyeMask

        if(eyeMask){        // true: password shown as plain text
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            etPassword.setSelection(etPassword.length())
        }else{
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            etPassword.setSelection(etPassword.length())
        }

        // Tapping the field background requests focus and shows the soft keyboard, waiting for
        // window focus if the dialog does not have it yet.
        btnBg.setOnClickListener {
            focusAndShowKeyboard(etPassword)
        }

        // Cancel unchecks the lock toggle, which the user had checked to open the dialog. It also
        // clears the open flag, text and eye state held by pageManager.
        btnCancel.setOnClickListener {
            binding.toggleButtonLock.isChecked = false
            dialog.dismiss()
            pageManager.isLockDailogOpen(false)
            pageManager.setPasswordText("")
            pageManager.setPasswordEyeVisibility(false)
            val bundle = Bundle()
            bundle.putString("cancel_on_click", "true")
            pageManager.sendAnalyticsEvent("dialog_set_password", bundle)
        }

        // The OK tap is logged first, so the event is sent even when the password is rejected.
        btnOk.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ok_on_click", "true")
            pageManager.sendAnalyticsEvent("dialog_set_password", bundle)
            val pas: String = etPassword.text.toString()

            // Fewer than four characters, such as "123", unchecks the toggle, shows a toast and
            // returns with the dialog still open; "1234" passes. On success the toggle is checked
            // again below.
            if (pas.length < 4) {
                binding.toggleButtonLock.setChecked(false)
                Toast.makeText(mainActivity, "Password input cannot be less than 4 digits!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // On success the model is marked locked, and the toggle is checked and redrawn, before
            // the passcode goes to the controller. The dialog then closes and the saved dialog
            // state is cleared.
            mB1xSpeaker!!.mLock = true
            binding.toggleButtonLock.isChecked = true
            binding.toggleButtonLock.background = ContextCompat.getDrawable(mainActivity as Context, R.drawable.ic_lock_active)
            mB1xSpeakerController.sendSetPasscode(pas)

            dialog.dismiss()
            pageManager.isLockDailogOpen(false)
            pageManager.setPasswordText("")
            pageManager.setPasswordEyeVisibility(false)

            val bundle1 = Bundle()
            bundle1.putString("lock_status", mB1xSpeaker?.mLock.toString())
            pageManager.sendAnalyticsEvent("speaker_lock", bundle1)
        }

        // Flips the eye between plain and masked text, keeps the cursor at the end and saves the
        // new state in pageManager.
        eyeIcon.setOnClickListener {

            if(eyeIcon.isSelected){
                eyeIcon.isSelected = false
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                etPassword.setSelection(etPassword.length())
            }else{
                eyeIcon.isSelected = true
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                etPassword.setSelection(etPassword.length())
            }
            pageManager.setPasswordEyeVisibility(eyeIcon.isSelected)
        }

        // Each edit saves the whole text in pageManager. An empty field hides the eye with
        // INVISIBLE, which keeps its space in the layout.
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                pageManager.setPasswordText(etPassword.text.toString())
                eyeIcon.visibility = if(s.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })

        // Touches outside don't cancel (see setCanceledOnTouchOutside above), so this covers the
        // back key. It unchecks the toggle and clears the saved dialog state, as Cancel does.
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener{
            override fun onCancel(dialog: DialogInterface?) {
                binding.toggleButtonLock.isChecked = false
                pageManager.isLockDailogOpen(false)
                pageManager.setPasswordText("")
                pageManager.setPasswordEyeVisibility(false)
            }

        })

        // The open flag is set before show, and the dialog_shown event is logged only if show left
        // the dialog showing.
        pageManager.isLockDailogOpen(true)
        dialog.show()
        if (dialog.isShowing) {
            val bundle = Bundle()
            bundle.putString("dialog_shown", "true")
            pageManager.sendAnalyticsEvent("dialog_set_password", bundle)
        }

    }

    /**
     * MIN_MUTE is the offset between bar progress and dB value: progress = dB + 61, so the -61
     * mute floor sits at progress 0.
     */
    companion object{
        const val MIN_MUTE = 61
        const val MAX_VOLUME_VALUE = 12

        /**
         * Does nothing unless the view already has focus. The show request is posted, so it runs
         * after the current UI message has been handled.
         */
        fun showTheKeyboardNow(view: View) {
            if (view.isFocused) {

                // the soft keyboard is shown once the view is focused
                view.post {
                    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }


    /**
     * Requests focus first, since showTheKeyboardNow does nothing for an unfocused view. If the
     * window lacks focus, the target is handed to a FocusAndShowKeyboardListener registered for
     * window focus changes.
     */
    fun focusAndShowKeyboard(target: View) {
        target.requestFocus()
        if (target.hasWindowFocus()) {
            showTheKeyboardNow(target)
        } else {
            // wait until the window has focus before showing the keyboard
            target.viewTreeObserver.addOnWindowFocusChangeListener(FocusAndShowKeyboardListener(target))
        }
    }

    /**
     * Handles the EQ link and HPF toggles. Nothing happens without a speaker or for changes not
     * made by a touch, so the programmatic isChecked writes elsewhere in this class send no values
     * and log no events.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (mB1xSpeaker == null) return

        if (buttonView!!.isPressed){
            when(buttonView.id){
                // Page 0 drives inputEqLink, and any other page drives usbEqLink. A value goes to
                // the controller only when it differs from the model, so repeating a state sends
                // nothing. Linking checks and enables A and checks B; unlinking unchecks B and
                // leaves A alone. Example: on page 1, turning the link on sends UsbEqLink as 1,
                // checks both buttons and logs "USB 1&2".
                R.id.link_InputEQ->{
                    if (mEQOptionsPageOffset == 0){
                        // input eq link
                        if (mB1xSpeaker!!.inputEqLink != isChecked){
                            mB1xSpeaker!!.inputEqLink = isChecked
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.InputEqLink)
                        }
                    }else {
                        // usb eq link
                        if (mB1xSpeaker!!.usbEqLink != isChecked){
                            mB1xSpeaker!!.usbEqLink = isChecked
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.UsbEqLink)                        }
                    }

                    binding.b1xSettingInputEq.eqInputB.isChecked = isChecked
                    if(isChecked){
                        binding.b1xSettingInputEq.eqInputA.isEnabled = true
                        binding.b1xSettingInputEq.eqInputA.isChecked = true
                    }
                    // Reloads the label, HPF toggle and sliders from the model for the new link
                    // state.
                    updateEqInputAInputBViews()

                    val bundle = Bundle()
                    // Page 2 adds no option or HPF entry, but eq_link is still logged.
                    when (mEQOptionsPageOffset){
                        0 -> {
                            bundle.putString("eq_option_selected", if (isChecked) "COMBO A&B" else "COMBO A")
                            bundle.putString("eq_hpf", mB1xSpeaker?.hpfA.toString())
                        }

                        1 -> {
                            bundle.putString("eq_option_selected", if (isChecked) "USB 1&2" else "USB 1")
                            bundle.putString("eq_hpf", mB1xSpeaker?.usbHpfA.toString())
                        }
                    }
                    bundle.putString("eq_link", isChecked.toString())
                    pageManager.sendAnalyticsEvent("input_eq_menu", bundle)

                }

                // Sends HpfA or HpfB on page 0 and UsbHpfA or UsbHpfB on any other page, chosen by
                // the A button's state. While linked, A is checked, so the A key is sent and the
                // copy below mirrors the model's A value into B.
                R.id.tgHpf->{
                    val bundle = Bundle()
                    if (mEQOptionsPageOffset == 0){
                        // input - hpf
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.HpfA)
                            bundle.putString("eq_option_selected", if(mB1xSpeaker?.inputEqLink == true) "COMBO A&B" else "COMBO A")
                        }else{
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.HpfB)
                            bundle.putString("eq_option_selected", if(mB1xSpeaker?.inputEqLink == true) "COMBO A&B" else "COMBO B")
                        }
                    }else {

                        // usb - hpf
                        if (binding.b1xSettingInputEq.eqInputA.isChecked){
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.UsbHpfA)
                            bundle.putString("eq_option_selected", if(mB1xSpeaker?.usbEqLink == true) "USB 1&2" else "USB 1")
                        }else{
                            mB1xSpeakerController.setAndSendControlValue(if (isChecked) 1 else 0, Speaker.SpeakerControlKey.UsbHpfB)
                            bundle.putString("eq_option_selected", if(mB1xSpeaker?.usbEqLink == true) "USB 1&2" else "USB 2")
                        }
                    }
                    // The label turns primary_1 when the filter is on and the page is 0 or 1, and
                    // primary_2 otherwise; on page 2 the HPF views are hidden.
                    binding.b1xSettingInputEq.tvHPF?.setTextColor(
                        ContextCompat.getColor(binding.root.context,
                            if((mEQOptionsPageOffset == 0 && isChecked) || (mEQOptionsPageOffset == 1 && isChecked)) R.color.primary_1 else R.color.primary_2))

                    if (mB1xSpeaker!!.inputEqLink) copyEqBFromEqA()
                    if (mB1xSpeaker!!.usbEqLink) copyUsbEqBFromEqA()

                    // eq_link follows the link flag of the current page and is "false" on page 2.
                    bundle.putString("eq_link", if(mEQOptionsPageOffset == 0) mB1xSpeaker?.inputEqLink.toString() else if(mEQOptionsPageOffset == 1) mB1xSpeaker?.usbEqLink.toString() else false.toString() )
                    bundle.putString("eq_hpf", isChecked.toString())
                    pageManager.sendAnalyticsEvent("input_eq_menu", bundle)
                }
            }
        }

     }

    /**
     * controlIndex picks the refresh after the switch: 18 or 19 redraws the mixer, and 20 to 23
     * redraws the EQ A/B views. The arrows leave it at 0 because the page methods they call redraw
     * on their own.
     */
    override fun onClick(v: View?) {
        // 18..19 refresh the mixer views, 20..23 refresh the input EQ views
        var controlIndex = 0
        when(v?.id){
            // Speaker and Mix Out only flip isMixerSelected; updateSettingMixerUI then redraws the
            // gain bars from the chosen set.
            R.id.mixer_speaker_btn->{
                isMixerSelected = false
                controlIndex = 19
                val bundle = Bundle()
                bundle.putString("mixer_option_selected", "Speaker")
                pageManager.sendAnalyticsEvent("mixer_menu", bundle)
            }
            R.id.mixer_link_btn->{
                isMixerSelected = true
                val bundle = Bundle()
                bundle.putString("mixer_option_selected", "Mix Out")
                pageManager.sendAnalyticsEvent("mixer_menu", bundle)
                controlIndex = 18
            }

            // Selecting A checks A, unchecks B and stores type 0. When the current page is linked,
            // B is checked again so both stay selected. Otherwise the HPF label colour follows A's
            // filter flag, which gives primary_2 on page 2. controlIndex 20 or 22 then reloads the
            // views.
            R.id.eq_Input_A->{

                binding.b1xSettingInputEq.eqInputA.isChecked = true
                binding.b1xSettingInputEq.eqInputB.isChecked = false

                binding.b1xSettingInputEq.eqInputA.isEnabled = true
                mInputSelectedType = 0
                pageManager.setInputSettingsSelectedTypex(0)

                // Page 2 has no link, so it counts as unlinked.
                val linkInputEQ = when(mEQOptionsPageOffset){
                    0-> mB1xSpeaker?.inputEqLink
                    1-> mB1xSpeaker?.usbEqLink
                    else -> false
                }

                if (linkInputEQ!!){

                    binding.b1xSettingInputEq.eqInputB.isChecked = true
                    binding.b1xSettingInputEq.eqInputB.isEnabled = true
                    binding.b1xSettingInputEq.linkInputEQ.isChecked = true
                }else{
                    binding.b1xSettingInputEq.eqInputB.isChecked = false
                    binding.b1xSettingInputEq.tvHPF?.setTextColor(
                        ContextCompat.getColor(binding.root.context, when(mEQOptionsPageOffset){
                            0-> if (mB1xSpeaker?.hpfA!!) R.color.primary_1 else R.color.primary_2
                            1-> if (mB1xSpeaker?.usbHpfA!!) R.color.primary_1 else R.color.primary_2
                            else -> R.color.primary_2
                        })
                    )
                }

                controlIndex = if (mEQOptionsPageOffset == 0) 20 else 22

                val bundle = Bundle()
                when (mEQOptionsPageOffset){
                    0 -> {
                        bundle.putString("eq_option_selected", "combo A")
                        bundle.putString("eq_link", linkInputEQ.toString())
                        bundle.putString("eq_hpf", mB1xSpeaker?.hpfA.toString())
                    }

                    1 -> {
                        bundle.putString("eq_option_selected", "usb 1")
                        bundle.putString("eq_link", linkInputEQ.toString())
                        bundle.putString("eq_hpf", mB1xSpeaker?.usbHpfA.toString())
                    }

                    else->{
                        bundle.putString("eq_option_selected", "BT")
                    }
                }
                pageManager.sendAnalyticsEvent("input_eq_menu", bundle)

            }
            // Mirrors the A case: B is checked and type 1 stored. A is checked again when linked;
            // otherwise the HPF colour follows B's flag. controlIndex becomes 21 or 23.
            R.id.eq_Input_B->{

                binding.b1xSettingInputEq.eqInputB.isChecked = true
                binding.b1xSettingInputEq.eqInputB.isEnabled = true
                mInputSelectedType = 1
                pageManager.setInputSettingsSelectedTypex(1)
                val linkInputEQ = when(mEQOptionsPageOffset){
                    0-> mB1xSpeaker?.inputEqLink
                    1-> mB1xSpeaker?.usbEqLink
                    else -> false
                }
                if (linkInputEQ!!){

                    binding.b1xSettingInputEq.eqInputA.isChecked = true
                    binding.b1xSettingInputEq.eqInputA.isEnabled = true
                    binding.b1xSettingInputEq.linkInputEQ.isChecked = true
                }else{
                    binding.b1xSettingInputEq.eqInputA.isChecked = false
                    binding.b1xSettingInputEq.tvHPF?.setTextColor(
                        ContextCompat.getColor(binding.root.context, when(mEQOptionsPageOffset){
                            0-> if (mB1xSpeaker?.hpfB!!) R.color.primary_1 else R.color.primary_2
                            1-> if (mB1xSpeaker?.usbHpfB!!) R.color.primary_1 else R.color.primary_2
                            else -> R.color.primary_2
                        })
                    )
                }

                controlIndex = if (mEQOptionsPageOffset == 0) 21 else 23

                val bundle = Bundle()
                when (mEQOptionsPageOffset){
                    0 -> {
                        bundle.putString("eq_option_selected", "combo B")
                        bundle.putString("eq_link", linkInputEQ.toString())
                        bundle.putString("eq_hpf", mB1xSpeaker?.hpfB.toString())
                    }

                    1 -> {
                        bundle.putString("eq_option_selected", "usb 2")
                        bundle.putString("eq_link", linkInputEQ.toString())
                        bundle.putString("eq_hpf", mB1xSpeaker?.usbHpfB.toString())
                    }

                    else->{
                        bundle.putString("eq_option_selected", "MP3")
                    }
                }
                pageManager.sendAnalyticsEvent("input_eq_menu", bundle)
            }
            // Right moves combo to USB and USB to BT/MP3; on page 2 the page stays put. Either way
            // the selection resets to A, and the page and type are reported.
            R.id.right_button->{
                mInputSelectedType = 0
                if (mEQOptionsPageOffset == 0){
                    mEQOptionsPageOffset = 1
                    showInputEqUsbOptions()
                }else if(mEQOptionsPageOffset == 1){
                    mEQOptionsPageOffset = 2
                    showInputEqBtMp3Options()
                }
                pageManager.setInputSettingsSelectedTypex(mInputSelectedType)
                pageManager.setInputSettingsIndex(mEQOptionsPageOffset)
            }
            // Left moves BT/MP3 to USB and USB to combo; on page 0 the page stays put.
            R.id.left_button->{
                mInputSelectedType = 0
                if (mEQOptionsPageOffset == 1){
                    mEQOptionsPageOffset = 0
                    showInputEqComboOptions()
                }else if(mEQOptionsPageOffset == 2){
                    mEQOptionsPageOffset = 1
                    showInputEqUsbOptions()
                }
                pageManager.setInputSettingsSelectedTypex(mInputSelectedType)
                pageManager.setInputSettingsIndex(mEQOptionsPageOffset)
            }
        }

        if (18 <= controlIndex && controlIndex < 20){
            updateSettingMixerUI()
        }else if(20<= controlIndex && controlIndex < 24){
            updateEqInputAInputBViews()
        }


    }

    /**
     * Lays out page 0 with combo labels and only the right arrow; the left arrow is INVISIBLE and
     * keeps its space. Linked means both buttons are checked; otherwise mInputSelectedType picks
     * one and sets the HPF label. Requires a set speaker. Ends by loading the sliders and HPF
     * state through updateEqInputAInputBViews.
     */
    private fun showInputEqComboOptions(){

        binding.b1xSettingInputEq.eqInputA.background = ResourcesCompat.getDrawable(binding.root.resources, R.drawable.speaker_btn_background, null)
        binding.b1xSettingInputEq.eqInputA.text = if(mainActivity != null) mainActivity.getString(R.string.combo_A) else null
        binding.b1xSettingInputEq.eqInputB.text = if(mainActivity != null) mainActivity.getString(R.string.combo_B) else null
        binding.b1xSettingInputEq.rightButton.visibility = View.VISIBLE
        binding.b1xSettingInputEq.leftButton.visibility = View.INVISIBLE
        binding.b1xSettingInputEq.linkInputEQ.visibility = View.VISIBLE
        binding.b1xSettingInputEq.tvHPF?.visibility = View.VISIBLE
        binding.b1xSettingInputEq.tgHpf?.visibility = View.VISIBLE
        binding.b1xSettingInputEq.mHpfLabel.visibility = View.VISIBLE

        if (mB1xSpeaker!!.inputEqLink){
            binding.b1xSettingInputEq.linkInputEQ.isChecked = true
            binding.b1xSettingInputEq.eqInputA.isChecked = true
            binding.b1xSettingInputEq.eqInputB.isChecked = true
        }else{
            if (mInputSelectedType == 0){
                binding.b1xSettingInputEq.linkInputEQ.isChecked = false
                binding.b1xSettingInputEq.eqInputA.isChecked = true
                binding.b1xSettingInputEq.eqInputB.isChecked = false
                binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.combo_A) else null
            }else{
                binding.b1xSettingInputEq.linkInputEQ.isChecked = false
                binding.b1xSettingInputEq.eqInputA.isChecked = false
                binding.b1xSettingInputEq.eqInputB.isChecked = true
                binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.combo_B) else null
            }

        }


        updateEqInputAInputBViews()
    }

    /**
     * Lays out page 1 like the combo page, with USB labels, both arrows and usbEqLink deciding the
     * linked state.
     */
    private fun showInputEqUsbOptions(){
        binding.b1xSettingInputEq.eqInputA.background = ResourcesCompat.getDrawable(binding.root.resources, R.drawable.speaker_btn_background, null)
        binding.b1xSettingInputEq.eqInputA.text = if(mainActivity != null) mainActivity.getString(R.string.usb_1) else null
        binding.b1xSettingInputEq.eqInputB.text = if(mainActivity != null) mainActivity.getString(R.string.usb_2) else null
        binding.b1xSettingInputEq.rightButton.visibility = View.VISIBLE
        binding.b1xSettingInputEq.leftButton.visibility = View.VISIBLE
        binding.b1xSettingInputEq.linkInputEQ.visibility = View.VISIBLE
        binding.b1xSettingInputEq.tgHpf?.visibility = View.VISIBLE
        binding.b1xSettingInputEq.tvHPF?.visibility = View.VISIBLE
        binding.b1xSettingInputEq.mHpfLabel.visibility = View.VISIBLE

        if (mB1xSpeaker!!.usbEqLink){
            binding.b1xSettingInputEq.linkInputEQ.isChecked = true
            binding.b1xSettingInputEq.eqInputA.isChecked = true
            binding.b1xSettingInputEq.eqInputB.isChecked = true
        }else{
            if (mInputSelectedType == 0){
                binding.b1xSettingInputEq.linkInputEQ.isChecked = false
                binding.b1xSettingInputEq.eqInputA.isChecked = true
                binding.b1xSettingInputEq.eqInputB.isChecked = false
                binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.usb_1) else null
            }else{
                binding.b1xSettingInputEq.linkInputEQ.isChecked = false
                binding.b1xSettingInputEq.eqInputA.isChecked = false
                binding.b1xSettingInputEq.eqInputB.isChecked = true
                binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.usb_2) else null
            }
        }


        updateEqInputAInputBViews()
    }

    /**
     * Lays out page 2: the A button takes a different background with no text, B is labelled MP3,
     * and there is no right arrow. The link toggle is forced unchecked and hidden along with the
     * HPF controls, so updateEqInputAInputBViews takes its unlinked branch. The model's link flags
     * are not touched.
     */
    private fun showInputEqBtMp3Options(){

        binding.b1xSettingInputEq.eqInputA.background = ResourcesCompat.getDrawable(binding.root.resources, R.drawable.background_bt_button_selector, null)
        binding.b1xSettingInputEq.eqInputA.text = ""
        binding.b1xSettingInputEq.eqInputB.text = if(mainActivity != null) mainActivity.getString(R.string.mp3) else null
        binding.b1xSettingInputEq.rightButton.visibility = View.INVISIBLE
        binding.b1xSettingInputEq.leftButton.visibility = View.VISIBLE

        if (mInputSelectedType == 0){
            binding.b1xSettingInputEq.eqInputA.isChecked = true
            binding.b1xSettingInputEq.eqInputB.isChecked = false
        }else{
            binding.b1xSettingInputEq.eqInputA.isChecked = false
            binding.b1xSettingInputEq.eqInputB.isChecked = true
        }

        binding.b1xSettingInputEq.linkInputEQ.isChecked = false
        binding.b1xSettingInputEq.linkInputEQ.visibility = View.INVISIBLE

        binding.b1xSettingInputEq.tgHpf?.visibility = View.INVISIBLE
        binding.b1xSettingInputEq.tvHPF?.visibility = View.INVISIBLE
        binding.b1xSettingInputEq.mHpfLabel.visibility = View.INVISIBLE

        updateEqInputAInputBViews()

    }

    /**
     * Bars take value + MIN_MUTE, and labels show the raw value. A linkMixerInputA of -6 gives
     * progress 55 and "-6 dB"; -61 gives progress 0 and the mute text. The mode is reported to
     * pageManager only after the null check.
     */
    private fun updateSettingMixerUI() {
        if (mB1xSpeaker == null) return
        pageManager.setMixerSelected(isMixerSelected)

        binding.b1xMixerLayout.AGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerInputA else mB1xSpeaker!!.speakerMixerInputA) + MIN_MUTE)
        binding.b1xMixerLayout.BGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerInputB else mB1xSpeaker!!.speakerMixerInputB) + MIN_MUTE)
        binding.b1xMixerLayout.BTLGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerBTLeft else mB1xSpeaker!!.speakerMixerBTLeft) + MIN_MUTE)
        binding.b1xMixerLayout.BTRGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerBTRight else mB1xSpeaker!!.speakerMixerBTRight) + MIN_MUTE)
        binding.b1xMixerLayout.mp3LGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerMp3Left else mB1xSpeaker!!.speakerMixerMp3Left) + MIN_MUTE)
        binding.b1xMixerLayout.mp3RGain.setProgress((if (isMixerSelected) mB1xSpeaker!!.linkMixerMp3Right else mB1xSpeaker!!.speakerMixerMp3Right) + MIN_MUTE)

        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerInputA else mB1xSpeaker!!.speakerMixerInputA, binding.b1xMixerLayout.InputADB)
        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerInputB else mB1xSpeaker!!.speakerMixerInputB, binding.b1xMixerLayout.InputBDB)
        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerBTLeft else mB1xSpeaker!!.speakerMixerBTLeft, binding.b1xMixerLayout.BTLeftDB)
        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerBTRight else mB1xSpeaker!!.speakerMixerBTRight, binding.b1xMixerLayout.BTRightDB)
        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerMp3Left else mB1xSpeaker!!.speakerMixerMp3Left, binding.b1xMixerLayout.Mp3LeftDB)
        updatMixerDBValue(if (isMixerSelected) mB1xSpeaker!!.linkMixerMp3Right else mB1xSpeaker!!.speakerMixerMp3Right, binding.b1xMixerLayout.Mp3RightDB)
    }

    /**
     * First mirrors A into B on the model for a linked EQ; when both link flags are on, the when
     * stops at inputEqLink, so only the combo copy happens. The link toggle, a view state rather
     * than the model flag, then decides what is shown. Checked shows A's values under a combined
     * label; unchecked shows A or B according to the checked button. On page 2 only the sliders
     * load, from BT or MP3.
     */
    private fun updateEqInputAInputBViews(){
        if (mB1xSpeaker == null) return

        when {
            mB1xSpeaker!!.inputEqLink -> copyEqBFromEqA()
            mB1xSpeaker!!.usbEqLink -> copyUsbEqBFromEqA()
        }

        if (binding.b1xSettingInputEq.linkInputEQ.isChecked){
                if(mEQOptionsPageOffset == 0){
                    binding.b1xSettingInputEq.mHpfLabel.text = "COMBO A&B"
                    binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.hpfA
                    binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                        bassValue = mB1xSpeaker!!.inputABass,
                        midValue = mB1xSpeaker!!.inputAMid,
                        trebleValue = mB1xSpeaker!!.inputATreble
                    )
                }else if(mEQOptionsPageOffset == 1){
                    binding.b1xSettingInputEq.mHpfLabel.text = "USB 1&2"
                    binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.usbHpfA
                    binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                        bassValue = mB1xSpeaker!!.usbABass,
                        midValue = mB1xSpeaker!!.usbAMid,
                        trebleValue = mB1xSpeaker!!.usbATreble
                    )
                }

            // While linked, the HPF colour follows A's filter flag for the current page.
            setHPFTextColor()
        }else{
            if (binding.b1xSettingInputEq.eqInputA.isChecked){
                when(mEQOptionsPageOffset){
                    0->{
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.combo_A) else null
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.hpfA
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.inputABass,
                            midValue = mB1xSpeaker!!.inputAMid,
                            trebleValue = mB1xSpeaker!!.inputATreble
                        )
                    }
                    1->{
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.usb_1) else null
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.usbHpfA
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.usbABass,
                            midValue = mB1xSpeaker!!.usbAMid,
                            trebleValue = mB1xSpeaker!!.usbATreble
                        )
                    }
                    2->{
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.btBass,
                            midValue = mB1xSpeaker!!.btMid,
                            trebleValue = mB1xSpeaker!!.btTreble
                        )
                    }
                }
                // The colour follows A's flag on pages 0 and 1 and is primary_2 on page 2.
                binding.b1xSettingInputEq.tvHPF?.setTextColor(
                    ContextCompat.getColor(binding.root.context, when(mEQOptionsPageOffset){
                        0-> if (mB1xSpeaker?.hpfA!!) R.color.primary_1 else R.color.primary_2
                        1-> if (mB1xSpeaker?.usbHpfA!!) R.color.primary_1 else R.color.primary_2
                        else -> R.color.primary_2
                    })
                )
            }else{
                when(mEQOptionsPageOffset){
                    0->{
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.combo_B) else null
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.hpfB
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.inputBBass,
                            midValue = mB1xSpeaker!!.inputBMid,
                            trebleValue = mB1xSpeaker!!.inputBTreble
                        )
                    }
                    1->{
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.usb_2) else null
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.usbHpfB
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.usbBBass,
                            midValue = mB1xSpeaker!!.usbBMid,
                            trebleValue = mB1xSpeaker!!.usbBTreble
                        )
                    }
                    2->{
                        binding.b1xSettingInputEq.eqSliderGrid.resetEQWithValues(
                            bassValue = mB1xSpeaker!!.mp3Bass,
                            midValue = mB1xSpeaker!!.mp3Mid,
                            trebleValue = mB1xSpeaker!!.mp3Treble
                        )
                    }
                }
            }
        }
    }

    /**
     * The tag names the channel, and the mixerLinkBtn view state, not isMixerSelected, picks the
     * Link or Speaker key. The dB value is progress minus MIN_MUTE. For example, progress 49 on
     * the MixerBTLeft bar in Mix Out sends -12 with LinkMixerBTLeft and shows "-12 dB". Tags that
     * match no case are ignored.
     */
    override fun onVerticalSeekBarProgressChanged(seekBar: SeekBar?, progress: Int) {
        if (mB1xSpeaker == null) return
        val progressValue = progress - MIN_MUTE
        when (seekBar?.tag) {
            "MixerInputA" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerInputA else Speaker.SpeakerControlKey.SpeakerMixerInputA
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.InputADB)
            }
            "MixerInputB" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerInputB else Speaker.SpeakerControlKey.SpeakerMixerInputB
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.InputBDB)
            }
            "MixerBTLeft" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerBTLeft else Speaker.SpeakerControlKey.SpeakerMixerBTLeft
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.BTLeftDB)
            }
            "MixerBTRight" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerBTRight else Speaker.SpeakerControlKey.SpeakerMixerBTRight
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.BTRightDB)
            }
            "MixerMp3Left" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerMp3Left else Speaker.SpeakerControlKey.SpeakerMixerMp3Left
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.Mp3LeftDB)
            }
            "MixerMp3Right" -> {
                val typeKey = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) Speaker.SpeakerControlKey.LinkMixerMp3Right else Speaker.SpeakerControlKey.SpeakerMixerMp3Right
                mB1xSpeakerController.setAndSendControlValue(progressValue, typeKey)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.Mp3RightDB)
            }
        }

    }

    /**
     * Copies A's filter flag and three bands into B on the model. Nothing is sent to the
     * controller and no view is redrawn here.
     */
    private fun copyEqBFromEqA(){
        mB1xSpeaker!!.hpfB = mB1xSpeaker!!.hpfA
        mB1xSpeaker!!.inputBBass = mB1xSpeaker!!.inputABass
        mB1xSpeaker!!.inputBMid = mB1xSpeaker!!.inputAMid
        mB1xSpeaker!!.inputBTreble = mB1xSpeaker!!.inputATreble
    }

    /**
     * Does the same copy for the USB pair.
     */
    private fun copyUsbEqBFromEqA(){
        mB1xSpeaker!!.usbHpfB = mB1xSpeaker!!.usbHpfA
        mB1xSpeaker!!.usbBBass = mB1xSpeaker!!.usbABass
        mB1xSpeaker!!.usbBMid = mB1xSpeaker!!.usbAMid
        mB1xSpeaker!!.usbBTreble = mB1xSpeaker!!.usbATreble
    }

    /**
     * The controller is unwrapped with !!, and so is the speaker when it is handed to the
     * components, so both must be non-null. Fields are stored before the components and
     * updateAllUiValues read them, and the meters are zeroed last.
     */
    fun setSpeakerAndController(b1xSpeaker: B1xSpeaker?, b1xSpeakerController: B1xSpeakerController?){
        mB1xSpeaker = b1xSpeaker
        this@SettingsScreen.mB1xSpeakerController = b1xSpeakerController!!
        delayComponent.setSpeakerAndController(mB1xSpeaker!!, mB1xSpeakerController, pageManager)
        mReverbComponent.setSpeakerAndController(mB1xSpeaker!!, mB1xSpeakerController, pageManager)
        updateAllUiValues()
        resetMeterLevelValues()
    }

    /**
     * Redraws everything by feeding a fixed key list to updateUiWhenDeviceValueChanged, as if each
     * value had just changed on the device. The link keys come before the band keys, so the A/B
     * buttons are settled before the band cases test their checked state.
     */
    private fun updateAllUiValues() {
        val valuesCode = arrayOf(SpeakerControlKey.OutputVolume,
            SpeakerControlKey.InputEqLink, SpeakerControlKey.UsbEqLink,
            SpeakerControlKey.HpfA, SpeakerControlKey.InputABass, SpeakerControlKey.InputAMid, SpeakerControlKey.InputATreble,
            SpeakerControlKey.HpfB, SpeakerControlKey.InputBBass, SpeakerControlKey.InputBMid, SpeakerControlKey.InputBTreble,
            SpeakerControlKey.UsbHpfA, SpeakerControlKey.UsbABass, SpeakerControlKey.UsbAMid, SpeakerControlKey.UsbATreble,
            SpeakerControlKey.UsbHpfB, SpeakerControlKey.UsbBBass, SpeakerControlKey.UsbBMid, SpeakerControlKey.UsbBTreble,
            SpeakerControlKey.BtBass, SpeakerControlKey.BtMid, SpeakerControlKey.BtTreble,
            SpeakerControlKey.Mp3Bass, SpeakerControlKey.Mp3Mid, SpeakerControlKey.Mp3Treble,
            SpeakerControlKey.FxMode,SpeakerControlKey.FxMixA,SpeakerControlKey.FxMixB,SpeakerControlKey.FxParaA,SpeakerControlKey.FxParaB,
            SpeakerControlKey.LinkMixerInputA, SpeakerControlKey.LinkMixerInputB,  SpeakerControlKey.LinkMixerBTLeft, SpeakerControlKey.LinkMixerBTRight,  SpeakerControlKey.LinkMixerMp3Left,  SpeakerControlKey.LinkMixerMp3Right,
            SpeakerControlKey.SpeakerMixerInputA, SpeakerControlKey.SpeakerMixerInputB,  SpeakerControlKey.SpeakerMixerBTLeft, SpeakerControlKey.SpeakerMixerBTRight,  SpeakerControlKey.SpeakerMixerMp3Left,  SpeakerControlKey.SpeakerMixerMp3Right,
            SpeakerControlKey.Delay,
            SpeakerControlKey.Lock
        )

        for (controlKey in valuesCode){
            updateUiWhenDeviceValueChanged(controlKey)
        }

        if (mB1xSpeaker != null){
            var name: String = mB1xSpeaker!!.name
            // Shows only the text inside the first parentheses. "Stage (Left)" becomes "Left";
            // "Stage (Left" also becomes "Left", because no closing bracket is found; a name
            // without "(" is used whole.
            if (name.contains("(")) name = name.substringAfter("(").substringBefore(")").trim()
           binding.txtSpkrTitle.text = name
        }

    }

    /**
     * Redraws the views tied to one key from the model. A-side keys act only while A is checked,
     * and B-side keys only while B is checked; when linked, both are checked, so both sides
     * update. A-side handlers also mirror the value into B on the model when the page's link flag
     * is on. Keys not listed fall to else and are ignored.
     */
    @SuppressLint("SetTextI18n")
    fun updateUiWhenDeviceValueChanged(key: SpeakerControlKey) {
        when(key){

            SpeakerControlKey.Lock->{
                setLockButtonStatus(mB1xSpeaker!!.mLock)
            }

            // updateOutputVolume skips a null value, so an unset speaker leaves the volume bar
            // alone.
            Speaker.SpeakerControlKey.OutputVolume -> {
                updateOutputVolume(mB1xSpeaker?.outputVolume)
            }

            Speaker.SpeakerControlKey.InputEqLink,Speaker.SpeakerControlKey.UsbEqLink->{
                // With neither button checked, the link keys change nothing.
                if (!(binding.b1xSettingInputEq.eqInputA.isChecked || binding.b1xSettingInputEq.eqInputB.isChecked)) return

                // Page 0 follows inputEqLink, and any other page follows usbEqLink. Linked checks
                // all three and reloads the views. Unlinked leaves A checked, B unchecked and the
                // label reset to the A name.
                if (mEQOptionsPageOffset == 0){ // input eq
                    binding.b1xSettingInputEq.eqInputA.isChecked = mB1xSpeaker!!.inputEqLink
                    binding.b1xSettingInputEq.eqInputB.isChecked = mB1xSpeaker!!.inputEqLink
                    binding.b1xSettingInputEq.linkInputEQ.isChecked = mB1xSpeaker!!.inputEqLink
                    if (mB1xSpeaker!!.inputEqLink) updateEqInputAInputBViews() else {
                        binding.b1xSettingInputEq.eqInputA.isChecked = true
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.combo_A) else null
                    }
                }else{ //usb eq
                    binding.b1xSettingInputEq.eqInputA.isChecked = mB1xSpeaker!!.usbEqLink
                    binding.b1xSettingInputEq.eqInputB.isChecked = mB1xSpeaker!!.usbEqLink
                    binding.b1xSettingInputEq.linkInputEQ.isChecked = mB1xSpeaker!!.usbEqLink
                    if (mB1xSpeaker!!.usbEqLink) updateEqInputAInputBViews() else {
                        binding.b1xSettingInputEq.eqInputA.isChecked = true
                        binding.b1xSettingInputEq.mHpfLabel.text = if(mainActivity != null) mainActivity.getString(R.string.usb_1) else null
                    }
                }
            }

            //Input eq A
            SpeakerControlKey.HpfA,SpeakerControlKey.UsbHpfA -> {
                // Page 0 shows hpfA and any other page shows usbHpfA, colouring the label
                // primary_1 when the filter is on.
                if (binding.b1xSettingInputEq.eqInputA.isChecked){
                    if (mEQOptionsPageOffset == 0){
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.hpfA
                        if (mB1xSpeaker!!.inputEqLink){
                            mB1xSpeaker!!.hpfB = mB1xSpeaker!!.hpfA
                        }
                        binding.b1xSettingInputEq.tvHPF?.setTextColor(
                            ContextCompat.getColor(binding.root.context,
                                                    if(mB1xSpeaker?.hpfA!!) R.color.primary_1 else R.color.primary_2))
                    }else{
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.usbHpfA
                        if (mB1xSpeaker!!.usbEqLink){
                            mB1xSpeaker!!.usbHpfB = mB1xSpeaker!!.usbHpfA
                        }
                        binding.b1xSettingInputEq.tvHPF?.setTextColor(
                            ContextCompat.getColor(binding.root.context,
                                                    if(mB1xSpeaker?.usbHpfA!!) R.color.primary_1 else R.color.primary_2))
                    }
                }
            }

            // The page picks the field: 0 is combo A, 1 is USB 1 and 2 is BT. Only the bass slider
            // is set, so mid and treble keep their positions.
            SpeakerControlKey.InputABass,SpeakerControlKey.UsbABass,SpeakerControlKey.BtBass -> {
                if (binding.b1xSettingInputEq.eqInputA.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.inputABass)
                            if (mB1xSpeaker!!.inputEqLink){
                                mB1xSpeaker!!.inputBBass = mB1xSpeaker!!.inputABass
                            }
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.usbABass)
                            if (mB1xSpeaker!!.usbEqLink){
                                mB1xSpeaker!!.usbBBass = mB1xSpeaker!!.usbABass
                            }
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.btBass)
                        }
                    }
                }
            }

            // Same pattern as the bass case, for the mid slider.
            SpeakerControlKey.InputAMid,SpeakerControlKey.UsbAMid,SpeakerControlKey.BtMid -> {
                if (binding.b1xSettingInputEq.eqInputA.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.inputAMid)
                            if (mB1xSpeaker!!.inputEqLink){
                                mB1xSpeaker!!.inputBMid = mB1xSpeaker!!.inputAMid
                            }
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.usbAMid)
                            if (mB1xSpeaker!!.usbEqLink){
                                mB1xSpeaker!!.usbBMid = mB1xSpeaker!!.usbAMid
                            }
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.btMid)
                        }
                    }
                }
            }

            // Same pattern as the bass case, for the treble slider.
            SpeakerControlKey.InputATreble,SpeakerControlKey.UsbATreble,SpeakerControlKey.BtTreble -> {
                if (binding.b1xSettingInputEq.eqInputA.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.inputATreble)
                            if (mB1xSpeaker!!.inputEqLink){
                                mB1xSpeaker!!.inputBTreble = mB1xSpeaker!!.inputATreble
                            }
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.usbATreble)
                            if (mB1xSpeaker!!.usbEqLink){
                                mB1xSpeaker!!.usbBTreble = mB1xSpeaker!!.usbATreble
                            }
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.btTreble)
                        }
                    }
                }
            }


            //Input eq B
            SpeakerControlKey.HpfB,SpeakerControlKey.UsbHpfB -> {
                // No link copying here; copies in this class run only from A into B.
                if (binding.b1xSettingInputEq.eqInputB.isChecked){
                    if (mEQOptionsPageOffset == 0){
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.hpfB
                        binding.b1xSettingInputEq.tvHPF?.setTextColor(
                            ContextCompat.getColor(binding.root.context,
                                                    if(mB1xSpeaker?.hpfB!!) R.color.primary_1 else R.color.primary_2))
                    }else{
                        binding.b1xSettingInputEq.tgHpf?.isChecked = mB1xSpeaker!!.usbHpfB
                        binding.b1xSettingInputEq.tvHPF?.setTextColor(
                            ContextCompat.getColor(binding.root.context,
                                                    if(mB1xSpeaker?.usbHpfB!!) R.color.primary_1 else R.color.primary_2))
                    }
                }
            }

            // Page 2 uses the MP3 fields for the B side; pages 0 and 1 use combo B and USB 2.
            SpeakerControlKey.InputBBass,SpeakerControlKey.UsbBBass,SpeakerControlKey.Mp3Bass -> {
                if (binding.b1xSettingInputEq.eqInputB.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.inputBBass)
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.usbBBass)
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setBassValue(mB1xSpeaker!!.mp3Bass)
                        }
                    }
                }
            }

            SpeakerControlKey.InputBMid,SpeakerControlKey.UsbBMid,SpeakerControlKey.Mp3Mid -> {
                if (binding.b1xSettingInputEq.eqInputB.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.inputBMid)
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.usbBMid)
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setMidValue(mB1xSpeaker!!.mp3Mid)
                        }
                    }
                }
            }

            SpeakerControlKey.InputBTreble,SpeakerControlKey.UsbBTreble,SpeakerControlKey.Mp3Treble -> {
                if (binding.b1xSettingInputEq.eqInputB.isChecked){
                    when(mEQOptionsPageOffset){
                        0->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.inputBTreble)
                        }
                        1->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.usbBTreble)
                        }
                        2->{
                            binding.b1xSettingInputEq.eqSliderGrid.setTrebleValue(mB1xSpeaker!!.mp3Treble)
                        }
                    }
                }
            }

            // Either key of a pair redraws the same bar from the set that the mixerLinkBtn view
            // selects. A change to the other set therefore rewrites the bar with the selected
            // set's value. For example, linkMixerInputA -20 in Mix Out gives progress 41 and "-20
            // dB".
            Speaker.SpeakerControlKey.LinkMixerInputA,Speaker.SpeakerControlKey.SpeakerMixerInputA->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerInputA else mB1xSpeaker!!.speakerMixerInputA
                binding.b1xMixerLayout.AGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.InputADB)
            }

            Speaker.SpeakerControlKey.LinkMixerInputB,Speaker.SpeakerControlKey.SpeakerMixerInputB->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerInputB else mB1xSpeaker!!.speakerMixerInputB
                binding.b1xMixerLayout.BGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.InputBDB)
            }

            Speaker.SpeakerControlKey.LinkMixerBTLeft,Speaker.SpeakerControlKey.SpeakerMixerBTLeft->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerBTLeft else mB1xSpeaker!!.speakerMixerBTLeft
                binding.b1xMixerLayout.BTLGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.BTLeftDB)
            }

            Speaker.SpeakerControlKey.LinkMixerBTRight,Speaker.SpeakerControlKey.SpeakerMixerBTRight->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerBTRight else mB1xSpeaker!!.speakerMixerBTRight
                binding.b1xMixerLayout.BTRGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.BTRightDB)
            }

            Speaker.SpeakerControlKey.LinkMixerMp3Left,Speaker.SpeakerControlKey.SpeakerMixerMp3Left->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerMp3Left else mB1xSpeaker!!.speakerMixerMp3Left
                binding.b1xMixerLayout.mp3LGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.Mp3LeftDB)
            }

            Speaker.SpeakerControlKey.LinkMixerMp3Right,Speaker.SpeakerControlKey.SpeakerMixerMp3Right->{
                val progressValue = if (binding.b1xMixerLayout.mixerLinkBtn.isChecked) mB1xSpeaker!!.linkMixerMp3Right else mB1xSpeaker!!.speakerMixerMp3Right
                binding.b1xMixerLayout.mp3RGain.setProgress(progressValue + MIN_MUTE)
                updatMixerDBValue(progressValue, binding.b1xMixerLayout.Mp3RightDB)
            }

            // FX and delay keys are forwarded to their components, which hold the views for those
            // panes.
            Speaker.SpeakerControlKey.FxMode->{
                mReverbComponent.updateReverbMode(mB1xSpeaker!!.fxMode.intValue)
            }
            SpeakerControlKey.FxMixA -> {
                mReverbComponent.updateAMixValue(mB1xSpeaker!!.fxMixA)
            }

            SpeakerControlKey.FxMixB -> {
                mReverbComponent.updateBMixValue(mB1xSpeaker!!.fxMixB)
            }

            SpeakerControlKey.FxParaA -> {
                mReverbComponent.updateFxParaAValue(mB1xSpeaker!!.fxParaA)
            }

            SpeakerControlKey.FxParaB -> {
                mReverbComponent.updateFxParaBValue(mB1xSpeaker!!.fxParaB)
            }

            SpeakerControlKey.Delay -> {
                delayComponent.onDelayValueChangedFromDevice()
            }
            else -> Unit
        }

    }

    /**
     * Progress is value + MIN_MUTE, so -10 gives 51.
     */
    private fun updateOutputVolume(outputVolumeValue: Int?) {
        if (outputVolumeValue != null) {
            binding.lSetVolume.settingVolumeOut.setProgress(outputVolumeValue + MIN_MUTE)
            updatMixerDBValue(outputVolumeValue, binding.lSetVolume.settingVolumeDB)
        }
    }

    /**
     * A programmatic isChecked write is not a press, so the lock listener ignores it and nothing
     * is sent.
     */
    fun setLockButtonStatus(mLock: Boolean) {
        binding.toggleButtonLock.isChecked = mLock
        binding.toggleButtonLock.background = if(mLock) ContextCompat.getDrawable(mainActivity as Context, R.drawable.ic_lock_active) else  ContextCompat.getDrawable(mainActivity as Context, R.drawable.ic_unlock)
    }

    /**
     * Zeroes all six meters so no level from an earlier speaker stays on screen.
     */
    private fun resetMeterLevelValues(){
        binding.b1xMixerLayout.meterLevelA.setProgress(0.0f)
        binding.b1xMixerLayout.meterLevelB.setProgress(0.0f)
        binding.b1xMixerLayout.meterLevelBTLeft.setProgress(0.0f)
        binding.b1xMixerLayout.meterLevelBTRight.setProgress(0.0f)
        binding.b1xMixerLayout.meterLevelMp3Left.setProgress(0.0f)
        binding.b1xMixerLayout.meterLevelMp3Right.setProgress(0.0f)
    }


    /**
     * This returns false when the key does not belong to the current mode. With the speaker set
     * (isMixerSelected false) only the Mixer* keys are drawn; with Mix Out only the Link* keys are.
     */
    fun updateMixerMeterLevels(key: Speaker.SpeakerMeterKey, value:Float):Boolean{

        var bStatus = true

        // Mixer* and Link* keys drive the same six meter views, so this mode test is what keeps
        // the other set's levels off them.
        if (!isMixerSelected){
            when(key){
                Speaker.SpeakerMeterKey.MixerInputAMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelA, value)
                }

                Speaker.SpeakerMeterKey.MixerInputBMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelB, value)
                }

                Speaker.SpeakerMeterKey.MixerBtLeftMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelBTLeft, value)
                }

                Speaker.SpeakerMeterKey.MixerBtRightMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelBTRight, value)
                }

                Speaker.SpeakerMeterKey.MixerMp3LeftMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelMp3Left, value)
                }

                Speaker.SpeakerMeterKey.MixerMp3RightMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelMp3Right, value)
                }

                else->{
                    bStatus = false
                }
            }
        }else{
            when(key){
                Speaker.SpeakerMeterKey.LinkInputAMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelA, value)
                }

                Speaker.SpeakerMeterKey.LinkInputBMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelB, value)
                }

                Speaker.SpeakerMeterKey.LinkBtLeftMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelBTLeft, value)
                }

                Speaker.SpeakerMeterKey.LinkBtRightMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelBTRight, value)
                }

                Speaker.SpeakerMeterKey.LinkMp3LeftMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelMp3Left, value)
                }

                Speaker.SpeakerMeterKey.LinkMp3RightMeter->{
                    animateMeterLevelChange(binding.b1xMixerLayout.meterLevelMp3Right, value)
                }

                else->{
                    bStatus = false
                }
            }
        }

        return bStatus
    }

    /**
     * Posting lets this be called from a background thread; updates run in the order they were
     * posted.
     */
    private fun animateMeterLevelChange(meterLevelView: MeterLevelView, value:Float){
        mUiThreadHandler.post{
            meterLevelView.setProgress(value)
        }
    }

    /**
     * Makes the pane visible, then rewrites the firmware text.
     */
    fun show() {
        binding.rootLayout.visibility = View.VISIBLE

        // The firmware text is written only when a speaker is set; it is outdated when the latest
        // version is newer than the installed one.
        if (mB1xSpeaker != null) {
            if (mB1xSpeaker?.latestAvailableFirmwareVersion != null && mB1xSpeaker?.firmwareVersion != null
                && FirmwareVersionPayload.compare(mB1xSpeaker?.latestAvailableFirmwareVersion, mB1xSpeaker?.firmwareVersion) > 0) {
                // The firmware_version string takes the installed version as its format argument;
                // the outdated text is a second string joined after a space.
                binding.b1xFirmwareVersionText.text = "${mainActivity?.resources?.getString(
                    R.string.firmware_version, mB1xSpeaker?.firmwareVersion)} ${
                    mainActivity?.resources?.getString(R.string.firmware_outdated)
                }"
            }else{
                 binding.b1xFirmwareVersionText.text = mainActivity?.resources?.getString(R.string.firmware_version, mB1xSpeaker?.firmwareVersion)
            }
        }
    }

    /**
     * Sets the screen GONE, so it takes no layout space while hidden.
     */
    fun hide() {
        binding.rootLayout.visibility = View.GONE
    }

    /**
     * Colours the HPF label from A's flag only when the current page's link flag is on. On page 2,
     * or on an unlinked page, the colour stays as it was.
     */
    private fun setHPFTextColor(){
        when(mEQOptionsPageOffset){
            0->{
                if (mB1xSpeaker?.inputEqLink!!){
                    binding.b1xSettingInputEq.tvHPF?.setTextColor(
                        ContextCompat.getColor(binding.root.context,
                            if(mB1xSpeaker?.hpfA!!) R.color.primary_1 else R.color.primary_2))
                }
            }

            1->{
                if (mB1xSpeaker?.usbEqLink!!){
                    binding.b1xSettingInputEq.tvHPF?.setTextColor(
                        ContextCompat.getColor(binding.root.context,
                            if(mB1xSpeaker?.usbHpfA!!) R.color.primary_1 else R.color.primary_2))
                }
            }
        }
    }

    /**
     * Dismissing does not fire the cancel listener, so the lock toggle and the state saved in
     * pageManager stay as they were.
     */
    fun clearResource() {
        dialog?.dismiss()
    }
}
