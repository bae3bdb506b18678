/*
 * Loads the current store's products from the server when the screen is created and shows them in
 * a product list and a filter list backed by one shared list. The menu icon expands or collapses a
 * filter panel; applying the filter runs the product adapter's filter with the search text before
 * the panel closes and clears that text. A go-to-cart button is shown only while the shared
 * TripState stops hold cart items, and it is rechecked on every resume. openProductSpecification
 * opens either the update screen or the specification screen, depending on the launching intent's
 * "is_order_update" extra.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.store.adapters.ProductFilterAdapter;
import com.veldedor.store.adapters.StoreProductAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.ExpandAnimation;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.cart.TripState;
import com.veldedor.store.models.datamodel.OrderDetail;
import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.ProductListResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomButton;
import com.veldedor.store.widgets.CustomInputEditText;
import com.google.gson.Gson;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*****************************************************************
 * This activity lists the store's products and lets the user filter them
 * ******************************************************************/

public class StoreOrderProductActivity extends BaseActivity {
    private RecyclerView productRecycler;
    private StoreProductAdapter productAdapter;
    /**
     * Shared by both adapters and refilled in place, so both lists always show the same data.
     */
    private ArrayList<Store> products;
    private CustomInputEditText searchInput;

    private RecyclerView filterRecycler;
    private ProductFilterAdapter filterAdapter;

    private CustomButton applyFilterButton;
    private CardView filterCard;
    private LinearLayout filterLayout;

    private ImageView clearSearchButton;

    /**
     * Kept so it can be reset before every filter run.
     */
    private HistoryItemDecoration itemDecoration;

    private CustomButton gotoCartButton;

    /**
     * used to set up the product and filter lists, or refresh them if already set up
     */
    private void setupRecyclers() {
        // A non-null productAdapter means the lists were built by an earlier load; both adapters
        // are created together, so filterAdapter is non-null here too.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();
        } else {
            productAdapter = new StoreProductAdapter(this, products);
            productRecycler.setAdapter(productAdapter);
            productRecycler.setLayoutManager(new LinearLayoutManager(this));
            itemDecoration = new HistoryItemDecoration();
            productRecycler.addItemDecoration(itemDecoration);

            filterRecycler.setLayoutManager(new LinearLayoutManager(this));
            filterRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // Receives the same list instance as the product adapter.
            filterAdapter = new ProductFilterAdapter(products);
            filterRecycler.setAdapter(filterAdapter);
        }
    }

    /**
     * used to show or hide the go to cart button
     */
    private void updateCartButton() {
        int totalItemsInCart = 0;
        // Counts items over all stops, e.g. stops holding 3 and 0 items give 3, so the button is
        // shown.
        for (OrderDetail stop : TripState.getInstance().getStops()) {
            totalItemsInCart += stop.getCartItems().size();
        }
        if (totalItemsInCart > 0) gotoCartButton.setVisibility(View.VISIBLE);
        else gotoCartButton.setVisibility(View.GONE);

    }

    /**
     * used to navigate to the product specification page,
     * or to the update page when an order is being updated
     * @param product selected product
     * @param cartItem selected product specification
     */
    public void openProductSpecification(Store product, CartItem2 cartItem) {

        // Without launch extras nothing opens.
        if(getIntent().getExtras() != null){
            Intent intent;
            // getBoolean yields false when the key is missing, which selects the specification
            // screen.
            if(getIntent().getExtras().getBoolean("is_order_update")){
                intent = new Intent(this, UpdateOrderProductSpecificationActivity.class);
                intent.putExtra("update_item_index", -1);
                intent.putExtra("update_item_index_section", -1);
            }
            else {
                intent = new Intent(this, StoreOrderProductSpecificationActivity.class);
            }
            // Passing these as extras requires Store and CartItem2 to be Parcelable or
            // Serializable.
            intent.putExtra("product_detail", product);
            intent.putExtra("product_specification", cartItem);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * used to open cart page
     */
    protected void openCart() {
        Intent intent = new Intent(this,CartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the three ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnApplyProductFilter:
                // Before the list has loaded there is nothing to filter yet; the panel just closes.
                if (productAdapter != null) {
                    // Resets the decoration's state so it does not carry over from the previous
                    // list.
                    itemDecoration.reset();
                    // The search text is read here before toggleFilter clears it, so this call
                    // must come first.
                    productAdapter.getFilter().filter(searchInput.getText().toString());
                }
                toggleFilter();
                break;
            // This clear button clears the search text on this screen.
            case R.id.ivClearDeliveryAddressTextMap:
                searchInput.getText().clear();
                break;
            case R.id.btnGotoCart:
                openCart();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                AppUtils.hideSoftKeyboard(StoreOrderProductActivity.this);
                onBackPressed();
            }
        });
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_product));
        // Created before loadProducts so the response handler has a list to fill.
        products = new ArrayList<>();

        productRecycler = findViewById(R.id.rcvStoreProduct);
        filterRecycler = findViewById(R.id.rcvFilterList);
        searchInput = findViewById(R.id.etProductSearch);
        filterRecycler = findViewById(R.id.rcvFilterList);
        filterCard = findViewById(R.id.cvProductFilter);
        // Both views start hidden; toggleFilter treats a GONE card as closed and expands it.
        filterCard.setVisibility(View.GONE);
        filterLayout = findViewById(R.id.llProductFilter);
        filterLayout.setVisibility(View.GONE);
        applyFilterButton = findViewById(R.id.btnApplyProductFilter);

        clearSearchButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        gotoCartButton = findViewById(R.id.btnGotoCart);

        applyFilterButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        gotoCartButton.setOnClickListener(this);
        // Products are requested once per creation; resuming does not reload them.
        loadProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept in the inherited field before setMenuIcon changes the icon.
        optionsMenu = menu;
        setMenuIcon(true, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.ivEditMenu:
                toggleFilter();
                break;
        }
        // Reports every item as handled, whatever its id.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume because other screens can change the cart.
        updateCartButton();
    }

    /**
     * used to call the webservice to get all the product list from server
     */
    public void loadProducts() {
        HashMap<String, RequestBody> map = new HashMap<>();
        // Sent as multipart text parts built from the session's store id and server token.
        map.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(this).getStoreId()));
        map.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getItemList(map).enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                // An HTTP error gives an HTTP toast, success=false gives the server's error code
                // message, and only success refreshes the lists.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // Cleared and refilled in place rather than replaced, so the adapters keep
                        // the list they were given.
                        products.clear();
                        products.addAll(response.body().getProducts());
                        // Logs the whole product list as JSON on every successful load.
                        AppUtils.logError(StoreOrderProductActivity.class.getName(), "Data "  + new Gson().toJson(response.body().getProducts()));
                        // Builds the lists on the first load and only notifies them on later
                        // loads.
                        setupRecyclers();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(StoreOrderProductActivity.this, response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), StoreOrderProductActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                // A network failure is told; the list keeps its previous contents.
                AppUtils.showNetworkErrorToast(StoreOrderProductActivity.this);
                // The throwable's message is logged after the toast.
                AppUtils.logError(StoreOrderProductActivity.class.getName(), t.getMessage());
            }
        });
    }

    /**
     * used to show or hide the product filter panel
     */
    public void toggleFilter() {
        // The card's visibility is the only state used to decide between opening and closing.
        if (filterCard.getVisibility() == View.GONE) {
            searchInput.getText().clear();
            filterLayout.setVisibility(View.VISIBLE);
            // Expands the card to the height given by dimen_filter_height over 300 ms.
            ExpandAnimation expandAnimation = new ExpandAnimation(filterCard, getResources().getDimensionPixelSize(R.dimen.dimen_filter_height));
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            filterCard.startAnimation(expandAnimation);
            // Made visible right after the animation starts so the expansion can be seen.
            filterCard.setVisibility(View.VISIBLE);
            // The menu icon becomes a cancel icon while the panel is open and returns to the
            // filter icon on close.
            setMenuIcon(true, R.drawable.ic_cancel);
        } else {
            searchInput.getText().clear();
            setMenuIcon(true, R.drawable.filter_store);
            // Collapses to 1 pixel rather than 0; the card is only hidden when the animation ends.
            ExpandAnimation expandAnimation = new ExpandAnimation(filterCard, 1);
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            filterCard.startAnimation(expandAnimation);

            // The listener is attached to the animation just started, read back through
            // getAnimation.
            filterCard.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding both views only at the end lets the collapse play out fully; the next
                    // toggle then sees GONE and expands.
                    filterCard.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }


    }
}
