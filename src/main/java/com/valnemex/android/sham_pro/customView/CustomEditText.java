/*
 * Text field that loads fonts/cairo_regular.ttf from the app's assets each time it is constructed
 * and sets it as its typeface. Both constructors do this, so the font applies whether the field is
 * built in code or inflated from XML.
 */
package com.valnemex.android.sham_pro.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Loads cairo_regular.ttf from assets on every construction, like CustomButton.
 */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }
}
