package com.pelvenix.behringer.UIComponents.b1x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvenix.behringer.R;

/**
 * The FX (reverb) settings of the older settings page; made from a layout, it inflates
 * its children into itself.
 */
public class B1xReverbLayout extends LinearLayout {

    public B1xReverbLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.settings_fx_layout,this);
    }

}
