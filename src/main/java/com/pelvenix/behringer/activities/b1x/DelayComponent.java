/*
 * Shows a speaker's delay on a gauge in milliseconds, meters or feet and sends every change to the
 * speaker in milliseconds. Once setSpeakerAndController has supplied the speaker, controller and a
 * DelayValue, gauge drags and the increase and decrease buttons convert the entered value in the
 * current unit, send the millisecond result, and redraw the gauge. The three radio buttons change
 * only the display unit, since DelayValue already holds all three units. Values reported by the
 * device arrive through onDelayValueChangedFromDevice, which reads them as milliseconds and then
 * shows them in the chosen unit.
 */
package com.pelvenix.behringer.activities.b1x;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.GaugeView;
import com.pelvenix.behringer.controllers.B1xSpeakerController;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.Speaker;

import kotlin.Unit;

public class DelayComponent implements View.OnClickListener {
    private AppCompatActivity mMainActivity;
    private B1xSpeaker mB1xSpeaker;
    private B1xSpeakerController mB1xSpeakerController;
    private DelayValue mDelayValue;
    /**
     * Unit the user picked with the radio buttons; DelayValue's own unit can briefly differ from
     * it while a device value is read as milliseconds.
     */
    private B1xSpeaker.DelayMode mDelayMode =B1xSpeaker.DelayMode.MS;
    private GaugeView mDelayGauge;
    private Button mIncreaseBtn,mDecreaseBtn;
    private RadioButton mDelayMsBtn,mDelayMetersBtn,mDelayFeetBtn;
    private static final String TAG = "MT-DelayComponent";

    /**
     * Binding happens here, so the activity's layout must already contain all the delay views or
     * the listener calls fail.
     */
    public DelayComponent(AppCompatActivity mainActivity){
        mMainActivity = mainActivity;
        initDelayBinding();
    }

    public void setSpeakerAndController(B1xSpeaker speaker, B1xSpeakerController speakerController){
        mB1xSpeaker = speaker;
        mB1xSpeakerController = speakerController;
        // Until this runs, mDelayValue is null; the null checks on mB1xSpeaker in the listeners
        // cover it because both are set here together.
        mDelayValue = new DelayValue(speaker.delay);
    }

    private void initDelayBinding(){
        mDelayGauge = mMainActivity.findViewById(R.id.delayGauge);
        // The gauge value is multiplied by 100 and read in the current unit, so with unit MS a
        // value of 12.5 becomes 1250, and the millisecond result is sent. Only the centre label is
        // refreshed, because the user has already moved the needle.
        mDelayGauge.setListener(value -> {
                if(mB1xSpeaker == null)
                    return Unit.INSTANCE;

                mDelayValue.convertDelayValue(value*100);
                int intValue = (int)mDelayValue.getMsValue();
                Log.d(TAG,"send delay" + intValue);
                mB1xSpeakerController.setAndSendControlValue(intValue, Speaker.SpeakerControlKey.Delay);
                updateGaugeViewCenterLabelStr();
                return Unit.INSTANCE;
        });

        mDelayMsBtn = mMainActivity.findViewById(R.id.delay_ms);
        mDelayMetersBtn = mMainActivity.findViewById(R.id.delay_meters);
        mDelayFeetBtn = mMainActivity.findViewById(R.id.delay_feet);

        mDelayMsBtn.setOnClickListener(this);
        mDelayMetersBtn.setOnClickListener(this);
        mDelayFeetBtn.setOnClickListener(this);

        mIncreaseBtn = mMainActivity.findViewById(R.id.delay_increase_btn);
        mDecreaseBtn = mMainActivity.findViewById(R.id.delay_decrease_btn);
        mIncreaseBtn.setOnClickListener(this);
        mDecreaseBtn.setOnClickListener(this);

    }

    /**
     * Sets the unit to MS before converting so the device value is read as milliseconds;
     * updateGaugeViewAllUI then sets the unit back from mDelayMode and redraws the value, range
     * and unit label.
     */
    public void onDelayValueChangedFromDevice(){
        mDelayValue.setUnit(B1xSpeaker.DelayMode.MS);
        mDelayValue.convertDelayValue(mB1xSpeaker.delay);
        updateGaugeViewAllUI();
        Log.d(TAG,"receive delay" + mB1xSpeaker.delay + " units " + mDelayValue.getUnit());
    }

    /**
     * Used after button steps: the needle and the label both move to the new value in the current
     * unit.
     */
    private void updateGaugeViewCenterLabelAndAngle(){
        if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.Meters){
            mDelayGauge.updateValueToAngle(mDelayValue.getMeterValue());
            mDelayGauge.updateCenterValue(mDelayValue.getMeterValue());
        }else if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.FEET){
            mDelayGauge.updateValueToAngle(mDelayValue.getFeetValue());
            mDelayGauge.updateCenterValue(mDelayValue.getFeetValue());
        }else{
            mDelayGauge.updateValueToAngle(mDelayValue.getMsValue());
            mDelayGauge.updateCenterValue(mDelayValue.getMsValue());
        }
    }

    /**
     * Refreshes only the label; the drag listener uses this so the needle is not repositioned
     * under the user's finger.
     */
    private void updateGaugeViewCenterLabelStr(){
        if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.Meters){
            mDelayGauge.updateCenterValue(mDelayValue.getMeterValue());
        }else if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.FEET){
            mDelayGauge.updateCenterValue(mDelayValue.getFeetValue());
        }else{
            mDelayGauge.updateCenterValue(mDelayValue.getMsValue());
        }
    }

    private void updateGaugeViewAllUI(){
        if(mDelayMode == B1xSpeaker.DelayMode.Meters){
            mDelayValue.setUnit(B1xSpeaker.DelayMode.Meters);
            mDelayGauge.setAngleAndUnit(mDelayValue.getMeterValue(),0,mDelayValue.getMaxValue(), mDelayValue.getUnit().toString());

        }else if(mDelayMode == B1xSpeaker.DelayMode.FEET){
            mDelayValue.setUnit(B1xSpeaker.DelayMode.FEET);
            mDelayGauge.setAngleAndUnit(mDelayValue.getFeetValue(),0,mDelayValue.getMaxValue(), mDelayValue.getUnit().toString());
        }else{
            mDelayValue.setUnit(B1xSpeaker.DelayMode.MS);
            mDelayGauge.setAngleAndUnit(mDelayValue.getMsValue(),0,mDelayValue.getMaxValue(), mDelayValue.getUnit().toString());
        }
    }

    /**
     * Called after the unit has been changed, so getMaxValue and getUnit already give the new
     * unit's range and label, and the stored value for that unit is shown without converting
     * again.
     */
    private void switchDelayUnits(){
        if(mDelayMode == B1xSpeaker.DelayMode.Meters){
            Log.e("test1"," max " + mDelayValue.getMaxValue() + " units " + mDelayValue.getUnit().toString() );
            mDelayGauge.updateAllValueAndUnit(mDelayValue.getMeterValue(),0,mDelayValue.getMaxValue(), mDelayValue.getUnit().toString());
        }else if(mDelayMode == B1xSpeaker.DelayMode.FEET){
            Log.e("test2"," max " + mDelayValue.getMaxValue() + " units " + mDelayValue.getUnit().toString());
            mDelayGauge.updateAllValueAndUnit(mDelayValue.getFeetValue(),0,mDelayValue.getMaxValue(), mDelayValue.getUnit().toString());
        }else{
            Log.e("test3"," max " + mDelayValue.getMaxValue() + " units " + mDelayValue.getUnit().toString());
            mDelayGauge.updateAllValueAndUnit(mDelayValue.getMsValue(),0,mDelayValue.getMaxValue(),mDelayValue.getUnit().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if(mB1xSpeaker == null)
            return;

        int value = 0;
        // Only a step button changes the value: the stored value in the current unit is rounded,
        // moved by one, converted again, and sent as whole milliseconds.
        switch (v.getId()){
            case R.id.delay_increase_btn:
                if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.Meters){
                    value = Math.round(mDelayValue.getMeterValue());
                }else if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.FEET){
                    value = Math.round(mDelayValue.getFeetValue());
                }else{
                    value = Math.round(mDelayValue.getMsValue());
                }

                // No lower bound is needed when stepping up because convertDelayValue caps each
                // unit at its maximum. In meters, for example, 10 becomes 11 and sends round(11 ×
                // 2.9124) = 32.
                value+=1;
                mDelayValue.convertDelayValue(value);
                int intValue = (int)mDelayValue.getMsValue();
                Log.d(TAG,"delay_increase_btn" + Integer.valueOf(intValue).toString());
                mB1xSpeakerController.setAndSendControlValue(intValue, Speaker.SpeakerControlKey.Delay);
                updateGaugeViewCenterLabelAndAngle();
                break;
            case R.id.delay_decrease_btn:
                if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.Meters){
                    value = Math.round(mDelayValue.getMeterValue());
                }else if(mDelayValue.getUnit() == B1xSpeaker.DelayMode.FEET){
                    value = Math.round(mDelayValue.getFeetValue());
                }else{
                    value = Math.round(mDelayValue.getMsValue());
                }

                // The delay goes no lower than zero.
                value = Math.max(value - 1, 0);
                mDelayValue.convertDelayValue(value);
                intValue = (int)mDelayValue.getMsValue();
                mB1xSpeakerController.setAndSendControlValue(intValue,Speaker.SpeakerControlKey.Delay);
                Log.d(TAG,"delay_decrease_btn" + Integer.valueOf(intValue).toString());
                updateGaugeViewCenterLabelAndAngle();

                break;
            // The three unit buttons send nothing to the speaker; they change the unit and redraw
            // the gauge range.
            case R.id.delay_ms:
                mDelayValue.setUnit(B1xSpeaker.DelayMode.MS);
                mDelayMode = B1xSpeaker.DelayMode.MS;
                switchDelayUnits();
                break;
            case R.id.delay_meters:
                mDelayValue.setUnit(B1xSpeaker.DelayMode.Meters);
                mDelayMode = B1xSpeaker.DelayMode.Meters;
                switchDelayUnits();
                break;
            case R.id.delay_feet:
                mDelayValue.setUnit(B1xSpeaker.DelayMode.FEET);
                mDelayMode = B1xSpeaker.DelayMode.FEET;
                switchDelayUnits();

        }
    }

    /**
     * Switches only the gauge; the step and unit buttons keep their own state.
     */
    public void setAllControlLock(boolean isEnabled){
        mDelayGauge.setEnabled(isEnabled);
    }

    /**
     * Holds one delay in three integer units that are kept together: each call to
     * convertDelayValue sets all three from a value given in mUnit.
     */
    private class DelayValue{
        private int mMeterValue;
        private int mFeetValue;
        private int mDelayValue;
        /**
         * Upper limits per unit, applied after rounding and returned by getMaxValue for the
         * current unit.
         */
        private final int m_maxDelay = 30000;
        private final int m_maxMeter = 10301;
        private final int m_maxFeet = 33797;
        private final static float MAX_DELAY_MS = 300;
        private B1xSpeaker.DelayMode mUnit = B1xSpeaker.DelayMode.MS;

        /**
         * The unit is set before converting so that delay is read in that unit.
         */
        public DelayValue(int delay,B1xSpeaker.DelayMode unit){
            mUnit = unit;
            convertDelayValue(delay);
        }

        public DelayValue(int delayValue){
            this(delayValue, B1xSpeaker.DelayMode.MS);
        }

        public B1xSpeaker.DelayMode getUnit(){
            return mUnit;
        }

        public void setUnit(B1xSpeaker.DelayMode unit){
            mUnit = unit;
        }

        public float getValue(){
            return getValueInUnit(mUnit);
        }

        /**
         * Maximum of the current unit: 30000 for MS, 10301 for meters and 33797 for feet, used as
         * the gauge range.
         */
        public float getMaxValue(){
            if(mUnit== B1xSpeaker.DelayMode.Meters){
                return m_maxMeter;
            }else if(mUnit == B1xSpeaker.DelayMode.FEET){
                return m_maxFeet;
            }else
                return m_maxDelay;
        }

        public float getValueInUnit(B1xSpeaker.DelayMode unit){
            if(unit ==B1xSpeaker.DelayMode.Meters){
                return mMeterValue;
            }else if(unit== B1xSpeaker.DelayMode.FEET){
                return mFeetValue;
            }else
                return mDelayValue;
        }

        public float getMsValue(){
            return mDelayValue;
        }

        public float getFeetValue(){
            return mFeetValue;
        }

        public float getMeterValue(){
            return mMeterValue;
        }

        // Takes a value in the current unit and recomputes the other two units, each unit capped at its maximum.
        public void convertDelayValue(float value){
            if(mUnit== B1xSpeaker.DelayMode.MS){
                mDelayValue = Math.round(value);
                if(mDelayValue > m_maxDelay)
                    mDelayValue = m_maxDelay;
                mMeterValue = Math.round(getMeterValueFromMs(value));
                if( mMeterValue > m_maxMeter)
                    mMeterValue = m_maxMeter;
                mFeetValue = Math.round(getFeetValueFromMs(value));
                if(mFeetValue > m_maxFeet)
                    mFeetValue = m_maxFeet;
            }else if(mUnit== B1xSpeaker.DelayMode.Meters){
                // Example from meters: 100 gives feet round(328.1) = 328 and ms round(291.24) =
                // 291.
                mMeterValue = Math.round(value);
                if(mMeterValue > m_maxMeter)
                    mMeterValue = m_maxMeter;
                mFeetValue = Math.round(value * 3.281f);
                if(mFeetValue > m_maxFeet)
                    mFeetValue = m_maxFeet;
                mDelayValue = Math.round(value * 2.9124f);
                if(mDelayValue > m_maxDelay)
                    mDelayValue = m_maxDelay;
            }else{
                // Any unit other than MS or Meters is taken as feet here. For example, 100 feet
                // gives ms round(88.77) = 89 and meters round(30.48) = 30.
                mFeetValue = Math.round(value);
                if(mFeetValue > m_maxFeet)
                    mFeetValue = m_maxFeet;
                mDelayValue = Math.round(value * 0.8876562f);
                if(mDelayValue > m_maxDelay)
                    mDelayValue = m_maxDelay;
                mMeterValue = Math.round(value * 0.30478513f);
                if(mMeterValue > m_maxMeter)
                    mMeterValue = m_maxMeter;
            }

            Log.d(TAG,"ms "+ getMsValue());
            Log.d(TAG,"meter "+ getMeterValue());
            Log.d(TAG,"feet "+ getFeetValue());
        }

        private float getFeetValueFromMs(float value){
            return 1.1265622f * value;
        }

        private float getMeterValueFromMs(float value){
            return 0.34335944f * value;
        }
    }

}
