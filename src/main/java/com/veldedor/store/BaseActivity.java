/*
 * Shared base for the app's screens. onCreate takes the SessionManager and ErrorHandler singletons
 * and applies the saved language before super.onCreate, so subclasses can use preferenceHelper and
 * errorHandler once they have called super. onCreateOptionsMenu inflates the common toolbar menu
 * and stores it, which the icon setters need; each screen calls super and then shows or hides the
 * two items. onResume records the screen in front in a static field, and two helpers build
 * store-scoped request parameters for subclasses.
 */
package com.veldedor.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Base of every screen: the session and formatter shared by the screens and their fragments, the
 * toolbar and its two menu items, the app language and the app restart after a language change.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The screen in front, kept for dialogs shown over whatever screen is open.
     */
    private static Activity currentActivity;

    public Toolbar toolbar;
    /**
     * Null until onCreateOptionsMenu runs, so the icon setters do nothing before then.
     */
    public Menu optionsMenu;
    public SessionManager preferenceHelper;
    public ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before applyLanguage, which reads preferenceHelper.
        preferenceHelper = SessionManager.getInstance(this);
        errorHandler = ErrorHandler.getInstance();
        // The locale is set before super.onCreate and before any subclass inflates its layout, so
        // strings load in the chosen language.
        applyLanguage();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the most recently resumed screen is the one recorded.
        setCurrentActivity(this);
    }

    /**
     * Shows the screen in the language saved in the session; with none saved the device's stays.
     */
    private void applyLanguage() {
        String languageCode = preferenceHelper.getLanguageCode();
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        // Example: a saved "es" gives a locale with that language and no country.
        Locale locale = new Locale(languageCode);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        // Updates the shared Resources configuration, so strings loaded after this point use the
        // new locale.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Sets the toolbar as the action bar, without title, with the given navigation icon and
     * background colour.
     */
    public void initToolbar(Toolbar toolbar, @DrawableRes int navigationIcon, @ColorRes int backgroundColor) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The screens shown here set their title through their own tvToolbarTitle view
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundColor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the toolbar as action bar, the navigation button arrives as android.R.id.home and
        // goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the primary toolbar item; an icon of 0 keeps the current one.
     */
    public void setMenuIcon(boolean visible, @DrawableRes int icon) {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.ivEditMenu);
            item.setVisible(visible);
            // Example: CartActivity passes 0 to hide the item without touching its icon.
            if (icon != 0) {
                item.setIcon(icon);
            }
        }
    }

    /**
     * Shows or hides the secondary toolbar item.
     */
    public void setToolbarCameraIcon(boolean visible) {
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.ivCamera).setVisible(visible);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Starts the app again from its launcher in a new task, so every screen is built anew (e.g. in
     * the language just chosen).
     */
    public void restartApp() {
        Intent intent = new Intent(this, RegisterLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing screen of the task before the
        // launcher screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Builds the request that shows or hides the product in the store; the caller enqueues it.
     */
    public Call<StripeResponse> updateProductVisibility(Store product, boolean isVisible) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        map.put("product_id", ApiClient.createTextBody(product.getId()));
        // String.valueOf sends the text "true" or "false".
        map.put("is_visible_in_store", ApiClient.createTextBody(String.valueOf(isVisible)));
        return ApiClient.getRetrofit().create(ApiInterface.class).updateProductVisibility(map);
    }

    /**
     * The store id, server token and order id every order request starts with.
     */
    public HashMap<String, RequestBody> getCommonParams(String orderId) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        // Callers add their own request fields to the returned map.
        map.put("order_id", ApiClient.createTextBody(orderId));
        return map;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
