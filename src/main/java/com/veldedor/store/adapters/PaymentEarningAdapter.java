/*
 * Shows one row of payment and earning figures per order, taking the order's unique id and six
 * money amounts from each OrderPayment and formatting them with the shared decimal format. The
 * list is typed as Object, and bindHolder casts each entry to OrderPayment, so only OrderPayment
 * instances may be placed in it. Amounts are shown as plain numbers with no currency prefix.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.OrderPayment;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.List;

public class PaymentEarningAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference; rows reflect this list only after the adapter is notified of changes.
     */
    private List<Object> items;
    private ErrorHandler formatter;
    private Context context;

    public PaymentEarningAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        formatter = ErrorHandler.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemView(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PaymentEarningViewHolder) holder, position);
    }

    /**
     * Reads the entry at position once and binds seven text views from it; position must be within
     * the list's range.
     */
    public void bindHolder(PaymentEarningViewHolder holder, int position) {

        // An entry that is not an OrderPayment throws ClassCastException here when its row binds.
        OrderPayment earningAndPayment = (OrderPayment) items.get(position);
        // The order id is numeric and is turned into text with String.valueOf rather than the
        // decimal format, so it shows no grouping or decimals.
        holder.orderNumber.setText(String.valueOf(earningAndPayment.getOrderUniqueId()));
        // Each amount goes through the same decimalFormat, so all columns share one number style
        // and one rounding.
        holder.total.setText(formatter.decimalFormat.format(earningAndPayment.getTotal()));
        holder.orderFees.setText(formatter.decimalFormat.format(earningAndPayment.getTotalOrderPrice()));
        holder.profit.setText(formatter.decimalFormat.format(earningAndPayment.getTotalStoreIncome()));
        holder.paidShare.setText(formatter.decimalFormat.format(earningAndPayment.getStoreHaveServicePayment()));
        holder.paidOrder.setText(formatter.decimalFormat.format(earningAndPayment.getStoreHaveOrderPayment()));

        holder.earn.setText(formatter.decimalFormat.format(earningAndPayment.getPayToStore()));

    }

    public PaymentEarningViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_and_earning, viewGroup, false);
        return new PaymentEarningViewHolder(itemView);
    }

    protected class PaymentEarningViewHolder extends RecyclerView.ViewHolder {
        CustomTextView orderNumber, payBy, orderFees, serviceFees, total, profit, paidShare, paidOrder, earn;

        public PaymentEarningViewHolder(View itemView) {
            super(itemView);
            orderNumber = itemView.findViewById(R.id.tvOderNumber);
            payBy = itemView.findViewById(R.id.tvPayBy);
            orderFees = itemView.findViewById(R.id.tvOrderFees);
            serviceFees = itemView.findViewById(R.id.tvServiceFees);
            total = itemView.findViewById(R.id.tvTotal);
            profit = itemView.findViewById(R.id.tvProfit);
            paidShare = itemView.findViewById(R.id.tvPaidShare);
            paidOrder = itemView.findViewById(R.id.tvPaidOrder);
            earn = itemView.findViewById(R.id.tvEarn);
        }
    }


}
