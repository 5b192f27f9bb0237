/*
 * Shows search results in a refreshable list with one or two columns, chosen by gridMode, and with
 * row spacing chosen by the app's search layout type. onSearchResult is the entry point for each
 * page of results. It can clear the list, adds a suggestion row and a promotion row, appends one
 * row per product, updates the product count and the load-more state, and rebuilds the empty-state
 * hint. The decorations call hasNewKeyword at layout time to decide how many leading rows to skip,
 * so they rely on onSearchResult keeping newKeyword in step with the suggestion row. Refresh,
 * load-more, error retry and the current page are handed to the host through the public Action and
 * Consumer fields.
 */
package com.zalrimex.app.viewmodel.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.entity.PromotionModel;
import com.zalrimex.app.entity.SearchResultEntity;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.model.item.SearchProductGridItem;
import com.zalrimex.app.model.item.SearchProductListItem;
import com.zalrimex.app.model.item.SearchRecommendItem;
import com.zalrimex.app.sensorsdata.SensorsDataProductProperty;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.library.ui.view.BindingView;
import io.beansmile.utils.functions.action.Action0;
import io.beansmile.utils.res.ResUtils;
import io.beansmile.utils.util.CollectionUtils;
import io.beansmile.utils.util.StringUtils;
import io.beansmile.viewmodel.base.viewmodel.BaseRecyclerViewModel;
import io.beansmile.viewmodel.common.RecyclerViewConfig;
import io.beansmile.viewmodel.databinding.ViewRecyclerBinding;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchResultViewModel extends BaseRecyclerViewModel<BindingView<ViewRecyclerBinding>> {

    /**
     * Host callbacks. Each is optional and skipped when null. pageConsumer receives the page of
     * the first fully visible row while the list scrolls.
     */
    public Action loadMoreAction;
    public Action refreshAction;
    public Consumer<Integer> pageConsumer;

    public ObservableBoolean gridMode = new ObservableBoolean(false);
    private String keyword;
    private String newKeyword;
    private boolean multiPointSearch;
    /**
     * The constructor replaces this default with the setting from AppSettings. The value selects
     * the item decoration and the background colour.
     */
    private String layoutType = "1";

    public SearchResultViewModel(String keyword, boolean gridMode) {
        this.gridMode.set(gridMode);
        this.keyword = keyword;
        this.layoutType = AppSettings.getInstance().getSearchLayoutType();
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.color_f0f0f0;
    }

    /**
     * Only the first occurrence of lightStr in value is made bold; any later occurrences stay
     * plain.
     */
    private SpannableString highlight(String value, String lightStr) {
        SpannableString text = new SpannableString(value);
        int start = text.toString().indexOf(lightStr);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, start + lightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The decoration is chosen once, when the recycler config is created, so it uses gridMode as
     * it is at that moment. Types 1 and 2 get card spacing. Type 3 gets a divider in one column
     * and tight dp_1 gaps in two columns. Types 4 and 5 get grid-card spacing, and any other value
     * falls back to card spacing.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        if ("1".equals(layoutType) || "2".equals(layoutType)) {

            return createCardDecoration();

        } else if ("3".equals(layoutType)) {
            // 类型3的要分为单列和双列
            if (!gridMode.get()) {
                return createDividerDecoration();
            } else {
                return createCompactDecoration();
            }

        } else if ("4".equals(layoutType) || "5".equals(layoutType)) {
            // 类型4和5都是单列和双列

            return createGridCardDecoration();
        }

        return createCardDecoration();
    }

    private RecyclerView.ItemDecoration createCardDecoration() {
        return new RecyclerView.ItemDecoration() {


            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Leading rows get no offsets: two rows when the suggestion row is shown, one
                // otherwise. index counts the rows after them, so with a suggestion, adapter
                // position 5 becomes index 3.
                int pos = parent.getChildAdapterPosition(view);

                int index;
                if (hasNewKeyword()) {
                    if (pos == 0 || pos == 1) return;
                    index = pos - 2;
                } else {
                    if (pos == 0) return;
                    index = pos - 1;
                }

                if (gridMode.get()) {

                    // Only the first two counted items, one grid row, get top spacing.
                    if (index < 2) {
                        outRect.top = ResUtils.getDimen(R.dimen.dp_8);
                    }

                    // An even index is the left column and an odd one is the right. The inner side
                    // gets dp_4 and the outer side dp_9. For example, index 3 is odd, so left is
                    // dp_4 and right is dp_9.
                    int column = index % 2;
                    if (column > 0) {
                        // 右边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_4);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_9);
                    } else {
                        // 左边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_9);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_4);
                    }

                } else {

                    // 仅第一个需要 top
                    if (index == 0) {
                        outRect.top = ResUtils.getDimen(R.dimen.dp_9);
                    }

                    // 每个都需要左右外边距
                    outRect.left = ResUtils.getDimen(R.dimen.dp_9);
                    outRect.right = ResUtils.getDimen(R.dimen.dp_9);
                }

                // Every counted row gets this dp_8 bottom gap, in both modes.
                outRect.bottom = ResUtils.getDimen(R.dimen.dp_8);
            }
        };
    }

    /**
     * Uses the same row skipping and column rule as the card decoration, with dp_3_5 inner gaps.
     * Two columns get a dp_20 bottom gap, and one column gets dp_5 with no top spacing.
     */
    private RecyclerView.ItemDecoration createGridCardDecoration() {
        return new RecyclerView.ItemDecoration() {


            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);

                int index;
                if (hasNewKeyword()) {
                    if (pos == 0 || pos == 1) return;
                    index = pos - 2;
                } else {
                    if (pos == 0) return;
                    index = pos - 1;
                }

                if (gridMode.get()) {

                    // 顶部间隔，仅前两个需要
                    if (index < 2) {
                        outRect.top = ResUtils.getDimen(R.dimen.dp_9);
                    }

                    // 左右间隔
                    int column = index % 2;
                    if (column > 0) {
                        // 右边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_3_5);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_9);
                    } else {
                        // 左边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_9);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_3_5);
                    }

                    // 每个都需要 bottom
                    outRect.bottom = ResUtils.getDimen(R.dimen.dp_20);

                } else {

                    // 每个都需要左右外边距
                    outRect.left = ResUtils.getDimen(R.dimen.dp_9);
                    outRect.right = ResUtils.getDimen(R.dimen.dp_9);

                    // 每个都需要 bottom
                    outRect.bottom = ResUtils.getDimen(R.dimen.dp_5);
                }
            }
        };
    }

    /**
     * One-column divider style. Each row reserves dp_1 at its bottom, and onDraw fills that strip
     * inset dp_9 from both sides. A single Paint is created here and shared by every draw.
     */
    private RecyclerView.ItemDecoration createDividerDecoration() {
        Paint paint = new Paint();
        paint.setColor(getColor(R.color.color_f8f8f8));
        paint.setStyle(Paint.Style.FILL);

        return new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

                // 中间预留 dp_9 的留白，模拟 padding

                int dividerLeft = parent.getPaddingLeft() + ResUtils.getDimen(R.dimen.dp_9);
                int dividerRight = parent.getWidth() - parent.getPaddingRight() - ResUtils.getDimen(R.dimen.dp_9);

                int childSize = parent.getChildCount();
                // Draws under every attached child, leading rows included, because this decoration
                // skips no rows.
                for (int i = 0; i < childSize; i++) {

                    View child = parent.getChildAt(i);

                    c.drawRect(dividerLeft, child.getBottom(), dividerRight, child.getBottom() + ResUtils.getDimen(R.dimen.dp_1), paint);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.bottom = ResUtils.getDimen(R.dimen.dp_1);
            }
        };
    }

    /**
     * Two-column compact style: a dp_1 gap between the columns and below each counted row. In one
     * column only the bottom gap applies.
     */
    private RecyclerView.ItemDecoration createCompactDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);

                int index;
                if (hasNewKeyword()) {
                    if (pos == 0 || pos == 1) return;
                    index = pos - 2;
                } else {
                    if (pos == 0) return;
                    index = pos - 1;
                }

                if (gridMode.get()) {

                    int column = index % 2;
                    if (column > 0) {
                        // 右边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_1);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_0);
                    } else {
                        // 左边
                        outRect.left = ResUtils.getDimen(R.dimen.dp_0);
                        outRect.right = ResUtils.getDimen(R.dimen.dp_1);
                    }

                }

                outRect.bottom = ResUtils.getDimen(R.dimen.dp_1);
            }
        };
    }

    /**
     * True while the list shows the suggestion row. The decorations use it to decide how many
     * leading rows to skip.
     */
    private boolean hasNewKeyword() {
        return StringUtils.isNotEmpty(newKeyword);
    }

    /**
     * Keeps the promotion row to one per view model across appended pages; a clean load adds it
     * again.
     */
    private boolean promotionAdded = false;

    /**
     * Product rows in the list, which the pagination total counts; other rows are left out.
     */
    private int productCount = 0;

    @Override
    protected void initViews() {
        super.initViews();

        // Twenty rows count as one page. A first fully visible position from 0 to 19 reports page
        // 1, and position 45 reports page 3. A position of -1, meaning no row is fully visible,
        // reports nothing.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (pageConsumer == null) return;

                // The grid cast happens only when the manager really is a GridLayoutManager. Any
                // other case is handled as a LinearLayoutManager, which GridLayoutManager also
                // extends.
                if (gridMode.get()
                        && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //双列布局
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        //获取可视的条目
                        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (pos < 0) return;

                        int page = pos / 20 + 1;
                        try {
                            pageConsumer.accept(page);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //单列布局
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        //获取可视的条目
                        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (pos < 0) return;

                        int page = pos / 20 + 1;
                        try {
                            pageConsumer.accept(page);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });
    }


    @NotNull
    @Override
    protected RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> createRecyclerConfig() {
        RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> config = new RecyclerViewConfig<>(getContext());

        // gridMode is read once here, so changing it later swaps neither the layout manager nor
        // the decoration.
        if (gridMode.get()) {
            GridLayoutManager gridManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);

            // 设置跨行数
            // 除 item_addon_search_result 外的条目占满整行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getAdapter().getItemViewType(position);
                    if (viewType == R.layout.item_addon_search_result) {
                        return 1;
                    }

                    return gridManager.getSpanCount();
                }
            });

            config.setLayoutManager(gridManager);
        } else {
            config.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }

        config.setItemDecoration(createItemDecoration());

        return config;
    }


    /**
     * Adds one page of results, starting a fresh list when clean is true.
     * sensorsDataProductProperty must not be null because its keyword is read first. resultPage
     * must provide a word warning and a pagination.
     */
    public void onSearchResult(boolean clean, SearchResultEntity resultPage, SensorsDataProductProperty sensorsDataProductProperty, String tabName) {

        keyword = sensorsDataProductProperty.getKeyword();

        // Resetting productCount and newKeyword together with the rows keeps the load-more check
        // and the decorations' row skipping consistent with the emptied adapter.
        if (clean) {
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
            productCount = 0;
            newKeyword = null;
        }

        // 智能搜索推荐
        if (resultPage.getWordWarning().isShowRecommend() && getAdapter().isEmpty()) {
            String old = resultPage.getWordWarning().getOriginKeyword();
            newKeyword = resultPage.getWordWarning().getNewKeyword();
            getAdapter().add(new SearchRecommendItem(old, newKeyword));
        }

        if (CollectionUtils.isNotEmpty(resultPage.getProducts())) {

            // 广告
            PromotionModel searchAd = resultPage.getPromotion();
            if (searchAd != null) {
                // 已添加过的时候，看是否需要重置
                if (!promotionAdded || clean) {
                    getAdapter().add(new SearchPromotionViewModel(searchAd));
                    promotionAdded = true;
                }
            }

            // Without a promotion, weights are not shown.
            boolean showWeight = searchAd != null && searchAd.getShow_weight();
            for (ProductEntity product : resultPage.getProducts()) {
                if (gridMode.get()) {
                    getAdapter().add(new SearchProductGridItem(product, sensorsDataProductProperty, showWeight, tabName));
                } else {
                    getAdapter().add(new SearchProductListItem(product, sensorsDataProductProperty, showWeight, tabName));
                }
            }
            // Only product rows are counted, so suggestion, promotion and spacer rows never count
            // toward the pagination total.
            productCount += resultPage.getProducts().size();
        }

        // Must run after the rows are added, because it compares the product count with the total.
        updateLoadMoreState(resultPage.getPagination().getTotal());

        getAdapter().notifyChanged();

        // Only a fresh list jumps back to the top; appended pages keep the current scroll
        // position.
        if (clean) {
            scrollToTop();
        }

        // 更新空的提示
        getStateHelper().getStateLayout().getEmptyContainer().removeAllViews();
        VModelBinder.bind(getStateHelper().getStateLayout().getEmptyContainer(), this, getEmptyVModel());

        // 关闭刷新
        finishRefresh();
    }

    /**
     * When the list holds at least total products, a dp_10 spacer is appended and load-more is
     * turned off. Example: total 21 and 21 products disables it, whatever promotion or suggestion
     * rows are there too. A list without products keeps load-more enabled.
     */
    private void updateLoadMoreState(int total) {
        if (productCount > 0 && productCount >= total) {
            // 无更多数据
            // 添加底部空白
            SpaceViewModel space = new SpaceViewModel();
            space.setHeightRes(R.dimen.dp_10);
            // Added after the product rows, so the spacer ends up as the last row of the list.
            getAdapter().add(space);
            // disable 加载更多
            getRefreshLayout().setEnableLoadMore(false);
        } else {
            getRefreshLayout().setEnableLoadMore(true);
        }
    }

    @Override
    @Nullable
    public BaseViewModel<?> getEmptyVModel() {
        // String 中有个 highlight 处理

        SpannableString highlight;
        // With a keyword, the hint names it in bold; without one, a generic no-products message is
        // used.
        if (!TextUtils.isEmpty(keyword)) {
            if (multiPointSearch) {
                String multiPointTip = getString(R.string.no_multi_points, AppSettings.getInstance().getMultiPointText());
                highlight = highlight(multiPointTip, AppSettings.getInstance().getMultiPointText());
            } else {
                String result = getString(R.string.str_search_result_empty_hint, keyword);
                highlight = highlight(result, keyword);
            }
        } else {
            String result = getString(R.string.str_search_result_no_product_found_hint);
            highlight = highlight(result, "");
        }

        EmptyViewModel hint = new EmptyViewModel();
        hint.setImage(AppSettings.getInstance().getEmptyImage());
        hint.setHint(highlight);
        hint.setImageSize(R.dimen.dp_140);
        hint.setMarginTop(R.dimen.dp_35);

        return hint;
    }

    @Override
    @Nullable
    public BaseViewModel<?> getErrorVModel() {
        ErrorViewModel errorViewModel = new ErrorViewModel();
        // Retry shows the loading view before asking the host to refresh. Without refreshAction
        // the retry does nothing.
        errorViewModel.setOnRetryListener(new Action0() {
            @Override
            public void call() {
                if (refreshAction == null) return;
                try {
                    showLoadingView();
                    refreshAction.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return errorViewModel;
    }

    public void scrollToTop() {
        //判断当前是否初始化完成
        if (!isInitialized()) {
            return;
        }

        getRecyclerView().scrollToPosition(0);
    }

    /**
     * Runs the base handling first, then hands the request to loadMoreAction. Any exception is
     * printed and not rethrown.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);

        if (loadMoreAction == null) {
            return;
        }

        try {
            loadMoreAction.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as onLoadMore, but calls refreshAction.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);

        if (refreshAction == null) return;

        try {
            refreshAction.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindView(View view) {
        // Grey goes behind the card-style layouts: types 1 and 2, and type 3 in two columns. The
        // other styles get white.
        if ("1".equals(layoutType) || "2".equals(layoutType)) {
            getContentView().setBackgroundColor(getColor(R.color.color_f8f8f8));
        } else if ("3".equals(layoutType) && gridMode.get()) {
            getContentView().setBackgroundColor(getColor(R.color.color_f8f8f8));
        } else {
            getContentView().setBackgroundColor(getColor(R.color.white));
        }
    }
}
