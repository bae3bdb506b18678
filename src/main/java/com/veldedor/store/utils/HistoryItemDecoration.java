/*
 * A RecyclerView decoration that, after the rows are drawn, draws a copy of the current section's
 * header over the top of the list. onDrawOver finds the header at or above the first visible row.
 * getHeaderView binds and lays out one cached holder for that header. The next visible header,
 * once it reaches the pinned one's bottom, shifts it up by the overlap. Nothing is drawn unless
 * the adapter implements SectionTypeProvider.
 */
package com.veldedor.store.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the section at the top of the list pinned over the rows, until the next
 * section's header pushes it up. The list's adapter tells which rows are headers.
 */
public class HistoryItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by the adapter; returns true for the view types that are section headers.
     */
    public interface SectionTypeProvider {
        boolean isGroupViewType(int viewType);
    }

    /**
     * One holder reused across frames and remade only when the header's view type changes; it is
     * never attached to the list.
     */
    private RecyclerView.ViewHolder headerHolder;

    /**
     * Drops the pinned header, e.g. before the rows change.
     */
    public void reset() {
        headerHolder = null;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof SectionTypeProvider) || parent.getChildCount() == 0) {
            return;
        }
        SectionTypeProvider provider = (SectionTypeProvider) adapter;
        // Position of the topmost visible row; NO_POSITION (-1) for a row being removed skips the
        // loop and draws nothing.
        int headerPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        // Walks up from the top row to its section's header, one getItemViewType call per row.
        while (headerPosition >= 0 && !provider.isGroupViewType(adapter.getItemViewType(headerPosition))) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, headerPosition);

        // The next header pushes the pinned one up.
        int offset = 0;
        // Starts at 1, because the child at 0 lies under the pinned header already.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && provider.isGroupViewType(adapter.getItemViewType(position))) {
                if (child.getTop() < header.getHeight()) {
                    // A header 48 px tall with the next header's top at 30 gives an offset of -18,
                    // drawing the pinned one 18 px above the top.
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        canvas.save();
        // Left padding aligns it with the rows; top padding is not added, so it draws from the
        // list's top edge.
        canvas.translate(parent.getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // A new holder for each view-type change, so headers of different types are each measured
        // from their own layout.
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = adapter.createViewHolder(parent, viewType);
        }
        // Binding on every frame keeps the drawn header in step with the data at that position.
        adapter.bindViewHolder(headerHolder, position);
        View header = headerHolder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // A fixed positive layout height is used exactly; wrap_content and match_parent, which are
        // negative, measure the content with no limit.
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0 by hand, since no parent lays this view out.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
