/*
 * A button that loads fonts/cairo_regular.ttf from the app assets in both constructors and changes
 * its text color when its enabled state is set.
 */
package com.valnemex.android.sham_pro.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valnemex.android.sham_pro.R;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        setTypeface(font);
    }

    /**
     * Text color tracks the flag only when this method is called: the primary color when enabled,
     * gray when disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            setTextColor(Color.GRAY);
        }
    }
}
