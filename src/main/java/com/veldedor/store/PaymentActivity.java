/*
 * Shows the store's wallet balance and lets the user top it up through payment gateways fetched
 * from the server. onCreate wires the views and calls fetchPaymentGateways, whose callback fills
 * gateways and builds one tab per recognised gateway id; selecting a tab sets selectedGateway by
 * matching the tab title to a gateway name. The add button runs a two-step flow in
 * submitAddWallet: the first press reveals the amount field, a later press validates it and, for
 * the id that gets StripeCardsFragment, asks that fragment to pay. addWalletAmount posts the
 * charge and, on success, restores the balance view with the returned wallet total.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.TabPagerAdapter;
import com.veldedor.store.fragment.PayPalFragment;
import com.veldedor.store.fragment.StripeCardsFragment;
import com.veldedor.store.models.datamodel.PaymentGateway;
import com.veldedor.store.models.response.AddWalletResponse;
import com.veldedor.store.models.response.PaymentGatewayResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used for handling the All type of Payment Mode
 */
public class PaymentActivity extends
        BaseActivity {

    public static final String TAG = PaymentActivity.class.getName();

    private CustomTextView walletAmountView, addWalletButton;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Null until fetchPaymentGateways gets a successful response; tabs, and so calls to
     * selectPaymentGateway from the tab listener, only exist after that point.
     */
    public List<PaymentGateway> gateways;
    /**
     * Stays null until a tab is selected; while it is null, submitAddWallet does nothing at all.
     */
    public PaymentGateway selectedGateway;
    public CustomInputEditText amountInput;
    private ImageView withdrawalIcon;

    private void setWalletAmount(double walletAmount, String currencyUnit) {
        // Uses the shared errorHandler decimal format, unlike the raw preference value written in
        // onCreate, and appends the currency code after a single space.
        walletAmountView.setText(errorHandler.decimalFormat.format(walletAmount) + " " + currencyUnit);
    }

    /**
     * this method is used to setup payment tabs
     */
    private void setupPaymentTabs(ViewPager viewPager) {
        // With an empty list no adapter is set, so the pager and tabs stay empty and
        // selectedGateway remains null.
        if (!gateways.isEmpty()) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            for (PaymentGateway gateway : gateways) {

                // Only these two ids produce a tab and any other gateway is skipped, so tabs
                // follow server order among the matched ones; the tab title is the gateway name,
                // which selectPaymentGateway later matches back.
                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd5")) {
                    pagerAdapter.addFragment(new StripeCardsFragment(),
                            gateway.getName());
                }
                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd6")) {
                    pagerAdapter.addFragment(new PayPalFragment(),
                            gateway.getName());
                }
            }
            viewPager.setAdapter(pagerAdapter);
            // Must come after setAdapter, because setupWithViewPager builds the tabs from the
            // adapter's pages and titles.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * @param paymentName is the gateway Name
     */
    private void selectPaymentGateway(String paymentName) {
        // Linear scan by name: with duplicate names the first gateway in server order wins, and an
        // unmatched name leaves the previous selection in place.
        for (PaymentGateway gateway : gateways) {
            if (TextUtils.equals(gateway.getName(), paymentName)) {
                selectedGateway = gateway;
                break;
            }
        }
    }

    /**
     * @param isShow true is for amount edittext is show otherwise is for wallet amount is show
     */
    private void toggleAmountInput(boolean isShow) {
        // Showing focuses the field and relabels the button as submit; hiding also clears the
        // typed text, so the next top-up starts with an empty field.
        if (isShow) {
            walletAmountView.setVisibility(View.GONE);
            amountInput.setVisibility(View.VISIBLE);
            amountInput.requestFocus();
            addWalletButton.setText(getResources().getString(R.string.text_submit));
        } else {
            amountInput.getText().clear();
            amountInput.setVisibility(View.GONE);
            walletAmountView.setVisibility(View.VISIBLE);
            addWalletButton.setText(getResources().getString(R.string.text_add));
        }
    }

    private void openWalletTransactions() {
        Intent intent = new Intent(this, WalletTransactionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openWithdrawal() {
        Intent intent = new Intent(this, WithdrawalActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * this method is used for getting the available payment gateways
     */
    private void fetchPaymentGateways() {
        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is only logged and the request is still sent with whichever fields
            // were already put.
            jsonObject.put("server_token", preferenceHelper.getServerToken());
            jsonObject.put("user_id", preferenceHelper.getStoreId());
            jsonObject.put("type", 2);
            jsonObject.put("city_id", preferenceHelper.getCityId());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }

        Call<PaymentGatewayResponse> clientCall = ApiClient.getRetrofit().create(ApiInterface.class)
                .getPaymentGateway(ApiClient.createJsonObjectBody(jsonObject));
        clientCall.enqueue(new Callback<PaymentGatewayResponse>() {
            @Override
            public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                if (errorHandler.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    AppUtils.logError("PAYMENT_GATEWAY", ApiClient.toJson(response.body()));
                    if (response.body().getSuccess()) {
                        // A fresh list each time, and a null gateway array from the server gives
                        // an empty list rather than null, so setupPaymentTabs can call isEmpty
                        // without a null check.
                        gateways = new ArrayList<>();
                        if (response.body().getPaymentGateway() != null) {
                            gateways.addAll(response.body().getPaymentGateway());
                        }
                        setupPaymentTabs(viewPager);
                    } else {
                        // A server-reported failure is shown by its error code and leaves gateways
                        // and the tabs unchanged.
                        ErrorHandler.getInstance().showErrorMessage(PaymentActivity.this,
                                response.body().getErrorCode(), false);
                    }
                }
            }


            @Override
            public void onFailure(Call<PaymentGatewayResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(PaymentActivity.this);
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * this method is used to add wallet amount
     */
    private void submitAddWallet() {
        // Trace: with a gateway selected and the field hidden, the first press only reveals the
        // amount field; the next press checks the text with isValidAmount and toasts on failure,
        // otherwise it dispatches on the selected gateway id.
        if (selectedGateway != null) {
            if (amountInput.getVisibility() == View.GONE) {
                toggleAmountInput(true);
            } else if (!AppUtils.isValidAmount(amountInput.getText().toString())) {
                AppUtils.showToast(PaymentActivity.this, getResources().getString(R.string.msg_plz_enter_valid_amount));
            } else {
                switch (selectedGateway.getId()) {
                    // The cast relies on the selected tab's page being a StripeCardsFragment,
                    // which holds because selectedGateway comes from the selected tab's title and
                    // setupPaymentTabs gives this id that fragment.
                    case "586f7db95847c8704f537bd5":
                        ((StripeCardsFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition())).payWithSelectedCard();
                        break;
                    case "586f7db95847c8704f537bd6":
                    case "586f7db95847c8704f537bd":
                        break;
                    case "0":
                        AppUtils.showToast(PaymentActivity.this, getResources().getString(R.string.msg_plz_select_other_payment_gateway));
                        break;
                }
            }
        }
    }


    /**
     * this method is used to add wallet Amount
     *
     * @param cardId  id of the card to charge
     * @param tokenId payment id sent with the request
     */
    public void addWalletAmount(String cardId, String tokenId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("server_token", preferenceHelper.getServerToken());
            jsonObject.put("user_id", preferenceHelper.getStoreId());
            jsonObject.put("type", 2);
            jsonObject.put("card_id", cardId);
            jsonObject.put("payment_id", tokenId);
            // Double.valueOf throws NumberFormatException for text such as "abc" or an empty
            // field; since that happens before the progress dialog is shown, the catch only marks
            // the field with an error and no request starts. Text "12.5" is sent as 12.5.
            jsonObject.put("wallet", Double.valueOf(amountInput.getText().toString()));

            AppUtils.showCustomProgressDialog(PaymentActivity.this, false);
            Call<AddWalletResponse> clientCall = ApiClient.getRetrofit().create(ApiInterface.class)
                    .addWalletAmount(ApiClient.createJsonObjectBody(jsonObject));
            clientCall.enqueue(new Callback<AddWalletResponse>() {
                @Override
                public void onResponse(Call<AddWalletResponse> clientCall, Response<AddWalletResponse> response) {
                    if (errorHandler.isSuccessful(response)) {
                        AppUtils.hideProgress();
                        if (response.body().getSuccess()) {
                            // Success hides and clears the amount field, then shows the server's
                            // new balance and currency code in place of the old one.
                            toggleAmountInput(false);
                            setWalletAmount(response.body().getWallet(), response.body().getWalletCurrencyCode());
                        } else {
                            ErrorHandler.getInstance().showErrorMessage(PaymentActivity.this,
                                    response.body().getErrorCode(), false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddWalletResponse> clientCall, Throwable t) {
                    AppUtils.hideProgress();
                    AppUtils.showNetworkErrorToast(PaymentActivity.this);
                    AppUtils.logError(TAG, t);
                }
            });
        } catch (NumberFormatException e) {
            amountInput.setError(getResources().getString(R.string.msg_enter_valid_amount));
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide runs opposite to the one used when opening the transaction and withdrawal
        // screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // This activity is the click listener for both the add button and the withdrawal icon, set
        // in onCreate; any other id is ignored.
        switch (view.getId()) {
            case R.id.tvAddWalletAmount:
                submitAddWallet();
                break;
            case R.id.ivWithdrawal:
                openWithdrawal();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftKeyboard(PaymentActivity.this);
                onBackPressed();
            }
        });
        TextView toolBarText = findViewById(R.id.tvToolbarTitle);
        toolBarText.setText(getString(R.string.text_payments));

        withdrawalIcon = findViewById(R.id.ivWithdrawal);
        walletAmountView = findViewById(R.id.tvWalletAmount);
        // The initial balance comes straight from preferences, unformatted, until a successful
        // top-up replaces it through setWalletAmount.
        walletAmountView.setText(preferenceHelper.getWalletAmount() + " " + preferenceHelper.getWalletCurrencyCode());
        withdrawalIcon.setOnClickListener(this);
        AppUtils.styleSectionTitle(this, findViewById(R.id.tvWallet));
        AppUtils.styleSectionTitle(this, findViewById(R.id.tvSelectMethod));
        tabLayout = findViewById(R.id.paymentTabsLayout);
        viewPager = findViewById(R.id.paymentViewpager);
        addWalletButton = findViewById(R.id.tvAddWalletAmount);
        amountInput = findViewById(R.id.etWalletAmount);
        addWalletButton.setOnClickListener(this);

        // The listener is registered before fetchPaymentGateways runs, so it is already in place
        // when the tabs are built in the response callback.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPaymentGateway(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The request is asynchronous, so the tabs and any gateway selection appear only once its
        // response arrives.
        fetchPaymentGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Turns on the history icon and hides the camera icon in the toolbar; the icon's item is
        // handled in onOptionsItemSelected.
        setMenuIcon(true, R.drawable.ic_history_time);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The item with id ivEditMenu opens the wallet transaction history; every item is reported
        // as handled by returning true.
        if (item.getItemId() == R.id.ivEditMenu) {
            openWalletTransactions();
        }
        return true;
    }
}
