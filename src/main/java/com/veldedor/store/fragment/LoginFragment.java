/*
 * Runs the login screen of the store app: it checks the user name and password against the login
 * methods the saved preferences enable, posts a multipart login request, and on success saves
 * settings and session data before passing the returned store info to the host activity. A
 * forgot-password dialog posts an email reset request, a language picker restarts the app when the
 * language changes, and the social buttons hand off to the activity. onCreate captures the host,
 * onCreateView binds the views and sets the hint, and onActivityCreated fills in the language text
 * and wires the social buttons, so all views exist before any click arrives.
 */
package com.veldedor.store.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.RegisterLoginActivity;
import com.veldedor.store.component.LanguageDialog;
import com.veldedor.store.component.OtpInputDialog;
import com.veldedor.store.models.response.SettingsResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Host cast set in onCreate; the callbacks, dialogs and session calls go through it.
     */
    private RegisterLoginActivity attachedActivity;
    private TextInputEditText userName;
    private TextInputLayout userNameLayout;
    private TextInputEditText password;
    private CustomTextView languageText;
    private LanguageDialog languageDialog;
    /**
     * The same host cast, assigned again in onCreateView; updateInputHint reads preferences
     * through this reference.
     */
    private RegisterLoginActivity activity;
    /**
     * Bound in onCreateView, but their listeners are attached only in onActivityCreated.
     */
    private ImageView facebookButton,googleButton,twitterButton;
    private LinearLayout socialLayout;
    /**
     * Kept so a second tap on forgot password does not open another dialog, and so a successful
     * reset response can dismiss it.
     */
    private OtpInputDialog forgotPasswordDialog;
    /**
     * Written from the dialog input just before validateEmail runs, then read by
     * requestPasswordReset as the address to send.
     */
    private String email;

    /**
     * An empty input gives the empty-email message, and text that fails the email pattern gives
     * the invalid message; the reset request is sent only when neither applies.
     */
    private void validateEmail(TextInputEditText editText) {
        String error = null;
        if (TextUtils.isEmpty(editText.getText())) {
            error = attachedActivity.getResources().getString(R.string.msg_empty_email);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches()) {
            error = attachedActivity.getResources().getString(R.string.msg_valid_email);
        }
        // error stays null when both checks pass, so isEmpty is true and the request goes out;
        // otherwise the message is shown on the dialog field, which stays open.
        if (TextUtils.isEmpty(error)) {
            requestPasswordReset();
        } else {
            editText.setError(error);
        }
    }

    private void setSocialButtonsVisible(boolean isSocialLoginEnabled) {
        socialLayout.setVisibility(isSocialLoginEnabled ? View.VISIBLE : View.GONE);
    }

    private void requestPasswordReset() {
        AppUtils.showCustomProgressDialog(attachedActivity);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("email", ApiClient.createTextBody(email));
        // The type is sent as the text "2", built from the int with String.valueOf.
        map.put("type", ApiClient.createTextBody(String.valueOf(2)));
        ApiClient.getRetrofit().create(ApiInterface.class).forgotPassword(map).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    // The body carries its own success flag, so an HTTP 2xx reply can still be a
                    // server-side failure reported by error code.
                    if (response.body().getSuccess()) {
                        // The dialog is closed only on a confirmed reset, so the user can correct
                        // the address after any failure.
                        forgotPasswordDialog.dismiss();
                        ErrorHandler.getInstance().showMessage(attachedActivity, response.body()
                                .getMessage());
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(attachedActivity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), attachedActivity);
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                // The progress dialog opened at the start is hidden on every path, including
                // network failure.
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(attachedActivity);
                AppUtils.logError("Login", t.getMessage());
            }
        });
    }

    /**
     * The hint set by updateInputHint picks the rule: email-or-phone accepts either pattern, phone
     * needs the phone pattern, and email needs the email pattern. The password is checked only
     * after the user name passes, so at most one field shows an error. Returns true when no error
     * message was produced.
     */
    private boolean validateLoginInput() {
        String errorMessage = null;
        // The hint is compared as text against the same string resources updateInputHint used, so
        // both methods must keep using the same strings.
        if (TextUtils.equals(userNameLayout.getHint().toString(), getResources()
                .getString(R.string.text_email_or_phone))) {
            if (!(Patterns.EMAIL_ADDRESS.matcher(userName.getText().toString()).matches()
                    || Patterns.PHONE.matcher(userName.getText().toString()).matches())) {
                errorMessage = getString(R.string.msg_please_enter_valid_email_or_phone);
                userName.setError(errorMessage);
                userName.requestFocus();

            } else {
                // A null result from validatePassword means the password is fine.
                errorMessage = validatePassword();
            }
        } else if (TextUtils.equals(userNameLayout.getHint().toString(), getResources()
                .getString(R.string.text_phone))) {
            if (!Patterns.PHONE.matcher(userName.getText().toString()).matches()) {
                errorMessage = getString(R.string.msg_please_enter_valid_mobile);
                userName.setError(errorMessage);
                userName.requestFocus();

            } else {
                errorMessage = validatePassword();
            }

        } else if (TextUtils.equals(userNameLayout.getHint().toString(), getResources()
                .getString(R.string.text_email))) {
            if (!Patterns.EMAIL_ADDRESS.matcher(userName.getText().toString()).matches()) {
                errorMessage = getString(R.string.msg_valid_email);
                userName.setError(errorMessage);
                userName.requestFocus();

            } else {
                errorMessage = validatePassword();
            }
        }

        // Both a null and an empty message count as valid.
        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * Returns null for an acceptable password, or the message it also set on the field. Example:
     * "abc12" has length 5, which is under 6, so it gets the length message; "abc123" passes.
     */
    private String validatePassword() {
        String errorMessage = null;
        if (TextUtils.isEmpty(password.getText().toString())) {
            errorMessage = getString(R.string.msg_empty_password);
        } else if (password.getText().toString().length() < 6) {
            errorMessage = getString(R.string.msg_password_length);
        }

        // Focus moves to the password only when it fails, after the user name has already passed.
        if (errorMessage != null) {
            password.setError(errorMessage);
            password.requestFocus();
            return errorMessage;
        } else {
            return errorMessage;
        }
    }

    // Shows the language dialog; choosing a different language saves it and restarts the app
    private void showLanguageDialog() {
        // The guard stops a second dialog from stacking on top of one that is still showing.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageDialog(attachedActivity) {
            @Override
            public void onLanguageSelected(String languageName, String languageCode) {
                languageText.setText(languageName);
                // Picking the language already saved only updates the label and closes the dialog;
                // no restart happens.
                if (!TextUtils.equals(attachedActivity.preferenceHelper.getLanguageCode(), languageCode)) {
                    attachedActivity.preferenceHelper.setLanguageCode(languageCode);
                    // Finishing every activity in the task first means the restart does not leave
                    // old screens behind in the previous language.
                    attachedActivity.finishAffinity();
                    // Restart the app
                    attachedActivity.restartApp();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    // set the current language name in the language TextView
    private void showCurrentLanguage() {
        // The two arrays are parallel: the name at index i belongs to the code at index i.
        TypedArray languageCode = attachedActivity.getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageName = attachedActivity.getResources().obtainTypedArray(R.array.language_name);
        int count = languageCode.length();
        // If no code matches the saved one, the label keeps its layout text.
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(attachedActivity.preferenceHelper.getLanguageCode(), languageCode.getString(i))) {
                languageText.setText(languageName.getString(i));
                break;
            }
        }
        // break leaves only the loop, so both arrays are still recycled after a match.
        languageCode.recycle();
        languageName.recycle();
    }

    /**
     * Picks the hint from the enabled login methods, checking email and phone together first.
     */
    private void updateInputHint() {
        if (activity.preferenceHelper.isPhoneEnabled() && activity.preferenceHelper.isEmailEnabled()) {
            userNameLayout.setHint(activity.getResources().getString(R.string.text_email_or_phone));
        } else if (activity.preferenceHelper.isEmailEnabled()) {
            userNameLayout.setHint(activity.getResources().getString(R.string.text_email));
        } else if (activity.preferenceHelper.isPhoneEnabled()) {
            userNameLayout.setHint(activity.getResources().getString(R.string.text_phone));
        }
    }

    /**
     * Binds the views and the login, forgot-password and language listeners; the social buttons
     * are found here but wired later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        this.activity = (RegisterLoginActivity) getActivity();
        this.userName = rootView.findViewById(R.id.etUserName);
        this.password = rootView.findViewById(R.id.etUserPassword);
        // Lets the keyboard's done action on the password field submit the form through
        // onEditorAction.
        password.setOnEditorActionListener(this);
        this.languageText = rootView.findViewById(R.id.tvLanguage);
        userNameLayout = rootView.findViewById(R.id.inputLayoutUserName);
        rootView.findViewById(R.id.tvForgotPsw).setOnClickListener(this);
        rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
        this.languageText.setOnClickListener(this);
        // Must run after userNameLayout is bound, since it sets that layout's hint.
        updateInputHint();
        facebookButton = rootView.findViewById(R.id.btnFb);
        googleButton = rootView.findViewById(R.id.btnGoogle);
        socialLayout = rootView.findViewById(R.id.llSocialButton);
        twitterButton=rootView.findViewById(R.id.btnTwitter);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the view exists, so every later method can use the host.
        this.attachedActivity = (RegisterLoginActivity) getActivity();
    }

    /**
     * Clears the error marks from both fields, and does nothing before the view has been created.
     */
    public void clearErrors() {
        // Both fields are bound in the same onCreateView call, so checking userName alone is
        // enough to cover password.
        if (userName != null) {
            userName.setError(null);
            password.setError(null);
        }
    }

    /**
     * An empty socialId means a manual login built from the typed fields; any other value means a
     * social login. Each part is sent as a text body, and the reply is handled in the callback
     * below.
     */
    public void loginUser(String socialId) {
        AppUtils.showCustomProgressDialog(attachedActivity);
        HashMap<String, RequestBody> map = new HashMap<>();
        AppUtils.logError("Login",SessionManager.getInstance(attachedActivity).getDeviceToken());
        String loginBy;
        if (TextUtils.isEmpty(socialId)) {
            loginBy = "manual";
            map.put("email", ApiClient.createTextBody(userName.getText().toString().trim().toLowerCase()));
            map.put("password", ApiClient.createTextBody(password.getText().toString()));
            map.put("social_id", ApiClient.createTextBody(socialId));
        } else {
            // A social login sends empty email and password and relies on the social id alone.
            loginBy = "social";
            map.put("email", ApiClient.createTextBody(""));
            map.put("password", ApiClient.createTextBody(""));
            map.put("social_id", ApiClient.createTextBody(socialId));
        }
        // Device token, type and app version are added for both login kinds.
        map.put("login_by", ApiClient.createTextBody(loginBy));
        map.put("device_token",ApiClient.createTextBody(SessionManager.getInstance(attachedActivity).getDeviceToken()));
        map.put("device_type",ApiClient.createTextBody("android"));
        map.put("app_version",ApiClient.createTextBody(SessionManager.getInstance(attachedActivity).getAppVersion()));
        AppUtils.logError("Login",SessionManager.getInstance(attachedActivity).getAppVersion());
        AppUtils.logError("Login",map.toString());
        ApiClient.getRetrofit().create(ApiInterface.class).login(map).enqueue(new Callback<SettingsResponse>() {
            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        AppUtils.logError("login", new com.google.gson.Gson().toJson(response.body().getStoreInfo()));
                        // The returned settings are stored before the session is updated and
                        // before the host is told about the login.
                        ErrorHandler.getInstance().storeSettings(response.body());
                        SessionManager.getInstance(attachedActivity).setDeviceId(AppUtils.getDeviceId());
                        // Edits are confirmed with the social id after a social login, else with the password.
                        SessionManager.getInstance(attachedActivity).setSocialId(socialId);
                        // The stored access token is set to empty on each successful login.
                        SessionManager.getInstance(attachedActivity).setAccessToken("");
                        ErrorHandler.getInstance().showMessage(attachedActivity, response.body().getMessage());
                        // Control passes to the host activity with the store info from the
                        // response.
                        attachedActivity.onLoginSuccess(response.body().getStoreInfo());
                    } else {
                        // A reply with success set to false is shown by its error code, and the
                        // form stays filled in.
                        ErrorHandler.getInstance().showErrorMessage(attachedActivity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), attachedActivity);
                }
            }

            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(attachedActivity);
                AppUtils.logError("Login", t.getMessage());
            }
        });

    }

    /**
     * The language label and the social buttons are set up here, after onCreateView has bound
     * those views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCurrentLanguage();
        // The social row is shown or removed from layout based on the saved setting.
        setSocialButtonsVisible(attachedActivity.preferenceHelper.isSocialLoginEnabled());
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
    }

    /**
     * Each clickable view is routed by its id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty string selects the manual login path in loginUser.
            case R.id.btnLogin:
                // Call validateLoginInput to validate the input and before making login request.
                if (validateLoginInput()) {
                    loginUser("");
                }
                break;
            case R.id.btnFb:
                attachedActivity.loginWithFacebook();
                break;
                case R.id.btnGoogle:
                    attachedActivity.loginWithGoogle();
                break;
            case R.id.btnTwitter:
                attachedActivity.loginWithTwitter();
                break;
            case R.id.tvLanguage: // Show language Dialog to select the language for app.
                showLanguageDialog();
                break;
            case R.id.tvForgotPsw: // Show forgot password dialog whenever user click on forgot password text to reset the password.
                // Returning here skips the rest of onClick while a forgot-password dialog is
                // already open.
                if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
                    return;
                }
                forgotPasswordDialog = new OtpInputDialog(attachedActivity, attachedActivity.getResources().getString(R.string.text_forgot_password), attachedActivity.getResources()
                        .getString(R.string.text_forgot_psw_title), attachedActivity.getResources().getString(R.string.text_ok), attachedActivity.getResources().getString(R.string.text_cancel), -1) {
                    @Override
                    public void onButtonClick(int buttonId, TextInputEditText smsInput, TextInputEditText emailInput) {
                        if (buttonId == R.id.btnPositive) {
                            // The address is saved in the field before validation, because
                            // requestPasswordReset reads it from there.
                            email = emailInput.getText().toString();
                            validateEmail(emailInput);
                        } else {
                            dismiss();
                        }
                    }
                };
                forgotPasswordDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Only the done action on the password field is handled, and it runs the same check and login
     * as the login button.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.etUserPassword:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateLoginInput()) {
                        loginUser("");
                    }
                    // Returning true marks the done action as consumed, even when validation
                    // fails.
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning false leaves every other editor action to the default handling.
        return false;
    }
}
