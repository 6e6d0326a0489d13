/*
 * Inflates the firmware_update_layout resource into itself from every constructor, so its contents
 * are the same whether it is built in code or from XML.
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvenix.behringer.R;

public class FirmwareUpdateLayout extends LinearLayout {

    public FirmwareUpdateLayout(Context context) {

        super(context);

        initialize(context);
    }

    public FirmwareUpdateLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        initialize(context);
    }

    public FirmwareUpdateLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initialize(context);
    }

    private void initialize(Context context) {

        // Passing this view as the root attaches the inflated views as its children.
        LayoutInflater.from(context).inflate(R.layout.firmware_update_layout, this);
    }
}
