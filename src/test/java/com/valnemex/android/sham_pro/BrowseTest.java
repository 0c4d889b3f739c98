/*
 * Robolectric tests that walk the app's browsing screens, from launch and language choice through
 * the home page, category lists, product details, search, info pages, home category setup and push
 * messages, plus the paging, scroll and translation rules behind them. Each test builds activities
 * or the push service, drives them with clicks, menu items and editor actions, then checks the
 * intents they start, the views they fill, dialogs, toasts and the values stored through Shared.
 * Host is started before every test. Tests then hand it conditions to wait on, take the intents it
 * reports as started, and call answerErrors or answerNormally around steps that expect failing or
 * normal answers. Small helpers at the end turn adapters and category lists into plain lists, so
 * assertions compare whole sequences.
 */
package com.valnemex.android.sham_pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.fragment.SearchProductFragment;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, language choice, home page, categories, details, search, about, like our page, home categories and push, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Application context used by all tests here: Shared values are written and read through it,
     * and it resolves strings and the notification service, so the values a test stores and later
     * reads go through one context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so Host.start is called once per test before any activity is built.
     */
    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Three launches of SplashScreen in a row, each with more stored state than the one before.
     * With nothing stored it opens LanguageActivity; once a home category list exists it opens
     * MainActivity; once a login is also stored it opens SplashLoginActivity, which must win even
     * though home categories are set.
     */
    @Test
    public void launchOpensLanguageMainOrSplashLogin() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertStarted(LanguageActivity.class, Host.awaitStarted());

        Shared.setHomeCategory(ctx, new ArrayList<>(List.of(new Category_SubCategory())));
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertStarted(MainActivity.class, Host.awaitStarted());

        // The login is stored after the categories, so the third launch has both; the extras
        // checked below must carry its email, its password and its last constructor value as
        // social_media_id.
        Shared.setUserLogin(ctx, new UserLogin("user@example.com", "password123", "", "0"));
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent login = Host.awaitStarted();
        assertStarted(SplashLoginActivity.class, login);
        assertEquals("user@example.com", login.getStringExtra("email"));
        assertEquals("password123", login.getStringExtra("password"));
        assertEquals("0", login.getStringExtra("social_media_id"));
        // Launching the login intent must end on MainActivity and leave the stored login with id
        // 1, a value this test never gave the UserLogin it stored.
        Host.launch(login);
        assertStarted(MainActivity.class, Host.awaitStarted());
        assertEquals("1", Shared.getUserLogin(ctx).getId());
    }

    @Test
    public void firstLanguageChoiceSavesLanguageAndHomeCategories() throws Exception {
        // Choosing German starts loading the three home categories; the stored list must hold them
        // in order, giving ids 1501, 1301 and 901.
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        a.findViewById(R.id.de).performClick();
        // Next is clicked only after all three category fields are set; clicking earlier would
        // race the loads.
        Host.waitFor(() -> a.category_subCategory1 != null && a.category_subCategory2 != null && a.category_subCategory3 != null);
        a.findViewById(R.id.next).performClick();
        assertEquals("de", Shared.getLanguage(ctx));
        assertEquals(List.of(1501, 1301, 901), ids(Shared.getHomeCategory(ctx)));
        assertStarted(MainActivity.class, Host.nextStarted());
    }

    @Test
    public void homePageShowsSlidesMessageOnceAndCategoryRows() throws Exception {
        // The first home page shows the welcome AlertDialog, the slider texts and three category
        // rows; a second MainActivity built after the message was confirmed must show no
        // AlertDialog at all.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the latest dialog to be an AlertDialog gets past any other dialog shown
        // first.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(message.getWindow().getDecorView()).toString().contains("Welcome to the shop!"));
        SliderLayout slider = a.findViewById(R.id.slider);
        Host.waitFor(() -> Host.texts(slider).containsAll(List.of("New season arrivals", "Use code SAVE10 at checkout")));
        // Confirming the message is what sets the stored isFirstMessageShown flag, which the
        // second home page below depends on.
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> Shared.getIsFirstMessageShown(ctx));

        RecyclerView row3 = a.findViewById(R.id.recyclerViewProductHomeCategory3);
        // Waiting until the third row holds at least seven items gives the rows time to fill
        // before their labels are read.
        Host.waitFor(() -> row3.getAdapter() != null && row3.getAdapter().getItemCount() >= 7);
        assertEquals("T-Shirts", text(a, R.id.TV_MoreCategory1));
        assertEquals("Fitness", text(a, R.id.TV_MoreCategory2));
        assertEquals("Notebooks", text(a, R.id.TV_MoreCategory3));
        // The first More button opens the product list for its subcategory, passing id 1501 and
        // the name T-Shirts under the keys ViewProductFromSubCategoryActivity reads.
        a.findViewById(R.id.BTN_MoreCategory1).performClick();
        Intent more = Host.nextStarted();
        assertStarted(ViewProductFromSubCategoryActivity.class, more);
        assertEquals(1501, more.getIntExtra("KEY_get_id_SubCategoryFromIntent", 0));
        assertEquals("T-Shirts", more.getStringExtra("KEY_getSubCategoryFromIntent"));

        // Dialogs shown so far are counted so that only those raised by the second home page are
        // checked; non-alert dialogs may still appear there.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView row = again.findViewById(R.id.recyclerViewProductHomeCategory1);
        Host.waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() >= 7);
        Host.settle();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()))
            assertFalse(d instanceof AlertDialog);
    }

    /** A failing server (no slides, no categories): the home page stays up with no rows and no message. */
    @Test
    public void homePageWithErrorAnswersShowsNoRows() {
        // Error answers are set before the activity is built, so the home page's requests fail
        // from the start.
        Host.answerErrors();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog right after setup is the one waited on; once it hides, the first More
        // button must be GONE and the latest dialog must not be an AlertDialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !loading.isShowing());
        Host.settle();
        assertEquals(View.GONE, a.findViewById(R.id.BTN_MoreCategory1).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Walks from the nav_categories item through the fourth category (id 15) and its subcategory
     * rows, then through the first subcategory's paged product list down to the first product.
     */
    @Test
    public void browseCategoriesToSubcategoryListPaged() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_categories).performClick();
        Host.waitFor(() -> main.findViewById(R.id.recyclerViewAllCategory) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerViewAllCategory);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        tap(grid, 3);
        Intent sub = Host.nextStarted();
        assertEquals(15, sub.getIntExtra("KEY_getCategoryIDFromIntent", 0));

        // Two children means two subcategory rows. Each row is a header group at child 0 and a
        // product RecyclerView at child 1; the header holds the More label and the subcategory
        // name.
        ViewSubCategoryActivity subs = (ViewSubCategoryActivity) Host.launch(sub);
        Host.waitFor(() -> subs.layoutAllSubCategory.getChildCount() == 2);
        ViewGroup first = (ViewGroup) subs.layoutAllSubCategory.getChildAt(0);
        RecyclerView shirts = (RecyclerView) first.getChildAt(1);
        Host.waitFor(() -> shirts.getAdapter().getItemCount() >= 7);
        assertEquals(List.of("More", "T-Shirts"), Host.texts(first.getChildAt(0)));
        assertTrue(Host.texts(subs.layoutAllSubCategory.getChildAt(1)).contains("Shoes"));
        ((ViewGroup) first.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first child of the first header opens that subcategory's list with id 1501.
        Intent list = Host.nextStarted();
        assertEquals(1501, list.getIntExtra("KEY_get_id_SubCategoryFromIntent", 0));

        ViewProductFromSubCategoryActivity products = (ViewProductFromSubCategoryActivity) Host.launch(list);
        RecyclerView rv = products.recyclerViewProductFromSubCategory;
        Host.waitFor(() -> rv.getAdapter().getItemCount() >= 7);
        // Position 6 is the trailing loading row of the first page, and reaching it fetches page
        // 2: six products plus the loader make 7, and one more product with a new loader make 8.
        rv.scrollToPosition(6);
        Host.waitFor(() -> rv.getAdapter().getItemCount() == 8);
        // Scrolling back to the top gives position 0 a bound view holder for tap; the first
        // product's id is 1.
        rv.scrollToPosition(0);
        tap(rv, 0);
        assertEquals("1", Host.nextStarted().getStringExtra("KEY_ID_Product"));
    }

    @Test
    public void productDetailsShowProductStylesSizesRatingShareAndPicture() throws Exception {
        // The product page for id 1 fills title, category, prices and discount, one chip per
        // style, a size spinner, the rating and related products; then a style chip, the share
        // button and a slide are each clicked.
        Intent intent = new Intent(ctx, ViewDetailsProductActivity.class).putExtra("KEY_ID_Product", "1");
        ViewDetailsProductActivity a = (ViewDetailsProductActivity) Host.launch(intent);
        Host.waitFor(() -> a.TV_title.getText().length() > 0);
        assertEquals("Plain Cotton T-Shirt", a.TV_title.getText().toString());
        assertEquals("T-Shirts", a.TV_category.getText().toString());
        assertEquals("100", a.TV_Price.getText().toString());
        // The new price carries the currency suffix and the discount a leading percent sign: 100
        // with 10 percent off shows 90 S.P.
        assertEquals("90 S.P", a.TV_PriceNew.getText().toString());
        assertEquals("%10", a.TV_discounts.getText().toString());
        assertEquals(List.of("Red", "Blue"), Host.texts(a.layoutChip));
        TextView red = (TextView) a.layoutChip.getChildAt(0), blue = (TextView) a.layoutChip.getChildAt(1);
        assertEquals(Color.WHITE, red.getCurrentTextColor());
        Spinner sizes = a.spinnerSize;
        assertEquals(4, sizes.getAdapter().getCount());
        assertEquals("S", sizes.getSelectedItem());
        assertEquals(4, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0);
        Host.waitFor(() -> Host.texts(a.layoutMoreProduct).contains("Striped T-Shirt"));
        assertTrue(Host.texts(a.layoutMoreProduct).contains("T-Shirts"));

        // Clicking the second style chip sets currentIdStyle to 2 and moves the slider to position
        // 2, so picking a style also picks its slide.
        blue.performClick();
        assertEquals(2, a.currentIdStyle);
        SliderLayout slider = a.findViewById(R.id.slider);
        assertEquals(2, slider.getCurrentPosition());

        // Sharing goes through a chooser that wraps an ACTION_SEND whose text ends with the
        // product page path for id 1.
        a.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("single.php?id=1"));

        // Clicking the current slide opens PreviewPictureActivity with that slide's image URL,
        // ending in p1b.png. After launch the preview must hold a PicassoDrawable, showing the
        // image was loaded through Picasso.
        slider.getCurrentSlider().getView().performClick();
        Intent picture = shadowOf(a).getNextStartedActivity();
        assertStarted(PreviewPictureActivity.class, picture);
        assertTrue(picture.getStringExtra("urlImg").endsWith("p1b.png"));
        PreviewPictureActivity preview = (PreviewPictureActivity) Host.launch(picture);
        Host.waitFor(() -> preview.imagePreview.getDrawable() != null
                && preview.imagePreview.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void searchShowsPagedResultsForText() throws Exception {
        // Search runs on the search editor action. Empty text must not put SearchProductFragment
        // in the main container, while a query does, and its results page like the subcategory
        // list.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomEditText search = a.findViewById(R.id.searchText);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(a.getFragmentManager().findFragmentById(R.id.containerMain) instanceof SearchProductFragment);

        search.setText("notebook");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchProductFragment results = (SearchProductFragment) a.getFragmentManager().findFragmentById(R.id.containerMain);
        RecyclerView rv = results.view.findViewById(R.id.recyclerViewProductFromSubCategory);
        // The tally is hooked before results arrive, so it follows every ranged insert and remove
        // that comes after.
        int[] shown = announced(rv.getAdapter());
        Host.waitFor(() -> rv.getAdapter().getItemCount() == 4);      // page 1 (four and a loading row), then page 2 (empty)
        // Tally and item count agree at 4 and all four types are 1, so the loading row added after
        // page 1 was removed with a ranged notice when page 2 came back empty.
        assertEquals(4, shown[0]);
        assertEquals(List.of(1, 1, 1, 1), types(rv.getAdapter()));
        assertTrue(Host.texts(rv).containsAll(List.of("Lined Notebook", "Dotted Notebook")));
    }

    @Test
    public void aboutUsTextFollowsLanguageAndAboutAppOpens() {
        // The about text follows the locale set before each activity is built. AboutAppActivity is
        // built while German is still set, and its title must match the about_app string read from
        // the same context.
        ValManger.setLocale("en", ctx);
        AboutUsActivity en = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(en.textAbout.getText().toString().startsWith("We connect people and products"));
        ValManger.setLocale("de", ctx);
        AboutUsActivity de = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(de.textAbout.getText().toString().startsWith("Wir verbinden die Menschen"));
        AboutAppActivity app = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.about_app), app.getSupportActionBar().getTitle());
    }

    @Test
    public void likeOurPageOpensFacebookPageAndYoutubeChannel() {
        // Each button starts an ACTION_VIEW intent: the page link must match exactly, and the
        // channel link only by its prefix.
        LikeOurPageActivity a = Robolectric.buildActivity(LikeOurPageActivity.class).setup().get();
        a.likeFacebook.performClick();
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/example.page/", facebook.getDataString());
        a.subscribeYoutube.performClick();
        Intent youtube = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertTrue(youtube.getDataString().startsWith("https://www.youtube.com/channel/"));
    }

    @Test
    public void setHomeCategoriesPicksThreeSlotsAndStoresThem() throws Exception {
        // The settings menu item opens SetCategoriesActivity with isGetFromSetting set. Each of
        // the three slots gets a category and then a subcategory from a dialog; reopened slots
        // test cancel and a failed load, and ok stores the three ids.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_set_categories);
        Intent intent = Host.nextStarted();
        assertTrue(intent.getBooleanExtra("isGetFromSetting", false));
        SetCategoriesActivity a = (SetCategoriesActivity) Host.launch(intent);
        View[] slots = {a.First_Category, a.Second_Category, a.Third_Category};
        // Slot n picks category n and then subcategory 1. The back button turning visible marks
        // that the list now holds subcategories, and after ok the slot's button is disabled.
        for (int slot = 0; slot < 3; slot++) {
            slots[slot].performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.listCategory);
            Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
            shadowOf(list).performItemClick(slot);
            Host.waitFor(() -> dialog.findViewById(R.id.back).getVisibility() == View.VISIBLE);
            shadowOf(list).performItemClick(1);
            dialog.findViewById(R.id.ok).performClick();
            assertFalse(slots[slot].isEnabled());
        }
        // A done slot reopened and cancelled keeps its pick: after another pick, after back.
        View[] edits = {a.editFirst_Category, a.editSecond_Category, a.editThird_Category};
        // Slot 0 is reopened, picks subcategory 0 and is cancelled; slot 1 is reopened, goes back
        // to the categories and is cancelled. Both must keep their first picks, 102 and 902, in
        // the stored list.
        for (int slot = 0; slot < 2; slot++) {
            edits[slot].performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.listCategory);
            Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
            shadowOf(list).performItemClick(slot);
            Host.waitFor(() -> dialog.findViewById(R.id.back).getVisibility() == View.VISIBLE);
            if (slot == 0) shadowOf(list).performItemClick(0);
            else dialog.findViewById(R.id.back).performClick();
            dialog.findViewById(R.id.cancel).performClick();
        }
        // A failed subcategory answer leaves the categories shown, and a tap loads them again.
        edits[2].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listCategory);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Errors are switched on only after the category list has loaded, so only the subcategory
        // request for category 2 fails.
        Host.answerErrors();
        shadowOf(list).performItemClick(2);
        Host.waitFor(() -> ctx.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // With normal answers back, tapping the same category must load its subcategories, because
        // the failed tap left the category list in place.
        Host.answerNormally();
        shadowOf(list).performItemClick(2);
        Host.waitFor(() -> dialog.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        shadowOf(list).performItemClick(1);
        dialog.findViewById(R.id.ok).performClick();
        // Ok on the activity stores the three picks in slot order and confirms with the
        // categories_changed_msg toast.
        a.ok.performClick();
        assertEquals(List.of(102, 902, 1302), ids(Shared.getHomeCategory(ctx)));
        assertEquals(ctx.getString(R.string.categories_changed_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessagesPostNotifications() {
        // Two push shapes, a data message naming a product and a notification payload, must each
        // post one notification, both on the current SDK and with SDK_INT forced to 25.
        FireBasePushNotifications service = Robolectric.buildService(FireBasePushNotifications.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "Deal");
        data.putString("body", "Yoga Mat on sale");
        data.putString("item_type", "product");
        data.putString("item_id", "8");
        // The data message's item_type product and item_id 8 must become a content intent for
        // ViewDetailsProductActivity with KEY_ID_Product 8.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Deal", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertStarted(ViewDetailsProductActivity.class, open);
        assertEquals("8", open.getStringExtra("KEY_ID_Product"));

        Bundle note = new Bundle();
        // The gcm.n. keys, with gcm.n.e set to 1, are how RemoteMessage holds a notification
        // payload, so this message carries its title as a notification rather than as data fields.
        note.putString("gcm.n.e", "1");
        note.putString("gcm.n.title", "News");
        note.putString("gcm.n.body", "New arrivals");
        service.onMessageReceived(new RemoteMessage(note));
        posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        assertTrue(posted.stream().anyMatch(n -> "News".equals(n.extras.getString(Notification.EXTRA_TITLE))));

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is replaced by reflection and restored in finally, so an exception from the
        // service cannot leave later tests running at level 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25); // a device below Android 8: no channels
        try {
            service.onMessageReceived(new RemoteMessage(data));
            service.onMessageReceived(new RemoteMessage(note));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // A count of four means the two posts at level 25 were added to the earlier two rather
        // than replacing them.
        assertEquals(4, shadowOf(manager).getAllNotifications().size());
    }

    /** The paged lists' trailing loading row: one null after a non-empty page, removed before the next, none after an empty page; each change announced to the list. */
    @Test
    public void pagedListKeepsOneTrailingLoadingRow() {
        // Page 1 brings six products and a loader (types 1 six times, then 0: 7 rows). Reaching
        // the loader fetches page 2 with one product, so the loader goes and the product and a new
        // loader come (8). Reaching that loader fetches an empty page 3, so only the loader is
        // removed (7).
        Intent intent = new Intent(ctx, ViewProductFromSubCategoryActivity.class)
                .putExtra("KEY_getSubCategoryFromIntent", "T-Shirts").putExtra("KEY_get_id_SubCategoryFromIntent", 1501);
        ViewProductFromSubCategoryActivity a = Robolectric.buildActivity(ViewProductFromSubCategoryActivity.class, intent).setup().get();
        RecyclerView rv = a.recyclerViewProductFromSubCategory;
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // The tally starts from the count at hook time and changes only on ranged inserts and
        // removes, so matching getItemCount shows each change was announced that way; a plain full
        // refresh would leave it behind.
        int[] shown = announced(adapter);
        Host.waitFor(() -> adapter.getItemCount() >= 7);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 0), types(adapter));
        assertEquals(7, shown[0]);
        rv.scrollToPosition(6);
        Host.waitFor(() -> adapter.getItemCount() == 8);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 0), types(adapter));
        assertEquals(8, shown[0]);
        rv.scrollToPosition(7);
        Host.waitFor(() -> adapter.getItemCount() == 7);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1), types(adapter));
        assertEquals(7, shown[0]);
    }

    /** EndlessRecyclerViewScrollListener: threshold 5, one load per growth, resetState and a shrink restart paging. */
    @Test
    public void endlessScrollThresholdAndReset() {
        // A bare RecyclerView with a changeable item count of fixed-size rows, so the last visible
        // position can be set exactly by scrolling.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        // The count is held in an array, so the adapter reads the same value the test changes.
        int[] count = {10};
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(host);
                // Items 100 high in a list laid out 500 high give exactly five visible positions.
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return count[0];
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(host);
        rv.setLayoutManager(manager);
        List<Integer> pages = new ArrayList<>();
        // onLoadMore only records the page number and adds nothing, so the list grows only when
        // the test changes count.
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        host.setContentView(rv);
        // The listener is never added to the list, so the only calls it gets are these direct
        // onScrolled ones, each made after a refresh, a measure and a layout.
        Runnable show = () -> {
            rv.getAdapter().notifyDataSetChanged();
            rv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 100, 500);
            listener.onScrolled(rv, 0, 0);
        };
        show.run();                                   // last visible 4: 4 + 5 <= 10
        manager.scrollToPositionWithOffset(1, 0);
        show.run();                                   // last visible 5: 5 + 5 <= 10
        // The boundary: last visible 5 plus threshold 5 makes 10, not above 10 items, so no load
        // happened; at 6 it makes 11 and page 1 is asked for.
        assertEquals(List.of(), pages);
        manager.scrollToPositionWithOffset(2, 0);
        show.run();                                   // last visible 6: passes
        show.run();                                   // no growth: no second load
        assertEquals(List.of(1), pages);
        count[0] = 20;
        show.run();                                   // grew: loading ends, 6 + 5 <= 20
        // Position 15 shows up to position 19: 19 + 5 = 24 passes 20, so page 2 follows.
        manager.scrollToPositionWithOffset(15, 0);
        show.run();
        assertEquals(List.of(1, 2), pages);
        // resetState starts over, so the next check asks for page 1 again even though the list did
        // not grow.
        listener.resetState();
        show.run();
        assertEquals(List.of(1, 2, 1), pages);
        // Dropping to 3 items restarts paging without a load; at 4 items page 1 is asked for,
        // since the last visible position 3 plus 5 passes 4.
        count[0] = 3;
        show.run();                                   // shrink: back to the first page, waits for growth
        count[0] = 4;
        show.run();
        assertEquals(List.of(1, 2, 1, 1), pages);
    }

    /** MasterModel and the models pick their text by the language flags (Arabic, Turkish, German, first wins); isError reads the untranslated result. */
    @Test
    public void modelsPickTextByLanguageAndIsErrorUsesUntranslatedResult() {
        // Gson's fromJson accepts the single quotes and bare names used here. The flags are then
        // switched on one at a time (German, Turkish, Arabic), and the newest one wins each time,
        // which shows the order in which the getters check them.
        Gson gson = new Gson();
        MasterModel error = gson.fromJson("{result:'error',result_ar:'خطأ',result_tr:'hata',result_ger:'Fehler',"
                + "errors:['bad'],errors_ar:['سيئ'],errors_tr:['kötü'],errors_ger:['schlecht']}", MasterModel.class);
        // ok has error in every translated result but done in result, so isError must go by the
        // untranslated field.
        MasterModel ok = gson.fromJson("{result:'done',result_ar:'error',result_tr:'error',result_ger:'error'}", MasterModel.class);
        Category_SubCategory shirts = gson.fromJson("{id:1501,name:'<b>T-Shirts</b>',name_ar:'قمصان',name_tr:'Tişörtler',name_ger:'T-Shirts DE'}", Category_SubCategory.class);

        assertEquals("error", error.getResult());
        assertEquals(List.of("bad"), error.getErrors());
        // getName returns the name without its HTML tags.
        assertEquals("T-Shirts", shirts.getName());
        // isGermany is a static flag on ValManger, so setting it changes what the models' getters
        // return from here on.
        ValManger.isGermany = true;
        assertEquals("Fehler", error.getResult());
        assertEquals(List.of("schlecht"), error.getErrors());
        assertEquals("T-Shirts DE", shirts.getName());
        ValManger.isTurkey = true;
        assertEquals("hata", error.getResult());
        assertEquals(List.of("kötü"), error.getErrors());
        assertEquals("Tişörtler", shirts.getName());
        ValManger.isArabic = true;
        assertEquals("خطأ", error.getResult());
        assertEquals(List.of("سيئ"), error.getErrors());
        assertEquals("قمصان", shirts.getName());
        // isError still holds with Arabic on, because it reads result rather than the translated
        // text.
        assertTrue(error.isError());
        assertFalse(ok.isError());
    }

    /**
     * Compares the class name of the intent's component, so it checks which activity would be
     * started and not the extras.
     */
    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Category ids in list order, so assertions also check slot order.
     */
    private static List<Integer> ids(List<Category_SubCategory> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category_SubCategory c : categories) ids.add(c.getId());
        return ids;
    }

    /** The row count that a list learns from the adapter's notices, as the RecyclerView keeps it. */
    private static int[] announced(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer update the count handed back to the
        // caller.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    /**
     * View type of each position; in these lists 1 is a product row and 0 is the trailing loading
     * row.
     */
    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the position has a bound view holder, since layout may not have reached it yet,
     * then clicks its item view.
     */
    private static void tap(RecyclerView rv, int position) {
        Host.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
