/*
 * Builds the profile screen: a menu whose rows open account screens by position, a switch for
 * push-notification sound and a language label with a picker. onCreateView finds the views and
 * turns off the activity's shared swipe-refresh. onActivityCreated then binds the switch and label
 * to activity.preferenceHelper, so it depends on those fields being set first. Picking a different
 * language saves the code and restarts the app.
 */
package com.veldedor.store.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veldedor.store.BankDetailActivity;
import com.veldedor.store.HelpActivity;
import com.veldedor.store.HistoryActivity;
import com.veldedor.store.PaymentActivity;
import com.veldedor.store.ProductListActivity;
import com.veldedor.store.PromoCodeActivity;
import com.veldedor.store.ReviewActivity;
import com.veldedor.store.SettingsActivity;
import com.veldedor.store.StoreOrderProductActivity;
import com.veldedor.store.UpdateProfileActivity;
import com.veldedor.store.adapters.ProfileMenuAdapter;
import com.veldedor.store.component.LanguageDialog;
import com.veldedor.store.utils.RecyclerItemClickListener;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public class ProfileFragment extends HomeFragment implements CompoundButton.OnCheckedChangeListener, RecyclerItemClickListener.OnItemClickListener {

    CustomTextView languageText;
    private SwitchCompat pushSoundSwitch;
    LanguageDialog languageDialog;

    /**
     * Finds the index of the saved language code in language_code and shows the entry at the same
     * index of language_name, so both arrays must list languages in the same order. If no code
     * matches, the label keeps its layout text. Both TypedArrays are recycled once read.
     */
    private void setLanguageLabel() {
        TypedArray languageKeys = getResources().obtainTypedArray(R.array.language_code);
        TypedArray displayLabels = getResources().obtainTypedArray(R.array.language_name);
        int count = languageKeys.length();

        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(activity.preferenceHelper.getLanguageCode(), languageKeys.getString(i))) {
                languageText.setText(displayLabels.getString(i));
                break;
            }
        }
        languageKeys.recycle();
        displayLabels.recycle();
    }

    private void openBankDetail() {
        Intent bankIntent = new Intent(activity, BankDetailActivity.class);
        startActivity(bankIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPayment() {
        Intent paymentCardIntent = new Intent(activity, PaymentActivity.class);
        startActivity(paymentCardIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openStoreOrderProducts() {
        Intent productIntent = new Intent(activity, StoreOrderProductActivity.class);
        productIntent.putExtra("is_order_update", false);
        startActivity(productIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openReviews() {
        startActivity(new Intent(activity, ReviewActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPromoCodes() {
        startActivity(new Intent(activity, PromoCodeActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHelp() {
        startActivity(new Intent(activity, HelpActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // An instant order is built from the store's products, as any new order.
    private void openInstantOrder() {
        openStoreOrderProducts();
    }

    /**
     * OrderListFragment installs loadOrders as the shared layout's listener; clearing it here
     * stops a pull on this screen from reloading orders.
     */
    private void disableRefresh() {
        activity.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        activity.swipeRefresh.setEnabled(false);
        activity.swipeRefresh.setOnRefreshListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = LayoutInflater.from(activity).inflate(R.layout.fragment_profile, container, false);
        RecyclerView recyclerView = mView.findViewById(R.id.recyclerView);
        TextView mAppVersionText = mView.findViewById(R.id.tvVersion);
        // The version shown is the label followed by a fixed string, not a value read from the
        // package.
        mAppVersionText.setText(activity.getResources().getString(R.string.text_app_version).concat("1.0.1"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ProfileMenuAdapter(activity));
        // Taps on menu rows reach onItemClick with the row position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this));

        pushSoundSwitch = mView.findViewById(R.id.switchPushNotificationSound);
        disableRefresh();
        languageText = mView.findViewById(R.id.tvLanguage);
        return mView;
    }

    /**
     * The position is the row index in ProfileMenuAdapter, so the rows and these cases must stay
     * in the same order. Rows 9 and 10 both open StoreOrderProductActivity with is_order_update
     * false. Any position past 13 goes to the activity's handleDefaultItem.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(activity, UpdateProfileActivity.class);
                activity.startActivity(intent);
                break;
            case 1:
                intent = new Intent(activity, HistoryActivity.class);
                activity.startActivity(intent);
                break;
            case 2:
                intent = new Intent(activity, ProductListActivity.class);
                activity.startActivity(intent);
                break;

            case 3:
                activity.logout(false);
                break;
            case 4:
                openBankDetail();
                break;
            case 5:
                activity.openShare();
                break;
            case 6:
                openPayment();
                break;

            case 7:
                intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
                break;
            case 8:
                activity.openWallet();
                break;
            case 9:
                openStoreOrderProducts();
                break;
            case 10:
                openInstantOrder();
                break;
            case 11:
                openReviews();
                break;
            case 12:
                openPromoCodes();
                break;
            case 13:
                openHelp();
                break;
            default:
                activity.handleDefaultItem();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            activity.toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_app_toolbar_elevation));
        }
        // The stored value is applied before the listener is attached, so setting the first state
        // does not write the preference back.
        pushSoundSwitch.setChecked(activity.preferenceHelper.isPushNotificationSound());
        pushSoundSwitch.setOnCheckedChangeListener(this);

        // Clicks on the label reach onClick below, which runs the base handler before its own
        // switch.
        languageText.setOnClickListener(this);
        setLanguageLabel();
    }

    /**
     * The switch on the view id lets further toggles share this listener; only the push-sound
     * switch is handled now.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.switchPushNotificationSound:
                activity.preferenceHelper.setPushNotificationSound(isChecked);
                break;
        }
    }

    /**
     * The guard keeps repeated taps from stacking a second dialog. A pick updates the label at
     * once, but only a code different from the saved one is stored, followed by finishAffinity and
     * restartApp. Picking the current language just closes the dialog.
     */
    private void showLanguageDialog() {
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageDialog(activity) {
            @Override
            public void onLanguageSelected(String labelName, String languageCode) {
                languageText.setText(labelName);
                if (!TextUtils.equals(activity.preferenceHelper.getLanguageCode(), languageCode)) {
                    activity.preferenceHelper.setLanguageCode(languageCode);
                    activity.finishAffinity();
                    activity.restartApp();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvLanguage:
                showLanguageDialog();
                break;
        }
    }
}
