/*
 * Shows one store product with its image pager, option groups, quantity stepper and note field,
 * and adds the chosen configuration to the shared cart held by TripState. onCreate reads the
 * product from the intent extras, wires the views, and calls bindProductData, which loads the
 * option groups into a SpecificationAdapter. Each option pick or quantity change runs updateTotal,
 * which reprices the line and enables the add-to-cart bar only when every required group has a
 * selection. addToCart copies the selected options into a CartItem and either appends it to the
 * cart entry with the same product id or creates a new entry, then closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.adapters.ImagePagerAdapter;
import com.veldedor.store.adapters.SpecificationAdapter;
import com.veldedor.store.models.cart.TripState;
import com.veldedor.store.models.datamodel.CartItem;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.OrderDetail;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderProductSpecificationActivity extends BaseActivity {

    private CustomTextView decreaseButton, increaseButton, quantityText, amountText, productNameText, productDescriptionText;
    private LinearLayout addToCartLayout, dotsLayout, dialogDotsLayout;
    private SpecificationAdapter adapter;
    private ArrayList<ItemSpecification> specificationGroups;
    private ViewPager imageViewPager, dialogImagePager;
    private CollapsingToolbarLayout collapsingToolbar;
    private NestedScrollView scrollView;
    private RecyclerView specificationList;
    /**
     * Product passed in through the "product_specification" extra; supplies the name, details,
     * base price, images and option groups.
     */
    private CartItem2 productSpecification;
    /**
     * Passed in through the "product_detail" extra; only its name and unique id are used, when
     * addToCart creates a new cart entry.
     */
    private Store productDetail;
    /**
     * Starts at 1, and decreaseQuantity never takes it below 1.
     */
    private int quantity = 1;
    /**
     * Line total set by updateTotal: base price plus every selected option price, times quantity.
     */
    private double totalAmount = 0;
    /**
     * requiredGroupCount is counted once in bindProductData, and updateTotal compares selections
     * against it.
     */
    private int cartCount = 0, requiredGroupCount = 0;
    private CustomInputEditText noteInput;
    /**
     * Singleton cart shared with other screens, so items added here are visible to CartActivity.
     */
    private TripState cartManager = TripState.getInstance();
    private CustomTextView toolbarTitleText, cartCountText;
    private ImageView cartIcon;
    private TextView[] dots;
    private TextView[] dialogDots;

    /**
     * Must run before setupImagePager and bindProductData, since both dereference
     * productSpecification straight away.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            productSpecification = bundle.getParcelable("product_specification");
            productDetail = bundle.getParcelable("product_detail");
        }
    }

    /**
     * Title drawing is turned off here because the custom toolbarTitleText view shows the product
     * name instead.
     */
    private void setupCollapsingToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
    }

    /**
     * Swaps the toolbar between its dark-on-plain look when collapsed and its white-on-transparent
     * look when expanded.
     */
    private void setupAppBarListener() {
        // 1: app bar fully collapsed, 2: app bar expanded again
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        toolbarTitleText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                        toolbar.setBackground(null);
                        cartIcon.setImageDrawable(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_shopping_bag_black));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_back));

                        break;
                    case 2:
                        toolbarTitleText.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.toolbar_transparent));
                        cartIcon.setImageDrawable(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_shopping_bag));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_back_white));
                        break;
                }
            }
        };
        AppBarLayout appBarLayout = findViewById(R.id.specificationAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Ensures message 2 is sent only once, on the first offset change after a collapse,
            // rather than on every scroll step.
            boolean wasCollapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first callback, and cached for every
                // later one.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // The bar is fully collapsed when the offset equals minus the range; with a range
                // of 300, an offset of -300 gives 0 and sends message 1.
                if (scrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(1);
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    handler.sendEmptyMessage(2);
                    wasCollapsed = false;
                }
            }
        });
    }

    /**
     * Counts each group whose isRequired is true. The method adds to the existing value without
     * resetting it, so it is meant to run once, after specificationGroups is set.
     */
    private void countRequiredGroups() {
        for (ItemSpecification group : specificationGroups) {
            if (group.isRequired()) {
                requiredGroupCount++;
            }
        }
    }

    /**
     * Counts cart lines, not units: two entries holding 2 and 1 items show 3, whatever their
     * quantities.
     */
    private void updateCartCount() {
        cartCount = 0;
        for (OrderDetail orderDetail : cartManager.getStops()) {
            cartCount = cartCount + orderDetail.getCartItems().size();
        }
        cartCountText.setText(String.valueOf(cartCount));
    }

    /**
     * Changing the quantity reprices the line, because updateTotal multiplies by quantity.
     */
    private void increaseQuantity() {
        quantity++;
        setQuantityText(quantity);
        updateTotal();
    }

    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            updateTotal();
        }
    }

    /**
     * Runs only while updateTotal has set this activity as the bar's click listener, which means
     * every required group has a selection.
     */
    private void addToCart() {
        double itemPrice = 0;

        // Builds a copy of each group holding only its selected options. Groups with nothing
        // selected are still added, with an empty option list and price 0.
        ArrayList<ItemSpecification> orderedSpecifications = new ArrayList<>();
        for (ItemSpecification specificationGroup : specificationGroups) {
            ArrayList<Specification> selectedOptions = new ArrayList<>();
            double itemSpecPrice = 0;
            for (Specification option : specificationGroup.getOptions()) {
                if (option.isDefaultSelected()) {
                    itemSpecPrice += option.getPrice();
                    // itemPrice sums the option prices for a single unit and is not multiplied by
                    // quantity, unlike totalAmount.
                    itemPrice += option.getPrice();
                    selectedOptions.add(option);
                }
            }
            ItemSpecification itemSpecification = new ItemSpecification();
            itemSpecification.setOptions(selectedOptions);
            itemSpecification.setName(specificationGroup.getName());
            itemSpecification.setPrice(itemSpecPrice);
            itemSpecification.setType(specificationGroup.getType());
            itemSpecification.setUniqueId(specificationGroup.getUniqueId());
            orderedSpecifications.add(itemSpecification);
        }

        CartItem cartItem = new CartItem();
        cartItem.setItemId(productSpecification.getId());
        cartItem.setItemName(productSpecification.getName());
        cartItem.setQuantity(quantity);
        cartItem.setUniqueId(productSpecification.getUniqueId());
        cartItem.setImageUrls(productSpecification.getImageUrl());
        cartItem.setDetails(productSpecification.getDetails());
        cartItem.setSpecifications(orderedSpecifications);
        cartItem.setTotalSpecificationPrice(itemPrice);
        cartItem.setItemPrice(productSpecification.getPrice());
        cartItem.setNoteForItem(noteInput.getText().toString());
        // Stored before addToStoreCart runs, because that method adds the cart entry's earlier
        // total to totalAmount.
        cartItem.setTotalItemAndSpecificationPrice(totalAmount);

        // Merges into an existing cart entry with the same product id if there is one; otherwise a
        // new OrderDetail is created with this item as its only line.
        boolean isStoreExist = addToStoreCart(cartItem);
        if (!isStoreExist) {
            ArrayList<CartItem> cartItems = new ArrayList<>();
            cartItems.add(cartItem);
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setCartItems(cartItems);
            orderDetail.setProductId(productSpecification.getProductId());
            orderDetail.setProductName(productDetail.getName());
            orderDetail.setUniqueId(productDetail.getUniqueId());
            orderDetail.setTotalItemPrice(totalAmount);
            cartManager.addStop(orderDetail);
        }
        updateCartCount();
        AppUtils.showToast(this, getResources().getString(R.string.message_952));
        // Closes the screen after adding, so the quantity and selections are not reused.
        onBackPressed();
    }

    /**
     * Prefixes the formatted amount with the currency string from preferenceHelper.
     */
    private void showTotal(Double value) {
        String amount = preferenceHelper.getCurrency() + errorHandler.decimalFormat.format(value);
        amountText.setText(amount);
    }

    /**
     * On a product-id match, the entry's new total becomes its previous total plus this line's
     * total, and totalAmount keeps that sum. For example, an entry at 20 plus a line of 15 gives
     * 35. Returns false when no entry matches.
     */
    private boolean addToStoreCart(CartItem cartItem) {
        for (OrderDetail cart : cartManager.getStops()) {
            if (TextUtils.equals(cart.getProductId(), productSpecification.getProductId())) {
                cart.getCartItems().add(cartItem);
                totalAmount += cart.getTotalItemPrice();
                cart.setTotalItemPrice(totalAmount);
                return true;
            }
        }
        return false;
    }

    /**
     * Dots are drawn only when there are two or more images. With one image the layout stays
     * empty, and updateDot then does nothing.
     */
    private void buildDots(int currentPosition) {
        if (productSpecification.getImageUrl().size() > 1) {
            dots = new TextView[productSpecification.getImageUrl().size()];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0)
                dots[currentPosition].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Resets every dot to the label colour, then highlights the one at currentPosition. The
     * position must be below the dot count.
     */
    private void updateDot(int currentPosition) {
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                ((TextView) dotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            ((TextView) dotsLayout.getChildAt(currentPosition)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Same as buildDots, but for the dots layout inside the full-screen image dialog that
     * showImageDialog last built.
     */
    private void buildDialogDots(int currentPosition) {
        if (productSpecification.getImageUrl().size() > 1) {
            dialogDots = new TextView[productSpecification.getImageUrl().size()];
            dialogDotsLayout.removeAllViews();
            for (int i = 0; i < dialogDots.length; i++) {
                dialogDots[i] = new TextView(this);
                dialogDots[i].setText(Html.fromHtml("&#8226;"));
                dialogDots[i].setTextSize(35);
                dialogDots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dialogDotsLayout.addView(dialogDots[i]);
            }
            if (dialogDots.length > 0)
                dialogDots[currentPosition].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Highlights the dialog dot for the page that the dialog pager reports.
     */
    private void updateDialogDot(int currentPosition) {
        if (dialogDotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dialogDotsLayout.getChildCount(); i++) {
                ((TextView) dialogDotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            ((TextView) dialogDotsLayout.getChildAt(currentPosition)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void setQuantityText(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * The price is shown first without options, then updateTotal overwrites it with options and
     * quantity included. countRequiredGroups must follow the assignment of specificationGroups.
     */
    private void bindProductData() {
        productNameText.setText(productSpecification.getName());
        productDescriptionText.setText(productSpecification.getDetails());
        specificationGroups = productSpecification.getSpecifications();
        showTotal(productSpecification.getPrice());
        countRequiredGroups();
        updateTotal();
        // The adapter reports a single pick through onSpecificationSelected and other selection
        // changes through onSpecificationChanged; both paths end in updateTotal.
        adapter = new SpecificationAdapter(this, specificationGroups) {
            @Override
            public void onSpecificationSelected(int groupPosition, int optionPosition, int type) {
                selectOption(groupPosition, optionPosition, type);
            }

            @Override
            public void onSpecificationChanged() {
                updateTotal();
            }
        };
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setAdapter(adapter);
        // Asks the parent to focus the scroll view, so the screen opens scrolled to it.
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
        toolbarTitleText.setText(productSpecification.getName());
    }

    /**
     * Tapping a product image opens the full-screen dialog at that image.
     */
    private void setupImagePager() {
        buildDots(0);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, productSpecification.getImageUrl(), R.layout.item_image_product, true) {
            @Override
            public void onItemClick(int position) {
                showImageDialog(position);
            }
        };
        imageViewPager.setAdapter(pagerAdapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled reports the page at the left edge while a swipe is in progress,
                // so the highlighted dot follows the swipe.
                updateDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Single-choice selection: every option in the group is cleared, then only the tapped one is
     * marked. The viewType argument is not read.
     */
    public void selectOption(int groupPosition, int specificationPosition, int viewType) {
        List<Specification> options = specificationGroups.get(groupPosition).getOptions();
        for (Specification specification : options) {
            specification.updateDefaultSelected(false);
        }
        options.get(specificationPosition).updateDefaultSelected(true);
        // The second argument is a count, so every row from groupPosition onward is rebound.
        adapter.notifyItemRangeChanged(groupPosition, adapter.getItemCount());
        updateTotal();
    }

    /**
     * Builds a new dialog on each call and points dialogDotsLayout and dialogImagePager at its
     * views. The dots are built for current before the pager is moved there.
     */
    public void showImageDialog(int current) {
        final Dialog dialog = new Dialog(StoreOrderProductSpecificationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_image);

        dialogDotsLayout = dialog.findViewById(R.id.llDotsDialog);
        dialogImagePager = dialog.findViewById(R.id.dialogImageViewPager);

        buildDialogDots(current);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, productSpecification.getImageUrl(), R.layout.item_image_full, false) {
            @Override
            public void onItemClick(int position) {
            }
        };
        dialogImagePager.setAdapter(pagerAdapter);
        dialogImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                updateDialogDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        dialogImagePager.setCurrentItem(current);
        // Setting MATCH_PARENT on both sides makes the dialog fill the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnIncrease:
                increaseQuantity();
                break;
            case R.id.btnDecrease:
                decreaseQuantity();
                break;
            case R.id.llAddToCart:
                addToCart();
                break;
            case R.id.ivToolbarRightIcon3:
                openCart();
                break;
        }
    }

    /**
     * Example: base price 10, with selected options priced 2 and 3, at quantity 2 gives (10 + 2 +
     * 3) × 2 = 30.
     */
    public void updateTotal() {
        totalAmount = productSpecification.getPrice();
        int selectedRequired = 0;
        for (ItemSpecification group : specificationGroups) {
            boolean selected = false;
            for (Specification option : group.getOptions()) {
                if (option.isDefaultSelected()) {
                    totalAmount += option.getPrice();
                    // A required group counts once even if several of its options are selected, so
                    // selectedRequired can never exceed requiredGroupCount.
                    if (group.isRequired() && !selected) {
                        selectedRequired++;
                        selected = true;
                    }
                }
            }
        }
        // add to cart is enabled only when every required group has a selection
        if (selectedRequired == requiredGroupCount) {
            addToCartLayout.setOnClickListener(this);
            addToCartLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        } else {
            addToCartLayout.setOnClickListener(null);
            addToCartLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
        }

        // Quantity is applied after all option prices have been added, so options are charged once
        // for each unit.
        totalAmount = totalAmount * quantity;
        showTotal(totalAmount);
    }

    /**
     * Views must be found before setupImagePager and bindProductData use them. The add-to-cart
     * listener is not set here; updateTotal sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_product_specification);

        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back_white, R.color.color_app_theme);
        toolbar.setBackground(AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitleText = findViewById(R.id.tvToolbarTitle);
        cartCountText = findViewById(R.id.tvCartCount);
        cartCountText.setVisibility(View.VISIBLE);
        cartIcon = findViewById(R.id.ivToolbarRightIcon3);
        cartIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_shopping_bag));
        cartIcon.setOnClickListener(this);

        // The title starts transparent and becomes visible only when the app bar handler reports a
        // collapse.
        toolbarTitleText.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        readIntentExtras();

        collapsingToolbar = findViewById(R.id.specificationCollapsingToolBar);
        productDescriptionText = findViewById(R.id.tvCollapsingProductDescription);
        productNameText = findViewById(R.id.tvCollapsingProductName);
        specificationList = findViewById(R.id.rcvSpecificationItem);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);
        addToCartLayout = findViewById(R.id.llAddToCart);
        amountText = findViewById(R.id.tvItemAmount);
        imageViewPager = findViewById(R.id.imageViewPager);
        dotsLayout = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        noteInput = findViewById(R.id.etAddNote);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        setupImagePager();

        setupAppBarListener();
        setupCollapsingToolbar();
        setQuantityText(quantity);
        bindProductData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        setMenuIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * Recounts the cart on each return, for example after items are changed in CartActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }

    protected void openCart() {
        startActivity(new Intent(this, CartActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
