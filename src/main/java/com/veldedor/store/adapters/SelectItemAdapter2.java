/*
 * Shows a list of Store entries in a RecyclerView, one inflated row per entry with the store's
 * name in a text view. onCreateViewHolder and onBindViewHolder hand off to the public
 * createItemViewHolder and bindItem, which do the inflation and the text binding.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class SelectItemAdapter2 extends RecyclerView.Adapter<SelectItemAdapter2.ItemViewHolder> {


    private ArrayList<Store> items;
    private Context context;

    /**
     * Keeps the given list itself, so later changes to it show up only after the adapter is
     * notified of them.
     */
    public SelectItemAdapter2(Context context, ArrayList<Store> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SelectItemAdapter2.ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public SelectItemAdapter2.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout; parent is passed only for layout
        // params, not to attach the row.
        View view = LayoutInflater.from(context).inflate(R.layout.select_iteam_raw, parent, false);
        return new SelectItemAdapter2.ItemViewHolder(view);

    }

    public void bindItem(SelectItemAdapter2.ItemViewHolder holder, int position) {

        holder.nameView.setText(items.get(position).getName());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        CustomTextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tvItemName_root);
        }



    }
}
