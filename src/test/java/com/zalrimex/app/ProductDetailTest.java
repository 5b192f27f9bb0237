/*
 * Tests of the product detail screen, each opening it with an int product_id whose backend data
 * picks which sections appear: banner, prices, promotions, member levels, share commission,
 * comments and the header's tabs. Some tests change the backend first through
 * BackendServer.setShareCashBack or stop, or replace the activity's public view model callbacks to
 * count which one a tap runs.
 */
package com.zalrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.app.manager.UserManager;
import com.zalrimex.app.view.activity.ProductDetailActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;

public class ProductDetailTest extends AppTest {

    /**
     * The id is passed as an int, so AppTest.open takes its Integer branch and stores an int
     * extra.
     */
    static ProductDetailActivity product(int id) {
        return open(ProductDetailActivity.class, "product_id", id).get();
    }

    static NestedScrollView page(ProductDetailActivity activity) {
        // The scroll view is the first child of the first child of the content frame; any other
        // view there makes the cast throw.
        return (NestedScrollView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void bannerTitlePricesAndSpec() {
        assertTrue(texts(product(1)).containsAll(List.of("1 / 3", "[+50 pts] Alpine Apple Juice", "$", "Reference price $12.00", "Selected: 1 pcs")));
        assertTrue(texts(product(2)).containsAll(List.of("21.00", "Selected: 0 pcs")));
        // A product with one banner image shows no "1 / 1" counter.
        assertFalse(texts(product(3)).contains("1 / 1"));
    }

    @Test
    public void singlePromotionLabelLeftCountTimerAndUrl() {
        ProductDetailActivity activity = product(1);
        assertTrue(texts(activity).containsAll(List.of("Flash sale", "Only 3 left", "Ends in 00:59:59")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView promotion = activity.findViewById(R.id.tv_promotion);
        // Two seconds of looper clock take the countdown from 00:59:59 to 00:59:57, so it ticks on
        // the main looper.
        assertEquals("Ends in 00:59:57", promotion.getText().toString());
        // Index 2 of the relative compound drawables is the end drawable.
        assertTrue(promotion.getCompoundDrawablesRelative()[2] != null);
        promotion.performClick();
        assertEquals("https://example.com/flash", nextStarted().getDataString());
        assertTrue(texts(product(2)).contains("Save $2.00 each"));
    }

    @Test
    public void promotionsActivitiesCouponsAndBundle() {
        ProductDetailActivity activity = product(1);
        ViewGroup rows = activity.findViewById(R.id.multiply_promotion_container);
        // The first promotion row holds one child and the second holds two.
        assertEquals(List.of(1, 2), List.of(((ViewGroup) rows.getChildAt(0)).getChildCount(), ((ViewGroup) rows.getChildAt(1)).getChildCount()));
        List<String> texts = texts(activity);
        assertTrue(texts.indexOf("$5 off $50") < texts.indexOf("$2 off $20"));
        ((View) byText(activity.getWindow().getDecorView(), "Free tote bag with this juice").getParent()).performClick();
        assertEquals("https://example.com/tote", nextStarted().getDataString());
        View items = activity.findViewById(R.id.fl_bundle_items);
        // The bundle list is collapsed to 132 px, expands to WRAP_CONTENT on "Show all" and
        // collapses back on "Show less".
        assertEquals(132, items.getLayoutParams().height);
        click(activity, "Show all");
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, items.getLayoutParams().height);
        click(activity, "Show less");
        assertEquals(132, items.getLayoutParams().height);
    }

    static RecyclerView levels(ProductDetailActivity activity) {
        return activity.findViewById(R.id.level_price_container).findViewById(R.id.recycler_view);
    }

    @Test
    public void memberLevelPriceReplacesOrListsCheaperLevels() {
        assertTrue(texts(product(1)).containsAll(List.of("10.50", "Gold member", "11% off")));
        RecyclerView many = levels(product(2));
        // Product 2 lists five levels in a horizontal list, while product 3 puts its levels in a
        // three-span grid.
        assertEquals(5, many.getAdapter().getItemCount());
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) many.getLayoutManager()).getOrientation());
        assertEquals(3, ((GridLayoutManager) levels(product(3)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void shareCommissionNeedsTheProgrammeAndAnAmount() {
        assertTrue(texts(product(1)).contains("Share this juice and earn $1.50"));
        assertFalse(texts(product(2)).contains("Nothing to earn"));
        // With the cash back set to 0 the share line is no longer shown.
        BackendServer.setShareCashBack(0);
        assertFalse(texts(product(1)).contains("Share this juice and earn $1.50"));
        int[] errors = {0};
        // Counts errors reaching RxJava's global handler, which gets errors that no subscriber
        // could receive.
        RxJavaPlugins.setErrorHandler(e -> errors[0]++);
        // The stop is posted rather than called, so it runs when the main looper next drains while
        // product 1 is being opened; the test then expects the info view model to exist and no
        // error to have reached the handler.
        new Handler(Looper.getMainLooper()).post(BackendServer::stop);
        assertTrue(product(1).infoViewModel != null && errors[0] == 0);
    }

    @Test
    public void subscribePriceAndFavouriteIcon() {
        assertTrue(texts(product(1)).contains("Subscribe for $9.99"));
        // The favourite icon is loaded by Glide, so this polls the request log, sleeping each
        // round, until the icon's image request arrives.
        waitUntil(() -> requests("/img/fav_on.png") > 0);
        assertTrue(texts(product(2)).contains("Tell me when the price drops"));
        waitUntil(() -> requests("/img/fav_off.png") > 0);
    }

    @Test
    public void commentsAndRecommendationsLoadedOnceScrolledTo() {
        ProductDetailActivity activity = product(1);
        assertTrue(texts(activity).containsAll(List.of("Comments (2)", "Mia: Fresh and sweet.")));
        // Recommendations are not requested until the page is scrolled.
        assertEquals(0, requests("/product/recommend"));
        page(activity).scrollTo(0, 5000);
        page(activity).scrollTo(0, 4000);
        idle();
        // Scrolling twice sends one request, whose tags are joined by "$", sent encoded as %24.
        assertEquals(1, requests("/product/recommend", "tags=Juice%24Breakfast"));
        assertTrue(texts(activity).containsAll(List.of("You may also like", "Brookfield Apple Juice  $21.00")));
    }

    @Test
    public void scrollCrossfadesTheHeaderAndTabsMoveTheIndicator() {
        ProductDetailActivity activity = product(1);
        View detail = activity.findViewById(R.id.tv_detail);
        detail.performClick();
        assertTrue(activity.headerViewModel.isProductTab.get());
        page(activity).scrollTo(0, 94);
        // At scroll 94 the header content is half faded, and at 300 the tab bar reaches alpha 0.6.
        assertEquals(0.5f, activity.findViewById(R.id.cl_content).getAlpha(), 0.01f);
        page(activity).scrollTo(0, 300);
        assertEquals(0.6f, activity.findViewById(R.id.cl_tab).getAlpha(), 0.01f);
        detail.performClick();
        ConstraintLayout.LayoutParams indicator = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.view_indicator).getLayoutParams();
        assertEquals(R.id.tv_detail, indicator.startToStart);
        // Tapping the detail tab moves the indicator under it and scrolls the page past 300; the
        // product tab then returns both to the top.
        assertTrue(page(activity).getScrollY() > 300);
        activity.findViewById(R.id.tv_product).performClick();
        indicator = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.view_indicator).getLayoutParams();
        assertEquals(R.id.tv_product, indicator.startToStart);
        assertEquals(0, page(activity).getScrollY());
    }

    @Test
    public void tapsLeadToTheirPagesAndActions() {
        ProductDetailActivity activity = product(1);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, nextStarted().getIntExtra("position", -1));
        click(activity, "Hillside Grocer");
        assertEquals(2, nextStarted().getIntExtra("store_id", 0));
        click(activity, "Alpine");
        assertEquals("BrandDetailActivity", started());
        product(50).findViewById(R.id.tv_brand).performClick();
        // Product 50's brand tap starts no activity.
        assertNull(nextStarted());
        click(activity, "Delivery");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Free delivery"));
        int[] runs = {0};
        activity.infoViewModel.onLoginRequiredClick = () -> runs[0]++;
        activity.infoViewModel.onCouponClick = () -> runs[0] += 10;
        // Signed out, this tap starts sign-in instead of running either callback.
        click(activity, "Selected: 1 pcs");
        assertEquals("SignInActivity", started());
        UserManager.getInstance().signIn("Ann", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, "Selected: 1 pcs");
        click(activity, "Subscribe for $9.99");
        click(activity, "Coupons");
        // After sign-in and one second of looper clock, three taps add up to 11: the coupon
        // callback once (10) and the login-required callback once (1).
        assertEquals(11, runs[0]);
    }
}
