/*
 * Fills order rows for HomeActivity from a list of DeliveryOrder, in one of two modes chosen at
 * construction. In store mode the client, address and status come from the order's cart detail and
 * order status, and an edit button may show. Otherwise they come from the order's own destination
 * addresses and delivery status, and a reassign button may show. Every row shows the order number,
 * a currency-prefixed total, a cash or card icon, the client photo and, for scheduled orders, the
 * start time. OrderViewHolder handles taps: it looks up the order at the holder's current adapter
 * position and passes it to the activity's orderFragment or deliveryFragment, depending on the
 * mode.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldedor.store.HomeActivity;
import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.datamodel.User;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class OrderAdapter extends RecyclerView.Adapter {

    private HomeActivity activity;
    private ArrayList<DeliveryOrder> orders;
    /**
     * Fixed for the adapter's lifetime; it decides both which order fields bindHolder shows and
     * which fragment receives clicks.
     */
    private boolean isStoreMode;
    private ErrorHandler formatter;

    public OrderAdapter(HomeActivity activity, ArrayList<DeliveryOrder> orders, boolean isStoreMode) {
        this.activity = activity;
        this.orders = orders;
        this.isStoreMode = isStoreMode;
        formatter = ErrorHandler.getInstance();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemView(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderViewHolder) holder, position);
    }

    public void bindHolder(OrderViewHolder holder, int position) {
        // The order and both tags are taken at the bound position, which the click handler's
        // getAdapterPosition() gives back once the row is laid out.
        DeliveryOrder deliveryOrder = orders.get(position);
        // The path is appended to the server's base address, with the placeholder shown while
        // loading and on error. Without a path the row shows the placeholder, not a recycled photo.
        if (deliveryOrder.getUserDetail().getImageUrl() != null) {
            // The stored image path is joined to ApiClient's base URL with no separator added.
            String imageUrl = ApiClient.getBaseUrl() + deliveryOrder.getUserDetail().getImageUrl();
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .error(R.drawable.placeholder)
                    .into(holder.clientImage);
        } else {
            // Clearing cancels any load still pending for this recycled view, so a late result
            // from an earlier row cannot replace the placeholder.
            Glide.clear(holder.clientImage);
            holder.clientImage.setImageResource(R.drawable.placeholder);
        }
        holder.rootLayout.setTag(Integer.valueOf(position));
        holder.reassignButton.setTag(Integer.valueOf(position));
        if (isStoreMode) {
            // Only the first destination address is used, so the list must hold at least one entry
            // in either mode.
            holder.clientName.setText(deliveryOrder.getCartDetail().getDestinationAddresses().get(0).getUserDetails().getName());
            holder.deliveryAddressView.setText(deliveryOrder.getCartDetail().getDestinationAddresses().get(0).getAddress());
            holder.status.setText(AppUtils.getStringByName(activity, "text_status", deliveryOrder.getOrderStatus()));
            // editing is offered only for order status 1 or 3 with order type 2
            if ((deliveryOrder.getOrderStatus() == 1 || deliveryOrder.getOrderStatus() == 3)
                    && deliveryOrder.getOrderType() == 2) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }

            // The scooter icon is shown only for orders the user does not pick up themselves.
            holder.scooterIcon.setVisibility(deliveryOrder.getOrderPaymentDetail().isUserPickUpOrder() ? View.GONE : View.VISIBLE);
        } else {

            holder.status.setText(AppUtils.getStringByName(activity, "text_status", deliveryOrder.getDeliveryStatus()));
            // reassigning is offered only for these delivery statuses
            if (deliveryOrder.getDeliveryStatus() == 111
                    || deliveryOrder.getDeliveryStatus() == 112
                    || deliveryOrder.getDeliveryStatus() == 109
                    || deliveryOrder.getDeliveryStatus() == 105) {
                holder.reassignButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the row, so the layout does not shift
                // between orders that can and cannot be reassigned.
                holder.reassignButton.setVisibility(View.INVISIBLE);
            }

            holder.clientName.setText(deliveryOrder.getDestinationAddresses().get(0).getUserDetails().getName());
            holder.deliveryAddressView.setText(deliveryOrder.getDestinationAddresses().get(0).getAddress());
        }

        holder.orderNumber.setText(String.valueOf(deliveryOrder.getOrderPaymentDetail().getOrderUniqueId()));

        // The currency prefix and the formatted total are joined with no space; for example, a
        // currency of "$" and a formatted total of "12.50" show "$12.50".
        holder.totalItemPrice.setText(SessionManager.getInstance(activity).getCurrency()
                .concat(formatter.decimalFormat.format(deliveryOrder.getOrderPaymentDetail().getTotalOrderPrice())));
        if (deliveryOrder.getOrderPaymentDetail().isPaymentModeCash()) {
            holder.paymentIcon.setImageResource(R.drawable.ic_cash);
        } else {
            holder.paymentIcon.setImageResource(R.drawable.ic_credit_card);
        }

        if (deliveryOrder.isScheduleOrder()) {
            holder.scheduleText.setVisibility(View.VISIBLE);
            try {
                // The server's schedule string is parsed with webFormat and shown again with
                // dateTimeFormat, after the localized schedule label and a space. If parsing
                // fails, the error is logged and the rest of the row still binds.
                Date date = ErrorHandler.getInstance().webFormat.parse(deliveryOrder.getScheduleOrderStartAt());
                holder.scheduleText.setText(activity.getResources().getString(R.string.text_order_schedule)
                        + " " + ErrorHandler.getInstance().dateTimeFormat.format(date));
            } catch (ParseException e) {
                AppUtils.logError(OrderAdapter.class.getName(), e);
            }

        } else {
            holder.scheduleText.setVisibility(View.GONE);
        }

    }

    /**
     * Swaps the list reference only; the caller must notify the adapter afterwards so that rows
     * and click positions follow the new list.
     */
    public void setOrders(ArrayList<DeliveryOrder> orders) {
        this.orders = orders;
    }

    public OrderViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        // Inflates with the activity rather than the parent's context, so rows use the activity's
        // theme.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_order, viewGroup, false);
        return new OrderViewHolder(itemView);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView deliveryAddressView;
        private TextView clientName;
        private TextView totalItemPrice;
        private TextView status;
        private ImageView clientImage;
        private ImageView paymentIcon, scooterIcon;
        private ImageView callButton;
        private CustomTextView orderNumber, reassignButton;
        private CustomTextView editButton;
        private LinearLayout rootLayout;
        private CustomFontTextViewTitle scheduleText;

        /**
         * Four views take this holder as their click listener: the call button, the reassign
         * button, the edit button and the row layout. The rest are for display only.
         */
        OrderViewHolder(View view) {
            super(view);
            deliveryAddressView = view.findViewById(R.id.tvDeliveryAddress);
            clientName = view.findViewById(R.id.tvClientName);
            totalItemPrice = view.findViewById(R.id.tvTotalItemPrice);
            status = view.findViewById(R.id.tvStatus);
            clientImage = view.findViewById(R.id.ivClient);
            paymentIcon = view.findViewById(R.id.ivPayment);
            reassignButton = view.findViewById(R.id.btnReassign);
            reassignButton.setOnClickListener(this);
            rootLayout = view.findViewById(R.id.layoutroot_order);
            rootLayout.setOnClickListener(this);
            orderNumber = view.findViewById(R.id.tvOrderNo);
            callButton = view.findViewById(R.id.ivCall);
            callButton.setOnClickListener(this);
            editButton = view.findViewById(R.id.btnEditOrder);
            editButton.setOnClickListener(this);
            scheduleText = view.findViewById(R.id.tvOrderSchedule);
            scooterIcon = view.findViewById(R.id.ivScooter);
        }

        /**
         * Dispatch goes by the id of the tapped view. Each case reads getAdapterPosition() when
         * the tap happens, rather than using the position bound earlier.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivCall:
                    if (isStoreMode) {
                        User user = orders.get(getAdapterPosition()).getCartDetail().getDestinationAddresses().get(0).getUserDetails();
                        // The dialled number is the country code placed directly before the phone
                        // number; for example, "+1" and "234" give "+1234".
                        activity.orderFragment.dialPhone(user.getCountryPhoneCode() + user.getPhone());
                    } else {
                        User user = orders.get(getAdapterPosition()).getDestinationAddresses().get(0).getUserDetails();
                        activity.deliveryFragment.callPhone(user.getCountryPhoneCode() + user.getPhone());
                    }
                    break;
                case R.id.btnReassign:
                    // The button hides at once, before the fragment is asked to reassign the order
                    // at this position.
                    v.setVisibility(View.GONE);
                    activity.deliveryFragment.reassignOrder(getAdapterPosition());
                    break;
                case R.id.layoutroot_order:
                    if (isStoreMode) {
                        activity.orderFragment.openOrderDetail(getAdapterPosition());
                    } else {
                        activity.deliveryFragment.openOrderDetail(getAdapterPosition());
                    }
                    break;
                case R.id.btnEditOrder:
                    // Edit taps act only in store mode, where the edit button can be shown.
                    if (isStoreMode) {
                        activity.orderFragment.openUpdateOrder(getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
