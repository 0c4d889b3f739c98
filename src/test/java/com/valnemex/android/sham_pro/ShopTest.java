package com.valnemex.android.sham_pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add to cart, rating, cart, checkout and purchases against the shop API stand-in, and their error answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that every cart line is laid out
public class ShopTest {
    /**
     * The Robolectric application; Shared reads and writes its preferences through it, and the
     * tests build intents with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until logIn runs; add and cart take it as the session argument of their API calls.
     */
    private String session;

    @Before
    public void setUp() {
        // Runs before every test, so carts, ratings, the stored login and any showing snackbar
        // from an earlier test cannot leak into this one.
        Host.start();
    }

    @Test
    public void addToCart() throws Exception {
        // No user is stored yet, so the fab tap must open LoginActivity instead of adding to the
        // cart.
        ViewDetailsProductActivity guest = details("1");
        guest.fab.performClick();
        assertStarted(LoginActivity.class);

        logIn();
        ViewDetailsProductActivity screen = details("1");
        // The asserted line "1 L Blue 1" shows that spinner index 2 gives size L and chip index 1
        // gives style Blue; the cart is read only after currentIdSize turns to "L".
        screen.spinnerSize.setSelection(2);
        screen.layoutChip.getChildAt(1).performClick();
        Host.waitFor(() -> "L".equals(screen.currentIdSize));
        screen.fab.performClick();
        // The fab's tag turns to "inCart" only when the add is answered, so the server cart is
        // read only after that.
        Host.waitFor(() -> "inCart".equals(screen.fab.getTag()));
        Product line = cart(session).get(0);
        assertEquals("1 L Blue 1", line.getId() + " " + line.getSize() + " " + line.getStyle().getTitle() + " " + line.getQuantity());
        // With the product now in the cart, the same fab opens CartActivity instead of adding
        // again.
        screen.fab.performClick();
        assertStarted(CartActivity.class);
    }

    @Test
    public void rateProduct() throws Exception {
        logIn();
        ViewDetailsProductActivity screen = details("1");
        assertEquals(4f, screen.ratingBar.getRating(), 0);
        screen.rateBtn.performClick();
        // The rating dialog is an AppCompat AlertDialog, so it is fetched with ShadowDialog and
        // cast, not through ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // seeded 4 by user 2, now 1 by user 1: mean 2.5, rounded 3
        Host.waitFor(() -> screen.ratingBar.getRating() == 3f);
        assertEquals(2, screen.layoutChip.getChildCount()); // the reload replaced the chips and the row
        assertEquals(1, screen.layoutMoreProduct.getChildCount());
        // The server's own rating must match what the screen shows after its reload.
        assertEquals(3, ValManger.api.getProductDetails("product", "1", "1", session, "").execute().body().getRating());
    }

    @Test
    public void cart() throws Exception {
        logIn();
        add(session, "1", 2, "M", 1);
        add(session, "8", 1, "", 5);
        CartActivity screen = openCart(2);
        List<String> texts = Host.texts(screen.recyclerViewCart);
        assertTrue(texts.toString(), texts.contains("Plain Cotton T-Shirt - M - Red") && texts.contains("Yoga Mat - Green"));
        assertTotal(screen, "360.0"); // 2 x 90 + 1 x 170 + the last line's shipping 10

        ((ViewGroup) row(screen, 0).findViewById(R.id.quantity)).getChildAt(2).performClick();
        // The tap above hits child 2 of the quantity picker, its plus button, raising the first
        // line from 2 to 3: 3 x 90 + 170 + 10 = 450.
        Host.waitFor(() -> "450.0".equals(screen.totalPrice.getText().toString()));
        assertEquals(3, cart(session).get(0).getQuantity());

        row(screen, 1).findViewById(R.id.deleteProduct).performClick();
        Host.waitFor(() -> screen.recyclerViewCart.getAdapter().getItemCount() == 1);
        assertTotal(screen, "275.0");
        assertEquals(1, cart(session).size());

        // SAVE10 takes 10 off: 275 becomes 265, and discountValue shows "10".
        screen.couponText.setText("SAVE10");
        screen.BTN_AddCoupoun.performClick();
        Host.waitFor(() -> "10".equals(screen.discountValue.getText().toString()));
        assertTotal(screen, "265.0");
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("The coupon was applied"));

        // Clearing takes the menu item and then the positive button of its confirm dialog; once
        // empty, the cart shows 0.0 and its buy button is disabled.
        shadowOf(screen).clickMenuItem(R.id.action_clear_cart);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> screen.recyclerViewCart.getAdapter().getItemCount() == 0);
        assertTotal(screen, "0.0");
        assertFalse(screen.BTN_buy.isEnabled());
        assertTrue(cart(session).isEmpty());
    }

    @Test
    public void checkout() throws Exception {
        logIn();
        add(session, "1", 2, "M", 1);
        add(session, "8", 1, "", 5);
        CartActivity cart = openCart(2);
        cart.couponText.setText("SAVE10");
        cart.BTN_AddCoupoun.performClick();
        // Here the coupon applies to the full cart: 360 - 10 = 350.
        Host.waitFor(() -> "350.0".equals(cart.totalPrice.getText().toString()));
        cart.BTN_buy.performClick();
        // Read without waiting, so the buy tap must start the invoice within the click; if it did
        // not, next would be null and the extra read would throw.
        Intent next = Host.nextStarted();
        assertEquals("SAVE10", next.getStringExtra("coupon_code"));

        // Robolectric does not start the activity on its own, so the test launches the recorded
        // intent.
        InvoiceActivity invoice = (InvoiceActivity) Host.launch(next);
        Host.waitFor(() -> invoice.fullName.length() > 0 && invoice.recyclerViewInvoice.getChildCount() == 2);
        List<String> texts = Host.texts(invoice.getWindow().getDecorView());
        // Each invoice row shows quantity × unit price and then the line's subtotal, such as "2 ×
        // 90" and "180".
        assertTrue(texts.toString(), texts.containsAll(List.of("Alex Sample", "user@example.com", "0991234567",
                "12 Garden Street", "Plain Cotton T-Shirt", "2 \u00d7 90", "180", "Yoga Mat", "1 \u00d7 170")));
        assertTotal(invoice, "350.0"); // 180 + 170 + shipping 10 - coupon 10

        invoice.BTN_buy.performClick();
        Host.waitFor(invoice::isFinishing);
        // The purchase is stored under user "1" in cart order, product 1 with quantity 2 and then
        // product 8 with quantity 1; the buy also empties the cart and gives the app a new session
        // id.
        List<Product> bought = ValManger.api.getRequestedProducts("requested_products", "1").execute().body();
        assertEquals("1x2 8x1", bought.get(0).getId() + "x" + bought.get(0).getQuantity() + " " + bought.get(1).getId() + "x" + bought.get(1).getQuantity());
        assertTrue(cart(session).isEmpty());
        assertNotEquals(session, Shared.getSessionID(app));
        assertTrue(ValManger.isBuyDone);
    }

    @Test
    public void myPurchases() throws Exception {
        // With no stored user, selecting the purchases tab must open LoginActivity.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.navigation.setSelectedItemId(R.id.nav_purchases);
        assertStarted(LoginActivity.class);

        logIn();
        add(session, "5", 2, "", 0);
        // The purchase is made directly through the API, so the screen only has to show it.
        assertFalse(ValManger.api.buy("buy", "", session).execute().body().isError());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigation.setSelectedItemId(R.id.nav_purchases);
        RecyclerView[] list = new RecyclerView[1];
        // The fragment's list exists only after the tab is shown, so the lookup is repeated inside
        // the wait; the array carries its result out of the lambda.
        Host.waitFor(() -> (list[0] = main.findViewById(R.id.recyclerViewPurchasedItemsFragment)) != null && list[0].getChildCount() == 1);
        assertTrue(Host.texts(list[0]).toString(), Host.texts(list[0]).containsAll(List.of("Pocket T-Shirt", "2")));
    }

    /** Error answers: update above the stock, an unknown coupon, buy with too little stock, failed calls. */
    @Test
    public void errorAnswers() throws Exception {
        logIn();
        add(session, "5", 2, "", 0);
        add(session, "1", 1, "S", 1);
        CartActivity cart = openCart(2);
        assertTotal(cart, "235.0");
        ((ViewGroup) row(cart, 0).findViewById(R.id.quantity)).getChildAt(2).performClick();
        // Raising quantity 2 to 3 asks for more than the stock of 2, and the server refuses.
        Host.waitFor(() -> "Not enough quantity in stock".equals(ShadowToast.getTextOfLatestToast()));
        // Lets any delayed posts run, so the checks below see the final state rather than one
        // still changing.
        Host.settle();
        // Child 1 of the picker is its value view; it must still show the server's quantity of 2.
        assertEquals("2", ((TextView) ((ViewGroup) row(cart, 0).findViewById(R.id.quantity)).getChildAt(1)).getText().toString());
        assertTotal(cart, "235.0");
        assertEquals(2, cart(session).get(0).getQuantity());

        cart.couponText.setText("BOGUS");
        cart.BTN_AddCoupoun.performClick();
        Host.waitFor(() -> Host.texts(cart.getWindow().getDecorView()).contains("This coupon code is not valid"));
        assertEquals(2, cart.recyclerViewCart.getAdapter().getItemCount());
        assertTotal(cart, "235.0");

        // another session of the same user buys 1 of the 2 in stock
        add("1_other", "5", 1, "", 0);
        // The other session's purchase leaves 1 in stock, so the invoice's buy is refused and the
        // low-quantity text lists the available amount.
        ValManger.api.buy("buy", "", "1_other").execute();
        // An empty coupon_code extra stands for no coupon, as in the buy call above.
        InvoiceActivity invoice = (InvoiceActivity) Host.launch(new Intent(app, InvoiceActivity.class).putExtra("coupon_code", ""));
        Host.waitFor(() -> invoice.recyclerViewInvoice.getChildCount() == 2);
        invoice.BTN_buy.performClick();
        Host.waitFor(() -> invoice.text_low_quantity.getVisibility() == View.VISIBLE);
        assertEquals("There is not enough quantity of:\nPocket T-Shirt - Quantity available: 1\n", invoice.text_low_quantity.getText().toString());
        assertFalse(invoice.isFinishing());
        assertEquals(2, cart(session).size());

        Host.answerErrors(); // the cart does not load: clearing it has nothing to clear
        CartActivity failed = (CartActivity) Host.launch(new Intent(app, CartActivity.class));
        Host.settle();
        shadowOf(failed).clickMenuItem(R.id.action_clear_cart);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        Host.answerNormally();
        assertEquals(2, cart(session).size());

        ViewDetailsProductActivity unknown = (ViewDetailsProductActivity) Host.launch(
                new Intent(app, ViewDetailsProductActivity.class).putExtra("KEY_ID_Product", "999")); // answered 404
        Host.waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        unknown.fab.performClick(); // no details: the tap adds, and the server refuses
        Host.waitFor(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void logIn() {
        // User id "1" is the user that getCart and requested_products are asked about; session
        // comes from Shared after the login is stored.
        Shared.setUserLogin(app, new UserLogin("user@example.com", "password123", "1", "0"));
        Shared.setCountryId(app, 1);
        session = Shared.getSessionID(app);
    }

    private static void add(String session, String id, int quantity, String size, int style) throws IOException {
        // Fails the test at once if the server refuses the add, so later checks never run on a
        // wrongly seeded cart.
        assertFalse(ValManger.api.addProductToCart("add_to_cart", id, session, "user@example.com", quantity, size, style).execute().body().isError());
    }

    private static List<Product> cart(String session) throws IOException {
        return ValManger.api.getCart("get_cart", "", "1", session).execute().body().products;
    }

    /** The details screen as a product row opens it; waits for its answer. */
    private ViewDetailsProductActivity details(String id) throws Exception {
        ViewDetailsProductActivity screen = (ViewDetailsProductActivity) Host.launch(
                new Intent(app, ViewDetailsProductActivity.class).putExtra("KEY_ID_Product", id));
        // The fab's tag stays null until the details answer has been handled.
        Host.waitFor(() -> screen.fab.getTag() != null);
        return screen;
    }

    private CartActivity openCart(int lines) throws Exception {
        CartActivity screen = (CartActivity) Host.launch(new Intent(app, CartActivity.class));
        // The tall-screen qualifier lets every line be laid out, so the child count can reach the
        // number of cart lines.
        Host.waitFor(() -> screen.recyclerViewCart.getChildCount() == lines);
        return screen;
    }

    private static View row(CartActivity screen, int position) {
        // Gives null for a position not laid out; callers only reach it after openCart has waited
        // for all rows.
        return screen.recyclerViewCart.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertTotal(Activity screen, String total) {
        // Found by id, so the same check works on both CartActivity and InvoiceActivity.
        assertEquals(total, ((android.widget.TextView) screen.findViewById(R.id.totalPrice)).getText().toString());
    }

    private static void assertStarted(Class<? extends Activity> type) {
        // Throws, failing the test, if the app started no activity.
        assertEquals(type.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /**
     * Depth first, returning the first match in layout order, or null if no view below matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
