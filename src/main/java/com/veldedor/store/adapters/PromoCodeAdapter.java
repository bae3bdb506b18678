/*
 * Lists promos from a list shared with PromoCodeActivity. Each holder uses one click listener for
 * both its row and its active switch, and onClick tells them apart by view id. A switch tap
 * changes the promo object in place and then calls updatePromoCode, so the activity receives the
 * promo already holding the new state. A row tap hands the promo to openAddPromoCode.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.PromoCodeActivity;
import com.veldedor.store.models.datamodel.Promo;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * The store's promos: code, details, value and an active switch. A tap on a row edits that promo;
 * the switch turns it on or off on the server.
 */
public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoViewHolder> {

    private PromoCodeActivity activity;
    /**
     * The activity's own list, so its reloads and reverts show up here after a notify.
     */
    private ArrayList<Promo> promoCodes;

    public PromoCodeAdapter(PromoCodeActivity activity, ArrayList<Promo> promoCodes) {
        this.activity = activity;
        this.promoCodes = promoCodes;
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_code, parent, false));
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        Promo promo = promoCodes.get(position);
        holder.codeText.setText(promo.getPromoCodeName());
        holder.detailText.setText(promo.getPromoDetails());
        // Type 1 is a percentage, type 2 an amount in the store's currency.
        String value = ErrorHandler.getInstance().decimalFormat.format(promo.getPromoCodeValue());
        holder.valueText.setText(promo.getPromoCodeType() == 1 ? value + "%"
                : SessionManager.getInstance(activity).getCurrency() + value);
        // The switch reacts to clicks rather than checked-state changes, so setting it here during
        // a bind never triggers a server update.
        holder.activeSwitch.setChecked(promo.getActive());
    }

    protected class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView codeText, detailText, valueText;
        private SwitchCompat activeSwitch;

        public PromoViewHolder(View view) {
            super(view);
            codeText = view.findViewById(R.id.tvPromoCode);
            detailText = view.findViewById(R.id.tvPromoDetail);
            valueText = view.findViewById(R.id.tvPromoValue);
            activeSwitch = view.findViewById(R.id.switchPromoActive);
            // The row and the switch share this listener; onClick sorts them out by id.
            view.setOnClickListener(this);
            activeSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up the promo by the holder's current position at the time of the tap.
            Promo promo = promoCodes.get(getAdapterPosition());
            if (view.getId() == R.id.switchPromoActive) {
                // Flipped once here; the screen flips it back if the server refuses.
                promo.setActive(!promo.getActive());
                activity.updatePromoCode(promo);
            } else {
                activity.openAddPromoCode(promo);
            }
        }
    }
}
