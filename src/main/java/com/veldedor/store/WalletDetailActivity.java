/*
 * Shows one wallet transaction passed in by the launching screen. onCreate binds the views first
 * and then calls populateViews to fill them. Amounts use the shared decimal format followed by the
 * target currency code, the rate reads as one unit of the source currency, and the creation time
 * is split into a date and a time. The toolbar arrow and the system back key both leave through
 * onBackPressed with a slide animation.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.adapters.WalletHistoryAdapter;
import com.veldedor.store.models.datamodel.WalletHistory;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.Date;

/**
 * Shows one wallet history entry, read from the launching intent's extras under the key "BUNDLE".
 */
public class WalletDetailActivity extends BaseActivity {

    private CustomFontTextViewTitle amountText;
    private CustomFontTextViewTitle totalAmountText;
    private CustomTextView rateText;
    private CustomTextView descriptionText;
    private CustomTextView idText;
    private CustomTextView dateText;
    private CustomTextView timeText;

    private void populateViews() {
        // With no extras nothing is filled, and the screen keeps the title from onCreate and empty
        // views.
        if (getIntent().getExtras() != null) {
            WalletHistory wallet = getIntent().getExtras().getParcelable("BUNDLE");
            TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
            // Replaces the title set in onCreate with the status text for the entry's comment id.
            tvToolbarTitle.setText(WalletHistoryAdapter.getStatusText(this, wallet.getWalletCommentId()));

            amountText.setText(ErrorHandler.getInstance().decimalFormat.format(wallet.getAddedWallet())
                    + " " + wallet.getToCurrencyCode());
            totalAmountText.setText(ErrorHandler.getInstance().decimalFormat.format(wallet.getTotalWalletAmount())
                    + " " + wallet.getToCurrencyCode());
            // Example: from "USD", rate 3.5, to "AED" reads "1 USD = 3.5 AED".
            rateText.setText("1 " + wallet.getFromCurrencyCode() + " = " + wallet.getCurrentRate()
                    + " " + wallet.getToCurrencyCode());
            descriptionText.setText(wallet.getWalletDescription());
            idText.setText(getResources().getString(R.string.text_id) + " " + wallet.getUniqueId());
            try {
                // createdAt is parsed with the server format; if that fails the error is logged
                // and only the date and time stay empty.
                Date date = ErrorHandler.getInstance().webFormat.parse(wallet.getCreatedAt());
                dateText.setText(ErrorHandler.getInstance().dateFormat.format(date));
                timeText.setText(ErrorHandler.getInstance().timeFormat.format(date));
            } catch (ParseException ex) {
                AppUtils.logError(WalletDetailActivity.class.getName(), ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing transition slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_wallet_detail));

        amountText = findViewById(R.id.tvTransactionAmount);
        totalAmountText = findViewById(R.id.tvTotalWalletAmount);
        rateText = findViewById(R.id.tvCurrentRate);
        descriptionText = findViewById(R.id.tvWalletDescription);
        idText = findViewById(R.id.tvWithdrawalID);
        dateText = findViewById(R.id.tvTransactionDate);
        timeText = findViewById(R.id.tvTransactionTime);
        // Must come after the findViewById calls, because it writes into these fields.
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
