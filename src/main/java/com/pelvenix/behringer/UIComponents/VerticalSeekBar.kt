/*
 * A seek bar that can run vertically: it hands the base bar swapped width and height, rotates the
 * canvas before the base draws, and turns touch positions into progress itself. It reports changes
 * only through its own listener interface, and only when the value differs from the last one
 * reported. Orientation defaults to vertical and comes from an XML attribute; here `VERTICAL` is
 * 0, the reverse of the meter view's numbering.
 */
package com.pelvenix.behringer.UIComponents

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.pelvenix.behringer.R

class VerticalSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : AppCompatSeekBar(context, attrs) {
    private var orientation: Int = VERTICAL

    companion object {
        const val VERTICAL: Int = 0
        const val HORIZONTAL: Int = 1
    }

    /*
     * Property can set by xml
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar)
        try {
            orientation = typedArray.getInteger(R.styleable.VerticalSeekBar_seekBarOrientation, orientation)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Set through the method below or directly; when it is null, touches still move the bar but
     * nobody is notified.
     */
    var mOnVerticalSeekBarChangeListener: onVerticalSeekBarChangeListener? =
        null

    fun setOnVerticalSeekBarChangeListener(
        listener: onVerticalSeekBarChangeListener
    ) {
        mOnVerticalSeekBarChangeListener = listener
    }

    /**
     * In vertical mode the base bar takes the view's height as its width, so its track is laid out
     * along the long side before `onDraw` turns it upright.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        when (orientation) {
            HORIZONTAL -> super.onSizeChanged(w, h, oldw, oldh)
            VERTICAL -> super.onSizeChanged(h, w, oldh, oldw)
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(c: Canvas) {
        if (orientation == VERTICAL) {
            // Rotating by -90 turns the base bar's x axis upward, and moving by -height along that
            // axis brings the drawing back into the view, so progress grows from bottom to top.
            c.rotate(-90f)
            c.translate(-height.toFloat(), 0f)
        }
        super.onDraw(c)
    }

    /**
     * Holds the last value given to the listener, so repeated touches on the same value cause no
     * extra callbacks.
     */
    private var mLastProgress = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed while the bar is disabled.
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // A touch starts from what the bar shows, which code may have set since the last one.
                if (event.action == MotionEvent.ACTION_DOWN) mLastProgress = getProgress()
                var progress = 0
                when (orientation) {
                    // Touch y is measured from the top, so it is inverted; with max 100 and height
                    // 400, a touch at y 100 gives 100 - 25 = 75.
                    VERTICAL -> progress = max - (max * event.y / height).toInt()
                    HORIZONTAL -> progress = (max * event.x / width).toInt()
                }
                // Ensure progress stays within boundaries
                if (progress > max) progress = max
                if (progress < 0) progress = 0

                // Draw progress
                setProgress(progress)

                if (progress != mLastProgress) {
                    // Only enact listener if the progress has actually changed
                    mLastProgress = progress
                    if (mOnVerticalSeekBarChangeListener != null) {
                        mOnVerticalSeekBarChangeListener!!.onVerticalSeekBarProgressChanged(
                            this, getProgress()
                        )
                    }
                }
                // Reapplies the current size (swapped when vertical) through the override above
                // after the progress changes.
                onSizeChanged(width, height, 0, 0)
            }
        }
        // Every event is consumed, so the gesture keeps coming here, while `UP` and other actions
        // do nothing.
        return true
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    interface onVerticalSeekBarChangeListener {
        fun onVerticalSeekBarProgressChanged(seekBar: SeekBar?, progress: Int)
    }
}
