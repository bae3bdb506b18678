/*
 * Static helpers with two pieces of shared state: a single progress dialog and the application
 * context. showCustomProgressDialog replaces any dialog still showing and hideProgress dismisses
 * it, so a screen's request and its failure path in ErrorHandler.isSuccessful act on the same
 * dialog. Helpers without a Context parameter, such as getDeviceId and isImageSizeValid, use the
 * stored application context, so SessionManager.getInstance must have run first. The rest are
 * stateless checks on text, numbers and picked images.
 */
package com.veldedor.store.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wee.store.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Helpers shared by the screens: the one progress dialog, toasts, logging, text and number checks
 * and the picked-image checks.
 */
public class AppUtils {

    /**
     * Holds the screen it was shown on until hideProgress clears it.
     */
    private static ProgressDialog progressDialog;
    /**
     * The application context, set by SessionManager.getInstance, for the helpers called without one.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Package-private, so only code in utils, such as SessionManager, can set it.
     */
    static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void showCustomProgressDialog(Context context) {
        showCustomProgressDialog(context, false);
    }

    /**
     * Shows the progress dialog over the given screen, in place of any one still showing.
     */
    public static void showCustomProgressDialog(Context context, boolean cancelable) {
        // The old dialog is dismissed first, so dialogs never stack and the old screen is no
        // longer held.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.text_loading));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The screen it was shown on is already gone.
                logError("AppUtils", e);
            }
            // Cleared even when dismiss failed, so a second hideProgress does nothing and the next
            // show starts fresh.
            progressDialog = null;
        }
    }

    public static void logError(String tag, String message) {
        // String.valueOf logs a null message as the text null rather than passing null on.
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable throwable) {
        // A throwable without a message is logged as null text, still with its stack trace.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that a request failed at the HTTP level, with its code.
     */
    public static void showHttpErrorToast(int httpCode, Context context) {
        showToast(context, context.getString(R.string.msg_http_error, httpCode));
    }

    /**
     * Tells the user that a request got no answer (no connection, timeout).
     */
    public static void showNetworkErrorToast(Context context) {
        showToast(context, context.getString(R.string.msg_network_error));
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused there is no window token to hide from, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Section titles are shown in bold.
     */
    public static void styleSectionTitle(Context context, TextView textView) {
        // Passing the current typeface keeps its family and only adds bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Rounds to 2 decimals, halves up.
     */
    public static double roundAmount(Double amount) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds to
        // 2.68, where new BigDecimal(2.675) would give 2.67. A null amount throws on unboxing.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A number greater than zero.
     */
    public static boolean isValidAmount(String amount) {
        try {
            // "0", "-5", "abc" and "NaN" give false, while "Infinity" gives true. A null amount
            // makes parseDouble throw NullPointerException, which this catch does not handle.
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the text starts with one of the prefixes.
     */
    public static boolean startsWithAny(String text, String[] prefixes) {
        // An empty prefix array gives false, and an empty prefix matches any text.
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY exists from API 24; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The day with its ordinal suffix: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st.
     */
    public static String formatDayOfMonth(Integer day) {
        // 11, 12 and 13 take th even though they end in 1 to 3, and % 100 catches 111 to 113 as
        // well; e.g. 12 gives 12th and 22 gives 22nd.
        if (day % 100 >= 11 && day % 100 <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * The app's string named prefix + code (e.g. text_status3); empty when the app has none.
     */
    public static String getStringByName(Context context, String prefix, int code) {
        // getIdentifier searches by name at run time and returns 0 when the app has no such
        // string, which gives empty text here.
        int id = context.getResources().getIdentifier(prefix + code, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Reads Settings.Secure.ANDROID_ID through the stored application context.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the image's type (its MIME subtype or its file extension) is one of the allowed
     * types, e.g. "jpg", "jpeg", "png".
     */
    public static boolean isImageTypeAllowed(Context context, List<String> allowedTypes, Uri uri) {
        // A null list allows nothing; an empty one also gives false, because the loop finds no
        // match.
        if (allowedTypes == null) {
            return false;
        }
        String mimeType = context.getContentResolver().getType(uri);
        // image/jpeg gives jpeg; a type the resolver does not know leaves subtype null.
        String subtype = mimeType == null ? null : mimeType.substring(mimeType.indexOf('/') + 1);
        String name = uri.getLastPathSegment();
        // photo.PNG gives PNG; a last segment with no dot gives no extension.
        String extension = name == null || name.lastIndexOf('.') < 0 ? null : name.substring(name.lastIndexOf('.') + 1);
        for (String type : allowedTypes) {
            // equalsIgnoreCase(null) is false, so a missing subtype or extension never matches.
            // jpg and jpeg are separate entries: image/jpeg matches only "jpeg".
            if (type.equalsIgnoreCase(subtype) || type.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the image's width and height lie within the limits and its width/height ratio
     * equals the given one (to 2 decimals).
     */
    public static boolean isImageSizeValid(Uri uri, int maxWidth, int maxHeight, int minWidth, int minHeight, double ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read for the dimensions; no pixels are decoded.
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = appContext.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            logError("AppUtils", e);
            return false;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // The dimensions stay at -1 when the data can't be decoded as an image, so such files fail
        // here.
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Limits are inclusive. The ratio is compared after rounding both values to 2 decimals,
        // e.g. 1920x1080 gives 1.78 and matches a ratio of 1.7778; the 0.001 only absorbs double
        // error.
        return width >= minWidth && width <= maxWidth && height >= minHeight && height <= maxHeight
                && Math.abs(roundAmount((double) width / height) - roundAmount(ratio)) < 0.001;
    }
}
