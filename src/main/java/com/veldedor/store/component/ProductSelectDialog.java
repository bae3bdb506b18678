/*
 * Lists the given Store items in a RecyclerView and hands the tapped one to a subclass through
 * onProductSelected. The same list is given to SelectItemAdapter2 and used by onItemClick, so a
 * row position picks the item shown in that row as long as the list is not changed while the
 * dialog is open.
 */
package com.veldedor.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veldedor.store.adapters.SelectItemAdapter2;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.utils.RecyclerItemClickListener;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public abstract class ProductSelectDialog extends Dialog implements RecyclerItemClickListener
        .OnItemClickListener {

    private Context context;
    private CustomTextView titleView;
    private RecyclerView recyclerView;
    private ArrayList<Store> products;

    public ProductSelectDialog(Context context, ArrayList<Store> items) {
        super(context);
        // The reference is kept as passed, so changes the caller makes to the list show up in both
        // the adapter and the selection lookup.
        products = items;

        this.context = context;

    }

    public abstract void onProductSelected(Store product);

    @Override
    public void onItemClick(View view, int pos) {
        onProductSelected(products.get(pos));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_product);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;


        titleView = findViewById(R.id.txDialogTitle);
        recyclerView = findViewById(R.id.root_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Row taps become onItemClick calls on this dialog, which looks up the item by position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, this));
        RecyclerView.Adapter adapter = new SelectItemAdapter2(context, products);
        recyclerView.setAdapter(adapter);
    }


}
