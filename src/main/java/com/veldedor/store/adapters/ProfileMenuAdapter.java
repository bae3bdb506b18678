/*
 * Builds the profile menu from a fixed string array that is read once when the adapter is created.
 * Row count and row titles both come from that array, so position i always shows entry i. No taps
 * are handled here.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.HomeActivity;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

/**
 * The profile menu rows, titled from profile_menu_items in the order ProfileFragment dispatches
 * them by position; taps are handled there.
 */
public class ProfileMenuAdapter extends RecyclerView.Adapter<ProfileMenuAdapter.MenuViewHolder> {

    private String[] menuTitles;

    public ProfileMenuAdapter(HomeActivity activity) {
        // The activity is used only to read resources and is not kept.
        menuTitles = activity.getResources().getStringArray(R.array.profile_menu_items);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Binds title i to row i, so changing the array's order changes which title each position
        // carries.
        holder.menuTitle.setText(menuTitles[position]);
    }

    @Override
    public int getItemCount() {
        // One row per array entry.
        return menuTitles.length;
    }

    protected class MenuViewHolder extends RecyclerView.ViewHolder {
        CustomTextView menuTitle;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.tvMenuTitle);
        }
    }
}
