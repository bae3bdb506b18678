package com.veldedor.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.BankDetailAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.datamodel.BankAccount;
import com.veldedor.store.models.response.BankDetailListResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * To display bank detail of the user add edit delete bank account details.
 */
public class BankDetailActivity extends BaseActivity {

    public static final String TAG = BankDetailActivity.class.getName();
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private BankDetailAdapter adapter;
    /**
     * The adapter holds this same list. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing the current data.
     */
    private ArrayList<BankAccount> bankDetails;
    private Dialog verificationDialog;
    private EditText passwordInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.tvToolbarTitle);
        title.setText(getString(R.string.text_bank_detail));

        bankDetails = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.rcvBankDetail);
        this.addButton = (FloatingActionButton) findViewById(R.id.floatingBtnAddBankDetail);
        // The activity is the click listener; onClick routes the button's id.
        this.addButton.setOnClickListener(this);
        setupRecyclerView();
        loadBankDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, R.drawable.ic_done_white);
        setToolbarSaveIcon(false);
        return true;
    }

    /**
     * To setup recyclerView and set adapter.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankDetailAdapter(this, bankDetails);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * To get bank details from server.
     */
    private void loadBankDetails() {
        AppUtils.showCustomProgressDialog(this, false);
        // Holder id, holder type 2 and the server token are set on a BankAccount that serves only
        // as the request body.
        BankAccount account = new BankAccount();
        account.setBankHolderId(preferenceHelper.getStoreId());
        account.setBankHolderType(2);
        account.setServerToken(preferenceHelper.getServerToken());
        ApiClient.getRetrofit().create(ApiInterface.class).getBankDetail(ApiClient.createJsonBody(account)).enqueue(new Callback<BankDetailListResponse>() {
            @Override
            public void onResponse(Call<BankDetailListResponse> call, Response<BankDetailListResponse> response) {
                if (amountFormatter.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    BankDetailListResponse detailsResponse = (BankDetailListResponse) response.body();
                    if (detailsResponse.getSuccess()) {
                        // The server's list replaces the local one completely.
                        bankDetails.clear();
                        bankDetails.addAll(detailsResponse.getBankDetails());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(BankDetailActivity.this, detailsResponse.getErrorCode(), true);
                    }

                }
            }

            @Override
            public void onFailure(Call<BankDetailListResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(BankDetailActivity.this);
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * To open edit bank details
     *
     * @param BankAccount account to edit, or null to add a new one
     */
    public void openBankDetailEditor(BankAccount BankAccount) {
        Intent intent = new Intent(this, AddBankDetailActivity.class);
        // A null account is passed for adding a new one. Request code 34 makes onActivityResult
        // reload the list after RESULT_OK.
        intent.putExtra("BUNDLE", BankAccount);
        startActivityForResult(intent, 34);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34:
                    loadBankDetails();
                    break;
            }
        }

    }

    /**
     * To confirm before delete bank detail.If locally stored SocialId is empty then ask for password.
     *
     * @param BankAccount account to delete
     */
    public void confirmAndDelete(final BankAccount BankAccount) {
        // A password is asked for only when no social id is stored. With a social id, the delete
        // is sent with an empty password.
        if (TextUtils.isEmpty(preferenceHelper.getSocialId()) && verificationDialog == null) {
            verificationDialog = new Dialog(this);
            verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verificationDialog.setContentView(R.layout.dialog_account_verification);
            // The dialog's fields are looked up afresh each time it is built, since onDismiss
            // discards it.
            passwordInput = (TextInputEditText) verificationDialog.findViewById(R.id.etCurrentPassword);
            verificationDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                        // The password travels on the account object itself, which is then sent as
                        // the request body.
                        BankAccount.setPassword(passwordInput.getText().toString());
                        deleteBankDetail2(BankAccount);
                        verificationDialog.dismiss();
                    } else {
                        passwordInput.setError(getString(R.string.msg_empty_password));
                    }

                }
            });
            verificationDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verificationDialog.dismiss();
                }
            });
            verificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next delete build a new dialog.
                    verificationDialog = null;
                }
            });
            // The width is set before show so the dialog spans the screen.
            verificationDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            verificationDialog.show();
        } else if (!TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            BankAccount.setPassword("");
            deleteBankDetail2(BankAccount);
        }

    }

    /**
     * To delete bank detail on the server according to bank detail Id.
     *
     * @param BankAccount account to delete
     */
    private void deleteBankDetail2(final BankAccount BankAccount) {
        AppUtils.showCustomProgressDialog(this, false);
        // The request identifies the account by bank detail id, copied here from its record id.
        BankAccount.setBankDetailId(BankAccount.getRecordId());
        BankAccount.setBankHolderId(preferenceHelper.getStoreId());
        BankAccount.setBankHolderType(2);
        BankAccount.setSocialId(preferenceHelper.getSocialId());
        BankAccount.setServerToken(preferenceHelper.getServerToken());

        ApiClient.getRetrofit().create(ApiInterface.class).deleteBankDetail(ApiClient.createJsonBody(BankAccount)).enqueue(new Callback<BankDetailListResponse>() {
            @Override
            public void onResponse(Call<BankDetailListResponse> call, Response<BankDetailListResponse> response) {
                if (amountFormatter.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    BankDetailListResponse detailsResponse = (BankDetailListResponse) response.body();
                    if (detailsResponse.getSuccess()) {
                        // The delete response carries the remaining accounts, so the list is
                        // rebuilt from it instead of removing the item locally.
                        bankDetails.clear();
                        bankDetails.addAll(detailsResponse.getBankDetails());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(BankDetailActivity.this, detailsResponse.getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankDetailListResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(BankDetailActivity.this);
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * To change status the selected account details.
     * @param BankAccount account to select
     */
    public void selectBankDetail(final BankAccount BankAccount) {
        AppUtils.showCustomProgressDialog(this, false);
        BankAccount.setBankDetailId(BankAccount.getRecordId());
        BankAccount.setBankHolderId(preferenceHelper.getStoreId());
        BankAccount.setBankHolderType(2);
        BankAccount.setSocialId(preferenceHelper.getSocialId());
        BankAccount.setServerToken(preferenceHelper.getServerToken());

        ApiClient.getRetrofit().create(ApiInterface.class).selectBankDetail(ApiClient.createJsonBody(BankAccount)).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                if (amountFormatter.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    StripeResponse msgResponse = (StripeResponse) response.body();
                    if (msgResponse.getSuccess()) {
                        // Only one account stays selected: after the server confirms, every entry
                        // is cleared and only the passed one is marked. It must be the instance
                        // held in bankDetails for the change to show.
                        for (BankAccount bankAccount : bankDetails) {
                            bankAccount.setSelected(false);
                        }
                        BankAccount.setSelected(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(BankDetailActivity.this, msgResponse.getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(BankDetailActivity.this);
                AppUtils.logError(BankDetailActivity.class.getSimpleName(), t);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the back navigation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingBtnAddBankDetail:
                openBankDetailEditor(null);
                break;
        }
    }
}
