/*
 * Lists the store's deliveries in progress and keeps the list current. onCreateView connects the
 * list to an OrderAdapter and the activity's shared swipe-to-refresh control to loadDeliveries.
 * onResume reloads every time the fragment becomes visible. Each reply empties the same deliveries
 * list and refills it in place, then notifies the adapter. reassignOrder, callPhone and
 * openOrderDetail work from positions in that list; reassignOrder always ends by reloading it. The
 * refresh spinner belongs to the activity, so this fragment turns it on for requests and turns it
 * off on every reply, failure and pause.
 */
package com.veldedor.store.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.OrderDetailActivity;
import com.veldedor.store.adapters.OrderAdapter;
import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.response.DeliveryStatusResponse;
import com.veldedor.store.models.response.OrdersAndRequestsResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's orders out for delivery (the "requests" of the order list reply). A delivery that no
 * delivery man took can be given to another one.
 */
public class DeliveryListFragment extends HomeFragment {

    /**
     * The same instance the adapter holds; it is only cleared and refilled, never replaced, or the
     * adapter would keep showing the old list.
     */
    private ArrayList<DeliveryOrder> deliveries = new ArrayList<>();
    private OrderAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_delivery_list, container, false);
        RecyclerView recyclerView = mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OrderAdapter(activity, deliveries, false);
        recyclerView.setAdapter(adapter);
        emptyView = mView.findViewById(R.id.tvEmptyText);
        // The activity's swipe control is shared, so installing this listener replaces any other
        // fragment's listener.
        activity.swipeRefresh.setEnabled(true);
        activity.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDeliveries();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown before the request; every reply or failure turns it off.
        activity.swipeRefresh.setRefreshing(true);
        loadDeliveries();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turned off here so the spinner does not linger on the activity after this fragment
        // leaves.
        activity.swipeRefresh.setRefreshing(false);
    }

    private void loadDeliveries() {
        // The store id and server token are sent as multipart text bodies.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.createTextBody(activity.preferenceHelper.getStoreId()));
        params.put("server_token", ApiClient.createTextBody(activity.preferenceHelper.getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getOrderList(params).enqueue(new Callback<OrdersAndRequestsResponse>() {
            @Override
            public void onResponse(Call<OrdersAndRequestsResponse> call, Response<OrdersAndRequestsResponse> response) {
                activity.swipeRefresh.setRefreshing(false);
                // An HTTP error leaves the current list untouched.
                if (!response.isSuccessful()) {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                    return;
                }
                // Cleared before refilling, so a reply without success or without requests leaves
                // an empty list and shows the empty text.
                deliveries.clear();
                // Assumes a successful HTTP response always has a body.
                if (response.body().getSuccess() && response.body().getRequests() != null) {
                    deliveries.addAll(response.body().getRequests());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(deliveries.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<OrdersAndRequestsResponse> call, Throwable t) {
                activity.swipeRefresh.setRefreshing(false);
                // A network failure also leaves the list as it was.
                AppUtils.showNetworkErrorToast(activity);
                AppUtils.logError("DeliveryListFragment", t);
            }
        });
    }

    /**
     * Asks for a new delivery man for the order; the list is then read again, so the row shows the
     * delivery's new state (or its old one, with the reassign button, if the server refused).
     */
    public void reassignOrder(int position) {
        AppUtils.showCustomProgressDialog(activity);
        // position indexes the current deliveries list, so it must come from the rows now shown.
        HashMap<String, RequestBody> params = activity.getCommonParams(deliveries.get(position).getOrderPaymentDetail().getOrderId());
        // Sent with an estimated ready time of 0, alongside the common parameters for that order.
        params.put("estimated_time_for_ready_order", ApiClient.createTextBody(0));
        ApiClient.getRetrofit().create(ApiInterface.class).assignProvider(params).enqueue(new Callback<DeliveryStatusResponse>() {
            @Override
            public void onResponse(Call<DeliveryStatusResponse> call, Response<DeliveryStatusResponse> response) {
                // The progress dialog is hidden first on every outcome.
                AppUtils.hideProgress();
                if (!response.isSuccessful()) {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                } else if (!response.body().getSuccess()) {
                    ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), false);
                }
                // Reloads whether or not the server accepted, so the row shows the server's actual
                // state.
                loadDeliveries();
            }

            @Override
            public void onFailure(Call<DeliveryStatusResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(activity);
                AppUtils.logError("DeliveryListFragment", t);
                // A failed request reloads too, keeping the list in line with the server.
                loadDeliveries();
            }
        });
    }

    public void callPhone(String phoneNumber) {
        // Without the CALL_PHONE permission, asks for it and returns without dialing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public void openOrderDetail(int position) {
        Intent orderDetailIntent = new Intent(activity, OrderDetailActivity.class);
        // The DeliveryOrder is sent whole under the "order_detail" key, which putExtra allows only
        // for a Serializable or Parcelable value.
        orderDetailIntent.putExtra("order_detail", deliveries.get(position));
        startActivity(orderDetailIntent);
        // Applies the enter and exit animations to the switch to the detail screen.
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
