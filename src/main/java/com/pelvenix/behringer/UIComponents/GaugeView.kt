/*
 * Displays a rotary gauge whose pointer and lit tick marks sweep 270 degrees from lower-left
 * clockwise to lower-right, and lets the user drag around it to choose a value. Callers set the
 * range, value and unit through the update and set methods, which map the value to an angle. Touch
 * events turn a finger position into an angle, accept it only if it lies near the current angle,
 * and report the mapped value to the listener. Drawing reads mPrevRotatedAngle, the last accepted
 * angle, rather than mRotatedAngle, which also holds rejected touch angles.
 */
package com.pelvenix.behringer.UIComponents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.pelvenix.behringer.R
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.hypot

class GaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        const val UNIT_DB = "dB"
        private const val TAG = "MT-GaugeView"
        /**
         * Full sweep of the dial in degrees; valueToAngle and angleToValue scale the value range
         * onto 0..MAX_ANGLE.
         */
        private const val MAX_ANGLE = 270
    }

    /**
     * Selects the scaling. For UNIT_DB or an empty unit, values are kept as given; for any other
     * unit, value, min and max are divided by 100 before being stored.
     */
    private var mUnit = ""
    private val mCenterPoint = PointF()
    private var mMinTouchRadius: Int = 0
    private var mValue: Float = 0f
    private var mMinValue: Float = 0f
    private var mMaxValue: Float = 100f
    private var mMaxTouchRadius: Int = 0
    private var mRadius: Int = 0
    private var mListener: ((value: Float) -> Unit)? = null
    private var mRotatedAngle: Float = 0f
    /**
     * Last accepted angle, which is the one drawn. -1 means no angle has been accepted yet, and
     * the next valid touch only seeds it.
     */
    private var mPrevRotatedAngle: Float = -1f

    private var scaleLineWidth = 30f
    private var mBackgroundScaleLinePaint = Paint()
    private var mActiveScaleLinePaint = Paint()
    private var mTextPaint = Paint()
    private var pointerPaint = Paint()
    private var pointerRadius = 15f
    /**
     * Gradient knob image; drawDialBackgroundImg resets its bounds on every frame.
     */
    private var rotaryDrawable = ResourcesCompat.getDrawable(resources, R.drawable.dial_gradient_background, null)!!
    private var rotaryBoundSize = 1f
    private var rotaryDrawableBound = Rect()
    private var gaugeTextSize = resources.getDimension(R.dimen.qb_px_28)
    private var pointerYScale = 0f

    var touchStatusListener: ((isDown: Boolean) -> Unit)? = null

    /**
     * Dimensions from XML override the defaults above, and the typed array is recycled even if a
     * lookup throws.
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.GaugeView)
        attributes.apply {
            try {
                scaleLineWidth = getDimension(R.styleable.GaugeView_scaleLineWidth, scaleLineWidth)
                pointerRadius = getDimension(R.styleable.GaugeView_pointerRadius, pointerRadius)
                gaugeTextSize = getDimension(R.styleable.GaugeView_gaugeTextSize, gaugeTextSize)
                pointerYScale = getDimension(R.styleable.GaugeView_pointerYScale, pointerYScale)
            } finally {
                recycle()
            }
        }

        initPaints()
    }

    fun setListener(listener: (value: Float) -> Unit)  {
        mListener = listener
    }

    /**
     * Stores the value, after the same division by 100 for other units, without recomputing the
     * angles, so the pointer and ticks stay put and only the text and pointer colour change.
     */
    fun updateCenterValue(value: Float) {
        mValue = when {
            mUnit == UNIT_DB || mUnit == "" -> {
                value
            }
            else -> {
                value / 100
            }
        }
        postInvalidate()
    }

    /**
     * Moves the pointer to the given value but does not invalidate, so the change appears on the
     * next redraw triggered elsewhere.
     */
    fun updateValueToAngle(value: Float) {
        when {
            mUnit == UNIT_DB || mUnit == "" -> {
                mValue = value
            }
            else -> {
                mValue = value / 100
            }
        }

        mRotatedAngle = valueToAngle(mValue)
        mPrevRotatedAngle = mRotatedAngle
    }

    /**
     * Sets unit first because the scaling branch depends on it; the range must be stored before
     * valueToAngle, which divides by mMaxValue - mMinValue.
     */
    fun updateAllValueAndUnit(
        value: Float,
        min: Float,
        max: Float,
        unit: String
    ) {
        mUnit = unit
        when {
            mUnit == UNIT_DB || mUnit == "" -> {
                mMinValue = min
                mMaxValue = max
                mValue = value

                mRotatedAngle = valueToAngle(mValue)
                mPrevRotatedAngle = mRotatedAngle
            }
            else -> {
                mMinValue = min / 100
                mMaxValue = max / 100
                mValue = value / 100

                mRotatedAngle = valueToAngle(mValue)
                mPrevRotatedAngle = mRotatedAngle
            }
        }
        postInvalidate()
    }

    /**
     * Same as updateAllValueAndUnit but uses invalidate, so it must be called on the UI thread.
     */
    fun setAngleAndUnit(value: Float, min: Float, max: Float, unit: String) {
        mUnit = unit
        when {
            mUnit == UNIT_DB || mUnit == "" -> {
                mMinValue = min
                mMaxValue = max
                mRotatedAngle = valueToAngle(value)
                mPrevRotatedAngle = mRotatedAngle
                mValue = value
            }
            else -> {
                mMinValue = min / 100
                mMaxValue = max / 100
                mRotatedAngle = valueToAngle(value / 100)
                mPrevRotatedAngle = mRotatedAngle
                mValue = value / 100
            }
        }
        invalidate()
    }

    /**
     * Clamps the value into [mMinValue, mMaxValue] and scales it linearly, e.g. min -60, max 10,
     * value -25 gives 35 * 270 / 70 = 135 degrees.
     */
    private fun valueToAngle(value: Float): Float {
        val valueCapped = if (value > mMaxValue) mMaxValue else value
        val valueBounded = if (valueCapped < mMinValue) mMinValue else valueCapped

        return (valueBounded - mMinValue) * MAX_ANGLE / (mMaxValue - mMinValue)
    }

    /**
     * Inverse of valueToAngle after clamping to 0..270, e.g. 135 degrees with min -60, max 10
     * gives 135 * 70 / 270 - 60 = -25.
     */
    private fun angleToValue(angle: Float): Float {
        val angleBounded = when {
            angle < 0f -> 0f
            angle > MAX_ANGLE -> MAX_ANGLE.toFloat()
            else -> angle
        }

        return angleBounded * (mMaxValue - mMinValue) / MAX_ANGLE + mMinValue
    }

    private fun initPaints() {

        mBackgroundScaleLinePaint.apply {
            color = Color.BLACK
            strokeWidth = 2f
            isAntiAlias = true
        }

        mActiveScaleLinePaint.apply {
            color = ContextCompat.getColor(context, R.color.primary_1)
            strokeWidth = 2f
            isAntiAlias = true
        }

        mTextPaint.apply {
            typeface = ResourcesCompat.getFont(context, R.font.myriad_pro_regular)
            textSize = gaugeTextSize
            textAlign = Paint.Align.CENTER
            color = ContextCompat.getColor(context, R.color.white)
            isAntiAlias = true
        }

        pointerPaint.apply {
            color = ContextCompat.getColor(context, R.color.primary_1)
        }
    }

    /**
     * Forces a square of the smaller spec size; radius and centre derive from it, and touches
     * count anywhere inside the inscribed circle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val measuredDimension = measuredWidth.coerceAtMost(measuredHeight)
        setMeasuredDimension(measuredDimension, measuredDimension)

        mRadius = measuredDimension / 2
        mCenterPoint.x = mRadius.toFloat()
        mCenterPoint.y = mRadius.toFloat()
        mMinTouchRadius = 0
        mMaxTouchRadius = mRadius
    }

    /**
     * Order matters: ticks first, then the knob image, which also sets the bounds drawPointer
     * uses, then pointer and text on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawScalesLines(canvas)
        drawDialBackgroundImg(canvas)
        drawPointer(canvas)
        drawTexts(canvas)
    }

    /**
     * Draws 28 ticks 10 degrees apart, starting 45 degrees clockwise of straight down, which
     * covers angles 0 to 270. Ticks 0 through floor(angle / 10) are active, e.g. 135 lights ticks
     * 0 to 13. For an angle between 0 and 10 only tick 0 is lit, and at 0 none is.
     */
    private fun drawScalesLines(canvas: Canvas) {
        canvas.save()
        canvas.translate(mCenterPoint.x, mCenterPoint.y)
        canvas.rotate(45f)
        val fullLinesCount = (mPrevRotatedAngle / 10f).toInt()
        val firstLineDraw = fullLinesCount > 0

        for (i in 0..27) {
            var drawActive = i <= fullLinesCount && firstLineDraw
            if (i == 0 && mPrevRotatedAngle > 0.0 && !firstLineDraw) {
                drawActive = true
            }
            val paint = if (drawActive) {
                mActiveScaleLinePaint
            } else {
                mBackgroundScaleLinePaint
            }
            canvas.drawLine(0f, mRadius - scaleLineWidth, 0f, mRadius.toFloat(), paint)
            canvas.rotate(10f)
        }
        canvas.restore()
    }

    private fun drawDialBackgroundImg(canvas: Canvas) {
        // The image sits 20 px inside the tick ring, scaled by rotaryBoundSize.
        val startX = (mCenterPoint.x - ((mRadius - scaleLineWidth - 20) * rotaryBoundSize)).toInt()
        val startY = (mCenterPoint.y - ((mRadius - scaleLineWidth - 20) * rotaryBoundSize)).toInt()
        val stopX = (mCenterPoint.x + ((mRadius - scaleLineWidth - 20) * rotaryBoundSize)).toInt()
        val stopY = (mCenterPoint.y + ((mRadius - scaleLineWidth - 20) * rotaryBoundSize)).toInt()

        rotaryDrawableBound.set(startX, startY, stopX, stopY)

        rotaryDrawable.apply {
            bounds = rotaryDrawableBound
            draw(canvas)
        }
    }

    private fun drawPointer(canvas: Canvas) {
        canvas.save()
        canvas.translate(mCenterPoint.x, mCenterPoint.y)
        // Adds 45 degrees so angle 0 lines up with tick 0; the angle is truncated to whole
        // degrees.
        canvas.rotate(mPrevRotatedAngle.toInt() + 45f)
        pointerPaint.color = ContextCompat.getColor(
            context,
            if (mValue == mMinValue) R.color.dove_gray else R.color.primary_1
        )
        // The pointer dot has a radius of 5% of half the width and sits just inside the knob edge,
        // moved inward by pointerYScale.
        canvas.drawCircle(
            0f,
            rotaryDrawableBound.height().toFloat() / 2 - scaleLineWidth - width / 2 * 0.05f - pointerYScale,
            width / 2 * 0.05f,
            pointerPaint
        )
        canvas.restore()
    }

    private fun drawTexts(canvas: Canvas) {
        val y = mCenterPoint.y + getBaselineOffsetFromY(mTextPaint)
        canvas.drawText(getGaugeValueStr(), mRadius.toFloat(), y, mTextPaint)
    }

    /**
     * At the minimum, dB and unitless gauges show the mute string; otherwise they show a truncated
     * integer. Other units show the scaled float.
     */
    private fun getGaugeValueStr(): String = when {
        mUnit == UNIT_DB || mUnit == "" -> {
            if (mValue == mMinValue) {
                context.getString(R.string.mute)
            } else {
                "${mValue.toInt()} $mUnit"
            }
        }
        else -> {
            "$mValue $mUnit"
        }
    }

    /**
     * Ascent is negative, so half of |ascent| - descent moves the baseline down far enough to
     * centre the glyphs vertically on y.
     */
    private fun getBaselineOffsetFromY(mTextPaint: Paint): Float = mTextPaint.run {
        ((fontMetrics.ascent.absoluteValue - fontMetrics.descent) / 2)
    }

    /**
     * Consumes every down, move and up event so the view keeps receiving the gesture; the touch
     * status listener brackets it with true and false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handleTouch(event.x, event.y, false)
                touchStatusListener?.invoke(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                handleTouch(event.x, event.y, false)
                return true
            }
            MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleTouch(event.x, event.y, true)
                touchStatusListener?.invoke(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The listener gets the value in the view's stored units, meaning after the division by 100
     * for units other than dB or empty.
     */
    private fun handleTouch(x: Float, y: Float, isFinished: Boolean) {
        val handled = updateRotatedAngle(x, y)
        if (handled) {
            postInvalidate()
            val value = angleToValue(mRotatedAngle)
            Log.d(TAG, "mRotatedAngle = $mRotatedAngle value=$value")
            mListener?.invoke(value)
        }
    }

    private fun updateRotatedAngle(x: Float, y: Float): Boolean {
        // Get rotatedAngle
        val deltaX = x - mCenterPoint.x
        // Screen y grows downward, so deltaY is negated below to get a standard counter-clockwise
        // angle where 0 is right and 90 is up.
        val deltaY = y - mCenterPoint.y
        val distance = hypot(deltaX.toDouble(), deltaY.toDouble())
        Log.d(
            TAG,
            "updateRotatedAngle() x,y=$x,$y mCenterPoint=$mCenterPoint delta(x,y)=$deltaX,$deltaY distance=$distance mMinTouchRadius=$mMinTouchRadius mMaxTouchRadius=$mMaxTouchRadius"
        )
        // With mMinTouchRadius 0, this rejects only touches outside the inscribed circle.
        if (distance < mMinTouchRadius || distance > mMaxTouchRadius) {
            return false
        }

        val degree = Math.toDegrees(atan2((-deltaY).toDouble(), deltaX.toDouble()))
        Log.d(TAG, "updateRotatedAngle() degree=$degree")
        if (!isValidAngle(degree)) {
            return false
        }

        // Map the touch angle onto the dial's rotation range
        mRotatedAngle = calcRotatedAngle(degree).toFloat()

        Log.d(TAG, "Angles: new :$mRotatedAngle prev: $mPrevRotatedAngle")

        // The first valid touch after construction only records its angle and reports nothing.
        if (mPrevRotatedAngle == -1f) {
            mPrevRotatedAngle = mRotatedAngle
            return false
        }

        // Accepts only angles within 20 degrees of the last accepted one, so the pointer follows a
        // drag but cannot jump across the dial, e.g. from 10 to 260 at the gap. Rejected angles
        // still remain in mRotatedAngle.
        val gapValue = 20f
        if (mPrevRotatedAngle - gapValue < mRotatedAngle &&
            mRotatedAngle < mPrevRotatedAngle + gapValue) {
            mPrevRotatedAngle = mRotatedAngle
            return true
        }

        return false
    }

    /**
     * Maps the standard angle to the dial angle: left (180 or -180) gives 45, up (90) gives 135,
     * right (0) gives 225 and lower-right (-45) gives 270. Between -45 and -90 the result pins to
     * 270, and from -90 to -135 it falls to 0. From -135 to -180 the result runs from 0 to 45.
     */
    private fun calcRotatedAngle(degree: Double): Number = when {
        (degree >= 0) -> {
            225 - degree
        }
        (degree < 0 && degree >= -45) -> {
            225 - degree
        }
        (degree < -45 && degree >= -90) -> {
            270
        }
        (degree <= -135 && degree >= -180) -> {
            -135 - degree
        }
        else -> 0
    }

    /**
     * Rejects touches in the bottom wedge between -55 and -125 degrees, the gap below the dial
     * between its two ends.
     */
    private fun isValidAngle(degree: Double):Boolean {
        return ((degree >= 0 ||
                (degree < 0 && degree >= -55)) ||
                (degree <= -125 && degree >= -180))
    }
}
