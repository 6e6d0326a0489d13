/*
 * Drives the main B1X speaker screen: it binds gain sliders, EQ mode and position pickers, meters,
 * battery, device list and page navigation to one MainLayoutBinding. Inputs go one way: slider
 * moves and popup picks are sent to the current B1xSpeakerController and shown on their labels.
 * Device state comes back the other way through updateUiWhenDeviceValueChanged, updateLineMeter
 * and updateChargeStatus. Most of these paths dereference the current B1xSpeaker with !!, so
 * setSpeakerAndController must run before any device update or user action reaches them. Slider
 * positions map to gain as progress = gain + 61, and a gain of -61 is shown as "Mute".
 */
package com.pelvenix.behringer.activities.b1x

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelvenix.behringer.R
import com.pelvenix.behringer.UIComponents.MeterLevelView
import com.pelvenix.behringer.UIComponents.VerticalSeekBar
import com.pelvenix.behringer.UIComponents.adapters.DeviceListAdapter
import com.pelvenix.behringer.UIComponents.b1x.PopupListWindow
import com.pelvenix.behringer.controllers.B1xSpeakerController
import com.pelvenix.behringer.controllers.B1xSpeakerDevice
import com.pelvenix.behringer.databinding.MainLayoutBinding
import com.pelvenix.behringer.models.B1xSpeaker
import com.pelvenix.behringer.models.Speaker.SpeakerControlKey
import com.pelvenix.behringer.models.Speaker.SpeakerMeterKey
import com.pelvenix.behringer.viewmodels.IPageManager

class MainPage(
    private val mainActivity: AppCompatActivity?,
    private val mainBinding: MainLayoutBinding,
    screenWidth: Int,
    pageManager: IPageManager
) : PopupListWindow.IOnItemSelectListener, PopupWindow.OnDismissListener,
    VerticalSeekBar.onVerticalSeekBarChangeListener, DeviceListAdapter.DeviceItemClickListener {


    /**
     * Drag-only touch callback for the device list; it must be assigned in init before
     * initSpeakerNameBindings attaches it to the RecyclerView.
     */
    private var callback: ItemTouchHelper.Callback

    private var deviceListAdapter: DeviceListAdapter? = null

    /**
     * Index here is the speaker's eqMode intValue; the order must match the four drawable ids in
     * initEqModeBindings and the popup row index sent back in onItemClick.
     */
    private val mEqModeStrings: List<String> = listOf("Music", "Live", "Speech", "Club")

    /**
     * Index is the speaker's mPosition intValue, in the same order as the six drawables loaded in
     * initEqPositionBindings.
     */
    private val mEqPositionStrings: List<String> = listOf(
        "Stand",
        "Stand Wall",
        "Stand Corner",
        "Floor",
        "Floor Wall",
        "Floor Corner"
    )

    /**
     * Filled once in initEqModeBindings with one drawable per mode; it is indexed directly by
     * eqMode intValue, so a value of 4 or more would throw.
     */
    private var  mEqImgArray = ArrayList<Drawable>()

    private var  mEqPositionImgArray: ArrayList<Drawable>? = null

    /**
     * One image view shared by both pickers: it shows either the EQ mode picture or the position
     * picture, whichever button was last made active.
     */
    private var mEqBackgroundImageView: ImageView? = null

    private var mB1xSpeaker: B1xSpeaker? = null
    private var mB1xSpeakerController: B1xSpeakerController?  = null

    @JvmField
    var mOutputVolumeComponent: OutputVolumeComponent
    private val mPageManager: IPageManager
    private val mUiThreadHandler: Handler
    private var isChildView1Visible: Boolean = true
    private val mScreenWidth: Int
    /**
     * Keyed by view instance; it holds the last raw target, not the smoothed value drawn.
     */
    private val mLastMeterValues = HashMap<MeterLevelView, Float>()   // 存储上一个读数
    /**
     * Read only by animateBatteryProgressBarChange, so a charge change affects the battery bar
     * only on the next battery reading.
     */
    private var isBatteryCharging = false
    /**
     * Read once here; the init* bindings below choose portrait or landscape drawables from it, so
     * it must be assigned before they run.
     */
    private val isLandscape: Boolean

    init {
        isLandscape = mainActivity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        callback = object : ItemTouchHelper.Callback() {
            // 设置移动方向
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Landscape lays the list out vertically, portrait horizontally, so drag follows
                // the list's axis.
                val dragFlags = if (isLandscape) {
                    // Landscape: only drag vertically
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                } else {
                    // Portrait: only drag horizontally
                    ItemTouchHelper.START or ItemTouchHelper.END
                }
                // No swipe directions are given, so onSwiped is never triggered.
                return makeMovementFlags(dragFlags, 0)
            }


            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Reordering is left to the adapter, which gets both adapter positions.
                deviceListAdapter?.onItemMove(
                    viewHolder.absoluteAdapterPosition,
                    target.absoluteAdapterPosition
                )
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }
        mScreenWidth = screenWidth
        mPageManager = pageManager

        // Handler on the main looper, used by setMeterLevelViewProgress to post meter updates onto
        // the UI thread.
        mUiThreadHandler = Handler(Looper.getMainLooper())

        // Order matters: each binding reads isLandscape, and initSpeakerNameBindings needs
        // callback, which are both set above.
        initializeActionBar()
        initSpeakerNameBindings()
        initEqModeBindings()
        initEqPositionBindings()
        initInputGainBindings()
        // Throws if mainActivity is null, even though the lines above tolerate a null activity.
        mOutputVolumeComponent = OutputVolumeComponent(mainActivity!!)
        // The page starts hidden; show() makes it visible.
        mainBinding.mainContainer.visibility = View.GONE

        // Analytics for the volume gauge: one event when a touch starts and one when it ends.
        mainBinding.outputVolumeGauge.touchStatusListener = { isTouching ->
            val bundle = Bundle().apply {
                putString(
                    "touch_status",
                    if (isTouching) "started" else "ended"
                )
                mB1xSpeaker?.let {
                    // Mute is an output volume of exactly -61; without a speaker the mute field is
                    // left out of the bundle.
                    val isMute = it.outputVolume == -MUTE_DB_VALUE
                    putString(
                        "master_volume_mute",
                        isMute.toString()
                    )
                }
            }
            pageManager.sendAnalyticsEvent(
                "master_volume_state",
                bundle
            )
        }

       // Mute-button presses send the same event name as the gauge touches, with only the mute
       // flag.
       mOutputVolumeComponent.muteButtonListener = { isMute ->
            val bundle = Bundle().apply {
                putString("master_volume_mute", isMute.toString())
            }
            pageManager.sendAnalyticsEvent("master_volume_state", bundle)
        }

    }

    private fun initializeActionBar() {
        mainBinding.statusBarSettingsButton.setOnClickListener {
            mPageManager.jumpToSettingPage()
            val bundle = Bundle()
            bundle.putString("settings_on_tapped", "true")
            mPageManager.sendAnalyticsEvent("navigate_to_settings", bundle)
        }
    }

    /**
     * Entry point on speaker switch or refresh: stores the pair, then redraws title, volume, every
     * control and the list selection, and clears the meters.
     */
    fun setSpeakerAndController(
        b1xSpeaker: B1xSpeaker?,
        b1xSpeakerController: B1xSpeakerController?
    ) {
        // Taken before the field is overwritten; it keeps the battery bar when the same speaker is
        // set again.
        val isSameSpeaker = mB1xSpeaker == b1xSpeaker

        this.mB1xSpeaker = b1xSpeaker
        mB1xSpeakerController = b1xSpeakerController

        // action bar title
        setActionBarTitle(getMode())

        // Throws on a null speaker; getMode() above has already thrown if the name is null.
        mOutputVolumeComponent.setSpeakerAndController(b1xSpeaker!!, b1xSpeakerController)
        updateAllUiValues()
        setSelectedSpeaker(mB1xSpeaker?.macAddress!!)
        resetMainPageMeterLevelViewValue(isSameSpeaker)
    }

    /**
     * Sends each control key through the same path as a live device change, so first display and
     * later updates cannot differ.
     */
    private fun updateAllUiValues() {
        Log.d(TAG, "updateAllUiValues() ")
        arrayOf(
            SpeakerControlKey.OutputVolume,
            SpeakerControlKey.OutputVolume,
            SpeakerControlKey.LineAGain,
            SpeakerControlKey.LineBGain,
            SpeakerControlKey.UsbAGain,
            SpeakerControlKey.UsbBGain,
            SpeakerControlKey.BluetoothGain,
            SpeakerControlKey.Mp3Gain,
            SpeakerControlKey.EqMode,
        ).forEach { updateUiWhenDeviceValueChanged(it) }
    }

    fun getMode(): String {
        // The name must not be null, otherwise this throws. "Behringer B1X(ZM)" gives "Behringer
        // B1X", a name without "(" is kept whole; the trim also removes control characters up to
        // the space.
        return mB1xSpeaker?.name?.substringBefore("(")!!.trim { it <= ' ' }
    }

    /**
     * Sets up the draggable device list and the two-page flipper whose arrows swap visibility, so
     * only the arrow that leads to the other page is shown.
     */
    private fun initSpeakerNameBindings() {
        deviceListAdapter = DeviceListAdapter(this)
        deviceListAdapter?.let {
            ItemTouchHelper(callback).attachToRecyclerView(mainBinding.rvDeviceItem)
            mainBinding.rvDeviceItem.adapter = it
        }

        // Animations are loaded once and reused on every flip; next slides in from the right,
        // previous from the left.
        val inRight = AnimationUtils.loadAnimation(mainActivity?.baseContext, R.anim.slide_in_right)
        val inLeft = AnimationUtils.loadAnimation(mainActivity?.baseContext, R.anim.slide_in_left)
        val outLeft = AnimationUtils.loadAnimation(mainActivity?.baseContext, R.anim.slide_out_left)
        val outRight =
            AnimationUtils.loadAnimation(mainActivity?.baseContext, R.anim.slide_out_right)

        mainBinding.nextBtn.apply {
            setOnClickListener {
                mainBinding.viewFlipper?.inAnimation = inRight
                mainBinding.viewFlipper?.outAnimation = outLeft
                mainBinding.nextBtn.visibility = View.INVISIBLE
                mainBinding.previousBtn.visibility = View.VISIBLE
                mainBinding.viewFlipper?.showNext()
            }
        }
        mainBinding.previousBtn.apply {
            setOnClickListener {
                mainBinding.viewFlipper?.inAnimation = inLeft
                mainBinding.viewFlipper?.outAnimation = outRight
                mainBinding.nextBtn.visibility = View.VISIBLE
                mainBinding.previousBtn.visibility = View.INVISIBLE
                mainBinding.viewFlipper?.showPrevious()
            }
        }
    }

    /**
     * Every "DFU" is removed after getMode's trim, so "B1X DFU" becomes "B1X " with a trailing
     * space. Portrait always shows "B1X", whatever the name.
     */
    private fun setActionBarTitle(modeName: String) {
        mainBinding.actionBarTitle?.let {
            val name = modeName.replace(Regex("DFU"), "")
            it.text = if (isLandscape) name else "B1X"
        }
    }

    fun setSpeakerDevicesData(mList: ArrayList<B1xSpeakerDevice>) {
        deviceListAdapter!!.setDeviceData(mList)
    }

    fun onSpeakerConnected(device: B1xSpeakerDevice) {
        Log.e(
            TAG,
            "onSpeakerConnected() mac=" + device.address + " shortName=" + device.name
        )
    }

    fun removeSpeaker(address: String) {
        deviceListAdapter?.removeSpeakerByAddress(address)
    }

    /**
     * Throws if the adapter is missing or gives no first address.
     */
    fun getFirstDeviceAddress(): String {
        return deviceListAdapter?.firstItemAddress()!!
    }

    /**
     * Returns true only for the keys it handles. It reads the value from the current speaker
     * model, so that model must already hold the new value.
     */
    fun updateUiWhenDeviceValueChanged(speakerKey: SpeakerControlKey?): Boolean {
        when (speakerKey) {
            SpeakerControlKey.OutputVolume -> {
                mOutputVolumeComponent.updateOutputVolume((mB1xSpeaker?.outputVolume)!!)
                return true
            }

            SpeakerControlKey.LineAGain -> {
                // Slider 0 stands for -61 dB, so gain 0 puts the thumb at 61 and +9 dB at 70.
                mainBinding.lineAGain.progress = mB1xSpeaker?.lineAGain!! + 61
                updateB1xInputGain(mB1xSpeaker?.lineAGain!!, mainBinding.lineADB)
                return true
            }

            SpeakerControlKey.LineBGain -> {
                mainBinding.lineBGain.progress = mB1xSpeaker?.lineBGain!! + 61
                updateB1xInputGain(mB1xSpeaker?.lineBGain!!, mainBinding.lineBDB)
                return true
            }

            SpeakerControlKey.UsbAGain -> {
                mainBinding.usbAGain.progress = mB1xSpeaker?.usbAGain!! + 61
                updateB1xInputGain(mB1xSpeaker?.usbAGain!!, mainBinding.usbADB)
                return true
            }

            SpeakerControlKey.UsbBGain -> {
                mainBinding.usbBGain.progress = mB1xSpeaker?.usbBGain!! + 61
                updateB1xInputGain(mB1xSpeaker?.usbBGain!!, mainBinding.usbBDB)
                return true
            }

            SpeakerControlKey.BluetoothGain -> {
                mainBinding.BTGain.progress = mB1xSpeaker?.bluetoothGain!! + 61
                updateB1xInputGain(mB1xSpeaker?.bluetoothGain!!, mainBinding.BTDB)
                return true
            }

            SpeakerControlKey.Mp3Gain -> {
                mainBinding.mp3Gain.progress = mB1xSpeaker?.mp3Gain!! + 61
                updateB1xInputGain(mB1xSpeaker?.mp3Gain!!, mainBinding.mp3DB)
                return true
            }

            SpeakerControlKey.EqMode -> {
                // Position is updated first and mode second. When both texts change, the mode
                // button ends up active and its picture is shown, because each setter deactivates
                // the other button.
                updatePositionBtnText(mB1xSpeaker!!.mPosition.intValue, false)
                updateModeBtnText(mB1xSpeaker!!.eqMode.intValue, false)
                return true
            }

            else -> {
            }
        }
        return false
    }

    /**
     * Routes a mapped meter reading to its view. Battery readings are drawn but return false;
     * every other unknown key also returns false.
     */
    fun updateLineMeter(speakerKey: SpeakerMeterKey?, mappedMeterValue: Float): Boolean {
        when (speakerKey) {
            SpeakerMeterKey.LineAMeter -> {
                animateMeterLevelInputProgressBarChange(
                    mainBinding.meterLevelLineA,
                    mappedMeterValue
                )
                return true
            }

            SpeakerMeterKey.LineBMeter -> {
                animateMeterLevelInputProgressBarChange(
                    mainBinding.meterLevelLineB,
                    mappedMeterValue
                )
                return true
            }

            SpeakerMeterKey.UsbAMeter -> {
                animateMeterLevelInputProgressBarChange(mainBinding.meterLevelUsbA, mappedMeterValue)
                return true
            }

            SpeakerMeterKey.UsbBMeter -> {
                animateMeterLevelInputProgressBarChange(mainBinding.meterLevelUsbB, mappedMeterValue)
                return true
            }

            SpeakerMeterKey.BluetoothMeter -> {
                animateMeterLevelInputProgressBarChange(mainBinding.meterLevelBT, mappedMeterValue)
                return true
            }

            SpeakerMeterKey.Mp3Meter -> {
                animateMeterLevelInputProgressBarChange(mainBinding.meterLevelMp3, mappedMeterValue)
                return true
            }

            SpeakerMeterKey.OutputMeter -> {
                // If the volume component has no meter view, the reading is dropped but still
                // reported as handled.
                if (mOutputVolumeComponent.outputMeterLevel != null) {
                    animateMeterLevelInputProgressBarChange(
                        mOutputVolumeComponent.outputMeterLevel!!,
                        mappedMeterValue
                    )
                }
                return true
            }

            SpeakerMeterKey.BatterMeter -> {
               animateBatteryProgressBarChange(mappedMeterValue)
                return false
            }

            else -> return false
        }
    }

    /**
     * The charge icon changes at once; the battery bar's low-level branch uses the flag only from
     * the next reading.
     */
    fun updateChargeStatus(charge: Boolean) {
        isBatteryCharging = charge
        if (charge) {
            mainBinding.chargeImage.visibility = View.VISIBLE
        }else {
            mainBinding.chargeImage.visibility = View.GONE
        }
    }

    /**
     * Sets the button text and tag, the picker popup, and the four mode pictures for the current
     * orientation; the first mode picture is shown until a speaker is set.
     */
    private fun initEqModeBindings() {
        mainBinding.eqModeButton?.text = mEqModeStrings[0]
        mainBinding.eqModeButton?.tag = "EQ_MODE"
        mainBinding.eqModeButton?.setOnClickListener {
            val window = PopupListWindow(
                mainBinding.mainContainer.context,
                mainBinding.eqModeButton,
                mEqModeStrings,
                "EQ_MODE",
                this
            )
            window.showPopup()
            // Preselects the speaker's current mode and throws if no speaker is set yet. The
            // listener given to the constructor is set again here.
            window.setDefaultSelectedItem(mB1xSpeaker?.eqMode?.intValue!!)
            window.setItemListener(this)
        }

        val resources = mainBinding.mainContainer.resources
        val eqModeImageIds = if (!isLandscape) {
            intArrayOf(
                R.drawable.eq_mode_music_portrait,
                R.drawable.eq_mode_live_portrait,
                R.drawable.eq_mode_speech_portrait,
                R.drawable.eq_mode_club_portrait
            )
        } else {
            intArrayOf(
                R.drawable.eq_mode_music_landscape,
                R.drawable.eq_mode_live_landscape,
                R.drawable.eq_mode_speech_landscape,
                R.drawable.eq_mode_club_landscape
            )
        }

        for (i in 0 until mEqModeStrings.size) {
            // Throws if a drawable cannot be loaded; mEqImgArray ends up holding exactly one entry
            // per mode string.
            val drawable: Drawable = ResourcesCompat.getDrawable(resources, eqModeImageIds[i], null)!!
            mEqImgArray.add(drawable)
        }

        mEqBackgroundImageView = mainBinding.eqModeBgLayout
        mEqBackgroundImageView?.setImageDrawable(mEqImgArray[0])
    }

    /**
     * Same setup as the mode picker, but for the six positions. The tag "SPEAKER_MODE" is what
     * onItemClick matches to tell the two popups apart.
     */
    private fun initEqPositionBindings() {
        val position = mainBinding.position
        position?.text = mEqPositionStrings[0]
        position?.tag = "SPEAKER_MODE"
        position?.setOnClickListener {
            val window = PopupListWindow(
                mainBinding.mainContainer.context,
                mainBinding.position,
                mEqPositionStrings,
                "SPEAKER_MODE",
                this
            )
            window.showPopup()
            window.setDefaultSelectedItem(mB1xSpeaker?.mPosition?.intValue!!)
            window.setItemListener(this)
        }

        mEqPositionImgArray = ArrayList<Drawable>()

        val resources = mainBinding.mainContainer.resources
        val imageIds = if (!isLandscape) {
            intArrayOf(
                R.drawable.speaker_mode_stand_portrait,
                R.drawable.speaker_mode_stand_wall_portrait,
                R.drawable.speaker_mode_stand_corner_portrait,
                R.drawable.speaker_mode_floor_portrait,
                R.drawable.speaker_mode_floor_wall_portrait,
                R.drawable.speaker_mode_floor_corners_portrait
            )
        } else {
            intArrayOf(
                R.drawable.speaker_mode_stand_landscape,
                R.drawable.speaker_mode_stand_wall_landscape,
                R.drawable.speaker_mode_stand_corner_landscape,
                R.drawable.speaker_mode_floor_landscape,
                R.drawable.speaker_mode_floor_wall_landscape,
                R.drawable.speaker_mode_floor_corners_landscape
            )
        }

        for (i in 0 until mEqPositionStrings.size) {
            if (mEqPositionImgArray != null) {
                val drawable: Drawable = ResourcesCompat.getDrawable(resources, imageIds[i], null)!!
                mEqPositionImgArray!!.add(drawable)
            }
        }
    }

    /**
     * Slides the container back to x = 0 over 100 ms and makes it visible.
     */
    fun show() {
        mainBinding.mainContainer.animate().translationX(0F).setDuration(100)
        mainBinding.mainContainer.visibility = View.VISIBLE
    }

    /**
     * Hides at once, then moves the container one screen width to the left, so the next show()
     * slides it in from the left.
     */
    fun hide() {
        mainBinding.mainContainer.visibility = View.GONE
        mainBinding.mainContainer.animate().translationX(-mScreenWidth.toFloat()).setDuration(100)
    }

    /**
     * Makes the mode button active and the position button inactive. The picture comes from the
     * model's eqMode, so it shows whatever the model holds at call time.
     */
    private fun setEqModeButtonSelected() {
        mainBinding.eqModeButton?.setTextColor(
            ContextCompat.getColor(
                mainBinding.mainContainer.context,
                R.color.primary_1
            )
        )
        mainBinding.eqModeButton?.setBackgroundResource(R.drawable.background_button_active_state)
        mEqBackgroundImageView?.setImageDrawable(mEqImgArray[mB1xSpeaker?.eqMode?.intValue!!])
        mainBinding.position?.setTextColor(
            ContextCompat.getColor(
                mainBinding.mainContainer.context,
                R.color.primary_1
            )
        )
        mainBinding.position?.setBackgroundResource(R.drawable.background_button_inactive_state)
    }

    /**
     * Mirror of setEqModeButtonSelected: the position button becomes active and the shared image
     * shows the picture for the model's mPosition.
     */
    private fun setPositionButtonSelected() {
        mainBinding.position?.setTextColor(
            ContextCompat.getColor(
                mainBinding.mainContainer.context,
                R.color.primary_1
            )
        )
        mainBinding.position?.setBackgroundResource(R.drawable.background_button_active_state)

        mEqBackgroundImageView?.setImageDrawable(
            mEqPositionImgArray?.get(mB1xSpeaker?.mPosition?.intValue!!)
        )

        mainBinding.eqModeButton?.setTextColor(
            ContextCompat.getColor(
                mainBinding.mainContainer.context,
                R.color.primary_1
            )
        )
        mainBinding.eqModeButton?.setBackgroundResource(R.drawable.background_button_inactive_state)
    }

    /**
     * light = true forces the highlight and text update even when the text seems unchanged; user
     * picks use this, device updates pass false.
     */
    private fun updateModeBtnText(mode: Int, light: Boolean) {
        val newBtnText = mEqModeStrings[mode]
        val oldBtnText: CharSequence = mainBinding.eqModeButton!!.text

        if (newBtnText !== oldBtnText || light) {
            setEqModeButtonSelected()
            mainBinding.eqModeButton!!.text = newBtnText
        }
    }

    private fun updatePositionBtnText(mode: Int, light: Boolean) {
        val newBtnText = mEqPositionStrings[mode]
        val oldBtnText: CharSequence? = mainBinding.position?.text

        if (newBtnText !== oldBtnText || light) {
            setPositionButtonSelected()
            mainBinding.position?.text = newBtnText
        }
    }

    /**
     * Handles a pick from either popup, told apart by tag. The value is sent only when it differs
     * from the model. The button highlight, page-manager state and analytics run on every pick,
     * including one that repeats the current value.
     */
    override fun onItemClick(tag: String, position: Int) {
        if (mB1xSpeaker == null) return
        if ("EQ_MODE" == tag) {
            val isTheSameMode = mB1xSpeaker != null && (mB1xSpeaker!!.eqMode?.intValue == position)
            if (!isTheSameMode) {
                mB1xSpeakerController!!.setAndSendControlValue(position, SpeakerControlKey.EqMode)
            }
            // true means the EQ mode picker is the active one, false means the position picker.
            mPageManager.setIsModeSelected(true)
            updateModeBtnText(position,true)
            val bundle = Bundle()
            bundle.putString(
                "speaker_mode", mEqModeStrings[position]
            )
            mPageManager.sendAnalyticsEvent(
                "speaker_mode_selection", bundle
            )
        } else if ("SPEAKER_MODE" == tag) {
            val isTheSamePosition = mB1xSpeaker != null && (mB1xSpeaker!!.mPosition?.intValue == position)
            if (!isTheSamePosition) {
                mB1xSpeakerController!!.setAndSendControlValue(
                    position,
                    SpeakerControlKey.Position
                )
            }
            mPageManager.setIsModeSelected(false)
            updatePositionBtnText(position,true)
            val bundle = Bundle()
            bundle.putString(
                "position_mode",
                mEqPositionStrings[position]
            )
            mPageManager.sendAnalyticsEvent(
                "speaker_position_selection",
                bundle
            )
        }
    }

    private fun initInputGainBindings() {
        mainBinding.lineAGain.setOnVerticalSeekBarChangeListener(this)
        mainBinding.lineBGain.setOnVerticalSeekBarChangeListener(this)
        mainBinding.usbAGain.setOnVerticalSeekBarChangeListener(this)
        mainBinding.usbBGain.setOnVerticalSeekBarChangeListener(this)
        mainBinding.BTGain.setOnVerticalSeekBarChangeListener(this)
        mainBinding.mp3Gain.setOnVerticalSeekBarChangeListener(this)
    }

    /**
     * -61 is the mute floor and shows "Mute"; any other value shows as "<gain> dB", for example
     * "-12 dB".
     */
    private fun updateB1xInputGain(gain: Int, gainTextView: TextView) {
        if (gain == -MUTE_DB_VALUE) gainTextView.text = "Mute"
        else gainTextView.text = "$gain dB"
    }

    /**
     * Smooths the drawn level toward a new reading. Rising from 0 to 1 draws 0.3 (0.7*0 + 0.3*1).
     * Falling from 1 to 0.2 gives 0.44, which the cap lowers to 0.2. So only rises are eased;
     * falls land on the target at once.
     */
    private fun animateMeterLevelInputProgressBarChange(
        meterLevelView: MeterLevelView,
        targetValue: Float
    ) {
        val lastValue = mLastMeterValues[meterLevelView] ?: 0f

        var smoothedValue: Float = if (lastValue < targetValue) {
            // rising: 0.7 * last + 0.3 * target
            lastValue * 0.7f + targetValue * 0.3f
        } else {
            // declining: 0.3 * last + 0.7 * target
            lastValue * 0.3f + targetValue * 0.7f
        }

        // Ensure the smoothed value does not exceed the target value
        smoothedValue = if (smoothedValue < targetValue) smoothedValue else targetValue

        // Eliminate small floating-point residuals
        smoothedValue = if (smoothedValue < 0.001) 0f else smoothedValue
        meterLevelView.setProgress(smoothedValue)

        // Record the current original target value for next calculation
        mLastMeterValues[meterLevelView] = targetValue
    }

    /**
     * Posts a meter value onto the main thread, at once or after delayMillis. The delayed path
     * reads mB1xSpeaker and throws if it is null when it runs.
     */
    private fun setMeterLevelViewProgress(meterLevelView: MeterLevelView, meterStepValue: Float, isDelayed: Boolean, delayMillis: Long) {
        if (!isDelayed) {
            mUiThreadHandler.post {
                meterLevelView.setProgress(meterStepValue)
                Log.d(TAG, "isDelayed$meterStepValue")
            }
        } else {
            mUiThreadHandler.postDelayed({
                meterLevelView.setProgress(meterStepValue)
                if(mB1xSpeaker!!.name === "Behringer B1X(ZM)") {
                    Log.d(TAG, "delayMillis$meterStepValue")
                }
            }, delayMillis)
        }
    }

    /**
     * Battery level bands: 0 to 0.05 shows an empty container with no bar. Above 0.05 up to 0.1
     * shows the need-charging icon unless charging. Above 0.1 shows the bar at that level; for
     * example, 0.08 while not charging shows only the need-charging icon. 0.05 falls in the first
     * band because it is checked first. A negative value falls to the last branch and is drawn.
     */
    private fun animateBatteryProgressBarChange(
        targetValue: Float
    ) {
        when {
                targetValue >= 0.0f && targetValue <= 0.05f -> {
                    mainBinding.batteryView.visibility = View.INVISIBLE
                    mainBinding.batteryImage.setBackgroundResource(R.drawable.ic_battery_container)
                }
                targetValue >= 0.05f && targetValue <= 0.1f -> {
                    if(!isBatteryCharging) {
                        mainBinding.batteryView.visibility = View.INVISIBLE
                        mainBinding.batteryImage.setBackgroundResource(R.drawable.battery_status_need_charging)
                    }else{
                        mainBinding.batteryView.visibility = View.VISIBLE
                        mainBinding.batteryImage.setBackgroundResource(R.drawable.ic_battery_container)
                        mainBinding.batteryView.setProgress(targetValue)
                    }
                }
                else -> {
                    mainBinding.batteryView.visibility = View.VISIBLE
                    mainBinding.batteryImage.setBackgroundResource(R.drawable.ic_battery_container)
                    mainBinding.batteryView.setProgress(targetValue)
                }
            }
        }


    /**
     * Turns a slider move into a gain (progress - 61) and sends it for the slider whose tag
     * matches. Tags must equal the strings below, and any other tag is ignored. A null seekBar
     * throws.
     */
    override fun onVerticalSeekBarProgressChanged(seekBar: SeekBar?, progress: Int) {
        if (mB1xSpeaker == null) return
        // Progress 0 gives -61, which the label shows as "Mute".
        val inputGain = progress - 61

        when (seekBar!!.tag.toString()) {
            "LineA" -> {
                mB1xSpeakerController!!.setAndSendControlValue(
                    inputGain,
                    SpeakerControlKey.LineAGain
                )
                updateB1xInputGain(inputGain, mainBinding.lineADB)
            }

            "LineB" -> {
                mB1xSpeakerController!!.setAndSendControlValue(
                    inputGain,
                    SpeakerControlKey.LineBGain
                )
                updateB1xInputGain(inputGain, mainBinding.lineBDB)
            }

            "UsbA" -> {
                mB1xSpeakerController!!.setAndSendControlValue(
                    inputGain,
                    SpeakerControlKey.UsbAGain
                )
                updateB1xInputGain(inputGain, mainBinding.usbADB)
            }

            "UsbB" -> {
                mB1xSpeakerController!!.setAndSendControlValue(
                    inputGain,
                    SpeakerControlKey.UsbBGain
                )
                updateB1xInputGain(inputGain, mainBinding.usbBDB)
            }

            "BT" -> {
                mB1xSpeakerController!!.setAndSendControlValue(
                    inputGain,
                    SpeakerControlKey.BluetoothGain
                )
                updateB1xInputGain(inputGain, mainBinding.BTDB)
            }

            "MP3" -> {
                mB1xSpeakerController!!.setAndSendControlValue(inputGain, SpeakerControlKey.Mp3Gain)
                updateB1xInputGain(inputGain, mainBinding.mp3DB)
            }

            else -> {}
        }
    }

    override fun onDismiss() {
        Log.d("setOnDismissListener", "dismiss")
    }

    /**
     * writeOk enables or disables the volume component, the six gain sliders and the EQ mode
     * button together.
     */
    fun setAllControlLock(writeOk: Boolean) {
        mOutputVolumeComponent.setAllControlLock(writeOk)
        mainBinding.lineAGain.isEnabled = writeOk
        mainBinding.lineBGain.isEnabled = writeOk
        mainBinding.usbAGain.isEnabled = writeOk
        mainBinding.usbBGain.isEnabled = writeOk
        mainBinding.BTGain.isEnabled = writeOk
        mainBinding.mp3Gain.isEnabled = writeOk
        if (mainBinding.eqModeButton != null) {
            mainBinding.eqModeButton!!.isEnabled = writeOk
        }
    }

    /**
     * Zeroes the six input meters on every speaker set. mLastMeterValues is not cleared, so the
     * next reading is smoothed from the last target seen. The battery bar is cleared only when the
     * speaker changed.
     */
    private fun resetMainPageMeterLevelViewValue(isSameSpeaker: Boolean) {
        mainBinding.meterLevelLineA.setProgress(0f)
        mainBinding.meterLevelLineB.setProgress(0f)
        mainBinding.meterLevelUsbA.setProgress(0f)
        mainBinding.meterLevelUsbB.setProgress(0f)
        mainBinding.meterLevelBT.setProgress(0f)
        mainBinding.meterLevelMp3.setProgress(0f)
        if (!isSameSpeaker) {
            mainBinding.batteryView.setProgress(0f)
        }
    }

    fun setSelectedSpeaker(address: String) {
        deviceListAdapter?.selectSpeakerByAddress(address)
    }

    fun setSpeakerFocused(address: String?) {}

    /**
     * Only forwards the tapped address to the page manager; the list highlight changes later,
     * through setSelectedSpeaker.
     */
    override fun deviceItemClick(speakerDevice: B1xSpeakerDevice) {
        mPageManager.selectSpeaker(speakerDevice.address)
    }

    /**
     * Chooses which picker is active and which picture fills the shared image view; it does
     * nothing until a speaker is set.
     */
    fun setIsModeSelected(isMode: Boolean) {
        if (mB1xSpeaker == null) return
        if (isMode)
            setEqModeButtonSelected()
        else
            setPositionButtonSelected()
    }

    companion object {
        private const val TAG = "MT-MainPage"

        /**
         * Offset between slider progress and gain in dB; a gain of minus this value means mute,
         * for both input gains and output volume.
         */
        private const val MUTE_DB_VALUE = 61
    }
}
