/*
 * Shows a help screen with terms and privacy links, a call option and a mail option, all built
 * from values read from preferenceHelper. Tapping call checks the CALL_PHONE permission first; a
 * missing grant starts a request whose result comes back through onRequestPermissionsResult. A
 * grant retries the call, and a denial may show a dialog that asks again. Mail opens a compose
 * screen in one fixed app package, with a toast shown when that app is absent.
 */
package com.veldedor.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public class HelpActivity extends BaseActivity {

    /**
     * Ties every permission request made here to its result; both the first request and the retry
     * from the dialog use it.
     */
    private static final int CALL_PHONE_REQUEST_CODE = 4;

    private LinearLayout callLayout, mailLayout;
    private CustomTextView termsTextView, policyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_help));

        callLayout = findViewById(R.id.llCall);
        mailLayout = findViewById(R.id.llMail);
        termsTextView = findViewById(R.id.tvTandC);
        policyTextView = findViewById(R.id.tvPolicy);

        // The stored URL is wrapped in an HTML anchor so the string resource becomes the link
        // text.
        termsTextView.setText(AppUtils.fromHtml("<a href=\"" + preferenceHelper.getTermsAndConditionsUrl() + "\">"+getResources().getString(R.string.text_t_and_c)+"</a>"));
        // Without LinkMovementMethod the anchor would be drawn but taps would not open the URL.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        policyTextView.setText(AppUtils.fromHtml("<a href=\"" + preferenceHelper.getPrivacyPolicyUrl() + "\">"+getResources().getString(R.string.text_policy)+"</a>"));
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Both layouts use the activity as their listener, so onClick tells them apart by view id.
        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request can deliver an empty grantResults array, so this guard
        // keeps index 0 in range below.
        if (grantResults.length > 0) {

            switch (requestCode) {
                case CALL_PHONE_REQUEST_CODE:
                    handleCallPermissionResult(grantResults);
                    break;
            }
        }
    }

    private void handleCallPermissionResult(int[] grantResults) {
        // A grant calls callSupportPhone again, which now passes its permission check and dials.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callSupportPhone();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // When the user chose not to be asked again this returns false and nothing more
            // happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(HelpActivity.this, Manifest.permission.CALL_PHONE)) {
                showCallPermissionRationale();
            }
        }
    }

    private void showCallPermissionRationale() {
        new ConfirmDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_call_permission),
                true, getString(R.string.text_re_try), getString(R.string.text_i_am_sure)) {
            @Override
            public void onButtonClick(int id) {
                // Retry sends a new request with the same code, so the result loops back through
                // onRequestPermissionsResult; either button closes the dialog.
                if (id == R.id.btnPositive) {
                    ActivityCompat.requestPermissions(HelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                }
                dismiss();
            }
        }.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCall:
                callSupportPhone();
                break;
            case R.id.llMail:
                openMailApp();
                break;
        }
    }

    public void callSupportPhone() {

        // Only a missing grant triggers the request; the dial waits for the callback.
        if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
        } else {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
            // so a contact of 123 becomes tel:123.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + preferenceHelper.getAdminContact()));
            startActivity(callIntent);
        }
    }

    public void openMailApp() {
        // Subject and body go in the mailto query string, which the mail app reads to prefill the
        // message.
        Uri uriUrl = Uri.parse("mailto:" + preferenceHelper.getAdminEmail() + "?subject=Request to Admin&body=Hello sir");
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        // Limiting the intent to one package means resolveActivity returns null when that app is
        // missing, and that leads to the toast.
        intent.setPackage("com.google.android.gm");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.msg_google_mail_app_not_installed));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so these animations replace the default exit transition;
        // the toolbar back arrow also ends up here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
