package com.pelvenix.behringer.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.pelvenix.behringer.models.SpeakerModel;

/**
 * Screen size conversions and the meter curve shared by the pages.
 */
public class Helpers {

    private static DisplayMetrics sDisplayMetrics = new DisplayMetrics();

    /**
     * Keeps the activity's display metrics for the conversions below.
     */
    public static void setDisplayMetrics(Activity activity) {
        sDisplayMetrics = activity.getResources().getDisplayMetrics();
    }

    public static int pxToDp(int px) {
        return Math.round(px / sDisplayMetrics.density);
    }

    /**
     * Turns a raw meter value into the 0..1 fill of a meter. The model's nine ascending thresholds
     * split the meter into eight equal steps, with a straight line between two thresholds; below
     * the first the meter is empty and from the last on it is full. No model reads as Unknown.
     */
    public static float meterFilter(int value, SpeakerModel speakerModel) {
        int[] thresholds = (speakerModel != null ? speakerModel : SpeakerModel.Unknown).meterMapping();
        int last = thresholds.length - 1;
        if (value <= thresholds[0]) {
            return 0f;
        }
        for (int i = 1; i <= last; i++) {
            if (value < thresholds[i]) {
                float withinStep = (float) (value - thresholds[i - 1]) / (thresholds[i] - thresholds[i - 1]);
                return (i - 1 + withinStep) / last;
            }
        }
        return 1f;
    }
}
