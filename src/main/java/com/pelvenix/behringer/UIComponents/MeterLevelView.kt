/*
 * Draws a level meter: a black rounded background, then up to three colour layers filling the bar
 * to `progress` (a fraction of its length), clipped to a rounded rectangle inset by `borderWidth`.
 * The layers are a green-to-yellow gradient, a solid yellow band from `greenThreshold`, and solid
 * red from `yellowThreshold`, each painted over the last. The gradients depend on size and
 * orientation, so `onSizeChanged` builds them and `onDraw` uses them. Orientation comes from an
 * XML attribute or `setOrientation`, and only `HORIZONTAL` or `VERTICAL` draw a meter.
 */
package com.pelvenix.behringer.UIComponents

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pelvenix.behringer.R
import kotlin.math.min

class MeterLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var orientation: Int = HORIZONTAL
    private val roundedCorner: Float = 10f
    private val borderWidth: Float = 2f

    /**
     * Any value other than the two constants leaves the gradients unbuilt and draws only the
     * background.
     */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        // The gradients follow the orientation, so they are built again for the current size.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    /**
     * Expects a fraction of the meter's length and does not clamp it; for example, 1.2 runs past
     * the end but is cut off by the clip path.
     */
    fun setProgress(value:Float) {
        progress = value
        invalidate()
    }

    fun setClipPercentage(value: Float) {
    }

    companion object {
        const val HORIZONTAL: Int = 0
        const val VERTICAL: Int = 1
    }

    private var progress: Float = 0f
    /**
     * Both thresholds are fractions of the meter's length, and the bands assume green is below
     * yellow.
     */
    private var greenThreshold: Float = 0.50f
    private var yellowThreshold: Float = 0.8f
    private val greenColor: Int = ContextCompat.getColor(context,R.color.volume_meter_green_color)
    private val yellowColor: Int = ContextCompat.getColor(context,R.color.volume_meter_yellow_color)
    private val redColor: Int = ContextCompat.getColor(context,R.color.volume_meter_red_color)

    private val clipPath = Path()
    private val clipBackgroundRect: RectF = RectF()
    private val backgroundRect: RectF = RectF()

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val meterPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Both shaders are built only in `onSizeChanged`, and `onDraw` reads them, so a draw before
     * any size change fails on the uninitialised property.
     */
    private lateinit var greenShader: LinearGradient
    private lateinit var yellowShader: LinearGradient

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MeterLevelView)
        try {
            // With no attribute set, this keeps the current `HORIZONTAL` default.
            orientation = typedArray.getInt(R.styleable.MeterLevelView_meterOrientation, orientation)
        } finally {
            typedArray.recycle()
        }
        // Its black fill shows through wherever no layer is drawn and forms the 2px frame around
        // the inset clip area.
        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.strokeWidth = 2f
        backgroundPaint.color = Color.BLACK

        meterPaint.style = Paint.Style.FILL
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        backgroundRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Inset by `borderWidth` on every side so the colour layers leave the black frame visible.
        clipBackgroundRect.set(borderWidth, borderWidth, width.toFloat() - borderWidth, height.toFloat()- borderWidth)

        when (orientation) {
            HORIZONTAL -> updateGradientsForHorizontal()
            VERTICAL -> updateGradientsForVertical()
        }
    }

    private fun updateGradientsForVertical() {
        // Canvas y grows downward, so a threshold is measured up from the bottom; with height 100,
        // green 0.5 gives y 50 and yellow 0.8 gives y 20.
        val greenThresholdY: Float = (height * (1 - greenThreshold))
        val yellowThresholdY: Float = (height * (1 - yellowThreshold))

        // With `CLAMP`, pixels above `greenThresholdY` take the end colour, so the green layer
        // shows plain yellow beyond its gradient.
        greenShader = LinearGradient(
            0f, height.toFloat(), 0f, greenThresholdY,
            greenColor, yellowColor,
            Shader.TileMode.CLAMP
        )

        yellowShader = LinearGradient(
            0f, greenThresholdY, 0f, yellowThresholdY,
            yellowColor, yellowColor,
            Shader.TileMode.CLAMP
        )
    }

    private fun updateGradientsForHorizontal() {
        val greenThresholdX: Float = width * greenThreshold
        val yellowThresholdX: Float = width * yellowThreshold

        greenShader = LinearGradient(
            0f, 0f, greenThresholdX, 0f,
            greenColor, yellowColor,
            Shader.TileMode.CLAMP
        )

        // Both ends are yellow, so this shader is one solid colour over the yellow band.
        yellowShader = LinearGradient(
            greenThresholdX, 0f, yellowThresholdX, 0f,
            yellowColor, yellowColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(backgroundRect, roundedCorner, roundedCorner, backgroundPaint)
        // The path is rebuilt on each draw from the current inset rect, with half the background's
        // corner radius.
        clipPath.reset()
        clipPath.addRoundRect(clipBackgroundRect, roundedCorner /2, roundedCorner /2, Path.Direction.CCW)
        canvas.clipPath(clipPath)
        when (orientation) {
            HORIZONTAL -> drawHorizontalMeter(canvas)
            VERTICAL -> drawVerticalMeter(canvas)
        }
    }

    private fun drawHorizontalMeter(canvas: Canvas) {
        val greenThresholdX: Float = width * greenThreshold
        val yellowThresholdX: Float = width * yellowThreshold

        // With width 200, the thresholds are at x 100 and 160; at progress 0.9 the green layer
        // runs to 180, and yellow covers 100 to `min(160, 180)`, which is 160.
        meterPaint.shader = greenShader
        canvas.drawRect(borderWidth, borderWidth,progress * width, height.toFloat() - borderWidth, meterPaint)

        // The horizontal layers use `>=`, so at exactly a threshold a zero-width band is drawn;
        // the vertical ones use `>` and skip it.
        if (progress >= greenThreshold) {
            meterPaint.shader = yellowShader
            canvas.drawRect(
                greenThresholdX,borderWidth,
                min(yellowThresholdX, (progress * width)),
                height.toFloat() - borderWidth, meterPaint
            )
        }

        if (progress >= yellowThreshold) {
            // The shader is cleared so the plain colour takes effect; the next draw sets a shader
            // again, which overrides this leftover red.
            meterPaint.shader = null
            meterPaint.color = redColor
            canvas.drawRect(
                yellowThresholdX, borderWidth,
                (progress * (width - borderWidth)), height.toFloat() - borderWidth, meterPaint
            )
        }
    }

    private fun drawVerticalMeter(canvas: Canvas) {
        val greenThresholdY: Float = (height * (1 - greenThreshold))
        val yellowThresholdY: Float = (height * (1 - yellowThreshold))

        meterPaint.shader = greenShader
        // With height 100 and progress 0.9, the top edge is y 10; yellow then covers 10 to 50, and
        // red covers 10 to 20.
        canvas.drawRect(0f, (height * (1 - progress)), width.toFloat(), height.toFloat(), meterPaint)

        if (progress > greenThreshold) {
            meterPaint.shader = yellowShader
            canvas.drawRect(0f, (height * (1 - progress)), width.toFloat(), greenThresholdY, meterPaint)
        }

        if (progress > yellowThreshold) {
            meterPaint.shader = null
            meterPaint.color = redColor
            canvas.drawRect(0f, (height * (1 - progress)), width.toFloat(), yellowThresholdY, meterPaint)
        }
    }
}
