/*
 * Shows invoice lines in a RecyclerView, using ContactDetails objects as rows: the name fills the
 * title, the phone the subtitle and the email the price view. createItemView stores the parent's
 * Context. bindHolder later uses that context to read the two total labels and the colours, so
 * rows whose name matches a total label stand out from the rest.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.ContactDetails;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class InvoiceItemAdapter extends RecyclerView.Adapter {

    private ArrayList<ContactDetails> invoices;
    /**
     * Set in createItemView, not in the constructor. RecyclerView creates a holder before binding
     * one, so bindHolder finds it set.
     */
    private Context context;

    public InvoiceItemAdapter(ArrayList<ContactDetails> invoices) {
        this.invoices = invoices;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemView(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InvoiceItemViewHolder) holder, position);
    }

    public void bindHolder(InvoiceItemViewHolder holder, int position) {
        holder.title.setText(invoices.get(position).getName());
        holder.subtitle.setText(invoices.get(position).getPhone());
        holder.price.setText(invoices.get(position).getEmail());
        // A row counts as a total only when its name equals one of the two localized total labels
        // exactly. Such rows get the heading colour on price and title, and an all-caps title; the
        // others are set back to the plain style, since rows are recycled.
        boolean isTotal = TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), invoices.get(position).getName()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), invoices.get(position).getName());
        // With a null theme, the colour is read without theme attributes. One colour is chosen per
        // row and applied to both price and title.
        int color = ResourcesCompat.getColor(context.getResources(), isTotal ? R.color.color_app_heading : R.color.color_app_text, null);
        holder.price.setTextColor(color);
        holder.title.setTextColor(color);
        holder.title.setAllCaps(isTotal);
    }

    public InvoiceItemViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        // Overwritten on every new holder with the same parent's context.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_invoice_raw_item, viewGroup, false);
        return new InvoiceItemViewHolder(itemView);
    }

    protected class InvoiceItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView price;
        CustomTextView title;
        CustomTextView subtitle;

        public InvoiceItemViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.tvInvoicePrice);
            title = itemView.findViewById(R.id.tvInvoiceTitle);
            subtitle = itemView.findViewById(R.id.tvSubInvoiceTitle);
        }
    }
}
