/*
 * Lists products with their name, details, a specification label and a visibility switch, and
 * sends switch changes to the server. The adapter itself listens to every switch. bindItem
 * detaches the listener while restoring the switch from the Store, then reattaches it and tags the
 * switch with its position so onCheckedChanged can find the Store. updateVisibility gets the
 * request from the hosting ProductListActivity; on success it records the new state in the Store,
 * and otherwise it puts the switch back. The context must be that activity, because the update and
 * both row taps cast it.
 */
package com.veldedor.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.AddProductActivity;
import com.veldedor.store.ProductDetailActivity;
import com.veldedor.store.ProductListActivity;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private ArrayList<Store> items;

    public ProductListAdapter(final Context context, ArrayList<Store> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * The new visibility sent is the switch's current checked state. The Store changes only after
     * the server confirms, so the list data always holds the last confirmed state.
     */
    private void updateVisibility(final int position, final SwitchCompat visibilitySwitch) {

        final Store store = items.get(position);

        // The dialog opened here is closed on every outcome: after each branch in onResponse, and
        // first thing in onFailure.
        AppUtils.showCustomProgressDialog(context);
        ((ProductListActivity) context).updateProductVisibility(store,visibilitySwitch.isChecked()).enqueue(new Callback<StripeResponse>() {

            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                if (response.isSuccessful()) {
                    // An HTTP success can still carry a negative success flag. Only a positive one
                    // saves the state and rebinds all rows, which also updates the visible or
                    // invisible label.
                    if (response.body().getSuccess()) {

                        store.setVisibleInStore(visibilitySwitch.isChecked());
                        notifyDataSetChanged();

                    } else {
                        // The server rejected the change, so flip the switch back without sending it again.
                        visibilitySwitch.setOnCheckedChangeListener(null);
                        visibilitySwitch.toggle();
                        visibilitySwitch.setOnCheckedChangeListener(ProductListAdapter.this);
                        ErrorHandler.getInstance().showErrorMessage(context, response.body().getErrorCode(), false);
                    }
                } else {
                    // The Store was never changed on this path.
                    AppUtils.showHttpErrorToast(response.code(), context);
                    // The rebind sets the switch back from the unchanged Store.
                    notifyDataSetChanged();
                }
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                // On a network failure the rebind likewise sets the switch back from the Store,
                // which still holds the old value.
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(context);
                notifyDataSetChanged();
                AppUtils.logError("ProductListAdapter",t.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    public void bindItem(final ProductViewHolder holder, final int position) {

        Store product = items.get(position);

        holder.nameText.setText(product.getName());
        holder.descriptionText.setText(product.getDetails());

        // The label only tells an empty specification list from a non-empty one; the count itself
        // is never shown.
        if (product.getSpecificationsDetails().size() == 0) {
            holder.specificationCountText.setText(context.getResources().getString(R.string.text_no_specification));
        } else {
            holder.specificationCountText.setText(context.getResources().getString(R.string.text_specification));
        }

        // Detach the listener so that restoring the state does not trigger an update request.
        holder.visibilitySwitch.setOnCheckedChangeListener(null);

        if (product.isVisibleInStore()) {
            holder.visibilitySwitch.setChecked(true);
            holder.visibilityText.setText(context.getResources().getString(R.string.text_visible));
        } else {
            holder.visibilitySwitch.setChecked(false);
            holder.visibilityText.setText(context.getResources().getString(R.string.text_invisible));
        }

        holder.visibilitySwitch.setOnCheckedChangeListener(this);

        // onCheckedChanged uses this tag to find the Store. It holds the position at bind time,
        // and the notifyDataSetChanged after each update rebinds the rows and refreshes it.
        holder.visibilitySwitch.setTag(position);
        holder.itemLayout.setTag(position);

        // Both tap handlers read getAdapterPosition at tap time. They differ only in the target
        // activity: AddProductActivity for the row, ProductDetailActivity for the specification
        // area.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddProductActivity.class);
                ((ProductListActivity)context).openProductDetail(context,intent, holder.getAdapterPosition(),holder.productImage,true);
            }
        });


        holder.specificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductDetailActivity.class);
                ((ProductListActivity)context).openProductDetail(context,intent, holder.getAdapterPosition(),holder.productImage,true);
            }
        });


        // Only the last row shows the blank view. With 5 items, position 4 shows it and positions
        // 0 to 3 hide it, which also resets recycled rows.
        if (items.size() - 1 == position) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }

    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Switch changes reach updateVisibility only when the switch carries a position tag.
        // Changes made inside bindItem never arrive here, because the listener is detached at that
        // point.
        if (compoundButton instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) compoundButton;

            try {
                if (switchCompat.getTag() != null) {

                    // The tag is unboxed to the int position set in bindItem.
                    updateVisibility(((Integer) switchCompat.getTag()), switchCompat);
                }

            } catch (NullPointerException e) {
                AppUtils.logError("Exception", e.getMessage());
            }
        }
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView nameText;
        private TextView specificationCountText;
        private TextView descriptionText;
        private TextView visibilityText;
        private SwitchCompat visibilitySwitch;
        private LinearLayout itemLayout;
        private LinearLayout specificationLayout;
        private View blankView;


        ProductViewHolder(View view) {
            super(view);

            productImage = view.findViewById(R.id.ivProduct);
            nameText = view.findViewById(R.id.tvProductName);
            specificationCountText = view.findViewById(R.id.tvSpecificationNum);

            descriptionText = view.findViewById(R.id.tvProductDescription);

            visibilityText = view.findViewById(R.id.tvVisibility);

            visibilitySwitch = view.findViewById(R.id.switchProduct);
            itemLayout = view.findViewById(R.id.llProductItem);

            // This listener is registered before any tag is set. Every bind removes it and
            // registers it again around setChecked.
            visibilitySwitch.setOnCheckedChangeListener(ProductListAdapter.this);

            specificationLayout = view.findViewById(R.id.llSpeciNum);
            blankView = view.findViewById(R.id.llBlank);
        }
    }
}
