/*
 * Lists day names as text rows and colors the row at selectedIndex with the heading color and
 * every other row with the text color. The selection starts at -1, which matches no position, so
 * no row is highlighted until setSelectedIndex is called and the list is redrawn.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.wee.store.R;

import java.util.ArrayList;

public class DayAdapter extends RecyclerView.Adapter {

    private ArrayList<String> days;
    private Context context;
    /**
     * -1 means no day is selected.
     */
    private int selectedIndex = -1;

    public  DayAdapter(Context p_context,  ArrayList<String> p_days) {
        this.days = p_days;
        this.context = p_context;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DayHolder) holder, position);
    }

    public void bindItem(DayHolder p_holder, int p_position) {
        p_holder.dayText.setText(days.get(p_position));
        // Both branches set a color, so a recycled row that was highlighted before is reset to the
        // plain text color.
        if (selectedIndex ==p_position){
            p_holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_heading, null));
        }else {
            p_holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
        }
    }



    public DayHolder createHolder(ViewGroup parent, int p_viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        DayHolder holder = new DayHolder(v);
        return holder;
    }
    /**
     * Only stores the index; for example setSelectedIndex(2) followed by notifyDataSetChanged
     * highlights the third day, while without the notify the old highlight stays on screen.
     */
    public void setSelectedIndex(int p_selectedIndex){
        this.selectedIndex = p_selectedIndex;
    }

    protected class DayHolder extends RecyclerView.ViewHolder {
        private CustomFontTextViewTitle dayText;


        public DayHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tvDay);
        }
    }
}
