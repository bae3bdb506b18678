/*
 * Shows a titled message with one or two buttons and hands each button press to a subclass. The
 * constructors only store the text and flags. The views are found and filled in onCreate, which
 * runs when the dialog is first created, so changing the fields after that has no effect on what
 * is shown. Both buttons share one click handler that forwards the clicked view's id to
 * onButtonClick.
 */
package com.veldedor.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private CustomTextView messageView;
    private CustomTextView titleView;
    private String message;
    private String title;
    /**
     * False for the three-argument constructor, which hides the negative button and leaves both
     * button labels as the layout defines them.
     */
    private boolean hasNegativeButton;
    private String positiveText;
    private String negativeText;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        this.message = message;
        this.title = title;
        this.hasNegativeButton = false;
    }

    public ConfirmDialog(Context context, String title, String message, boolean
            hasNegativeButton, String positiveText, String negativeText) {
        super(context);
        this.message = message;
        this.title = title;
        this.hasNegativeButton = hasNegativeButton;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /**
     * Receives R.id.btnPositive or R.id.btnNegative, since only those two views are given this
     * listener.
     */
    public abstract void onButtonClick(int buttonId);

    @Override
    public void onClick(View view) {
        onButtonClick(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alter);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        messageView = findViewById(R.id.tvMessage);
        titleView = findViewById(R.id.tvTitle);

        Button positiveButton = findViewById(R.id.btnPositive);
        Button negativeButton = findViewById(R.id.btnNegative);
        messageView.setText(message);

        // TextUtils.isEmpty treats both null and "" as empty, so a missing title removes the title
        // row instead of showing a blank one.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        if (!hasNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            // Custom labels are applied only in two-button mode; with one button, positiveText is
            // ignored even if it was passed.
            positiveButton.setText(positiveText);
            negativeButton.setText(negativeText);
        }
    }
}
