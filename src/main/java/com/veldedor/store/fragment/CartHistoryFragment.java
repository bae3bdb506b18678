/*
 * Lists the cart's ordered products from the history detail held by the host activity. The view is
 * inflated and the list found in onCreateView; the adapter is built in onActivityCreated, after
 * onCreate in the parent class has set activity.
 */
package com.veldedor.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.adapters.OrderHistoryAdapter;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.wee.store.R;

public class CartHistoryFragment extends HistoryDetailFragment {


    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_history, container, false);
        recyclerView = view.findViewById(R.id.rcvOrderProductItem);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Reads the order details from the response already stored on the host; each step of this
        // chain must be non-null here or the call throws.
        OrderHistoryAdapter historyAdapter = new OrderHistoryAdapter(
                activity.historyDetailResponse.getOrderList().getCartDetail().getOrderDetails(), activity,
                false);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addItemDecoration(new HistoryItemDecoration());
    }
}
