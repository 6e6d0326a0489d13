/*
 * Draws the fixed labels Bass, Mid and Treble in one row near the top of the view, spread across
 * its clip bounds from left to right. The view takes whatever size its parent offers. Label
 * positions are recomputed from the bounds on every draw.
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelvenix.behringer.R;

/**
 * Class that draws the Bass/Mid/Treble labels along the x axis
 */
public class XAxis extends View
{
    // Paint used for the axis labels
    private Paint mTextPaint;

    public XAxis(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public XAxis(Context context)
    {
        super(context);
        initPaint();
    }

    // Init the Paint that we use to draw the label text
    private void initPaint()
    {
        // Centre alignment makes each x coordinate the label's midpoint; the text size is in
        // pixels.
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.b1x_dB_textcolor));
        mTextPaint.setTextSize(22);
        mTextPaint.setAntiAlias(true);
    }

    // Set the dimensions of the canvas
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used as given whatever the measure mode, so the view fills the space
        // offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    // Draw the label text
    @Override
    protected void onDraw(Canvas canvas)
    {
        int centeredTextOffset;
        super.onDraw(canvas);

        Rect canvasBounds = canvas.getClipBounds();
        int startingOffset = 5;
        // Insets the left edge by 5 pixels before any position is computed.
        canvasBounds.left += startingOffset;
        // Half of one eighth of the inset width: at 400 pixels this is 25, so Bass sits at
        // left+25, Treble at right-25, and the baseline at top+25.
        centeredTextOffset = (canvasBounds.width() / 8) / 2;

        float bassXPos = canvasBounds.left + centeredTextOffset;
        float midXPos = canvasBounds.centerX();
        float trebleXPos = canvasBounds.right - centeredTextOffset;
        float yPos = canvasBounds.top + centeredTextOffset;

        canvas.drawText("Bass", bassXPos, yPos, mTextPaint);
        canvas.drawText("Mid", midXPos, yPos, mTextPaint);
        canvas.drawText("Treble", trebleXPos, yPos, mTextPaint);
    }
}
