/*
 * Shows a flat list of key and value pairs in a RecyclerView, one row per KeyValue, with the key
 * in the title view and the value in the text view next to it. The framework's create and bind
 * callbacks pass straight through to the public createItemView and bindHolder, so every row uses
 * one layout and one holder type.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.KeyValue;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class AnalyticAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps this list by reference, so changes made to it elsewhere appear only after
     * the adapter is notified.
     */
    private ArrayList<KeyValue> analyticItems;


    public AnalyticAdapter(ArrayList<KeyValue> analyticItems) {
        this.analyticItems = analyticItems;

    }

    @Override
    public int getItemCount() {
        return analyticItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemView(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnalyticViewHolder) holder, position);
    }

    /**
     * Reads the pair at the given position twice, once for each view; position must lie within the
     * list's range.
     */
    public void bindHolder(AnalyticViewHolder holder, int position) {
        holder.analyticName.setText(analyticItems.get(position).getKey());
        holder.analyticValue.setText(analyticItems.get(position).getValue());
    }

    public AnalyticViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_analitic_item, viewGroup, false);
        return new AnalyticViewHolder(itemView);
    }

    protected class AnalyticViewHolder extends RecyclerView.ViewHolder {
        CustomTextView analyticValue;
        CustomFontTextViewTitle analyticName;


        public AnalyticViewHolder(View itemView) {
            super(itemView);
            analyticValue = itemView.findViewById(R.id.tvAnalyticValue);
            analyticName = itemView.findViewById(R.id.tvAnalyticName);
        }
    }


}
