/*
 * Draws a three-band tone control: a grid, a smooth curve through three knobs, and the knobs
 * themselves, whose heights stand for values from -12 to 12. Each draw pass recomputes sizes from
 * the current view size and turns the three float values into knob Y positions, which the touch
 * code reuses for hit tests. A press on a knob starts a drag, and vertical scroll distance becomes
 * a change in value, clamped and reported to the listener whenever the rounded value changes. A
 * double tap in a knob's column resets that band to 0, and outside callers set values through
 * methods that repaint on the main thread.
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvenix.behringer.R;

public class EQSliderGrid extends RelativeLayout implements GestureDetector.OnGestureListener , GestureDetector.OnDoubleTapListener {

    /**
     * Seven vertical lines leave six gaps, which is why the slider width is the view width divided
     * by COLUMN - 1.
     */
    private static final int ROW = 9;
    private static final int COLUMN = 7;
    private Paint mRowPaint;
    private Paint mColumnPaint;

    private Paint mCurvePaint;
    private Paint mSliderTrackPaint;
    private Paint mShaderCirclePaint;
    private Paint mOuterCirclePaint;
    private Paint mInnerCirclePaint;

    private int mSliderWidth;
    private int mYOffSet;
    private int mSliderHeight;
    /**
     * These bounds also fix the screen mapping: the maximum sits at the top of the knob travel and
     * the minimum at the bottom.
     */
    private int mMinValue = -12;
    private int mMaxValue = 12;

    private int mResetValue = 0;

    /**
     * Evaluated once, when the object is built, from the bounds above: 12 - (-12) = 24.
     */
    private int mValueRange = mMaxValue-mMinValue;

    /**
     * Band values are floats so that small scroll steps build up between whole-number reports, and
     * each knob is drawn at its exact fractional position.
     */
    private float mBassValue = 0;
    private float mMidValue = 0;

    private float mTrebleValue = 0 ;

    private float mBassSliderX;
    private float mMiddleSliderX;
    private float mTrebleSliderX;

    /**
     * These are recomputed on each draw and read by the hit tests, so a press is matched against
     * where the knobs were last drawn.
     */
    float mBassSliderY;
    float mMidSliderY;
    float mTrebleSliderY;
    private float mInnerCircleRadius;
    private float mOutCircleRadius;
    private GestureDetector mGestureDetector;

    // change listener
    private OnChangeListener mOnChangeListener;

    /**
     * Bound to the main looper so the value setters can be called from another thread and still
     * call invalidate on the UI thread.
     */
    private Handler mUiThreadHandler;

    /**
     * Set from a press on a knob until the finger lifts or the gesture is cancelled. While set,
     * scroll moves the selected band and the external setters are ignored.
     */
    private boolean mIsScolling;
    private int mCurveThickness;
    private enum SliderType {
        None, BASS, MID, TREBLE
    }

    private SliderType mSelectedSlider;
    /**
     * Holds the last whole number per band that was reported to the listener or received from
     * outside. A scroll notifies only when the rounded value differs from it.
     */
    private int mLastSentBassValue;
    private int mLastSentMidValue;
    private int mLastSentTrebleValue;


    public EQSliderGrid(Context context) {
        super(context);
        init();
    }

    public EQSliderGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public EQSliderGrid(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Gets whole-number values within -12 to 12 from drags and double-tap resets. The setters
     * never call it.
     */
    public interface OnChangeListener {
         void onBassValueChanged (int newValue);
         void onMidValueChanged (int newValue);
         void onTrebleValueChanged (int newValue);
    }

    /**
     * mCurveThickness must be read before initPaints and initParams, because the curve stroke and
     * the vertical offset depend on it. The view has no size yet at this point, so the dimensions
     * computed here are zero until dispatchDraw recomputes them.
     */
    private void init() {

        mUiThreadHandler = new Handler(Looper.getMainLooper());
        mGestureDetector = new GestureDetector(this.getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
        mCurveThickness = (int) getResources().getDimension(R.dimen.eq_curve_thickness);
        mIsScolling = false;
        initPaints();
        initParams();
    }

    private void initPaints() {
        mRowPaint = new Paint();
        mRowPaint.setStyle(Paint.Style.STROKE);
        mColumnPaint = new Paint();
        mColumnPaint.setStyle(Paint.Style.STROKE);
        mCurvePaint = new Paint();
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(mCurveThickness);
        mCurvePaint.setColor(ContextCompat.getColor(getContext(), R.color.b1x_selected_textcolor));
        mSliderTrackPaint = new Paint();
        mSliderTrackPaint.setStrokeWidth((int) getResources().getDimension(R.dimen.eq_slider_track_thickness));
        mSliderTrackPaint.setColor(ContextCompat.getColor(getContext(), R.color.b1x_normal_textcolor));
        initCircleShaderPaint();
        initCirclerPaint();
    }

    public void initCircleShaderPaint(){
        mShaderCirclePaint = new Paint();
        mShaderCirclePaint.setStrokeWidth((int) getResources().getDimension(R.dimen.eq_slider_cap_border_thickness));
        mShaderCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.eqCurveArea));
    }
    public void initCirclerPaint(){
        mOuterCirclePaint = new Paint();
        mOuterCirclePaint.setStrokeWidth((int) getResources().getDimension(R.dimen.eq_slider_cap_border_thickness));
        mOuterCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.eqSliderCapBorder));
        mInnerCirclePaint = new Paint();
        mInnerCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.b1x_selected_textcolor));
    }

    public void setListener (OnChangeListener onChangeListener) {

        this.mOnChangeListener = onChangeListener;
    }

    private void drawBitmapBackground(){
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.eq_grid);
        BitmapDrawable bitmapDrawable= new BitmapDrawable(bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackground(bitmapDrawable);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so the grid, curve and knobs appear over them, with the
        // knobs drawn last on top.
        super.dispatchDraw(canvas);
        initParams();
        // With mYOffSet 30 and mSliderHeight 240, a value of 12 gives 30 + 0/24*240 = 30 (top), 0
        // gives 150, and -12 gives 270 (bottom). Because the value is a float, the division does
        // not truncate.
        mBassSliderY = mYOffSet + (-mBassValue-mMinValue) / mValueRange*mSliderHeight;
        mMidSliderY = mYOffSet + (-mMidValue-mMinValue) / mValueRange*mSliderHeight;
        mTrebleSliderY = mYOffSet + (-mTrebleValue-mMinValue) / mValueRange*mSliderHeight;
        drawGrid(canvas);
        drawCurve(canvas);
         drawDraggers(canvas);

    }

    private void initParams() {
        // This is integer division: a width of 600 gives 100, which puts the knobs at x = 100, 300
        // and 500 and gives radii of about 23.3 (outer) and 20 (inner).
        mSliderWidth = getWidth() / (COLUMN-1);
        mOutCircleRadius = mSliderWidth/3.0f * 0.7f;
        mInnerCircleRadius = mSliderWidth/3.0f * 0.6f;
        mYOffSet = mCurveThickness+20;
        mSliderHeight = getHeight() - mYOffSet*2;
        mBassSliderX = mSliderWidth;
        mMiddleSliderX = getWidth()/2;
        mTrebleSliderX = getWidth()-mSliderWidth;

    }

    private void drawGrid(Canvas canvas) {

        //draw rows
        for (int i = 0; i < ROW; i++) {
            // The outer rows are black. Rows 1 and 7 and the centre row 4 are solid, and the
            // centre row lines up with the 0 level because the knob travel is centred vertically.
            // The other rows are dashed, 15 on and 10 off.
            if (i == 0 || i == ROW - 1) {
                mRowPaint.setColor(Color.BLACK);
            } else if (i == 1 || i == ROW - 2 || i == ROW / 2) {
                mRowPaint.setColor(ContextCompat.getColor(getContext(), R.color.b1x_normal_textcolor));
                mRowPaint.setPathEffect(new DashPathEffect(new float[]{0, 0}, 0));
            } else {
                mRowPaint.setColor(Color.DKGRAY);
                mRowPaint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));
            }
            // Row Y uses integer division, so a height of 300 puts rows every 37 pixels and the
            // last one at 296. Rows stop at 6 * mSliderWidth, which can fall short of the full
            // width.
            canvas.drawLine(
                    0,
                    (getHeight()/(ROW - 1)) * i ,
                    ((COLUMN - 1)* mSliderWidth),
                    (getHeight()/(ROW - 1)) * i,
                    mRowPaint);
        }

        for (int i = 0; i < COLUMN; i++) {
            if (i == 0 || i == COLUMN - 1) {
                mColumnPaint.setColor(Color.BLACK);
            } else {
                mColumnPaint.setColor(Color.rgb(78,78,78));

            }
            // The last column would otherwise sit exactly on the right edge when the width divides
            // evenly (x = 600 for a width of 600), so it is drawn 2 pixels to the left to stay
            // visible.
            if (i == COLUMN - 1) {
                canvas.drawLine(
                        mSliderWidth * i -2,
                        0,
                        (mSliderWidth  * i )-2,
                        getHeight(), mColumnPaint
                );
            } else {
                canvas.drawLine(
                        mSliderWidth * i,
                        0,
                        mSliderWidth * i,
                        getHeight(), mColumnPaint
                );
            }

        }
    }
    private void drawCurve(Canvas canvas) {
        // One path runs left to right: a short line into the bass level, a cubic to the mid knob,
        // a cubic to the treble level, then a short line to the right edge.
        Path pathCurve = new Path();
        float mstartX = 0;
        // The ends extend the trend a little past the outer knobs. With bass Y 100 and mid Y 130,
        // the start is 100 + (100 - 130)/30 = 99, one pixel further from the mid level.
        float mstartY = mBassSliderY + (mBassSliderY - mMidSliderY)/30.0f;

        float mLineWidth = getWidth() / 12.0f;
        float mLineStartX = mstartX + mLineWidth;
        float mLineStartY = mBassSliderY;

        // The start and first control point share the bass Y, so the curve leaves the bass level
        // horizontally.
        float mCurve1Ctrl1X = getWidth()/4.0f;
        float mCurve1Ctrl1Y = mBassSliderY;
        float mCurve1Ctrl2X = getWidth() /4.0f;
        float mCurve1Ctrl2Y = mMidSliderY;

        float mMidPointX = getWidth() /2;
        float mMidPointY = mMidSliderY;
        float mCurve2Ctrl1X = getWidth()*3 / 4.0f;
        float mCurve2Ctrl1Y = mMidSliderY;

        float mCurve2Ctrl2X = getWidth()*3 / 4.0f;
        float mCurve2Ctrl2Y = mTrebleSliderY;

        float mCurve2EndX = getWidth()*11 / 12.0f;
        float mCurve2EndY = mTrebleSliderY;

        float mEndX = getWidth();
        float mEndY = mTrebleSliderY + (mTrebleSliderY-mMidSliderY)/30.0f;

        pathCurve.moveTo(mstartX, mstartY);
        pathCurve.lineTo(mLineStartX, mLineStartY);

        // Both control points beside the mid point (width/2, mid Y) share the mid Y, so the two
        // cubics join there with a horizontal tangent.
        pathCurve.cubicTo(mCurve1Ctrl1X,mCurve1Ctrl1Y, mCurve1Ctrl2X, mCurve1Ctrl2Y,
                mMidPointX,mMidPointY);

        pathCurve.cubicTo(mCurve2Ctrl1X,mCurve2Ctrl1Y, mCurve2Ctrl2X,mCurve2Ctrl2Y,
                mCurve2EndX,mCurve2EndY);

        pathCurve.lineTo(mEndX,mEndY);

        canvas.drawPath(pathCurve, mCurvePaint);
    }

    /**
     * Each track spans mYOffSet to height - mYOffSet, the same range the knob centres move
     * through.
     */
    private void drawTracks(Canvas canvas){

        /* Bass control vertical track */
        canvas.drawLine(mBassSliderX, mYOffSet, mBassSliderX, getHeight() - mYOffSet, mSliderTrackPaint);

        /* Middle control vertical track */
        canvas.drawLine(mMiddleSliderX, mYOffSet, mMiddleSliderX, getHeight() - mYOffSet, mSliderTrackPaint);

        /* Treble control vertical track */
        canvas.drawLine(mTrebleSliderX, mYOffSet, mTrebleSliderX, getHeight() - mYOffSet, mSliderTrackPaint);

    }
    private void drawDraggers(Canvas canvas){

        /* Bass control outter circle */
        canvas.drawCircle(mBassSliderX, mBassSliderY, mOutCircleRadius, mOuterCirclePaint);

        /* Bass control inner circle */
        canvas.drawCircle(mBassSliderX, mBassSliderY, mInnerCircleRadius, mInnerCirclePaint);

        /* Middle control outter circle */
        canvas.drawCircle(mMiddleSliderX, mMidSliderY, mOutCircleRadius, mOuterCirclePaint);

        /* Middle control inner circle */
        canvas.drawCircle(mMiddleSliderX, mMidSliderY, mInnerCircleRadius, mInnerCirclePaint);

        /* Treble control outter circle */
        canvas.drawCircle(mTrebleSliderX, mTrebleSliderY, mOutCircleRadius, mOuterCirclePaint);

        /* Treble control inner circle */
        canvas.drawCircle(mTrebleSliderX, mTrebleSliderY, mInnerCircleRadius, mInnerCirclePaint);


    }

    /**
     * Sets all three bands and their last-sent values without notifying the listener, so a later
     * drag reports only after it rounds to a different number. Unlike the single-band setters, it
     * applies even during a drag.
     */
    public void resetEQWithValues(int bass, int mid, int treble) {

        mBassValue = bass;
        mMidValue = mid;
        mTrebleValue = treble;
        mLastSentBassValue = bass;
        mLastSentMidValue = mid;
        mLastSentTrebleValue = treble;
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setBassValue (int value) {

        // During any drag the incoming value is dropped, not queued, so outside updates do not
        // fight the finger.
        if (!mIsScolling) {
            mBassValue = value;
            mLastSentBassValue = value;
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
    public void setMidValue (int value) {

        if (!mIsScolling) {
            mMidValue = value;
            mLastSentMidValue = value;
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
    public void setTrebleValue (int value) {

        if (!mIsScolling) {
            mTrebleValue = value;
            mLastSentTrebleValue = value;
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        // The hit test runs before the gesture detector sees the event, so the drag state is
        // already set when onScroll fires.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsScolling = false;
        }
        // onDown returns true, so the detector claims the press and the view keeps receiving the
        // moves that lead to onScroll.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each hit box is a square of side mSliderWidth centred on a knob, and the bass box has no
     * left bound. With mSliderWidth 100 and bass at (100, 150), a press at (20, 180) selects bass,
     * while (20, 210) selects nothing. On a miss mSelectedSlider keeps its old value, but the
     * cleared flag stops onScroll from using it.
     */
    private void onTouchDown(MotionEvent event) {
        float mXTouch = event.getX();
        float mYTouch = event.getY();
        if (mXTouch < mBassSliderX + (mSliderWidth/2) && mYTouch > mBassSliderY - (mSliderWidth/2) && mYTouch < mBassSliderY + (mSliderWidth/2)) {
            mSelectedSlider = SliderType.BASS;
            mIsScolling = true;
        }
        else if (mXTouch > mMiddleSliderX - (mSliderWidth/2)  && mXTouch < mMiddleSliderX + (mSliderWidth/2) && mYTouch > mMidSliderY - (mSliderWidth/2) && mYTouch < mMidSliderY + (mSliderWidth/2)) {
            mSelectedSlider = SliderType.MID;
            mIsScolling = true;
        }
        else if (mXTouch > mTrebleSliderX - (mSliderWidth/2) && mXTouch < mTrebleSliderX + (mSliderWidth/2) && mYTouch > mTrebleSliderY - (mSliderWidth/2) && mYTouch <  mTrebleSliderY + (mSliderWidth/2))  {
            mSelectedSlider = SliderType.TREBLE;
            mIsScolling = true;
        }
        else {
            mIsScolling = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        if (mIsScolling) {
            // With mSliderHeight 240, a 10-pixel upward move adds 10 * 24 / 240 = 1.0.
            float deltaValue = distanceY * (mMaxValue - mMinValue) / mSliderHeight ;
            if (mSelectedSlider == SliderType.BASS) {
                mBassValue += deltaValue;
                mBassValue = Math.max(mMinValue, Math.min(mBassValue, mMaxValue));
                // The band is clamped before rounding. Moving from 2.4 to 2.6 rounds from 2 to 3
                // and sends 3 once, and any further movement between 2.5 and 3.5 sends nothing.
                if (mLastSentBassValue != Math.round(mBassValue)) {
                    mLastSentBassValue = Math.round(mBassValue);
                    Log.d("tag","lass "+mLastSentBassValue+ " bass ="+ mBassValue);
                    mOnChangeListener.onBassValueChanged(mLastSentBassValue);
                }
            }
            else if (mSelectedSlider == SliderType.MID) {
                mMidValue += deltaValue;
                mMidValue = Math.max(mMinValue, Math.min(mMidValue, mMaxValue));
                if (mLastSentMidValue != Math.round(mMidValue)) {
                    mLastSentMidValue = Math.round(mMidValue);
                    Log.d("tag","mid "+mLastSentMidValue+ " bass ="+ mMidValue);
                    mOnChangeListener.onMidValueChanged(mLastSentMidValue);
                }
            }
            else if (mSelectedSlider == SliderType.TREBLE) {
                mTrebleValue += deltaValue;
                mTrebleValue = Math.max(mMinValue, Math.min(mTrebleValue, mMaxValue));
                if (mLastSentTrebleValue != Math.round(mTrebleValue)) {
                    mLastSentTrebleValue = Math.round(mTrebleValue);
                    Log.d("tag","treble "+mLastSentTrebleValue+ " bass ="+ mTrebleValue);

                    mOnChangeListener.onTrebleValueChanged    (mLastSentTrebleValue);
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    /**
     * This uses the column-only test, so a double tap at any height in a knob's column resets that
     * band to 0 and notifies the listener. A tap between columns changes nothing but is still
     * reported as handled.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        SliderType sliderType = getTrackSliderType(motionEvent.getX(), motionEvent.getY());
        if (sliderType == SliderType.BASS) {
            mBassValue = mResetValue;
            mOnChangeListener.onBassValueChanged (Math.round(mBassValue));
        } else if (sliderType == SliderType.MID) {
            mMidValue = mResetValue;
            mOnChangeListener.onMidValueChanged (Math.round(mMidValue));

        } else if (sliderType == SliderType.TREBLE) {
            mTrebleValue = mResetValue;
            mOnChangeListener.onTrebleValueChanged (Math.round(mTrebleValue));
        } else {
            return true;
        }
        invalidate();
        return  true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }


     /**
      * Columns are mSliderWidth wide and centred on each knob, with bass open to the left edge.
      * For a width of 600 that means bass for x < 150, mid for 250 < x < 350, treble for 450 < x <
      * 550, and None everywhere else.
      */
     private SliderType getTrackSliderType(float mXTouch, float mYTouch) {

        if (mXTouch < mBassSliderX + (mSliderWidth/2)) {
            return SliderType.BASS;
        }
        else if (mXTouch > mMiddleSliderX - (mSliderWidth/2) && mXTouch < mMiddleSliderX + (mSliderWidth/2)) {
            return SliderType.MID;
        }
        else if (mXTouch > mTrebleSliderX - (mSliderWidth/2)  && mXTouch < mTrebleSliderX + (mSliderWidth/2)) {
            return SliderType.TREBLE;
        }
        else {
            return SliderType.None;
        }
    }
}
