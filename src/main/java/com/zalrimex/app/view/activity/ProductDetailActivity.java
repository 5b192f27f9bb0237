/*
 * Shows a product page fetched by its id. onCreate starts the detail request, and when the result
 * arrives on the main thread, show builds a scrolling column with the info view model and a detail
 * text block, and lays a header over it. Scrolling drives both view models: the header's fade
 * grows with the scroll offset, and the info model receives each offset. onDestroy releases the
 * request subscription and both view models.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.zalrimex.app.entity.ProductDetailData;
import com.zalrimex.app.network.api.ApiManager;
import com.zalrimex.app.utils.ViewUtils;
import com.zalrimex.app.viewmodel.view.ProductDetailHeaderViewModel;
import com.zalrimex.app.viewmodel.view.ProductDetailInfoVModel;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.rx.RxErrorHandler;
import io.beansmile.rx.RxUtils;
import io.beansmile.vmodel.VModelBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ProductDetailActivity extends AppCompatActivity {
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public ProductDetailHeaderViewModel headerViewModel;
    public ProductDetailInfoVModel infoViewModel;
    /**
     * Subscription for the detail request, disposed in onDestroy so that no result is delivered to
     * a destroyed activity.
     */
    private Disposable loading;

    public static void start(Context context, int productId) {
        context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra(EXTRA_PRODUCT_ID, productId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // When the extra is missing, the request uses id 0. Errors are only logged, so the page
        // then stays an empty frame.
        loading = ApiManager.getService().getProductDetail(getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0))
                .compose(RxUtils.commonTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> show(root, x.getResult()), RxErrorHandler.logError(ProductDetailActivity.class.getSimpleName() + "_detail_"));
    }

    private void show(FrameLayout root, ProductDetailData data) {
        NestedScrollView page = new NestedScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        page.addView(column);
        root.addView(page);
        infoViewModel = new ProductDetailInfoVModel(data, null);
        infoViewModel.onPromotionClick = infoViewModel::openPromotionUrl;
        VModelBinder.bind(column, null, infoViewModel);
        View detail = ViewUtils.addText(column, getString(R.string.str_product_details, data.getProduct().getName()));
        // With a minimum height of one screen, scrolling to this block's top can bring it to the
        // top of the screen even when its text is short.
        detail.setMinimumHeight(getResources().getDisplayMetrics().heightPixels);
        detail.setBackgroundResource(R.color.white);

        headerViewModel = new ProductDetailHeaderViewModel();
        headerViewModel.primaryClickAction = this::finish;
        headerViewModel.onShowProductAction = () -> page.scrollTo(0, 0);
        // detail.getTop() is the block's offset inside the column, which is the scroll position
        // that puts the block at the top.
        headerViewModel.onShowDetailAction = () -> page.scrollTo(0, detail.getTop());
        FrameLayout header = new FrameLayout(this);
        // The header is added to the FrameLayout after the page, so it is drawn above the
        // scrolling content.
        root.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VModelBinder.bind(header, null, headerViewModel);
        // Starts the header at transition 0 to match an unscrolled page.
        headerViewModel.updateTransition(0);
        int fadeDistance = getResources().getDimensionPixelSize(R.dimen.dp_375);
        page.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // Progress is the scroll offset divided by the dp_375 size, capped at 1. For example,
            // with fadeDistance 750 px, y 300 gives 0.4, and any y of 750 or more gives 1.
            headerViewModel.updateTransition(Math.min(1f, y / (float) fadeDistance));
            infoViewModel.onScrolled(y);
        });
    }

    @Override
    protected void onDestroy() {
        loading.dispose();
        // show creates both view models in one pass, so checking one covers both. Before a result
        // arrives, neither exists.
        if (infoViewModel != null) {
            infoViewModel.onDestroy();
            headerViewModel.onDestroy();
        }
        super.onDestroy();
    }
}
