/*
 * Shows a list of WeekDates as rows with a start and an end date, and highlights one selected row.
 * selectItem records the position in selectedPositions and the WeekDates in selectedItem, then
 * redraws every row. bindHolder paints the selected position with the divider colour and every
 * other row transparent, so selection lives in the adapter and not in the holders.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldedor.store.models.datamodel.WeekDates;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekDateAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until selectItem is first called.
     */
    private WeekDates selectedItem = null;
    private ArrayList<WeekDates> weeks;

    private Context context;
    private ErrorHandler formatter;
    private Calendar calendar;
    /**
     * Public, and cleared on each selectItem call, so after that call it holds exactly one true
     * position.
     */
    public SparseBooleanArray selectedPositions;

    public WeekDateAdapter(Context context, ArrayList<WeekDates> weeks) {
        this.weeks = weeks;
        this.context = context;
        formatter = ErrorHandler.getInstance();
        selectedPositions = new SparseBooleanArray();
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WeekDateHolder) holder, position);
    }

    public void bindHolder(WeekDateHolder holder, int position) {
        WeekDates weekDates = weeks.get(position);

        // Each WeekDates must hold at least two dates: index 0 is shown as the start and index 1
        // as the end.
        ArrayList<Date> dates = weekDates.getDates();

        String start = formatter.dateFormat.format(dates.get(0));
        String end = formatter.dateFormat.format(dates.get(1));

        holder.startText.setText(start);
        holder.endText.setText(end);

        // A position with no entry defaults to false and gets the transparent background. Both
        // branches set a colour so that recycled rows lose any old highlight.
        if (selectedPositions.get(position, false)) {
            ((LinearLayout) holder.itemView).setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_divider, null));
        } else {
            ((LinearLayout) holder.itemView).setBackgroundColor(ResourcesCompat.getColor(context.getResources(), android.R.color.transparent, null));
        }
    }


    public WeekDateHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_date, parent, false);
        return new WeekDateHolder(view);
    }


    public WeekDates getSelectedItem() {
        return selectedItem;
    }

    public void selectItem(int position) {
        selectedPositions.clear();
        selectedPositions.put(position, true);
        selectedItem = weeks.get(position);
        // Every row is redrawn so that the previously highlighted row is repainted transparent
        // along with the new one.
        notifyDataSetChanged();
    }

    protected class WeekDateHolder extends RecyclerView.ViewHolder {
        CustomTextView startText;
        CustomTextView endText;

        public WeekDateHolder(View view) {
            super(view);
            startText = view.findViewById(R.id.tvWeekStart);
            endText = view.findViewById(R.id.tvWeekEnd);
        }
    }
}
