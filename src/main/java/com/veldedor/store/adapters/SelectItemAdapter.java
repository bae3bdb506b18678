/*
 * Shows the name of each ItemSpecification as a single text row, with no click handling.
 * RecyclerView's create and bind callbacks hand off to createHolder and bindItem.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class SelectItemAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Held by reference; its size gives the row count, and changes appear once the adapter is
     * notified.
     */
    private ArrayList<ItemSpecification> itemTitle;

    public SelectItemAdapter(Context context, ArrayList<ItemSpecification> objset) {
        this.context = context;
        this.itemTitle = objset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectItemAdapter.SelectItemHolder) holder, position);
    }


    /**
     * Only the name is bound; nothing else of the specification is shown.
     */
    public void bindItem(SelectItemAdapter.SelectItemHolder holder, int p_position) {
        ItemSpecification item = itemTitle.get(p_position);
        holder.nameText.setText(item.getName());

    }

    public SelectItemAdapter.SelectItemHolder createHolder(ViewGroup parent, int p_viewType) {
        // Inflates with the constructor context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.select_iteam_raw, parent, false);
        SelectItemHolder holder = new SelectItemHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemTitle.size();
    }

    public class SelectItemHolder extends RecyclerView.ViewHolder {

        CustomTextView nameText;

        public SelectItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvItemName_root);
        }
    }


}
