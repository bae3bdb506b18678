/*
 * A ViewGroup that lays out text tags left to right and starts a new line when the next tag would
 * not fit. onMeasure and onLayout run the same wrapping walk and must stay in step: measure sizes
 * the whole view, and layout places each child using the widths measure recorded. One spacing
 * value sets the gap between tags and lines and also their padding. Taps go to a single listener,
 * with the tag's position looked up at tap time.
 */
package com.veldedor.store.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wee.store.R;

import java.util.List;

/**
 * A row of tags that wraps onto further lines; a tap on a tag is reported with its position.
 */
public class TagView extends ViewGroup {

    private OnTagClickListener onTagClickListener;
    /**
     * Pixel size read once from dimen_tag_spacing.
     */
    private int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.dimen_tag_spacing);
    }

    /**
     * Shows exactly these tags, in this order.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addView(createTag(tag));
        }
    }

    public void removeTag(int position) {
        // Later tags shift down one place, which click positions follow because they are looked up
        // at tap time.
        removeViewAt(position);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private TextView createTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_tag_text));
        tag.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tag_text));
        tag.setBackgroundResource(R.drawable.bg_tag);
        // Horizontal padding is twice the vertical, so with spacing 4 a tag gets 8 at the sides
        // and 4 above and below.
        tag.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTagClickListener != null) {
                    // Uses the tag's index at the moment of the tap, not at creation, so positions
                    // stay correct after removeTag.
                    onTagClickListener.onTagClick(view, indexOfChild(view));
                }
            }
        });
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width means no line ever wraps.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is measured unconstrained, as wide as its text; a tag wider than the line
            // still takes a line of its own.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check always places a line's first tag, so an oversized tag never leaves
            // an empty line. With maxWidth 100, spacing 8 and tags 40 wide, x goes 48 then 96, and
            // the third tag (96 + 40 > 100) wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // Subtracting spacing drops the trailing gap, so the two tags above give a width of
            // 88.
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // resolveSize fits the content size to the parent's limits.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the bounds actually given, which may differ from the measured width.
        int maxWidth = right - left - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }
}
