/*
 * Shows a store's products as a sectioned list, one section per Store with its items, and searches
 * them by name through a Filter. Item rows load an image with Glide from the API base URL plus the
 * first image path, show name, details and price, collapse out-of-stock products to zero height,
 * and call openProductSpecification when tapped. getFilter builds ProductSearchFilter once from a
 * copy of the store list at that moment. performFiltering runs on a worker thread and builds fresh
 * sections from that copy, then publishResults, on the main thread, swaps them in as products, so
 * section counts and binds follow the filtered list from then on.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.veldedor.store.StoreOrderProductActivity;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

public class StoreProductAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> implements Filterable, HistoryItemDecoration.SectionTypeProvider {

    /**
     * products is the displayed list and gets replaced by filter results. filteredSections is a
     * new list on every filter run.
     */
    private ArrayList<Store> products, filteredSections;
    private StoreOrderProductActivity activity;
    private ProductSearchFilter filter;
    /**
     * Scratch list reused for every section in performFiltering; its matches are added into each
     * section before the next section clears it.
     */
    private List<CartItem2> matchedProducts;
    /**
     * Used here only for its decimalFormat when showing prices.
     */
    private ErrorHandler formatter;

    public StoreProductAdapter(StoreOrderProductActivity activity, ArrayList<Store> p_products) {
        this.products = p_products;
        this.activity = activity;
        formatter = ErrorHandler.getInstance();
        matchedProducts = new ArrayList<>();
        filteredSections = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p_parent, int p_viewType) {
        // Any view type other than header or item leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (p_viewType) {
            // section header
            case VIEW_TYPE_HEADER: {
                holder = new ProductSectionHolder(LayoutInflater.from(p_parent.getContext()).inflate(R.layout.adapter_item_section, p_parent, false));
                break;
            }
            // product item
            case VIEW_TYPE_ITEM: {
                holder = new ProductHolder(LayoutInflater.from(p_parent.getContext()).inflate(R.layout.item_store_product_item, p_parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int p_groupPosition, final int p_childPosition, int i) {
        final ProductHolder holder = (ProductHolder) viewHolder;
        final List<CartItem2> items = products.get(p_groupPosition).getItems();
        final CartItem2 product = items.get(p_childPosition);
        // Only the first image path of the product is loaded.
        if (product.getImageUrl() != null && !product.getImageUrl().isEmpty()) {
            Glide.with(activity)
                    .load(ApiClient.getBaseUrl() + product.getImageUrl().get(0))
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.productImage.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still put the image into the view; the
                            // listener only toggles visibility.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A failed load hides the image view instead of leaving an empty
                            // space.
                            holder.productImage.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.productImage);
        } else {
            // Without a URL the row shows no image, not one a recycled row loaded.
            Glide.clear(holder.productImage);
            holder.productImage.setVisibility(View.GONE);
        }
        holder.nameText.setText(product.getName());
        holder.descriptionText.setText(String.valueOf(product.getDetails()));
        // A positive price is shown as is; otherwise the price is the sum of every
        // default-selected option price over all specifications, so defaults of 1.50 and 2.00 give
        // 3.50, formatted by decimalFormat after the currency.
        if(product.getPrice() > 0){
            String fixedPrice = SessionManager.getInstance(activity).getCurrency() + formatter.decimalFormat.format(product.getPrice());
            holder.priceText.setText(fixedPrice);
        }else {
            double totalPrice = 0.00;
            for (ItemSpecification spec : product.getSpecifications()) {
                for (Specification specItem : spec.getOptions()) {
                    if (specItem.isDefaultSelected())
                        totalPrice = totalPrice + specItem.getPrice();
                }

            }
            holder.priceText.setText(SessionManager.getInstance(activity).getCurrency() +  formatter.decimalFormat.format(totalPrice));
        }
        holder.priceText.setVisibility(View.VISIBLE);

        // The last item of a section hides its divider.
        if (items.size() - 1 == p_childPosition) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is looked up in products when the tap happens, not when the row was
                // bound.
                activity.openProductSpecification(products.get(p_groupPosition), product);
            }
        });
        ViewGroup.LayoutParams params;
        // Out-of-stock products still count as rows but get zero height and GONE; WRAP_CONTENT
        // restores a recycled row bound to an in-stock product.
        if (product.isItemInStock()) {
            params = holder.itemView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            params = holder.itemView.getLayoutParams();
            params.height = 0;
            holder.itemView.setVisibility(View.GONE);
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int p_groupPosition) {
        ProductSectionHolder holder = (ProductSectionHolder) viewHolder;
        holder.sectionText.setText(products.get(p_groupPosition).getName());
        AppUtils.styleSectionTitle(activity, holder.sectionText);
    }

    @Override
    public int getSectionCount() {
        return products.size();
    }

    @Override
    public int getItemCount(int p_groupPosition) {
        return products.get(p_groupPosition).getItems().size();
    }

    @Override
    public boolean isGroupViewType(int viewType) {
        // -2 is the section header view type
        return viewType == VIEW_TYPE_HEADER;
    }

    @Override
    public Filter getFilter() {
        // Built once, so it keeps searching the store list as it was on the first call, even after
        // products is replaced by results or changed.
        if (filter == null) {
            filter = new ProductSearchFilter(products);
        }
        return filter;
    }

    protected class ProductSectionHolder extends RecyclerView.ViewHolder {
        CustomTextView sectionText;

        public ProductSectionHolder(View p_itemView) {
            super(p_itemView);
            this.sectionText = p_itemView.findViewById(R.id.tvSection);
        }
    }

    protected class ProductHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        CustomFontTextViewTitle nameText;
        CustomTextView descriptionText;
        CustomFontTextViewTitle priceText;
        View dividerView;

        public ProductHolder(View p_itemView) {
            super(p_itemView);
            this.productImage = p_itemView.findViewById(R.id.ivProductImage);
            this.nameText = p_itemView.findViewById(R.id.tvProductName);
            this.descriptionText = p_itemView.findViewById(R.id.tvProductDescription);
            this.priceText = p_itemView.findViewById(R.id.tvProductPricing);
            this.dividerView = p_itemView.findViewById(R.id.viewDivProductItem);
        }
    }

    private class ProductSearchFilter extends Filter {
        /**
         * addAll copies the references, so the filter holds its own list of the same Store
         * objects.
         */
        private ArrayList<Store> sourceProducts = new ArrayList<>();

        ProductSearchFilter(ArrayList<Store> p_products) {
            synchronized (this) {
                this.sourceProducts.addAll(p_products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence p_constraint) {
            String filterPattern = p_constraint.toString();
            FilterResults matchesResults = new FilterResults();
            // Each run assigns a new list, so the list handed to an earlier publishResults is not
            // changed.
            filteredSections = new ArrayList<>();
            for (int i = 0; i < sourceProducts.size(); i++) {
                matchedProducts.clear();
                // Disabled stores are left out of every result, even for an empty query.
                if (sourceProducts.get(i).isEnabled()) {
                    // An empty query keeps every item of each enabled store.
                    if (TextUtils.isEmpty(p_constraint)) {
                        matchedProducts.addAll(sourceProducts.get(i).getItems());
                    } else {
                        for (CartItem2 item : sourceProducts.get(i).getItems()) {
                            // Matching upper-cases both sides, so "tea" matches "Green Tea".
                            String name = item.getName().toUpperCase();
                            if (name.contains(filterPattern.toUpperCase())) {
                                matchedProducts.add(item);
                            }
                        }
                    }
                    // Sections with no matching items are left out.
                    if (!matchedProducts.isEmpty()) {
                        // The section is built from copy() and its item list is then replaced by
                        // this run's matches.
                        Store section = sourceProducts.get(i).copy();
                        section.getItems().clear();
                        section.getItems().addAll(matchedProducts);
                        filteredSections.add(section);
                    }
                }
            }

            matchesResults.count = filteredSections.size();
            matchesResults.values = filteredSections;

            return matchesResults;
        }

        @Override
        protected void publishResults(CharSequence p_constraint, FilterResults p_results) {
            // The displayed list becomes this run's filteredSections list, which no later run touches.
            products = (ArrayList<Store>) p_results.values;
            notifyDataSetChanged();
        }
    }
}
