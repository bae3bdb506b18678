/*
 * Lists a WalletHistoryFragment's wallet history entries as RecyclerView rows. bindHolder parses
 * each entry's createdAt string with ErrorHandler's webFormat, splits it into date and time text,
 * and labels the row with its unique id. The status label comes from getStatusText, keyed by the
 * wallet comment id. The amount's sign, colour and currency come from the separate wallet status,
 * so two codes drive each row. getStatusText is static and takes a Context, so it can be called
 * without an adapter instance.
 */
package com.veldedor.store.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.fragment.WalletHistoryFragment;
import com.veldedor.store.models.datamodel.WalletHistory;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied.
     */
    private ArrayList<WalletHistory> wallets;
    private WalletHistoryFragment screen;

    public WalletHistoryAdapter(WalletHistoryFragment screen, ArrayList<WalletHistory> wallets) {
        this.wallets = wallets;
        this.screen = screen;
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WalletHistoryHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(WalletHistoryHolder holder, int position) {
        WalletHistory entry = wallets.get(position);
        // Parsing happens first, so on a ParseException the error is logged and none of this row's
        // views are updated on this bind.
        try {
            Date date = ErrorHandler.getInstance().webFormat.parse(entry.getCreatedAt());
            holder.dateText.setText(ErrorHandler.getInstance().dateFormat.format(date));
            holder.timeText.setText(ErrorHandler.getInstance().timeFormat.format(date));
            // The text is the id label from resources, a space, then the entry's unique id.
            holder.idText.setText(screen.getResources().getString(R.string.text_id) + " " + entry.getUniqueId());
            // The label uses the wallet comment id, while the switch below uses the wallet status.
            holder.stateText.setText(getStatusText(screen.getContext(), entry.getWalletCommentId()));
            int color;
            String amount;
            // Credits (1, 3, 5) show a plus and the destination currency. Debits (2, 4, 6, 8, 10)
            // show a minus and the source currency. Any other status, such as 7, shows the amount
            // unsigned in the plain text colour, as the entry's detail screen does.
            switch (entry.getWalletStatus()){
                case 1:
                case 3:
                case 5:
                    color = ResourcesCompat.getColor(screen.getResources(), R.color.color_app_wallet_added, null);
                    holder.statusIcon.setBackgroundColor(color);
                    holder.amountText.setTextColor(color);
                    // For example, an added amount of 25 with to-code USD becomes "+", then
                    // decimalFormat's text for 25, then " USD".
                    amount = "+" + ErrorHandler.getInstance().decimalFormat.format(entry.getAddedWallet())
                            + " " + entry.getToCurrencyCode();
                    holder.amountText.setText(amount);
                    break;

                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                    color = ResourcesCompat.getColor(screen.getResources(), R.color.color_app_wallet_deduct, null);
                    holder.statusIcon.setBackgroundColor(color);
                    holder.amountText.setTextColor(color);
                    // For example, an added amount of 25 with from-code EUR becomes "-", then
                    // decimalFormat's text for 25, then " EUR". The same getAddedWallet value is
                    // shown with a minus rather than negated.
                    amount = "-" + ErrorHandler.getInstance().decimalFormat.format(entry.getAddedWallet())
                            + " " + entry.getFromCurrencyCode();
                    holder.amountText.setText(amount);
                    break;

                default:
                    // Both the icon colour and the text colour are reset here because holders are
                    // recycled, and without the reset a row could keep a previous entry's credit
                    // or debit colour.
                    holder.statusIcon.setBackgroundColor(Color.TRANSPARENT);
                    holder.amountText.setTextColor(ResourcesCompat.getColor(screen.getResources(), R.color.color_app_text, null));
                    holder.amountText.setText(ErrorHandler.getInstance().decimalFormat.format(entry.getAddedWallet())
                            + " " + entry.getToCurrencyCode());
                    break;
            }
        } catch (ParseException e) {
            AppUtils.logError(WalletHistoryAdapter.class.getName(), e);
        }

    }

    public WalletHistoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history, parent, false);
        return new WalletHistoryHolder(view);
    }

    protected class WalletHistoryHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        CustomTextView dateText;
        CustomTextView idText;
        CustomFontTextViewTitle stateText;
        CustomTextView timeText;
        CustomFontTextViewTitle amountText;
        View statusIcon;

        public WalletHistoryHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.tvWithdrawalID);
            amountText = view.findViewById(R.id.tvTransactionAmount);
            dateText = view.findViewById(R.id.tvTransactionDate);
            stateText = view.findViewById(R.id.tvTransactionState);
            typeIcon = view.findViewById(R.id.ivTransactionType);
            timeText = view.findViewById(R.id.tvTransactionTime);
            statusIcon = view.findViewById(R.id.ivWalletStatus);
        }
    }

    /**
     * Maps comment ids 1 to 8 to string resources. Any other value returns the literal "NA", which
     * comes from no resource.
     */
    public static String getStatusText(Context screen, int status) {
        switch (status) {

            case 1:
                return screen.getResources().getString(R.string.text_wallet_status_added_by_admin);

            case 2:
                return screen.getResources().getString(R.string.text_wallet_status_added_by_card);

            case 3:
                return screen.getResources().getString(R.string.text_wallet_status_added_by_referral);

            case 4:
                return screen.getResources().getString(R.string.text_wallet_status_order_charged);

            case 5:
                return screen.getResources().getString(R.string.text_wallet_status_order_refund);

            case 6:
                return screen.getResources().getString(R.string.text_wallet_status_order_profit);

            case 7:
                return screen.getResources().getString(R.string.text_wallet_status_order_cancellation_charge);

            case 8:
                return screen.getResources().getString(R.string.text_wallet_status_wallet_request_charge);

            default:
                return "NA";

        }
    }
}
