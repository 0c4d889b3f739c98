// Stand-in (stubs/) for ScrollableNumberPickerListener of the ScrollableNumberPicker library, which no registry serves here.
package com.michaelmuenzer.android.scrollablennumberpicker;

/**
 * Stand-in for the listener of the ScrollableNumberPicker library (not served by any registry
 * here): told each value the picker shows.
 */
public interface ScrollableNumberPickerListener {
    void onNumberPicked(int value);
}
