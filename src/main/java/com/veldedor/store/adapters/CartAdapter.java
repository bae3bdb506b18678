/*
 * Renders a CartActivity's cart as a sectioned list. Each OrderDetail is a section and its
 * CartItems are the rows. The header view of each section is inflated as a divider and then hidden
 * when bound, so only item rows are visible. Item rows show the name, details, currency-prefixed
 * total and quantity. Their buttons hand the item, or its indices, to the activity, which changes
 * the shared list.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.CartActivity;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.datamodel.CartItem;
import com.veldedor.store.models.datamodel.OrderDetail;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class CartAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {


    private ArrayList<OrderDetail> sections;
    private CartActivity activity;
    private ErrorHandler formatter;
    public CartAdapter(CartActivity activity, ArrayList<OrderDetail> list) {
        this.activity = activity;
        sections = list;
        // The ErrorHandler singleton supplies the decimalFormat used for every price.
        formatter = ErrorHandler.getInstance();
    }


    // -1 is a cart item row, -2 the divider shown for each section
    @SuppressWarnings("ConstantConditions")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case VIEW_TYPE_ITEM:
                return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product_item, parent, false));

            case VIEW_TYPE_HEADER:
                return new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false));

        }
        return null;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        // Only item positions reach this method, and headers go through onBindHeaderViewHolder, so
        // the cast to CartItemHolder matches the holder built for VIEW_TYPE_ITEM.
        CartItemHolder cartHolder = (CartItemHolder) holder;
        CartItem item = sections.get(groupPosition).getCartItems().get(childPosition);

        cartHolder.nameText.setText(item.getItemName());
        cartHolder.descriptionText.setText(item.getDetails());
        // The currency symbol is prepended with no space. For example, "$" and a total of 12.5
        // give "$" directly followed by decimalFormat's text for 12.5.
        String amount = SessionManager.getInstance(activity).getCurrency() + formatter.decimalFormat.format(item.getTotalItemAndSpecificationPrice());
        cartHolder.pricingText.setText(amount);
        cartHolder.quantityText.setText(String.valueOf(item.getQuantity()));

        cartHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section and row indices are captured as finals at bind time, and the click
                // re-reads the item from the shared list at those indices.
                CartItem cartItem = sections.get(groupPosition).getCartItems().get(childPosition);
                activity.increaseItemQuantity(cartItem);
            }
        });

        cartHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartItem cartItem = sections.get(groupPosition).getCartItems().get(childPosition);
                activity.decreaseItemQuantity(cartItem);
            }
        });

        cartHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove passes the indices rather than the item, so the activity resolves them
                // against the same sections list.
                activity.removeCartItem(groupPosition, childPosition);
            }
        });
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        DividerHolder dividerHolder = (DividerHolder) holder;
        // Hiding the divider with GONE makes each section's header take no space, though it still
        // occupies a slot in the library's flattened positions.
        dividerHolder.itemView.setVisibility(View.GONE);
    }


    @Override
    public int getSectionCount() {
        // The section count and each section's item count are read live from the list, so they
        // reflect the list's current contents.
        return sections.size();
    }

    @Override
    public int getItemCount(int groupPosition) {
        return sections.get(groupPosition).getCartItems().size();
    }

    protected class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View view) {
            super(view);
        }
    }


    protected class CartItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle nameText;
        CustomTextView descriptionText;
        CustomFontTextViewTitle pricingText;
        CustomTextView decreaseButton;
        CustomTextView quantityText;
        CustomTextView increaseButton;
        CustomTextView removeButton;

        public CartItemHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvCartProductName);
            descriptionText = view.findViewById(R.id.tvCartProductDescription);
            pricingText = view.findViewById(R.id.tvCartProductPricing);
            decreaseButton = view.findViewById(R.id.btnDecrease);
            quantityText = view.findViewById(R.id.tvItemQuantity);
            increaseButton = view.findViewById(R.id.btnIncrease);
            removeButton = view.findViewById(R.id.tvRemoveCartItem);
        }
    }


}
