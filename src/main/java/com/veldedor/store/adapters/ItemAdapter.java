/*
 * Shows a checkbox list of what a promo can apply to, and records the ticked ids straight into the
 * selectedIds list the caller passed in. For type 22 the rows are the products' item lists laid
 * end to end. getItemCount and getRow must walk the products the same way, so both treat a null
 * item list as empty. Each holder acts as its own checkbox listener and maps its current position
 * back to an id through getRow.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.Store;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * What a promo applies to, one checkbox a row: the products (type 21) or the items of every
 * product (type 22). Ticking adds the row's id to the shared selectedIds list, unticking removes it.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    private ArrayList<Store> items;
    private int type;
    /**
     * Owned by the caller and changed in place, so the caller sees every tick without a callback.
     */
    private ArrayList<String> selectedIds;

    public ItemAdapter(ArrayList<Store> items, int type, ArrayList<String> selectedIds) {
        this.items = items;
        this.type = type;
        this.selectedIds = selectedIds;
    }

    @Override
    public int getItemCount() {
        if (type != 22) {
            return items.size();
        }
        // For type 22 the count is the total number of items across all products, so a product
        // with no items adds no rows.
        int count = 0;
        for (Store product : items) {
            count += product.getItems() == null ? 0 : product.getItems().size();
        }
        return count;
    }

    /**
     * The row's id and name: a product's, or for type 22 the item's at that place in the products'
     * items taken one after another.
     */
    private String[] getRow(int position) {
        if (type != 22) {
            return new String[]{items.get(position).getId(), items.get(position).getName()};
        }
        // Walks the products, subtracting each product's size until the position falls inside one.
        // For sizes 2 and 3, position 3 skips the first product, drops to 1, and returns the
        // second product's item 1.
        for (Store product : items) {
            int size = product.getItems() == null ? 0 : product.getItems().size();
            if (position < size) {
                CartItem2 item = product.getItems().get(position);
                return new String[]{item.getId(), item.getName()};
            }
            position -= size;
        }
        // Reached only when the position is past the last item of the last product.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_for, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String[] row = getRow(position);
        // The listener is removed first so that setChecked on a recycled holder does not fire
        // onCheckedChanged and edit selectedIds for the row being bound.
        holder.selectedBox.setOnCheckedChangeListener(null);
        holder.selectedBox.setText(row[1]);
        holder.selectedBox.setChecked(selectedIds.contains(row[0]));
        holder.selectedBox.setOnCheckedChangeListener(holder);
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private CheckBox selectedBox;

        public ItemViewHolder(View view) {
            super(view);
            selectedBox = view.findViewById(R.id.cbPromoFor);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Reads the holder's current position at the moment of the tap, so the id matches the
            // row now shown.
            String id = getRow(getAdapterPosition())[0];
            // Removing before adding keeps repeated ticks from adding a second copy of the id.
            selectedIds.remove(id);
            if (checked) {
                selectedIds.add(id);
            }
        }
    }
}
