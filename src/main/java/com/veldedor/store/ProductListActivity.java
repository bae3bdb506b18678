package com.veldedor.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.ProductListAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.ProductListResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Lists the store's products. It reloads on every resume, so returning from the add or detail
 * screen shows current data.
 */
public class ProductListActivity extends BaseActivity {

    private ProductListAdapter productAdapter;
    private ArrayList<Store> products;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_product));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The adapter holds this same list instance. loadProducts refills it in place rather than
        // assigning a new list, so the adapter keeps seeing the data.
        products = new ArrayList<>();
        productAdapter = new ProductListAdapter(this, products);
        recyclerView.setAdapter(productAdapter);
        // The spinner is shown before the first load, which starts in onResume.
        refreshLayout.setRefreshing(true);
        setupRefreshLayout();
        findViewById(R.id.floatingBtn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the initial load as well as every
        // refresh.
        loadProducts();
    }

    /**
     * Sets up the swipe refresh layout to reload products
     */
    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(android.support.v4.content.ContextCompat.getColor(this, R.color.colorBlack));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadProducts();
            }
        });
    }



    /**
     * Open a product detail activity, to view product details
     *
     * @param context   context of caller
     * @param intent    intent object to redirect user
     * @param position position of the product in the list
     * @param view      view of the clicked item
     * @param isAnim    whether an animation was requested
     */
    public void openProductDetail(Context context, Intent intent, int position, View view, boolean isAnim) {
        // position indexes products as currently held. Because the list is refilled on each
        // reload, the position must come from the current contents. The detail screen reads the
        // product back under "product_item".
        intent.putExtra("product_item", products.get(position));
        startActivity(intent);
    }

    /**
     * Requests to load products
     */
    public void loadProducts() {

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(this).getStoreId()));
        map.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getProductList(map)
                .enqueue(new Callback<ProductListResponse>() {
                    @Override
                    public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                        // The spinner stops on any response. An unsuccessful result leaves the
                        // previous list unchanged.
                        refreshLayout.setRefreshing(false);
                        if(response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                products.clear();
                                products.addAll(response.body().getProducts());
                                productAdapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(ProductListActivity.this, response.body().getErrorCode(), false);
                            }
                        }else{
                            AppUtils.showHttpErrorToast(response.code(),ProductListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductListResponse> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        AppUtils.showNetworkErrorToast(ProductListActivity.this);
                        AppUtils.logError("ProductList", t.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.floatingBtn:
                startActivity(new Intent(this,AddProductActivity.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setMenuIcon(true, R.drawable.ic_add_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ivEditMenu) {
            startActivity(new Intent(this, AddItemActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
