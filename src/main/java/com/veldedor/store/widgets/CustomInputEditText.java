/*
 * A TextInputEditText whose constructors only pass through to the parent, so all of the parent's
 * behaviour inside a surrounding TextInputLayout is kept unchanged.
 */
package com.veldedor.store.widgets;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * The app's text field inside a TextInputLayout.
 */
public class CustomInputEditText extends TextInputEditText {

    public CustomInputEditText(Context context) {
        super(context);
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
