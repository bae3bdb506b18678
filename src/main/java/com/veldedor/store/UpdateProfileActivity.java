/*
 * Loads the store's account from the server into an editable form, checks the edits and sends them
 * back as a multipart update. Control runs from onCreate to loadProfile, whose success fills the
 * fields and then fetches the country list. The save button runs isValidProfile and then
 * verifyChanges, which either saves at once or first asks the server for codes and opens a dialog
 * that calls updateProfile once they match. The steps share storeInfo, country and imageUri:
 * storeInfo is the last server copy that edits are compared against, country gives the phone
 * length bounds and the country id, and imageUri marks a picked image not yet sent. Saving is
 * refused until the profile has loaded, because isValidProfile needs storeInfo.
 */
package com.veldedor.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldedor.store.component.OtpInputDialog;
import com.veldedor.store.component.SelectionDialog;
import com.veldedor.store.models.datamodel.Country;
import com.veldedor.store.models.datamodel.StoreInfo;
import com.veldedor.store.models.response.CountriesResponse;
import com.veldedor.store.models.response.OtpResponse;
import com.veldedor.store.models.response.SettingsResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's account: name, email, phone with its country code, image and password. A changed
 * email or phone is confirmed with the code sent to it; saving needs the current password (or the
 * social login).
 */
public class UpdateProfileActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the image picker's result apart from any other result.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 5;
    /**
     * Applies only when a new password is typed; an empty new password passes and is sent as empty
     * text.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private ImageView profileImage;
    private TextInputEditText nameInput, emailInput, phoneInput, newPasswordInput, confirmPasswordInput, oldPasswordInput;
    private CustomTextView countryCodeText;
    /**
     * The last profile the server returned; null until loadProfile succeeds, and replaced after
     * each successful save, so later change checks compare against the saved values.
     */
    private StoreInfo storeInfo;
    /**
     * Either the country picked in the dialog or the store's own country, found by id in
     * loadCountries; while null the phone length is not checked and updateProfile sends the
     * store's existing country id.
     */
    private Country country;
    /**
     * Filled by loadCountries and read by showCountryDialog; an empty list means the countries
     * have not been loaded yet.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * A picked image not yet uploaded; non-null makes updateProfile add the image part, and a
     * successful save resets it to null.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_profile));
        profileImage = findViewById(R.id.ivProfileImage);
        nameInput = findViewById(R.id.etStoreName);
        emailInput = findViewById(R.id.etEmail);
        phoneInput = findViewById(R.id.etPhone);
        countryCodeText = findViewById(R.id.tvCountryCode);
        newPasswordInput = findViewById(R.id.etNewPassword);
        confirmPasswordInput = findViewById(R.id.etConfirmPassword);
        oldPasswordInput = findViewById(R.id.etOldPassword);
        // A social login has no password to confirm with; its social id is sent instead.
        if (!TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            findViewById(R.id.tilOldPassword).setVisibility(View.GONE);
        }
        profileImage.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        findViewById(R.id.btnUpdateProfile).setOnClickListener(this);
        // The load is asynchronous, so the fields stay empty and saving is refused until its
        // response sets storeInfo.
        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivProfileImage:
                // ACTION_GET_CONTENT with an image MIME type lets an installed picker return a
                // content Uri, which arrives in onActivityResult under this request code.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
                break;
            case R.id.tvCountryCode:
                showCountryDialog();
                break;
            case R.id.btnUpdateProfile:
                if (isValidProfile()) {
                    // Reached only after isValidProfile passed, so storeInfo is non-null here.
                    verifyChanges();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves any earlier image choice as it was.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            // The image is only previewed here; the upload waits for updateProfile.
            profileImage.setImageURI(imageUri);
        }
    }

    /**
     * Every request on this screen starts from a new map holding the store id and server token and
     * then adds its own fields, so fields from one request never carry into the next.
     */
    private HashMap<String, RequestBody> getStoreParams() {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        return map;
    }

    private void loadProfile() {
        AppUtils.showCustomProgressDialog(this);
        ApiClient.getRetrofit().create(ApiInterface.class).getStoreData(getStoreParams()).enqueue(new Callback<SettingsResponse>() {
            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    // A 2xx reply can still carry a false success flag; its error code is then
                    // shown through errorHandler.
                    if (response.body().getSuccess()) {
                        storeInfo = response.body().getStoreInfo();
                        populateProfile();
                        // The countries are fetched only after storeInfo is set, because
                        // loadCountries matches the store's country id from it; false keeps the
                        // picker closed.
                        loadCountries(false);
                    } else {
                        errorHandler.showErrorMessage(UpdateProfileActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), UpdateProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                // A network failure is only logged; the form stays empty and saving stays refused.
                AppUtils.logError("UpdateProfileActivity", t);
            }
        });
    }

    /**
     * Also clears the three password fields, so after a save a typed password is not sent again
     * with the next save. The image is loaded from the base URL plus the server path only when a
     * path exists; otherwise the view keeps what it shows.
     */
    private void populateProfile() {
        nameInput.setText(storeInfo.getName());
        emailInput.setText(storeInfo.getEmail());
        phoneInput.setText(String.valueOf(storeInfo.getPhone()));
        countryCodeText.setText(storeInfo.getCountryPhoneCode());
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        oldPasswordInput.setText("");
        if (!TextUtils.isEmpty(storeInfo.getImageUrl())) {
            Glide.with(this).load(ApiClient.getBaseUrl() + storeInfo.getImageUrl()).placeholder(R.drawable.icon_default_profile).into(profileImage);
        }
    }

    /**
     * The countries the phone code is picked from; the store's own one gives the phone length
     * bounds until another is picked.
     */
    private void loadCountries(final boolean showDialog) {
        // Runs after the profile loads and again, with showDialog true, from showCountryDialog
        // while the list is still empty.
        ApiClient.getRetrofit().create(ApiInterface.class).getCountryList().enqueue(new Callback<CountriesResponse>() {
            @Override
            public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {
                if (response.isSuccessful() && response.body().getSuccess()) {
                    // Clearing before adding keeps a repeated load from doubling the list.
                    countries.clear();
                    countries.addAll(response.body().getCountries());
                    for (Country item : countries) {
                        // The country == null check keeps a country the user already picked from
                        // being replaced by the store's own, and keeps the first match if an id
                        // repeats.
                        if (country == null && TextUtils.equals(item.getId(), storeInfo.getCountryId())) {
                            country = item;
                        }
                    }
                    if (showDialog) {
                        showCountryDialog();
                    }
                } else if (!response.isSuccessful()) {
                    AppUtils.showHttpErrorToast(response.code(), UpdateProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<CountriesResponse> call, Throwable t) {
                AppUtils.logError("UpdateProfileActivity", t);
            }
        });
    }

    private void showCountryDialog() {
        // With no list yet, the dialog waits: loadCountries(true) calls back here once the list is
        // filled, and if that load fails nothing opens.
        if (countries.isEmpty()) {
            loadCountries(true);
            return;
        }
        new SelectionDialog(this, countries, true) {
            @Override
            public void onItemSelected(Object object) {
                // The pick sets both the code text, which is sent as country_phone_code, and the
                // country, which supplies the id and the phone length bounds.
                country = (Country) object;
                countryCodeText.setText(country.getCountryPhoneCode());
                dismiss();
            }
        }.show();
    }

    /**
     * Name and email are required, the phone is digits within the country's length bounds, a new
     * password is 6 characters or more and typed twice alike, and the current password is given.
     */
    private boolean isValidProfile() {
        // The checks run in order and stop at the first failure, which gets the error text and the
        // focus, so only one field error shows at a time.
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString();
        // A profile that has not loaded makes validation fail with no message shown.
        if (storeInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.msg_empty_name));
            nameInput.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.msg_empty_email));
            emailInput.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.msg_valid_email));
            emailInput.requestFocus();
        } else if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || (country != null
                && (phone.length() < country.getMinimumPhoneNumberLength() || phone.length() > country.getMaximumPhoneNumberLength()))) {
            phoneInput.setError(getString(R.string.msg_please_enter_valid_mobile));
            phoneInput.requestFocus();
        } else if (!TextUtils.isEmpty(newPassword) && newPassword.length() < MIN_PASSWORD_LENGTH) {
            newPasswordInput.setError(getString(R.string.msg_password_length));
            newPasswordInput.requestFocus();
        } else if (!TextUtils.equals(newPassword, confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError(getString(R.string.msg_incorrect_confirm_password));
            confirmPasswordInput.requestFocus();
        } else if (TextUtils.isEmpty(preferenceHelper.getSocialId()) && TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            oldPasswordInput.setError(getString(R.string.msg_empty_password));
            oldPasswordInput.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * A changed email and/or phone first gets a code sent to it (OtpInputDialog mode 0 email, 2
     * phone, 3 both); the rest is saved at once.
     */
    private void verifyChanges() {
        final boolean emailChanged = !emailInput.getText().toString().trim().equalsIgnoreCase(storeInfo.getEmail());
        // Code and number are compared as one joined string, so a new country code with the same
        // number still counts as a change: "+1" + "5550100" differs from "+44" + "5550100".
        final boolean phoneChanged = !(countryCodeText.getText().toString() + phoneInput.getText().toString().trim())
                .equals(storeInfo.getCountryPhoneCode() + storeInfo.getPhone());
        if (!emailChanged && !phoneChanged) {
            updateProfile();
            return;
        }
        AppUtils.showCustomProgressDialog(this);
        HashMap<String, RequestBody> map = getStoreParams();
        // An unchanged email or phone goes as empty text, so only the changed one is named in the
        // code request; the country code is always sent.
        map.put("email", ApiClient.createTextBody(emailChanged ? emailInput.getText().toString().trim() : ""));
        map.put("country_phone_code", ApiClient.createTextBody(countryCodeText.getText().toString()));
        map.put("phone", ApiClient.createTextBody(phoneChanged ? phoneInput.getText().toString().trim() : ""));
        ApiClient.getRetrofit().create(ApiInterface.class).getOtp(map).enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // Both changed gives mode 3, only the email gives 0, and otherwise the
                        // phone alone changed and the mode is 2.
                        showOtpDialog(emailChanged && phoneChanged ? 3 : emailChanged ? 0 : 2, response.body());
                    } else {
                        errorHandler.showErrorMessage(UpdateProfileActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), UpdateProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("UpdateProfileActivity", t);
            }
        });
    }

    /**
     * Checks the typed codes against the ones held in otpResponse, the email code before the SMS
     * code. Any button other than the positive one closes the dialog without saving.
     */
    private void showOtpDialog(final int inputMode, final OtpResponse otpResponse) {
        OtpInputDialog otpDialog = new OtpInputDialog(this, getString(R.string.text_verify_account),
                getString(R.string.msg_enter_otp), getString(R.string.text_submit), getString(R.string.text_cancel), inputMode) {
            @Override
            public void onButtonClick(int buttonId, TextInputEditText smsOtpEdit, TextInputEditText emailOtpEdit) {
                if (buttonId != R.id.btnPositive) {
                    dismiss();
                } else if (inputMode != 2 && !TextUtils.equals(emailOtpEdit.getText().toString().trim(), otpResponse.getOtpForEmail())) {
                    emailOtpEdit.setError(getString(R.string.msg_otp_wrong));
                } else if (inputMode != 0 && !TextUtils.equals(smsOtpEdit.getText().toString().trim(), otpResponse.getOtpForSms())) {
                    smsOtpEdit.setError(getString(R.string.msg_otp_wrong));
                } else {
                    // Only when every code the mode requires matches does the dialog close and the
                    // save run.
                    dismiss();
                    updateProfile();
                }
            }
        };
        otpDialog.show();
        // Both hints are set whatever the mode.
        otpDialog.emailOtpLayout.setHint(getString(R.string.text_email_otp));
        otpDialog.smsOtpLayout.setHint(getString(R.string.text_sms_otp));
    }

    /**
     * Sends the whole form, not only the changed fields, and the new password even when it is
     * empty.
     */
    private void updateProfile() {
        AppUtils.showCustomProgressDialog(this);
        HashMap<String, RequestBody> map = getStoreParams();
        map.put("name", ApiClient.createTextBody(nameInput.getText().toString().trim()));
        map.put("email", ApiClient.createTextBody(emailInput.getText().toString().trim()));
        map.put("country_phone_code", ApiClient.createTextBody(countryCodeText.getText().toString()));
        // Falls back to the store's existing country id when no country was matched or picked.
        map.put("country_id", ApiClient.createTextBody(country == null ? storeInfo.getCountryId() : country.getId()));
        map.put("phone", ApiClient.createTextBody(phoneInput.getText().toString().trim()));
        map.put("new_password", ApiClient.createTextBody(newPasswordInput.getText().toString()));
        // As in the settings: a manual login confirms with the current password, a social one
        // with its social id.
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            map.put("old_password", ApiClient.createTextBody(oldPasswordInput.getText().toString()));
            map.put("social_id", ApiClient.createTextBody(""));
            map.put("login_by", ApiClient.createTextBody("manual"));
        } else {
            map.put("old_password", ApiClient.createTextBody(""));
            map.put("social_id", ApiClient.createTextBody(preferenceHelper.getSocialId()));
            map.put("login_by", ApiClient.createTextBody("social"));
        }
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        // The image part, named "image_url", is added only when an image was picked; otherwise the
        // overload without it is used.
        Call<SettingsResponse> call = imageUri == null ? api.updateProfile(map)
                : api.updateProfile(map, ApiClient.createImagePart(this, imageUri, null, "image_url"));
        call.enqueue(new Callback<SettingsResponse>() {
            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // The saved profile replaces storeInfo so the next verifyChanges compares
                        // against it, and clearing imageUri keeps the same picture from being
                        // uploaded again.
                        storeInfo = response.body().getStoreInfo();
                        imageUri = null;
                        populateProfile();
                        errorHandler.showMessage(UpdateProfileActivity.this, response.body().getMessage());
                    } else {
                        errorHandler.showErrorMessage(UpdateProfileActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), UpdateProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("UpdateProfileActivity", t);
            }
        });
    }
}
