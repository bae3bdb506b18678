/*
 * Binds a list of BankAccount objects to RecyclerView rows for a BankDetailActivity. Each row
 * shows the holder name, styled as a section title, and two label-and-value lines, for account
 * number and routing number. formatLabel builds each line as a small HTML snippet and toSpanned
 * renders it. A tick icon appears when the account is selected. Clicks look the account up in the
 * shared list at click time, so the activity and this adapter must agree on that list's contents.
 */
package com.veldedor.store.adapters;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.store.BankDetailActivity;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.datamodel.BankAccount;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.List;

/**
 * Lists saved bank accounts. Tapping a row passes it to selectBankDetail, and the delete icon
 * passes it to confirmAndDelete.
 */
public class BankDetailAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so changes the activity makes to its list show up here after
     * the adapter is notified.
     */
    private List<BankAccount> bankDetails;
    private BankDetailActivity activity;

    public BankDetailAdapter(BankDetailActivity activity, List<BankAccount> bankDetails) {
        this.activity = activity;
        this.bankDetails = bankDetails;
    }

    @Override
    public int getItemCount() {
        return bankDetails.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BankDetailHolder) holder, position);
    }

    public void bindHolder(BankDetailHolder holder, int position) {
        BankAccount bankDetail = bankDetails.get(position);
        AppUtils.styleSectionTitle(activity, holder.holderNameText);
        // The label comes from string resources and the value from the account, and the two are
        // joined by formatLabel into one coloured line.
        holder.accountNumberText.setText(toSpanned(formatLabel(activity.getResources().getString(R.string.text_account_no), bankDetail.getAccountNumber())));
        holder.holderNameText.setText(bankDetail.getBankAccountHolderName());
        holder.routingNumberText.setText(toSpanned(formatLabel(activity.getResources().getString(R.string.text_personal_id_number), bankDetail.getRoutingNumber())));
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the tick.
        holder.selectedIcon.setVisibility(bankDetail.isSelected() ? View.VISIBLE : View.GONE);
    }

    public BankDetailHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_detail, parent, false);
        return new BankDetailHolder(view);
    }

    protected class BankDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView accountNumberText;
        private CustomTextView holderNameText;
        private ImageView deleteIcon;
        private CustomTextView routingNumberText;
        private ImageView selectedIcon;

        public BankDetailHolder(View view) {
            super(view);
            accountNumberText = view.findViewById(R.id.tvBankAccountNumber);
            holderNameText = view.findViewById(R.id.tvAccountHolderName);
            deleteIcon = view.findViewById(R.id.ivDeleteBankDetail);
            routingNumberText = view.findViewById(R.id.tvRoutingNumber);
            selectedIcon = view.findViewById(R.id.ivSelected);
            deleteIcon.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row root and the delete icon share this listener, and any id other than the
            // delete icon counts as a tap on the row.
            switch (view.getId()) {
                case R.id.ivDeleteBankDetail:
                    activity.confirmAndDelete(bankDetails.get(getAdapterPosition()));
                    break;

                default:
                    activity.selectBankDetail(bankDetails.get(getAdapterPosition()));
                    break;
            }


        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String strings) {
        // The flags overload of Html.fromHtml exists only from API 24. Older devices use the
        // one-argument form, whose deprecation warning the annotation suppresses.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(strings, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(strings);
        }
    }

    /**
     * For example, name "Account No" and value "1234" give a grey "Account No : " span followed by
     * a near-black "1234" span, which toSpanned then renders.
     */
    private String formatLabel(String name, String value) {
        return "<font color=#707070>" + name + " : </font><font color=#1a1a19>" + value + "</font>";
    }
}
