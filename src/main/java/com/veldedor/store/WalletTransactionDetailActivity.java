/*
 * Shows one wallet request passed in through the launching Intent: its status as the toolbar
 * title, three amounts with currency, its id, creation date and time, and whether it is paid in
 * cash or to a bank. onCreate finds every view first and then calls populateViews, which fills
 * them from the WalletRequest read from the extras. Reordering these steps would leave the fields
 * null when populateViews writes to them.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.datamodel.WalletRequest;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.Date;

public class WalletTransactionDetailActivity extends BaseActivity {

    private CustomFontTextViewTitle totalAmountText;
    private CustomFontTextViewTitle requestAmountText;
    private CustomFontTextViewTitle approvedAmountText;
    private CustomFontTextViewTitle paymentModeText;
    private CustomTextView idText;
    private CustomTextView dateText;
    private CustomTextView timeText;
    private WalletRequest transaction;


    /**
     * Maps the numeric wallet status to a display label: 1 created, 2 accepted, 3 transferred, 4
     * completed, 5 cancelled. Any other value, for example 0 or 6, yields the literal "NA".
     */
    private String getStatusLabel(int walletStatus) {

        switch (walletStatus) {

            case 1:
                return getResources().getString(R.string.text_wallet_status_created);

            case 2:
                return getResources().getString(R.string.text_wallet_status_accepted);

            case 3:
                return getResources().getString(R.string.text_wallet_status_transferred);

            case 4:
                return getResources().getString(R.string.text_wallet_status_completed);

            case 5:
                return getResources().getString(R.string.text_wallet_status_cancelled);

            default:
                return "NA";
        }
    }

    private void populateViews() {
        // Without extras nothing is filled: every view keeps its layout text and the toolbar keeps
        // the detail title set in onCreate.
        if (getIntent().getExtras() != null) {
            // The parcelable is read under the key "BUNDLE", so the launching screen has to use
            // that same key.
            transaction = getIntent().getExtras().getParcelable("BUNDLE");
            TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
            // Replaces the generic detail title set in onCreate with the status label.
            tvToolbarTitle.setText(getStatusLabel(transaction.getWalletStatus()));

            // All three amounts use the shared decimalFormat, then a space and the admin
            // currency code.
            approvedAmountText.setText(
                    ErrorHandler.getInstance().
                            decimalFormat.
                            format(transaction.getApprovedRequestedWalletAmount()) +
                            " " + transaction.getAdminCurrencyCode());

            totalAmountText.setText(
                    ErrorHandler.getInstance().
                            decimalFormat.format(transaction.getTotalWalletAmount()) +
                            " " +
                            transaction.getAdminCurrencyCode());

            requestAmountText.setText(
                    ErrorHandler.getInstance().
                            decimalFormat.format(transaction.getRequestedWalletAmount()) +
                            " " + transaction.getAdminCurrencyCode());

            // The id line is the localized label, a space, then the request's unique id.
            idText.setText(getResources().getString(R.string.text_id) + " " + transaction.getUniqueId());

            // createdAt is parsed with webFormat and shown as separate date and time strings. If
            // parsing fails, both views keep their layout text and the exception goes to
            // AppUtils.logError.
            try {
                // The same parsed Date feeds both the date and the time format, so the two views
                // describe one instant.
                Date transactionDate = ErrorHandler.getInstance().webFormat.parse(transaction.getCreatedAt());
                dateText.setText(ErrorHandler.getInstance().dateFormat.format(transactionDate));
                timeText.setText(ErrorHandler.getInstance().timeFormat.format(transactionDate));
            } catch (ParseException ex) {
                AppUtils.logError(WalletTransactionDetailActivity.class.getName(), ex);
            }

            // Cash and bank modes differ in both label and leading icon. The drawable goes in the
            // start slot, so it follows layout direction in right-to-left locales.
            if (transaction.isPaymentModeCash()) {
                paymentModeText.setText(getResources().getString(R.string.text_cash_payment));
                paymentModeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_cash_2), null, null, null);
            } else {
                paymentModeText.setText(getResources().getString(R.string.text_bank_payment));
                paymentModeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_bank_building_24dp), null, null, null);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set right after super so it applies to this screen closing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_trans_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(WalletTransactionDetailActivity.this);
                onBackPressed();
            }
        });

        // This title is temporary when extras are present, since populateViews overwrites it with
        // the status label.
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_wallet_transaction_detail));

        totalAmountText = findViewById(R.id.tvTotalWalletAmount);
        requestAmountText = findViewById(R.id.tvWalletRequestAmount);
        approvedAmountText = findViewById(R.id.tvApproveByAdmin);
        paymentModeText = findViewById(R.id.tvMode);

        idText = findViewById(R.id.tvWithdrawalID);
        dateText = findViewById(R.id.tvTransactionDate);
        timeText = findViewById(R.id.tvTransactionTime);
        // Must run last in onCreate, after every findViewById above has assigned its field.
        populateViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }
}
