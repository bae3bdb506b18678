/*
 * Lets the store request a wallet withdrawal, paid either in cash or to one of its saved bank
 * accounts. onCreate wires the views, then loads the store's bank accounts from the server into a
 * spinner. When none exist, a link to AddBankDetailActivity is shown instead, and returning from
 * it with RESULT_OK reloads the list. Pressing the withdrawal button runs validateInput and, only
 * if it passes, submitWithdrawal posts the request and closes the screen on success. cashPayment
 * and selectedBank are the shared state that the radio group and spinner keep current for
 * validation and submission.
 */
package com.veldedor.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldedor.store.adapters.BankSpinnerAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.datamodel.BankAccount;
import com.veldedor.store.models.datamodel.Withdrawal;
import com.veldedor.store.models.response.BankDetailListResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomButton;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalActivity extends BaseActivity {
    /**
     * Tag passed to AppUtils.logError when either network call fails.
     */
    public static final String TAG = WithdrawalActivity.class.getName();
    private RadioGroup paymentRadioGroup;
    private RadioButton bankAccountRadio;
    private RadioButton cashRadio;
    private CustomButton withdrawalButton;
    private CustomInputEditText amountInput;
    private CustomInputEditText descriptionInput;
    private CustomTextView addBankAccountText;

    private Spinner bankSpinner;
    private BankSpinnerAdapter bankAdapter;
    private ArrayList<BankAccount> banks;
    private LinearLayout bankLayout;

    /**
     * Set only by the spinner's selection callback; it stays null while no account has been
     * selected, for example when the store has none.
     */
    private BankAccount selectedBank;

    /**
     * False when the bank account radio is checked, true for cash. onCreate checks the bank radio,
     * so it starts false.
     */
    private boolean cashPayment;

    /**
     * Checks run in a fixed order and only the first failure is reported: with both amount and
     * description empty, only the amount field shows an error. The bank check applies only in bank
     * mode and uses a toast because the spinner has no error field. Returns true only when no
     * message was set.
     */
    protected boolean validateInput() {
        String errorMessage = null;

        if (!AppUtils.isValidAmount(amountInput.getText().toString())) {
            errorMessage = getResources().getString(R.string.msg_plz_enter_valid_amount);
            amountInput.setError(errorMessage);
            amountInput.requestFocus();
        } else if (TextUtils.isEmpty(descriptionInput.getText().toString())) {
            errorMessage = getResources().getString(R.string.msg_enter_description);
            descriptionInput.setError(errorMessage);
            descriptionInput.requestFocus();
        } else if (!cashPayment && selectedBank == null) {
            errorMessage = getResources().getString(R.string.msg_plz_add_bank_detail);
            AppUtils.showToast(this, errorMessage);
        }

        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // returned from AddBankDetailActivity
                case 34:
                    loadBankDetails();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWithdrawal:
                // submitWithdrawal parses the amount with Double.valueOf, so it runs only after
                // validateInput has accepted the amount text.
                if (validateInput()) {
                    submitWithdrawal();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(WithdrawalActivity.this);
                onBackPressed();
            }
        });

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_withdrawal));

        bankAccountRadio = findViewById(R.id.rbBankAccount);
        cashRadio = findViewById(R.id.rbCash);
        paymentRadioGroup = findViewById(R.id.radioGroup2);
        amountInput = findViewById(R.id.etAmount);
        descriptionInput = findViewById(R.id.etDescription);
        bankSpinner = findViewById(R.id.spinnerBank);
        bankLayout = findViewById(R.id.llSelectBank);
        withdrawalButton = findViewById(R.id.btnWithdrawal);
        addBankAccountText = findViewById(R.id.tvAddBankAccount);
        AppUtils.styleSectionTitle(this, findViewById(R.id.tvSelectMethod));

        // Keeps cashPayment and the bank picker's visibility in step with the checked radio
        // button.
        paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbBankAccount:
                        cashPayment = false;
                        bankLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbCash:
                        cashPayment = true;
                        bankLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Runs after the listener is registered, so it fires the bank-account case: cashPayment
        // becomes false and the bank picker is visible.
        bankAccountRadio.setChecked(true);
        withdrawalButton.setOnClickListener(this);
        // The spinner and its list must exist before loadBankDetails, whose callback clears and
        // refills that list.
        setupBankSpinner();
        loadBankDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * With no accounts, the spinner is hidden and the add-account link opens AddBankDetailActivity
     * for a result. Otherwise the spinner is shown and the link's listener is removed.
     */
    private void toggleBankSelection(boolean isBankListEmpty) {
        if (isBankListEmpty) {
            bankSpinner.setVisibility(View.GONE);
            addBankAccountText.setVisibility(View.VISIBLE);
            addBankAccountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WithdrawalActivity.this, AddBankDetailActivity.class);
                    startActivityForResult(intent, 34);
                }
            });
        } else {
            bankSpinner.setVisibility(View.VISIBLE);
            addBankAccountText.setVisibility(View.GONE);
            addBankAccountText.setOnClickListener(null);
        }
    }

    private void setupBankSpinner() {
        banks = new ArrayList<>();
        // banks is the list handed to the adapter and the one loadBankDetails refills before
        // calling notifyDataSetChanged. The selection callback indexes into it by spinner
        // position.
        bankAdapter = new BankSpinnerAdapter(this, R.layout.item_spinner_bank, banks);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBank = banks.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void loadBankDetails() {
        AppUtils.showCustomProgressDialog(this, false);
        // The query asks for the accounts of this store, identified by its stored id and server
        // token; the holder type is sent as 2.
        BankAccount request = new BankAccount();
        request.setBankHolderId(preferenceHelper.getStoreId());
        request.setBankHolderType(2);
        request.setServerToken(preferenceHelper.getServerToken());

        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getBankDetail(ApiClient.createJsonBody(request))
                .enqueue(new Callback<BankDetailListResponse>() {
                    @Override
                    public void onResponse(Call<BankDetailListResponse> call, Response<BankDetailListResponse> response) {
                        if (errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            // Contents are replaced in place, then the adapter is notified so the
                            // spinner redraws from the new list.
                            if (response.body().getSuccess()) {

                                banks.clear();
                                banks.addAll(response.body().getBankDetails());
                                bankAdapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(WithdrawalActivity.this, response.body().getErrorCode(), true);
                            }
                            // Runs on both success and error replies. After an error reply the
                            // list is unchanged, so an empty list still shows the add-account
                            // link.
                            toggleBankSelection(banks.isEmpty());

                        }
                    }

                    @Override
                    public void onFailure(Call<BankDetailListResponse> call, Throwable t) {
                        // A transport failure is only logged; the spinner and add-account link
                        // keep their previous state.
                        AppUtils.logError(TAG, t);
                    }
                });
    }


    private void submitWithdrawal() {
        AppUtils.showCustomProgressDialog(this, false);
        Withdrawal withdrawal = new Withdrawal();
        // The store id is sent as the request id alongside the stored server token.
        withdrawal.setRequestId(preferenceHelper.getStoreId());
        withdrawal.setServerToken(preferenceHelper.getServerToken());
        withdrawal.setTransactionDetails(selectedBank);
        withdrawal.setPaymentModeCash(cashPayment);
        withdrawal.setDescriptionForRequestWalletAmount(descriptionInput.getText().toString().trim());
        withdrawal.setType(2);
        withdrawal.setRequestedWalletAmount(Double.valueOf(amountInput.getText().toString()));

        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .createWithdrawalRequest(ApiClient.createJsonBody(withdrawal))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        if (errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            // On success the screen closes through onBackPressed. On an error
                            // reply the error code is shown and the form stays open for another
                            // try.
                            if (response.body().getSuccess()) {
                                onBackPressed();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(WithdrawalActivity.this, response.body().getErrorCode(), true);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.logError(TAG, t);
                    }
                });
    }
}
