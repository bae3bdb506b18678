/*
 * Builds a new item for the store and uploads it. onCreate starts two independent loads, the
 * store's products and the image limits; choosing a product clears the attached groups and loads
 * that product's specification groups, which the add-group dialog then offers minus those already
 * attached. Option prices are edited in a dialog that writes straight into the group objects, and
 * images come from the gallery, passing through a crop step when they fall outside the item
 * limits. saveItem checks product, name and price, then posts the text fields, the groups as JSON
 * and the image files as one multipart request, and closes on success.
 */
package com.veldedor.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.veldedor.store.adapters.DisplaySpecificationAdapter;
import com.veldedor.store.component.ProductSelectDialog;
import com.veldedor.store.component.SpecGroupSelectDialog;
import com.veldedor.store.models.datamodel.ImageSettings;
import com.veldedor.store.models.datamodel.ItemSpecification;
import com.veldedor.store.models.datamodel.Specification;
import com.veldedor.store.models.datamodel.SpecificationGroup;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.ImageSettingsResponse;
import com.veldedor.store.models.response.ProductListResponse;
import com.veldedor.store.models.response.SpecificationGroupResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.FileUtils;
import com.wee.store.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds an item (a thing sold) under one of the store's products: its product, name, price, details
 * and images, and the product's specification groups it offers, each with its options' prices.
 */
public class AddItemActivity extends BaseActivity {

    /**
     * The item is being edited, so each specification group row shows the cross that removes it.
     */
    public boolean isEditMode = true;
    private TextView productText;
    private EditText nameInput, priceInput, detailInput;
    private ImageView itemImageView;
    /**
     * Null until ProductSelectDialog returns a choice; saveItem and the add-group action stop with
     * a toast while it is null.
     */
    private Store product;
    /**
     * Filled in place by loadProducts, so a product dialog opened before that reply receives an
     * empty list.
     */
    private ArrayList<Store> products = new ArrayList<>();
    /**
     * The chosen product's specification groups, offered by the group dialog.
     */
    private ArrayList<ItemSpecification> productGroups = new ArrayList<>();
    /**
     * The groups attached to the item; the adapter shows this same list.
     */
    private ArrayList<ItemSpecification> itemSpecifications = new ArrayList<>();
    private DisplaySpecificationAdapter specificationAdapter;
    /**
     * Local paths of every picked image in pick order; saveItem sends all of them, while the image
     * view shows only the latest.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Stays null until loadImageSettings succeeds, and onActivityResult drops every picked image
     * while it is null.
     */
    private ImageSettings imageSettings;
    /**
     * Creates the files that receive cropped images.
     */
    private FileUtils fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back_white, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_add_item));
        productText = findViewById(R.id.tvItemProduct);
        nameInput = findViewById(R.id.etItemName);
        priceInput = findViewById(R.id.etItemPrice);
        detailInput = findViewById(R.id.etItemDetail);
        itemImageView = findViewById(R.id.ivItemImage);
        productText.setOnClickListener(this);
        findViewById(R.id.tvAddSpecificationGroup).setOnClickListener(this);
        RecyclerView specificationList = findViewById(R.id.rcItemSpecification);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the itemSpecifications list itself, so every change to that list needs
        // a notifyDataSetChanged before it shows.
        specificationAdapter = new DisplaySpecificationAdapter(this, itemSpecifications, true);
        specificationAdapter.setClickEnabled(true);
        specificationList.setAdapter(specificationAdapter);
        fileHelper = new FileUtils(this);
        // The two loads run in parallel and neither depends on the other, so either may finish
        // first.
        loadProducts();
        loadImageSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(true, R.drawable.ic_done_white_2);
        setToolbarCameraIcon(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ivCamera:
                // Request code 1 marks the gallery pick in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                return true;
            case R.id.ivEditMenu:
                // saveItem runs its own checks and returns early on the first one that fails.
                saveItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvItemProduct:
                new ProductSelectDialog(this, products) {
                    @Override
                    public void onProductSelected(Store selected) {
                        // Another product offers other groups, so the attached ones are dropped.
                        product = selected;
                        productText.setText(selected.getName());
                        itemSpecifications.clear();
                        specificationAdapter.notifyDataSetChanged();
                        // loadSpecificationGroups reads product, so product has to be assigned
                        // before this call.
                        loadSpecificationGroups();
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tvAddSpecificationGroup:
                if (product == null) {
                    AppUtils.showToast(this, getString(R.string.msg_select_product));
                    break;
                }
                // Builds the groups still on offer: a copy of the product's groups minus the
                // attached ones. removeAll matches by ItemSpecification.equals, and attached
                // groups are the same objects taken from productGroups, so each is left out; the
                // copy keeps productGroups itself whole.
                ArrayList<ItemSpecification> available = new ArrayList<>(productGroups);
                available.removeAll(itemSpecifications);
                new SpecGroupSelectDialog(this, available) {
                    @Override
                    public void onGroupSelected(ItemSpecification group) {
                        // The chosen object itself is attached and stays shared with
                        // productGroups, so price edits in openSpecificationGroup show in both
                        // lists.
                        itemSpecifications.add(group);
                        specificationAdapter.notifyDataSetChanged();
                        dismiss();
                    }
                }.show();
                break;
        }
    }

    /**
     * Detaches a specification group from the item; the adapter rebinds afterwards.
     */
    public void removeSpecification(ItemSpecification group) {
        // The caller has to notify the adapter; remove matches by equals and drops only the first
        // match.
        itemSpecifications.remove(group);
    }

    /**
     * Shows the options of a group of the item (the one at position when group is null), each with
     * its price for this item.
     */
    public void openSpecificationGroup(ItemSpecification group, int position) {
        // A given group takes precedence; otherwise position must be a valid index into
        // itemSpecifications.
        final ItemSpecification shown = group != null ? group : itemSpecifications.get(position);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final ArrayList<EditText> priceInputs = new ArrayList<>();
        // Adds one label and one price field per option in option order; priceInputs keeps that
        // same order, so input i maps back to option i on OK.
        for (Specification option : shown.getOptions()) {
            TextView label = new TextView(this);
            label.setText(option.getName());
            EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Prefills each field with the option's current price in the shared decimal format.
            input.setText(errorHandler.decimalFormat.format(option.getPrice()));
            layout.addView(label);
            layout.addView(input);
            priceInputs.add(input);
        }
        new AlertDialog.Builder(this)
                .setTitle(shown.getName())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An emptied field means no extra price for that option.
                        for (int i = 0; i < priceInputs.size(); i++) {
                            String price = priceInputs.get(i).getText().toString().trim();
                            // Example: "2.5" sets 2.5, while "" or any text that
                            // AppUtils.isValidAmount rejects sets 0. Cancel changes no price,
                            // since nothing is written before OK.
                            shown.getOptions().get(i).setPrice(AppUtils.isValidAmount(price) ? Double.parseDouble(price) : 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void loadProducts() {
        // Multipart text parts keyed by the server's field names.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getProductList(map).enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                if (errorHandler.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        // Clearing and refilling in place keeps the list object that later product
                        // dialogs receive.
                        products.clear();
                        products.addAll(response.body().getProducts());
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(AddItemActivity.this, response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                // On failure products keeps whatever it held before.
                AppUtils.logError("AddItem", t);
            }
        });
    }

    /**
     * Loads the chosen product's specification groups, as groups an item can carry.
     */
    private void loadSpecificationGroups() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", preferenceHelper.getServerToken());
            jsonObject.put("product_id", product.getId());
            jsonObject.put("store_id", preferenceHelper.getStoreId());
        } catch (JSONException e) {
            AppUtils.logError("AddItem", e);
        }
        // The dialog blocks the screen until the reply and is hidden on both the response and
        // failure paths.
        AppUtils.showCustomProgressDialog(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getSpecificationGroup(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<SpecificationGroupResponse>() {
                    @Override
                    public void onResponse(Call<SpecificationGroupResponse> call, Response<SpecificationGroupResponse> response) {
                        AppUtils.hideProgress();
                        // Cleared before the reply is checked, so a failed or unsuccessful reply
                        // leaves no groups to offer rather than the previous product's groups.
                        productGroups.clear();
                        if (errorHandler.isSuccessful(response) && response.body().getSuccess()) {
                            // A product's group has the JSON shape of an item's group (name, list).
                            Gson gson = new Gson();
                            for (SpecificationGroup group : response.body().getSpecificationGroup()) {
                                // Each group is written out with Gson and read back as an
                                // ItemSpecification, so only fields whose JSON names match carry
                                // over and the rest keep their defaults.
                                productGroups.add(gson.fromJson(gson.toJson(group), ItemSpecification.class));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SpecificationGroupResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError("AddItem", t);
                    }
                });
    }

    private void loadImageSettings() {
        ApiClient.getRetrofit().create(ApiInterface.class).getImageSettings().enqueue(new Callback<ImageSettingsResponse>() {
            @Override
            public void onResponse(Call<ImageSettingsResponse> call, Response<ImageSettingsResponse> response) {
                if (errorHandler.isSuccessful(response) && response.body().getSuccess()) {
                    // Only a successful reply sets imageSettings; until then picked images stay
                    // ignored.
                    imageSettings = response.body().getImageSetting();
                }
            }

            @Override
            public void onFailure(Call<ImageSettingsResponse> call, Throwable t) {
                AppUtils.logError("AddItem", t);
            }
        });
    }

    private void saveItem() {
        // Checks run in the order product, name, price, and only the first failure is reported.
        if (product == null) {
            AppUtils.showToast(this, getString(R.string.msg_select_product));
            return;
        }
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.msg_empty_item_name));
            return;
        }
        // The trimmed text is what gets sent as the price; it is only validated here, not
        // reparsed.
        if (!AppUtils.isValidAmount(priceInput.getText().toString().trim())) {
            priceInput.setError(getString(R.string.msg_invalid_item_price));
            return;
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        map.put("product_id", ApiClient.createTextBody(product.getId()));
        map.put("name", ApiClient.createTextBody(nameInput.getText().toString().trim()));
        map.put("details", ApiClient.createTextBody(detailInput.getText().toString().trim()));
        map.put("price", ApiClient.createTextBody(priceInput.getText().toString().trim()));
        // The attached groups, with their edited option prices, go as a single JSON text part.
        map.put("specifications", ApiClient.createTextBody(ApiClient.toJson(itemSpecifications)));
        AppUtils.showCustomProgressDialog(this, false);
        // Every picked path goes as an image part; an empty list sends the item without images.
        ApiClient.getRetrofit().create(ApiInterface.class).addItem(map, ApiClient.createImageParts(imagePaths))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        AppUtils.hideProgress();
                        if (errorHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                // Closes without setting a result code.
                                finish();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(AddItemActivity.this, response.body().getErrorCode(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError("AddItem", t);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or image settings not yet loaded all end here, and the
        // picked image is dropped.
        if (resultCode != Activity.RESULT_OK || data == null || imageSettings == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                Uri uri = data.getData();
                // An image whose type is not allowed is dropped without reaching addImage.
                if (!AppUtils.isImageTypeAllowed(this, imageSettings.getImageTypes(), uri)) {
                    return;
                }
                // An image outside the item image limits goes through the crop first.
                if (AppUtils.isImageSizeValid(uri, imageSettings.getItemImageMaxWidth(), imageSettings.getItemImageMaxHeight(),
                        imageSettings.getItemImageMinWidth(), imageSettings.getItemImageMinHeight(), imageSettings.getItemImageRatio())) {
                    // A fitting image is resolved to a file through FileUtils and its absolute
                    // path is stored, while the original uri is used for display.
                    addImage(FileUtils.getFileFromUri(this, getContentResolver(), uri).getAbsolutePath(), uri);
                } else {
                    // The crop writes into a new file from fileHelper, and its result returns with
                    // Crop.REQUEST_CROP.
                    Crop.of(uri, Uri.fromFile(fileHelper.createImageFile()))
                            .withMaxSize(imageSettings.getItemImageMaxWidth(), imageSettings.getItemImageMaxHeight())
                            .withAspect((int) Math.round(imageSettings.getItemImageRatio() * 100), 100)
                            .start(this);
                }
                break;
            case Crop.REQUEST_CROP:
                // The crop output is a file uri, so getPath yields the file path stored in
                // imagePaths.
                Uri output = Crop.getOutput(data);
                addImage(output.getPath(), output);
                break;
        }
    }

    private void addImage(String path, Uri uri) {
        // Paths accumulate with each pick, while the view is replaced by the newest image.
        imagePaths.add(path);
        Glide.with(this).load(uri).placeholder(R.drawable.placeholder).into(itemImageView);
    }
}
