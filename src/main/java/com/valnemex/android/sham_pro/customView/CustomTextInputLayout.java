/*
 * A Material TextInputLayout whose three constructors each call setFont once the superclass is
 * built, so every instance, whether created in code or from XML, uses fonts/cairo_regular.ttf.
 */
package com.valnemex.android.sham_pro.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(@NonNull Context context) {
        super(context);
        setFont();
    }

    public CustomTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CustomTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    /**
     * Loads the asset font again on each call and passes it to TextInputLayout.setTypeface, which
     * applies it to the layout's hint and label views.
     */
    private void setFont()
    {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_regular.ttf");
        this.setTypeface(font);
    }
}
