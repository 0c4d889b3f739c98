// Stand-in (stubs/) for SearchableSpinner of the SearchableSpinner library, which no registry serves here.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (the SearchableSpinner
 * library, which no registry here serves). The app only sets an adapter and an item-selected
 * listener on it, so it is a plain Spinner with the two layout constructors.
 */
public class SearchableSpinner extends Spinner {
    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
