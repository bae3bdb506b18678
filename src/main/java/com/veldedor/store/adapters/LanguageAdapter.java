/*
 * Lists the language names from the language_name array resource, one row each, with the row count
 * taken from that array. The constructor loads both the code array and the name array from the
 * given Context's resources. Rows show only the names, in array order.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public class LanguageAdapter extends RecyclerView.Adapter {
    private TypedArray languageCodes;
    private TypedArray languageNames;
    private Context context;

    public LanguageAdapter(Context context) {
        this.context = context;

        // Both arrays are loaded once here and kept for the adapter's lifetime; binding only
        // indexes into them.
        languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
    }

    @Override
    public int getItemCount() {
        return languageNames.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemView(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LanguageViewHolder) holder, position);
    }

    public void bindHolder(LanguageViewHolder holder, int position) {
        // Returns the entry at position, so position must be below languageNames.length().
        holder.languageName.setText(languageNames.getString(position));
    }

    public LanguageViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language_name, viewGroup, false);
        return new LanguageViewHolder(itemView);
    }

    protected class LanguageViewHolder extends RecyclerView.ViewHolder {
        CustomTextView languageName;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.tvItemCityName);
        }
    }


}
