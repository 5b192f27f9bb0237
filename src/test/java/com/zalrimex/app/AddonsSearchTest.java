/*
 * Robolectric tests of the add-on search result screen: each opens the activity through
 * AppTest.open with a rule id and keyword extra, then checks the shown texts, view state and the
 * log of requests the backend replacement received. Because AppTest runs io work at once, anything
 * a click or a refresh loads only shows after idle() drains the main looper, so each assertion on
 * new data follows an idle. The request log and any app.* system properties last for one test
 * only, since AppTest restarts the backend before each test and removes those properties after it.
 * The result list's view model is reached through a view tag, and it gives access to the adapter,
 * refresh layout and recycler view.
 */
package com.zalrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrimex.app.entity.AddonItemModel;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.view.activity.AddonsSearchActivity;
import com.zalrimex.app.view.activity.AddonsSearchResultActivity;
import com.zalrimex.app.viewmodel.view.SearchResultViewModel;
import com.wta.NewCloudApp.jiuwei208517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.beansmile.rx.bus.RxBus;

public class AddonsSearchTest extends AppTest {

    /**
     * open has already idled the main looper by the time it returns, so the first page is on
     * screen when the caller gets the activity.
     */
    static Activity search(String ruleId, String keyword) {
        return open(AddonsSearchResultActivity.class, "rule_id", ruleId, "keyword", keyword).get();
    }

    /**
     * The model is read from the tag of the result container's first child view; if the container
     * has no child, getChildAt returns null and this throws before the cast.
     */
    static SearchResultViewModel results(Activity activity) {
        return (SearchResultViewModel) ((ViewGroup) activity.findViewById(R.id.result_container)).getChildAt(0).getTag();
    }

    /**
     * A matching keyword shows the count, a product and the promotion with the subtotal bar
     * visible; a keyword with no match shows the quoted empty hint and hides the bar.
     */
    @Test
    public void keywordListsFirstPageOrTheEmptyHint() {
        Activity activity = search("R1", "juice");
        assertTrue(texts(activity).containsAll(List.of("10 products", "Alpine Apple Juice", "Spend $100, get $10 off")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subtotal_layout).getVisibility());
        Activity empty = search("R1", "zzzzzz");
        assertTrue(texts(empty).contains("No products found for “zzzzzz”"));
        assertEquals(View.GONE, empty.findViewById(R.id.subtotal_layout).getVisibility());
    }

    @Test
    public void refreshAndLoadMorePageThroughAllProducts() {
        Activity activity = search("R2", "");
        SearchResultViewModel results = results(activity);
        assertEquals(21, results.getAdapter().size());
        // Refresh and load more are both started before idle(), so the sizes and request counts
        // below hold only once the looper has drained.
        results.onRefresh(results.getRefreshLayout());
        results.onLoadMore(results.getRefreshLayout());
        idle();
        // Two page=1 requests are expected: the load made on opening and the refresh; the adapter
        // then holds two pages of 21, that is 42 items.
        assertEquals(2, requests("/search", "page=1"));
        assertEquals(42, results.getAdapter().size());
        // The refresh layout's private load-more flag is read by reflection and must be off once
        // every product is listed.
        assertFalse(ReflectionHelpers.<Boolean>getField(results.getRefreshLayout(), "mEnableLoadMore"));
        results.getRecyclerView().scrollToPosition(25);
        idle();
        assertTrue(texts(activity).contains("2/2"));
        // Advancing the looper clock by one second runs delayed posts, after which the "2/2" page
        // indicator is no longer shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(texts(activity).contains("2/2"));
        // Under rule R3 load more stays enabled, and one more load takes the list from its first
        // page to 23 items.
        SearchResultViewModel promoted = results(search("R3", ""));
        assertTrue(ReflectionHelpers.<Boolean>getField(promoted.getRefreshLayout(), "mEnableLoadMore"));
        promoted.onLoadMore(promoted.getRefreshLayout());
        idle();
        assertEquals(23, promoted.getAdapter().size());
    }

    @Test
    public void gridToggleRebuildsTheListAndScrollToTopReturns() {
        Activity activity = search("R1", "");
        activity.findViewById(R.id.iv_toggle).performClick();
        idle();
        // The list is fetched after the toggle and idle, so the checks see the list as rebuilt;
        // the cast below holds for the grid too, since GridLayoutManager extends
        // LinearLayoutManager.
        RecyclerView list = results(activity).getRecyclerView();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        list.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.lly_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void barButtonsNavigateAndANewKeywordReloads() {
        // The controller is kept so later intents can be delivered to this same activity with
        // newIntent.
        ActivityController<AddonsSearchResultActivity> controller = open(AddonsSearchResultActivity.class, "rule_id", "R1", "keyword", "jiuce");
        Activity activity = controller.get();
        click(activity, "Cart");
        assertEquals(3, nextStarted().getIntExtra("tab", 0));
        click(activity, "Help");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(activity, "✕");
        // The clear button starts an activity with an empty keyword extra, which nextStarted pops
        // from the queue of started intents.
        assertEquals("", nextStarted().getStringExtra("keyword"));
        controller.newIntent(new Intent().putExtra("rule_id", "R1").putExtra("keyword", "zzz"));
        // The click only works if the new intent relabelled the bar with "zzz"; otherwise byText
        // returns null and performClick throws.
        click(activity, "zzz");
        // The search box activity is built from the intent the click started, and its field still
        // holds the previous keyword.
        AddonsSearchActivity box = Robolectric.buildActivity(AddonsSearchActivity.class, nextStarted()).setup().get();
        ((TextView) byText(box.getWindow().getDecorView(), "zzz")).setText("tea");
        click(box, "Search");
        // The intent the search box started is handed back to the result activity as a new intent,
        // which reloads it with "tea".
        controller.newIntent(nextStarted());
        idle();
        assertTrue(texts(activity).containsAll(List.of("Alpine Green Tea", "tea")));
        RecyclerView list = results(activity).getRecyclerView();
        // The second row's bottom decoration is 8, and the content must end at or above the
        // subtotal bar's top.
        assertEquals(8, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
        assertTrue(activity.findViewById(R.id.content_layout).getBottom() <= activity.findViewById(R.id.subtotal_layout).getTop());
        click(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverFailureShowsErrorAndRetryReloads() throws Exception {
        // Once the backend is stopped the refresh fails and a Retry label appears; startBackend is
        // the @Before method, so calling it restarts the server and resets the io handler.
        Activity activity = search("R1", "");
        SearchResultViewModel results = results(activity);
        BackendServer.stop();
        results.onRefresh(results.getRefreshLayout());
        idle();
        assertTrue(texts(activity).contains("Retry"));
        startBackend();
        byText(activity.getWindow().getDecorView(), "Retry").performClick();
        // Checked before idle(): the reload has not been delivered yet, so the loading view is
        // still shown.
        assertTrue(activity.findViewById(R.id.loading_container).isShown());
        idle();
        assertTrue(texts(activity).contains("Alpine Apple Juice"));
    }

    @Test
    public void suggestionPromotionRowsAndLayoutTypes() {
        Activity activity = search("R1", "jiuce");
        results(activity).scrollToTop();
        idle();
        // The misspelt keyword "jiuce" yields the suggestion line quoting both the corrected and
        // the typed word.
        assertTrue(texts(activity).contains("Showing results for “juice”: nothing matched “jiuce”."));
        SearchResultViewModel results = results(activity);
        assertEquals(R.layout.item_search_product_list, results.getAdapter().getItemViewType(2));
        results.onRefresh(results.getRefreshLayout());
        idle();
        // After a refresh the promotion line appears exactly once in the shown texts, so the
        // refresh does not leave a second promotion row.
        assertEquals(1, texts(activity).stream().filter("Spend $100, get $10 off"::equals).count());
        // Expected bottom decoration for layout types 1 to 5, read as bottoms[type - 1]; for
        // example type 3 reads index 2 and expects 1.
        int[] bottoms = {8, 8, 1, 5, 5};
        for (int type = 1; type <= 5; type++) {
            // The property is set before each search so the new activity opens with that layout
            // type; clearSettings removes it after the test.
            System.setProperty("app.search_layout_type", "" + type);
            Activity typed = search("R2", "tea");
            RecyclerView list = results(typed).getRecyclerView();
            assertEquals(bottoms[type - 1], list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
        }
    }

    @Test
    public void subtotalBarShowsTheCartAndReloadsAfterAdding() {
        List<AddonItemModel> broadcast = new ArrayList<>();
        // The subscriber is registered before the screen opens so that it also receives subtotal
        // broadcasts sent while the first page loads.
        RxBus.getDefault().toObservable(AddonItemModel.class, "RX_EVENT_ADDON_SUBTOTAL").subscribe(broadcast::add);
        Activity activity = search("R1", "juice");
        assertTrue(texts(activity).contains("$10.50"));
        // Worked number: the cart holds $10.50, so $100 − $10.50 leaves $89.50 to reach the
        // promotion.
        assertTrue(texts(activity).containsAll(List.of("Weight 0.80 kg", "Add $89.50 more: Spend $100, get $10 off")));
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(blocked).getMessage().toString().contains("Brookfield Orange Juice"));
        // Adding raises the subtotal from $10.50 to $22.25, that is by $11.75, and the last
        // broadcast carries the same 22.25.
        click(activity, "Add");
        idle();
        assertTrue(texts(activity).contains("$22.25"));
        assertEquals(22.25, broadcast.get(broadcast.size() - 1).getSubtotal(), 0);
        // The latest dialog is still the one shown on opening, so adding shows no new dialog.
        assertEquals(blocked, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promotionTipOpensItsDialog() {
        Activity activity = search("R1", "juice");
        activity.findViewById(R.id.tv_coupon_tip).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().equals("A $10 coupon from $100."));
        // Masking with LEFT tests only the left bits, so both LEFT and START gravity (START & LEFT
        // is 3) pass.
        assertEquals(Gravity.LEFT, ((TextView) dialog.findViewById(android.R.id.message)).getGravity() & Gravity.LEFT);
        assertEquals("Got it", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(AppSettings.getInstance().getThemeColor(), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** Clicks the view, then lets the drawer slide as frames are drawn. */
    static void settle(View view) {
        view.performClick();
        // The drawer is looked up from the clicked view's root, so this works for the filter
        // button and for the drawer's own Confirm button.
        DrawerLayout drawer = view.getRootView().findViewById(R.id.drawer_layout);
        // Fifty 20 ms steps give one second of looper clock; computeScroll is called by hand at
        // each step to advance the drawer's slide, which drawing would otherwise drive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static View popup() {
        // Returns the content of the most recently shown popup window, so a popup from earlier in
        // the test is returned until a new one opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void sortPopupRelabelsAndReloadsInOrder() {
        Activity activity = search("R1", "");
        activity.findViewById(R.id.lly_synthesize).performClick();
        click(popup(), "Price: low to high");
        List<String> texts = texts(activity);
        // Once sorted by price, "Dunmore Black Tea" is the text shown right after the promotion
        // line, and the sort button shows the chosen label.
        assertEquals(texts.indexOf("Spend $100, get $10 off") + 1, texts.indexOf("Dunmore Black Tea"));
        assertTrue(texts.contains("Price: low to high"));
    }

    @Test
    public void brandPopupFiltersByThePickedBrands() {
        Activity activity = search("R1", "juice");
        activity.findViewById(R.id.lly_brand).performClick();
        click(popup(), "Alpine");
        click(popup(), "Cedar");
        click(popup(), "Confirm");
        // One search request carries brand_ids=1%2C3, the URL-encoded "1,3", for the two picked
        // brands.
        assertEquals(1, requests("/search", "brand_ids=1%2C3"));
        assertTrue(texts(activity).containsAll(List.of("Alpine Apple Juice", "4 products")));
    }

    @Test
    public void categoryPopupFiltersOnceByTheCategory() {
        Activity activity = search("R1", "");
        // Tea is picked twice, yet only one request with cid=12 is expected, so choosing the
        // category already in force sends no second request.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.lly_category).performClick();
            click(popup(), "Tea");
        }
        assertEquals(1, requests("/search", "cid=12"));
        assertTrue(texts(activity).containsAll(List.of("Alpine Green Tea", "10 products")));
    }

    @Test
    public void pricePopupFiltersAndTheDrawerAndPopupKeepTheRange() {
        Activity activity = search("R1", "");
        activity.findViewById(R.id.lly_price).performClick();
        ((TextView) ((ViewGroup) popup()).getChildAt(0)).setText("5");
        ((TextView) ((ViewGroup) popup()).getChildAt(1)).setText("10");
        click(popup(), "Confirm");
        assertTrue(texts(activity).containsAll(List.of("Cedar Apple Juice", "10 products")));
        settle(activity.findViewById(R.id.lly_filter));
        // After filtering, both the drawer and the reopened popup show the same range of 5 and 10.
        assertTrue(texts(activity.findViewById(R.id.drawer_content)).containsAll(List.of("5", "10")));
        activity.findViewById(R.id.lly_price).performClick();
        assertTrue(texts(popup()).containsAll(List.of("5", "10")));
    }

    @Test
    public void filterDrawerOpensOnlyByButtonAndAppliesItsFilters() {
        Activity activity = search("R1", "");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The right drawer is locked closed, so only the filter button, through settle, opens it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        settle(activity.findViewById(R.id.lly_filter));
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        ViewGroup panel = activity.findViewById(R.id.drawer_content);
        click(panel, "In stock only");
        ((TextView) ((ViewGroup) byText(panel, "Price").getParent()).getChildAt(3)).setText("20");
        click(panel, "Brands (5)  ›");
        // The drawer's ViewPager is the first child of the panel's first child; "Brands (5)  ›"
        // moves it to page 1 and Back returns it to page 0.
        ViewPager pages = (ViewPager) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        assertEquals(1, pages.getCurrentItem());
        click(panel, "Back");
        assertEquals(0, pages.getCurrentItem());
        settle(byText(panel, "Confirm"));
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // Confirm closes the drawer and sends a single request that carries both the in-stock flag
        // and the price range.
        assertEquals(1, requests("/search", "is_in_stock=1", "price_range=20-"));
    }

    @Test
    public void tileStripPicksACategoryAndANewSearchRebuildsIt() {
        // With this property set the category button is hidden and a strip of category tiles is
        // shown instead; the screen opens without a keyword extra.
        System.setProperty("app.tile_category_style", "true");
        ActivityController<AddonsSearchResultActivity> controller = open(AddonsSearchResultActivity.class, "rule_id", "R1");
        Activity activity = controller.get();
        View strip = activity.findViewById(R.id.category_container);
        assertFalse(activity.findViewById(R.id.lly_category).isShown());
        activity.findViewById(R.id.lly_synthesize).performClick();
        click(popup(), "Newest");
        click(strip, "Tea");
        // Checks that the last logged request holds cid=12 and that exactly one search request
        // holds sort=new.
        assertTrue(BackendServer.requests.get(BackendServer.requests.size() - 1).matches(".*cid=12.*") && requests("/search", "sort=new") == 1);
        assertTrue(texts(strip).containsAll(List.of("Drinks", "Juice", "Chips")));
        controller.newIntent(new Intent().putExtra("rule_id", "R1").putExtra("keyword", "tea"));
        idle();
        // After a new intent with keyword "tea", the strip shows exactly "Drinks" and "Tea".
        assertEquals(List.of("Drinks", "Tea"), texts(strip));
    }
}
