/*
 * Shows an order's contents through SectionedRecyclerViewAdapter: each OrderItem is a section, and
 * its getItems list supplies the rows under that section. The library asks for section and row
 * counts, then creates holders by view type and calls the header or row bind method. The header
 * type gets a ProductHolder and every other type gets an ItemHolder, which the casts in the bind
 * methods depend on. isGroupViewType lets HistoryItemDecoration tell header rows apart. Prices are
 * formatted with the shared ErrorHandler number format and prefixed with the session's currency.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.OrderItem;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a placed order: each OrderItem is a section headed by its product name, its item
 * lines below with quantity and price. The chosen specifications are listed under each item only
 * when showSpecifications is set (the live order the store prepares).
 */
public class OrderHistoryAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> implements HistoryItemDecoration.SectionTypeProvider {

    private List<OrderItem> orderItems;
    private Context context;
    private boolean showSpecifications;
    /**
     * Singleton whose decimalFormat formats every price in this list.
     */
    private ErrorHandler formatter;

    public OrderHistoryAdapter(List<OrderItem> orderItems, Context context, boolean showSpecifications) {
        this.orderItems = orderItems;
        this.context = context;
        this.showSpecifications = showSpecifications;
        formatter = ErrorHandler.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Pairs the header view type with ProductHolder; the casts in the bind methods depend on
        // this pairing.
        if (viewType == VIEW_TYPE_HEADER) {
            return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_order_history_section, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_order_history_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ((ProductHolder) holder).productName.setText(orderItems.get(section).getProductName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // relativePosition counts from the start of the section, so it indexes that OrderItem's
        // own item list.
        CartItem2 item = orderItems.get(section).getItems().get(relativePosition);
        holder.itemName.setText(item.getItemName());
        // The quantity is inserted into the text_item_quantity format string rather than shown as
        // a bare number.
        holder.quantity.setText(context.getString(R.string.text_item_quantity, item.getQuantity()));
        // Shows the item's total including specification prices, prefixed with the currency text
        // from SessionManager.
        holder.price.setText(SessionManager.getInstance(context).getCurrency()
                + formatter.decimalFormat.format(item.getTotalItemAndSpecificationPrice()));
        // A fresh list is built on every bind, so it stays empty when showSpecifications is off or
        // the item has no specifications.
        ArrayList<String> chosen = new ArrayList<>();
        if (showSpecifications && item.getSpecifications() != null) {
            for (ItemSpecification specification : item.getSpecifications()) {
                // Adds every option name of every group, in order. Groups [Large] and [Cheese,
                // Onion] yield "Large, Cheese, Onion".
                for (Specification option : specification.getOptions()) {
                    chosen.add(option.getName());
                }
            }
        }
        // The text is set even when empty, so a recycled holder never keeps another item's
        // specifications.
        holder.specifications.setText(TextUtils.join(", ", chosen));
        // The line is hidden entirely when nothing was collected, so it takes no space.
        holder.specifications.setVisibility(chosen.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getSectionCount() {
        return orderItems.size();
    }

    @Override
    public int getItemCount(int section) {
        // Each section's row count is its item list size, so every OrderItem must have a non-null
        // item list.
        return orderItems.get(section).getItems().size();
    }

    @Override
    public boolean isGroupViewType(int viewType) {
        // Header rows are the only group type, which is how the decoration finds section
        // boundaries.
        return viewType == VIEW_TYPE_HEADER;
    }

    protected class ProductHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle productName;

        public ProductHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tvProductName);
        }
    }

    protected class ItemHolder extends RecyclerView.ViewHolder {
        CustomTextView itemName, quantity, price, specifications;

        public ItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tvItemName);
            quantity = itemView.findViewById(R.id.tvItemQuantity);
            price = itemView.findViewById(R.id.tvItemPrice);
            specifications = itemView.findViewById(R.id.tvItemSpecification);
        }
    }
}
