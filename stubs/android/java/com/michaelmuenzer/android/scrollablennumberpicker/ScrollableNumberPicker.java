// Stand-in (stubs/) for ScrollableNumberPicker of the ScrollableNumberPicker library, which no registry serves here.
package com.michaelmuenzer.android.scrollablennumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ScrollableNumberPicker of the ScrollableNumberPicker library (not served by any
 * registry here), written from AdapterCart: a minus button, the value and a plus button. Every
 * value set, by setValue or by the buttons, is shown and reported to the listener; the buttons
 * never go below 1.
 */
public class ScrollableNumberPicker extends LinearLayout {
    private final TextView valueView;
    private int value = 1;
    private ScrollableNumberPickerListener listener;

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        valueView.setText(String.valueOf(value));
        addView(button(context, "-", -1));
        addView(valueView);
        addView(button(context, "+", 1));
    }

    private Button button(Context context, String text, int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(v -> {
            if (value + step >= 1)
                setValue(value + step);
        });
        return button;
    }

    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
        if (listener != null)
            listener.onNumberPicked(value);
    }

    public void setListener(ScrollableNumberPickerListener listener) {
        this.listener = listener;
    }
}
