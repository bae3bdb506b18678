/*
 * Shows specification groups as sections of a sectioned list: each header has a name and edit/done
 * and remove icons, and each item is one specification value. Only one group can be entered into
 * editing at a time, tracked by selectedPosition: tapping a header's edit icon enables the group,
 * which shows remove crosses and an add button on its last item (or in the header when empty), and
 * tapping it again disables it and hands the container of newly typed value rows to
 * ProductDetailActivity.saveSpecificationGroup. Added rows are inflated into a holder's container
 * that specContainer then tracks. Removing an item copies those rows' text into pendingValues,
 * tells the activity, removes the item and redraws, and the bind of the new last item re-creates
 * the rows from pendingValues.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.ProductDetailActivity;
import com.veldedor.store.models.datamodel.Specification2;
import com.veldedor.store.models.datamodel.SpecificationGroup;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecificationAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter {

    private List<SpecificationGroup> groups;
    private ProductDetailActivity activity;
    // -10 while no group is being edited
    private Integer selectedPosition = -10;
    /**
     * The container of new-value rows the user added to most recently. Removing a row and saving a
     * group both read from it, and it is reassigned whenever rows are added or restored. Null again
     * once a group is saved, so the next group's save is not handed this one's.
     */
    public LinearLayout specContainer;
    /**
     * Text of the new-value rows, carried across the redraw a removal triggers; filled by the
     * remove handler and cleared again by the bind that restores the rows.
     */
    private ArrayList<String> pendingValues;

    public ProductSpecificationAdapter(ProductDetailActivity activity, List<SpecificationGroup> groups) {
        this.groups = groups;
        this.activity = activity;
        this.pendingValues = new ArrayList<>();
        // Headers are bound even for groups with no specifications, so an empty group still shows
        // its edit icon and can get its add button.
        shouldShowHeadersForEmptySections(true);
    }

    /**
     * Header views; newSpecContainer here receives value rows only while the group being edited is
     * empty.
     */
    protected class SpecificationSectionHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView editIcon;
        ImageView removeIcon;
        TextView addButton;
        LinearLayout newSpecContainer;

        public SpecificationSectionHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSectionGroup);
            editIcon = itemView.findViewById(R.id.ivSpecGroupEdit);
            removeIcon = itemView.findViewById(R.id.ivSpecGroupRemove);
            newSpecContainer = itemView.findViewById(R.id.llNewGroupSpecificationItem);
            addButton = (CustomTextView) itemView.findViewById(R.id.tvAddNewGroupSpecificationItem);
        }
    }

    protected class SpecificationItemHolder extends RecyclerView.ViewHolder {
        CustomTextView addButton;
        LinearLayout itemLayout;
        LinearLayout newSpecContainer;
        CustomTextView nameText;
        ImageView removeIcon;

        public SpecificationItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.llSpecificationItem);
            newSpecContainer = itemView.findViewById(R.id.llNewGroupSpecificationItem);
            addButton = itemView.findViewById(R.id.tvAddNewGroupSpecificationItem);
            nameText = itemView.findViewById(R.id.tvGroupSpecificationItemName);
            removeIcon = itemView.findViewById(R.id.ivSpecGroupItemRemove);
        }
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getItemCount(int p_groupPosition) {
        // Each specification of a group is one item row.
        return  groups.get(p_groupPosition).getSpecifications().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // section header
            case VIEW_TYPE_HEADER:
                return new SpecificationSectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_speci_group_section, parent, false));
            // section item
            case VIEW_TYPE_ITEM:
                return new SpecificationItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_speci_group_item, parent, false));
            default:
                // Only header and item view types are expected; any other type gets no holder.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p_groupPosition, int p_childPosition, int absolutePosition) {
        AppUtils.logError("ON_BIND_ITEM", "called" + p_childPosition);
        final SpecificationItemHolder holder = (SpecificationItemHolder) viewHolder;
        final SpecificationGroup specGroup = groups.get(p_groupPosition);
        final Specification2 specification = specGroup.getSpecifications().get(p_childPosition);
        // An item with an empty name keeps its position but its name row is hidden.
        if (!TextUtils.isEmpty(specification.getName())) {
            holder.nameText.setText(specification.getName());
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        // The add button appears only on the last item of an enabled group; a group of three
        // specifications shows it at child position 2.
        if (specGroup.getEnabled() && specGroup.getSpecifications().size() - 1 == p_childPosition) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap adds one more value row to this item's container and makes it the
                    // tracked container for the next save or removal.
                    View newGroupSpecView = LayoutInflater.from(activity).inflate(R.layout.new_specification, null);
                    holder.newSpecContainer.addView(newGroupSpecView);
                    specContainer = holder.newSpecContainer;
                }
            });
        } else {
            holder.addButton.setVisibility(View.GONE);
        }
        if (specGroup.getEnabled()) {
            holder.removeIcon.setImageResource(R.drawable.ic_cross);
            holder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts empty so only the rows on screen at this tap are carried over.
                    pendingValues.clear();
                    if (specContainer != null) {
                        int size = specContainer.getChildCount();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                // Children are cast to EditText, matching the new_specification
                                // layout being inflated as an EditText further down.
                                EditText editText = (EditText) specContainer.getChildAt(i);
                                if (editText != null) {
                                    String value = editText.getText().toString().trim();
                                    pendingValues.add(value);
                                }
                            }
                        }
                    }
                    // The activity is told first, while the position still matches this specification
                    // in the local list.
                    activity.addPendingSpecification(specification.getRecordId());
                    AppUtils.logError("REL", "" + p_childPosition);
                    // Removes by index, using the child position captured when this row was bound.
                    specGroup.getSpecifications().remove(p_childPosition);
                    // A full redraw recomputes which item is last and therefore where the add
                    // button and restored rows go.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.removeIcon.setImageResource(R.drawable.ic_black);
            holder.removeIcon.setOnClickListener(null);
        }
        // Rows are restored only at the last item of an enabled group. For example, with rows "S"
        // and "M" typed, removing an item stores both, and the redraw's last-item bind clears the
        // old container and inflates two rows holding "S" and "M".
        if (!pendingValues.isEmpty() && specGroup.getEnabled() && specGroup.getSpecifications().size() - 1 == p_childPosition) {
            // specContainer is set here: pendingValues is filled only while it is non-null, and
            // the edit-icon tap that nulls it clears pendingValues first.
            specContainer.removeAllViews();
            for (int i = 0; i < pendingValues.size(); i++) {
                EditText newGroupSpecValue = (EditText) LayoutInflater.from(activity).inflate(R.layout.new_specification, null);
                newGroupSpecValue.setText(pendingValues.get(i));
                holder.newSpecContainer.addView(newGroupSpecValue);
            }
            specContainer = holder.newSpecContainer;
            // Cleared so later binds of the same row do not add the rows a second time.
            pendingValues.clear();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, final int p_groupPosition) {
        final SpecificationSectionHolder holder = (SpecificationSectionHolder) viewHolder;
        final SpecificationGroup item = groups.get(p_groupPosition);
        holder.titleText.setText(item.getName());
        // The header container is emptied on every bind, so value rows added there do not reappear
        // in a recycled header.
        holder.newSpecContainer.removeAllViews();
        if (item.getEnabled()) {
            holder.editIcon.setImageResource(R.drawable.ic_done_black);
        } else {
            holder.editIcon.setImageResource(R.drawable.ic_edit_black);
        }
        // The group position passed on is the one captured at bind time.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteSpecificationGroup(item.getRecordId(), p_groupPosition);
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View newGroupSpecView = LayoutInflater.from(activity).inflate(R.layout.new_specification, null);
                holder.newSpecContainer.addView(newGroupSpecView);
                specContainer = holder.newSpecContainer;
            }
        });
        // Hidden by default; a header shows it only for the group being edited while it has no
        // specifications, since non-empty groups show it on their last item instead.
        holder.addButton.setVisibility(View.GONE);
        // selectedPosition is an Integer and p_groupPosition an int, so == unboxes and compares
        // values.
        if (selectedPosition == p_groupPosition && groups.get(p_groupPosition).getSpecifications().size() == 0) {
            holder.addButton.setVisibility(View.VISIBLE);
        }
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingValues.clear();
                // While another group is being edited, taps on this header's edit icon do nothing.
                if (selectedPosition != -10 && selectedPosition != p_groupPosition) {
                    return;
                }
                // The first tap enables the group; a non-empty group is redrawn so its items show
                // crosses and the add button.
                if (!item.getEnabled()) {
                    selectedPosition = p_groupPosition;
                    item.setEnabled(true);
                    holder.editIcon.setImageResource(R.drawable.ic_done_black);
                    if (item.getSpecifications().isEmpty()) {
                        holder.addButton.setVisibility(View.VISIBLE);
                    } else {
                        notifyDataSetChanged();
                    }

                    return;
                }
                // A second tap ends editing and frees the selection. The current new-value
                // container goes to the activity as is, and is null if no value row was added
                // since the last save, which then lets go of it.
                selectedPosition = -10;
                item.setEnabled(false);
                holder.editIcon.setImageResource(R.drawable.ic_edit_black);
                activity.saveSpecificationGroup(specContainer,item.getRecordId(), p_groupPosition);
                specContainer = null;
            }
        });
    }
}
