/*
 * Shows an incoming order parsed from a JSON string and lets the store accept or reject it through
 * the API. The constructor only keeps the JSON. onCreate finds the views, wires the click handlers
 * and then calls bindOrder, which parses the order with Gson and fills the views and orderId.
 * Accept and reject both build the store, token and order-id form fields with buildParams, add an
 * order_status value, post the request, and broadcast ORDER_STATUS once any HTTP response arrives.
 * The user cannot cancel the dialog; it closes on a successful reply or when the view-more link is
 * tapped.
 */
package com.veldedor.store.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldedor.store.HomeActivity;
import com.veldedor.store.StoreMessagingService;
import com.veldedor.store.models.response.DeliveryStatusResponse;
import com.veldedor.store.models.response.OrderInfo;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomButton;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.google.gson.Gson;
import com.wee.store.R;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CustomButton rejectButton;
    private CustomButton acceptButton;
    private CustomTextView viewMoreView;
    private CustomTextView destAddressView;
    private CustomTextView titleView, orderNoView;
    private CustomFontTextViewTitle clientNameView;
    private CustomFontTextViewTitle totalPriceView;
    private ErrorHandler formatter;
    private OrderInfo order;
    /**
     * orderJson is the raw payload from the constructor. orderId is filled only by bindOrder and
     * is what buildParams sends, so accept and reject rely on bindOrder having run.
     */
    private String orderJson, orderId;
    private Gson gson;
    /**
     * Taken from the order's getOrderCount; updateViewMore uses it to decide whether the accept
     * and reject buttons are shown.
     */
    private int itemCount = 0;
    private ImageView userImage;
    private HashMap<String, RequestBody> params;

    public NewOrderDialog(Context context, String orderString) {
        super(context);
        this.context = context;
        orderJson = orderString;
        formatter = ErrorHandler.getInstance();
        gson = new Gson();
    }

    private void bindOrder() {
        // Only the org.json parse on the next line throws JSONException, so that is the one
        // failure this catch turns into a log entry.
        order = gson.fromJson(orderJson, OrderInfo.class);
        try {
            JSONObject jOb = new JSONObject(orderJson);

            // The image path from the order is appended to the API base URL, so it is taken as
            // relative to that host.
            Glide.with(context).load(ApiClient.getBaseUrl().concat(order.getUserImage())).into
                    (userImage);
            titleView.setText(context.getString(R.string.text_new_order_request));
            clientNameView.setText(order.getFirstName().concat(" ").concat(order.getLastName()));
            destAddressView.setText(order.getDestinationAddresses().get(0).getAddress());
            orderId = order.getOrderId();
            // The price arrives as a string. It is parsed to a double, run through the shared
            // decimal format and shown after the currency and a space.
            totalPriceView.setText(order.getCurrency().concat(" ").concat(formatter.decimalFormat.format(Double.parseDouble(order
                    .getTotalOrderPrice()))));
            itemCount = order.getOrderCount();
            orderNoView.setText(String.valueOf(order.getUniqueId()));
            updateViewMore();

        } catch (JSONException e) {
            AppUtils.logError("parse", "" + e);
        }
    }

    private void acceptOrder() {
        AppUtils.showCustomProgressDialog(context);
        params = buildParams();
        // Accept sends the status value 3 through setOrderStatus, which is a different endpoint
        // from the one reject uses.
        params.put("order_status", ApiClient.createTextBody(String.valueOf(3)));
        ApiClient.getRetrofit().create(ApiInterface.class).setOrderStatus(params).enqueue(new Callback<DeliveryStatusResponse>
                () {
            @Override
            public void onResponse(Call<DeliveryStatusResponse> call,
                                   Response<DeliveryStatusResponse> response) {
                AppUtils.hideProgress();
                // The broadcast goes out for any HTTP reply, including error codes, before success
                // is checked, but not when the request fails in onFailure.
                notifyOrderStatusChanged();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        dismiss();
                    } else {
                        // When the reply's success flag is false, the dialog stays open and the
                        // server's error code is passed to ErrorHandler for display.
                        ErrorHandler.getInstance().showErrorMessage(NewOrderDialog.this.context,response.body()
                                .getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), context);
                }
            }

            @Override
            public void onFailure(Call<DeliveryStatusResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(context);
                AppUtils.logError("new order dialog", t.getMessage());
            }
        });
    }

    private void rejectOrder() {
        AppUtils.showCustomProgressDialog(context);
        params = buildParams();
        // Reject sends the status value 103 to cancelOrRejectOrder and handles the reply the same
        // way as accept.
        params.put("order_status", ApiClient.createTextBody(String.valueOf(103)));
        ApiClient.getRetrofit().create(ApiInterface.class).cancelOrRejectOrder(params).enqueue(new Callback<StripeResponse>
                () {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                AppUtils.hideProgress();
                notifyOrderStatusChanged();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {

                        dismiss();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(NewOrderDialog.this.context,response.body()
                                .getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), context);
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(context);
                AppUtils.logError("new order dialog", t.getMessage());
            }
        });

    }

    /**
     * Assigns the new map to the params field as well as returning it. The callers then add
     * order_status to that same map.
     */
    private HashMap<String, RequestBody> buildParams() {
        params = new HashMap<>();
        params.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(context)
                .getStoreId()));
        params.put("server_token", ApiClient.createTextBody(SessionManager.getInstance
                (context).getServerToken()));
        params.put("order_id", ApiClient.createTextBody(orderId));
        return params;
    }

    private void notifyOrderStatusChanged() {

        Intent intent = new Intent(StoreMessagingService.ORDER_STATUS);
        context.sendBroadcast(intent);
    }

    private void updateViewMore() {
        // With two or more items, the dialog hides accept and reject and offers only view more,
        // labelled with the count of items beyond the first: 3 items give the label followed by "
        // +2". With 0 or 1 items, the buttons show and the label carries no count.
        if (itemCount >= 2) {
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            viewMoreView.setVisibility(View.VISIBLE);
            viewMoreView.setText(context.getResources().getString(R.string.text_view_more) + " " +
                    "+" + (itemCount - 1));
        } else {
            rejectButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            viewMoreView.setVisibility(View.VISIBLE);
            viewMoreView.setText(context.getResources().getString(R.string.text_view_more));
        }
    }

    public void openHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the item count and the button and view-more state are refreshed; name, address, price
     * and orderId keep their values from bindOrder. Because it touches the views, it must run
     * after onCreate.
     */
    public void updateOrder(String newOrderStr) {
        this.order = gson.fromJson(newOrderStr, OrderInfo.class);
        itemCount = order.getOrderCount();
        updateViewMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // View more closes the dialog and starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP,
            // which clears any activities above an existing instance.
            case R.id.tvViewMore:
                dismiss();
                openHome();
                break;
            case R.id.btnPositive:
                acceptOrder();
                break;
            case R.id.btnNegative:
                rejectOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_order);
        rejectButton = findViewById(R.id.btnNegative);
        acceptButton = findViewById(R.id.btnPositive);
        titleView = findViewById(R.id.txDialogTitle);
        clientNameView = findViewById(R.id.tvClientName);
        totalPriceView = findViewById(R.id.tvTotalItemPrice);
        destAddressView = findViewById(R.id.tvDestAddress);
        userImage = findViewById(R.id.ivUserImage);
        viewMoreView = findViewById(R.id.tvViewMore);
        orderNoView = findViewById(R.id.tvOrderNo);
        viewMoreView.setOnClickListener(this);
        rejectButton.setText(context.getString(R.string.text_reject));
        acceptButton.setText(context.getString(R.string.text_accept));
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // bindOrder must follow the findViewById calls above, because it writes into those views.
        bindOrder();
        // Back presses and outside touches cannot close the dialog; it goes away only through
        // dismiss after a successful reply or on view more.
        setCancelable(false);
    }
}
