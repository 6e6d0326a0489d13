package com.pelvenix.behringer.UIComponents.b1x

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pelvenix.behringer.R

/**
 * Progress is a fraction of the width. For example, 0.5 on a 200px-wide view fills 100px.
 */
class BatteryProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    // Set the TAG for logging
    companion object {
        private const val TAG = "MT-BatteryProgressView"
    }

    // Set the properties of the progress view
    private var progress: Float = 0f
    private var progressPaint = Paint()
    private val cornerRadius = 4f

    // Initialize the paint settings
    init {
        progressPaint.color = ContextCompat.getColor(context, R.color.white)
        progressPaint.isAntiAlias = true
    }

    // Set the progress of the view
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    // Draw the filled progress
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Red when the level is low, white otherwise
        progressPaint.color =
            if (progress <= 0.2) {
                ContextCompat.getColor(context, R.color.volume_meter_red_color)
            } else {
                ContextCompat.getColor(context, R.color.white)
            }

        // Draw the progress rectangle
        val progressWidth = width * progress

        canvas.drawRoundRect(
            0f,
            0f,
            progressWidth,
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            progressPaint
        )
    }
}
