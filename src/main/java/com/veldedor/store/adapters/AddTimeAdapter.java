/*
 * Shows a list of DayTime open/close pairs, one row each, and lets the user remove a row by
 * tapping its icon while the hosting StoreTimeActivity is in edit mode. RecyclerView's create and
 * bind callbacks hand off to createHolder and bindItem. Each holder registers this adapter as the
 * click listener of its remove icon, and bindItem stores the row position in that icon's tag so
 * onClick can find the DayTime. Removal itself is left to the activity, after which every row is
 * redrawn.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.store.StoreTimeActivity;
import com.veldedor.store.models.datamodel.DayTime;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class AddTimeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<DayTime> times;
    private StoreTimeActivity activity;

    public AddTimeAdapter(ArrayList<DayTime> times, StoreTimeActivity activity) {
        this.times = times;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TimeHolder) holder, position);
    }

    public void bindItem(TimeHolder p_holder, int p_position) {
        DayTime time = times.get(p_position);
        p_holder.fromTimeText.setText(time.getStoreOpenTime());
        p_holder.toTimeText.setText(time.getStoreCloseTime());
        // The tag is rewritten on every bind, so a recycled holder's icon points at the position
        // it now shows; onClick casts it back to int.
        p_holder.removeIcon.setTag(p_position);
    }

    /**
     * Only swaps the list reference; rows change on screen after the caller notifies the adapter.
     */
    public void setTimes(ArrayList<DayTime> p_times) {
        this.times = p_times;
    }

    public TimeHolder createHolder(ViewGroup parent, int p_viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_add_new_time, parent, false);
        TimeHolder holder = new TimeHolder(v);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Taps made outside edit mode are ignored.
        if (activity.editMode) {
            switch (v.getId()) {
                case R.id.ivBullet: {
                    int pos = (int) v.getTag();
                    // The adapter does not remove the entry from times itself; the redraw reads
                    // times, so the row disappears only if removeTimeSlot changes that same list.
                    activity.removeTimeSlot(times.get(pos));
                    notifyDataSetChanged();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    public class TimeHolder extends RecyclerView.ViewHolder {
        CustomTextView fromTimeText;
        CustomTextView toTimeText;
        ImageView removeIcon;

        public TimeHolder(View p_itemView) {
            super(p_itemView);
            fromTimeText = p_itemView.findViewById(R.id.tvFromTime);
            toTimeText = p_itemView.findViewById(R.id.tvToTime);
            removeIcon = p_itemView.findViewById(R.id.ivBullet);
            removeIcon.setOnClickListener(AddTimeAdapter.this);
        }

    }
}
