/*
 * Turns one list of categories, countries or cities into display names when the adapter is built.
 * Rows then only index that name list, so later changes to the source list do not show up. The
 * extra int and boolean arguments keep the first two constructors apart after generic erasure,
 * since both lists erase to plain ArrayList.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.Category;
import com.veldedor.store.models.datamodel.City;
import com.veldedor.store.models.datamodel.Country;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * SelectionDialog's rows: row i names element i of the list of categories, countries or cities
 * the constructor got.
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {

    private Context context;
    /**
     * Created at declaration so each constructor only has to append to it.
     */
    private ArrayList<String> names = new ArrayList<>();

    public SelectionAdapter(Context context, ArrayList<Category> categories, int categoryId) {
        this.context = context;
        for (Category category : categories) {
            // Categories are named by their delivery name.
            names.add(category.getDeliveryName());
        }
    }

    public SelectionAdapter(Context context, ArrayList<Country> countries, boolean isCountry) {
        this.context = context;
        for (Country country : countries) {
            names.add(country.getCountryName());
        }
    }

    public SelectionAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        for (City city : cities) {
            // Cities are shown by their nickname, not their full name.
            names.add(city.getCityNickName());
        }
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every kind shares one row layout, with the text placed in the tvItemCityName view.
        return new SelectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language_name, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int position) {
        holder.itemName.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    protected class SelectionViewHolder extends RecyclerView.ViewHolder {
        CustomTextView itemName;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
