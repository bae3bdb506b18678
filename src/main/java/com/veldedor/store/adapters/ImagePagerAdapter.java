/*
 * Supplies a ViewPager with one image page per path in urls. instantiateItem inflates the given
 * layout, has Glide load the image into it, adds it to the container and returns it as the page
 * key; destroyItem removes that view. Because the key is the view itself, isViewFromObject
 * compares by identity. When clickable is set, each page reports its position to the subclass on
 * tap.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldedor.store.parse.ApiClient;
import com.wee.store.R;

import java.util.List;

/**
 * Subclasses supply onItemClick. Each page loads its image from the server address setting
 * followed by the matching entry in urls.
 */
public abstract class ImagePagerAdapter extends PagerAdapter {

    private List<String> urls;
    private Context context;
    private int layoutId;
    private boolean clickable;

    public ImagePagerAdapter(Context context, List<String> urls, int layoutId, boolean clickable) {
        this.urls = urls;
        this.context = context;
        this.layoutId = layoutId;
        this.clickable = clickable;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The view is inflated without attaching, then added to the container further down. The
        // layout's root must be an ImageView, because the Glide call casts the whole view to one.
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);

        // The same placeholder drawable is shown while the image loads and is kept when loading
        // fails.
        Glide.with(context)
                .load(ApiClient.getBaseUrl() + urls.get(position))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .into((ImageView) view);

        if (clickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the page's index fixed when the page was created, so a tap on
                    // page 2 calls onItemClick(2).
                    onItemClick(position);
                }
            });
        }

        container.addView(view);

        return view;
    }

    public abstract void onItemClick(int position);

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes made to it after construction reach the pager
        // only after notifyDataSetChanged.
        return urls.size();
    }

}
