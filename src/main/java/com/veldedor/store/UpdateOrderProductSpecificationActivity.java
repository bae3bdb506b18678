/*
 * Displays one cart item (name, description, image pager, option groups, quantity and running
 * total) and writes the edited result back into the CheckoutCart singleton. onCreate reads the
 * intent extras, binds the views, then builds the image pager and populateViews. populateViews
 * takes the option groups from the item, counts the required groups and computes the first total.
 * Adapter callbacks then route option taps into onOptionSelected and recalculateTotal, which also
 * decides whether the add button has a click listener. addToCart turns the selected options into a
 * new CartItem2. In edit mode it replaces the item at the given section and item indices;
 * otherwise it appends the item to a matching or new product section, then closes the screen.
 */
package com.veldedor.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.adapters.ImagePagerAdapter;
import com.veldedor.store.adapters.SpecificationAdapter;
import com.veldedor.store.models.cart.CheckoutCart;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.OrderItem;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling goes through onClick, because the quantity buttons and the add-to-cart layout
 * register the activity itself as their listener.
 */
public class UpdateOrderProductSpecificationActivity extends BaseActivity {
    private SpecificationAdapter specificationAdapter;

    private RecyclerView specificationRecycler;
    /**
     * dotViews belongs to the inline pager and dialogDotViews to the full-screen dialog pager.
     * Each array is rebuilt from scratch whenever its create method runs.
     */
    private TextView[] dotViews, dialogDotViews;
    private ViewPager dialogImagePager, imageViewPager;
    private LinearLayout addToCartLayout, dialogDotsLayout, dotsLayout;
    private CustomTextView nameTextView, descriptionTextView, increaseButton, decreaseButton, quantityTextView, amountTextView, toolbarTitleView;
    /**
     * Set in populateViews from cartItem.getSpecifications(). onOptionSelected changes the
     * selection flags on its elements, and recalculateTotal and addToCart read those flags back.
     */
    private ArrayList<ItemSpecification> optionGroups;
    private CartItem2 cartItem;
    private Store productDetail;
    private NestedScrollView scrollView;
    /**
     * quantity starts at 1 and decreaseQuantity keeps it at 1 or more; in edit mode
     * readIntentExtras overwrites it. requiredGroupCount only accumulates, so it is correct only
     * if countRequiredGroups runs once.
     */
    private int quantity = 1, requiredGroupCount = 0;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Holds (item price + selected option prices) × quantity, as last computed by
     * recalculateTotal; addToCart stores it as the item's overall total.
     */
    private double totalAmount = 0.0;
    /**
     * -1 in editItemIndex means a new item is being added. Otherwise editSectionIndex indexes
     * CheckoutCart's order details and editItemIndex indexes that section's items.
     */
    private int editItemIndex = -1, editSectionIndex = -1;
    private CustomInputEditText noteEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_product_specification);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back_white, R.color.color_app_theme);
        toolbar.setBackground(AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        // The title starts transparent so it is hidden over the expanded image; the app bar
        // handler turns it black once the bar is fully collapsed.
        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        // Must run before setupImagePager and populateViews, since both dereference cartItem,
        // which is only assigned here.
        readIntentExtras();
        collapsingToolbar = findViewById(R.id.specificationCollapsingToolBar);
        descriptionTextView = findViewById(R.id.tvCollapsingProductDescription);
        nameTextView = findViewById(R.id.tvCollapsingProductName);
        specificationRecycler = findViewById(R.id.rcvSpecificationItem);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityTextView = findViewById(R.id.tvItemQuantity);
        addToCartLayout = findViewById(R.id.llAddToCart);
        amountTextView = findViewById(R.id.tvItemAmount);
        imageViewPager = findViewById(R.id.imageViewPager);
        dotsLayout = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        noteEditText = findViewById(R.id.etAddNote);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        setupImagePager();

        setupAppBarListener();
        setupCollapsingToolbar();
        // Shows either the default quantity of 1 or the quantity read from the cart in edit mode.
        showQuantity(quantity);
        populateViews();
    }

    private void readIntentExtras() {
        // Without extras, cartItem and productDetail stay null.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getInt returns 0 for an absent key, and 0 passes the edit-mode test below, so
            // callers adding a new item must pass -1 explicitly.
            editItemIndex = bundle.getInt("update_item_index");
            editSectionIndex = bundle.getInt("update_item_index_section");
            if (editItemIndex > -1) {
                cartItem = bundle.getParcelable("item");
                // In edit mode a fresh Store carries only the name and unique id of the section at
                // editSectionIndex. The quantity comes from the stored cart item, not from the
                // parcel.
                productDetail = new Store();
                productDetail.setName(CheckoutCart.getInstance().getOrderDetails().get(editSectionIndex).getProductName());
                productDetail.setUniqueId(CheckoutCart.getInstance().getOrderDetails().get(editSectionIndex).getUniqueId());
                quantity = CheckoutCart.getInstance().getOrderDetails().get(editSectionIndex).getItems().get(editItemIndex).getQuantity();
            } else {
                // In add mode both the item and its product are taken as given in the parcelables.
                cartItem = bundle.getParcelable("product_specification");
                productDetail = bundle.getParcelable("product_detail");
            }
        }
    }

    private void setupCollapsingToolbar() {
        // The built-in collapsing title is disabled because tvToolbarTitle is shown and hidden by
        // the app bar listener instead; both scrims use the theme colour.
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(),
                R.color.color_app_theme, null));
        collapsingToolbar
                .setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme,
                        null));
    }

    private void setupAppBarListener() {
        // message 1: app bar fully collapsed, message 2: expanded again
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                        toolbar.setBackground(null);
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.ic_back));
                        break;

                    case 2:
                        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.toolbar_transparent));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.ic_back_white));
                        break;
                }
            }
        };
        AppBarLayout appBarLayout = findViewById(R.id.specificationAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean wasCollapsed = false;
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The scroll range is read once, on the first callback, and cached for all later
                // offsets.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when expanded and minus the scroll range when fully collapsed;
                // with a range of 300, an offset of -300 gives 0 and sends message 1. Message 1 is
                // sent on every callback at full collapse, but message 2 only once, on the first
                // offset after leaving it.
                if (totalScrollRange + i == 0) {
                    handler.sendEmptyMessage(1);
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    handler.sendEmptyMessage(2);
                    wasCollapsed = false;
                }
            }
        });
    }

    private void countRequiredGroups() {
        for (ItemSpecification itemSpecification : optionGroups) {
            if (itemSpecification.isRequired()) {
                // Adds to the existing count rather than resetting it.
                requiredGroupCount++;
            }
        }
    }

    private void increaseQuantity() {
        quantity++;
        showQuantity(quantity);
        recalculateTotal();
    }

    private void decreaseQuantity() {
        // Taps at quantity 1 are ignored, so neither the label nor the total changes.
        if (quantity > 1) {
            quantity--;
            showQuantity(quantity);
            recalculateTotal();
        }
    }

    /**
     * Builds the saved item from current selections. Each group becomes a new ItemSpecification
     * holding only its selected options, priced at their sum. A group with nothing selected is
     * still added, with an empty option list.
     */
    private void addToCart() {
        ArrayList<ItemSpecification> itemSpecifications = new ArrayList<>();
        double totalSpecificationPrice = 0.0;
        for (ItemSpecification itemSpecification : optionGroups) {
            ArrayList<Specification> specifications = new ArrayList<>();
            double totalGroupSpecificationPrice = 0.0;
            for (Specification specification : itemSpecification.getOptions()) {
                if (specification.isDefaultSelected()) {
                    totalGroupSpecificationPrice = totalGroupSpecificationPrice + specification.getPrice();
                    // This running sum is per single unit, unlike totalAmount, which includes
                    // quantity. With price 10, options 2 and 3, and quantity 2, the specification
                    // price is 5 and the total is 30.
                    totalSpecificationPrice = totalSpecificationPrice + specification.getPrice();
                    specifications.add(specification);
                }
            }
            ItemSpecification orderedGroup = new ItemSpecification();
            orderedGroup.setOptions(specifications);
            orderedGroup.setName(itemSpecification.getName());
            orderedGroup.setPrice(totalGroupSpecificationPrice);
            orderedGroup.setUniqueId(itemSpecification.getUniqueId());
            orderedGroup.setType(itemSpecification.getType());
            itemSpecifications.add(orderedGroup);
        }
        // The item id, name, images, details and base price are copied from the original cartItem.
        // Only the selections, quantity, note and totals reflect this screen.
        CartItem2 update = new CartItem2();
        update.setItemId(cartItem.getId());
        update.setUniqueId(cartItem.getUniqueId());
        update.setItemName(cartItem.getName());
        update.setQuantity(quantity);
        update.setImageUrl(cartItem.getImageUrl());
        update.setDetails(cartItem.getDetails());
        update.setSpecifications(itemSpecifications);
        update.setItemPrice(cartItem.getPrice());
        update.setTotalSpecificationPrice(totalSpecificationPrice);
        update.setNoteForItem(noteEditText.getText().toString());
        update.setTotalItemAndSpecificationPrice(totalAmount);

        if (editItemIndex > -1) {
            // Editing replaces the item in place and leaves the section's product name and id
            // untouched.
            CheckoutCart.getInstance().getOrderDetails().get(editSectionIndex).getItems().set(editItemIndex, update);
        } else {
            // In add mode the item goes to CheckoutCart.addItem and also into the order details:
            // either into an existing section for the same product or into a new one.
            CheckoutCart.getInstance().addItem(update);

            if (!addToExistingOrder(update)) {
                ArrayList<CartItem2> cartItem2List = new ArrayList<>();
                cartItem2List.add(update);
                OrderItem cartSection = new OrderItem();
                cartSection.setItems(cartItem2List);
                cartSection.setProductId(cartItem.getProductId());
                cartSection.setProductName(productDetail.getName());
                cartSection.setUniqueId(productDetail.getUniqueId());
                CheckoutCart.getInstance().getOrderDetails().add(cartSection);
            }
        }

        // The order is sent, and the update confirmed, from UpdateOrderActivity.
        onBackPressed();

    }

    private void showTotal(Double totalAmount) {
        // The currency prefix comes from preferences, and the number is formatted with
        // errorHandler.decimalFormat.
        String amount = preferenceHelper.getCurrency() + errorHandler.decimalFormat.format(totalAmount);
        amountTextView.setText(amount);
    }

    private boolean addToExistingOrder(CartItem2 item) {
        for (OrderItem orderItem : CheckoutCart.getInstance().getOrderDetails()) {
            // Compares against the product id of this screen's cartItem, not of the passed item.
            // TextUtils.equals treats two nulls as equal. The first matching section receives the
            // item, and the search stops there.
            if (TextUtils.equals(orderItem.getProductId(), cartItem.getProductId())) {
                orderItem.getItems().add(item);
                return true;
            }
        }
        return false;
    }

    private void createPageDots(int position) {
        // Dots are drawn only for two or more images; with fewer, the layout is neither cleared
        // nor filled.
        if (cartItem.getImageUrl().size() > 1) {
            dotViews = new TextView[cartItem.getImageUrl().size()];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(this);
                // Each dot is an HTML bullet entity rendered as text.
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dotsLayout.addView(dotViews[i]);
            }
            if (dotViews.length > 0) {
                // Highlights the starting page, so position must be below the image count.
                dotViews[position].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            }
        }
    }

    private void updatePageDots(int position) {
        // Does nothing when no dots were created. Otherwise it greys every dot and then highlights
        // the given position.
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                ((TextView) dotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            ((TextView) dotsLayout.getChildAt(position)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void createDialogDots(int position) {
        // Same rule as the inline dots, but it fills the layout of whichever dialog
        // showImageDialog created last.
        if (cartItem.getImageUrl().size() > 1) {
            dialogDotViews = new TextView[cartItem.getImageUrl().size()];
            dialogDotsLayout.removeAllViews();
            for (int i = 0; i < dialogDotViews.length; i++) {
                dialogDotViews[i] = new TextView(this);
                dialogDotViews[i].setText(Html.fromHtml("&#8226;"));
                dialogDotViews[i].setTextSize(35);
                dialogDotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dialogDotsLayout.addView(dialogDotViews[i]);
            }
            if (dialogDotViews.length > 0) {
                dialogDotViews[position].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            }
        }
    }

    private void updateDialogDots(int position) {
        // Runs from onPageScrolled of the dialog pager, so it highlights the page reported during
        // the scroll.
        if (dialogDotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dialogDotsLayout.getChildCount(); i++) {
                ((TextView) dialogDotsLayout.getChildAt(i))
                        .setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label,
                                null));
            }
            ((TextView) dialogDotsLayout.getChildAt(position)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void showQuantity(int quantity) {
        quantityTextView.setText(String.valueOf(quantity));
    }

    private void populateViews() {
        nameTextView.setText(cartItem.getName());
        descriptionTextView.setText(cartItem.getDetails());
        // Must precede countRequiredGroups and recalculateTotal, which both iterate optionGroups.
        optionGroups = cartItem.getSpecifications();
        // This base-price total is replaced straight away by recalculateTotal.
        showTotal(cartItem.getPrice());
        // The count must exist before recalculateTotal compares the selected required groups
        // against it.
        countRequiredGroups();
        recalculateTotal();
        // The adapter's two hooks route selection taps to onOptionSelected and other option
        // changes to recalculateTotal.
        specificationAdapter = new SpecificationAdapter(this, optionGroups) {
            @Override
            public void onSpecificationSelected(int sectionIndex, int rowIndex, int type) {
                onOptionSelected(sectionIndex, rowIndex, type);
            }

            @Override
            public void onSpecificationChanged() {
                recalculateTotal();
            }
        };
        specificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls together with the surrounding
        // NestedScrollView instead of on its own.
        specificationRecycler.setNestedScrollingEnabled(false);
        specificationRecycler.setAdapter(specificationAdapter);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
        toolbarTitleView.setText(cartItem.getName());
    }

    private void setupImagePager() {
        // Dots start with page 0 highlighted, matching the pager's initial page.
        createPageDots(0);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, cartItem.getImageUrl(), R.layout.item_image_product, true) {
            @Override
            public void onItemClick(int position) {
                // Tapping an image opens the full-screen dialog at the tapped page.
                showImageDialog(position);
            }
        };
        imageViewPager.setAdapter(adapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dots follow the page reported while scrolling, not only the finally selected
                // page.
                updatePageDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * Options within a group are single-choice: every option in the group is cleared before the
     * tapped one is set. type is not used.
     */
    public void onOptionSelected(int optionGroupIndex, int optionIndex, int type) {
        // Assumes the option group index from the adapter equals its index in optionGroups.
        List<Specification> specificationList = optionGroups.get(optionGroupIndex).getOptions();
        for (Specification specification : specificationList) {
            specification.updateDefaultSelected(false);
        }
        specificationList.get(optionIndex).updateDefaultSelected(true);
        // Refreshes the adapter rows from the changed group onward, so the cleared options in that
        // group redraw.
        specificationAdapter.notifyItemRangeChanged(optionGroupIndex, specificationAdapter.getItemCount());
        recalculateTotal();
    }

    public void showImageDialog(int currentItem) {
        // Each call builds a new dialog and reassigns dialogDotsLayout and dialogImagePager to its
        // views.
        Dialog imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.dialog_item_image);
        dialogDotsLayout = imageDialog.findViewById(R.id.llDotsDialog);
        dialogImagePager = imageDialog.findViewById(R.id.dialogImageViewPager);
        // Dots are created with the tapped page highlighted before the pager is moved to that
        // page.
        createDialogDots(currentItem);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, cartItem.getImageUrl(), R.layout.item_image_full, false) {
            @Override
            public void onItemClick(int position) {
            }
        };
        dialogImagePager.setAdapter(adapter);
        dialogImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateDialogDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        dialogImagePager.setCurrentItem(currentItem);
        // The window is stretched to match the parent in both directions, so the images fill the
        // screen.
        WindowManager.LayoutParams layoutParams = imageDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        imageDialog.getWindow().setAttributes(layoutParams);
        imageDialog.show();
    }

    /**
     * Recomputes the total from scratch each time, so repeated calls do not add up.
     */
    public void recalculateTotal() {
        totalAmount = cartItem.getPrice();
        int selectedRequired = 0;
        for (ItemSpecification itemSpecification : optionGroups) {
            boolean hasSelected = false;
            for (Specification specification : itemSpecification.getOptions()) {
                if (specification.isDefaultSelected()) {
                    totalAmount = totalAmount + specification.getPrice();
                    // hasSelected lets a required group count once even if several of its options
                    // are selected.
                    if (itemSpecification.isRequired() && !hasSelected) {
                        selectedRequired++;
                        hasSelected = true;
                    }
                }
            }
        }

        // adding is only possible once every required group has a selection
        if (selectedRequired == requiredGroupCount) {
            // Enabling works by attaching or removing the click listener; the background colour
            // only shows that state. With 2 required groups and 1 selected, 1 ≠ 2, so the layout
            // turns grey and taps do nothing.
            addToCartLayout.setOnClickListener(this);
            addToCartLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        } else {
            addToCartLayout.setOnClickListener(null);
            addToCartLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
        }
        // Quantity is applied after all option prices are summed. For example, a price of 10 with
        // a 2.5 option and quantity 3 gives 37.5.
        totalAmount = totalAmount * quantity;
        showTotal(totalAmount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right; openCart uses the opposite pair of animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivToolbarRightIcon3:
                openCart();
                break;
            case R.id.btnIncrease:
                increaseQuantity();
                break;
            case R.id.btnDecrease:
                decreaseQuantity();
                break;
            case R.id.llAddToCart:
                // Reachable only while recalculateTotal has the listener attached, which means
                // every required group has a selection.
                addToCart();
                break;
        }
    }

    protected void openCart() {
        // Opens the cart screen, sliding it in from the right.
        startActivity(new Intent(this, CartActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        setMenuIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        // Returning true lets the menu be shown.
        return true;
    }
}
