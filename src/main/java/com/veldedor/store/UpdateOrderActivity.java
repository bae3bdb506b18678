/*
 * Edits an existing order whose lines live in the CheckoutCart singleton, grouped as sections of
 * items. This screen, the specification screen and the product screen all write into that cart.
 * updateCart runs on every change and on every return here, recomputes the totals and redraws the
 * list. Pressing update stamps the store id and server token onto the cart and posts the whole
 * cart as JSON. On success a toast shows and the screen closes; otherwise the server's error is
 * shown and the edits stay.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.adapters.CartAdapter2;
import com.veldedor.store.models.cart.CheckoutCart;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.OrderItem;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lines of the order held in CheckoutCart: quantities, removal, a tap edits a line and "add
 * item" goes to the store's products; the update is then sent, and the server prices the order.
 */
public class UpdateOrderActivity extends BaseActivity {
    /**
     * Bound to the cart's own section list, so changes made in the cart appear after
     * notifyDataSetChanged.
     */
    private CartAdapter2 cartAdapter;
    private CustomTextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_order);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.text_edit_order);
        // Items added during an earlier edit are not this order's.
        CheckoutCart.getInstance().clearItems();
        RecyclerView itemRecycler = findViewById(R.id.rcvOrderItems);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new CartAdapter2(this, CheckoutCart.getInstance().getOrderDetails());
        itemRecycler.setAdapter(cartAdapter);
        totalText = findViewById(R.id.tvOrderTotal);
        findViewById(R.id.btnAddOrderItem).setOnClickListener(this);
        findViewById(R.id.btnUpdateOrder).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The specification screen edits CheckoutCart in place.
        updateCart();
    }

    public void increaseItemQuantity(CartItem2 item) {
        setQuantity(item, item.getQuantity() + 1);
    }

    public void decreaseItemQuantity(CartItem2 item) {
        // Quantity never goes below 1 here; a line is dropped only through removeCartItem.
        if (item.getQuantity() > 1) {
            setQuantity(item, item.getQuantity() - 1);
        }
    }

    private void setQuantity(CartItem2 item, int quantity) {
        item.setQuantity(quantity);
        // Line total = (unit price + option price per unit) × quantity: 4.00 and 1.50 at quantity
        // 3 give 16.50.
        item.setTotalItemAndSpecificationPrice((item.getPrice() + item.getTotalSpecificationPrice()) * quantity);
        updateCart();
    }

    public void removeCartItem(int groupPosition, int childPosition) {
        OrderItem section = CheckoutCart.getInstance().getOrderDetails().get(groupPosition);
        // Removing shifts the later items' positions, which is why updateCart rebinds every row.
        section.getItems().remove(childPosition);
        // An emptied section is removed as well, so no section is left without items.
        if (section.getItems().isEmpty()) {
            CheckoutCart.getInstance().getOrderDetails().remove(groupPosition);
        }
        updateCart();
    }

    public void openCartItem(int groupPosition, int childPosition) {
        Intent intent = new Intent(this, UpdateOrderProductSpecificationActivity.class);
        // The line travels in the intent together with its item position and section position.
        intent.putExtra("item", CheckoutCart.getInstance().getOrderDetails().get(groupPosition).getItems().get(childPosition));
        intent.putExtra("update_item_index", childPosition);
        intent.putExtra("update_item_index_section", groupPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets the cart's totals from its lines, shows the total and rebinds the rows, whose listeners
     * keep the positions they were bound with.
     */
    private void updateCart() {
        // Totals are summed fresh from the lines each time rather than adjusted, so they always
        // match the lines.
        double itemPrice = 0, specificationPrice = 0;
        int itemCount = 0, specificationCount = 0;
        for (OrderItem section : CheckoutCart.getInstance().getOrderDetails()) {
            for (CartItem2 item : section.getItems()) {
                itemPrice += item.getPrice() * item.getQuantity();
                // Option prices count once per unit: an item at 4.00 with 1.50 of options at
                // quantity 3 adds 12.00 to itemPrice and 4.50 to specificationPrice.
                specificationPrice += item.getTotalSpecificationPrice() * item.getQuantity();
                itemCount += item.getQuantity();
                for (ItemSpecification specification : item.getSpecifications()) {
                    // Options are counted once per line, not multiplied by quantity.
                    specificationCount += specification.getOptions().size();
                }
            }
        }
        CheckoutCart cart = CheckoutCart.getInstance();
        cart.setTotalItemPrice(itemPrice);
        cart.setTotalSpecificationPrice(specificationPrice);
        cart.setTotalItemCount(itemCount);
        cart.setTotalSpecificationCount(specificationCount);
        // The cart total is item plus option prices, the same sum the total text shows.
        cart.setTotalCartPrice(itemPrice + specificationPrice);
        totalText.setText(getString(R.string.text_cart_total, preferenceHelper.getCurrency() + errorHandler.decimalFormat.format(itemPrice + specificationPrice)));
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddOrderItem:
                Intent intent = new Intent(this, StoreOrderProductActivity.class);
                intent.putExtra("is_order_update", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnUpdateOrder:
                updateOrder();
                break;
        }
    }

    private void updateOrder() {
        // The store id and token are set on the cart itself, since the whole cart object is the
        // request body.
        CheckoutCart.getInstance().setStoreId(preferenceHelper.getStoreId());
        CheckoutCart.getInstance().setServerToken(preferenceHelper.getServerToken());
        AppUtils.showCustomProgressDialog(this);
        ApiClient.getRetrofit().create(ApiInterface.class).updateOrder(ApiClient.createJsonBody(CheckoutCart.getInstance())).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                // The progress dialog is hidden and the body read only when the response is
                // accepted.
                if (errorHandler.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().getSuccess()) {
                        AppUtils.showToast(UpdateOrderActivity.this, getString(R.string.msg_order_update_successfully));
                        finish();
                    } else {
                        // On a rejected update the screen stays open and the cart keeps the edits.
                        errorHandler.showErrorMessage(UpdateOrderActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                // A network failure only hides the progress and logs; the screen and the cart stay
                // as they were.
                AppUtils.logError("UpdateOrderActivity", t);
            }
        });
    }
}
