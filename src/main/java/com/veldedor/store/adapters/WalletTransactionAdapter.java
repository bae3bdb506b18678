/*
 * Shows a WalletTransactionFragment's wallet requests as RecyclerView rows. Each row has date,
 * time, id, the requested amount in the admin currency, a status label and a cash or bank icon. A
 * cancel link shows only while the request is not in status 3, 4 or 5. The cancel link and the row
 * body both report clicks back to the fragment. A createdAt string that fails to parse is logged,
 * and that row's views are left unchanged.
 */
package com.veldedor.store.adapters;

import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.fragment.WalletTransactionFragment;
import com.veldedor.store.models.datamodel.WalletRequest;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletTransactionAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the fragment's edits appear once the adapter is notified.
     */
    private ArrayList<WalletRequest> items;
    private WalletTransactionFragment screen;

    public WalletTransactionAdapter(WalletTransactionFragment screen, ArrayList<WalletRequest> requests) {
        this.items = requests;
        this.screen = screen;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WalletTransactionHolder) holder, position);
    }

    public void bindHolder(WalletTransactionHolder holder, int position) {
        WalletRequest walletRequest = items.get(position);
        try {
            Date date = ErrorHandler.getInstance().webFormat.parse(walletRequest.getCreatedAt());
            holder.dateText.setText(ErrorHandler.getInstance().dateFormat.format(date));
            holder.timeText.setText(ErrorHandler.getInstance().timeFormat.format(date));
            holder.idText.setText(screen.getResources().getString(R.string.text_id) + " " + walletRequest.getUniqueId());
            // The amount is unsigned and uses the admin currency code. For example, 100 with USD
            // gives decimalFormat's text for 100 followed by " USD".
            holder.amountText.setText(ErrorHandler.getInstance().decimalFormat.format(walletRequest.getRequestedWalletAmount())
                    + " " + walletRequest.getAdminCurrencyCode());
            holder.stateText.setText(getStatusText(walletRequest.getWalletStatus()));
            // The icon depends only on the payment mode: cash requests get the cash drawable and
            // all others the bank building drawable.
            if (walletRequest.isPaymentModeCash()) {
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(screen.getContext(), R.drawable.ic_cash_2));
            } else {
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(screen.getContext(), R.drawable.ic_bank_building_24dp));
            }

            // Statuses 3, 4 and 5 label as transferred, completed and cancelled in getStatusText,
            // and those rows hide the cancel link. The else branch sets VISIBLE explicitly so that
            // a recycled holder does not keep a hidden link.
            if (walletRequest.getWalletStatus() == 5 || walletRequest.getWalletStatus() == 3 || walletRequest.getWalletStatus() == 4) {
                holder.cancelText.setVisibility(View.GONE);
            } else {
                holder.cancelText.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            AppUtils.logError(WalletTransactionAdapter.class.getName(), e);
        }

    }

    public WalletTransactionHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transection, parent, false);
        return new WalletTransactionHolder(view);
    }

    protected class WalletTransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView typeIcon;
        CustomTextView dateText;
        CustomTextView idText;
        CustomTextView cancelText;
        CustomTextView timeText;
        CustomFontTextViewTitle stateText;
        LinearLayout productLayout;
        CustomFontTextViewTitle amountText;

        public WalletTransactionHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.tvWithdrawalID);
            amountText = view.findViewById(R.id.tvTransactionAmount);
            dateText = view.findViewById(R.id.tvTransactionDate);
            stateText = view.findViewById(R.id.tvTransactionState);
            typeIcon = view.findViewById(R.id.ivTransactionType);
            cancelText = view.findViewById(R.id.tvCancelWalletRequest);
            timeText = view.findViewById(R.id.tvTransactionTime);
            productLayout = view.findViewById(R.id.llProduct);
            cancelText.setOnClickListener(this);
            productLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is read from items when the click happens, using getAdapterPosition(), rather than captured
            // at bind time. A click therefore follows the list's current contents.
            switch (view.getId()) {
                case R.id.tvCancelWalletRequest:
                    // Cancel passes only the request's object id, while the detail tap passes the
                    // whole WalletRequest.
                    screen.showCancelConfirmation(items.get(getAdapterPosition()).getObjectId());
                    break;

                case R.id.llProduct:
                    screen.openTransactionDetail(items.get(getAdapterPosition()));
                    break;

            }

        }
    }

    /**
     * Status codes here have their own labels, 1 to 5, separate from
     * WalletHistoryAdapter.getStatusText. Any other code returns "NA".
     */
    private String getStatusText(int status) {
        switch (status) {

            case 1:
                return screen.getResources().getString(R.string.text_wallet_status_created);

            case 2:
                return screen.getResources().getString(R.string.text_wallet_status_accepted);

            case 3:
                return screen.getResources().getString(R.string.text_wallet_status_transferred);

            case 4:
                return screen.getResources().getString(R.string.text_wallet_status_completed);

            case 5:
                return screen.getResources().getString(R.string.text_wallet_status_cancelled);

            default:
                return "NA";

        }
    }

}
