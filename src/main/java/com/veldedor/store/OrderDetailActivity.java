/*
 * Shows one store order passed in through the launching intent and moves it along a chain of
 * numeric status codes by calling the server. onCreate binds the views, registers a broadcast
 * receiver and calls loadOrderDetails, which fills the screen and then asks the server for the
 * current status through refreshOrderStatus. Each status reply sets the orderStatus field;
 * updateActionButtons turns that field into visible buttons and labels, and performAction uses the
 * same field to pick the next request when the main button is pressed. Every request shows a
 * progress dialog first and hides it in both callbacks, rebuilds the shared requestParams map, and
 * several callbacks leave the screen through onBackPressed.
 */
package com.veldedor.store;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.veldedor.store.adapters.OrderHistoryAdapter;
import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.component.OtpInputDialog;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.cart.CheckoutCart;
import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.datamodel.OrderItem;
import com.veldedor.store.models.response.DeliveryStatusResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.google.gson.Gson;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private ImageView paymentImage;
    private LinearLayout buttonLayout;
    private Button actionButton,rejectButton;
    private TextView clientNameView,orderNoView,totalPriceView,statusView;
    private DeliveryOrder order;
    /**
     * Last known status code. It starts from the intent, is then overwritten by every successful
     * server reply and by promptEstimatedTimeIfNeeded, and is read by onClick to choose the next
     * step.
     */
    private int orderStatus;
    private RecyclerView recyclerView;
    /**
     * This list object is handed to the adapter once in onCreate, so loadOrderDetails changes it
     * in place with clear and addAll rather than replacing it; a new list would not reach the
     * adapter.
     */
    private ArrayList<OrderItem> orderItems=new ArrayList<>();
    private ImageButton cancelButton;
    private ImageView clientImage,assignImage,scooterImage;
    private CustomTextView deliveryAddressView,editOrderButton;
    private CustomFontTextViewTitle scheduleTitle;
    /**
     * Shared by all multipart requests; each request method reassigns it from getCommonParams
     * before adding its own fields.
     */
    private HashMap<String, RequestBody> requestParams;
    private OrderHistoryAdapter adapter;
    /**
     * cancelReason is filled by the radio listener or the free-text field and cleared only by the
     * dialog's negative button. callPhoneNumber is built in loadOrderDetails from the first
     * destination address.
     */
    private String cancelReason,callPhoneNumber;
    /**
     * Both flags are set only by a successful refreshOrderStatus reply and stay false until then,
     * so confirmDelivery skips the code dialog if it runs before that reply arrives.
     */
    private boolean requiresDeliveryCode,needsConfirmation;
    /**
     * Kept in a field so confirmDelivery can tell whether a code dialog is already on screen.
     */
    private OtpInputDialog deliveryCodeDialog;
    private ImageView callImage;
    private String logTag = OrderDetailActivity.class.getSimpleName();

    /**
     * When a delivery code is required, the order completes only after the typed text matches the
     * order's confirmation code; otherwise completeOrder runs at once.
     */
    private void confirmDelivery() {
        if (requiresDeliveryCode) {
            // A second tap while the dialog is open does nothing, so two dialogs never stack.
            if (deliveryCodeDialog!=null && deliveryCodeDialog.isShowing())
                return;

            deliveryCodeDialog = new OtpInputDialog(this,getResources().getString(R.string.text_complete_delivery),
                    getResources().getString(R.string.msg_enter_delivery_code),
                    getResources().getString(R.string.text_submit),
                    getResources().getString(R.string.text_cancel),
                    1) {
                @Override
                public void onButtonClick(@IdRes int buttonId,TextInputEditText otpInputLayout, TextInputEditText emailOtpEdit) {
                    switch (buttonId) {
                        case R.id.btnPositive:
                            // The check is a text comparison against String.valueOf of the code,
                            // so for a code of 4821 only "4821" passes; "04821" or "4821 " is
                            // rejected and the dialog stays open.
                            if (!TextUtils.equals(emailOtpEdit.getText().toString(), String.valueOf(order.getConfirmationCodeForCompleteDelivery()))) {
                                emailOtpEdit.setError(getResources().getString(R.string.error_660));
                                emailOtpEdit.requestFocus();
                                return;
                            }
                            // With no break, a successful submit runs completeOrder and then falls
                            // into the negative case, so the dialog is dismissed in both cases.
                            completeOrder();
                        case R.id.btnNegative:
                            dismiss();
                            break;
                    }
                }
            };
            deliveryCodeDialog.show();
            // The hint is set only after show(), relabelling the dialog's input field for the
            // confirmation code.
            deliveryCodeDialog.emailOtpLayout.setHint(getResources().getString(R.string.text_confirmation_code));
        }else{
            completeOrder();
        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy. The broadcast's contents are ignored;
     * it only triggers a server status check, and a reply of 101 makes updateActionButtons show
     * the canceled dialog.
     */
    public BroadcastReceiver orderCanceledReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOrderStatus();
        }
    };


    /**
     * The dialog cannot be dismissed by back or outside taps. The positive button also leaves this
     * screen, and either button dismisses it.
     */
    private void showOrderCanceledDialog() {
        ConfirmDialog confirmDialog=new ConfirmDialog(this, this.getResources().getString(R.string.text_order_canceled_user),
                this.getResources().getString(R.string.msg_order_canceled_by_user),
                false,this.getResources().getString(R.string.text_ok),this.getResources().getString(R.string.text_no)) {
            @Override
            public void onButtonClick(int id) {
                if (id== R.id.btnPositive){
                    OrderDetailActivity.this.onBackPressed();
                }
                this.dismiss();
            }
        };
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Asks for a number of minutes and passes it to assignToProvider; cancel closes the dialog
     * without any request.
     */
    private void showEstimatedTimeDialog() {
        OtpInputDialog estimatedTimeDialog=new OtpInputDialog(this,getResources().getString(R.string.text_order_estimated_time),
                this.getResources().getString(R.string.msg_order_prepare_estimated_time),this.getResources().getString(R.string.text_submit),
                this.getResources().getString(R.string.text_cancel), -1) {
            @Override
            public void onButtonClick(@IdRes int buttonId,TextInputEditText otpInputLayout,TextInputEditText emailOtpEdit) {
                if (buttonId == R.id.btnPositive) {
                    // An empty field shows a toast and returns before dismiss, so the dialog stays
                    // open for another try.
                    if (!TextUtils.isEmpty(emailOtpEdit.getText().toString())) {
                        // Integer.valueOf parses the text; the number-only input type set after
                        // show limits what can be typed, so for "15" the request carries 15.
                        assignToProvider(Integer.valueOf(this.emailOtpEdit.getText().toString()));
                    } else {
                        AppUtils.showToast(OrderDetailActivity.this, getResources().getString(R.string.msg_plz_enter_data));
                        return;
                    }
                }
                // Reached after a successful submit or on cancel; both close the dialog.
                this.dismiss();
            }
        };
        estimatedTimeDialog.setCancelable(false);
        estimatedTimeDialog.show();
        estimatedTimeDialog.emailOtpLayout.setHint(this.getResources().getString(R.string.text_hint_estimated_time));
        // Applied after show() so the field accepts digits only, which is what the Integer.valueOf
        // call above relies on.
        estimatedTimeDialog.emailOtpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Held so showCancelDialog can refuse to open a second dialog and the button listeners can
     * dismiss this one.
     */
    private Dialog cancelDialog;
    /**
     * The orderStatus parameter hides the field of the same name, so the request carries the code
     * the caller passed (103 or 104 from onClick), not the current status. A success leaves the
     * screen; a server error code shows its message; a non-2xx reply shows an HTTP toast.
     */
    private void rejectOrCancelOrder(final int orderStatus, final Context context, String orderId, String reason) {
        AppUtils.showCustomProgressDialog(this);
        this.requestParams = getCommonParams(orderId);
        this.requestParams.put("order_status", ApiClient.createTextBody(String.valueOf(orderStatus)));
        this.requestParams.put("cancel_reason", ApiClient.createTextBody(reason));
        ApiClient.getRetrofit().create(ApiInterface.class).cancelOrRejectOrder(this.requestParams).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(@NonNull Call<StripeResponse> call, @NonNull Response<StripeResponse> response) {
                // Hidden first in both callbacks so the progress dialog never outlives the
                // request.
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        OrderDetailActivity.this.onBackPressed();
                        return;
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(context, response.body().getErrorCode(), false);
                        return;
                    }
                }
                // Reached only when the HTTP status is not successful, because both branches above
                // return.
                AppUtils.showHttpErrorToast(response.code(), context);
            }

            @Override
            public void onFailure(@NonNull Call<StripeResponse> call, @NonNull Throwable t) {
                // A network failure only reports and logs; the screen and status are unchanged so
                // the user can retry.
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(context);
                AppUtils.logError("rejectOrCancelOrder",t.getMessage());
            }
        });
    }

    /**
     * UpdateOrderActivity is given the order id and lines through the CheckoutCart singleton, so
     * they are set before it starts. finish() removes this screen so back does not return to
     * details that the edit may have changed.
     */
    private void openEditOrder(DeliveryOrder order) {
        CheckoutCart.getInstance().setOrderId((order.getObjectId()));
        CheckoutCart.getInstance().setOrderDetails(order.getCartDetail().getOrderDetails());
        startActivity(new Intent(OrderDetailActivity.this, UpdateOrderActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    private void callPhone(String phoneNumber) {
        String permission = android.Manifest.permission.CALL_PHONE;
        // Without CALL_PHONE the method requests it under code 4 and returns without dialing;
        // after a grant the user has to tap the call icon again, because handleCallPermission does
        // nothing on grant.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 4);
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call
        // directly.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        this.startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                // Only code 4, the call permission request, is handled; the missing break falls
                // into an empty default and has no effect.
                case 4: this.handleCallPermission(grantResults);
                default:
            }
        }
    }

    /**
     * A grant needs no action. On a denial the rationale is shown only when the system says a
     * rationale is due; after "don't ask again" that check is false and nothing appears.
     */
    private void handleCallPermission(@NonNull int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) return;
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                this.showCallPermissionRationale();
            }
        }
    }

    private void showCallPermissionRationale() {
        new ConfirmDialog(this, this.getResources().getString(R.string.text_attention), this.getResources().getString(R.string.msg_reason_for_call_permission), true, this.getString(R.string.text_re_try), this.getString(R.string.text_i_am_sure)) {
            @Override
            public void onButtonClick(int buttonId) {
                switch (buttonId) {
                    // Retry asks for the permission again under the same code 4 and then falls
                    // through to dismiss; the other buttons just dismiss.
                    case R.id.btnPositive: ActivityCompat.requestPermissions(OrderDetailActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 4);
                    case R.id.btnNegative:
                    default:
                        this.dismiss();
                        return;
                }
            }
        }.show();
    }

    /**
     * The status argument is forwarded unchanged to rejectOrCancelOrder once a valid reason is
     * submitted; an already showing dialog makes this a no-op.
     */
    private void showCancelDialog(final int status) {
        if (this.cancelDialog!=null && this.cancelDialog.isShowing()) return;
        this.cancelDialog = new Dialog(this);
        this.cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cancelDialog.setContentView(R.layout.dialog_cancel_order);
        RadioButton reasonOne = this.cancelDialog.findViewById(R.id.rbReasonOne);
        RadioButton reasonTwo = this.cancelDialog.findViewById(R.id.rbReasonTwo);
        RadioButton reasonOthers = this.cancelDialog.findViewById(R.id.rbReasonOthers);
        RadioGroup reasonGroup = this.cancelDialog.findViewById(R.id.radioGroup);
        CustomInputEditText othersReasonInput = this.cancelDialog.findViewById(R.id.etOthersReason);
        // The two fixed reasons store their label text at once and hide the free-text field;
        // choosing "others" only shows the field, and its text is read on submit.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbReasonOne: othersReasonInput.setVisibility(View.GONE);
                        cancelReason = reasonOne.getText().toString();
                        break;
                    case R.id.rbReasonTwo: othersReasonInput.setVisibility(View.GONE);
                        cancelReason = reasonTwo.getText().toString();
                        break;
                    case R.id.rbReasonOthers: othersReasonInput.setVisibility(View.VISIBLE);
                }
            }
        });
        this.cancelDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // When "others" is checked the typed text replaces any earlier fixed reason, so a
                // blank field ends in an empty reason.
                if (reasonOthers.isChecked()) {
                    cancelReason = othersReasonInput.getText().toString();
                }
                // An empty reason keeps the dialog open with a toast. For example, choosing reason
                // one and then "others" with no text leaves cancelReason empty and the request is
                // not sent.
                if (!TextUtils.isEmpty(cancelReason)) {
                    rejectOrCancelOrder(status, OrderDetailActivity.this, order.getObjectId(), cancelReason);
                    cancelDialog.dismiss();
                    return;
                }
                AppUtils.showToast(OrderDetailActivity.this, getResources().getString(R.string.msg_plz_give_valid_reason));
            }
        });
        this.cancelDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Clearing the reason on cancel keeps an old choice from being sent by a later
                // dialog without a new selection.
                cancelReason = "";
            }
        });
        // The window attributes are changed before show() so the dialog opens at full width.
        this.cancelDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.show();
    }

    /**
     * Maps a status code to the buttons shown. Codes 0 and 1 share one layout, 3 and 5 differ only
     * in the label, 101 shows only the canceled dialog, and any other code leaves the views as
     * they were.
     */
    private void updateActionButtons(int orderStatus) {
        switch (orderStatus){
            case 0:
            case 1:
                actionButton.setText(this.getString(R.string.text_accept));
                buttonLayout.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                assignImage.setVisibility(View.GONE);
                break;
            case 3:
                actionButton.setText(this.getString(R.string.text_preparing_order));
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.rejectButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.VISIBLE);
                // The assign icon appears only for a delivery order (not user pickup) with no
                // request id yet and with the estimated-time preference off; with that preference
                // on, promptEstimatedTimeIfNeeded handles assignment instead.
                if (!order.getOrderPaymentDetail().isUserPickUpOrder() && TextUtils.isEmpty(order.getRequestId()) && !preferenceHelper.isAskForEstimatedTime()){
                    assignImage.setVisibility(View.VISIBLE);
                }else {
                    assignImage.setVisibility(View.GONE);
                }
                break;
            case 101:
                showOrderCanceledDialog();
                break;
            case 5:
                actionButton.setText(this.getString(R.string.text_order_ready));
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.rejectButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.VISIBLE);
                if (!order.getOrderPaymentDetail().isUserPickUpOrder() && TextUtils.isEmpty(order.getRequestId()) && !preferenceHelper.isAskForEstimatedTime()){
                    assignImage.setVisibility(View.VISIBLE);
                }else {
                    assignImage.setVisibility(View.GONE);
                }
                break;
            case 7:
                // In status 7 only the main button remains; the reject, cancel and assign controls
                // and the dive view are hidden.
                findViewById(R.id.dive).setVisibility(View.GONE);
                assignImage.setVisibility(View.GONE);
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.rejectButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                if (this.order.getOrderPaymentDetail().isUserPickUpOrder()) {
                    this.actionButton.setText(this.getString(R.string.text_complete_order));
                }else {
                    // A delivery order that already has a request id needs nothing more here, so
                    // the screen closes instead of offering assignment again.
                    if (!TextUtils.isEmpty(order.getRequestId())) {
                        this.onBackPressed();
                        return;
                    }
                    this.actionButton.setText(this.getString(R.string.text_assign_provider));
                }
                break;
        }
    }

    /**
     * Advances 0 or 1 to 3, 3 to 5 and 5 to 7. At 7 a pickup order goes to delivery confirmation
     * and any other order is assigned with 0 minutes; other codes do nothing.
     */
    private void performAction(int orderStatus) {
        switch (orderStatus){
            case 0:
            case 1:
                updateOrderStatus(3);
                break;
            case 3:
                updateOrderStatus(5);
                break;
            case 5:
                updateOrderStatus(7);
                break;
            case 7:
                if (this.order.getOrderPaymentDetail().isUserPickUpOrder()) {
                    confirmDelivery();
                }else {
                    assignToProvider(0);
                }
                break;
        }
    }

    private void updateOrderStatus(final int status) {
        AppUtils.showCustomProgressDialog(this);
        this.requestParams=getCommonParams(this.order.getObjectId());
        this.requestParams.put("order_status", ApiClient.createTextBody(String.valueOf(status)));
        ApiClient.getRetrofit().create(ApiInterface.class).setOrderStatus(this.requestParams).enqueue(new Callback<DeliveryStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeliveryStatusResponse> call, @NonNull Response<DeliveryStatusResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // The new status is taken from the order in the reply, not from the
                        // requested value, so the screen follows whatever the server actually
                        // stored.
                        orderStatus=response.body().getOrder().getOrderStatus();
                        updateActionButtons(orderStatus);
                        // Runs after the buttons are set so it can override them by moving the
                        // local status back to 3.
                        promptEstimatedTimeIfNeeded(orderStatus);
                        return;
                    }
                    ErrorHandler.getInstance().showErrorMessage(OrderDetailActivity.this, response.body().getErrorCode(), false);
                    return;
                }
                AppUtils.showHttpErrorToast(response.code(), OrderDetailActivity.this);
            }

            @Override
            public void onFailure(@NonNull Call<DeliveryStatusResponse> call, @NonNull Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(OrderDetailActivity.this);
                AppUtils.logError(logTag,t.getMessage());
            }
        });
    }

    /**
     * Applies only to delivery orders with the estimated-time preference on. When the status is 5
     * and no request id exists, the local status is set back to 3 and the minutes dialog opens;
     * for example a reply of 5 then shows the status-3 button while the dialog asks for a number,
     * whose submit calls assignToProvider.
     */
    private void promptEstimatedTimeIfNeeded(int status){
        if (order.getOrderPaymentDetail().isUserPickUpOrder()){
            return;
        }
        if (!preferenceHelper.isAskForEstimatedTime()){
            return;
        }
        if (status==5 && TextUtils.isEmpty(order.getRequestId())) {
            orderStatus=3;
            updateActionButtons(orderStatus);
            showEstimatedTimeDialog();
        }
    }

    private void assignToProvider(int estimatedPrepareTimeInMin) {
        AppUtils.showCustomProgressDialog(this);
        // Uses the order id from the payment detail, unlike the other requests, which send
        // getObjectId().
        this.requestParams=getCommonParams(this.order.getOrderPaymentDetail().getOrderId());
        this.requestParams.put("estimated_time_for_ready_order", ApiClient.createTextBody(estimatedPrepareTimeInMin));
        ApiClient.getRetrofit().create(ApiInterface.class).assignProvider(this.requestParams).enqueue(new Callback<DeliveryStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeliveryStatusResponse> call, @NonNull Response<DeliveryStatusResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // The returned order replaces the held one on success only; a server error
                        // code keeps the old order.
                        order=response.body().getOrder();
                    }else {
                        AppUtils.logError("tag",new Gson().toJson(response.body().getErrorCode()));
                        ErrorHandler.getInstance().showErrorMessage(OrderDetailActivity.this, response.body().getErrorCode(), false);
                    }
                    // Runs after a success and after a server-reported error alike, so both leave
                    // the screen; only an HTTP error or a network failure keeps it open.
                    onBackPressed();
                    return;
                }
                AppUtils.showHttpErrorToast(response.code(), OrderDetailActivity.this);
            }

            @Override
            public void onFailure(@NonNull Call<DeliveryStatusResponse> call, @NonNull Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(OrderDetailActivity.this);
                AppUtils.logError(logTag,t.getMessage());
            }
        });
    }

    private void loadOrderDetails() {
        // Without an order extra the method returns before filling anything and order stays null,
        // which also makes refreshOrderStatus a no-op.
        if (getIntent()==null || getIntent().getParcelableExtra("order_detail")==null)return;
        order = getIntent().getParcelableExtra("order_detail");
        // Concatenates country code and phone of the first destination address, so "+44" and
        // "7700900123" give "+447700900123". Like the lines below, it expects at least one
        // destination address.
        callPhoneNumber=order.getCartDetail().getDestinationAddresses().get(0).getUserDetails().getCountryPhoneCode()+order.getCartDetail().getDestinationAddresses().get(0).getUserDetails().getPhone();
        orderStatus=order.getOrderStatus();
        orderItems.clear();
        orderItems.addAll(order.getCartDetail().getOrderDetails());
        adapter.notifyDataSetChanged();
        // Shows the session currency text followed by the total formatted by
        // errorHandler.decimalFormat.
        totalPriceView.setText(SessionManager.getInstance(OrderDetailActivity.this).getCurrency()+ errorHandler.decimalFormat.format(order.getOrderPaymentDetail().getTotal()));
        orderNoView.setText(String.valueOf(order.getOrderPaymentDetail().getOrderUniqueId()));
        // Cash orders get the cash icon; every other payment mode gets the card icon.
        if (order.getOrderPaymentDetail().isPaymentModeCash()){
            paymentImage.setImageResource(R.drawable.ic_cash);
        }else {
            paymentImage.setImageResource(R.drawable.ic_credit_card);
        }
        deliveryAddressView.setText(order.getCartDetail().getDestinationAddresses().get(0).getAddress());
        clientNameView.setText(order.getCartDetail().getDestinationAddresses().get(0).getUserDetails().getName());
        // The client image URL is the API base URL joined to the user's image path; the
        // placeholder shows while loading and on error.
        Glide.with(this)
                .load(ApiClient.getBaseUrl()+ order.getUserDetail().getImageUrl())
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .error(R.drawable.placeholder)
                .into(clientImage);
        // editing is only offered for orders in status 1 or 3 with order type 2
        if (order.getOrderStatus()== 1 || order.getOrderStatus()==3) {
            if (order.getOrderType() == 2) {
                editOrderButton.setVisibility(View.VISIBLE);
            } else {
                editOrderButton.setVisibility(View.GONE);
            }
        }else {
            editOrderButton.setVisibility(View.GONE);
        }
        if (order.isScheduleOrder()) {
            scheduleTitle.setVisibility(View.VISIBLE);
            try {
                // Reformats the schedule start from the server's webFormat into dateTimeFormat. If
                // parsing fails the error is logged and the title stays visible with whatever text
                // it already had.
                Date date = ErrorHandler.getInstance().webFormat.parse(order.getScheduleOrderStartAt());
                scheduleTitle.setText(getResources().getString(R.string.text_order_schedule) + " " + ErrorHandler.getInstance().dateTimeFormat.format(date));
            } catch (ParseException e) {
                AppUtils.logError(logTag,e);
            }
        } else {
            scheduleTitle.setVisibility(View.GONE);
        }
        // The scooter icon is hidden for user pickup orders and shown for all others.
        scooterImage.setVisibility(order.getOrderPaymentDetail().isUserPickUpOrder()?View.GONE:View.VISIBLE);
            // The status from the intent is only provisional; this server check sets the
            // delivery-code flags and the buttons, and until it replies the buttons keep their
            // layout defaults.
            refreshOrderStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(OrderDetailActivity.this);
    }

    /**
     * The only place that reads the delivery-code and confirmation flags from the server; it does
     * nothing when no order was loaded.
     */
    private void refreshOrderStatus(){
        if (order!=null) {
            AppUtils.showCustomProgressDialog(this);
            requestParams=getCommonParams(order.getObjectId());
            ApiClient.getRetrofit().create(ApiInterface.class).checkOrderStatus(requestParams).enqueue(new Callback<DeliveryStatusResponse>() {
                @Override
                public void onResponse(@NonNull Call<DeliveryStatusResponse> call, @NonNull Response<DeliveryStatusResponse> response) {
                    AppUtils.hideProgress();
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess()) {
                            requiresDeliveryCode = response.body().getOrder().isDeliveryCodeRequired();
                            needsConfirmation = response.body().getOrder().isConfirmationRequired();
                            orderStatus=response.body().getOrder().getOrderStatus();
                            updateActionButtons(orderStatus);
                            promptEstimatedTimeIfNeeded(orderStatus);
                        }else {
                            ErrorHandler.getInstance().showErrorMessage(OrderDetailActivity.this, response.body().getErrorCode(), false);
                        }
                    }else {
                        AppUtils.showHttpErrorToast(response.code(), OrderDetailActivity.this);
                    }
                }
                @Override
                public void onFailure(@NonNull Call<DeliveryStatusResponse> call, @NonNull Throwable t) {
                    AppUtils.hideProgress();
                    AppUtils.showNetworkErrorToast(OrderDetailActivity.this);
                    AppUtils.logError(logTag,t.getMessage());
                }
            });
        }
    }

    /**
     * Sends a JSON body rather than the multipart map the other requests use; the progress dialog
     * is shown with a false flag.
     */
    private void completeOrder() {
        AppUtils.showCustomProgressDialog(this,false);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("store_id",preferenceHelper.getStoreId());
            jsonObject.put("server_token",preferenceHelper.getServerToken());
            jsonObject.put("order_id",order.getObjectId());
        } catch (JSONException e) {
            AppUtils.logError(logTag,e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).completeOrder(ApiClient.createJsonObjectBody(jsonObject)).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(@NonNull Call<StripeResponse> call, @NonNull Response<StripeResponse> response) {
                AppUtils.hideProgress();
                // The body is read only when errorHandler.isSuccessful accepts the response; a
                // success shows the server's message and leaves the screen.
                if (errorHandler.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        errorHandler.showMessage(OrderDetailActivity.this,response.body().getMessage());
                        onBackPressed();
                    } else {
                        errorHandler.showErrorMessage(OrderDetailActivity.this,response.body().getErrorCode(),false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StripeResponse> call, @NonNull Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(OrderDetailActivity.this);
                AppUtils.logError(logTag,t);
            }
        });
    }
    /**
     * The main button acts on the current orderStatus; reject sends code 103 and the cancel icon
     * sends 104 through the cancel dialog; the assign icon assigns with 0 minutes.
     */
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnAction:
                performAction(orderStatus);
                break;
            case R.id.btnReject:
                showCancelDialog(103);
                break;
            case R.id.btnAssign:
                assignToProvider(0);
                break;
            case R.id.ivBtnCancel:
                showCancelDialog(104);
                break;
            case R.id.btnEditOrder:
                openEditOrder(order);
                break;
            case R.id.ivCall:
                callPhone(callPhoneNumber);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and the adapter created before loadOrderDetails runs at the end,
        // because it writes to those views and calls notifyDataSetChanged.
        setContentView(R.layout.activity_order_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar,R.drawable.ic_back,R.color.color_app_theme);
        ((TextView)findViewById(R.id.tvToolbarTitle)).setText(this.getString(R.string.text_order));
        findViewById(R.id.tvStatus).setVisibility(View.GONE);
        this.clientNameView=findViewById(R.id.tvClientName);
        this.totalPriceView=this.findViewById(R.id.tvTotalItemPrice);
        this.paymentImage=this.findViewById(R.id.ivPayment);
        this.clientImage=this.findViewById(R.id.ivClient);
        this.actionButton=this.findViewById(R.id.btnAction);
        this.rejectButton=this.findViewById(R.id.btnReject);
        this.cancelButton=this.findViewById(R.id.ivBtnCancel);
        this.assignImage=this.findViewById(R.id.btnAssign);
        this.buttonLayout=this.findViewById(R.id.llBtn);
        this.deliveryAddressView=this.findViewById(R.id.tvDeliveryAddress);
        this.assignImage.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);
        this.orderNoView=findViewById(R.id.tvOrderNo);
        this.recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the order line rows from taking focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter=new OrderHistoryAdapter(orderItems,this,true);
        recyclerView.setAdapter(adapter);
        this.callImage=findViewById(R.id.ivCall);
        this.callImage.setOnClickListener(this);
        // Paired with unregisterReceiver in onDestroy; the receiver lives as long as this
        // activity.
        registerReceiver(orderCanceledReceiver,new IntentFilter("veldedor.store.USER_ORDER_CANCELED"));
        editOrderButton = findViewById(R.id.btnEditOrder);
        editOrderButton.setOnClickListener(this);
        scheduleTitle=findViewById(R.id.tvOrderSchedule);
        scooterImage=findViewById(R.id.ivScooter);
        statusView=findViewById(R.id.tvStatus);
        // statusView ends INVISIBLE, keeping its space in the layout while showing nothing.
        statusView.setVisibility(View.INVISIBLE);
        // Runs last so every field it uses is already set.
        loadOrderDetails();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, matching the registration in onCreate.
        unregisterReceiver(orderCanceledReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false,0);
        setToolbarCameraIcon(false);
        // Returning true keeps the options menu in place after the base class has set it up.
        return true;
    }
}
