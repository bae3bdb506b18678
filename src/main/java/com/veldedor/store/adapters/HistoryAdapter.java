/*
 * Feeds a RecyclerView from one flat list in which day headers and orders sit side by side; a
 * row's type depends only on whether its position is in headerPositions, so whoever refills the
 * list must keep the set in step with it. Header rows show completedAt as plain text, while order
 * rows show the number, customer, total with the currency in front, and a time parsed from
 * completedAt. isGroupViewType lets HistoryItemDecoration tell the header rows apart.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.HistoryActivity;
import com.veldedor.store.HistoryDetailActivity;
import com.veldedor.store.models.datamodel.OrderDetail2;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The past orders grouped by day: the positions in headerPositions are day headers (their
 * completedAt holds the shown date), the others the orders of that day. A tap on an order opens its
 * detail. The list and the set are the activity's own, refilled in place on each load.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HistoryItemDecoration.SectionTypeProvider {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ORDER = 1;

    private Context context;
    /**
     * Held by reference, so changes the activity makes show up here once it notifies the adapter.
     */
    private ArrayList<OrderDetail2> items;
    private TreeSet<Integer> headerPositions;
    private HistoryActivity activity;
    /**
     * The ErrorHandler singleton, used here only for its shared number, time and server date
     * formats.
     */
    private ErrorHandler formatter;

    public HistoryAdapter(Context context, ArrayList<OrderDetail2> items, TreeSet<Integer> headerPositions, HistoryActivity activity) {
        this.context = context;
        this.items = items;
        this.headerPositions = headerPositions;
        this.activity = activity;
        formatter = ErrorHandler.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: headerPositions {0, 3} with 5 items gives header, order, order, header, order.
        return headerPositions.contains(position) ? TYPE_HEADER : TYPE_ORDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_history_header, parent, false));
        }
        return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_history_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both kinds read the same list entry: a header shows completedAt as display text, while
        // an order parses it as a server timestamp.
        final OrderDetail2 order = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).date.setText(order.getCompletedAt());
            return;
        }
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.number.setText(context.getString(R.string.text_order_number_value, order.getOrderPaymentDetail().getOrderUniqueId()));
        orderHolder.customer.setText(order.getUserDetail().getName());
        // The currency from SessionManager is put directly before the formatted total, with no
        // space.
        orderHolder.price.setText(SessionManager.getInstance(context).getCurrency()
                + formatter.decimalFormat.format(order.getOrderPaymentDetail().getTotal()));
        try {
            // If the timestamp does not parse, the time text is not set here and the error is
            // logged.
            orderHolder.time.setText(formatter.timeFormat.format(formatter.webFormat.parse(order.getCompletedAt())));
        } catch (ParseException e) {
            AppUtils.logError(HistoryAdapter.class.getName(), e);
        }
        // The listener is set again on every bind, so a recycled holder opens the order it now
        // shows, passed by id under "order_id".
        orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HistoryDetailActivity.class).putExtra("order_id", order.getId()));
            }
        });
    }

    @Override
    public boolean isGroupViewType(int viewType) {
        // Tells the decoration that header rows are the group rows.
        return viewType == TYPE_HEADER;
    }

    protected class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle date;

        public HeaderHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tvHistoryDate);
        }
    }

    protected class OrderHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle number, price;
        CustomTextView customer, time;

        public OrderHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tvOrderNumber);
            price = itemView.findViewById(R.id.tvOrderPrice);
            customer = itemView.findViewById(R.id.tvCustomerName);
            time = itemView.findViewById(R.id.tvOrderTime);
        }
    }
}
