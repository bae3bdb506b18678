package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class is used as app Setting model
 */
public class AppSetting {

    @SerializedName("admin_contact_phone_number")
    private String adminContactPhoneNumber;

    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;

    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;

    /**
     * Each boolean flag stays false when its key is missing from the response, since Gson leaves
     * unmatched fields at their Java default.
     */
    @Expose
    @SerializedName("is_document_mandatory")
    private boolean isDocumentMandatory;

    @Expose
    @SerializedName("is_login_by_social")
    private boolean isLoginBySocial;

    @Expose
    @SerializedName("is_verify_email")
    private boolean isVerifyEmail;

    @Expose
    @SerializedName("is_login_by_email")
    private boolean isLoginByEmail;

    @Expose
    @SerializedName("is_show_optional_field")
    private boolean isShowOptionalField;

    @Expose
    @SerializedName("is_login_by_phone")
    private boolean isLoginByPhone;

    /**
     * Kept as a String, so any comparison with an installed version code must parse it first and
     * handle null when the key is absent.
     */
    @Expose
    @SerializedName("version_code")
    private String versionCode;

    /**
     * message is an int, not text. It has no getter and is reachable only through toString.
     */
    @Expose
    @SerializedName("message")
    private int message;

    /**
     * Like isOpenUpdateDialog below, this flag has no getter and is only printed by toString.
     */
    @Expose
    @SerializedName("is_profile_picture_required")
    private boolean isProfilePictureRequired;

    @Expose
    @SerializedName("is_force_update")
    private boolean isForceUpdate;

    @Expose
    @SerializedName("is_use_referral")
    private boolean isUseReferral;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("admin_contact_email")
    private String adminContactEmail;

    @Expose
    @SerializedName("is_open_update_dialog")
    private boolean isOpenUpdateDialog;

    @Expose
    @SerializedName("google_key")
    private String googleKey;

    @Expose
    @SerializedName("is_verify_phone")
    private boolean isVerifyPhone;

    /**
     * Get admin contact phone number
     *
     * @return String
     */
    public String getAdminContactPhoneNumber() {
        return adminContactPhoneNumber;
    }

    /**
     * Get terms And condition url
     *
     * @return String
     */
    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    /**
     * Get privacy policy url
     *
     * @return String
     */
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * Get is document mandatory
     *
     * @return boolean
     */
    public boolean isDocumentMandatory() {
        return isDocumentMandatory;
    }

    /**
     * Get is verify email
     *
     * @return boolean
     */
    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    /**
     * Get is login by email
     *
     * @return boolean
     */
    public boolean isLoginByEmail() {
        return isLoginByEmail;
    }

    /**
     * Get is show optional field
     *
     * @return boolean
     */
    public boolean isShowOptionalField() {
        return isShowOptionalField;
    }

    /**
     * Get is login by phone
     *
     * @return boolean
     */
    public boolean isLoginByPhone() {
        return isLoginByPhone;
    }

    /**
     * Get version code
     *
     * @return String
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Get is force update
     *
     * @return boolean
     */
    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Get is use referral
     *
     * @return boolean
     */
    public boolean isUseReferral() {
        return isUseReferral;
    }

    /**
     * Get boolean isSuccess
     *
     * @return boolean
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Get admin contact email
     *
     * @return String
     */
    public String getAdminContactEmail() {
        return adminContactEmail;
    }

    /**
     * Get google key
     *
     * @return String
     */
    public String getGoogleKey() {
        return googleKey;
    }

    /**
     * Get is verify phone
     *
     * @return boolean
     */
    public boolean isVerifyPhone() {
        return isVerifyPhone;
    }

    public boolean isLoginBySocial() {
        return isLoginBySocial;
    }

    @Override
    public String toString() {
        // Prints the @Expose fields except isLoginBySocial, and leaves out the admin phone and
        // both URLs. The value under the label is_hide_optional_field is isShowOptionalField,
        // which Gson maps from is_show_optional_field.
        return
                "AppSetting{" +
                        "is_document_mandatory = '" + isDocumentMandatory + '\'' +
                        ",is_verify_email = '" + isVerifyEmail + '\'' +
                        ",is_login_by_email = '" + isLoginByEmail + '\'' +
                        ",is_hide_optional_field = '" + isShowOptionalField + '\'' +
                        ",is_login_by_phone = '" + isLoginByPhone + '\'' +
                        ",version_code = '" + versionCode + '\'' +
                        ",message = '" + message + '\'' +
                        ",is_profile_picture_required = '" + isProfilePictureRequired + '\'' +
                        ",is_force_update = '" + isForceUpdate + '\'' +
                        ",is_use_referral = '" + isUseReferral + '\'' +
                        ",success = '" + success + '\'' +
                        ",admin_contact_email = '" + adminContactEmail + '\'' +
                        ",is_open_update_dialog = '" + isOpenUpdateDialog + '\'' +
                        ",google_key = '" + googleKey + '\'' +
                        ",is_verify_phone = '" + isVerifyPhone + '\'' +
                        "}";
    }
}
