/*
 * Drives the ordering screens under Robolectric against the server records that StoreTestCase
 * exposes through server(). The product list leads to an item screen, the item screen leads to the
 * cart or back to an order being edited, and the cart or edit screen sends the order. The tests
 * then read both the screens and the server's JSON. The field products holds the product screen's
 * controller, so openProducts must run before openItem, addItem or openCart. Rows are found by
 * visible text among a list's laid-out children only, which the tall h1600dp screen qualifier
 * gives room for.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedor.store.models.cart.TripState;
import com.veldedor.store.parse.ApiClient;
import com.wee.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * An instant order built from the store's items, priced in the cart and placed for a customer; an
 * existing order's items changed and sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InstantOrderTest extends StoreTestCase {

    /**
     * The order the edit tests open and later read back from the server; its one line is two
     * Margherita at 8, so 2 × 8 = 16 before any change.
     */
    private static final String NEW_ORDER = "5c3a1f2e9b1d4a0012ab9001";    // Alice: Margherita x2 at 8

    /**
     * Set by openProducts and read by openItem and openCart, which have no product screen of their
     * own to start from.
     */
    private ActivityController<StoreOrderProductActivity> products;

    /** A second Pizza item without options (4.00); Margherita's required Size gets no default. */
    @Before
    public void arrangeCatalogue() {
        // TripState is reached through getInstance, so one instance outlives a test; resetting it
        // first keeps earlier lines out of this test's cart and totals.
        TripState.getInstance().reset();
        // Garlic bread at 4 with no specifications can be added without any choice, and gives the
        // tests a second price to sum against Margherita's.
        server().list("items").add(JsonParser.parseString("{\"_id\":\"5c3a1f2e9b1d4a0012ab3e02\","
                + "\"store_id\":\"5c3a1f2e9b1d4a0012ab34cd\",\"product_id\":\"5c3a1f2e9b1d4a0012ab3b01\","
                + "\"unique_id\":2,\"name\":\"Garlic bread\",\"details\":\"Warm\",\"price\":4,"
                + "\"is_item_in_stock\":true,\"image_url\":[],\"specifications\":[]}"));
        // The first choice of Margherita's first specification; clearing its default leaves the
        // required size unselected when the item screen opens.
        JsonObject small = server().find("items", "_id", "5c3a1f2e9b1d4a0012ab3e01").getAsJsonArray("specifications")
                .get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        small.addProperty("is_default_selected", false);
    }

    @Test
    public void instantOrderIsBuiltFromTwoItemsAndPlaced() {
        loginAsStore();
        openProducts(profileRow());
        StoreOrderProductSpecificationActivity margherita = openItem("Margherita");
        View add = margherita.findViewById(R.id.llAddToCart);
        // The add button has no listener while the required size is unchosen; the test chooses
        // Large before it taps the button.
        assertFalse(add.hasOnClickListeners());
        find(margherita, "Large +3.00").performClick();
        margherita.findViewById(R.id.btnIncrease).performClick();
        // (8 + 3 for Large) × 2 = 22.
        assertEquals("$22.00", text(margherita, R.id.tvItemAmount));
        add.performClick();
        assertEquals(margherita.getString(R.string.message_952), ShadowToast.getTextOfLatestToast());
        addItem("Garlic bread");

        CartActivity cart = openCart();
        // 22 for the Margherita line plus 4 for one Garlic bread.
        assertEquals("Total: $26.00", text(cart, R.id.tvCartTotal));
        placeOrder(cart, "Carla Quinn", "5550299", "9 Pine Road");
        // Placing the order is a server request, so the test waits for the cart to finish before
        // it reads the toast and the emptied TripState.
        waitUntil(cart::isFinishing);
        assertEquals(cart.getString(R.string.message_280), ShadowToast.getTextOfLatestToast());
        assertTrue(TripState.getInstance().getStops().isEmpty());

        // The cart's last started activity is the home screen; building it from that intent checks
        // that the new order appears in the list at the same 26.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        RecyclerView orders = home.findViewById(R.id.recyclerView);
        waitUntil(() -> row(orders, "Carla Quinn") != null);
        assertEquals("$26.00", text(row(orders, "Carla Quinn"), R.id.tvTotalItemPrice));
    }

    @Test
    public void existingOrderIsEditedAndSent() {
        loginAsStore();
        ActivityController<UpdateOrderActivity> edit = editOrder("Alice Brown");
        UpdateOrderActivity update = edit.get();
        // One more on the line of two: 3 × 8 = 24.
        row(update.findViewById(R.id.rcvOrderItems), "Margherita").findViewById(R.id.btnIncrease).performClick();
        assertEquals("Total: $24.00", text(update, R.id.tvOrderTotal));

        update.findViewById(R.id.btnAddOrderItem).performClick();
        // The edit screen starts the product screen itself with its own extras, so openItem below
        // gets the update version of the item screen, not the instant one.
        openProducts(shadowOf(update).getNextStartedActivity());
        UpdateOrderProductSpecificationActivity bread = openItem("Garlic bread");
        bread.findViewById(R.id.llAddToCart).performClick();
        // Pausing and resuming the edit screen acts as the return from the item screen, after
        // which the total shows 24 + 4 = 28.
        edit.pause().resume();
        assertEquals("Total: $28.00", text(update, R.id.tvOrderTotal));
        update.findViewById(R.id.btnUpdateOrder).performClick();
        waitUntil(update::isFinishing);
        assertEquals(update.getString(R.string.msg_order_update_successfully), ShadowToast.getTextOfLatestToast());

        // A fresh home screen and detail screen read the order back from the server, so the new
        // total and line come from what was sent, not from the edit screen.
        OrderDetailActivity detail = openOrder("Alice Brown");
        assertEquals("$28.00", text(detail, R.id.tvTotalItemPrice));
        assertNotNull(find(detail.findViewById(R.id.recyclerView), "Garlic bread"));
    }

    @Test
    public void editedLineKeepsItsItemAndNote() {
        loginAsStore();
        ActivityController<UpdateOrderActivity> edit = editOrder("Alice Brown");
        // Tapping a line opens that line's own item screen, filled with its quantity and a note
        // field.
        row(edit.get().findViewById(R.id.rcvOrderItems), "Margherita").performClick();
        UpdateOrderProductSpecificationActivity line = Robolectric.buildActivity(UpdateOrderProductSpecificationActivity.class,
                shadowOf(edit.get()).getNextStartedActivity()).setup().get();
        assertEquals("Margherita", text(line, R.id.tvCollapsingProductName));
        // The line as stored: 2 × 8 = 16.
        assertEquals("$16.00", text(line, R.id.tvItemAmount));
        line.findViewById(R.id.btnIncrease).performClick();
        ((EditText) line.findViewById(R.id.etAddNote)).setText("No basil");
        line.findViewById(R.id.llAddToCart).performClick();
        edit.pause().resume();
        assertEquals("Total: $24.00", text(edit.get(), R.id.tvOrderTotal));

        edit.get().findViewById(R.id.btnUpdateOrder).performClick();
        waitUntil(edit.get()::isFinishing);
        // The sent line is the first item of the first order-detail group in the server's record,
        // so the edited line must still be that first entry.
        JsonObject sent = server().find("orders", "_id", NEW_ORDER).getAsJsonObject("cart_detail")
                .getAsJsonArray("order_details").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The line keeps its item id, so the edit changed the existing line instead of adding a
        // second Margherita.
        assertEquals("5c3a1f2e9b1d4a0012ab3e01", sent.get("item_id").getAsString());
        assertEquals(3, sent.get("quantity").getAsInt());
        assertEquals("No basil", sent.get("note_for_item").getAsString());
    }

    @Test
    public void cartKeepsOneOfALineAndDropsRemovedLines() {
        loginAsStore();
        openProducts(profileRow());
        addItem("Garlic bread");
        CartActivity cart = openCart();
        RecyclerView lines = cart.findViewById(R.id.rcvCart);
        // Decrease at quantity 1 leaves the line at 1 and the total at 4; the cart does not drop a
        // line this way.
        row(lines, "Garlic bread").findViewById(R.id.btnDecrease).performClick();
        assertEquals("Total: $4.00", text(cart, R.id.tvCartTotal));
        row(lines, "Garlic bread").findViewById(R.id.btnIncrease).performClick();
        // The quantity text is waited for before the total is read, which then shows 2 × 4 = 8.
        waitUntil(() -> "2".equals(text(row(lines, "Garlic bread"), R.id.tvItemQuantity)));
        assertEquals("Total: $8.00", text(cart, R.id.tvCartTotal));
        // Only the remove button takes a line out; with the last line gone the total is 0 and
        // TripState has no stops.
        row(lines, "Garlic bread").findViewById(R.id.tvRemoveCartItem).performClick();
        assertEquals("Total: $0.00", text(cart, R.id.tvCartTotal));
        assertTrue(TripState.getInstance().getStops().isEmpty());

        // The customer fields are filled, so the error dialog that follows comes from the empty
        // cart alone.
        placeOrder(cart, "Carla Quinn", "5550299", "9 Pine Road");
        waitForError(cart, R.string.error_784);
    }

    @Test
    public void customerIsRequiredAndPickUpOnlyWhereOffered() {
        loginAsStore();
        openProducts(profileRow());
        addItem("Garlic bread");
        CartActivity cart = openCart();
        // An empty customer name with a filled phone and address gets error_780.
        placeOrder(cart, "", "5550299", "9 Pine Road");
        waitForError(cart, R.string.error_780);

        // The first store's record is edited between attempts while the same open cart places each
        // order, so each result depends on the setting at that moment.
        JsonObject store = server().list("stores").get(0).getAsJsonObject();
        store.addProperty("is_provide_pickup_delivery", false);
        // With pick-up not offered, an empty address gets error_781.
        placeOrder(cart, "Carla Quinn", "5550299", "");
        waitForError(cart, R.string.error_781);

        store.addProperty("is_provide_pickup_delivery", true);
        // With pick-up offered, the same empty address places the order as a pick-up.
        placeOrder(cart, "Carla Quinn", "5550299", "");
        waitUntil(cart::isFinishing);
        JsonArray orders = server().list("orders");
        // The newest order is the last one in the server's list.
        JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
        assertTrue(placed.getAsJsonObject("order_payment_detail").get("is_user_pick_up_order").getAsBoolean());
        // One Garlic bread at 4 is the whole total.
        assertEquals(4, placed.getAsJsonObject("order_payment_detail").get("total").getAsDouble(), 0);
    }

    @Test
    public void searchShowsTheMatchingItemsOnly() throws Exception {
        loginAsStore();
        // Margherita gets an image and Garlic bread none, so a reused row view that showed one
        // item's image must hide it for the other.
        server().find("items", "name", "Margherita").add("image_url", JsonParser.parseString("[\"" + upload() + "\"]"));
        StoreOrderProductActivity screen = openProducts(profileRow());
        RecyclerView list = screen.findViewById(R.id.rcvStoreProduct);
        // Waiting until Margherita's image shows means the search starts from a row that already
        // has an image bound.
        waitUntil(() -> row(list, "Margherita").findViewById(R.id.ivProductImage).getVisibility() == View.VISIBLE);
        shadowOf(screen).clickMenuItem(R.id.ivEditMenu);
        ((EditText) screen.findViewById(R.id.etProductSearch)).setText("GARL");
        // The upper-case "GARL" still keeps Garlic bread, so the filter matches regardless of
        // case.
        screen.findViewById(R.id.btnApplyProductFilter).performClick();
        waitUntil(() -> row(list, "Margherita") == null);
        // Garlic bread has no image: its row shows none, not Margherita's.
        assertEquals(View.GONE, row(list, "Garlic bread").findViewById(R.id.ivProductImage).getVisibility());
    }

    /** Uploads a picture as the Pizza product's image, as the product screen does; returns its path. */
    private static String upload() throws Exception {
        // A blank 40 × 40 RGB PNG held in memory serves as the image file.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject store = server().find("stores", "email", STORE_EMAIL);
        // The multipart form carries the store's id and server token from its record, the product
        // id and name, and the picture as the image_url file part.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("store_id", store.get("_id").getAsString())
                .addFormDataPart("server_token", store.get("server_token").getAsString())
                .addFormDataPart("product_id", "5c3a1f2e9b1d4a0012ab3b01").addFormDataPart("name", "Pizza")
                .addFormDataPart("image_url", "pizza.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        // The call is synchronous and its response is closed unread; the result is taken from the
        // server's product record instead.
        new OkHttpClient().newCall(new Request.Builder().url(ApiClient.getBaseUrl() + "api/store/update_product")
                .post(body).build()).execute().close();
        // The path the server stored for the product, which the caller then sets on Margherita's
        // item.
        return server().find("products", "name", "Pizza").get("image_url").getAsString();
    }

    /** The intent of the profile's "instant order" row. */
    private static Intent profileRow() {
        // With is_order_update false, the item screens opened from the product list are
        // StoreOrderProductSpecificationActivity.
        return new Intent(RuntimeEnvironment.getApplication(), StoreOrderProductActivity.class).putExtra("is_order_update", false);
    }

    /** Starts the product screen and waits for its items. */
    private StoreOrderProductActivity openProducts(Intent intent) {
        products = Robolectric.buildActivity(StoreOrderProductActivity.class, intent).setup();
        RecyclerView list = products.get().findViewById(R.id.rcvStoreProduct);
        // Garlic bread is added in arrangeCatalogue, so its row showing means the list has loaded.
        waitUntil(() -> row(list, "Garlic bread") != null);
        return products.get();
    }

    /** Taps the item's row and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openItem(String name) {
        row(products.get().findViewById(R.id.rcvStoreProduct), name).performClick();
        Intent intent = shadowOf(products.get()).getNextStartedActivity();
        try {
            // The activity class comes from the started intent, so one helper serves both
            // product-screen modes; T is fixed by the caller's variable, and a mismatch fails
            // there with a ClassCastException.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Instant-order only, because the cast to StoreOrderProductSpecificationActivity fails for the
     * update item screen; the item is added with whatever that screen preselects.
     */
    private void addItem(String name) {
        StoreOrderProductSpecificationActivity item = openItem(name);
        item.findViewById(R.id.llAddToCart).performClick();
    }

    /** Back on the product screen, its "go to cart" button opens the cart. */
    private CartActivity openCart() {
        // Pausing and resuming brings the product screen back to the front after an item screen,
        // before its cart button is used.
        products.pause().resume();
        products.get().findViewById(R.id.btnGotoCart).performClick();
        return Robolectric.buildActivity(CartActivity.class, shadowOf(products.get()).getNextStartedActivity()).setup().get();
    }

    /** Waits for the dialog telling the server's error. */
    private static void waitForError(Activity activity, int error) {
        String expected = activity.getString(error);
        // Waits on the message as well as the dialog, since the latest dialog may still be one
        // from an earlier attempt in the same test.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /**
     * All three fields are set on every call, so an empty argument clears what an earlier call
     * typed.
     */
    private static void placeOrder(CartActivity cart, String name, String phone, String address) {
        ((EditText) cart.findViewById(R.id.etCustomerName)).setText(name);
        ((EditText) cart.findViewById(R.id.etCustomerPhone)).setText(phone);
        ((EditText) cart.findViewById(R.id.etCustomerAddress)).setText(address);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
    }

    /** Opens the client's order from the home screen's list, as a tap on its row does. */
    private static OrderDetailActivity openOrder(String client) {
        // A new home screen from an explicit intent, independent of any activity the test already
        // built.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, client) != null);
        row(list, client).performClick();
        return Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The order detail's edit button, and the edit screen it opens. */
    private static ActivityController<UpdateOrderActivity> editOrder(String client) {
        OrderDetailActivity detail = openOrder(client);
        detail.findViewById(R.id.btnEditOrder).performClick();
        // Returns the controller rather than the activity, so callers can pause and resume the
        // edit screen to refresh its total.
        return Robolectric.buildActivity(UpdateOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    /** The list's row holding a text view with the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched; a row outside the laid-out area is not found and
        // null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the whole window and fails the test at once when nothing matches.
     */
    private static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    private static View find(View view, String text) {
        // Exact, visible text only; just the view's own visibility is checked, so a hidden
        // ancestor does not stop a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        // Depth-first in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Fails with ClassCastException when the id is not a TextView and with
        // NullPointerException when it is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
