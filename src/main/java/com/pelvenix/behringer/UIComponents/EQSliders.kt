/*
 * Draws three vertical gain sliders (bass, middle, treble) joined by two curves, and turns
 * vertical drags and double taps into whole-number values from -12 to 12 that are sent to a
 * listener. Touch events go through a GestureDetector: onDown picks the slider under the finger,
 * onScroll moves its value and reports each new integer, and onDoubleTap sets it back to zero. The
 * float values, the last reported integers and the scrolling flag are shared by the drawing, touch
 * and setter code. initEQ must be called before any touch is handled, because the detector and
 * listener are set only there.
 */
package com.pelvenix.behringer.UIComponents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.pelvenix.behringer.R
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class EQSliders @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Each callback gets the new whole-number value, within minValue..maxValue, when a drag
     * crosses to a new integer; on a double tap it gets resetValue.
     */
    interface OnChangeListener {
        fun bassValueChanged(bassValue: Int)
        fun midValueChanged(midValue: Int)
        fun trebleValueChanged(trebleValue: Int)
    }

    /**
     * Dereferenced with !! in onScroll and onDoubleTap, so initEQ must set a listener before the
     * user can drag or double-tap.
     */
    private var onChangeListener: OnChangeListener? = null
    private var initialized = false
    /**
     * True from the first scroll step until ACTION_UP or ACTION_CANCEL; while it is set, the
     * public setters leave the values alone so outside updates do not move the slider under the
     * finger.
     */
    private var isScolling = false
    /**
     * The last whole number accepted for each band, from a setter, a reset or onScroll; onScroll
     * compares the rounded float against these to notify only on a change.
     */
    private var lastSentMidValue = 0
    private var lastSentTrebleValue = 0
    private var lastSentBassValue = 0

    /**
     * Stays null until initEQ, and onTouchEvent then passes every event to super instead.
     */
    private var gestureDetector: GestureDetector? = null

    private val minValue = -12
    private val maxValue = 12
    /**
     * 24 steps across the track; onDraw divides by it to turn a value into a fraction of the track
     * height.
     */
    private val valueRange = maxValue - minValue
    private var curveThickness = 0
    private var sliderBorderThickness = 0
    /**
     * Chosen in onDown for each gesture; null when the touch lands between sliders, and onScroll
     * and onDoubleTap then do nothing.
     */
    private var selectedSlider: SliderType? = null
    private var sliderWidth = 80f
    private val curvePaint = Paint()
    private val sliderBorderPaint = Paint()
    private val sliderBackgroundPaint = Paint()
    private val sliderTrackPaint = Paint()
    private val outerCirclePaint = Paint()
    private val innerCirclePaint = Paint()
    /**
     * Floats so a drag can build up fractions between integer steps; onScroll snaps them to the
     * integer each time a new one is reported.
     */
    private var bassValue = 0f
    private var midValue = 0f
    private var trebleValue = 0f
    /**
     * Value that onDoubleTap writes into the selected band.
     */
    private var resetValue = 0
    /**
     * Half the slider width, read each time, so it follows the width the layout supplies.
     */
    private val sliderMiddlePadding get() = sliderWidth/2
    /**
     * When false, onDown splits the view into bass and treble halves, and the middle pointer stays
     * at the vertical centre.
     */
    private var hasMidSlider = false

    /**
     * Kept as fields and reset each frame, so onDraw does not allocate a Path every time it runs.
     */
    var curve1 = Path()
    var curve2 = Path()

    private enum class SliderType {
        BASS,
        MID,
        TREBLE
    }

    init {
        // getDimension returns pixels; toInt truncates, so both thicknesses are whole pixels.
        curveThickness = resources.getDimension(R.dimen._2dp).toInt()
        sliderBorderThickness = resources.getDimension(R.dimen._2dp).toInt()
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.EQSliders
        )
        try {
            // Recycling in finally releases the array even if reading throws.
            sliderWidth = typedArray.getDimension(R.styleable.EQSliders_sliderWidth, sliderWidth)
        } finally {
            typedArray.recycle()
        }
        // Paints are set once here; onDraw only changes geometry.
        initLayout()
    }

    /**
     * Must run before touch input works: it creates the detector, registers this view for double
     * taps, and sets the listener that onScroll and onDoubleTap need.
     */
    fun initEQ(hasMidSlider: Boolean, onChangeListener: OnChangeListener?) {
        this.hasMidSlider = hasMidSlider
        this.onChangeListener = onChangeListener
        isScolling = false
        gestureDetector = GestureDetector(context, this)
        gestureDetector!!.setOnDoubleTapListener(this)
        initialized = true
    }

    /**
     * Every frame draws all three slider columns, then two cubic curves from the bass pointer to
     * the middle pointer and from the middle pointer to the treble pointer, so the curves show the
     * current band levels.
     */
    override fun onDraw(canvas: Canvas) {
        // Insets the clip bounds by half the border stroke so the stroked outlines are not cut at
        // the view edges.
        val rect = canvas.clipBounds
        rect.left += sliderBorderThickness / 2
        rect.right -= sliderBorderThickness / 2
        rect.top += sliderBorderThickness / 2
        rect.bottom -= sliderBorderThickness / 2

        // Thumb positions: maxValue sits at the top of the track, minValue at the bottom
        val bassPos =
            sliderMiddlePadding + 3 + (-bassValue - minValue) / valueRange * (rect.height() - 2 * sliderMiddlePadding)
        // Example with sliderWidth 80 (padding 40) and height 400: the track spans 320 px, and a
        // value of 6 gives (-6 + 12) / 24 = 0.25, so y = 40 + 3 + 80 = 123; 12 maps to 43 and -12
        // to 363.
        val midPos = if(hasMidSlider) sliderMiddlePadding + 3 + (-midValue - minValue) / valueRange * (rect.height() - 2 * sliderMiddlePadding) else rect.centerY().toFloat()
        val treblePos =
            sliderMiddlePadding + 3 + (-trebleValue - minValue) / valueRange * (rect.height() - 2 * sliderMiddlePadding)

        // LEFT SLIDER BACKGROUND
        canvas.drawRoundRect(
            0f,
            rect.top.toFloat(),
            rect.left + sliderWidth,
            rect.bottom.toFloat(),
            10f,
            10f,
            sliderBackgroundPaint
        )

        // LEFT SLIDER BORDER
        canvas.drawRoundRect(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.left + sliderWidth,
            rect.bottom.toFloat(),
            10f,
            10f,
            sliderBorderPaint
        )

        // LEFT SLIDER TRACKER
        canvas.drawLine(
            rect.left + sliderWidth / 2,
            rect.top.toFloat() + sliderMiddlePadding,
            rect.left + sliderWidth / 2,
            rect.bottom.toFloat() - sliderMiddlePadding,
            sliderTrackPaint
        )

        // LEFT SLIDER POINTER
        canvas.drawCircle(
            rect.left.toFloat() + sliderWidth / 2,
            bassPos,
            sliderWidth / 2 * 0.7f,
            outerCirclePaint
        )
        // The smaller filled circle is drawn over the ring (radius 0.7 of half the width) so
        // together they make the pointer.
        canvas.drawCircle(
            rect.left.toFloat() + sliderWidth / 2,
            bassPos,
            sliderWidth / 2 * 0.6f,
            innerCirclePaint
        )

        // MIDDLE SLIDER BACKGROUND
        canvas.drawRect(
            rect.centerX()
                .toFloat() - sliderWidth / 2,
            rect.top.toFloat(),
            rect.centerX() + sliderWidth / 2,
            rect.bottom.toFloat(),
            sliderBackgroundPaint
        )

        // MIDDLE SLIDER BORDER
        canvas.drawRoundRect(
            rect.centerX()
                .toFloat() - sliderWidth / 2,
            rect.top.toFloat(),
            rect.centerX() + sliderWidth / 2,
            rect.bottom.toFloat(),
            10f,
            10f,
            sliderBorderPaint
        )

        // MIDDLE SLIDER TRACKER
        canvas.drawLine(
            rect.centerX().toFloat(),
            rect.top.toFloat() + sliderMiddlePadding,
            rect.centerX().toFloat(),
            rect.bottom.toFloat() - sliderMiddlePadding,
            sliderTrackPaint
        )

        // MIDDLE SLIDER POINTER
        canvas.drawCircle(
            rect.centerX().toFloat(),
            midPos,
            sliderWidth / 2 * 0.7f,
            outerCirclePaint
        )
        // Without a middle slider the pointer is still drawn, at midPos, which is the vertical
        // centre.
        canvas.drawCircle(
            rect.centerX().toFloat(),
            midPos,
            sliderWidth / 2 * 0.6f,
            innerCirclePaint
        )

        // RIGHT SLIDER BACKGROUND
        canvas.drawRect(
            rect.right
                .toFloat() - sliderWidth,
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat(),
            sliderBackgroundPaint
        )

        // RIGHT SLIDER BORDER
        canvas.drawRoundRect(
            rect.right
                .toFloat() - sliderWidth,
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat(),
            10f,
            10f,
            sliderBorderPaint
        )

        // RIGHT SLIDER TRACKER
        canvas.drawLine(
            rect.right
                .toFloat() - sliderWidth / 2,
            rect.top.toFloat() + sliderMiddlePadding,
            rect.right
                .toFloat() - sliderWidth / 2,
            rect.bottom.toFloat() - sliderMiddlePadding,
            sliderTrackPaint
        )

        // RIGHT SLIDER POINTER
        canvas.drawCircle(
            rect.right.toFloat() - sliderWidth / 2,
            treblePos,
            sliderWidth / 2 * 0.7f,
            outerCirclePaint
        )
        canvas.drawCircle(
            rect.right.toFloat() - sliderWidth / 2,
            treblePos,
            sliderWidth / 2 * 0.6f,
            innerCirclePaint
        )
        //curve 1
        curve1.reset()
        // Starts just right of the bass column; the two control points at a quarter of the width,
        // one at each pointer height, make the line leave and arrive level, giving an S shape.
        curve1.moveTo(sliderWidth + sliderBorderThickness, bassPos)
        curve1.cubicTo(
            rect.width() * 0.25f,
            bassPos,
            rect.width() * 0.25f,
            midPos,
            rect.centerX() - sliderWidth / 2,
            midPos
        )
        // Drawn after the sliders, so the curve lies on top of them.
        canvas.drawPath(curve1, curvePaint)


        //curve 2
        curve2.reset()
        // Mirrors curve1: it runs from the right edge of the middle column to the left edge of the
        // treble column, with control points at three quarters of the width.
        curve2.moveTo(rect.centerX() + sliderWidth / 2, midPos)
        curve2.cubicTo(
            rect.width() * 0.75f,
            midPos,
            rect.width() * 0.75f,
            treblePos,
            rect.right
                .toFloat() - sliderWidth,
            treblePos
        )
        canvas.drawPath(curve2, curvePaint)
    }

    /**
     * Unlike the single setters, this applies even during a drag and also resets the last reported
     * values, so the next drag counts from these numbers.
     */
    fun resetEQWithValues(bassValue: Int, midValue: Int, trebleValue: Int) {
        this.bassValue = bassValue.toFloat()
        this.midValue = midValue.toFloat()
        this.trebleValue = trebleValue.toFloat()
        lastSentBassValue = bassValue
        lastSentMidValue = midValue
        lastSentTrebleValue = trebleValue
        invalidate()
    }

    /**
     * During a drag the incoming value is dropped but the view still redraws; the drag keeps
     * control until the finger lifts.
     */
    fun setBassValue(bassValue: Int) {
        if (!isScolling) {
            this.bassValue = bassValue.toFloat()
            lastSentBassValue = bassValue
        }
        invalidate()
    }

    fun setMidValue(midValue: Int) {
        if (!isScolling) {
            this.midValue = midValue.toFloat()
            lastSentMidValue = midValue
        }
        invalidate()
    }

    fun setTrebleValue(trebleValue: Int) {
        if (!isScolling) {
            this.trebleValue = trebleValue.toFloat()
            lastSentTrebleValue = trebleValue
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view still consumes every event, so nothing behind it receives the touch.
        if (!isEnabled) return true
        // At the end of a drag the leftover fraction is discarded and the slider snaps back to the
        // last reported integer, so what is shown matches what the listener last got.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isScolling) {
            when (selectedSlider) {
                SliderType.BASS -> bassValue = lastSentBassValue.toFloat()
                SliderType.MID -> midValue = lastSentMidValue.toFloat()
                SliderType.TREBLE -> trebleValue = lastSentTrebleValue.toFloat()
                null -> {}
            }
            isScolling = false
        }
        val detector = gestureDetector
        return if (detector != null && detector.onTouchEvent(event)) {
            true
        } else super.onTouchEvent(event)
    }

    /**
     * Hit test in view pixels: with a middle slider, bass is any x left of sliderWidth, middle is
     * the centred column of sliderWidth, and treble is the last sliderWidth; gaps give null.
     * Returning true keeps the detector tracking the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        val x = e.x
        selectedSlider = if (hasMidSlider) {
            if (x < sliderWidth) SliderType.BASS
            else if (x < measuredWidth / 2 + sliderWidth / 2 && x > measuredWidth / 2 - sliderWidth / 2) SliderType.MID
            else if (x < measuredWidth && x > measuredWidth - sliderWidth) SliderType.TREBLE else null
        } else {
            if (x < measuredWidth / 2) SliderType.BASS else SliderType.TREBLE
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // distanceY is the previous y minus the current y, so moving the finger up gives a
        // positive change and raises the value.
        isScolling = true
        val change: Float
        // 0.02 units per pixel, so about 25 px moves the value from an integer to the next
        // rounding point; for example bass 0 plus a 30 px upward scroll gives 0.6, which rounds to
        // 1.
        change = distanceY * 0.02f
        if (selectedSlider == SliderType.BASS) {
            bassValue += change
            // Clamped before rounding, so the reported value never leaves -12..12.
            bassValue = bassValue.coerceAtMost(maxValue.toFloat()).coerceAtLeast(minValue.toFloat())
            if (lastSentBassValue != bassValue.roundToInt()) {
                lastSentBassValue = bassValue.roundToInt()
                // Snapping to the integer after each report makes every later step need the same
                // distance from a whole number.
                bassValue = lastSentBassValue.toFloat()
                onChangeListener!!.bassValueChanged(lastSentBassValue)
            }
        } else if (selectedSlider == SliderType.MID) {
            midValue += change
            midValue = midValue.coerceAtMost(maxValue.toFloat()).coerceAtLeast(minValue.toFloat())
            if (lastSentMidValue != midValue.roundToInt()) {
                lastSentMidValue = midValue.roundToInt()
                midValue = lastSentMidValue.toFloat()
                onChangeListener!!.midValueChanged(lastSentMidValue)
            }
        } else if (selectedSlider == SliderType.TREBLE) {
            trebleValue += change
            trebleValue =
                trebleValue.coerceAtMost(maxValue.toFloat()).coerceAtLeast(minValue.toFloat())
            if (lastSentTrebleValue != trebleValue.roundToInt()) {
                lastSentTrebleValue = trebleValue.roundToInt()
                trebleValue = lastSentTrebleValue.toFloat()
                onChangeListener!!.trebleValueChanged(lastSentTrebleValue)
            }
        }
        invalidate()
        return true
    }

    override fun onLongPress(e: MotionEvent) {}
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return false
    }

    /**
     * The selected slider comes from onDown of the same touch. The band is set to resetValue and
     * the listener is told, but the last reported value is not changed.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (selectedSlider == SliderType.BASS) {
            bassValue = resetValue.toFloat()
            onChangeListener!!.bassValueChanged(bassValue.roundToInt())
        } else if (selectedSlider == SliderType.MID) {
            midValue = resetValue.toFloat()
            onChangeListener!!.midValueChanged(midValue.roundToInt())
        } else if (selectedSlider == SliderType.TREBLE) {
            trebleValue = resetValue.toFloat()
            onChangeListener!!.trebleValueChanged(trebleValue.roundToInt())
        } else {
            // A double tap outside any slider column is not consumed and causes no redraw.
            return false
        }
        invalidate()
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    /**
     * The outer circle paint is a stroke, so it draws a ring; the inner one keeps the default
     * fill. Widths are truncated to whole pixels like the border thickness.
     */
    private fun initLayout() {
        curvePaint.style = Paint.Style.STROKE
        curvePaint.strokeWidth = curveThickness.toFloat()
        curvePaint.color = ContextCompat.getColor(context, R.color.primary_1)
        sliderBorderPaint.style = Paint.Style.STROKE
        sliderBorderPaint.strokeWidth = resources.getDimension(R.dimen._2dp)
            .toInt().toFloat()
        sliderBorderPaint.color = ContextCompat.getColor(context, R.color.app_color_2)
        sliderBackgroundPaint.color = ContextCompat.getColor(context, R.color.secondary_2)
        sliderTrackPaint.strokeWidth = resources.getDimension(R.dimen.qb_px_3).toInt()
            .toFloat()
        sliderTrackPaint.color = ContextCompat.getColor(context, R.color.secondary_3)
        outerCirclePaint.strokeWidth = resources.getDimension(R.dimen._2dp).toInt()
            .toFloat()
        outerCirclePaint.color = ContextCompat.getColor(context, R.color.primary_1)
        outerCirclePaint.style = Paint.Style.STROKE
        innerCirclePaint.color = ContextCompat.getColor(context, R.color.primary_2)
    }
}
