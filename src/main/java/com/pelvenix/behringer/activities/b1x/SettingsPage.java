/*
 * Drives the B1x settings screen, keeping its widgets and a B1xSpeaker model in step and sending
 * user edits through a B1xSpeakerController. The page covers output volume, the EQ shared by the
 * line and USB inputs, the mixer and the lock, and it delegates reverb and delay to two component
 * objects. User edits go from the listeners to setAndSendControlValue. Device changes come in
 * through updateUiWhenDeviceValueChanged and updateMixerMeter, which redraw a control only when
 * its channel is the one on display. The constructor builds the page with no speaker, so every
 * listener ignores input until setSpeakerAndController supplies one.
 */
package com.pelvenix.behringer.activities.b1x;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.EQSliders;
import com.pelvenix.behringer.UIComponents.MeterLevelView;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;
import com.pelvenix.behringer.UIComponents.YAxis;
import com.pelvenix.behringer.UIComponents.b1x.B1xControlOptionsLayout;
import com.pelvenix.behringer.UIComponents.b1x.B1xDelayLayout;
import com.pelvenix.behringer.UIComponents.b1x.B1xReverbLayout;
import com.pelvenix.behringer.UIComponents.b1x.InputEQControlLayout;
import com.pelvenix.behringer.UIComponents.b1x.MixerControlLayout;
import com.pelvenix.behringer.controllers.B1xSpeakerController;
import com.pelvenix.behringer.helpers.Helpers;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.viewmodels.IPageManager;

import static com.pelvenix.behringer.models.Speaker.SpeakerControlKey.*;

/**
 * 设置页
 */
public class SettingsPage implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        VerticalSeekBar.onVerticalSeekBarChangeListener {

    private static final String TAG = "MT-SettingsPage";
    private LinearLayout mSettingsLayout;    // Settings root view
    /**
     * Receives the back-button request through jumpToMainPage; this page never moves to the main
     * page by itself.
     */
    private IPageManager mPageJumper = null; // Page jumper
    private AppCompatActivity mMainActivity;
    private int mScreenWidth; // screen width, used to place the page offscreen
    /**
     * Stays null from construction until setSpeakerAndController runs; the listeners test it
     * first, so input made before then is dropped.
     */
    private B1xSpeaker mB1xSpeaker;
    /**
     * Set together with mB1xSpeaker; every outgoing value, passcode and clear-passcode request
     * goes through it.
     */
    private B1xSpeakerController mB1xSpeakerController;

    // Setting Volume Out
    private SeekBar mSettingVolumeOut;

    // Setting EQ
    private ToggleButton        mEqLinkBtn; // Eq Link Button
    private YAxis               mYAxis; // EQ Y axis dB marks
    /**
     * A single bass/mid/treble slider set shared by four channels (line A, line B, USB 1, USB 2);
     * which one it edits depends on the visible layout and the checked radio button.
     */
    private EQSliders           mSettingEq;
    /**
     * Its visibility is the switch between line and USB EQ: while it is VISIBLE, slider and HPF
     * edits go to the line channels, otherwise to the USB channels.
     */
    private RelativeLayout      mLineABLayout;
    private RadioButton         mEqInputABtn;
    private RadioButton         mEqInputBBtn;
    private TextView            mHpfLabel;
    private ToggleButton        mHpfToggleBtn;
    private Button              mRightBtn;

    // USB EQ
    private RelativeLayout      mUsbABLayout;
    /**
     * These two radio buttons pick which USB channel the shared sliders show and edit when
     * mUsbABLayout is visible.
     */
    private RadioButton         mEqUsbABtn;
    private RadioButton         mEqUsbBBtn;
    private Button              mLeftBtn;
    private ToggleButton        mEqUsbLinkBtn;


    // Setting Mixer
    private RadioButton       mMixerLinkBtn;
    /**
     * Checked for the per-speaker mix set and, together with mMixerLinkBtn, chooses which of the
     * two model value sets the six mixer faders show and write.
     */
    private RadioButton       mMixerSpeakerBtn;

    /**
     * Level meters for the six mixer sources; updateMixerMeter feeds them only the meter keys that
     * belong to the current mixer mode.
     */
    private MeterLevelView    mMixerInputAMeterLevelView;
    private MeterLevelView    mMixerInputBMeterLevelView;
    private MeterLevelView    mMixerBTLeftMeterLevelView;
    private MeterLevelView    mMixerBTRightMeterLevelView;
    private MeterLevelView    mMixerMp3LeftMeterLevelView;
    private MeterLevelView    mMixerMp3RightMeterLevelView;


    /**
     * The six mixer faders share this page as their listener, and onVerticalSeekBarProgressChanged
     * tells them apart by each view's tag string.
     */
    private VerticalSeekBar mMixerInputASeekBar;
    private VerticalSeekBar mMixerInputBSeekBar;
    private VerticalSeekBar mMixerBTLeftSeekBar;
    private VerticalSeekBar mMixerBTRightSeekBar;
    private VerticalSeekBar mMixerMp3LeftSeekBar;
    private VerticalSeekBar mMixerMp3RightSeekBar;


    /**
     * Show each fader's value as text in dB, or "Mute" at the bottom of its range, using
     * updateMixerdBValue.
     */
    private TextView mMixerInputATextView;
    private TextView mMixerInputBTextView;
    private TextView mMixerBTLeftTextView;
    private TextView mMixerBTRightTextView;
    private TextView mMixerMp3LeftTextView;
    private TextView mMixerMp3RightTextView;

    // reverb Component
    private ReverbComponent     mReverbComponent;
    /**
     * Like mReverbComponent, it receives the speaker, the controller and the lock state from this
     * page, and updateUiWhenDeviceValueChanged refreshes it.
     */
    private DelayComponent      mDelayComponent;

    // setting controlbtn & It's layout
    private final int[] mSettingControlBtnIds = {
            R.id.setting_control_InputEQ,
            R.id.setting_control_FX,
            R.id.setting_control_Mixer,
            R.id.setting_control_Delay
    };

    /**
     * This array and mSettingControlBtnIds run in parallel: button i opens layout i (InputEQ,
     * FX/reverb, Mixer, Delay). Both updateSettingControlOptionsButtonState and the onClick
     * offsets 14..17 depend on this order.
     */
    private final int[] mControlLayoutIds = {
            R.id.Input_eq_control_layout,
            R.id.reverb_control_layout,
            R.id.mixer_control_layout,
            R.id.delay_control_layout
    };

    private Button                   mInputEQBtn;
    private Button                   mFxBtn;
    private Button                   mMixerBtn;
    private Button                   mDelayBtn;
    private InputEQControlLayout     mInputEQControlLayout;
    private B1xReverbLayout          mB1xReverbLayout;
    private MixerControlLayout       mMixerControlLayout;
    private B1xDelayLayout           mB1xDelayLayout;
    private B1xControlOptionsLayout  mB1xControlOptionsLayout;
    /**
     * Built in the same order as mControlLayoutIds, so that initSettingControlOptionsBinding can
     * hide each layout by the index of its button.
     */
    private LinearLayout[]           mControlLayouts;
    /**
     * Starts out holding the null button fields, and initSettingControlOptionsBinding fills it
     * from mSettingControlBtnIds.
     */
    private Button[]                 mSettingControlBtnArray;

    private TextView                 mSettingVolumeOutdB;

    /**
     * Bound to the main looper, so meter updates posted through it run on the UI thread whatever
     * thread called updateMixerMeter.
     */
    private Handler                  mUiThreadHandler;
    private TextView                 mTxtSpkrTitle;

    // offset between seek bar progress and dB value; -Min_Mute dB means mute
    private static final int         Min_Mute = 61;

    // title
    private Button                   mBackBtn     = null;
    /**
     * Toggling it by hand opens the passcode dialog or clears the passcode; upLockStatus sets it
     * from device state without sending anything.
     */
    private ToggleButton             mLockBtn     = null;

    /**
     * locationX is stored as the screen width: it sets both where the page rests offscreen and how
     * far show() slides it.
     */
    public SettingsPage(AppCompatActivity mainActivity, int locationX, IPageManager pageManager){
        mMainActivity = mainActivity;
        mScreenWidth = locationX;
        mPageJumper = pageManager;
        mUiThreadHandler = new Handler(Looper.getMainLooper());

        mSettingsLayout = mMainActivity.findViewById(R.id.settings_layout);

        // Init UI
        mSettingsLayout.setVisibility(View.VISIBLE);
        // The settings layout has to be looked up before this call, because the method changes
        // that view's layout params.
        setSettingsLayoutOffscreen();
        initSettingTitleBarBingdings();
        initSettingLayout();
        initSettingVolumeOutBingding();
        initSettingInputEQBingding();
        initSettingMixerBinding();

        // Init reverb component
        mReverbComponent = new ReverbComponent(mMainActivity);

        // init delay component
        mDelayComponent = new DelayComponent(mMainActivity);
    }

    /**
     * Must run after the constructor, because it passes the pair to the reverb and delay
     * components the constructor creates. It then redraws every control from the model and zeroes
     * the meters so that no levels from an earlier speaker stay on screen.
     */
    public void setSpeakerAndController(B1xSpeaker speaker, B1xSpeakerController controller)
    {
        mB1xSpeaker = speaker;
        mB1xSpeakerController = controller;
        mReverbComponent.setSpeakerAndController(speaker, controller);
        mDelayComponent.setSpeakerAndController(speaker, controller);
        updateAllUiValues();
        resetSettingPageMeterLevelViewValue();
    }

    /**
     * Redraws the whole page from the model by sending the key list below through the same path
     * that device updates use, then sets the title. Every case reads mB1xSpeaker fields, so the
     * speaker must be non-null.
     */
    private void updateAllUiValues()
    {
        Speaker.SpeakerControlKey[] controlKeys = new Speaker.
                                                    SpeakerControlKey[]{
                OutputVolume,

                InputEqLink,
                HpfA,
                InputABass,
                InputAMid,
                InputATreble,

                HpfB,
                InputBBass,
                InputBMid,
                InputBTreble,

                UsbEqLink,
                UsbHpfA,
                UsbABass,
                UsbAMid,
                UsbATreble,

                UsbHpfB,
                UsbBBass,
                UsbBMid,
                UsbBTreble,

                FxMode,
                FxMixA,
                FxMixB,
                FxParaA,
                FxParaB,

                LinkMixerInputA,
                LinkMixerInputB,
                LinkMixerBTLeft,
                LinkMixerBTRight,
                LinkMixerMp3Left,
                LinkMixerMp3Right,

                SpeakerMixerInputA,
                SpeakerMixerInputB,
                SpeakerMixerBTLeft,
                SpeakerMixerBTRight,
                SpeakerMixerMp3Left,
                SpeakerMixerMp3Right,

                Delay,
                Lock
        };

        // Keys whose channel is not on display change only model link mirroring in this pass; the
        // sliders are reloaded when the user switches channel.
        for (Speaker.SpeakerControlKey controlKey : controlKeys) {
            updateUiWhenDeviceValueChanged(controlKey);
        }

        // Logs the options panel size in dp; before the first layout pass the height and width
        // read as 0.
        LinearLayout settingControlOptionLayout = mMainActivity.findViewById(R.id.b1xControlOptionsRootLayout);
        Log.e(TAG, "settingControlOptionLayout = " + String.valueOf(Helpers.pxToDp(settingControlOptionLayout.getHeight())
                + "," + Helpers.pxToDp(settingControlOptionLayout.getWidth())));

        // title
        if (mB1xSpeaker != null) {
            String name = mB1xSpeaker.getName();
            // A name with a parenthesis shows only the text inside it, so "Speaker (Stage)"
            // becomes "Stage"; with no ")" after the "(", the text runs to the end.
            if (name.contains("(")){
                int close = name.indexOf(")", name.indexOf("("));
                name=name.substring(name.indexOf("(")+1, close < 0 ? name.length() : close).trim();
            }
            mTxtSpkrTitle.setText(name);
        }
    }

    /**
     * Places the page one screen width to the right. A left margin of width minus one and a
     * matching negative right margin keep its width equal to the screen's, with its left edge one
     * pixel inside the right border.
     */
    private void setSettingsLayoutOffscreen() {
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams)mSettingsLayout.getLayoutParams();
        // For example, on a 1080 px wide screen the page starts at x = 1079, and show() moves it
        // by -1080. The cast requires the page's parent to be a RelativeLayout.
        mainLayoutParams.setMargins(mScreenWidth - 1, 0, -mScreenWidth + 1, 0);
        mainLayoutParams.width = mScreenWidth;
    }

    /**
     * The volume bar covers progress 0 upward, which maps to -Min_Mute dB upward: progress 0 is
     * Mute, and progress 61 is 0 dB.
     */
    private void initSettingVolumeOutBingding()
    {
        mSettingVolumeOut = mMainActivity.findViewById(R.id.setting_volume_out);
        mSettingVolumeOutdB = mMainActivity.findViewById(R.id.setting_volume_dB);
        mSettingVolumeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no speaker attached, dragging the bar moves only the thumb: nothing is sent
                // and the dB label does not change.
                if (mB1xSpeaker == null) return;
                // Only drags by the user are sent. updateSettingVolumeOut calls setProgress, and
                // that reports fromUser as false, so echoing a device value back to the bar does
                // not send it again.
                if (fromUser) {
                    // Turns bar progress into dB, for example progress 51 becomes -10 and is sent
                    // as OutputVolume -10.
                    progress -=Min_Mute;
                    // After sending, the main page's output volume control gets the same dB value;
                    // this requires the host activity to be a B1xMainActivity.
                    mB1xSpeakerController.setAndSendControlValue(progress, OutputVolume);
                    updateMixerdBValue(progress, mSettingVolumeOutdB);

                    // sync main page output volume
                    ((B1xMainActivity)mMainActivity).mMainPage.mOutputVolumeComponent.updateOutputVolume(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The reverse of the listener's mapping: a dB value of -10 sets progress 51 and the label
     * "-10dB", and -61 sets progress 0 and "Mute".
     */
    public void updateSettingVolumeOut(int volumeOut) {
        mSettingVolumeOut.setProgress(volumeOut + Min_Mute);
        updateMixerdBValue(volumeOut, mSettingVolumeOutdB);
    }

    // EQ
    private void initSettingInputEQBingding() {

        // The line pair (A/B) and the USB pair (1/2) are radio buttons handled by onClick. The
        // right and left buttons switch between the two layouts.
        mLineABLayout = mMainActivity.findViewById(R.id.lineAB_layout);
        mEqInputABtn = mMainActivity.findViewById(R.id.eq_Input_A);
        mEqInputBBtn = mMainActivity.findViewById(R.id.eq_Input_B);
        mRightBtn = mMainActivity.findViewById(R.id.right_button);

        mEqInputABtn.setOnClickListener(this);
        mEqInputBBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mUsbABLayout = mMainActivity.findViewById(R.id.usbAB_layout);
        mEqUsbABtn = mMainActivity.findViewById(R.id.eq_Usb_A);
        mEqUsbBBtn = mMainActivity.findViewById(R.id.eq_Usb_B);
        mLeftBtn = mMainActivity.findViewById(R.id.left_button);

        mEqUsbABtn.setOnClickListener(this);
        mEqUsbBBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);

        mEqLinkBtn = mMainActivity.findViewById(R.id.link_InputEQ);
        mEqUsbLinkBtn =  mMainActivity.findViewById(R.id.link_UsbEQ);
        mHpfLabel = mMainActivity.findViewById(R.id.m_hpf_label);

        mHpfToggleBtn = mMainActivity.findViewById(R.id.Hpf);

        // Both link toggles and the HPF toggle go to onCheckedChanged, which ignores changes that
        // were not pressed by the user.
        mEqLinkBtn.setOnCheckedChangeListener(this);
        mEqUsbLinkBtn.setOnCheckedChangeListener(this);
        mHpfToggleBtn.setOnCheckedChangeListener(this);

        mYAxis = mMainActivity.findViewById(R.id.YAxis2);
        mSettingEq = mMainActivity.findViewById(R.id.eq_slider_grid);
        // All three band callbacks follow one pattern: choose the key from the visible layout and
        // the checked radio button, send the value, then copy A into B in the model for each
        // linked pair. For example, with the line layout visible, B checked and no link, a mid
        // value of 4 is sent as InputBMid 4.
        mSettingEq.initEQ(true, new EQSliders.OnChangeListener() {
            @Override
            public void bassValueChanged(int value) {
                Log.d("bassValue", "bassValue" + value);

                if(mB1xSpeaker == null) return;

                if (mLineABLayout.getVisibility() == View.VISIBLE) {
                    if (mEqInputABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, InputABass);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, InputBBass);
                    }
                } else {

                    if (mEqUsbABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbABass);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbBBass);
                    }
                }

                // The link copies change only the model's B fields, so that switching to B later
                // shows A's values; no B control key is sent from here.
                if (mB1xSpeaker.inputEqLink) {
                    copyEqBFromEqA();
                }

                if (mB1xSpeaker.usbEqLink) {
                    copyUsbEqBFromEqA();
                }
            }

            @Override
            public void midValueChanged(int value) {
                if(mB1xSpeaker == null) return;

                if (mLineABLayout.getVisibility() == View.VISIBLE) {
                    if (mEqInputABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, InputAMid);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, InputBMid);
                    }
                } else {

                    if (mEqUsbABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbAMid);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbBMid);
                    }
                }

                if (mB1xSpeaker.inputEqLink) {
                    copyEqBFromEqA();
                }

                if (mB1xSpeaker.usbEqLink) {
                    copyUsbEqBFromEqA();
                }
            }

            @Override
            public void trebleValueChanged(int value) {
                if(mB1xSpeaker == null) return;

                if (mLineABLayout.getVisibility() == View.VISIBLE) {
                    if (mEqInputABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, InputATreble);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, InputBTreble);
                    }
                } else {

                    if (mEqUsbABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbATreble);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(value, UsbBTreble);
                    }
                }

                if (mB1xSpeaker.inputEqLink) {
                    copyEqBFromEqA();
                }

                if (mB1xSpeaker.usbEqLink) {
                    copyUsbEqBFromEqA();
                }
            }
        });

        // Runs once, after the first layout pass, only to log the slider grid's size in pixels and
        // in dp; it removes itself on its first call.
        mSettingEq.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean), so older devices
                // fall back to the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mSettingEq.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mSettingEq.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Log.e(TAG, "getMeasuredHeight2 = " + String.valueOf(mSettingEq.getHeight() + "," + mSettingEq.getWidth()));
                Log.e(TAG, "getMeasuredHeight2 = " + String.valueOf(Helpers.pxToDp(mSettingEq.getHeight()) + "," + Helpers.pxToDp(mSettingEq.getWidth())));
            }
        });

        // During construction mB1xSpeaker is still null, so the slider preload below runs only if
        // the method is called again after a speaker is set.
        if(mB1xSpeaker == null) return;

        if (mLineABLayout.getVisibility() == View.VISIBLE) {
            if (mEqInputABtn.isChecked()) {
                mSettingEq.resetEQWithValues(mB1xSpeaker.inputABass, mB1xSpeaker.inputAMid, mB1xSpeaker.inputATreble);
            } else if (mEqInputBBtn.isChecked()) {
                mSettingEq.resetEQWithValues(mB1xSpeaker.inputBBass, mB1xSpeaker.inputBMid, mB1xSpeaker.inputBTreble);
            }
        } else {

            if (mEqUsbABtn.isChecked()) {
                mSettingEq.resetEQWithValues(mB1xSpeaker.usbABass, mB1xSpeaker.usbAMid, mB1xSpeaker.usbATreble);
            } else {
                mSettingEq.resetEQWithValues(mB1xSpeaker.usbBBass, mB1xSpeaker.usbBMid, mB1xSpeaker.usbBTreble);
            }
        }

    }

    /**
     * Moves the page left by one screen width over 100 ms, from its offscreen spot onto the
     * screen; hide() returns the translation to 0.
     */
    public void show() {
        mSettingsLayout.animate()
                .translationX(-mScreenWidth)
                .setDuration(100);
    }

    public void hide() {
        mSettingsLayout.animate()
                .translationX(0)
                .setDuration(100);
    }

    /**
     * Refreshes the HPF label, the HPF toggle and the shared sliders for the line channel in view.
     * If line EQ is linked, the model's B values are first brought into line with A.
     */
    private void updateSettingEqLineABUI() {
        if(mB1xSpeaker == null) return;

        if (mB1xSpeaker.inputEqLink) {
            copyEqBFromEqA();
        }

        // While USB is on display the shared widgets belong to USB, so only the model copy above
        // takes place.
        if (mLineABLayout.getVisibility() == View.GONE) {
            return;
        }
        // Linked mode shows and edits channel A's values under the label "COMBO A&B", since in the
        // model B only mirrors A.
        if (mEqLinkBtn.isChecked()) {

            mHpfLabel.setText("COMBO A&B");
            mHpfToggleBtn.setChecked(mB1xSpeaker.hpfA);
            mSettingEq.resetEQWithValues(mB1xSpeaker.inputABass, mB1xSpeaker.inputAMid, mB1xSpeaker.inputATreble);
        }
        else if(mEqInputABtn.isChecked()){

            mHpfLabel.setText("COMBO A");
            mHpfToggleBtn.setChecked(mB1xSpeaker.hpfA);
            mSettingEq.resetEQWithValues(mB1xSpeaker.inputABass, mB1xSpeaker.inputAMid, mB1xSpeaker.inputATreble);
        }
        else{

            mHpfLabel.setText("COMBO B");
            mHpfToggleBtn.setChecked(mB1xSpeaker.hpfB);
            mSettingEq.resetEQWithValues(mB1xSpeaker.inputBBass, mB1xSpeaker.inputBMid, mB1xSpeaker.inputBTreble);
        }
    }

    /**
     * The USB counterpart of updateSettingEqLineABUI, with the same order: mirror in the model,
     * skip if hidden, then load the USB 1&2, USB 1 or USB 2 values into the shared widgets.
     */
    private void updateSettingEqUsbABUI(){
        if(mB1xSpeaker == null) return;

        if (mB1xSpeaker.usbEqLink) {
            copyUsbEqBFromEqA();
        }

        // Setting the HPF toggle below by code does not count as a press, so onCheckedChanged
        // ignores it and nothing is sent back.
        if (mUsbABLayout.getVisibility() == View.GONE) return;

        if (mEqUsbLinkBtn.isChecked()) {

            mHpfLabel.setText("USB 1&2");
            mHpfToggleBtn.setChecked(mB1xSpeaker.usbHpfA);
            mSettingEq.resetEQWithValues(mB1xSpeaker.usbABass, mB1xSpeaker.usbAMid, mB1xSpeaker.usbATreble);
        }
        else if(mEqUsbABtn.isChecked()){

            mHpfLabel.setText("USB 1");
            mHpfToggleBtn.setChecked(mB1xSpeaker.usbHpfA);
            mSettingEq.resetEQWithValues(mB1xSpeaker.usbABass, mB1xSpeaker.usbAMid, mB1xSpeaker.usbATreble);
        }
        else{

            mHpfLabel.setText("USB 2");
            mHpfToggleBtn.setChecked(mB1xSpeaker.usbHpfB);
            mSettingEq.resetEQWithValues(mB1xSpeaker.usbBBass, mB1xSpeaker.usbBMid, mB1xSpeaker.usbBTreble);
        }
    }

    /**
     * Copies only within the model. HPF and all three bands of line B take line A's values, and
     * nothing is sent to the device.
     */
    private void copyEqBFromEqA(){
        mB1xSpeaker.hpfB = mB1xSpeaker.hpfA;
        mB1xSpeaker.inputBBass = mB1xSpeaker.inputABass;
        mB1xSpeaker.inputBMid = mB1xSpeaker.inputAMid;
        mB1xSpeaker.inputBTreble = mB1xSpeaker.inputATreble;
    }

    private void copyUsbEqBFromEqA(){
        mB1xSpeaker.usbHpfB = mB1xSpeaker.usbHpfA;
        mB1xSpeaker.usbBBass = mB1xSpeaker.usbABass;
        mB1xSpeaker.usbBMid = mB1xSpeaker.usbAMid;
        mB1xSpeaker.usbBTreble = mB1xSpeaker.usbATreble;
    }

    /**
     * Handles the HPF toggle and the two EQ link toggles after checking that a speaker is
     * attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(mB1xSpeaker == null) return;

        // setChecked calls made by code (device sync, updateSettingEq*UI, link handling) do not
        // press the view, so this check stops them from being sent back to the speaker as user
        // edits.
        if (!buttonView.isPressed()) {
            return;
        }

        switch (buttonView.getId()) {

            case R.id.Hpf:

                // The HPF toggle is shared in the same way as the sliders: the visible layout and
                // the checked radio button choose among HpfA, HpfB, UsbHpfA and UsbHpfB, sent as 1
                // or 0.
                if (mLineABLayout.getVisibility() == View.VISIBLE) {
                    if (mEqInputABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, HpfA);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, HpfB);
                    }
                } else {

                    if (mEqUsbABtn.isChecked()) {
                        mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, UsbHpfA);
                    } else {
                        mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, UsbHpfB);
                    }
                }

                if (mB1xSpeaker.inputEqLink) {
                    copyEqBFromEqA();
                }

                if (mB1xSpeaker.usbEqLink) {
                    copyUsbEqBFromEqA();
                }

                break;
            // input
            case R.id.link_InputEQ:

                // The link flag is stored and sent only when it really changes, which prevents a
                // repeated send for a state the model already holds.
                if (mB1xSpeaker.inputEqLink != isChecked) {
                    mB1xSpeaker.inputEqLink = isChecked;
                    mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, InputEqLink);
                }

                // When linked, B is checked and disabled so that both radios show as selected and
                // B cannot be chosen alone; unlinking enables B again but leaves it unchecked.
                mEqInputBBtn.setEnabled(!isChecked);
                mEqInputBBtn.setChecked(isChecked);

                // Linking always selects A, because in linked mode the shared sliders edit A and B
                // copies it.
                if (isChecked) {
                    mEqInputABtn.setEnabled(true);
                    mEqInputABtn.setChecked(true);
                }
                updateSettingEqLineABUI();
                break;

            // usb
            case R.id.link_UsbEQ:

                if (mB1xSpeaker.usbEqLink != isChecked) {
                    mB1xSpeaker.usbEqLink = isChecked;
                    mB1xSpeakerController.setAndSendControlValue(isChecked? 1 : 0, UsbEqLink);
                }

                // Applies the same linking rules to USB 2 and USB 1 as the line case applies to B
                // and A.
                mEqUsbBBtn.setEnabled(!isChecked);
                mEqUsbBBtn.setChecked(isChecked);

                if (isChecked) {
                    mEqUsbABtn.setEnabled(true);
                    mEqUsbABtn.setChecked(true);
                }

                updateSettingEqUsbABUI();
                break;


            default:
                break;
        }

    }

    /**
     * Binds the two mixer mode buttons, the six faders, their dB labels and the six meters; each
     * index-matched fader, label and meter serves one source.
     */
    private void initSettingMixerBinding() {
        mMixerLinkBtn = mMainActivity.findViewById(R.id.mixer_link_btn);
        mMixerSpeakerBtn = mMainActivity.findViewById(R.id.mixer_speaker_btn);

        mMixerLinkBtn.setOnClickListener(this);
        mMixerSpeakerBtn.setOnClickListener(this);

        // Each fader also needs its tag set in the layout XML, since
        // onVerticalSeekBarProgressChanged selects the control key by that tag.
        mMixerInputASeekBar = mMainActivity.findViewById(R.id.A_gain);
        mMixerInputBSeekBar = mMainActivity.findViewById(R.id.B_gain);
        mMixerBTLeftSeekBar = mMainActivity.findViewById(R.id.BTL_gain);
        mMixerBTRightSeekBar = mMainActivity.findViewById(R.id.BTR_gain);
        mMixerMp3LeftSeekBar = mMainActivity.findViewById(R.id.mp3L_gain);
        mMixerMp3RightSeekBar = mMainActivity.findViewById(R.id.mp3R_gain);

        mMixerInputASeekBar.setOnVerticalSeekBarChangeListener(this);
        mMixerInputBSeekBar.setOnVerticalSeekBarChangeListener(this);
        mMixerBTLeftSeekBar.setOnVerticalSeekBarChangeListener(this);
        mMixerBTRightSeekBar.setOnVerticalSeekBarChangeListener(this);
        mMixerMp3LeftSeekBar.setOnVerticalSeekBarChangeListener(this);
        mMixerMp3RightSeekBar.setOnVerticalSeekBarChangeListener(this);


        mMixerInputATextView = mMainActivity.findViewById(R.id.InputA_dB);
        mMixerInputBTextView = mMainActivity.findViewById(R.id.InputB_dB);
        mMixerBTLeftTextView = mMainActivity.findViewById(R.id.BTLeft_dB);
        mMixerBTRightTextView = mMainActivity.findViewById(R.id.BTRight_dB);
        mMixerMp3LeftTextView = mMainActivity.findViewById(R.id.Mp3Left_dB);
        mMixerMp3RightTextView = mMainActivity.findViewById(R.id.Mp3Right_dB);

        mMixerInputAMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_A);
        mMixerInputBMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_B);
        mMixerBTLeftMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_BTLeft);
        mMixerBTRightMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_BTRight);
        mMixerMp3LeftMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_mp3Left);
        mMixerMp3RightMeterLevelView = mMainActivity.findViewById(R.id.meterLevel_mp3Right);

       mMixerInputAMeterLevelView.setClipPercentage(0.9f);
       mMixerInputBMeterLevelView.setClipPercentage(0.9f);
       mMixerBTLeftMeterLevelView.setClipPercentage(0.9f);
       mMixerBTRightMeterLevelView.setClipPercentage(0.9f);
       mMixerMp3LeftMeterLevelView.setClipPercentage(0.9f);
       mMixerMp3RightMeterLevelView.setClipPercentage(0.9f);
    }

    /**
     * progress is already in dB. Only exactly -Min_Mute (-61) shows "Mute", so 0 shows "0dB" and
     * -12 shows "-12dB".
     */
    private void updateMixerdBValue(int progress, TextView textView) {
        String valueText = null;
        if (progress == -Min_Mute) {
            valueText = "Mute";
        } else {
            valueText = Integer.valueOf(progress).toString();
            valueText += "dB";
        }
        textView.setText(valueText);
    }

    /**
     * Moves all six faders to the value set chosen by the mixer mode, for example a
     * speakerMixerInputA of -10 in speaker mode gives progress 51. It dereferences mB1xSpeaker, so
     * a speaker must be set.
     */
    private void updateMixerProgress() {
        boolean isLinkChecked = mMixerLinkBtn.isChecked();
        mMixerInputASeekBar.setProgress((isLinkChecked ? mB1xSpeaker.linkMixerInputA : mB1xSpeaker.speakerMixerInputA) + Min_Mute);
        mMixerInputBSeekBar.setProgress((isLinkChecked ?  mB1xSpeaker.linkMixerInputB : mB1xSpeaker.speakerMixerInputB) + Min_Mute);
        mMixerBTLeftSeekBar.setProgress((isLinkChecked ?  mB1xSpeaker.linkMixerBTLeft: mB1xSpeaker.speakerMixerBTLeft) + Min_Mute);
        mMixerBTRightSeekBar.setProgress((isLinkChecked ?  mB1xSpeaker.linkMixerBTRight: mB1xSpeaker.speakerMixerBTRight) + Min_Mute);
        mMixerMp3LeftSeekBar.setProgress((isLinkChecked ?  mB1xSpeaker.linkMixerMp3Left: mB1xSpeaker.speakerMixerMp3Left) + Min_Mute);
        mMixerMp3RightSeekBar.setProgress((isLinkChecked ?  mB1xSpeaker.linkMixerMp3Right: mB1xSpeaker.speakerMixerMp3Right) + Min_Mute);
    }

    /**
     * Writes the six dB labels from the same value set updateMixerProgress used, so each label
     * matches its fader after a mode switch.
     */
    private void  updateMixerdB() {
        boolean isLinkChecked = mMixerLinkBtn.isChecked();
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerInputA : mB1xSpeaker.speakerMixerInputA, mMixerInputATextView);
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerInputB : mB1xSpeaker.speakerMixerInputB, mMixerInputBTextView);
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerBTLeft : mB1xSpeaker.speakerMixerBTLeft, mMixerBTLeftTextView);
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerBTRight : mB1xSpeaker.speakerMixerBTRight, mMixerBTRightTextView);
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerMp3Left : mB1xSpeaker.speakerMixerMp3Left, mMixerMp3LeftTextView);
        updateMixerdBValue(isLinkChecked ? mB1xSpeaker.linkMixerMp3Right : mB1xSpeaker.speakerMixerMp3Right, mMixerMp3RightTextView);
    }

    /**
     * Called when the mixer mode buttons are clicked. It sets the faders first and the labels
     * second, and does nothing with no speaker.
     */
    private void updateSettingMixerUI() {
        if(mB1xSpeaker == null) return;
        updateMixerProgress();
        updateMixerdB();
    }

    /**
     * Because this setChecked is not a press, the lock listener returns early, and neither the
     * passcode dialog nor a clear request follows.
     */
    public void upLockStatus(boolean isLock)
    {
        mLockBtn.setChecked(isLock);
    }

    /**
     * Binds the back button, the lock toggle and the speaker title; updateAllUiValues sets the
     * title text later.
     */
    private void initSettingTitleBarBingdings(){
        // Div in setting title bar
        mBackBtn     = mMainActivity.findViewById(R.id.button_back);        // Back button
        mLockBtn     = mMainActivity.findViewById(R.id.toggleButton_lock);
        mTxtSpkrTitle= mMainActivity.findViewById(R.id.txt_spkr_title);
        // back
        mBackBtn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View view) {
                mPageJumper.jumpToMainPage();
            }
        });

        // lock
        mLockBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if(mB1xSpeaker == null) return;

                // Only a user press locks or unlocks. The dialog's own calls that uncheck this
                // toggle are not presses and end here, which means that cancelling the dialog
                // sends no clear-passcode.
                if (!buttonView.isPressed()) {
                    return;
                }

                // Checking the toggle asks for a passcode first. The toggle stays checked while
                // the dialog is open, and the code is sent only when OK is pressed.
                if (isChecked) {
                    System.out.println("已执行：isChecked=true的操作");
                    final EditText password_tx = new EditText(mMainActivity);
                    password_tx.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    // Input is numeric, masked and at most 4 characters, so the only case the OK
                    // handler must reject is a code that is too short.
                    password_tx.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(4)
                    });
                    password_tx.setFocusable(true);
                    password_tx.setFocusableInTouchMode(true);
                    password_tx.requestFocus();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                    builder.setTitle("Please set a 4-digit password!")
                            .setIcon(R.drawable.large_logo)
                            .setView(password_tx)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The Cancel button, the back key and a tap outside the dialog
                                    // all uncheck the toggle, so it never stays locked when no
                                    // passcode was sent.
                                    mLockBtn.setChecked(false);
                                }
                            });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mLockBtn.setChecked(false);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("点击lock", "passcode entered");

                            // For example, entering "12" unchecks the toggle and shows a toast,
                            // while "1234" sets the model's lock flag and sends "1234" as the
                            // passcode.
                            if (password_tx.getText().length() < 4) {
                                mLockBtn.setChecked(false);
                                Toast.makeText(mMainActivity,"Password input cannot be less than 4 digits!",Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("已执行：sendSetPasscode");
                                mB1xSpeaker.mLock=true;
                                mB1xSpeakerController.sendSetPasscode(password_tx.getText().toString());

                            }
                        }
                    });
                    builder.show();
                } else {
                    // Unchecking by hand unlocks at once with no prompt: the model flag is cleared
                    // and a clear-passcode request is sent.
                    System.out.println("已执行：ClearPasscode的操作");
                    mB1xSpeaker.mLock=false;
                    mB1xSpeakerController.sendClearPasscode();
                }
            }
        });
    }

    /**
     * Finds the four control panels and builds mControlLayouts in button order.
     */
    private void initSettingLayout(){
        mInputEQControlLayout = mMainActivity.findViewById(R.id.Input_eq_control_layout);
        mB1xReverbLayout = mMainActivity.findViewById(R.id.reverb_control_layout);
        mMixerControlLayout = mMainActivity.findViewById(R.id.mixer_control_layout);
        mB1xDelayLayout = mMainActivity.findViewById(R.id.delay_control_layout);
        mControlLayouts = new LinearLayout[]{
                mInputEQControlLayout,
                mB1xReverbLayout,
                mMixerControlLayout,
                mB1xDelayLayout
        };

        // This call hides all four panels, so the line after it must come later to leave the Input
        // EQ panel as the one visible at start.
        initSettingControlOptionsBinding();

        mInputEQControlLayout.setVisibility(View.VISIBLE);
    }

    private void initSettingControlOptionsBinding() {

        // Only the array's length and slots matter here, because the null field values are
        // replaced in the loop; the named button fields themselves stay null.
        mSettingControlBtnArray = new Button[] {
                mInputEQBtn, mFxBtn, mMixerBtn, mDelayBtn
        };

        // Uses one index for button ids and panel views, which requires mSettingControlBtnIds,
        // mControlLayoutIds and mControlLayouts to stay in the same order.
        for (int i = 0; i < mSettingControlBtnArray.length; i++) {
            mSettingControlBtnArray[i] = mMainActivity.findViewById(mSettingControlBtnIds[i]);
            mSettingControlBtnArray[i].setOnClickListener(this);
            mControlLayouts[i].setVisibility(View.GONE);
        }
    }


    /**
     * Selects the tab with index controlIndex (0..3): it gets the selected text colour and
     * background and its panel is shown, while every other tab is reset and its panel hidden. For
     * example, index 1 highlights FX and shows only the reverb panel.
     */
    private void updateSettingControlOptionsButtonState(int controlIndex){
        for (int i = 0; i < mSettingControlBtnArray.length; i++) {
            // Looks up views by id again on every call instead of using the stored arrays; the
            // comparison below relies on findViewById returning the same button instance.
            Button btn = mMainActivity.findViewById(mSettingControlBtnIds[i]);
            LinearLayout currentLayout = mMainActivity.findViewById(mControlLayoutIds[i]);

            if(!btn.equals(mSettingControlBtnArray[controlIndex]))
            {
                btn.setTextColor(mMainActivity.getResources().getColor(R.color.b1x_normal_textcolor));
                btn.setBackground(
                        ResourcesCompat.getDrawable(mMainActivity.getResources(),R.drawable.b1x_setting_control_image_normal,null)
                );
                currentLayout.setVisibility(View.GONE);
            } else {

                btn.setTextColor(mMainActivity.getResources().getColor(R.color.b1x_selected_textcolor));
                btn.setBackground(
                        ResourcesCompat.getDrawable(mMainActivity.getResources(),R.drawable.b1x_setting_control_image_selected,null)
                );
                currentLayout.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Redraws the controls tied to one changed key from the model. It returns false for keys it
     * does not handle and true for the rest, even when the control was not redrawn because its
     * channel was hidden. It reads mB1xSpeaker without a null check.
     */
    public boolean updateUiWhenDeviceValueChanged(Speaker.SpeakerControlKey key) {
        switch (key) {

            case OutputVolume:
                updateSettingVolumeOut(mB1xSpeaker.outputVolume);
                break;

            // Input
            case InputEqLink:
                // The line link state is drawn only while a line channel is selected. When USB is
                // on display, it is applied later by the left button and updateSettingEqLineABUI.
                if (mEqInputABtn.isChecked() || mEqInputBBtn.isChecked()) {
                    mEqLinkBtn.setChecked(mB1xSpeaker.inputEqLink);
                    mEqInputBBtn.setChecked(mB1xSpeaker.inputEqLink);
                    mEqInputBBtn.setEnabled(!mB1xSpeaker.inputEqLink);

                    // A linked update selects A and loads A's values into the sliders. An unlinked
                    // one changes only the label, so the sliders keep whatever they showed.
                    if (mB1xSpeaker.inputEqLink) {
                        mEqInputABtn.setChecked(true);
                        updateSettingEqLineABUI();
                    } else {
                        mHpfLabel.setText("COMBO A");
                    }

                }
                break;
            // The channel A cases also keep the model's B copy in step while linked, so that the
            // sliders show matching values when B is opened later.
            case HpfA:
                if (mEqInputABtn.isChecked()) {
                    mHpfToggleBtn.setChecked(mB1xSpeaker.hpfA);
                    if (mB1xSpeaker.inputEqLink) {
                        mB1xSpeaker.hpfB = mB1xSpeaker.hpfA;
                    }
                }
                break;
            case InputABass:
                if (mEqInputABtn.isChecked()) {
                    mSettingEq.setBassValue(mB1xSpeaker.inputABass);
                    if (mB1xSpeaker.inputEqLink) {
                        mB1xSpeaker.inputBBass = mB1xSpeaker.inputABass;
                    }
                }
                break;
            case InputAMid:
                if (mEqInputABtn.isChecked()) {
                    mSettingEq.setMidValue(mB1xSpeaker.inputAMid);
                    if (mB1xSpeaker.inputEqLink) {
                        mB1xSpeaker.inputBMid = mB1xSpeaker.inputAMid;
                    }
                }
                break;
            case InputATreble:
                if (mEqInputABtn.isChecked()) {
                    mSettingEq.setTrebleValue(mB1xSpeaker.inputATreble);
                    if (mB1xSpeaker.inputEqLink) {
                        mB1xSpeaker.inputBTreble = mB1xSpeaker.inputATreble;
                    }
                }
                break;
            // The channel B cases only redraw; nothing flows from B to A here.
            case HpfB:
                if (mEqInputBBtn.isChecked()) {
                    mHpfToggleBtn.setChecked(mB1xSpeaker.hpfB);
                }
                break;
            case InputBBass:
                if (mEqInputBBtn.isChecked()) {
                    mSettingEq.setBassValue(mB1xSpeaker.inputBBass);
                }
                break;
            case InputBMid:
                if (mEqInputBBtn.isChecked()) {
                    mSettingEq.setMidValue(mB1xSpeaker.inputBMid);
                }
                break;
            case InputBTreble:
                if (mEqInputBBtn.isChecked()) {
                    mSettingEq.setTrebleValue(mB1xSpeaker.inputBTreble);
                }
                break;
            // USB
            case UsbEqLink:
                // Mirrors the InputEqLink case, using the USB radio buttons, the USB link toggle
                // and the "USB 1" label.
                if (mEqUsbABtn.isChecked() || mEqUsbBBtn.isChecked()) {
                    mEqUsbLinkBtn.setChecked(mB1xSpeaker.usbEqLink);
                    mEqUsbBBtn.setChecked(mB1xSpeaker.usbEqLink);
                    mEqUsbBBtn.setEnabled(!mB1xSpeaker.usbEqLink);

                    if (mB1xSpeaker.usbEqLink) {
                        mEqUsbABtn.setChecked(true);
                        updateSettingEqUsbABUI();
                    } else {
                        mHpfLabel.setText("USB 1");
                    }
                }
                break;
            case UsbHpfA:
                if (mEqUsbABtn.isChecked()) {
                    mHpfToggleBtn.setChecked(mB1xSpeaker.usbHpfA);
                    if (mB1xSpeaker.usbEqLink) {
                        mB1xSpeaker.usbHpfB = mB1xSpeaker.usbHpfA;
                    }
                }

                break;
            case UsbABass:
                if (mEqUsbABtn.isChecked()) {
                    mSettingEq.setBassValue(mB1xSpeaker.usbABass);
                    if (mB1xSpeaker.usbEqLink) {
                        mB1xSpeaker.usbBBass = mB1xSpeaker.usbABass;
                    }
                }
                break;
            case UsbAMid:
                if (mEqUsbABtn.isChecked()) {
                    mSettingEq.setMidValue(mB1xSpeaker.usbAMid);
                    if (mB1xSpeaker.usbEqLink) {
                        mB1xSpeaker.usbBMid = mB1xSpeaker.usbAMid;
                    }
                }
                break;
            case UsbATreble:
                if (mEqUsbABtn.isChecked()) {
                    mSettingEq.setTrebleValue(mB1xSpeaker.usbATreble);
                    if (mB1xSpeaker.usbEqLink) {
                        mB1xSpeaker.usbBTreble = mB1xSpeaker.usbATreble;
                    }
                }
                break;
            case UsbHpfB:
                if (mEqUsbBBtn.isChecked()) {
                    mHpfToggleBtn.setChecked(mB1xSpeaker.usbHpfB);
                }
                break;
            case UsbBBass:
                if (mEqUsbBBtn.isChecked()) {
                    mSettingEq.setBassValue(mB1xSpeaker.usbBBass);
                }
                break;
            case UsbBMid:
                if (mEqUsbBBtn.isChecked()) {
                    mSettingEq.setMidValue(mB1xSpeaker.usbBMid);
                }
                break;
            case UsbBTreble:
                if (mEqUsbBBtn.isChecked()) {
                    mSettingEq.setTrebleValue(mB1xSpeaker.usbBTreble);
                }
                break;

            // Reverb
            case FxMode:
                // The reverb component receives the FX values. FxMode goes in as an int, and
                // FxMixB is shown through the component's decay control.
                mReverbComponent.updateReverbMode(mB1xSpeaker.fxMode.intValue);
                break;
            case FxMixA:
                mReverbComponent.updateReverbMix(mB1xSpeaker.fxMixA);
                break;
            case FxMixB:
                mReverbComponent.updateReverbDecay(mB1xSpeaker.fxMixB);
                break;
            case FxParaA:
                {
                    mReverbComponent.updateFxParaA(mB1xSpeaker.fxParaA);
                }
                break;
            case FxParaB:
                {
                    mReverbComponent.updateFxParaB(mB1xSpeaker.fxParaB);
                }
                break;

            // Mixer
            case LinkMixerInputA:
                // Each mixer key has a link version and a speaker version; only the version for
                // the current mixer mode moves its fader and label.
                if (mMixerLinkBtn.isChecked())  {
                    mMixerInputASeekBar.setProgress(mB1xSpeaker.linkMixerInputA + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerInputA, mMixerInputATextView);
                }
                break;
            case LinkMixerInputB:
                if (mMixerLinkBtn.isChecked()) {
                    mMixerInputBSeekBar.setProgress(mB1xSpeaker.linkMixerInputB + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerInputB, mMixerInputBTextView);
                }
                break;
            case LinkMixerBTLeft:
                if (mMixerLinkBtn.isChecked()) {
                    mMixerBTLeftSeekBar.setProgress(mB1xSpeaker.linkMixerBTLeft + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerBTLeft, mMixerBTLeftTextView);
                }
                break;
            case LinkMixerBTRight:
                if (mMixerLinkBtn.isChecked()) {
                    mMixerBTRightSeekBar.setProgress(mB1xSpeaker.linkMixerBTRight + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerBTRight, mMixerBTRightTextView);
                }
                break;
            case LinkMixerMp3Left:
                if (mMixerLinkBtn.isChecked()) {
                    mMixerMp3LeftSeekBar.setProgress(mB1xSpeaker.linkMixerMp3Left + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerMp3Left, mMixerMp3LeftTextView);
                }
                break;
            case LinkMixerMp3Right:
                if (mMixerLinkBtn.isChecked()) {
                    mMixerMp3RightSeekBar.setProgress(mB1xSpeaker.linkMixerMp3Right + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.linkMixerMp3Right, mMixerMp3RightTextView);
                }
                break;
            // Speaker mix values are drawn only in speaker mode; in link mode they stay in the
            // model until updateMixerProgress runs when the mode is clicked.
            case SpeakerMixerInputA:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerInputASeekBar.setProgress(mB1xSpeaker.speakerMixerInputA + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerInputA, mMixerInputATextView);
                }
                break;
            case SpeakerMixerInputB:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerInputBSeekBar.setProgress(mB1xSpeaker.speakerMixerInputB + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerInputB, mMixerInputBTextView);
                }
                break;
            case SpeakerMixerBTLeft:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerBTLeftSeekBar.setProgress(mB1xSpeaker.speakerMixerBTLeft + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerBTLeft, mMixerBTLeftTextView);
                }
                break;
            case SpeakerMixerBTRight:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerBTRightSeekBar.setProgress(mB1xSpeaker.speakerMixerBTRight + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerBTRight, mMixerBTRightTextView);
                }
                break;
            case SpeakerMixerMp3Left:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerMp3LeftSeekBar.setProgress(mB1xSpeaker.speakerMixerMp3Left + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerMp3Left, mMixerMp3LeftTextView);
                }
                break;
            case SpeakerMixerMp3Right:
                if (mMixerSpeakerBtn.isChecked()) {
                    mMixerMp3RightSeekBar.setProgress(mB1xSpeaker.speakerMixerMp3Right + Min_Mute);
                    updateMixerdBValue(mB1xSpeaker.speakerMixerMp3Right, mMixerMp3RightTextView);
                }
                break;
            // Delay
            case Delay:
                // The delay component reads its values from the shared speaker itself, so no value
                // is passed in.
                mDelayComponent.onDelayValueChangedFromDevice();
                break;
            // Lock
            case Lock:
                upLockStatus(mB1xSpeaker.mLock);
                break;
            // Keys this page does not show return false, so a caller can try other pages with
            // them.
            default:
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects line A and clears the other radios, then checks every line-side control and unchecks
     * the USB side if line EQ is linked, before refreshing the line EQ view.
     */
    private void handleEqButtonADisplay() {
        if (!mEqInputABtn.isChecked()) {
            mEqInputABtn.setChecked(true);
            mEqInputBBtn.setChecked(false);
            mEqUsbABtn.setChecked(false);
            mEqUsbBBtn.setChecked(false);
        }
        if (mB1xSpeaker.inputEqLink) {
            mEqInputABtn.setChecked(true);
            mEqLinkBtn.setChecked(true);
            mEqInputBBtn.setChecked(true);
            mEqUsbLinkBtn.setChecked(false);
            mEqUsbABtn.setChecked(false);
            mEqUsbBBtn.setChecked(false);
        }
        updateSettingEqLineABUI();
    }

    /**
     * Selects line B on its own only when not linked and not already selected; when linked it
     * shows the same all-checked line state as the A handler.
     */
    private void handleEqButtonBDisplay()
    {
        if (!mB1xSpeaker.inputEqLink && !mEqInputBBtn.isChecked()) {

            mEqInputBBtn.setChecked(true);
            mEqInputABtn.setChecked(false);
            mEqUsbABtn.setChecked(false);
            mEqUsbBBtn.setChecked(false);
            mEqUsbLinkBtn.setChecked(false);
            mEqUsbLinkBtn.setChecked(false);
        }
        if (mB1xSpeaker.inputEqLink) {
            mEqInputABtn.setChecked(true);
            mEqLinkBtn.setChecked(true);
            mEqInputBBtn.setChecked(true);
            mEqUsbLinkBtn.setChecked(false);
            mEqUsbABtn.setChecked(false);
            mEqUsbBBtn.setChecked(false);
        }
        updateSettingEqLineABUI();
    }

    /**
     * The USB counterpart of handleEqButtonADisplay. It also enables both line radios, which line
     * linking may have disabled.
     */
    private void handleEqUsbButtonADisplay() {
        if (!mEqUsbABtn.isChecked()) {
            mEqUsbABtn.setChecked(true);
            mEqUsbBBtn.setChecked(false);
            mEqInputABtn.setChecked(false);
            mEqInputBBtn.setChecked(false);
            mEqLinkBtn.setChecked(false);
        }
        if (mB1xSpeaker.usbEqLink) {
            mEqUsbABtn.setChecked(true);
            mEqUsbBBtn.setChecked(true);
            mEqUsbLinkBtn.setChecked(true);
            mEqLinkBtn.setChecked(false);
            mEqInputABtn.setChecked(false);
            mEqInputBBtn.setChecked(false);
            mEqInputABtn.setEnabled(true);
            mEqInputBBtn.setEnabled(true);
        }
        updateSettingEqUsbABUI();
    }

    /**
     * Selects USB 2 on its own when USB EQ is unlinked; when linked it shows both USB channels and
     * the USB link as checked.
     */
    private void handleEqUsbButtonBDisplay(){
        if (!mB1xSpeaker.usbEqLink && !mEqUsbBBtn.isChecked()) {

            mEqUsbBBtn.setChecked(true);
            mEqUsbABtn.setChecked(false);
            mEqInputABtn.setChecked(false);
            mEqInputBBtn.setChecked(false);
            mEqLinkBtn.setChecked(false);
        }
        if (mB1xSpeaker.usbEqLink) {
            mEqUsbABtn.setChecked(true);
            mEqUsbBBtn.setChecked(true);
            mEqUsbLinkBtn.setChecked(true);
            mEqLinkBtn.setChecked(false);
            mEqInputABtn.setChecked(false);
            mEqInputBBtn.setChecked(false);
            mEqInputABtn.setEnabled(true);
            mEqInputBBtn.setEnabled(true);
        }
        updateSettingEqUsbABUI();
    }

    /**
     * Handles the four panel tabs, the line/USB switch buttons, the four EQ channel radios and the
     * two mixer modes. Cases that only record an index leave the redraw to the range dispatch at
     * the end.
     */
    @Override
    public void onClick(View v) {

        // 14..17: control options, 18..19: mixer, 20..21: line EQ, 22..23: USB EQ
        int controlIndex = -1;
        // Views without a case keep controlIndex at -1, which matches none of the ranges below, so
        // nothing is redrawn.
        switch (v.getId()) {
            case R.id.setting_control_InputEQ:
                controlIndex = 14;
                break;
            case R.id.setting_control_FX:
                controlIndex = 15;
                break;
            case R.id.setting_control_Mixer:
                controlIndex = 16;
                break;
            case R.id.setting_control_Delay:
                controlIndex = 17;
                break;
            // eq line AB
            case R.id.left_button:
                // This switches the shared EQ controls to the line inputs. Linked mode shows both
                // channels checked; otherwise channel A is shown alone. The USB channels are
                // unchecked, so USB values no longer reach the shared controls.
                mLineABLayout.setVisibility(View.VISIBLE);
                mUsbABLayout.setVisibility(View.GONE);
                mEqUsbABtn.setChecked(false);
                mEqUsbBBtn.setChecked(false);

                if (mB1xSpeaker.inputEqLink)
                {
                    mEqLinkBtn.setChecked(true);
                    mEqInputABtn.setChecked(true);
                    mEqInputBBtn.setChecked(true);
                }
                else
                {
                    mEqInputABtn.setChecked(true);
                    mEqInputBBtn.setChecked(false);
                    mHpfLabel.setText("COMBO A");
                }
                updateSettingEqLineABUI();
                break;
            case R.id.right_button:

                // This switches the shared EQ controls to USB. Linked mode shows both channels
                // checked; otherwise USB 1 is shown alone. The line channels are unchecked, so
                // line values no longer reach the shared controls.
                mLineABLayout.setVisibility(View.GONE);
                mUsbABLayout.setVisibility(View.VISIBLE);
                mEqInputABtn.setChecked(false);
                mEqInputBBtn.setChecked(false);

                if (mB1xSpeaker.usbEqLink)
                {
                    mEqUsbLinkBtn.setChecked(true);
                    mEqUsbABtn.setChecked(true);
                    mEqUsbBBtn.setChecked(true);
                }
                else
                {
                    mEqUsbABtn.setChecked(true);
                    mEqUsbBBtn.setChecked(false);
                    mHpfLabel.setText("USB 1");
                }
                updateSettingEqUsbABUI();
                break;

            // Input
            case R.id.eq_Input_A:
                // Selecting A while linked checks B as well; while unlinked A is shown alone. The
                // index 20 then falls in the 20..21 range and causes updateSettingEqLineABUI.
                controlIndex = 20;
                mEqInputABtn.setChecked(true);
                // Reads mB1xSpeaker without a null check, so these radio cases require a speaker
                // to be set.
                if (mB1xSpeaker.inputEqLink)
                {
                    mEqInputBBtn.setChecked(true);
                    mEqLinkBtn.setChecked(true);
                    mEqInputBBtn.setEnabled(true);
                }
                else
                {
                    mEqInputBBtn.setChecked(false);
                }
                mEqInputABtn.setEnabled(true);

                break;
            case R.id.eq_Input_B:
                controlIndex = 21;
                mEqInputBBtn.setChecked(true);
                if (mB1xSpeaker.inputEqLink)
                {
                    mEqInputABtn.setChecked(true);
                    mEqLinkBtn.setChecked(true);
                    mEqInputABtn.setEnabled(true);
                }
                else
                {
                    mEqInputABtn.setChecked(false);
                }
                mEqInputBBtn.setEnabled(true);

                break;

            // Usb
            case R.id.eq_Usb_A:
                controlIndex = 22;
                mEqUsbABtn.setChecked(true);
                if (mB1xSpeaker.usbEqLink)
                {
                    mEqUsbBBtn.setChecked(true);
                    mEqUsbLinkBtn.setChecked(true);
                    mEqUsbBBtn.setEnabled(true);
                }
                else
                {
                    mEqUsbBBtn.setChecked(false);
                }
                mEqUsbABtn.setEnabled(true);
                break;
            case R.id.eq_Usb_B:
                controlIndex = 23;
                mEqUsbBBtn.setChecked(true);
                if (mB1xSpeaker.usbEqLink)
                {
                    mEqUsbABtn.setChecked(true);
                    mEqUsbLinkBtn.setChecked(true);
                    mEqUsbABtn.setEnabled(true);
                }
                else
                {
                    mEqUsbABtn.setChecked(false);
                }
                mEqUsbBBtn.setEnabled(true);
                break;

            // Mixer
            case R.id.mixer_link_btn:
                controlIndex = 18;
                break;
            case R.id.mixer_speaker_btn:
                controlIndex = 19;
                break;

            default:
                break;
        }

        // For example, the Mixer tab sets 16, and 16 - 14 = 2 selects the mixer panel; 18 or 19
        // only reloads the faders, because the mode comes from the radio state.
        if (controlIndex >= 14 && controlIndex < 18) {
            updateSettingControlOptionsButtonState(controlIndex - 14);
        } else if (controlIndex >= 18 && controlIndex <= 19) {
            updateSettingMixerUI();
        } else if(controlIndex >= 20 && controlIndex < 22){
            updateSettingEqLineABUI();
        }
        else if(controlIndex >= 22 && controlIndex < 24){
            updateSettingEqUsbABUI();
        }
    }

    /**
     * Receives changes from all six mixer faders. Each change is converted to dB, sent under the
     * key for the current mixer mode, and written to the fader's label.
     */
    @Override
    public void onVerticalSeekBarProgressChanged(SeekBar seekBar, int progress) {
        if(mB1xSpeaker == null) return;

        // Subtracting Min_Mute gives dB: progress 0 becomes -61, sent and shown as "Mute", and
        // progress 61 becomes 0 dB.
        progress -=Min_Mute;
        // The fader is identified by its tag, so a fader with no tag throws a NullPointerException
        // here and an unknown tag is ignored.
        switch (seekBar.getTag().toString()) {
            case "MixerInputA":

                Speaker.SpeakerControlKey InputAKey = ((mMixerLinkBtn.isChecked())? LinkMixerInputA : SpeakerMixerInputA);
                mB1xSpeakerController.setAndSendControlValue(progress, InputAKey);
                updateMixerdBValue(progress, mMixerInputATextView);
                break;

            case "MixerInputB":

                Speaker.SpeakerControlKey InputBKey = ((mMixerLinkBtn.isChecked()) ? LinkMixerInputB : SpeakerMixerInputB);
                mB1xSpeakerController.setAndSendControlValue(progress, InputBKey);
                updateMixerdBValue(progress, mMixerInputBTextView);
                break;

                case "MixerBTLeft":

                Speaker.SpeakerControlKey btKey = ((mMixerLinkBtn.isChecked()) ? LinkMixerBTLeft : SpeakerMixerBTLeft) ;
                mB1xSpeakerController.setAndSendControlValue(progress, btKey);
                updateMixerdBValue(progress, mMixerBTLeftTextView);
                break;

                case "MixerBTRight":

                Speaker.SpeakerControlKey btrKey = ((mMixerLinkBtn.isChecked()) ? LinkMixerBTRight : SpeakerMixerBTRight);
                mB1xSpeakerController.setAndSendControlValue(progress, btrKey);
                updateMixerdBValue(progress, mMixerBTRightTextView);
                break;

                case "MixerMp3Left":

                Speaker.SpeakerControlKey mLeftKey = ((mMixerLinkBtn.isChecked()) ? LinkMixerMp3Left : SpeakerMixerMp3Left);
                mB1xSpeakerController.setAndSendControlValue(progress, mLeftKey);
                updateMixerdBValue(progress, mMixerMp3LeftTextView);
                break;

                case "MixerMp3Right":
                Log.d(TAG, seekBar.getTag().toString());
                Speaker.SpeakerControlKey mRightKey = ((mMixerLinkBtn.isChecked()) ? LinkMixerMp3Right : SpeakerMixerMp3Right);
                mB1xSpeakerController.setAndSendControlValue(progress, mRightKey);
                updateMixerdBValue(progress, mMixerMp3RightTextView);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the level to the main looper through mUiThreadHandler, so the meter always changes on
     * the UI thread.
     */
    private void animateMeterLevelInputProgressBarChange(final MeterLevelView meterLevelView, final float updatedValue) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                meterLevelView.setProgress(updatedValue);
            }
        });

    }

    /**
     * The mixer mode selects which meter keys apply: speaker mode accepts only Mixer*Meter keys
     * and link mode only Link*Meter keys. Any other key returns false and leaves the meters
     * unchanged, and accepted keys return true.
     */
    public boolean updateMixerMeter(Speaker.SpeakerMeterKey key, float value) {

        // Any mode other than speaker counts as link mode, and the same six meter views serve both
        // sets.
        if (mMixerSpeakerBtn.isChecked()) {
            switch (key) {
                case MixerInputAMeter:
                    if (mMixerInputAMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerInputAMeterLevelView, value);
                    }
                    break;

                case MixerInputBMeter:
                    if (mMixerInputBMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerInputBMeterLevelView, value);
                    }
                    break;

                case MixerBtLeftMeter:
                    if (mMixerBTLeftMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerBTLeftMeterLevelView, value);
                    }
                    break;

                case MixerBtRightMeter:
                    if (mMixerBTRightMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerBTRightMeterLevelView, value);
                    }
                    break;

                case MixerMp3LeftMeter:
                    if (mMixerMp3LeftMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerMp3LeftMeterLevelView, value);
                    }
                    break;

                case MixerMp3RightMeter:
                    if (mMixerMp3RightMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerMp3RightMeterLevelView, value);
                    }
                    break;

                default:
                    return false;
            }

        } else  {

            switch (key) {
                case LinkInputAMeter:
                    if (mMixerInputAMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerInputAMeterLevelView, value);
                    }

                    break;

                case LinkInputBMeter:
                    if (mMixerInputBMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerInputBMeterLevelView, value);
                    }
                    break;

                case LinkBtLeftMeter:
                    if (mMixerBTLeftMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerBTLeftMeterLevelView, value);
                    }
                    break;

                case LinkBtRightMeter:
                    if (mMixerBTRightMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerBTRightMeterLevelView, value);
                    }
                    break;

                case LinkMp3LeftMeter:
                    if (mMixerMp3LeftMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerMp3LeftMeterLevelView, value);
                    }
                    break;

                case LinkMp3RightMeter:
                    if (mMixerMp3RightMeterLevelView != null) {
                        animateMeterLevelInputProgressBarChange(mMixerMp3RightMeterLevelView, value);
                    }
                    break;

                default:
                    return false;
            }

        }

        return true;
    }

    /**
     * Each listed control gets the flag directly as its enabled state, so true enables them and
     * false disables them; the reverb and delay components get the same flag.
     */
    public void setAllControlLock(boolean isLock)
    {
        mSettingVolumeOut.setEnabled(isLock);
        mLockBtn.setEnabled(isLock);
        mEqLinkBtn.setEnabled(isLock);
        mHpfToggleBtn.setEnabled(isLock);
        mMixerInputASeekBar.setEnabled(isLock);
        mMixerInputBSeekBar.setEnabled(isLock);
        mMixerBTLeftSeekBar.setEnabled(isLock);
        mMixerBTRightSeekBar.setEnabled(isLock);
        mMixerMp3LeftSeekBar.setEnabled(isLock);
        mMixerMp3RightSeekBar.setEnabled(isLock);
        mSettingEq.setEnabled(isLock);

        // reverb component
        mReverbComponent.setAllControlLock(isLock);

        // delay component
        mDelayComponent.setAllControlLock(isLock);
    }

    /**
     * Zeroes all six mixer meters directly on the calling thread, with no post through the
     * handler; setSpeakerAndController calls it after a new speaker is attached.
     */
    private void resetSettingPageMeterLevelViewValue()
    {
        // reset meterLevel values to 0
        mMixerInputAMeterLevelView.setProgress(0);
        mMixerInputBMeterLevelView.setProgress(0);
        mMixerBTLeftMeterLevelView.setProgress(0);
        mMixerBTRightMeterLevelView.setProgress(0);
        mMixerMp3LeftMeterLevelView.setProgress(0);
        mMixerMp3RightMeterLevelView.setProgress(0);
    }

}
