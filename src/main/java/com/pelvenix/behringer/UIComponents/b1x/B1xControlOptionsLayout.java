package com.pelvenix.behringer.UIComponents.b1x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvenix.behringer.R;

/**
 * The settings tab buttons of the older settings page; made from a layout, it inflates
 * its children into itself.
 */
public class B1xControlOptionsLayout extends LinearLayout {

    public B1xControlOptionsLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.settings_control_options_layout,this);
    }

}
