/*
 * Shows the store's wallet transactions in a list and lets the user cancel a withdrawal request.
 * Once the host activity is created, an empty list is bound to the adapter and the server token
 * and store id are posted; a successful reply replaces the list contents in place, sorts them by
 * day and refreshes the adapter. openTransactionDetail and showCancelConfirmation are public entry
 * points, and the adapter is handed this fragment. A confirmed cancel posts the request id and, on
 * success, fetches the whole list again.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTransactionFragment extends Fragment  {
    public static final String TAG = WalletTransactionFragment.class.getName();
    private RecyclerView recyclerView;
    private WalletTransactionActivity activity;
    /**
     * The adapter holds this same list instance, so a refresh must change its contents with clear
     * and addAll rather than assign a new list.
     */
    private ArrayList<WalletRequest> transactions;
    private WalletTransactionAdapter adapter;
    /**
     * Kept so that a second tap while the dialog is open does not stack another dialog.
     */
    private ConfirmDialog confirmDialog;

    /*
     * Compares only the date parts of two timestamps, the second against the first.
     */
    private int compareDates(final String lastOrderDate, final String firstOrderDate) {
        try {
            SimpleDateFormat inputFormat = activity.errorHandler.webFormat;
            SimpleDateFormat onlyDateFormat = activity.errorHandler.dateFormat;
            // The date parts are formatted to strings and compared as strings. The result is first
            // versus second, and the comparator passes lhs as the second argument, so the sort
            // runs in descending order of the formatted day strings.
            String firstDate = onlyDateFormat
                    .format(inputFormat.parse(firstOrderDate));
            String secondDate = onlyDateFormat
                    .format(inputFormat.parse(lastOrderDate));
            // Times within a day are dropped, so two entries from the same day compare as 0.
            // Because Collections.sort is stable, those entries keep the order the server sent.
            return firstDate.compareTo(secondDate);
        } catch (ParseException pe) {
            AppUtils.logError(WalletTransactionFragment.class.getName(), pe);
            // An unparseable timestamp is logged and counted as equal to the other entry, so a bad
            // date does not stop the sort with an exception.
            return 0;
        }
    }


    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletTransactionAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The progress dialog is hidden when a response or a failure arrives.
     */
    private void fetchWalletTransactions() {
        AppUtils.showCustomProgressDialog(activity, false);

        // If a put fails, the error is only logged and the request is still sent with whatever
        // fields were set.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("id", activity.preferenceHelper.getStoreId());
            jsonObject.put("type", 2);

        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getWalletTransaction(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<WalletTransactionResponse>() {
                    @Override
                    public void onResponse(Call<WalletTransactionResponse> call, Response<WalletTransactionResponse> response) {
                        AppUtils.hideProgress();
                        // The body is read only after this check passes. Otherwise nothing more
                        // happens here beyond what the error handler itself does.
                        if (activity.errorHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {

                                // The entries are replaced in place, keeping the shared list
                                // instance that the adapter reads.
                                transactions.clear();
                                transactions.addAll(response.body().getWalletRequests());
                                Collections.sort(transactions, new Comparator<WalletRequest>() {
                                    @Override
                                    public int compare(WalletRequest lhs, WalletRequest rhs) {
                                        return compareDates(lhs.getCreatedAt(), rhs.getCreatedAt());
                                    }

                                });


                                // The whole data set is refreshed because every entry may have
                                // been replaced and reordered.
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), true);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<WalletTransactionResponse> call, Throwable t) {
                        // On a network failure, the current list is left as it was.
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);

                    }
                });
    }

    private void cancelWithdrawal(String id) {
        AppUtils.showCustomProgressDialog(activity, false);

        // Unlike the fetch, this body carries no server token, only the status, the request id and
        // the type.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wallet_status", 5);
            jsonObject.put("id", id);
            jsonObject.put("type", 2);

        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .cancelWithdrawalRequest(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        AppUtils.hideProgress();
                        if (activity.errorHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                // The list is refetched so the cancelled request shows its new
                                // state. The fetch opens its own progress dialog after this one
                                // has been hidden.
                                fetchWalletTransactions();

                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), true);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);

                    }
                });
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet_transection, container, false);
        // Kept here because setupRecyclerView, run later from onActivityCreated, needs the view.
        recyclerView = v.findViewById(R.id.rcvWalletData);
        return v;
    }


    public void openTransactionDetail(WalletRequest request) {
        Intent intent = new Intent(activity,WalletTransactionDetailActivity.class);
        // Passing the request as an extra requires WalletRequest to be Parcelable or Serializable.
        intent.putExtra("BUNDLE",request);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is a WalletTransactionActivity. Every
        // other method reads preferences, the error handler and date formats through this field.
        activity = (WalletTransactionActivity) getActivity();
    }

    public void showCancelConfirmation(final String id) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(activity, getResources().getString(R.string.text_cancel_wallet_request),
                getResources().getString(R.string.text_are_you_sure), true,
                getResources().getString(R.string.text_ok), getResources().getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int btnId) {
                // Only the positive button cancels the request, but any button press closes the
                // dialog.
                if (btnId == R.id.btnPositive) {
                    cancelWithdrawal(id);
                }
                dismiss();
            }
        };
        // Back presses and outside taps do not close the dialog, so the user must pick one of the
        // two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before the fetch, because the response callback writes into transactions
        // and calls the adapter, which would be null otherwise.
        setupRecyclerView();
        fetchWalletTransactions();
    }
}
