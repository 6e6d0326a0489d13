/*
 * Binds the eight effect-mode buttons and four vertical seek bars to an activity and forwards user
 * changes to the speaker controller. It also shows values the device reports through its public
 * update methods. The mode buttons rely on parallel arrays indexed by mode 0 to 7: view ids,
 * normal images, selected images and the two parameter label texts, so all five must keep the same
 * order and length. User input does nothing until setSpeakerAndController has set the speaker.
 */
package com.pelvenix.behringer.activities.b1x;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;
import com.pelvenix.behringer.controllers.B1xSpeakerController;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.Speaker;

public class ReverbComponent implements View.OnClickListener, VerticalSeekBar.onVerticalSeekBarChangeListener {

    private AppCompatActivity mMainActivity;
    private B1xSpeaker mB1xSpeaker;
    private B1xSpeakerController mB1xSpeakerController;
    private TextView mFxParaA_label;
    private TextView mFxParaB_label;

    private Button mHallBtn,mChamberBtn,mAmbienceBtn,mEchoBtn,mChorusBtn,mPitchBtn,mdelayReverbBtn,mChorusReverbBtn;
    private VerticalSeekBar mFxAmixSeekBar,mFxBmixSeekBar,mFxParaASeekBar,mFxParaBSeekBar;
    private Button[] mReverbModeBtnArray;
    /**
     * Index i here matches index i in the button, image and label arrays; updateReverbMode looks
     * up entries by that shared index.
     */
    private int[] mReverbModeBtnIds = {R.id.reverb_hall, R.id.reverb_chamber, R.id.reverb_ambience, R.id.reverb_echo, R.id.chorus, R.id.reverb_pitch, R.id.reverb_delay,R.id.reverb_chrous};

    private int[] mReverbImageIds = {R.drawable.concert, R.drawable.chamber, R.drawable.ambience, R.drawable.echo, R.drawable.chorus,R.drawable.pitch_shift,R.drawable.reverb_delay,R.drawable.reverb_chorus};
    private int[] mReverbImageSelectedIds = {R.drawable.concert_sel, R.drawable.chamber_sel, R.drawable.ambience_sel, R.drawable.echo_sel, R.drawable.chorus_sel,R.drawable.pitch_shift_sel,R.drawable.reverb_delay_sel,R.drawable.reverb_chorus_sel};

    private String[] mFxParaAStrings = {"Decay","Decay","Room Size","Repeats","Intensity","Coarse","Ratio","Ratio"};
    private String[] mFxParaBStrings = {"Tone","Tone","Tone","Interval","Tempo","Fine","Interval","Decay"};

    private TextView mFxAmix_dB;
    private TextView mFxBmix_dB;
    private TextView mFxParaA_dB;
    private TextView mFxParaB_dB;

    private static final String TAG = "MT-ReverbComponent";

    public ReverbComponent(AppCompatActivity mainActivity){
        mMainActivity = mainActivity;
        initReverbBinding();
    }

    public void setSpeakerAndController(B1xSpeaker speaker, B1xSpeakerController speakerController){
        mB1xSpeaker = speaker;
        mB1xSpeakerController = speakerController;
    }

    private void initReverbBinding(){
        // The fields are still null at this point, so the array only fixes its length and order;
        // the loop below fills every slot with the view found by the matching id.
        mReverbModeBtnArray = new Button[]{mHallBtn,mChamberBtn,mAmbienceBtn,mEchoBtn,mChorusBtn,mPitchBtn,mdelayReverbBtn,mChorusReverbBtn};

        for(int i=0;i<mReverbModeBtnArray.length;i++){
            mReverbModeBtnArray[i] = mMainActivity.findViewById(mReverbModeBtnIds[i]);
            mReverbModeBtnArray[i].setOnClickListener(this);
        }

        mFxParaA_label = mMainActivity.findViewById(R.id.FXParaA_label);
        mFxParaB_label = mMainActivity.findViewById(R.id.FXParaB_label);

        mFxAmixSeekBar = mMainActivity.findViewById(R.id.A_Mix_gain);
        mFxBmixSeekBar = mMainActivity.findViewById(R.id.B_Mix_gain);
        mFxParaASeekBar = mMainActivity.findViewById(R.id.Decay_gain);
        mFxParaBSeekBar = mMainActivity.findViewById(R.id.Tone_gain);

        mFxAmixSeekBar.setOnVerticalSeekBarChangeListener(this);
        mFxBmixSeekBar.setOnVerticalSeekBarChangeListener(this);
        mFxParaASeekBar.setOnVerticalSeekBarChangeListener(this);
        mFxParaBSeekBar.setOnVerticalSeekBarChangeListener(this);

        mFxAmix_dB = mMainActivity.findViewById(R.id.A_Mix_dB);
        mFxBmix_dB = mMainActivity.findViewById(R.id.B_Mix_dB);
        mFxParaA_dB = mMainActivity.findViewById(R.id.Decay_dB);
        mFxParaB_dB = mMainActivity.findViewById(R.id.Tone_dB);
    }

    /**
     * The mode must be between 0 and 7 or the array lookups throw. The button at that index gets
     * its selected image, all others get their normal image, and the parameter labels switch to
     * that mode's names.
     */
    public void updateReverbMode(final int mode){
        for(int i=0;i<mReverbModeBtnArray.length;i++){
            Button btn = mMainActivity.findViewById(mReverbModeBtnIds[i]);
            if(!btn.equals(mReverbModeBtnArray[mode]))
                btn.setBackgroundResource(mReverbImageIds[i]);
            else
                btn.setBackgroundResource(mReverbImageSelectedIds[i]);
        }
        updateFXParaLabel(mode);
    }

    private void updateFXParaLabel(final int mode){
        mFxParaA_label.setText(mFxParaAStrings[mode]);
        mFxParaB_label.setText(mFxParaBStrings[mode]);
    }

    public void updateReverbMix(final int mixValue){
        mFxAmixSeekBar.setProgress(mixValue);
        mFxAmix_dB.setText(Integer.valueOf(mixValue).toString() + "%");
    }

    /**
     * Sets the B-mix seek bar and its percentage label.
     */
    public void updateReverbDecay(final int decayValue){
        mFxBmixSeekBar.setProgress(decayValue);
        mFxBmix_dB.setText(Integer.valueOf(decayValue).toString() + "%");
    }

    public void updateFxParaA(final int paraA){
        mFxParaASeekBar.setProgress(paraA);
        mFxParaA_dB.setText(Integer.valueOf(paraA).toString() + "%");
    }

    public void updateFxParaB(final int paraB){
        mFxParaBSeekBar.setProgress(paraB);
        mFxParaB_dB.setText(Integer.valueOf(paraB).toString() + "%");
    }

    @Override
    public void onClick(View v) {
        if(mB1xSpeaker == null)
            return;

        int mode = 0;
        // Each button is given a code from 8 to 15, so the default of 0 means no known button. Any
        // code in range is turned into the device mode index by subtracting 8.
        switch (v.getId()){
            case R.id.reverb_hall:
                mode = 8;
                break;
            case R.id.reverb_chamber:
                mode = 9;
                break;
            case R.id.reverb_ambience:
                mode = 10;
                break;
            case R.id.reverb_echo:
                mode = 11;
                break;
            case R.id.chorus:
                mode = 12;
                break;
            case R.id.reverb_pitch:
                mode = 13;
                break;
            case R.id.reverb_delay:
                mode = 14;
                break;
            case R.id.reverb_chrous:
                mode = 15;
                break;
        }

        //0 hall, 1 chamber, 2 ambience, 3 echo, 4 chorus, 5 pitch shift 6 reverb delay 7 reverb chorus
        if(mode>=8 && mode<16){
            // The mode is sent first and the buttons and labels are redrawn after it, so the
            // screen matches the value that was sent.
            mB1xSpeakerController.setAndSendControlValue(mode-8, Speaker.SpeakerControlKey.FxMode);
            updateReverbMode(mode-8);
        }
    }

    /**
     * Locks only the mode buttons; the seek bars stay as they are.
     */
    public void setAllControlLock(boolean isEnabled){
        for(Button btn : mReverbModeBtnArray){
            btn.setEnabled(isEnabled);
        }
    }

    @Override
    public void onVerticalSeekBarProgressChanged(SeekBar seekBar, int progress) {
        if(mB1xSpeaker == null)
            return;

        // Seek bars are told apart by their tag text, which must match the tags set in the layout;
        // a bar whose tag is not listed is ignored, and a bar with no tag throws here.
        switch (seekBar.getTag().toString()){
            case "FX_A_Mix":
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxMixA);
                updateFXdBValue(progress,mFxAmix_dB);
                break;
            case "FX_B_Mix":
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxMixB);
                updateFXdBValue(progress,mFxBmix_dB);
                break;
            case "FX_Decay":
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxParaA);
                updateFXdBValue(progress,mFxParaA_dB);
                break;
            case "FX_Tone":
                mB1xSpeakerController.setAndSendControlValue(progress, Speaker.SpeakerControlKey.FxParaB);
                updateFXdBValue(progress,mFxParaB_dB);
                break;
        }
    }

    /**
     * Shows the raw progress value with a percent sign; no scaling is applied.
     */
    public void updateFXdBValue(int value ,TextView dbTextView){
        dbTextView.setText(Integer.valueOf(value).toString()+"%");
    }
}
