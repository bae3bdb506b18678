/*
 * Shows a message with one or two text fields, an email field and an SMS field, and passes both
 * fields to a subclass whenever a button is pressed. The constructor stores the texts and an
 * inputMode. onCreate builds the view, chooses which fields are visible from inputMode, and sets
 * the labels and click handlers. The subclass reads and checks the field contents itself in
 * onButtonClick.
 */
package com.veldedor.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public abstract class OtpInputDialog extends Dialog implements View.OnClickListener {


    private Context context;

    public OtpInputDialog(Context context, String title, String message, String positiveText, String negativeText, int
            inputMode) {
        super(context);
        this.message = message;
        // inputMode is read only in onCreate, so it fixes the layout when the dialog is first
        // created.
        this.inputMode = inputMode;
        this.context = context;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edittext);

        TextView messageView = findViewById(R.id.tvMessage);
        Button positiveButton = findViewById(R.id.btnPositive);
        Button negativeButton = findViewById(R.id.btnNegative);
        emailOtpEdit = findViewById(R.id.etEmailOtp);
        smsOtpEdit = findViewById(R.id.etSMSOtp);
        CustomTextView titleView = findViewById(R.id.tvDialogTitle);

        emailOtpLayout = findViewById(R.id.textInputLayoutEmailOtp);
        smsOtpLayout = findViewById(R.id.textInputLayoutSMSOtp);


        // Without a title, the title view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // inputMode 0..3 choose which of the email and SMS fields are shown
        if (inputMode == 0) {
            emailOtpLayout.setVisibility(View.VISIBLE);
            emailOtpEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            smsOtpLayout.setVisibility(View.GONE);
        } else if (inputMode == 1) {
            // Modes 0 and 1 both show only the email field and differ only in keyboard type:
            // email-address for 0 and URI-style text for 1.
            emailOtpEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            emailOtpLayout.setVisibility(View.VISIBLE);
            smsOtpLayout.setVisibility(View.GONE);
        } else if (inputMode == 2) {
            // Mode 2 shows only the SMS field and leaves its input type as the layout sets it.
            smsOtpLayout.setVisibility(View.VISIBLE);
            emailOtpLayout.setVisibility(View.GONE);
        } else if (inputMode == 3) {
            emailOtpEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            smsOtpLayout.setVisibility(View.VISIBLE);
            emailOtpLayout.setVisibility(View.VISIBLE);
        } else {
            // Any value outside 0 to 3 falls back to the mode 0 layout and also replaces the email
            // field's hint with the text_email string; inputMode 5, for example, gives a single
            // email field.
            emailOtpLayout.setVisibility(View.VISIBLE);
            emailOtpLayout.setHint(context.getResources().getString(R.string.text_email));
            emailOtpEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            smsOtpLayout.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        positiveButton.setOnClickListener(this);
        // The negative button is looked up again by id. It is the same view as negativeButton, so
        // both buttons reach onClick.
        findViewById(R.id.btnNegative).setOnClickListener(this);
        messageView.setText(message);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
    }

    /**
     * Receives the clicked id, R.id.btnPositive or R.id.btnNegative, and both edit fields,
     * including one that is hidden in the current mode.
     */
    public abstract void onButtonClick(int buttonId, TextInputEditText smsOtpEdit, TextInputEditText emailOtpEdit);

    private int inputMode;
    public String negativeText;
    public String positiveText;
    private String title;
    public String message;
    /**
     * These public views stay null until onCreate has run, so callers can reach them only after
     * the dialog has been created.
     */
    public CustomInputEditText emailOtpEdit;
    public CustomInputEditText smsOtpEdit;
    public TextInputLayout emailOtpLayout;
    public TextInputLayout smsOtpLayout;

    @Override
    public void onClick(View view) {
        onButtonClick(view.getId(), smsOtpEdit, emailOtpEdit);
    }

}
