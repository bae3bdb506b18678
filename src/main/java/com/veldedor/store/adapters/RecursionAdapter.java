/*
 * Shows each RecursionOption as a label plus a checkbox, with the tick read from the option's
 * isSelected flag. The adapter registers no listeners. A checkbox therefore changes only when the
 * option itself changes and its row is bound again.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.veldedor.store.models.datamodel.RecursionOption;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * The choices of the promo recursion picker, each ticked while selected. The row taps are handled
 * by the dialog, which toggles the option and refreshes its row.
 */
public class RecursionAdapter extends RecyclerView.Adapter<RecursionAdapter.RecursionViewHolder> {

    /**
     * Used to inflate rows, so it must be a context that can inflate layouts.
     */
    private Context context;
    private ArrayList<RecursionOption> options;

    public RecursionAdapter(Context context, ArrayList<RecursionOption> options, ArrayList<String> selectedIds) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public RecursionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecursionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recursion, parent, false));
    }

    @Override
    public void onBindViewHolder(RecursionViewHolder holder, int position) {
        holder.labelText.setText(options.get(position).getLabel());
        // The tick is re-read from the option on every bind, so a recycled row never carries over
        // another option's state.
        holder.selectedBox.setChecked(options.get(position).isSelected());
    }

    protected class RecursionViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView labelText;
        private CheckBox selectedBox;

        public RecursionViewHolder(View view) {
            super(view);
            labelText = view.findViewById(R.id.tvRecursionName);
            selectedBox = view.findViewById(R.id.cbRecursion);
        }
    }
}
