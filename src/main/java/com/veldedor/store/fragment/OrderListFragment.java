/*
 * Lists the store's orders under two tabs, ASAP and Scheduled, and opens detail, update and dialer
 * screens for them. loadOrders() posts the store id and server token, then splits the reply into
 * two lists by isScheduleOrder(). The adapter holds one of those same list objects, and the tab
 * listener swaps which one it shows. A reload starts from a pull on the activity's shared
 * swipe-refresh layout, or from an order-status broadcast received while the fragment is resumed.
 * Row positions index the list of the selected tab.
 */
package com.veldedor.store.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldedor.store.HomeActivity;
import com.veldedor.store.OrderDetailActivity;
import com.veldedor.store.StoreMessagingService;
import com.veldedor.store.UpdateOrderActivity;
import com.veldedor.store.adapters.OrderAdapter;
import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.models.cart.CheckoutCart;
import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.response.OrdersAndRequestsResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListFragment extends HomeFragment {

    private OrderAdapter adapter;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;

    /**
     * Both lists are only cleared and refilled, never replaced, because the adapter keeps these
     * exact references; assigning a new list would leave it drawing the old one.
     */
    private ArrayList<DeliveryOrder> asapOrders = new ArrayList<>();
    private ArrayList<DeliveryOrder> scheduledOrders = new ArrayList<>();

    private OrderStatusReceiver statusReceiver;

    /**
     * Without CALL_PHONE this requests it with code 4 through the fragment, so the result comes
     * back to onRequestPermissionsResult here, and returns without opening the dialer.
     */
    public void dialPhone(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        }
    }

    /**
     * The swipe-refresh layout belongs to the activity and ProfileFragment turns it off and clears
     * its listener, so this view reinstalls loadOrders as the listener each time it is created.
     */
    private void enableRefresh() {
        activity.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        activity.swipeRefresh.setEnabled(true);
        activity.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
    }

    /**
     * Only grantResults[0] is read, since each request asks for CALL_PHONE alone. When it is
     * denied and the system still allows a rationale, a dialog explains why. When the user chose
     * not to be asked again, nothing is shown.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_DENIED
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
            showCallPermissionRationale();
        }
    }

    /**
     * The request is asynchronous, and Retrofit on Android runs the callbacks on the main thread,
     * so they may touch views. The activity is re-read here because the callbacks and the
     * broadcast path use it.
     */
    public void loadOrders() {
        HashMap<String, RequestBody> params = new HashMap<>();
        activity = (HomeActivity) getActivity();
        params.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(getContext()).getStoreId()));
        params.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(getContext()).getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getOrderList(params).enqueue(new Callback<OrdersAndRequestsResponse>() {
            @Override
            public void onResponse(Call<OrdersAndRequestsResponse> call, Response<OrdersAndRequestsResponse> response) {
                // The refresh spinner and the progress dialog stop for any HTTP response,
                // successful or not.
                activity.swipeRefresh.setRefreshing(false);
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    // A reply whose success flag is false empties both tabs instead of keeping the
                    // previous orders.
                    if (response.body().getSuccess()) {
                        SessionManager.getInstance(activity).saveCurrency(response.body().getCurrency());

                        asapOrders.clear();
                        scheduledOrders.clear();
                        for (DeliveryOrder order : response.body().getOrders()) {
                            // Example: a reply with three orders, one of them scheduled, leaves
                            // asapOrders with 2 and scheduledOrders with 1, in reply order.
                            ArrayList<DeliveryOrder> list = order.isScheduleOrder() ? scheduledOrders : asapOrders;
                            list.add(order);
                        }
                    } else {
                        asapOrders.clear();
                        scheduledOrders.clear();
                    }
                    // One notify is enough because the adapter shows only the list of the current
                    // tab.
                    adapter.notifyDataSetChanged();

                    // Visibility depends on the whole reply, not on the selected tab: when only
                    // scheduled orders arrive, the empty view also stays hidden on the ASAP tab.
                    if (response.body().getOrders() != null && !response.body().getOrders().isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an HTTP error the lists, the adapter and the empty view keep their
                    // previous state.
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<OrdersAndRequestsResponse> call, Throwable t) {
                activity.swipeRefresh.setRefreshing(false);
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(activity);
                AppUtils.logError("OrderListFragment", t.getMessage());
            }
        });
    }

    /**
     * orderPosition must be a valid index into the list of the selected tab, or get() throws
     * IndexOutOfBoundsException.
     */
    public void openOrderDetail(int orderPosition) {
        Intent orderDetailIntent = new Intent(activity, OrderDetailActivity.class);
        // Tab 1 is Scheduled because onActivityCreated() adds ASAP first and Scheduled second. The
        // position indexes the list of the selected tab.
        orderDetailIntent.putExtra("order_detail",
                tabLayout.getSelectedTabPosition() == 1 ? scheduledOrders.get(orderPosition) : asapOrders.get(orderPosition));
        startActivity(orderDetailIntent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void openUpdateOrder(int orderPosition) {
        // The position indexes the list of the selected tab, as in openOrderDetail. No extras go
        // on the intent; the order id and details are put into the CheckoutCart singleton.
        DeliveryOrder order = tabLayout.getSelectedTabPosition() == 1 ? scheduledOrders.get(orderPosition) : asapOrders.get(orderPosition);
        // The singleton is filled before the activity starts, so the order id and line items are
        // in place when it opens.
        CheckoutCart.getInstance().setOrderId(order.getObjectId());
        CheckoutCart.getInstance().setOrderDetails(order.getCartDetail().getOrderDetails());

        Intent updateOrder = new Intent(activity, UpdateOrderActivity.class);
        startActivity(updateOrder);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.fragment_list_order, container, false);
        recyclerView = mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));

        // The adapter starts on asapOrders because the ASAP tab is added first, so it is the one
        // selected at the start.
        adapter = new OrderAdapter(activity, asapOrders, true);
        recyclerView.setAdapter(adapter);

        emptyView = mView.findViewById(R.id.ivEmpty);
        tabLayout = mView.findViewById(R.id.orderTabsLayout);
        ((CustomTextView) mView.findViewById(R.id.tvEmptyText)).setText(activity.getResources().getString(R.string.text_no_order));
        enableRefresh();
        return mView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The check guards against an empty result array, which the system can return when the
        // request is interrupted.
        if (grantResults.length > 0)
            switch (requestCode) {
                case 4: {
                    handlePermissionResult(grantResults);
                    break;
                }
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This screen sets the toolbar elevation to zero; ProfileFragment sets it back to its
        // dimension value.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.toolbar.setElevation(0f);
        }
        // Registered in onResume() and unregistered in onPause(). These calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        statusReceiver = new OrderStatusReceiver();

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.text_asps)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.text_schedule)));
        // Switching tabs only repoints the adapter at the other list; it does not fetch again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.setOrders(tab.getPosition() == 1 ? scheduledOrders : asapOrders);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The positive button asks again with code 4, so the answer goes through the same handler. Any
     * other button only dismisses the dialog.
     */
    private void showCallPermissionRationale() {
        new ConfirmDialog(activity, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_call_permission), true,
                getString(R.string.text_re_try), getString(R.string.text_i_am_sure)) {
            @Override
            public void onButtonClick(int buttonId) {
                if (buttonId == R.id.btnPositive) {
                    OrderListFragment.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);
                }
                dismiss();
            }
        }.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.onFragmentResumed();
        // The receiver listens only between onResume and onPause, so status broadcasts sent while
        // the fragment is paused do not trigger a reload.
        activity.registerReceiver(statusReceiver, new IntentFilter(StoreMessagingService.ORDER_STATUS));
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.onFragmentPaused();
        activity.unregisterReceiver(statusReceiver);
    }

    /**
     * Uses the enclosing fragment's activity and loadOrders, so it works only while attached to
     * this fragment.
     */
    private class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status broadcast triggers a full reload under a progress dialog. The dialog is
            // hidden when the reply or the failure arrives.
            AppUtils.showCustomProgressDialog(activity, false);
            loadOrders();
        }
    }
}
