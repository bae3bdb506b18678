/*
 * Lets the user pick a category, a country or a city from a list and passes the chosen object to a
 * subclass as a plain Object. The constructor that was used sets the mode. onCreate, when it picks
 * the adapter and title, and onItemClick, when it picks the list to index, test the same fields in
 * the same order, so the lookup matches the rows shown.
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
import android.widget.TextView;

import com.veldedor.store.adapters.SelectionAdapter;
import com.veldedor.store.models.datamodel.Category;
import com.veldedor.store.models.datamodel.City;
import com.veldedor.store.models.datamodel.Country;
import com.veldedor.store.utils.RecyclerItemClickListener;
import com.wee.store.R;

import java.util.ArrayList;

public abstract class SelectionDialog extends Dialog implements RecyclerItemClickListener
        .OnItemClickListener {
    private Context context;
    private ArrayList<Category> categories;
    private ArrayList<City> cities;
    private ArrayList<Country> countries;
    /**
     * Stays 0 unless the category constructor is used. A positive value selects category mode and
     * is also passed to the adapter.
     */
    private int categoryId;
    private boolean isCountry;

    /**
     * City mode: categoryId stays 0 and isCountry stays false, so both checks fall through to the
     * city list.
     */
    public SelectionDialog(Context context, ArrayList<City> cityList) {
        super(context);
        this.cities = cityList;
        this.context = context;
    }

    public SelectionDialog(Context context, ArrayList<Category> categoryArrayList, int
            categoryId) {
        super(context);
        this.categories = categoryArrayList;
        this.categoryId = categoryId;
        this.context = context;
    }

    /**
     * Country mode applies only when isCountry is true; passing false here leaves the dialog in
     * city mode.
     */
    public SelectionDialog(Context context, ArrayList<Country> countries, boolean isCountry) {
        super(context);
        this.countries = countries;
        this.isCountry = isCountry;
        this.context = context;
    }

    @Override
    public void onItemClick(View view, int currentPosition) {
        Object object;
        // Order matters: a positive categoryId takes precedence over isCountry, and every other
        // case reads the city list. The category constructor with categoryId 0, for example, lands
        // in the city branch.
        if (categoryId > 0) {
            object = categories.get(currentPosition);
        } else if (isCountry) {
            object = countries.get(currentPosition);

        } else {
            object = cities.get(currentPosition);
        }
        onItemSelected(object);
    }


    /**
     * Receives a Category, Country or City depending on the mode, so the subclass must cast
     * according to the constructor it used.
     */
    public abstract void onItemSelected(Object object);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        TextView titleView = findViewById(R.id.tvDialogTitle);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, this));
        RecyclerView.Adapter adapter;

        if (categoryId > 0) {
            adapter = new SelectionAdapter(context, categories, categoryId);
            titleView.setText(context.getResources().getString(R.string.text_select_category));
        } else if (isCountry) {
            adapter = new SelectionAdapter(context, countries, true);
            titleView.setText(context.getResources().getString(R.string.text_select_country));
        } else {
            adapter = new SelectionAdapter(context, cities);
            titleView.setText(context.getResources().getString(R.string.text_select_city));

        }
        recyclerView.setAdapter(adapter);
    }


}
