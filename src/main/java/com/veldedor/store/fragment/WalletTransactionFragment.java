package com.veldedor.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.WalletTransactionActivity;
import com.veldedor.store.WalletTransactionDetailActivity;
import com.veldedor.store.adapters.WalletTransactionAdapter;
import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.models.datamodel.WalletRequest;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.models.response.WalletTransactionResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransactionFragment extends Fragment  {
    public static final String TAG = "com.veldedor.store.c.r";
    private RecyclerView recyclerView;
    private WalletTransactionActivity activity;
    private ArrayList<WalletRequest> transactions;
    private WalletTransactionAdapter adapter;
    private ConfirmDialog confirmDialog;

    /*
     * Compares only the date parts of two timestamps, the second against the first.
     */
    private int compareDates(final String lastOrderDate, final String firstOrderDate) {
        try {
            SimpleDateFormat inputFormat = activity.parseContent.webFormat;
            SimpleDateFormat onlyDateFormat = activity.parseContent.dateFormat;
            String firstDate = onlyDateFormat
                    .format(inputFormat.parse(firstOrderDate));
            String secondDate = onlyDateFormat
                    .format(inputFormat.parse(lastOrderDate));
            return firstDate.compareTo(secondDate);
        } catch (ParseException pe) {
            AppUtils.handleThrowable(WalletTransactionFragment.class.getName(), pe);
            return 0;
        }
    }


    /**
     * Needs recyclerView and activity set beforehand. It must run before fetchWalletTransactions,
     * whose callback fills the list and adapter created here.
     */
    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletTransactionAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The progress dialog is hidden only when a response arrives.
     */
    private void fetchWalletTransactions() {
        AppUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("id", activity.preferenceHelper.getStoreId());
            jsonObject.put("type", 2);

        } catch (JSONException e) {
            AppUtils.handleThrowable(TAG, e);
        }

        ApiClient.getRetrofit().a(ApiInterface.class)
                .getWalletTransaction(ApiClient.createJsonObjectBody(jsonObject))
                .a(new b.d<WalletTransactionResponse>() {
                    @Override
                    public void a(b.b_2<WalletTransactionResponse> call, b.l<WalletTransactionResponse> response) {
                        AppUtils.hideProgressDialog();
                        if (activity.parseContent.isSuccessful(response)) {
                            if (response.e().isSuccess()) {

                                // The list is cleared and refilled in place because the adapter
                                // holds this same list object. Assigning a new list here would
                                // leave the adapter showing the old one.
                                transactions.clear();
                                transactions.addAll(response.e().getWalletHistory());
                                // Arguments reach compareDates as (lhs, rhs) but it compares rhs
                                // against lhs, so the sort puts entries with later date strings
                                // first.
                                Collections.sort(transactions, new Comparator<WalletRequest>() {
                                    @Override
                                    public int compare(WalletRequest lhs, WalletRequest rhs) {
                                        return compareDates(lhs.getCreatedAt(), rhs.getCreatedAt());
                                    }

                                });


                                adapter.c();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.e().getErrorCode(), true);
                            }

                        }

                    }

                    @Override
                    public void a(b.b_2<WalletTransactionResponse> call, Throwable t) {
                        AppUtils.handleThrowable(TAG, t);

                    }
                });
    }

    private void cancelWithdrawal(String id) {
        AppUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wallet_status", 5);
            jsonObject.put("id", id);
            jsonObject.put("type", 2);

        } catch (JSONException e) {
            AppUtils.handleThrowable(TAG, e);
        }

        ApiClient.getRetrofit().a(ApiInterface.class)
                .cancelWithdrawalRequest(ApiClient.createJsonObjectBody(jsonObject))
                .a(new b.d<StripeResponse>() {
                    @Override
                    public void a(b.b_2<StripeResponse> call, b.l<StripeResponse> response) {
                        AppUtils.hideProgressDialog();
                        if (activity.parseContent.isSuccessful(response)) {
                            if (response.e().isSuccess()) {
                                // On success the whole list is reloaded from the server instead of
                                // being edited locally.
                                fetchWalletTransactions();

                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.e().getErrorCode(), true);
                            }

                        }

                    }

                    @Override
                    public void a(b.b_2<StripeResponse> call, Throwable t) {
                        AppUtils.handleThrowable(TAG, t);

                    }
                });
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet_transection, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rcvWalletData);
        return v;
    }


    public void openTransactionDetail(WalletRequest request) {
        Intent intent = new Intent(activity,WalletTransactionDetailActivity.class);
        // WalletRequest must be Serializable or Parcelable for this putExtra overload.
        intent.putExtra("BUNDLE",request);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void a_(Bundle savedInstanceState) {
        super.a_(savedInstanceState);
        // Every other method dereferences activity, so none of them may run before this
        // assignment.
        activity = ((WalletTransactionActivity) l());
    }

    public void showCancelConfirmation(final String id) {
        // Ignores repeated requests while a confirmation is already on screen, so dialogs never
        // stack.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(activity, m().getString(R.string.text_cancel_wallet_request),
                m().getString(R.string.text_are_you_sure), true,
                m().getString(R.string.text_ok), m().getString(R.string.text_cancel)) {
            @Override
            public void onDialogButtonClick(int btnId) {
                if (btnId == R.id.btnPositive) {
                    cancelWithdrawal(id);
                }else {
                    dismiss();
                }
            }
        };
        // Back press and outside touches cannot close it. Only the dialog buttons can.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Order matters: the list and adapter must exist before the fetch response arrives.
        setupRecyclerView();
        fetchWalletTransactions();
    }
}
