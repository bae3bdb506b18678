/*
 * Shows a list of Store entries, each as a name beside a checkbox that reflects isEnabled.
 * Toggling a box writes the new state straight back into the same Store objects the caller passed
 * in, so the caller reads the selection from its own list. No copy is kept.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter {

    private ArrayList<Store> items;

    public ProductFilterAdapter(final ArrayList<Store> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductFilterViewHolder) holder, position);
    }

    public void bindItem(ProductFilterViewHolder holder, final int position) {

        holder.nameText.setText(items.get(position).getName());
        // The checkbox listener stays attached during binding, so this call can fire it on a
        // recycled box. The value it writes back is the item's own isEnabled state.
        holder.selectedBox.setChecked(items.get(position).isEnabled());
    }

    public ProductFilterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter, parent, false);
        return new ProductFilterViewHolder(view);
    }


    protected class ProductFilterViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameText;
        private CheckBox selectedBox;

        public ProductFilterViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tvProductNameFilter);
            selectedBox = view.findViewById(R.id.rbSelectProductFilter);

            selectedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The position is read at toggle time rather than captured at bind time, so
                    // the change lands on whichever Store the holder currently shows.
                    items.get(getAdapterPosition()).setEnabled(b);
                }
            });
        }
    }
}
