/*
 * Lists an order's cart items in sections, one section per OrderItem and one row per CartItem2
 * inside it, for an update-order screen. Section headers are built from a divider layout but
 * hidden, so the groups run together as one list. Each item row shows the name, details, a
 * currency-prefixed price and the quantity. Taps on its increase, decrease and remove buttons and
 * on the row itself go back to the UpdateOrderActivity, which makes the changes; the adapter only
 * reads the shared groups list.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.UpdateOrderActivity;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.OrderItem;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.List;

public class CartAdapter2 extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private UpdateOrderActivity activity;
    private List<OrderItem> groups;
    /**
     * Shared formatter whose decimalFormat turns prices into text.
     */
    private ErrorHandler formatter;

    public CartAdapter2(UpdateOrderActivity activity, List<OrderItem> groups) {
        this.activity = activity;
        this.groups = groups;
        formatter = ErrorHandler.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Only the library's header and item view types get a holder; any other type yields null.
        switch (viewType) {
            // section header
            case VIEW_TYPE_HEADER:
                holder = new CartDividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false));
                break;
            // section item
            case VIEW_TYPE_ITEM:
                holder = new CartItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product_item, parent, false));
                break;
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition, int payloads) {
        // Item rows only ever receive CartItemViewHolder, so this cast holds as long as
        // onCreateViewHolder maps VIEW_TYPE_ITEM to that class.
        CartItemViewHolder itemHolder = (CartItemViewHolder) holder;
        final CartItem2 item = groups.get(groupPosition).getItems().get(childPosition);
        itemHolder.productName.setText(item.getItemName());
        itemHolder.productDescription.setText(item.getDetails());
        // The currency string from the session goes directly in front of the formatted total of
        // the item plus its specification prices, with no space between them.
        String price = SessionManager.getInstance(activity).getCurrency() + formatter.decimalFormat.format(item.getTotalItemAndSpecificationPrice());
        itemHolder.productPricing.setText(price);
        itemHolder.quantityText.setText(String.valueOf(item.getQuantity()));
        // These listeners keep the section and child positions from this bind, and the increase
        // and decrease handlers look the item up again when tapped. After items are added or
        // removed, the list must be notified so that rows rebind with fresh positions.
        itemHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.increaseItemQuantity(groups.get(groupPosition).getItems().get(childPosition));
            }
        });
        itemHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.decreaseItemQuantity(groups.get(groupPosition).getItems().get(childPosition));
            }
        });

        itemHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeCartItem(groupPosition, childPosition);
            }
        });

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openCartItem(groupPosition, childPosition);
            }
        });

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        CartDividerViewHolder headerViewHolder = (CartDividerViewHolder) viewHolder;
        // The header row stays in the list but takes no space, because GONE hides it and drops it
        // from layout.
        headerViewHolder.itemView.setVisibility(View.GONE);
    }


    @Override
    public int getSectionCount() {
        return groups.size();
    }

    /**
     * Each OrderItem's own item list gives the row count of its section; an empty list gives a
     * section that holds only its hidden header.
     */
    @Override
    public int getItemCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    protected class CartItemViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle productName;
        CustomTextView productDescription;
        CustomFontTextViewTitle productPricing;
        CustomTextView decreaseButton;
        CustomTextView quantityText;
        CustomTextView increaseButton;
        CustomTextView removeButton;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tvCartProductName);
            productDescription = itemView.findViewById(R.id.tvCartProductDescription);
            productPricing = itemView.findViewById(R.id.tvCartProductPricing);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            quantityText = itemView.findViewById(R.id.tvItemQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            removeButton = itemView.findViewById(R.id.tvRemoveCartItem);
        }
    }

    protected class CartDividerViewHolder extends RecyclerView.ViewHolder {
        public CartDividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
