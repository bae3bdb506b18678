/*
 * Shows the store's wallet transactions with the newest dates first, and opens a detail screen
 * when one is tapped. onCreate keeps the host, which must be a WalletTransactionActivity, and
 * onCreateView finds the list view. onActivityCreated builds the empty list and adapter before
 * loading the history, so the callback has a list to fill. loadHistory replaces the list contents
 * in place and sorts them with compareDates before notifying the adapter.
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

import com.veldedor.store.WalletDetailActivity;
import com.veldedor.store.WalletTransactionActivity;
import com.veldedor.store.adapters.WalletHistoryAdapter;
import com.veldedor.store.models.datamodel.WalletHistory;
import com.veldedor.store.models.response.WalletHistoryResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.ItemClickListener;
import com.veldedor.store.utils.RecyclerItemClickTouchListener;
import com.wee.store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletHistoryFragment extends Fragment {

    /**
     * Cast in onCreate, so a host of any other type fails there with a ClassCastException.
     */
    private WalletTransactionActivity activity;
    private RecyclerView recyclerView;
    public static final String TAG = WalletHistoryFragment.class.getName();
    /**
     * Created once in setupList and refilled in place, so the adapter and the tap handler read the
     * same instance.
     */
    private ArrayList<WalletHistory> transactions;
    private WalletHistoryAdapter adapter;

    // Compares in reverse order so that the newest entries come first
    private int compareDates(String str1, String str2) {
        // Both strings are parsed with the web format but compared as day-only strings, so entries
        // from the same day compare as 0. Because Collections.sort is stable, those entries keep
        // the order the server sent. An unparsable date also yields 0. Comparing date2 against
        // date1 is what reverses the order.
        int result = 0;
        try {
            SimpleDateFormat formatter = activity.errorHandler.webFormat;
            SimpleDateFormat dateOnlyFormat = activity.errorHandler.serverDateFormat;
            Date date1 = formatter.parse(str1);
            Date date2 = formatter.parse(str2);
            result = dateOnlyFormat.format(date2).compareTo(dateOnlyFormat.format(date1));
        } catch (ParseException ex) {
            AppUtils.logError(WalletHistoryFragment.class.getName(), ex);
        }
        return result;
    }

    /**
     * putExtra accepts the entry only as a Serializable or Parcelable. The detail screen slides in
     * from the right.
     */
    private void openDetail(WalletHistory wallet) {
        Intent intent = new Intent(activity, WalletDetailActivity.class);
        intent.putExtra("BUNDLE", wallet);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private void loadHistory() {
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            // This request sends the store id under "id", while the card requests send it under
            // "user_id".
            jsonObject.put("id", activity.preferenceHelper.getStoreId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getWalletHistory(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<WalletHistoryResponse>() {
                    @Override
                    public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                        AppUtils.logError("WALLET_HISTORY", ApiClient.toJson(response.body()));
                        // The progress dialog is hidden before the error check, so it closes even
                        // when isSuccessful rejects the response.
                        AppUtils.hideProgress();
                        if (activity.errorHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                transactions.clear();
                                transactions.addAll(response.body().getWalletHistory());
                                // Sorting happens before the notify so the first redraw already
                                // shows the newest entries on top.
                                Collections.sort(transactions, new Comparator<WalletHistory>() {
                                    @Override
                                    public int compare(WalletHistory left, WalletHistory right) {
                                        return compareDates(left.getCreatedAt(), right.getCreatedAt());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    private void setupList() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletHistoryAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
        // A tap is resolved by position against transactions, which matches the rows because the
        // adapter shares that list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickTouchListener(activity, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openDetail(transactions.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        recyclerView = view.findViewById(R.id.rcvWalletData);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (WalletTransactionActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
        loadHistory();
    }
}
