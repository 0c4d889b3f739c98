/*
 * A framework Switch that loads fonts/cairo_regular.ttf from the app assets in each of its two
 * constructors and uses it for its text.
 */
package com.valnemex.android.sham_pro.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

public class CustomSwitch extends Switch {
    public CustomSwitch(Context context) {
        super(context);
        // The font is read again for every instance; nothing caches it.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),"fonts/cairo_regular.ttf");
        this.setTypeface(font);
    }
    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_regular.ttf");
        this.setTypeface(font);
    }
}
