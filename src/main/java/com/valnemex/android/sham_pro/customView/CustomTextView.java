/*
 * Text label that loads fonts/cairo_regular.ttf from the app's assets each time it is constructed
 * and sets it as its typeface. Both constructors do this, so the font applies whether the view is
 * built in code or inflated from XML.
 */
package com.valnemex.android.sham_pro.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Loads cairo_regular.ttf from assets on every construction, like CustomButton.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }
}
