/*
 * An AppCompatAutoCompleteTextView that only forwards the three standard view constructors, so it
 * can be inflated from XML or created in code; it adds no behaviour.
 */
package com.veldedor.store.component;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * The app's auto-complete text field.
 */
public class CustomFontAutoCompleteView extends AppCompatAutoCompleteTextView {

    public CustomFontAutoCompleteView(Context context) {
        super(context);
    }

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
