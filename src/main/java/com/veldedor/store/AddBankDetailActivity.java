/*
 * Collects a store bank account from a form and sends it to the server. onCreate binds the six
 * inputs, and the toolbar's done item runs validateInput and then addBankDetail, which builds a
 * BankAccount from the trimmed fields and the session's store id and token and posts it as JSON.
 * Only a reply with success set returns RESULT_OK and closes the screen with the slide-back
 * animation; a reply without it shows the server's error code.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldedor.store.models.datamodel.BankAccount;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomInputEditText;
import com.wee.store.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a bank account of the store. Returns RESULT_OK once the server has saved it.
 */
public class AddBankDetailActivity extends BaseActivity {

    /**
     * Tag for logged request failures; getName gives the fully qualified class name.
     */
    public static final String TAG = AddBankDetailActivity.class.getName();
    private CustomInputEditText holderNameInput;
    private CustomInputEditText accountNumberInput;
    private CustomInputEditText routingNumberInput;
    private CustomInputEditText personalIdInput;
    private CustomInputEditText dobInput;
    private RadioGroup holderTypeGroup;

    /**
     * Checks holder name, account number and routing number in that order and stops at the first
     * empty one, which gets the error and focus.
     */
    private boolean validateInput() {
        // fields and messages are parallel arrays, so index i of one pairs with index i of the
        // other and a new field needs its message at the same position. Example: an empty routing
        // number is found at i = 2 and shows msg_enter_routing_number.
        CustomInputEditText[] fields = {holderNameInput, accountNumberInput, routingNumberInput};
        int[] messages = {R.string.msg_enter_account_holder_name, R.string.msg_enter_account_number,
                R.string.msg_enter_routing_number};
        for (int i = 0; i < fields.length; i++) {
            // Trimming makes a field holding only spaces count as empty.
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                fields[i].setError(getString(messages[i]));
                fields[i].requestFocus();
                return false;
            }
        }
        return true;
    }

    private void addBankDetail() {
        // The dialog goes up before the request and is hidden in onResponse once
        // errorHandler.isSuccessful accepts the reply.
        AppUtils.showCustomProgressDialog(this, false);
        BankAccount account = new BankAccount();
        account.setBankHolderId(preferenceHelper.getStoreId());
        // Every account added from this screen is sent with holder type 2.
        account.setBankHolderType(2);
        account.setServerToken(preferenceHelper.getServerToken());
        account.setBankAccountHolderName(holderNameInput.getText().toString().trim());
        account.setAccountNumber(accountNumberInput.getText().toString().trim());
        account.setRoutingNumber(routingNumberInput.getText().toString().trim());
        // validateInput does not check personal id or date of birth, so either may be sent as an
        // empty string.
        account.setPersonalIdNumber(personalIdInput.getText().toString().trim());
        account.setDob(dobInput.getText().toString().trim());
        // Any checked button other than rbCompany, or none checked at all, maps to "individual".
        account.setAccountHolderType(holderTypeGroup.getCheckedRadioButtonId() == R.id.rbCompany ? "company" : "individual");

        // The call is enqueued, so the callback runs after addBankDetail has returned and the
        // screen stays open under the progress dialog until then.
        ApiClient.getRetrofit().create(ApiInterface.class).addBankDetail(ApiClient.createJsonBody(account)).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                if (errorHandler.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    // An accepted HTTP reply can still carry success false, which is reported
                    // through the server's error code.
                    if (response.body().getSuccess()) {
                        // The result is set before going back so the caller receives RESULT_OK
                        // when this screen finishes.
                        setResult(RESULT_OK);
                        onBackPressed();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(AddBankDetailActivity.this, response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving through onBackPressed, which also plays the
                // slide animation.
                AppUtils.hideSoftKeyboard(AddBankDetailActivity.this);
                onBackPressed();
            }
        });
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_add_bank_detail));

        holderNameInput = findViewById(R.id.etAccountHolderName);
        accountNumberInput = findViewById(R.id.etAccountNumber);
        routingNumberInput = findViewById(R.id.etRoutingNumber);
        personalIdInput = findViewById(R.id.etPersonalIdNumber);
        dobInput = findViewById(R.id.etDob);
        holderTypeGroup = findViewById(R.id.rgAccountHolderType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The done icon goes on the shared ivEditMenu item from BaseActivity's menu, and the
        // camera item is hidden on this screen.
        setMenuIcon(true, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only input that passes validateInput leads to the request; failing input leaves the
        // error shown, and the tap counts as handled either way.
        if (item.getItemId() == R.id.ivEditMenu) {
            if (validateInput()) {
                AppUtils.hideSoftKeyboard(this);
                addBankDetail();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-out replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
