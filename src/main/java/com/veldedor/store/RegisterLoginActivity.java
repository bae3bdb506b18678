/*
 * Starts the app. When the session already holds a store id and server token, it goes straight to
 * HomeActivity and finishes without setting a layout. Otherwise it loads the app settings and
 * copies the login options, admin contact, policy links and map key into the session. It then
 * shows LoginFragment whether or not the load worked. The social login methods sign in with a
 * provider and hand the returned id to that fragment.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldedor.store.fragment.LoginFragment;
import com.veldedor.store.models.datamodel.AppSetting;
import com.veldedor.store.models.datamodel.StoreInfo;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import signin.SocialSignIn;

/**
 * Launcher: a store already logged in goes straight to the home screen; otherwise the app settings
 * are loaded into the session and the login form is shown.
 */
public class RegisterLoginActivity extends BaseActivity {

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be non-empty; with either one missing the login path runs.
        if (!TextUtils.isEmpty(preferenceHelper.getStoreId())
                && !TextUtils.isEmpty(preferenceHelper.getServerToken())) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_register_login);
        loadAppSettings();
    }

    /**
     * The login form reads the login settings when it is built, so it is shown only after the
     * reply; without a reply it uses the settings saved last time.
     */
    private void loadAppSettings() {
        AppUtils.showCustomProgressDialog(this);
        ApiClient.getRetrofit().create(ApiInterface.class).getAppSettings().enqueue(new Callback<AppSetting>() {
            @Override
            public void onResponse(Call<AppSetting> call, Response<AppSetting> response) {
                AppUtils.hideProgress();
                // Settings are saved only for an HTTP success whose body reports success; an HTTP
                // error only shows a toast.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        saveAppSettings(response.body());
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), RegisterLoginActivity.this);
                }
                // Runs for every reply, so the form always appears once the progress dialog
                // closes.
                showLoginFragment();
            }

            @Override
            public void onFailure(Call<AppSetting> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("RegisterLoginActivity", t);
                // A network failure also shows the form, with the settings saved last time.
                showLoginFragment();
            }
        });
    }

    private void saveAppSettings(AppSetting appSetting) {
        preferenceHelper.setEmailEnabled(appSetting.isLoginByEmail());
        preferenceHelper.setPhoneEnabled(appSetting.isLoginByPhone());
        preferenceHelper.setSocialLoginEnabled(appSetting.isLoginBySocial());
        preferenceHelper.setAdminContact(appSetting.getAdminContactPhoneNumber());
        preferenceHelper.setAdminEmail(appSetting.getAdminContactEmail());
        preferenceHelper.setTermsAndConditionsUrl(appSetting.getTermsAndConditionUrl());
        preferenceHelper.setPrivacyPolicyUrl(appSetting.getPrivacyPolicyUrl());
        preferenceHelper.setGoogleApiKey(appSetting.getGoogleKey());
    }

    private void showLoginFragment() {
        // The reply can arrive after the activity has started finishing; nothing is attached then.
        if (isFinishing()) {
            return;
        }
        loginFragment = new LoginFragment();
        // commitAllowingStateLoss lets the commit go through even when the reply arrives after the
        // activity saved its state, where a plain commit throws.
        getSupportFragmentManager().beginTransaction().replace(R.id.loginContainer, loginFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The store is already kept in the session (ErrorHandler.storeSettings); opens the home screen.
     */
    public void onLoginSuccess(StoreInfo store) {
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void loginWithFacebook() {
        socialLogin("Facebook");
    }

    public void loginWithGoogle() {
        socialLogin("Google");
    }

    public void loginWithTwitter() {
        socialLogin("Twitter");
    }

    private void socialLogin(String provider) {
        // The provider name is passed as written; on sign-in the social id goes to loginUser of
        // the fragment built in showLoginFragment.
        SocialSignIn.signIn(this, provider, new SocialSignIn.Listener() {
            @Override
            public void onSignedIn(String socialId) {
                loginFragment.loginUser(socialId);
            }
        });
    }
}
