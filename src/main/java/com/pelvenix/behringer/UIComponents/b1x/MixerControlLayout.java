/*
 * Inflates the setting_mixer_layout resource into itself so its views become children of this
 * LinearLayout. Every constructor calls initialize, so code and XML creation behave alike.
 */
package com.pelvenix.behringer.UIComponents.b1x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvenix.behringer.R;

public class MixerControlLayout extends LinearLayout
{

    public MixerControlLayout(Context context)
    {
        super(context);
        initialize(context);
    }

    public MixerControlLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initialize(context);
    }

    public MixerControlLayout(Context context, AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        initialize(context);
    }
    private void initialize(Context context)
    {
        // Passing this as the root attaches the inflated views directly.
        LayoutInflater.from(context).inflate(R.layout.setting_mixer_layout,this);

    }

}
