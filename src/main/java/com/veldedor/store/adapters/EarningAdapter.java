/*
 * Shows grouped rows in sections built from a list of lists of Address2, one section per inner
 * list. Each header shows the street of its section's first entry. Each row shows an entry's city
 * in the name view and its postal code in the price view. Rows of the last section are drawn in
 * capitals; this is set on every bind so that recycled views get the right case.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.veldedor.store.models.datamodel.Address2;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class EarningAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private ArrayList<ArrayList<Address2>> sections;

    public EarningAdapter(ArrayList<ArrayList<Address2>> sections) {
        this.sections = sections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Header and item view types map to their own layouts; other types return null.
        switch (viewType) {
            // section header
            case VIEW_TYPE_HEADER:
                holder = new EarningHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning_header, parent, false));
                break;
            // section item
            case VIEW_TYPE_ITEM:
                holder = new EarningItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning_item, parent, false));
                break;
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int payloads) {
        // The cast holds because item positions are created only from VIEW_TYPE_ITEM.
        EarningItemViewHolder itemHolder = (EarningItemViewHolder) holder;
        itemHolder.name.setText(sections.get(groupPosition).get(childPosition).getCity());
        itemHolder.price.setText(sections.get(groupPosition).get(childPosition).getPostalCode());
        // This is true only for the final section. For example, with three sections, groupPosition
        // 2 gives all caps and 0 or 1 give normal case.
        itemHolder.name.setAllCaps((sections.size() - 1) == groupPosition);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        EarningHeaderViewHolder headerViewHolder = (EarningHeaderViewHolder) viewHolder;
        // Reads element 0, so every section must hold at least one entry or binding its header
        // throws IndexOutOfBoundsException.
        headerViewHolder.headerText.setText(sections.get(groupPosition).get(0).getStreet());
    }


    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCount(int groupPosition) {
        return sections.get(groupPosition).size();
    }


    protected class EarningItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView name;
        CustomTextView price;

        public EarningItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            price = itemView.findViewById(R.id.tvPrice);
        }
    }

    protected class EarningHeaderViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle headerText;

        public EarningHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tvEarningHeader);
        }
    }

}
