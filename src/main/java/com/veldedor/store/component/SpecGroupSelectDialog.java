/*
 * Lists ItemSpecification groups with SelectItemAdapter and hands the tapped group to a subclass
 * through onGroupSelected. It reuses the product-selection layout and sets its title to the
 * specification-group text. The same list backs the adapter and onItemClick, so a row position
 * picks the group shown in that row.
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

import com.veldedor.store.adapters.SelectItemAdapter;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.utils.RecyclerItemClickListener;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * create all item  spec. group list
 */
public abstract class SpecGroupSelectDialog extends Dialog implements RecyclerItemClickListener
        .OnItemClickListener {

    private Context context;
    private CustomTextView titleView;
    private RecyclerView recyclerView;
    private ArrayList<ItemSpecification> groups;

    public SpecGroupSelectDialog(Context context, ArrayList<ItemSpecification> items) {
        super(context);
        // Stored by reference, so the caller's list and the list shown are the same object.
        groups = items;

        this.context = context;

    }

    public abstract void onGroupSelected(ItemSpecification group);

    @Override
    public void onItemClick(View view, int pos) {
        // pos comes from RecyclerItemClickListener and is used directly as an index into groups.
        onGroupSelected(groups.get(pos));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_product);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;


        titleView = findViewById(R.id.txDialogTitle);
        // ProductSelectDialog uses the same layout but leaves the title unset; this dialog fills
        // it in.
        titleView.setText(context.getResources().getString(R.string.text_specification_group));
        recyclerView = findViewById(R.id.root_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, this));
        RecyclerView.Adapter adapter = new SelectItemAdapter(context, groups);
        recyclerView.setAdapter(adapter);
    }


}
