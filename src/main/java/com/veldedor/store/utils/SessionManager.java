/*
 * Persists the store's login, the server-sent app settings and the user's preferences in one
 * private SharedPreferences file, behind a single shared instance. Every getter falls back to a
 * default when its key was never written: mostly empty strings, with some flags true. Each setter
 * writes with its own apply(), which updates memory at once and disk in the background. At logout,
 * clearSession wipes everything except the language and the push sound.
 */
package com.veldedor.store.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The values the app keeps between launches: the logged-in store, the app settings sent by the
 * server and the user's own choices (language, push sound). One instance over one preference file.
 */
public class SessionManager {

    private static final String PREF_NAME = "store_session";
    private static final String STORE_ID = "store_id";
    private static final String SERVER_TOKEN = "server_token";
    private static final String SOCIAL_ID = "social_id";
    private static final String CURRENCY = "currency";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String EMAIL_ENABLED = "is_login_by_email";
    private static final String PHONE_ENABLED = "is_login_by_phone";
    private static final String SOCIAL_LOGIN_ENABLED = "is_login_by_social";
    private static final String ADMIN_CONTACT = "admin_contact";
    private static final String ADMIN_EMAIL = "admin_email";
    private static final String TERMS_URL = "terms_and_conditions_url";
    private static final String PRIVACY_URL = "privacy_policy_url";
    private static final String GOOGLE_API_KEY = "google_key";
    private static final String PUSH_NOTIFICATION_SOUND = "push_notification_sound";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String DEVICE_ID = "device_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String WALLET_AMOUNT = "wallet";
    private static final String WALLET_CURRENCY_CODE = "wallet_currency_code";
    private static final String CITY_ID = "city_id";
    private static final String ASK_ESTIMATED_TIME = "is_ask_estimated_time_for_ready_order";
    private static final String PAY_DELIVERY_FEES = "is_store_pay_delivery_fees";

    /**
     * Replaced in getInstance whenever the caller's application context differs from the one held.
     */
    private static SessionManager instance;
    private final SharedPreferences preferences;
    /**
     * Always the application context, so the static instance keeps no activity alive.
     */
    private final Context context;

    private SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The one session of the running application (made anew only when the application changes).
     */
    public static SessionManager getInstance(Context context) {
        // Compares by identity against the application context, so callers may pass any activity
        // or service of the same app and get the same instance back.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionManager(context.getApplicationContext());
            // Hands AppUtils the same application context each time a new instance is built.
            AppUtils.setAppContext(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Forgets the logged-in store at logout. The language and push sound are the user's own choices
     * and stay.
     */
    public void clearSession() {
        // Both values are read before clear(), because afterwards the getters would return their
        // defaults.
        String languageCode = getLanguageCode();
        boolean pushSound = isPushNotificationSound();
        // Editor.clear() takes effect before the puts of the same edit whatever the call order, so
        // the two kept values survive a single apply().
        preferences.edit().clear()
                .putString(LANGUAGE_CODE, languageCode)
                .putBoolean(PUSH_NOTIFICATION_SOUND, pushSound)
                .apply();
    }

    public String getStoreId() {
        // An empty result means nothing has been stored since install or the last clearSession.
        return preferences.getString(STORE_ID, "");
    }

    public void setStoreId(String storeId) {
        preferences.edit().putString(STORE_ID, storeId).apply();
    }

    public String getServerToken() {
        return preferences.getString(SERVER_TOKEN, "");
    }

    public void setServerToken(String serverToken) {
        preferences.edit().putString(SERVER_TOKEN, serverToken).apply();
    }

    /**
     * Empty for a store that logged in with a password.
     */
    public String getSocialId() {
        return preferences.getString(SOCIAL_ID, "");
    }

    public void setSocialId(String socialId) {
        preferences.edit().putString(SOCIAL_ID, socialId).apply();
    }

    public String getCurrency() {
        return preferences.getString(CURRENCY, "");
    }

    public void saveCurrency(String currency) {
        preferences.edit().putString(CURRENCY, currency).apply();
    }

    /**
     * Empty until the user picks a language; the device's language is used till then.
     */
    public String getLanguageCode() {
        return preferences.getString(LANGUAGE_CODE, "");
    }

    public void setLanguageCode(String languageCode) {
        preferences.edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public boolean isEmailEnabled() {
        // Defaults to true, unlike the phone and social flags, so email login stays offered until
        // a setter turns it off.
        return preferences.getBoolean(EMAIL_ENABLED, true);
    }

    public void setEmailEnabled(boolean enabled) {
        preferences.edit().putBoolean(EMAIL_ENABLED, enabled).apply();
    }

    public boolean isPhoneEnabled() {
        return preferences.getBoolean(PHONE_ENABLED, false);
    }

    public void setPhoneEnabled(boolean enabled) {
        preferences.edit().putBoolean(PHONE_ENABLED, enabled).apply();
    }

    public boolean isSocialLoginEnabled() {
        return preferences.getBoolean(SOCIAL_LOGIN_ENABLED, false);
    }

    public void setSocialLoginEnabled(boolean enabled) {
        preferences.edit().putBoolean(SOCIAL_LOGIN_ENABLED, enabled).apply();
    }

    public String getAdminContact() {
        return preferences.getString(ADMIN_CONTACT, "");
    }

    public void setAdminContact(String adminContact) {
        preferences.edit().putString(ADMIN_CONTACT, adminContact).apply();
    }

    public String getAdminEmail() {
        return preferences.getString(ADMIN_EMAIL, "");
    }

    public void setAdminEmail(String adminEmail) {
        preferences.edit().putString(ADMIN_EMAIL, adminEmail).apply();
    }

    public String getTermsAndConditionsUrl() {
        return preferences.getString(TERMS_URL, "");
    }

    public void setTermsAndConditionsUrl(String url) {
        preferences.edit().putString(TERMS_URL, url).apply();
    }

    public String getPrivacyPolicyUrl() {
        return preferences.getString(PRIVACY_URL, "");
    }

    public void setPrivacyPolicyUrl(String url) {
        preferences.edit().putString(PRIVACY_URL, url).apply();
    }

    public String getGoogleApiKey() {
        return preferences.getString(GOOGLE_API_KEY, "");
    }

    public void setGoogleApiKey(String googleApiKey) {
        preferences.edit().putString(GOOGLE_API_KEY, googleApiKey).apply();
    }

    public boolean isPushNotificationSound() {
        // Defaults to true: sound is on until the user turns it off.
        return preferences.getBoolean(PUSH_NOTIFICATION_SOUND, true);
    }

    public void setPushNotificationSound(boolean sound) {
        preferences.edit().putBoolean(PUSH_NOTIFICATION_SOUND, sound).apply();
    }

    /**
     * The push token sent at login; empty until the push service hands one over.
     */
    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String deviceToken) {
        preferences.edit().putString(DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * Removed by clearSession together with the other login values.
     */
    public void setDeviceId(String deviceId) {
        preferences.edit().putString(DEVICE_ID, deviceId).apply();
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * The installed app's version name.
     */
    public String getAppVersion() {
        try {
            // Asks the package manager on every call; an unknown package name is logged and gives
            // an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError("SessionManager", e);
            return "";
        }
    }

    /**
     * The wallet balance as last stored, unformatted.
     */
    public String getWalletAmount() {
        // Stored as text; the default "0.0" matches what setWalletAmount writes for zero.
        return preferences.getString(WALLET_AMOUNT, "0.0");
    }

    public void setWalletAmount(double walletAmount) {
        // String.valueOf keeps Java's double form: 12.5 becomes "12.5" and 10 becomes "10.0",
        // while ten million or more switches to the "1.0E7" style.
        preferences.edit().putString(WALLET_AMOUNT, String.valueOf(walletAmount)).apply();
    }

    public String getWalletCurrencyCode() {
        return preferences.getString(WALLET_CURRENCY_CODE, "");
    }

    public void setWalletCurrencyCode(String walletCurrencyCode) {
        preferences.edit().putString(WALLET_CURRENCY_CODE, walletCurrencyCode).apply();
    }

    public String getCityId() {
        return preferences.getString(CITY_ID, "");
    }

    public void setCityId(String cityId) {
        preferences.edit().putString(CITY_ID, cityId).apply();
    }

    public boolean isAskForEstimatedTime() {
        // False by default, like the other store flags set from the server's settings.
        return preferences.getBoolean(ASK_ESTIMATED_TIME, false);
    }

    public void setAskForEstimatedTime(boolean askForEstimatedTime) {
        preferences.edit().putBoolean(ASK_ESTIMATED_TIME, askForEstimatedTime).apply();
    }

    public boolean isPayDeliveryFees() {
        return preferences.getBoolean(PAY_DELIVERY_FEES, false);
    }

    public void setPayDeliveryFees(boolean payDeliveryFees) {
        preferences.edit().putBoolean(PAY_DELIVERY_FEES, payDeliveryFees).apply();
    }
}
