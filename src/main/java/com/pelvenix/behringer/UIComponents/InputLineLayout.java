/*
 * Builds one input row by inflating input_line_layout into itself and keeping references to its
 * button, label views, rotary and level meter, three of which callers reach through getters. The
 * label comes from XML attributes: the text if it is given, otherwise a drawable. After layout, a
 * text label that wraps onto more than one line is narrowed once to three quarters of its
 * horizontal scale.
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvenix.behringer.R;

public class InputLineLayout extends LinearLayout {

    private Button eqReverbButton;
    private TextView labelTextView;
    private ImageView labelImageView;
    private Rotary inputRotary;
    private MeterLevelView meterLevelView;

    /**
     * Set only when a text label was applied, and cleared after the first shrink.
     */
    private boolean rescaleLabelTextIfNeeded;

    public InputLineLayout(Context context) {

        super(context);

        initialize(context, null);
    }

    public InputLineLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        initialize(context, attrs);
    }

    public InputLineLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initialize(context, attrs);
    }

    public Button getEqReverbButton() {

        return eqReverbButton;
    }

    public Rotary getInputRotary() {

        return inputRotary;
    }

    public MeterLevelView getMeterLevelView() {

        return meterLevelView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // The line count is known only after layout, which is why the check runs here. Clearing
        // the flag first limits the shrink to one step; without it, every later layout pass would
        // shrink the text again (0.75, then 0.5625, and so on).
        if (labelTextView.getLineCount() > 1
                &&
                rescaleLabelTextIfNeeded) {

            rescaleLabelTextIfNeeded = false;

            labelTextView.setTextScaleX(labelTextView.getTextScaleX() * 0.75f);
        }
    }

    private void initialize(Context context, AttributeSet attrs) {

        String labelString = null;
        Drawable labelDrawable = null;

        if (attrs != null) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputLineLayout, 0, 0);

            try {

                // index 1: label text, index 0: label drawable
                labelString = a.getString(1);
                labelDrawable = a.getDrawable(0);

            } finally {

                // Recycled in finally, so it is released even if reading an attribute throws.
                a.recycle();
            }
        }

        // Inflating with a root attaches the views to this layout and returns that root, so
        // inflatedLayout is this view itself.
        LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.input_line_layout, this);

        eqReverbButton = inflatedLayout.findViewById(R.id.eqReverbButton);
        labelTextView = inflatedLayout.findViewById(R.id.labelTextView);
        labelImageView = inflatedLayout.findViewById(R.id.labelImageView);
        inputRotary = (Rotary) inflatedLayout.findViewById(R.id.inputRotary);
        meterLevelView = inflatedLayout.findViewById(R.id.meterLevelView);


        // Text wins when both attributes are set. With neither, both views keep the visibility the
        // inflated layout gives them.
        if (labelString != null) {

            labelImageView.setVisibility(GONE);
            labelTextView.setVisibility(VISIBLE);
            labelTextView.setText(labelString);

            rescaleLabelTextIfNeeded = true;

        } else if (labelDrawable != null) {

            labelImageView.setVisibility(VISIBLE);
            labelTextView.setVisibility(GONE);
            labelImageView.setImageDrawable(labelDrawable);
        }
    }
}
