/*
 * Shows an item's specification groups, one row per group, with that group's options added as
 * checkboxes at bind time. The chosen state lives in each Specification's default-selected flag,
 * not in the checkboxes. Each bind rebuilds the boxes from those flags. The class is abstract: the
 * host supplies the single-choice handler and the change notification. Multi-choice toggles are
 * applied here and then reported.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * One row per specification group of an item, with a check box per option; an option is chosen
 * when it is default-selected. A group of type 1 takes one option, which the host marks through
 * onSpecificationSelected; in other groups a tap toggles the option here.
 */
public abstract class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.GroupHolder> {

    private Context context;
    private ArrayList<ItemSpecification> groups;

    public SpecificationAdapter(Context context, ArrayList<ItemSpecification> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Called for taps in a type 1 group; the adapter changes no option itself, so the host must
     * update the flags and refresh the row.
     */
    public abstract void onSpecificationSelected(int groupPosition, int optionPosition, int type);

    /**
     * Called after a toggle in a multi-choice group, once the flag is flipped and the row redraw
     * has been requested.
     */
    public abstract void onSpecificationChanged();

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        final ItemSpecification group = groups.get(position);
        // Required groups show their name through the text_required_group format string.
        holder.nameText.setText(group.isRequired() ? context.getString(R.string.text_required_group, group.getName()) : group.getName());
        // Clears the old boxes because the holder may be recycled from another group or rebound
        // after notifyItemChanged; otherwise options would pile up.
        holder.optionsLayout.removeAllViews();
        for (int i = 0; i < group.getOptions().size(); i++) {
            final Specification option = group.getOptions().get(i);
            final int optionPosition = i;
            CheckBox optionBox = new CheckBox(context);
            // A price suffix appears only when the price is above zero, for example "Cheese +"
            // plus the formatted price; free options show just their name.
            optionBox.setText(option.getPrice() > 0 ? option.getName() + " +" + ErrorHandler.getInstance().decimalFormat.format(option.getPrice()) : option.getName());
            optionBox.setChecked(option.isDefaultSelected());
            // A click listener is used, not a checked-change listener, so setChecked during a bind
            // cannot fire it. The box's own toggle on click is overwritten at the next bind.
            optionBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and optionPosition are captured at bind time and passed to the host
                    // as they were then.
                    if (group.getType() == 1) {
                        onSpecificationSelected(position, optionPosition, group.getType());
                    } else {
                        // The flag is flipped first, so notifyItemChanged rebuilds this row's
                        // boxes from the new state before the host is told.
                        option.updateDefaultSelected(!option.isDefaultSelected());
                        notifyItemChanged(position);
                        onSpecificationChanged();
                    }
                }
            });
            holder.optionsLayout.addView(optionBox);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        LinearLayout optionsLayout;

        GroupHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvSpecificationGroupName);
            optionsLayout = itemView.findViewById(R.id.llSpecificationOptions);
        }
    }
}
