/*
 * Lets a store create a new product or edit an existing one, with a name, details, a
 * store-visibility flag and an optional image. onCreate fills the form from a "product_item" extra
 * when one is present and locks it, then fetches the image limits. The options menu switches the
 * fields into edit mode and, on a later tap, validates them and sends an add or update multipart
 * request. An image comes from the gallery (request 1) or the camera (request 2). onActivityResult
 * checks its type and size against the loaded limits and either accepts it or sends it through a
 * crop screen, whose output becomes imageUri.
 */
package com.veldedor.store;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.FileUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.datamodel.ImageSettings;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.ImageSettingsResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.wee.store.R;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;

public class AddProductActivity extends BaseActivity {

    private ImageView productImageView;
    /**
     * isAddMode starts true and is cleared only when an existing product arrives in onCreate.
     * isEditMode becomes true in onCreateOptionsMenu for a new product, or when the edit icon is
     * tapped for an existing one.
     */
    private boolean isAddMode = true, isEditMode;
    private android.support.design.widget.TextInputEditText nameInput, detailInput;
    private SwitchCompat visibleSwitch;
    private Store product;
    private FileUtils fileHelper;
    /**
     * imageUri is the image to upload and display, and stays null until one is accepted or
     * cropped. captureUri is the file the camera app writes into.
     */
    private Uri imageUri, captureUri;
    /**
     * Stays null until loadImageSettings gets a successful reply; until then the camera menu item
     * does nothing.
     */
    private ImageSettings imageSettings;
    /**
     * Absolute path of the last camera file; it is passed along with imageUri when the image part
     * of the request is built.
     */
    private String imagePath;

    /**
     * Capture needs both the camera and the write-storage permission. If either is missing, both
     * are requested with code 2, and onRequestPermissionsResult resumes the capture when the first
     * result is granted.
     */
    private void requestCameraPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startCameraCapture();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    private void startCameraCapture() {
        Intent intentPicture = new Intent("android.media.action.IMAGE_CAPTURE");
        // A new file is created on every capture, so each photo is written to its own file.
        File photoFile = fileHelper.createImageFile();
        imagePath = photoFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(AddProductActivity.this, this.getPackageName(), photoFile);
            intentPicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentPicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            captureUri = Uri.fromFile(photoFile);
        }
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // The photo is written to captureUri through EXTRA_OUTPUT. onActivityResult case 2 therefore
        // reads captureUri instead of the returned Intent.
        startActivityForResult(intentPicture, 2);
    }

    /**
     * Fetches the product image limits behind a progress dialog: allowed types, minimum and
     * maximum size, and ratio. On a failed or unsuccessful reply imageSettings keeps its previous
     * value, null on first load, so image picking stays unavailable.
     */
    private void loadImageSettings() {
        AppUtils.showCustomProgressDialog(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getImageSettings().enqueue(new Callback<ImageSettingsResponse>() {
            @Override
            public void onResponse(Call<ImageSettingsResponse> call, Response<ImageSettingsResponse> response) {
                AppUtils.hideProgress();
                if (errorHandler.isSuccessful(response)) {
                    ImageSettingsResponse resModel = response.body();
                    if (resModel.getSuccess()) {
                        imageSettings = resModel.getImageSetting();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageSettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(AddProductActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back_white, android.R.color.transparent);

        productImageView = findViewById(R.id.ivProductLogo);
        nameInput = findViewById(R.id.etProName);
        detailInput = findViewById(R.id.etProDetail);
        visibleSwitch = findViewById(R.id.switchMakeVisible);
        visibleSwitch.setChecked(true);

        fileHelper = new FileUtils(this);
        if (getIntent() != null && getIntent().getParcelableExtra("product_item") != null) {
            product = getIntent().getParcelableExtra("product_item");

            // The stored image URL is relative, so the API base URL is prefixed before Glide loads
            // it.
            Glide.with(this).load(ApiClient.getBaseUrl()+product.getImageUrl()).into(productImageView);
            nameInput.setText(product.getName());
            detailInput.setText(product.getDetails());
            visibleSwitch.setChecked(product.isVisibleInStore());


            // Existing product: fields stay read-only until edit is chosen.
            this.isAddMode = false;
            nameInput.setEnabled(false);
            detailInput.setEnabled(false);
            visibleSwitch.setEnabled(false);
        }
        // Image limits are fetched in both add and edit mode, because either mode can change the
        // image.
        loadImageSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int iconRes;
        // A new product's form is editable from the start, so edit mode is entered here and the
        // done icon is shown. An existing product gets the edit icon, and the first tap unlocks
        // the fields.
        if (isAddMode) {
            this.isEditMode = true;
            iconRes = R.drawable.ic_done_white_2;
        } else {
            iconRes = R.drawable.ic_edit_white_2;
        }
        setMenuIcon(true, iconRes);
        setToolbarCameraIcon(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.ivCamera:
                // Picking an image is only possible while the fields are editable and the image
                // limits have loaded.
                if ((isAddMode || isEditMode) && imageSettings != null) {
                    showImageSourceDialog();
                }
                break;
            // One menu item serves as both edit and done. In view mode the first tap unlocks the
            // fields and swaps in the done icon; the next tap validates and submits.
            case R.id.ivEditMenu:
                if (!isEditMode) {
                    isEditMode = true;
                    setMenuIcon(true, R.drawable.ic_done_white_2);
                    nameInput.setEnabled(true);
                    detailInput.setEnabled(true);
                    visibleSwitch.setEnabled(true);
                } else {
                    validateAndSubmit();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * To validate fields and save changes.
     */
    private void validateAndSubmit() {
        // Values are trimmed before the check, so a name of only spaces counts as empty.
        // Validation stops at the first empty field, so only one error shows at a time.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.msg_empty_product_name));
            return;
        }
        if (TextUtils.isEmpty(detailInput.getText().toString().trim())) {
            detailInput.setError(getString(R.string.msg_empty_product_detail));
            return;
        }
        Call<StripeResponse> call;
        // An update is sent only for an existing product in edit mode; a new product always goes
        // to addProduct. Each endpoint has an overload with an image part, which is used only when
        // imageUri was set by a pick, capture or crop.
        if (isEditMode && !isAddMode) {
             if(imageUri != null){
                call = ApiClient.getRetrofit().create(ApiInterface.class).updateProduct(buildProductParams(),ApiClient.createImagePart(this,imageUri,imagePath,"image_url"));
             }else {
                call = ApiClient.getRetrofit().create(ApiInterface.class).updateProduct(buildProductParams());
            }
        } else {
            if(imageUri != null){
               call = ApiClient.getRetrofit().create(ApiInterface.class).addProduct(buildProductParams(),ApiClient.createImagePart(this,imageUri,imagePath,"image_url"));
            }else{
               call = ApiClient.getRetrofit().create(ApiInterface.class).addProduct(buildProductParams());
            }
        }
        saveProduct(call);
    }

    /**
     * Sends the prepared add or update call. On success the activity closes, with the exit
     * transition from Lollipop on. A reply reporting failure shows the mapped error code, an HTTP
     * error shows a status toast, and a network failure shows a toast and is logged.
     */
    private void saveProduct(Call<StripeResponse> call) {
        AppUtils.showCustomProgressDialog(this);
        //Send request to add product
        call.enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                AppUtils.hideProgress();
                // Here the HTTP status is checked directly with isSuccessful rather than through
                // errorHandler as in loadImageSettings.
                if (response.isSuccessful()) {
                    StripeResponse resModel = response.body();
                    AppUtils.logError("add_product", "" + new Gson().toJson(response.body()));

                    if (resModel.getSuccess()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(AddProductActivity.this, resModel.getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), AddProductActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(AddProductActivity.this);
                AppUtils.logError("AddProduct", t.getMessage());
            }
        });
    }

    /**
     * To build the product parameters.
     *
     * @return request parts keyed by parameter name
     */
    private HashMap<String, RequestBody> buildProductParams() {
        // Every value is wrapped as a text request body, so the map is sent as multipart form
        // fields next to the optional image part.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(AddProductActivity.this).getStoreId()));
        params.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(AddProductActivity.this).getServerToken()));
        params.put("name", ApiClient.createTextBody(nameInput.getText().toString().trim()));
        params.put("details", ApiClient.createTextBody(detailInput.getText().toString().trim()));
        // The switch state is sent as the string "true" or "false".
        params.put("is_visible_in_store", ApiClient.createTextBody(String.valueOf(visibleSwitch.isChecked())));
        // product_id is added only under the same condition that selects updateProduct in
        // validateAndSubmit. That condition holds only after onCreate has set product.
        if (isEditMode && !isAddMode) {
            params.put("product_id", ApiClient.createTextBody(String.valueOf(product.getId())));
        }
        return params;
    }

    /**
     * to show options to select image source like camera or gallery
     */
    private void showImageSourceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.text_choosePicture));

        String camera = getResources().getString(R.string.text_camera);
        String gallery = getResources().getString(R.string.text_gallery);
        // The order of this array sets the which index: 0 is the gallery and 1 is the camera.
        builder.setItems(new String[]{gallery, camera}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        pickFromGallery();

                        break;
                    case 1:
                        requestCameraPermission();

                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * pick image from gallery, asking for the storage permission first
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pickFromGallery() {
        // Without read-storage permission, a request is made with code 1 and the method returns;
        // onRequestPermissionsResult opens the picker once the permission is granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }
        // ACTION_PICK on the external images collection returns the chosen image's URI in the
        // result data, which onActivityResult reads under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * to crop image
     *
     * @param uri image to crop
     */
    public void cropImage(Uri uri) {
        // The crop result is written to a new local file and capped at the maximum width and
        // height from imageSettings. The ratio is scaled to whole numbers over 100, so a ratio of
        // 1.5 becomes an aspect of 150 to 100. The result comes back under Crop.REQUEST_CROP.
        Crop.of(uri, Uri.fromFile(fileHelper.createImageFile()))
                .withMaxSize(imageSettings.getProductImageMaxWidth(), imageSettings.getProductImageMaxHeight())
                .asSquare()
                .withAspect((int) Math.round(imageSettings.getProductImageRatio() * 100), 100)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves imageUri and the shown image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_CROP:
                    // The cropped image is shown and uploaded without repeating the type and size checks.
                    imageUri = Crop.getOutput(data);
                    break;
                case 1:
                    if (data != null) {
                        Uri pickedUri = data.getData();
                        // A picked image of a type that is not allowed is ignored without a
                        // message. An allowed image outside the size or ratio limits goes to the
                        // cropper and the method returns, so nothing is shown until the crop
                        // result comes back.
                        if(AppUtils.isImageTypeAllowed(this, imageSettings.getImageTypes(), pickedUri)){
                            if(AppUtils.isImageSizeValid(pickedUri, imageSettings.getProductImageMaxWidth(), imageSettings.getProductImageMaxHeight(), imageSettings.getProductImageMinWidth(),    imageSettings.getProductImageMinHeight(),   imageSettings.getProductImageRatio())){
                                imageUri = pickedUri;
                            }else{
                                cropImage(pickedUri);
                                return;
                            }
                        }else{
                            return;
                        }

                    }else{
                        return;
                    }
                    break;
                case 2:
                    // Depends on captureUri having been set in startCameraCapture before the camera
                    // was launched.
                    if (captureUri != null) {
                        // The camera file goes through the same type and size checks as a gallery
                        // pick, with captureUri standing in for the returned data.
                        if(AppUtils.isImageTypeAllowed(this, imageSettings.getImageTypes(), captureUri)){
                            if(AppUtils.isImageSizeValid(captureUri, imageSettings.getProductImageMaxWidth(), imageSettings.getProductImageMaxHeight(), imageSettings.getProductImageMinWidth(),    imageSettings.getProductImageMinHeight(),   imageSettings.getProductImageRatio())){
                                imageUri = captureUri;
                            }else{
                                cropImage(captureUri);
                                return;
                            }
                        }else{
                            return;
                        }

                    }else{
                        return;
                    }
                    break;
                default:
                    return;
            }

            // let's finally set image
            showSelectedImage(imageUri);
        }
    }

    /**
     * The parameter shadows the field of the same name. The placeholder is shown while Glide
     * loads, and the image fades in when ready.
     */
    private void showSelectedImage(Uri imageUri) {
        Glide.with(this)
                .load(imageUri)
                .animate(android.R.anim.fade_in)
                .placeholder(R.drawable.icon_default_profile)
                .into(productImageView);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes match those used in pickFromGallery (1) and requestCameraPermission
        // (2). Only grantResults[0] is read, which for code 2 is the camera permission.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        break;
                    }
                    // Repeats the picker launch from pickFromGallery once the permission has been
                    // granted.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;
            }
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture();
                }
                break;

        }

        // The super call runs after either branch, so the base class also receives every
        // permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
