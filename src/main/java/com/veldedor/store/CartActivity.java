/*
 * Shows and edits the cart kept in the TripState singleton and places it as an order. The adapter
 * and updateCart both read TripState's stops list directly, so quantity changes and removals edit
 * the shared state and then call updateCart, which recomputes every stop total and the cart total
 * and rebinds the rows. placeOrder wraps the stops and a single destination built from the
 * customer fields into a Cart sent as JSON; on success TripState is reset and the home screen is
 * brought forward.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.adapters.CartAdapter;
import com.veldedor.store.models.cart.TripState;
import com.veldedor.store.models.datamodel.Address;
import com.veldedor.store.models.datamodel.Cart;
import com.veldedor.store.models.datamodel.CartItem;
import com.veldedor.store.models.datamodel.OrderDetail;
import com.veldedor.store.models.datamodel.User;
import com.veldedor.store.models.response.OrderSettingsResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The new order's cart (the TripState stops): its lines with quantities and total, and the
 * customer the store places the order for. With no address the customer picks the order up.
 */
public class CartActivity extends BaseActivity {
    private CartAdapter cartAdapter;
    private CustomTextView totalText;
    private CustomInputEditText nameInput, phoneInput, addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.text_cart);
        RecyclerView cartRecycler = findViewById(R.id.rcvCart);
        cartRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the live stops list, not a copy, so any change to TripState shows
        // after notifyDataSetChanged.
        cartAdapter = new CartAdapter(this, TripState.getInstance().getStops());
        cartRecycler.setAdapter(cartAdapter);
        totalText = findViewById(R.id.tvCartTotal);
        nameInput = findViewById(R.id.etCustomerName);
        phoneInput = findViewById(R.id.etCustomerPhone);
        addressInput = findViewById(R.id.etCustomerAddress);
        findViewById(R.id.btnPlaceOrder).setOnClickListener(this);
        // Totals are computed from the lines when the screen opens, before any user change.
        updateCart();
    }

    public void increaseItemQuantity(CartItem cartItem) {
        // No upper limit is applied to the quantity here.
        setQuantity(cartItem, cartItem.getQuantity() + 1);
    }

    public void decreaseItemQuantity(CartItem cartItem) {
        // Quantity never drops below 1; a line goes with remove.
        if (cartItem.getQuantity() > 1) {
            setQuantity(cartItem, cartItem.getQuantity() - 1);
        }
    }

    private void setQuantity(CartItem cartItem, int quantity) {
        cartItem.setQuantity(quantity);
        // Line total = (item price + specification price) × quantity; for example, price 4.0 with
        // specifications 1.5 at quantity 3 gives 16.5.
        cartItem.setTotalItemAndSpecificationPrice((cartItem.getItemPrice() + cartItem.getTotalSpecificationPrice()) * quantity);
        updateCart();
    }

    /**
     * A stop left without lines goes too.
     */
    public void removeCartItem(int groupPosition, int childPosition) {
        OrderDetail stop = TripState.getInstance().getStops().get(groupPosition);
        // childPosition must index into that stop's lines; removing a line shifts the later lines
        // down by one.
        stop.getCartItems().remove(childPosition);
        if (stop.getCartItems().isEmpty()) {
            // Removing a stop shifts the later stops, which is why every row is rebound
            // afterwards.
            TripState.getInstance().getStops().remove(groupPosition);
        }
        updateCart();
    }

    /**
     * Sums every stop from its lines and the cart from its stops, and rebinds the rows, whose
     * listeners keep the positions they were bound with.
     */
    private void updateCart() {
        double total = 0;
        for (OrderDetail stop : TripState.getInstance().getStops()) {
            double stopTotal = 0;
            for (CartItem cartItem : stop.getCartItems()) {
                stopTotal += cartItem.getTotalItemAndSpecificationPrice();
            }
            stop.setTotalItemPrice(stopTotal);
            total += stopTotal;
        }
        // The currency symbol goes in front of the total formatted with the shared decimal format,
        // and the result fills the text_cart_total template.
        totalText.setText(getString(R.string.text_cart_total, preferenceHelper.getCurrency() + errorHandler.decimalFormat.format(total)));
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both toolbar items are hidden on this screen; the 0 leaves the icon as it is.
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        // super.onClick is not called, and it is empty in BaseActivity.
        if (view.getId() == R.id.btnPlaceOrder) {
            placeOrder();
        }
    }

    /**
     * Sends the stops with the customer as the one destination; the server prices the order. Once
     * placed, the cart is emptied and the order list shown.
     */
    private void placeOrder() {
        User customer = new User();
        // None of the customer fields is checked here, so empty name, phone or address are sent as
        // empty strings.
        customer.setName(nameInput.getText().toString().trim());
        customer.setPhone(phoneInput.getText().toString().trim());
        Address destination = new Address();
        destination.setAddress(addressInput.getText().toString().trim());
        destination.setUserDetails(customer);
        Cart cart = new Cart();
        cart.setStoreId(preferenceHelper.getStoreId());
        cart.setServerToken(preferenceHelper.getServerToken());
        // The stops list itself is attached, so the request carries the current lines and
        // quantities.
        cart.setOrderDetails(TripState.getInstance().getStops());
        cart.setDestinationAddresses(Collections.singletonList(destination));
        AppUtils.showCustomProgressDialog(this);
        ApiClient.getRetrofit().create(ApiInterface.class).placeOrder(ApiClient.createJsonBody(cart)).enqueue(new Callback<OrderSettingsResponse>() {
            @Override
            public void onResponse(Call<OrderSettingsResponse> call, Response<OrderSettingsResponse> response) {
                if (errorHandler.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().getSuccess()) {
                        // The cart is reset only after the server accepts the order, so a rejected
                        // or failed order keeps the cart for another attempt.
                        TripState.getInstance().reset();
                        errorHandler.showMessage(CartActivity.this, response.body().getMessage());
                        Intent intent = new Intent(CartActivity.this, HomeActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and
                        // drops the screens above it instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        errorHandler.showErrorMessage(CartActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderSettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("CartActivity", t);
            }
        });
    }
}
