/*
 * Robolectric tests drive the store app's product screens against a test server reached through
 * server(): the product list, the add and edit product screen, product detail with its
 * specification groups, and the add-item screen. Each test opens a screen through the helpers,
 * clicks and types as a user would, then waits with waitUntil until both the views and the
 * server's JSON collections ("products", "specification_groups", "items") show the result. The
 * second group of tests removes records, strips fields or drops request paths to check refusals,
 * failed requests and requests that get no answer. The row and find helpers find views by the text
 * they display, so tests depend on labels rather than list positions.
 */
package com.veldedor.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldedor.store.parse.ApiClient;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;


@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends StoreTestCase {

    /**
     * The "_id" of the server product whose row shows "Pizza"; product(PIZZA) and groupsOf(PIZZA)
     * use it to read that record back.
     */
    private static final String PIZZA = "5c3a1f2e9b1d4a0012ab3b01";

    // ---- what the screens do ----

    @Test
    public void productListShowsStoreProducts() throws Exception {
        ProductListActivity list = openProductList();
        // Rows are found by their visible name, so the checks hold whatever order the adapter
        // gives the two products.
        View pizza = row(list.findViewById(R.id.recyclerView), "Pizza");
        View drinks = row(list.findViewById(R.id.recyclerView), "Drinks");

        // In the starting data Pizza has specifications and is visible in the store, while Drinks
        // has neither, so one test covers both label pairs.
        assertEquals("Stone baked", text(pizza, R.id.tvProductDescription));
        assertEquals(list.getString(R.string.text_specification), text(pizza, R.id.tvSpecificationNum));
        assertEquals(list.getString(R.string.text_visible), text(pizza, R.id.tvVisibility));
        assertEquals(list.getString(R.string.text_no_specification), text(drinks, R.id.tvSpecificationNum));
        assertEquals(list.getString(R.string.text_invisible), text(drinks, R.id.tvVisibility));
    }

    @Test
    public void switchHidesProductAndShowsItAgain() throws Exception {
        ProductListActivity list = openProductList();
        RecyclerView products = list.findViewById(R.id.recyclerView);

        ((SwitchCompat) row(products, "Pizza").findViewById(R.id.switchProduct)).setChecked(false);
        // Both the server flag and the row label must change; the row is looked up again on each
        // check because the list may rebind its views after the reply.
        waitUntil(() -> !product(PIZZA).get("is_visible_in_store").getAsBoolean()
                && list.getString(R.string.text_invisible).equals(text(row(products, "Pizza"), R.id.tvVisibility)));

        ((SwitchCompat) row(products, "Pizza").findViewById(R.id.switchProduct)).setChecked(true);
        waitUntil(() -> product(PIZZA).get("is_visible_in_store").getAsBoolean()
                && list.getString(R.string.text_visible).equals(text(row(products, "Pizza"), R.id.tvVisibility)));
    }

    @Test
    public void addProductWithTooLargeImageGoesThroughCropAndUploadsCroppedImage() throws Exception {
        // openProductList returns only once every server product has a row, so the floating button
        // and the rows are ready here.
        ProductListActivity list = openProductList();
        list.findViewById(R.id.floatingBtn).performClick();
        AddProductActivity add = startNext(list, AddProductActivity.class);
        type(add, R.id.etProName, "Salads");
        type(add, R.id.etProDetail, "Fresh greens");

        // At 1200 by 1200 pixels the picked image is too large, so the screen starts the crop
        // activity instead of taking the file as it is.
        pickFromGallery(add, png(1200, 1200, "big.png"));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        // The crop request names its output file in EXTRA_OUTPUT, and the test plays the crop
        // activity by writing a 400 by 400 image there and returning RESULT_OK with the same URI.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(output.getPath());
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        waitUntil(add::isFinishing);
        JsonObject salads = server().find("products", "name", "Salads");
        assertEquals("Fresh greens", salads.get("details").getAsString());
        assertTrue(salads.get("is_visible_in_store").getAsBoolean());
        // The uploaded bytes must equal the cropped file, not the 1200-pixel original, which shows
        // the crop result is what got sent.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(salads.get("image_url").getAsString()));
    }

    @Test
    public void addProductRefusesEmptyName() throws Exception {
        // A null intent opens the screen for a new product rather than for editing one.
        AddProductActivity add = openAddProduct(null);
        type(add, R.id.etProDetail, "Fresh greens");

        shadowOf(add).clickMenuItem(R.id.ivEditMenu);

        assertEquals(add.getString(R.string.msg_empty_product_name),
                ((EditText) add.findViewById(R.id.etProName)).getError().toString());
        assertFalse(add.isFinishing());
        // The server starts with two products, so a count of 2 shows no add request went through.
        assertEquals(2, server().list("products").size());
    }

    @Test
    public void editProductUnlocksFieldsThenSaves() throws Exception {
        ProductListActivity list = openProductList();
        // Tapping the row body rather than its specification count opens the product for editing.
        row(list.findViewById(R.id.recyclerView), "Drinks").findViewById(R.id.llProductItem).performClick();
        AddProductActivity edit = startNext(list, AddProductActivity.class);
        EditText name = edit.findViewById(R.id.etProName);
        assertEquals("Drinks", name.getText().toString());
        // In edit mode the fields start locked; the first tap on the menu item unlocks them and
        // the second one saves.
        assertFalse(name.isEnabled());

        shadowOf(edit).clickMenuItem(R.id.ivEditMenu);
        assertTrue(name.isEnabled());
        name.setText("Beverages");
        ((SwitchCompat) edit.findViewById(R.id.switchMakeVisible)).setChecked(true);
        shadowOf(edit).clickMenuItem(R.id.ivEditMenu);

        waitUntil(edit::isFinishing);
        // This "_id" belongs to the Drinks record; the test reads it back to see the renamed,
        // visible product.
        JsonObject drinks = product("5c3a1f2e9b1d4a0012ab3b02");
        assertEquals("Beverages", drinks.get("name").getAsString());
        assertTrue(drinks.get("is_visible_in_store").getAsBoolean());
    }

    @Test
    public void productGroupsShowWithTheirSpecifications() throws Exception {
        // openPizzaDetail waits until the progress dialog is gone and at least one group row
        // exists, so the groups are already loaded here.
        ProductDetailActivity detail = openPizzaDetail();
        RecyclerView groups = detail.findViewById(R.id.rcSpecification);

        assertEquals("Pizza", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        // One group, "Size", with items "Small" and "Large"; row matches any visible TextView, so
        // group and item rows are found the same way.
        assertNotNull(row(groups, "Size"));
        assertNotNull(row(groups, "Small"));
        assertNotNull(row(groups, "Large"));
    }

    @Test
    public void addSpecificationGroup() throws Exception {
        ProductDetailActivity detail = openPizzaDetail();
        // The first tap opens an empty input row in llNewSpecification and the second tap saves
        // what was typed there.
        detail.findViewById(R.id.ivEditSpecification).performClick();
        LinearLayout newRows = detail.findViewById(R.id.llNewSpecification);
        ((EditText) newRows.getChildAt(0)).setText("Crust");

        detail.findViewById(R.id.ivEditSpecification).performClick();

        waitUntil(() -> row(detail.findViewById(R.id.rcSpecification), "Crust") != null);
        // Pizza starts with one group, Size, so two means exactly one group was added and none
        // replaced.
        assertEquals(2, groupsOf(PIZZA).size());
    }

    @Test
    public void addAndDeleteSpecificationsOfGroup() throws Exception {
        ProductDetailActivity detail = openPizzaDetail();
        RecyclerView groups = detail.findViewById(R.id.rcSpecification);
        // The edit icon of the group puts it in edit mode, which shows the add button on its last
        // item row, here Large.
        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();
        waitUntil(() -> row(groups, "Large").findViewById(R.id.tvAddNewGroupSpecificationItem).getVisibility() == View.VISIBLE);

        View large = row(groups, "Large");
        large.findViewById(R.id.tvAddNewGroupSpecificationItem).performClick();
        ((EditText) ((ViewGroup) large.findViewById(R.id.llNewGroupSpecificationItem)).getChildAt(0)).setText("Medium");
        // Removing Small takes effect at once, before the group is saved.
        row(groups, "Small").findViewById(R.id.ivSpecGroupItemRemove).performClick();
        waitUntil(() -> row(groups, "Small") == null);
        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();

        waitUntil(() -> row(groups, "Medium") != null);
        // Small is gone from the server and Medium is appended after Large: ["Large","Medium"] in
        // compact JSON.
        assertEquals("[\"Large\",\"Medium\"]", names(groupsOf(PIZZA).get(0).getAsJsonObject().getAsJsonArray("list")));
        assertNull(row(groups, "Small"));

        // Edited again and saved with nothing added, the group leaves edit mode: its add button goes.
        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();
        waitUntil(() -> row(groups, "Medium").findViewById(R.id.tvAddNewGroupSpecificationItem).getVisibility() == View.VISIBLE);
        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();
        waitUntil(() -> row(groups, "Medium").findViewById(R.id.tvAddNewGroupSpecificationItem).getVisibility() == View.GONE);
    }

    @Test
    public void deleteSpecificationGroup() throws Exception {
        ProductDetailActivity detail = openPizzaDetail();
        RecyclerView groups = detail.findViewById(R.id.rcSpecification);

        row(groups, "Size").findViewById(R.id.ivSpecGroupRemove).performClick();

        waitUntil(() -> row(groups, "Size") == null);
        assertEquals(0, groupsOf(PIZZA).size());
    }

    @Test
    public void addItemWithSpecificationGroupShowsInItemList() throws Exception {
        ProductListActivity list = openProductList();
        shadowOf(list).clickMenuItem(R.id.ivEditMenu);
        // On the product list the menu item opens the add-item screen rather than the add-product
        // screen.
        AddItemActivity add = startNext(list, AddItemActivity.class);

        add.findViewById(R.id.tvItemProduct).performClick();
        // Position 0 of the selection dialog is Pizza, which the next line confirms; the progress
        // dialog that follows must close before typing.
        pickInDialog(0);
        waitUntil(() -> !progressShowing());
        assertEquals("Pizza", ((TextView) add.findViewById(R.id.tvItemProduct)).getText().toString());
        type(add, R.id.etItemName, "Pepperoni");
        type(add, R.id.etItemPrice, "9.5");
        add.findViewById(R.id.tvAddSpecificationGroup).performClick();
        // The second dialog lists the chosen product's specification groups, and position 0
        // attaches Size.
        pickInDialog(0);
        RecyclerView attached = add.findViewById(R.id.rcItemSpecification);
        waitUntil(() -> row(attached, "Size") != null);

        row(attached, "Size").findViewById(R.id.llSpecification).performClick();
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(prices.getWindow().getDecorView(), "0.00", 1)).setText("2");
        prices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !prices.isShowing());
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        waitUntil(add::isFinishing);

        // A fresh item list screen shows the new item only if the server stored it.
        StoreOrderProductActivity itemList = Robolectric.buildActivity(StoreOrderProductActivity.class).setup().get();
        waitUntil(() -> row(itemList.findViewById(R.id.rcvStoreProduct), "Pepperoni") != null);
        JsonObject pepperoni = server().find("items", "name", "Pepperoni");
        assertEquals(9.5, pepperoni.get("price").getAsDouble(), 0);
        JsonObject size = pepperoni.getAsJsonArray("specifications").get(0).getAsJsonObject();
        assertEquals("Size", size.get("name").getAsString());
        assertEquals(2, size.getAsJsonArray("list").get(1).getAsJsonObject().get("price").getAsDouble(), 0);
    }

    // ---- checks, refusals and failures ----

    @Test
    public void refusedVisibilityChangeFlipsSwitchBackOnce() throws Exception {
        ProductListActivity list = openProductList();
        SwitchCompat pizzaSwitch = row(list.findViewById(R.id.recyclerView), "Pizza").findViewById(R.id.switchProduct);
        // With Pizza removed from the server's product list, the visibility request is refused and
        // the app shows an error dialog.
        server().list("products").remove(product(PIZZA));

        pizzaSwitch.setChecked(false);

        // The switch must return to checked with exactly one error dialog shown.
        waitUntil(() -> pizzaSwitch.isChecked() && errorDialogs() == 1);
        // The pause leaves time for a second flip or a second error dialog to appear; the counts
        // are then checked again.
        Thread.sleep(300);
        waitUntil(() -> !progressShowing());
        assertTrue(pizzaSwitch.isChecked());
        assertEquals(1, errorDialogs());
    }

    @Test
    public void visibilityChangeThatFailsFlipsSwitchBack() throws Exception {
        ProductListActivity list = openProductList();
        RecyclerView products = list.findViewById(R.id.recyclerView);
        Supplier<SwitchCompat> pizzaSwitch = () -> row(products, "Pizza").findViewById(R.id.switchProduct);
        // The removed "store_id" is kept so it can be restored for the second half of the test.
        JsonElement storeId = product(PIZZA).remove("store_id");    // the server fails with HTTP 500

        pizzaSwitch.get().setChecked(false);
        // After the failed reply the switch goes back to checked and the progress dialog closes.
        waitUntil(() -> pizzaSwitch.get().isChecked() && !progressShowing());

        product(PIZZA).add("store_id", storeId);
        // With store_id restored the request would succeed, so this path is dropped, and this time
        // the switch falls back because the request got no answer.
        server().drop("api/store/update_product_visibility");
        pizzaSwitch.get().setChecked(false);
        waitForNetworkError();
        waitUntil(() -> pizzaSwitch.get().isChecked());
        assertTrue(product(PIZZA).get("is_visible_in_store").getAsBoolean());
    }

    @Test
    public void refusedImageTypeIsNotUploaded() throws Exception {
        AddProductActivity add = openAddProduct(null);
        type(add, R.id.etProName, "Salads");
        type(add, R.id.etProDetail, "Fresh greens");
        // GIF is a type the screen does not accept, so no image is sent and the product is saved
        // with an empty "image_url".
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "gif", gif);

        pickFromGallery(add, gif);
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);

        waitUntil(add::isFinishing);
        assertEquals("", server().find("products", "name", "Salads").get("image_url").getAsString());
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        AddProductActivity add = openAddProduct(null);
        type(add, R.id.etProName, "Salads");
        type(add, R.id.etProDetail, "Fresh greens");
        ShadowActivity.IntentForResult camera = openCamera(add);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture request names its output by URI; the test writes the photo to the same file
        // name in the app's external Pictures folder, which is where that URI points.
        File photo = new File(add.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // A camera returns no data intent, so null is passed and the screen has to read the file
        // it asked for.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);

        waitUntil(add::isFinishing);
        String image = server().find("products", "name", "Salads").get("image_url").getAsString();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(image));
    }

    @Test
    public void cancelledCameraIsNotUploaded() throws Exception {
        AddProductActivity add = openAddProduct(null);
        type(add, R.id.etProName, "Salads");
        type(add, R.id.etProDetail, "Fresh greens");
        ShadowActivity.IntentForResult camera = openCamera(add);

        // On RESULT_CANCELED no photo exists, so the product is saved with an empty "image_url".
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);

        waitUntil(add::isFinishing);
        assertEquals("", server().find("products", "name", "Salads").get("image_url").getAsString());
    }

    @Test
    public void refusedGroupAddHidesProgressAndTellsWhy() throws Exception {
        ProductDetailActivity detail = openPizzaDetail();
        // Removing Pizza from the server makes the add-group request fail.
        server().list("products").remove(product(PIZZA));
        detail.findViewById(R.id.ivEditSpecification).performClick();
        ((EditText) ((LinearLayout) detail.findViewById(R.id.llNewSpecification)).getChildAt(0)).setText("Crust");

        detail.findViewById(R.id.ivEditSpecification).performClick();

        // The progress dialog shows at once, before any reply, and must close when the refusal
        // arrives.
        assertTrue(progressShowing());
        waitUntil(() -> !progressShowing());
        // Still the single Size group, so nothing was stored.
        assertEquals(1, server().list("specification_groups").size());
        waitUntil(() -> detail.getString(R.string.error_670).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void productRequestsThatGetNoAnswerAreTold() throws Exception {
        loginAsStore();
        // The path is dropped before the list opens, so its first load gets no answer; the refresh
        // indicator must then stop.
        server().drop("api/store/get_product_list");
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        waitForNetworkError();
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

        // The add screen fetches its image limits when it opens; dropping the path leaves it
        // without them.
        server().drop("api/store/get_image_settings");
        list.findViewById(R.id.floatingBtn).performClick();
        AddProductActivity add = startNext(list, AddProductActivity.class);
        waitForNetworkError();
        // Without the image limits no picture can be chosen.
        shadowOf(add).clickMenuItem(R.id.ivCamera);
        // The latest dialog is the network error, which was dismissed, so no picture dialog has
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server().drop("api/store/add_product");
        type(add, R.id.etProName, "Salads");
        type(add, R.id.etProDetail, "Fresh greens");
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        waitForNetworkError();
        // A failed save leaves the screen open with the entered data.
        assertFalse(add.isFinishing());
    }

    @Test
    public void productDetailRequestsThatGetNoAnswerAreTold() throws Exception {
        ProductDetailActivity detail = openPizzaDetail();
        RecyclerView groups = detail.findViewById(R.id.rcSpecification);
        // All four detail paths are dropped together, and each of the steps below must end in a
        // network error.
        for (String path : new String[]{"update_product_visibility", "add_specification_group", "add_specification", "get_specification_group"}) {
            server().drop("api/store/" + path);
        }
        SwitchCompat visible = detail.findViewById(R.id.switchMakeVisible);
        visible.performClick();
        waitForNetworkError();
        // Pizza starts visible, so the click unchecks the switch, and the unanswered request must
        // check it again.
        assertTrue(visible.isChecked());

        detail.findViewById(R.id.ivEditSpecification).performClick();
        ((EditText) ((LinearLayout) detail.findViewById(R.id.llNewSpecification)).getChildAt(0)).setText("Crust");
        detail.findViewById(R.id.ivEditSpecification).performClick();
        waitForNetworkError();

        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();
        waitUntil(() -> row(groups, "Large").findViewById(R.id.tvAddNewGroupSpecificationItem).getVisibility() == View.VISIBLE);
        View large = row(groups, "Large");
        large.findViewById(R.id.tvAddNewGroupSpecificationItem).performClick();
        ((EditText) ((ViewGroup) large.findViewById(R.id.llNewGroupSpecificationItem)).getChildAt(0)).setText("Medium");
        row(groups, "Size").findViewById(R.id.ivSpecGroupEdit).performClick();
        waitForNetworkError();

        // A second detail screen built from the same intent loads its groups through the dropped
        // get_specification_group path.
        ProductDetailActivity again = Robolectric.buildActivity(ProductDetailActivity.class, detail.getIntent()).setup().get();
        waitForNetworkError();
        again.findViewById(R.id.ivEditSpecification).performClick();
        // Even after that failed load, the edit icon must still turn on editMode.
        assertTrue(again.editMode);
    }

    @Test
    public void itemNeedsProductNameAndPrice() throws Exception {
        loginAsStore();
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        waitForReplies();

        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        // Saving with no product chosen is refused with a toast before any field is checked.
        assertEquals(add.getString(R.string.msg_select_product), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tvItemProduct).performClick();
        // The product at position 1 is chosen; with a name but no price the save stops at the
        // price field.
        pickInDialog(1);
        waitUntil(() -> !progressShowing());
        type(add, R.id.etItemName, "Tea");
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);

        assertEquals(add.getString(R.string.msg_invalid_item_price),
                ((EditText) add.findViewById(R.id.etItemPrice)).getError().toString());
        // The server starts with one item, so none was added.
        assertEquals(1, server().list("items").size());
    }

    // ---- helpers ----

    private ProductListActivity openProductList() throws Exception {
        loginAsStore();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        RecyclerView products = list.findViewById(R.id.recyclerView);
        // Waits until the list has one child per server product; on a stale or partial list the
        // count differs and the wait continues.
        waitUntil(() -> products.getChildCount() == server().list("products").size());
        return list;
    }

    private ProductDetailActivity openPizzaDetail() throws Exception {
        ProductListActivity list = openProductList();
        // The specification count area of the Pizza row opens the detail screen.
        row(list.findViewById(R.id.recyclerView), "Pizza").findViewById(R.id.llSpeciNum).performClick();
        ProductDetailActivity detail = startNext(list, ProductDetailActivity.class);
        waitUntil(() -> !progressShowing() && ((RecyclerView) detail.findViewById(R.id.rcSpecification)).getChildCount() > 0);
        return detail;
    }

    private AddProductActivity openAddProduct(Intent intent) throws Exception {
        loginAsStore();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, intent).setup().get();
        waitUntil(() -> !progressShowing());
        return add;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        // The intent that from last started decides which screen opens; the assertion fails if
        // from started another screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The next screen is built and set up from that intent, then waitForReplies runs before it
        // is returned.
        T started = Robolectric.buildActivity(screen, next).setup().get();
        waitForReplies();
        return started;
    }

    /** Chooses Gallery in the picture dialog and returns the file as the picked image. */
    private static void pickFromGallery(Activity add, File image) {
        // Permission is granted first so that the gallery item starts the pick request without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(add).clickMenuItem(R.id.ivCamera);
        // Item 0 of the picture dialog is Gallery and item 1 is Camera, as used in openCamera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image comes back as a file URI in the result data, as a gallery would return
        // it.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Chooses Camera in the picture dialog and returns the capture request it starts. */
    private static ShadowActivity.IntentForResult openCamera(Activity add) throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both permissions are granted before the dialog opens, so choosing Camera starts the
        // capture request without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(add).clickMenuItem(R.id.ivCamera);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        return camera;
    }

    /** Taps the row at position of the selection dialog's list. */
    private static void pickInDialog(int position) {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.root_recycler);
        // Waits until the dialog list has a child at that position; position 1 needs at least two
        // rows laid out.
        waitUntil(() -> rows.getChildCount() > position);
        View row = rows.getChildAt(position);
        // The tap goes to the centre of the row; a row with left 0 and width 480 gives x = 240.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A press and a release at the same point, 50 ms apart, go through the list's own touch
        // handling rather than a click on the row view.
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    private static File png(int width, int height, String name) throws Exception {
        // The file goes in the app's cache folder, so the screen under test can read it through a
        // file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static byte[] download(String path) throws Exception {
        // "image_url" holds a path relative to the API base URL; the bytes are read from there to
        // compare with the file that was sent.
        try (InputStream in = new URL(ApiClient.getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean progressShowing() {
        // Only the latest dialog is checked, so an error dialog opened after the progress dialog
        // also makes this false.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof android.app.ProgressDialog && latest.isShowing();
    }

    private static int errorDialogs() {
        int count = 0;
        // Every dialog shown so far that is not a progress dialog counts, so a second error raises
        // the count to 2.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof android.app.ProgressDialog ? 0 : 1;
        }
        return count;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text, 0) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The skip+1-th view under root showing the text, or null. */
    private static View find(View root, String text, int skip) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        // Matches are counted in depth-first order; with skip 1 and three matches the second is
        // returned, and with one match it is null.
        return found.size() > skip ? found.get(skip) : null;
    }

    private static void collect(View view, String text, List<View> found) {
        // Only views on screen count, and EditText is a TextView, so typed text and hints are told
        // apart: getText holds the typed text only.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * The server collection is searched by "_id".
     */
    private static JsonObject product(String id) {
        return server().find("products", "_id", id);
    }

    /**
     * Groups keep the order of the server's list, so get(0) is the product's first group; an
     * unknown id gives an empty array.
     */
    private static JsonArray groupsOf(String productId) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : server().list("specification_groups")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                groups.add(e);
            }
        }
        return groups;
    }

    private static String names(JsonArray list) {
        JsonArray names = new JsonArray();
        for (JsonElement e : list) {
            // Each entry's "name" element is copied as it is, so toString gives compact JSON such
            // as ["Large","Medium"].
            names.add(e.getAsJsonObject().get("name"));
        }
        return names.toString();
    }
}
