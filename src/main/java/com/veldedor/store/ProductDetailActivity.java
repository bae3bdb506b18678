package com.veldedor.store;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.veldedor.store.adapters.ProductSpecificationAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.datamodel.SetSpecificationGroup;
import com.veldedor.store.models.datamodel.SetSpecificationList;
import com.veldedor.store.models.datamodel.SpecificationGroup;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.SpecificationGroupResponse;
import com.veldedor.store.models.response.SpecificationResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomTextView;
import com.google.gson.Gson;
import com.wee.store.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product taken from the intent together with its specification groups. Edit mode lets
 * the user type new group names. The adapter calls back into this screen to add specifications,
 * queue them for deletion and remove whole groups.
 */
public class ProductDetailActivity extends BaseActivity {


    private Store product;
    private LinearLayout newSpecificationContainer;
    private RecyclerView specificationList;
    /**
     * Ids queued through addPendingSpecification, with no group attached and no duplicate check.
     * They are sent as one delete request and cleared only when that delete succeeds or the
     * adapter is rebuilt.
     */
    public ArrayList<String> pendingSpecifications = new ArrayList<>();
    /**
     * Scratch list reused by every save; it is cleared at the start of each call, so only the
     * current rows are sent.
     */
    private ArrayList<String> specificationValues = new ArrayList<>();
    private ArrayList<String> groupValues = new ArrayList<>();
    private TextView productNameView, productDetailView, toolbarTitleView;
    private SwitchCompat visibilitySwitch;
    private ImageView productImageView, editSpecificationIcon;
    /**
     * Changed only by the edit icon. While it is false, the add-specification button ignores
     * clicks.
     */
    public boolean editMode;
    private CustomTextView addSpecificationButton;
    private ArrayList<SpecificationGroup> specificationGroups = new ArrayList<>();
    private ProductSpecificationAdapter specificationAdapter;
    private CardView specificationCard;
    private CollapsingToolbarLayout collapsingToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back_white, android.R.color.transparent);
        toolbar.setBackground(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));
        productNameView = findViewById(R.id.tvName);
        productDetailView = findViewById(R.id.tvDetail);
        specificationList = findViewById(R.id.rcSpecification);
        newSpecificationContainer = findViewById(R.id.llNewSpecification);
        editSpecificationIcon = findViewById(R.id.ivEditSpecification);
        visibilitySwitch = findViewById(R.id.switchMakeVisible);
        productImageView = findViewById(R.id.iv);
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        visibilitySwitch.setOnClickListener(this);
        specificationCard=findViewById(R.id.cardView);
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        addSpecificationButton = findViewById(R.id.tvAddSpecification);
        addSpecificationButton.setOnClickListener(this);
        // The add button stays hidden until edit mode is entered from the edit icon.
        addSpecificationButton.setVisibility(View.GONE);
        editSpecificationIcon.setOnClickListener(this);
        setupAppBarListener(findViewById(R.id.appBar));
        // This must run after the views are looked up, because it writes the product's name,
        // details, image and switch state into them and starts the first group load.
        loadProductFromIntent();
        setupCollapsingLayout();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);

        return true;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.tvAddSpecification:
                if (!editMode)
                    break;
                addSpecificationInputView();
                break;

            case R.id.ivEditSpecification:
                // Entering edit mode adds one empty input row at once, so the user can type a
                // group name without pressing add first.
                if (!editMode) {
                    editMode = true;
                    addSpecificationInputView();
                    addSpecificationButton.setVisibility(View.VISIBLE);
                    editSpecificationIcon.setImageResource(R.drawable.ic_done_black);
                    specificationAdapter.notifyDataSetChanged();
                } else {

                    // The new group names are saved before edit mode is turned off. Saving reads
                    // the input rows and then removes them.
                    saveNewSpecificationGroups();
                    editMode = false;
                    addSpecificationButton.setVisibility(View.GONE);
                    editSpecificationIcon.setImageResource(R.drawable.ic_edit_black);
                }
                break;
            case R.id.switchMakeVisible:
                // When the click arrives, the switch already holds the value the user chose, and
                // that value is what gets sent.
                toggleProductVisibility((SwitchCompat)view);
                break;
        }
    }

    /**
     * Save new specification group
     */
    private void saveNewSpecificationGroups() {
        groupValues.clear();
        int childCount = newSpecificationContainer.getChildCount();
        // With no input rows this returns before the loading dialog appears. Past this point the
        // dialog is up, so every path that sends nothing must hide it.
        if (childCount > 0) {
            AppUtils.showCustomProgressDialog(this, false);
        } else {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            // Every child of the container is cast to EditText, so the new_specification layout
            // root must be an EditText or this cast throws.
            EditText editText = (EditText) newSpecificationContainer.getChildAt(i);
            // Empty rows are skipped. A row of only spaces passes this check and is added as an
            // empty string after trim, for example "  " becomes "".
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
                groupValues.add(editText.getText().toString().trim());
            }
        }
        // The rows are removed before the request is sent, so the typed names are not kept if the
        // request fails.
        newSpecificationContainer.removeAllViews();
        // All rows were empty here means nothing is sent, and the loading dialog is hidden in the
        // else branch.
        if (!groupValues.isEmpty()) {
            SetSpecificationGroup request = new SetSpecificationGroup();
            request.setStoreId(SessionManager.getInstance(this).getStoreId());
            request.setServerToken(SessionManager.getInstance(this).getServerToken());
            request.setProductId(product.getId());
            request.setSpecificationGroupName(groupValues);
            ApiClient.getRetrofit()
                    .create(ApiInterface.class)
                    .addSpecificationGroup(ApiClient.createJsonBody(request))
                    .enqueue(new Callback<StripeResponse>() {
                        @Override
                        public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                            AppUtils.hideProgress();
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess()) {
                                    // On success the groups are reloaded from the server instead
                                    // of being appended locally. The reload also rebuilds the
                                    // adapter and clears pending ids.
                                    loadSpecificationGroups();
                                } else {
                                    ErrorHandler.getInstance().showErrorMessage(ProductDetailActivity.this, response.body().getErrorCode(), true);
                                }
                            } else {
                                AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                            }


                        }

                        @Override
                        public void onFailure(Call<StripeResponse> call, Throwable t) {
                            AppUtils.hideProgress();
                            AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                            AppUtils.logError("ProductDetail", t.getMessage());
                        }
                    });
        } else {
            AppUtils.hideProgress();
        }

    }

    /**
     * Requests to load specification groups from server
     */
    private void loadSpecificationGroups() {
        AppUtils.showCustomProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the fields added so far are kept and the request is still sent.
        try {
            jsonObject.put("server_token", SessionManager.getInstance(this).getServerToken());
            jsonObject.put("product_id", product.getId());
            jsonObject.put("store_id", SessionManager.getInstance(this).getStoreId());
        } catch (JSONException e) {
            AppUtils.logError("ProductDetail", e.getMessage());
        }
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getSpecificationGroup(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<SpecificationGroupResponse>() {
                    @Override
                    public void onResponse(Call<SpecificationGroupResponse> call, Response<SpecificationGroupResponse> response) {
                        AppUtils.hideProgress();
                        if (response.isSuccessful()) {
                            // The list is emptied before refilling, so an unsuccessful result
                            // leaves no groups shown.
                            specificationGroups.clear();
                            if (response.body().getSuccess()) {
                                AppUtils.logError("SPECIFICATION_GROUP", ApiClient.toJson(response.body()));
                                specificationGroups.addAll(response.body().getSpecificationGroup());
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                        }
                        // The adapter is rebuilt on both branches of this callback, which also
                        // drops any pending deletion ids.
                        setupSpecificationAdapter();
                    }

                    @Override
                    public void onFailure(Call<SpecificationGroupResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                        AppUtils.logError("ProductDetail", t.getMessage());
                        setupSpecificationAdapter();
                    }
                });

    }

    /**
     * Adds an offset listener to AppBarLayout to restyle the toolbar when expanded or collapsed
     * @param appBarLayout
     */
    private void setupAppBarListener(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // An offset of 0 means the bar is fully expanded: transparent title and toolbar,
                // with the white back icon over the image. It counts as collapsed once |offset|
                // reaches the total scroll range. For example, with a range of 300, an offset of
                // -300 collapses and -150 changes nothing, so the toolbar keeps the style of the
                // last extreme it reached.
                if (offset == 0) {
                    toolbarTitleView.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                    toolbar.setBackground(android.support.v7.content.res.AppCompatResources.getDrawable(ProductDetailActivity.this, R.drawable.toolbar_transparent));
                    toolbar.setNavigationIcon(android.support.v7.content.res.AppCompatResources.getDrawable(ProductDetailActivity.this, R.drawable.ic_back_white));
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarTitleView.setTextColor(android.support.v4.content.ContextCompat.getColor(ProductDetailActivity.this, R.color.colorWhite));
                    // This second setTextColor overrides the one above, so the collapsed title
                    // ends up black.
                    toolbarTitleView.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                    toolbar.setBackground(null);
                    toolbar.setNavigationIcon(android.support.v7.content.res.AppCompatResources.getDrawable(ProductDetailActivity.this, R.drawable.ic_back));
                }
            }
        });
    }



    /**
     * Makes the product visible or invisible
     *
     * @param switchCompat widget holding the visibility value
     */
    private void toggleProductVisibility(final SwitchCompat switchCompat) {


        // On a server refusal or no answer the switch is flipped back so it matches the stored
        // value, and the product's flag changes only on success. toggle() does not fire the click
        // listener, so the revert sends no second request.
        updateProductVisibility(product, switchCompat.isChecked()).enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        product.setVisibleInStore(switchCompat.isChecked());
                    } else {
                        switchCompat.toggle();
                        ErrorHandler.getInstance().showErrorMessage(ProductDetailActivity.this, response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                switchCompat.toggle();
                AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                AppUtils.logError(ProductDetailActivity.class.getName(), t.getMessage());
            }
        });


    }

    /**
     * Creates a request to add new specifications to a group
     *
     * @param specificationContainer linear layout containing new specifications
     * @param groupId       id of the group
     * @param groupPosition position of the group in the list
     */
    public void saveSpecificationGroup(LinearLayout specificationContainer, String groupId, int groupPosition) {
        specificationValues.clear();
        if (specificationContainer != null) {
            int childCount = specificationContainer.getChildCount();
            // With no rows, only a pending deletion is sent. Otherwise nothing happens: no loading
            // dialog and no adapter call.
            if (childCount <= 0) {
                if (!pendingSpecifications.isEmpty()) {
                    deletePendingSpecifications(groupId, groupPosition);
                }
                return;
            }
            AppUtils.showCustomProgressDialog(this, false);

            for (int i = 0; i < childCount; i++) {
                EditText editText = (EditText) specificationContainer.getChildAt(i);
                if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    specificationValues.add(editText.getText().toString().trim());
                }
            }
            // The rows are cleared before sending, so failed additions are not kept for a retry.
            specificationContainer.removeAllViews();
            if (!specificationValues.isEmpty()) {
                SetSpecificationList request = new SetSpecificationList();
                request.setStoreId(SessionManager.getInstance(this).getStoreId());
                request.setServerToken(SessionManager.getInstance(this).getServerToken());
                request.setProductId(product.getId());
                request.setSpecificationName(specificationValues);
                request.setSpecificationGroupId(groupId);
                String json = new Gson().toJson(request);
                Call<SpecificationResponse> call = ApiClient.getRetrofit()
                        .create(ApiInterface.class)
                        .addSpecification(ApiClient.createTextBody(json));
                // handleSpecificationResponse shows the loading dialog again and chains the
                // deletion if ids are pending.
                handleSpecificationResponse(call, groupId, groupPosition);
                return;
            } else {
                // Only empty rows were typed: fall back to the deletion if ids are pending,
                // otherwise hide the loading dialog.
                if (!pendingSpecifications.isEmpty()) {
                    deletePendingSpecifications(groupId, groupPosition);
                    return;
                } else {
                    AppUtils.hideProgress();
                }

            }
        } else {
            if (!pendingSpecifications.isEmpty()) {
                deletePendingSpecifications(groupId, groupPosition);
                return;
            }
        }
        // Reached only when no request was sent: the layout was null with nothing pending, or
        // every row was empty with nothing pending.
        specificationAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a specification to the pending list
     *
     * @param item
     */
    public void addPendingSpecification(String item) {
        // Duplicates are not filtered, so an id added twice is sent twice in the next delete.
        pendingSpecifications.add(item);
    }

    /**
     * Handles the response from specification add request
     *
     * @param call
     * @param groupId          id of group whose specifications are to be added
     * @param groupPos         position of group in the group list
     */
    private void handleSpecificationResponse(Call<SpecificationResponse> call, final String groupId, final int groupPos) {
        AppUtils.showCustomProgressDialog(this, false);
        call.enqueue(new Callback<SpecificationResponse>() {
            @Override
            public void onResponse(Call<SpecificationResponse> call, Response<SpecificationResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // With deletions pending, the group's list comes from the delete response
                        // instead and this add response's list is dropped.
                        if (!pendingSpecifications.isEmpty()) {
                            deletePendingSpecifications(groupId, groupPos);
                            return;
                        } else {

                            // groupPos must still point at the same group when the response
                            // arrives, because the list can be reloaded or shortened in the
                            // meantime.
                            specificationGroups.get(groupPos).setSpecifications(response.body().getSpecifications());
                            specificationAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(ProductDetailActivity.this, response.body().getErrorCode(), true);
                    }

                } else {
                    AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                }

            }

            @Override
            public void onFailure(Call<SpecificationResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                AppUtils.logError("ProductDetail", t.getMessage());
            }
        });
    }

    /**
     * Deletes the pending specifications from a group
     *
     * @param groupId      id of specification group
     * @param groupItemPos position of specification group
     */
    private void deletePendingSpecifications(final String groupId, final int groupItemPos) {
        AppUtils.showCustomProgressDialog(this, false);
        SetSpecificationList request = new SetSpecificationList();
        request.setStoreId(SessionManager.getInstance(this).getStoreId());
        request.setServerToken(SessionManager.getInstance(this).getServerToken());
        request.setProductId(product.getId());
        request.setSpecificationGroupId(groupId);
        // All pending ids are sent under this one group id, whichever group queued them. They
        // are cleared only after success, so a failed delete keeps them for the next save.
        request.setSpecificationId(pendingSpecifications);
        Call<SpecificationResponse> call = ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .deleteSpecification(ApiClient.createJsonBody(request));
        call.enqueue(new Callback<SpecificationResponse>() {
            @Override
            public void onResponse(Call<SpecificationResponse> call, Response<SpecificationResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        specificationGroups.get(groupItemPos).setSpecifications(response.body().getSpecifications());
                        specificationAdapter.notifyDataSetChanged();
                        pendingSpecifications.clear();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(ProductDetailActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                }

                // Loading is hidden on both server outcomes.
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<SpecificationResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                AppUtils.logError("ProductDetail", t.getMessage());
            }
        });
    }

    /**
     * Add edit text view to for user input in edit mode
     */
    private void addSpecificationInputView() {

        // Inflating with a null parent ignores the root's layout_* attributes, so the container's
        // defaults apply. Each call adds exactly one row.
        View placeHolderView = LayoutInflater.from(this)
                .inflate(R.layout.new_specification, null);
        newSpecificationContainer.addView(placeHolderView);


    }

    /**
     * Setup specification list adapter
     */
    private void setupSpecificationAdapter() {
        // A new adapter starts from the server's lists, so stale queued ids would otherwise be
        // deleted by the next save.
        pendingSpecifications.clear();
        specificationAdapter = new ProductSpecificationAdapter(this, specificationGroups);
        specificationList.setAdapter(specificationAdapter);
    }

    /**
     * Setup collapsing toolbar layout
     */
    private void setupCollapsingLayout() {

        collapsingToolbar = findViewById(R.id.collapsingLayout);
        // The built-in title is off so that only toolbarTitleView shows the name, styled by the
        // app bar listener.
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
    }

    /**
     * Loads product from intent extras
     */
    private void loadProductFromIntent() {
        if (getIntent() != null) {
            // Without the "product_item" extra, product stays null and nothing is loaded. Every
            // request method reads product.getId(), so they all rely on this extra.
            if (getIntent().getParcelableExtra("product_item") != null) {
                this.product = getIntent().getParcelableExtra("product_item");
                productNameView.setText(product.getName());
                productDetailView.setText(product.getDetails());
                loadSpecificationGroups();
                visibilitySwitch.setChecked(product.isVisibleInStore());
                // The image address is the server address setting followed by the product's image path.
                Glide.with(this).load(ApiClient.getBaseUrl()+product.getImageUrl())
                        .into(productImageView);
                toolbarTitleView.setText(product.getName());

            }
        }
    }

    /**
     * Deletes a specification group
     *
     * @param groupId id of the specification group to be deleted
     * @param itemPosition position of the group in the list
     */
    public void deleteSpecificationGroup(String groupId, final int itemPosition) {
        AppUtils.showCustomProgressDialog(this, false);
        SetSpecificationList request = new SetSpecificationList();
        request.setStoreId(SessionManager.getInstance(this).getStoreId());
        request.setServerToken(SessionManager.getInstance(this).getServerToken());
        request.setProductId(product.getId());
        request.setSpecificationGroupId(groupId);
        Call<StripeResponse> call = ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .deleteSpecificationGroup(ApiClient.createJsonBody(request));
        call.enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        specificationGroups.remove(itemPosition);
                        specificationAdapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(ProductDetailActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), ProductDetailActivity.this);
                }

                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(ProductDetailActivity.this);
                AppUtils.logError("ProductDetail", t.getMessage());
            }
        });
    }



}
