/*
 * Shows specification names in a list in one of two modes fixed at construction. In group mode
 * rows come from specItems and the bullet icon follows AddItemActivity's edit flag; otherwise rows
 * come from groupItems and, depending on viewType, show a price or a bullet that follows
 * ProductDetailActivity's edit flag. Each holder uses this adapter as click listener for its
 * bullet and row layout, bindItem tags both with the row position, and onClick, gated by
 * clickEnabled, asks AddItemActivity to remove a specification or open its group. The context is
 * cast to one of those activities, so it has to be the activity matching the mode in use.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.AddItemActivity;
import com.veldedor.store.ProductDetailActivity;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.utils.SelectionState;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import java.util.ArrayList;

public class DisplaySpecificationAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Rows shown in group mode.
     */
    private ArrayList<ItemSpecification> specItems;
    // The options listed with group mode off; no constructor takes any, so the list stays empty.
    private ArrayList<Specification> groupItems = new ArrayList<>();
    /**
     * Chooses which list backs the rows; there is no setter, so the mode never changes after
     * construction.
     */
    private boolean isGroupMode;
    /**
     * Compared with "item" in bindItem; while it is null, the else branch with the bullet icon is
     * used.
     */
    private String viewType;
    private Context context;
    /**
     * Starts false, so every tap is ignored until setClickEnabled(true).
     */
    private boolean clickEnabled = false;


    public DisplaySpecificationAdapter(Context p_context, ArrayList<ItemSpecification> p_specItems, boolean p_isGroupMode) {
        this.context = p_context;
        this.specItems = p_specItems;
        this.isGroupMode = p_isGroupMode;
    }


    @Override
    public int getItemCount() {
        // The count must come from the same list bindItem reads in that mode, or get(position)
        // goes out of range.
        if (isGroupMode) {
            return specItems.size();
        } else {
            return groupItems.size();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DisplaySpecificationAdapter.DisplaySpecificationHolder) holder, position);
    }


    public void bindItem(DisplaySpecificationAdapter.DisplaySpecificationHolder p_holder, int p_position) {

        if (isGroupMode) {
            ItemSpecification specification = specItems.get(p_position);
            p_holder.nameText.setText(specification.getName());
            // The bullet shows the remove cross while AddItemActivity is editing; the cast fails
            // with a ClassCastException if the context is another activity.
            applyIconState(p_holder.bulletIcon, ((AddItemActivity) context).isEditMode);
            p_holder.priceText.setVisibility(View.GONE);
        } else {
            if("item".equals(viewType)) {
                Specification specification = groupItems.get(p_position);
                p_holder.nameText.setText(specification.getName());
                // The price is the currency string with String.valueOf of the price appended,
                // without the decimal formatting used elsewhere.
                p_holder.priceText.setText(SessionManager.getInstance(context).getCurrency().concat(String.valueOf(specification.getPrice())));
                p_holder.priceText.setVisibility(View.VISIBLE);
            }else {
                Specification specification = groupItems.get(p_position);
                p_holder.nameText.setText(specification.getName());
                applyIconState(p_holder.bulletIcon, ((ProductDetailActivity) context).editMode);
                p_holder.priceText.setVisibility(View.GONE);
            }
        }
        // Both tags are rewritten on every bind so that taps on a recycled row resolve to the
        // position it shows now.
        p_holder.bulletIcon.setTag(p_position);
        p_holder.specLayout.setTag(p_position);
    }
    /**
     * A selected icon is a cross padded by general_small_margin on all four sides; otherwise a
     * plain bullet padded by general_top_margin.
     */
    private void applyIconState(ImageView bulletIcon,boolean selected) {
      Resources resources;
        int resourceID;
        if (selected){
           bulletIcon.setImageResource(R.drawable.ic_cross);
            resources = context.getResources();
            resourceID = R.dimen.general_small_margin;
        }else {
            bulletIcon.setImageResource(R.drawable.ic_black);
            resources  = context.getResources();
            resourceID = R.dimen.general_top_margin;
        }
        bulletIcon.setPadding((int) resources.getDimension(resourceID)
                , (int) context.getResources().getDimension(resourceID)
                , (int) context.getResources().getDimension(resourceID)
                , (int) context.getResources().getDimension(resourceID));
    }


    /**
     * Turns the click handling in onClick on or off.
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }


    public DisplaySpecificationAdapter.DisplaySpecificationHolder createHolder(ViewGroup parent, int p_viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_display_specification, parent, false);
        DisplaySpecificationAdapter.DisplaySpecificationHolder holder = new DisplaySpecificationAdapter
                .DisplaySpecificationHolder(v);
        return holder;
    }


    @Override
    public void onClick(View v) {
        if (clickEnabled) {
            switch (v.getId()) {
                case R.id.ivBullet: {
                    int position = (int) v.getTag();
                    // Outside group mode a bullet tap only redraws the list.
                    if (isGroupMode) {
                        ((AddItemActivity) context).removeSpecification(specItems.get(position));
                    }
                    notifyDataSetChanged();
                    break;
                }
                case R.id.llSpecification: {
                    if (isGroupMode) {
                        int position = (int) v.getTag();
                        // The tapped position is written to the static SelectionState field before
                        // the activity opens that group with a null first argument.
                        SelectionState.selectedPosition = position;
                        ((AddItemActivity) context).openSpecificationGroup(null, position);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    /**
     * The view ids ivBullet and llSpecification registered here are the ones onClick switches on.
     */
    class DisplaySpecificationHolder extends RecyclerView.ViewHolder {

        private TextView priceText;
        private TextView nameText;
        private ImageView bulletIcon;
        private LinearLayout specLayout;

        DisplaySpecificationHolder(View p_itemView) {
            super(p_itemView);
            priceText = p_itemView.findViewById(R.id.tvSubSpeciPrice);
            nameText = p_itemView.findViewById(R.id.tvSpecification);
            bulletIcon = p_itemView.findViewById(R.id.ivBullet);
            bulletIcon.setOnClickListener(DisplaySpecificationAdapter.this);

            specLayout = p_itemView.findViewById(R.id.llSpecification);
            specLayout.setOnClickListener(DisplaySpecificationAdapter.this);
        }
    }


}
