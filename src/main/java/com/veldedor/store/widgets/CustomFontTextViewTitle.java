/*
 * An AppCompatTextView for title text. Each constructor only calls the matching parent one, so its
 * look comes entirely from layout attributes and styles.
 */
package com.veldedor.store.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view for titles.
 */
public class CustomFontTextViewTitle extends AppCompatTextView {

    public CustomFontTextViewTitle(Context context) {
        super(context);
    }

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
