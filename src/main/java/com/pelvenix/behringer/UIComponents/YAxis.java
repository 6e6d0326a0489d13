/*
 * Draws the labels 12dB, 0dB and -12dB down a vertical strip, centred horizontally. It draws them
 * at the top, middle and bottom of the clip bounds after any children are drawn. The positions are
 * recomputed from the bounds on each draw.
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
 * Class that draws the dB labels along the y axis.
 */
public class YAxis extends View {
    // Paint used for the axis labels
    private Paint mTextPaint;

    public YAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public YAxis(Context context) {
        super(context);
        initLayout();
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Pixel margin kept above the top baseline and below the bottom baseline.
        int yOffset = 22;
        super.dispatchDraw(canvas);

        Rect canvasBounds = canvas.getClipBounds();

        float xPos;

        // The horizontal centre, because the paint centres text on x.
        xPos = canvasBounds.right - (canvasBounds.width() / 2);

        // With height 300 the content height is 256, so the baselines land at 22, 150 and 278;
        // integer halving drops any odd pixel.
        int contentHeight = canvasBounds.height() - (yOffset * 2);
        float plusTwelve = yOffset;
        float zeroDb = yOffset + (contentHeight / 2);
        float minusTwelve = yOffset + (contentHeight);


        canvas.drawText("12dB", xPos, plusTwelve, mTextPaint);
        canvas.drawText("0dB", xPos, zeroDb, mTextPaint);
        canvas.drawText("-12dB", xPos, minusTwelve, mTextPaint);
    }

    // Init the Paint that we use to draw the label text
    private void initLayout() {
        // Centre alignment and a 22-pixel text size; the colour comes from a resource.
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.b1x_dB_textcolor));
        mTextPaint.setTextSize(22);
        mTextPaint.setAntiAlias(true);
    }
}
