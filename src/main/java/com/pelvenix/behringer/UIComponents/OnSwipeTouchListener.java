/*
 * Turns raw touches on a view into swipe callbacks. onTouch passes each event to a
 * GestureDetector, and its listener judges each fling by distance and speed. A fling that passes
 * calls onSwipeRight or onSwipeLeft, which do nothing until a subclass overrides them.
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a horizontal fling as onSwipeLeft or onSwipeRight; callers override
 * the one they need. A fling counts when it moves farther sideways than up or down.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * These limits use the detector's units: pixels of travel, and pixels per second of horizontal
     * speed.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a start event no distance can be measured, so the fling is ignored.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // For example, dx -150, dy 40 and velocityX -900 pass every check, and dx < 0
                // picks onSwipeLeft. A dx of exactly 100 still counts, since only values under 100
                // are rejected.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
