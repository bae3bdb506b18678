/*
 * Supplies the rows of a spinner that lists BankAccount objects for a WithdrawalActivity. The
 * closed spinner and each drop-down entry are both built by getBankView, so they look the same and
 * both show the account number.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldedor.store.WithdrawalActivity;
import com.veldedor.store.models.datamodel.BankAccount;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter {
    private WithdrawalActivity activity;
    private LayoutInflater inflater;
    private List<BankAccount> banks;

    public BankSpinnerAdapter(WithdrawalActivity activity, int layoutId, List<BankAccount> banks) {
        super(activity, layoutId, banks);
        this.activity = activity;
        this.banks = banks;
        // The inflater is fetched once from the activity's system services and reused for every
        // row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates item_spinner_bank for the given position and writes the account number, not a bank
     * name, into the tvBankName view.
     */
    public View getBankView(final int position, View convertView, ViewGroup parent) {
        final View row = inflater.inflate(R.layout.item_spinner_bank, parent, false);

        BankAccount bank = banks.get(position);
        CustomTextView bankName = row.findViewById(R.id.tvBankName);
        bankName.setText(bank.getAccountNumber());

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getBankView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getBankView(position, convertView, parent);
    }
}
