/*
 * Runs an add-on product search screen. Every sort, filter, category and paging action edits one
 * shared SearchKeywordParam and then calls loadResults, which sends it to SearchApi and hands the
 * response to handleSearchResult on the main thread. That handler forwards products to the bound
 * SearchResultViewModel and records paging, brand options and currency. On the first response
 * after each reset it also pushes aggregations into the drawer pages and the category views.
 * onViewAttached must run first, because it builds and binds the child view models before the
 * first search; a separate AddonApi call, repeated on every cart bus event, fills the subtotal
 * bar.
 */
package com.zalrimex.app.addons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.databinding.AddonsSearchResultBinding;
import com.zalrimex.app.entity.AddonItemModel;
import com.zalrimex.app.entity.BrandEntity;
import com.zalrimex.app.entity.BrandIndexEntity;
import com.zalrimex.app.entity.CategoryFilterEntity;
import com.zalrimex.app.entity.PaginationEntity;
import com.zalrimex.app.entity.PromotionModel;
import com.zalrimex.app.entity.SearchResultEntity;
import com.zalrimex.app.entity.SynthesizeEntity;
import com.zalrimex.app.entity.param.SearchKeywordParam;
import com.zalrimex.app.helper.DrawableUtils;
import com.zalrimex.app.network.api.AddonApi;
import com.zalrimex.app.network.api.SearchApi;
import com.zalrimex.app.sensorsdata.SensorsDataProductProperty;
import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.view.activity.AddonsSearchActivity;
import com.zalrimex.app.view.activity.MainActivity;
import com.zalrimex.app.viewmodel.view.BrandFilterViewModel;
import com.zalrimex.app.viewmodel.view.CategoryFilterViewModel;
import com.zalrimex.app.viewmodel.view.FilterViewModel;
import com.zalrimex.app.viewmodel.view.SearchResultViewModel;
import com.zalrimex.app.widget.dialog.BlackItemsDialog;
import com.zalrimex.app.widget.dialog.HelpDialog;
import com.zalrimex.app.widget.dialog.common.PromotionDialogBuilder;
import com.zalrimex.app.widget.popup.BrandPopup;
import com.zalrimex.app.widget.popup.CategoryPopup;
import com.zalrimex.app.widget.popup.PriceRangePopup;
import com.zalrimex.app.widget.popup.SortPopup;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.http.entity.HttpResult;
import io.beansmile.library.view.base.ActivityInterface;
import io.beansmile.rx.RxErrorHandler;
import io.beansmile.rx.RxUtils;
import io.beansmile.rx.bus.RxBus;
import io.beansmile.utils.common.KeyboardUtils;
import io.beansmile.utils.res.ResUtils;
import io.beansmile.utils.util.CollectionUtils;
import io.beansmile.utils.util.HandlerUtils;
import io.beansmile.utils.util.StringUtils;
import io.beansmile.viewmodel.common.ViewPagerViewModel;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;
import io.beansmile.vmodel.lifecycle.LifecycleHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import text.style.span.StyledText;

/**
 * Every widget access below goes through getView().getBinding(), typed by the ActivityInterface
 * generic as AddonsSearchResultBinding.
 */
public class AddonsSearchResultViewModel extends BaseViewModel<ActivityInterface<AddonsSearchResultBinding>> {
    /**
     * One request object serves every search; handlers change it in place and FilterViewModel is
     * handed the same instance. Its state carries over between requests until resetFilters or
     * updateSearch clears it.
     */
    private SearchKeywordParam keywordParam = new SearchKeywordParam();
    /**
     * Label of the sort button, set back to the default string by resetFilters and set to the
     * chosen sort's name by onSortSelected.
     */
    public ObservableField<String> synthesizeText = new ObservableField<>(getString(R.string.str_synthesize));
    public ObservableBoolean synthesizeSelected = new ObservableBoolean(true);
    public ObservableBoolean brandSelected = new ObservableBoolean(false);
    public ObservableBoolean priceSelected = new ObservableBoolean(false);
    /**
     * Tab text colours start black; the setXxxSelected helpers switch them to the AppSettings
     * selected colour and back.
     */
    public ObservableInt brandColor = new ObservableInt(ResUtils.getColor(R.color.color_000000));
    public ObservableInt priceColor = new ObservableInt(ResUtils.getColor(R.color.color_000000));
    public ObservableBoolean categorySelected = new ObservableBoolean(false);
    public ObservableInt categoryColor = new ObservableInt(ResUtils.getColor(R.color.color_000000));
    /**
     * Set by the scroll listener to true once the first visible list position is past 0.
     */
    public ObservableBoolean showScrollTop = new ObservableBoolean(false);
    /**
     * Shown by onPageChanged and hidden again by hidePageIndicator after a 1000 ms delay.
     */
    public ObservableBoolean pageIndicatorVisible = new ObservableBoolean(false);
    public ObservableField<String> totalProductText = new ObservableField<>();
    public ObservableField<String> pageText = new ObservableField<>();

    private SearchResultViewModel resultViewModel;
    private ViewPagerViewModel tabAdapter;
    private FilterViewModel filterViewModel;
    private BrandFilterViewModel brandFilterViewModel;
    /**
     * Cached between showings by showPriceRangePopup and dropped by resetFilters, so the next
     * showing builds a new one with the current currency.
     */
    PriceRangePopup priceRangePopup;
    private CategoryFilterViewModel categoryFilterViewModel;
    /**
     * Holds the pending hide of the page indicator so the next page change can cancel it.
     */
    private Handler delayHandler;
    /**
     * Compared by reference in onCategorySelected to skip reselecting the same popup entry.
     */
    private CategoryFilterEntity selectedCategory;
    /**
     * Latest search response; bindSubtotal reads it to hide the subtotal bar when the list came
     * back empty.
     */
    private SearchResultEntity searchResult;
    /**
     * The same list object is passed to both drawer pages when they are built. resetFilters clears
     * it in place, but onBrandsSelected replaces the reference, which is why syncSelectedBrands
     * pushes the new list to the pages.
     */
    private List<BrandEntity> selectedBrands = new ArrayList<>();
    /**
     * Set from the constructor and updateSearch; 0 marks a default search in analytics, and 2
     * changes how updateSearch treats an empty keyword.
     */
    public ObservableInt visibilityIn = new ObservableInt();

    /**
     * Flattened brands from the first response after a reset; feeds BrandPopup.
     */
    private List<BrandEntity> brandOptions = new ArrayList<>();
    /**
     * Flat category list for CategoryPopup, filled only when the tile category style is off.
     */
    private List<CategoryFilterEntity> categoryOptions = new ArrayList<>();
    /**
     * First non-empty product currency seen; stays empty until a response carries one, and is
     * passed to the filter page and the price popup.
     */
    private String currency = "";
    /**
     * When non-empty, getSearchKeyword returns this instead of the request's keyword.
     */
    private String overrideKeyword = "";
    /**
     * Page number reported by the latest response; load-more requests this plus one.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Number of successful search responses, used for the first-load analytics flag.
     */
    private int loadCount = 0;
    /**
     * True once aggregations have been applied for the current filter session; works together with
     * the request's aggs value.
     */
    private boolean aggregationsLoaded = false;

    public ObservableField<StyledText> subtotalText = new ObservableField<>();
    public ObservableField<String> weightText = new ObservableField<>();
    public  ObservableField<String> meetTip = new ObservableField<>();
    /**
     * Switched between dp_6 and dp_2 by the tvTip text watcher, depending on its line count.
     */
    public  ObservableInt textTopMargin = new ObservableInt(ResUtils.getDimensionPixelSize(R.dimen.dp_6));
    public  ObservableField<String> couponTip = new ObservableField<>();
    public ObservableBoolean promotionShowWeight = new ObservableBoolean();
    /**
     * Starts from AppSettings in onViewAttached and is flipped by onToggleGridClick.
     */
    public ObservableBoolean gridMode = new ObservableBoolean(false);
    /**
     * One-shot flag, so the black-items dialog appears at most once for this view model.
     */
    private Boolean showBlackItems = true;
    /**
     * Set when a tile category is picked so that handleSearchResult keeps the existing tile
     * category view instead of rebuilding it; updateSearch clears it.
     */
    private Boolean categoryPicked = false;

    /**
     * Only stores keyword, rule id and visibility; the request's remaining defaults are applied in
     * onViewAttached.
     */
    public AddonsSearchResultViewModel(String keyword, int visibility, String ruleId) {
        keywordParam.setKeyword(keyword);
        keywordParam.setRuleId(ruleId);
        visibilityIn.set(visibility);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.activity_addons_search_result;
    }

    /**
     * The keyword and grid mode are fixed when the list is created. Pull-to-refresh reloads page
     * 1, load-more fetches the next page, and page changes drive the page indicator.
     */
    private SearchResultViewModel createResultViewModel() {
        SearchResultViewModel vm = new SearchResultViewModel(getSearchKeyword(), gridMode.get());
        vm.refreshAction = () -> onRefresh();
        vm.loadMoreAction = () -> onLoadMore();
        vm.pageConsumer = page -> onPageChanged(page);
        return vm;
    }

    /**
     * Rebuilds both drawer pages and replaces their fields. List order makes index 0 the filter
     * page and index 1 the brand page, which showFilterTab and showBrandTab rely on; swiping is
     * disabled, so pages change only through those methods.
     */
    private ViewPagerViewModel createTabAdapter() {
        filterViewModel = createFilterViewModel();
        brandFilterViewModel = createBrandFilterViewModel();
        ViewPagerViewModel adapter = new ViewPagerViewModel(Arrays.asList(filterViewModel, brandFilterViewModel));
        adapter.setScrollable(false);
        return adapter;
    }

    /**
     * A null entity gives an empty property, and any exception while filling is printed and the
     * partly filled property is returned. handleSearchResult increments loadCount before calling
     * this, so firstLoad is true only for the first response.
     */
    private SensorsDataProductProperty createSensorsProperty(SearchResultEntity entity) {
        SensorsDataProductProperty property = new SensorsDataProductProperty();
        try {
            if (entity != null) {
                PaginationEntity pagination = entity.getPagination();
                property.setKeyword(keywordParam.getKeyword());
                property.setPage(pagination.getCurrent().getPage());
                property.setTotal(pagination.getTotal());
                property.setFirstLoad(loadCount <= 1);
                property.setFiltered(keywordParam.isFiltered());
                property.setDefaultSearch(visibilityIn.get() == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * A retry (refresh or any filter change) restarts at page 1, while load-more asks for
     * currentPage + 1; for example, after page 2 has loaded it requests page 3. The response is
     * handled in doOnNext on the main thread, errors go to handleSearchError, and the subscription
     * is tied to the lifecycle.
     */
    private void loadResults(boolean isRetry) {
        if (isRetry) {
            keywordParam.setPage(1);
        } else {
            keywordParam.setPage(currentPage + 1);
        }
        addDisposable(SearchApi.getInstance().searchProducts(keywordParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.commonTransformer())
                .doOnNext(response -> handleSearchResult(isRetry, response))
                .compose(LifecycleHelper.bindLifecycle(this))
                .subscribe(Functions.emptyConsumer(), error -> handleSearchError(isRetry, error)));
    }

    /**
     * Updates paging, brand, currency and total state from the response, forwards the result to
     * the list, applies aggregations once per filter session, and shows or hides the subtotal bar.
     */
    private void handleSearchResult(boolean isRetry, HttpResult<SearchResultEntity> response) throws Exception {
        // Incremented before createSensorsProperty reads it below.
        loadCount++;
        SearchResultEntity result = response.getResult();
        searchResult = result;
        collectBrandOptions(result);
        findCurrency(result);
        PaginationEntity pagination = result.getPagination();
        // Uses the page the server reports, not the page that was requested.
        currentPage = pagination.getCurrent().getPage();
        // Page count is total divided by page size, rounded up, e.g. total 45 with limit 20 gives
        // 3 and total 40 gives 2. Load-more requests currentPage + 1, so only onPageChanged reads
        // this value.
        totalPages = (pagination.getTotal() + pagination.getCurrent().getLimit() - 1) / pagination.getCurrent().getLimit();
        // With no results there are no pages to show, so the indicator text is emptied.
        if (pagination.getTotal() <= 0) {
            pageText.set("");
        }
        SensorsDataProductProperty productProperty = createSensorsProperty(result);
         // Passes the retry flag, the analytics property and the rule id along with the result.
         if (resultViewModel != null) {
             resultViewModel.onSearchResult(isRetry, result, productProperty, keywordParam.getRuleId());
         }
        // Runs only on the first response after onViewAttached or resetFilters. Setting aggs to
        // "0" means later paging and sort requests send that value until resetFilters puts "1"
        // back.
        if (!aggregationsLoaded) {
            if (filterViewModel != null) {
                filterViewModel.setAggregations(result.getAggregations(), currency);
            }
            if (brandFilterViewModel != null) {
                brandFilterViewModel.setBrandIndexes(result.getAggregations().getBrandIndexes());
            }
            // The condition requires categoryFilterViewModel, which setupFilterLayout creates only
            // in tile style. When the user has picked a category, the current tile view is kept so
            // that choice stays on screen.
            if (AppSettings.getInstance().isTileCategoryStyle()) {
                if (categoryFilterViewModel != null && !categoryPicked) {
                    getView().getBinding().categoryContainer.removeAllViews();
                    categoryFilterViewModel = createCategoryViewModel();
                    VModelBinder.bind(getView().getBinding().categoryContainer, this, categoryFilterViewModel);
                    categoryFilterViewModel.setCategoriesTree(result.getAggregations().getCategoriesTree());
                }
            } else {
                // Text style uses the flat category list for the popup instead of the tree.
                categoryOptions = result.getAggregations().getCategories();
            }
            keywordParam.setAggs("0");
            aggregationsLoaded = true;
        }
        // This observable is shared with both drawer pages through their totalText field, so one
        // set updates all three.
        totalProductText.set(ResUtils.getString(R.string.str_total_product_num, result.getPagination().getTotal()));
        // With no products, the subtotal bar is hidden and the content area is re-anchored: full
        // width, height 0, from the parent top to the top of subtotal_layout.
        if (result == null || result.getProducts() == null || result.getProducts().isEmpty()){
            getView().getBinding().subtotalLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToTop = R.id.subtotal_layout;
            getView().getBinding().contentLayout.setLayoutParams(params);
        } else {
            bindPromotion(result);
            getView().getBinding().subtotalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies only the show-weight flag; a null promotion leaves the previous flag unchanged.
     */
    private void bindPromotion(SearchResultEntity result) {
        PromotionModel promotionModel = result.getPromotion();
        if (promotionModel!= null) {
            promotionShowWeight.set(promotionModel.getShow_weight());
        }
    }

    /**
     * Logs the error. A retry also shows the error view and ends the refresh animation, and the
     * load-more animation is ended in both cases.
     */
    private void handleSearchError(boolean isRetry, Throwable error) throws Exception {
        RxErrorHandler.logError(AddonsSearchResultViewModel.class.getSimpleName() + "_searchCategory_").accept(error);
        if (isRetry) {
            resultViewModel.showErrorView();
            resultViewModel.getRefreshLayout().finishRefresh();
        }
        resultViewModel.getRefreshLayout().finishLoadMore();
    }

    /**
     * Shares keywordParam, selectedBrands and the total text with the search. Confirm runs
     * onDrawerConfirm and the brand row opens page 1 of the drawer.
     */
    private FilterViewModel createFilterViewModel() {
        FilterViewModel vm = new FilterViewModel(keywordParam, selectedBrands);
        vm.totalText = totalProductText;
        vm.confirmAction = () -> onDrawerConfirm();
        vm.brandAction = () -> showBrandTab();
        return vm;
    }

    /**
     * Back returns the drawer to page 0.
     */
    private BrandFilterViewModel createBrandFilterViewModel() {
        BrandFilterViewModel vm = new BrandFilterViewModel(selectedBrands);
        vm.totalText = totalProductText;
        vm.backAction = () -> showFilterTab();
        return vm;
    }

    /**
     * Category ids picked in the tile view go to onCategoryChanged, which resets every other
     * filter.
     */
    private CategoryFilterViewModel createCategoryViewModel() {
        return new CategoryFilterViewModel(cid -> onCategoryChanged(cid));
    }

    /**
     * Fills only while empty, so the first response after resetFilters defines the popup's brands.
     * Brands of all indexes are concatenated and empty indexes are skipped; for example, index A
     * [x, y] and index B [] give [x, y].
     */
    private void collectBrandOptions(SearchResultEntity result) {
        if (!brandOptions.isEmpty()) {
            return;
        }
        brandOptions.clear();
        if (CollectionUtils.isNotEmpty(result.getAggregations().getBrandIndexes())) {
            for (BrandIndexEntity index : result.getAggregations().getBrandIndexes()) {
                if (CollectionUtils.isNotEmpty(index.getBrands())) {
                    brandOptions.addAll(index.getBrands());
                }
            }
        }
    }

    /**
     * Takes the first product with a non-empty currency. An empty product list, or products that
     * all lack one, leaves the previous value.
     */
    private void findCurrency(SearchResultEntity result) {
        if (CollectionUtils.isEmpty(result.getProducts())) {
            return;
        }
        int size = result.getProducts().size();
        for (int i = 0; i < size; i++) {
            if (StringUtils.isNotEmpty(result.getProducts().get(i).getCurrency())) {
                currency = result.getProducts().get(i).getCurrency();
                break;
            }
        }
    }

    /**
     * Needed after a change of list reference, because each page kept the list it was given when
     * built.
     */
    private void syncSelectedBrands() {
        if (filterViewModel != null) {
            filterViewModel.setSelectedBrands(selectedBrands);
        }
        if (brandFilterViewModel != null) {
            brandFilterViewModel.setSelectedBrands(selectedBrands);
        }
    }

    /**
     * Clears sort, brand, price, weight, store, stock, sales and attribute filters, but leaves
     * keyword, rule id and category id to the callers. It also rebuilds the drawer pages so no old
     * filter UI state survives.
     */
    private void resetFilters() {
        synthesizeText.set(getString(R.string.str_synthesize));
        selectedCategory = null;
        priceRangePopup = null;
        selectedBrands.clear();
        brandOptions.clear();
        // Old drawer views are removed before the new adapter is bound into the same container.
        getView().getBinding().drawerContent.removeAllViews();
        tabAdapter = createTabAdapter();
        VModelBinder.bind(getView().getBinding().drawerContent, this, tabAdapter);
        keywordParam.setIsInSales(0);
        keywordParam.setIsInStock(0);
        keywordParam.setStoreIds("");
        keywordParam.setBrandIds("");
        keywordParam.setPriceRange("");
        keywordParam.setWeightRange("");
        keywordParam.setSort("");
        keywordParam.setAttr("");
        // Request the filter aggregations again on the next search.
        aggregationsLoaded = false;
        keywordParam.setAggs("1");
    }

    /**
     * Pushes the current brand selection to the filter page, then scrolls to page 0.
     */
    private void showFilterTab() throws Exception {
        if (filterViewModel != null) {
            filterViewModel.setSelectedBrands(selectedBrands);
        }
        tabAdapter.getViewPager().setCurrentItem(0, true);
    }

    /**
     * Pushes the current selection to the brand page, hides the soft keyboard, then scrolls to
     * page 1.
     */
    private void showBrandTab() throws Exception {
        if (brandFilterViewModel != null) {
            brandFilterViewModel.setSelectedBrands(selectedBrands);
        }
        if (tabAdapter != null) {
            KeyboardUtils.hideSoftInput(getContext());
            tabAdapter.getViewPager().setCurrentItem(1, true);
        }
    }

    /**
     * Closes the drawer, syncs the brand page, reloads page 1 with whatever keywordParam now
     * holds, and clears the brand tab highlight.
     */
    private void onDrawerConfirm() throws Exception {
        getDrawer().closeDrawer(Gravity.RIGHT);
        brandFilterViewModel.setSelectedBrands(selectedBrands);
        loadResults(true);
        setBrandSelected(false);
    }

    /**
     * Takes the popup's list as the new selection, then writes the comma-joined ids into the
     * request before reloading page 1.
     */
    private void onBrandsSelected(List<BrandEntity> selected) throws Exception {
        selectedBrands = selected;
        syncSelectedBrands();
        keywordParam.setBrandIds(joinBrandIds());
        loadResults(true);
    }

    /**
     * categoryPicked is set before the reset so the coming response keeps the tile view.
     * resetFilters also sets aggs back to "1", so drawer aggregations reload for the new category.
     */
    private void onCategoryChanged(Integer cid) throws Exception {
        categoryPicked = true;
        resetFilters();
        keywordParam.setCid(cid);
        loadResults(true);
    }

    /**
     * A null choice, or the same instance again, does nothing and sends no request. Unlike
     * onCategoryChanged, all other filters are kept.
     */
    private void onCategorySelected(CategoryFilterEntity category) throws Exception {
        if (category == null) {
            return;
        }
        if (selectedCategory == category) {
            return;
        }
        selectedCategory = category;
        int cid = category.getKey();
        keywordParam.setCid(cid);
        loadResults(true);
    }

    /**
     * loadResults only subscribes, so the filter page receives the new range before the response
     * arrives.
     */
    private void onPriceRangeChanged(String priceRange) throws Exception {
        keywordParam.setPriceRange(priceRange);
        loadResults(true);
        if (filterViewModel != null) {
            filterViewModel.setPriceRange(keywordParam.getPriceRange());
        }
    }

    /**
     * In tile style, the tab spacing is adjusted to the length of the sort name before the label
     * changes.
     */
    private void onSortSelected(SynthesizeEntity sort) throws Exception {
        if (AppSettings.getInstance().isTileCategoryStyle()) {
            applyLayoutMargins(sort.getName().length());
        }
        synthesizeText.set(sort.getName());
        keywordParam.setSort(sort.getCode());
        loadResults(true);
    }

    private void onRefresh() throws Exception {
        loadResults(true);
    }

    private void onLoadMore() throws Exception {
        loadResults(false);
    }

    /**
     * Shows "page/total"; for example, page 2 with totalPages 3 gives "2/3". Each call cancels the
     * pending hide and posts a new one, so the indicator disappears 1000 ms after the last page
     * change.
     */
    private void onPageChanged(Integer page) throws Exception {
        pageText.set(page + "/" + totalPages);
        pageIndicatorVisible.set(true);
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        delayHandler = HandlerUtils.newMainHandler();
        delayHandler.postDelayed(() -> hidePageIndicator(), 1000);
    }

    private void hidePageIndicator() {
        pageIndicatorVisible.set(false);
    }

    /**
     * For example, brands with ids 5, 9 and 12 give "5,9,12"; an empty selection gives "", the
     * same value resetFilters writes.
     */
    private String joinBrandIds() {
        StringBuilder sb = new StringBuilder();
        int size = selectedBrands.size();
        for (int i = 0; i < size; i++) {
            sb.append(selectedBrands.get(i).getId());
            if (i < size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Theme-coloured rounded rectangle with a dp_4 radius, newly created on every call.
     */
    public Drawable getSelectedDrawable() {
        return DrawableUtils.createRoundRect(AppSettings.getInstance().getThemeColor(), ResUtils.getDimensionPixelSize(R.dimen.dp_4));
    }

    /**
     * Uses the selected-text colour or black and also sets fake bold on tvPrice's paint;
     * setPriceSelectedPlain uses the theme colour or 333333 and leaves the paint alone.
     */
    private void setPriceSelected(boolean selected) {
        priceSelected.set(selected);
        priceColor.set(selected ? AppSettings.getInstance().getSelectedTextColor() : ResUtils.getColor(R.color.color_000000));
        getView().getBinding().tvPrice.getPaint().setFakeBoldText(priceSelected.get());
    }

    private void setPriceSelectedPlain(boolean selected) {
        priceSelected.set(selected);
        priceColor.set(selected ? AppSettings.getInstance().getThemeColor() : ResUtils.getColor(R.color.color_333333));
    }

    private void setBrandSelected(boolean selected) {
        brandSelected.set(selected);
        brandColor.set(selected ? AppSettings.getInstance().getSelectedTextColor() : ResUtils.getColor(R.color.color_000000));
        getView().getBinding().tvBrand.getPaint().setFakeBoldText(brandSelected.get());
    }

    /**
     * Colour and fake bold follow the flag, as for price and brand.
     */
    private void setCategorySelected(boolean selected) {
        categorySelected.set(selected);
        categoryColor.set(selected ? AppSettings.getInstance().getSelectedTextColor() : ResUtils.getColor(R.color.color_000000));
        getView().getBinding().tvCategory.getPaint().setFakeBoldText(selected);
    }

    private void setSynthesizeSelected(boolean selected) {
        synthesizeSelected.set(selected);
    }

    private void resetArrowIcon() {
        getView().getBinding().ivArrow.setImageResource(R.drawable.selector_arrow);
    }

    /**
     * Also expands the app bar with animation, so the header comes back along with the first item.
     */
    public void onScrollToTopClick() {
        if (resultViewModel != null) {
            resultViewModel.scrollToTop();
            getView().getBinding().appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * Flips the mode, binds a new result view model into the container, attaches the scroll
     * listener to its list, and reloads page 1.
     */
    public void onToggleGridClick() {
        gridMode.set(!gridMode.get());
        updateGridToggleIcon();
        resultViewModel = createResultViewModel();
        VModelBinder.bindSingle(getView().getBinding().resultContainer, this, resultViewModel);
        addScrollListener();
        loadResults(true);
    }

    /**
     * Attached to the list of the current result view model; onViewAttached and onToggleGridClick
     * call it after each new one is bound.
     */
    private void addScrollListener() {
        if (resultViewModel == null) {
            return;
        }
        resultViewModel.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Picks the layout manager cast from gridMode as it stands when the scroll
                // happens.
                if (gridMode.get()) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        showScrollTop.set(layoutManager.findFirstVisibleItemPosition() > 0);
                    }
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        showScrollTop.set(layoutManager.findFirstVisibleItemPosition() > 0);
                    }
                }
            }
        });
    }

    /**
     * Grid mode shows the vertical toggle icon and list mode the horizontal one.
     */
    private void updateGridToggleIcon() {
        if (gridMode.get()) {
            getView().getBinding().ivToggle.setImageResource(R.drawable.icon_toggle_vertical);
        } else {
            getView().getBinding().ivToggle.setImageResource(R.drawable.icon_toggle_horizontal);
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Gives the overlay image a circular background in color_80000000.
     */
    private void setupOverlay() {
        getOverlayView().setBackground(DrawableUtils.createCircleDrawable(ResUtils.getColor(R.color.color_80000000)));
    }

    private ImageView getOverlayView() {
        return getView().getBinding().ivOverlay;
    }

    private DrawerLayout getDrawer() {
        return getView().getBinding().drawerLayout;
    }

    private Group getTileFilterGroup() {
        return getView().getBinding().groupTile;
    }

    private Group getTextFilterGroup() {
        return getView().getBinding().groupNormal;
    }
    private View getTopBackground() {
        return getView().getBinding().searchBackground;
    }

    private LinearLayout getKeywordLayout() {
        return getView().getBinding().llyKeyword;
    }

    /**
     * Anchor below which every filter popup drops down.
     */
    private View getPopupAnchor() {
        return getView().getBinding().anchorView;
    }

    private TextView getFilterButton() {
        return getView().getBinding().tvFilter;
    }

    public void onBackClick() {
        getView().getActivity().finish();
    }

    /**
     * Highlights sort and clears price and category before showing the popup; price is cleared
     * with the plain variant, which leaves its bold state as it was.
     */
    public void onSortClick() {
        resetArrowIcon();
        setSynthesizeSelected(true);
        setPriceSelectedPlain(false);
        setCategorySelected(false);
        showSortPopup();
    }

    public void onPriceClick() {
        resetArrowIcon();
        setPriceSelected(true);
        setSynthesizeSelected(false);
        setCategorySelected(false);
        showPriceRangePopup();
    }

    public void onBrandClick() {
        resetArrowIcon();
        setBrandSelected(true);
        setSynthesizeSelected(false);
        setPriceSelected(false);
        showBrandPopup();
    }

    /**
     * openDrawer still works although onViewAttached locks the drawer closed against swipes.
     */
    public void onFilterClick() {
        resetArrowIcon();
        setSynthesizeSelected(false);
        setPriceSelected(false);
        setCategorySelected(false);
        getDrawer().openDrawer(Gravity.RIGHT);
    }

    public void onCategoryClick() {
        resetArrowIcon();
        setCategorySelected(true);
        setSynthesizeSelected(false);
        setPriceSelected(false);
        showCategoryPopup();
    }

    /**
     * Opens the search activity with the current rule id and keyword; onSearchClear passes an
     * empty keyword instead.
     */
    public void onSearchClick() {
        AddonsSearchActivity.start(getContext(), keywordParam.getRuleId(), keywordParam.getKeyword());
    }

    public void onSearchClear() {
        AddonsSearchActivity.start(getContext(), keywordParam.getRuleId(), "");
    }

    public void onHelpClick() {
        new HelpDialog(getContext()).show();
    }

    public void onCartClick() {
        MainActivity.start(getContext(), 3);
    }

    /**
     * A new popup each time, starting from the current sort code; closing it removes the sort
     * highlight.
     */
    private void showSortPopup() {
        SortPopup popup = new SortPopup(getContext(), keywordParam.getSort(), sort -> onSortSelected(sort));
        popup.setOnDismissListener(() -> onSortDismiss());
        popup.showAsDropDown(getPopupAnchor());
    }

    /**
     * Offers brandOptions with the current selection checked; a confirmed choice goes through
     * onBrandsSelected.
     */
    private void showBrandPopup() {
        BrandPopup popup = new BrandPopup(getContext(), brandOptions, selectedBrands, brands -> {
            onBrandsSelected(brands);
        });
        popup.setOnDismissListener(() -> onBrandPopupDismiss());
        popup.showAsDropDown(getPopupAnchor());
    }

    /**
     * Offers the flat category list with the current choice marked.
     */
    private void showCategoryPopup() {
        CategoryPopup popup = new CategoryPopup(getContext(), categoryOptions, selectedCategory, category -> onCategorySelected(category));
        popup.setOnDismissListener(() -> onCategoryPopupDismiss());
        popup.showAsDropDown(getPopupAnchor());
    }

    /**
     * Reuses the cached popup and hands it the request's current range, so changes made in the
     * drawer show up. Currency is read only when the popup is created.
     */
    private void showPriceRangePopup() {
        if (priceRangePopup == null) {
            priceRangePopup = new PriceRangePopup(getContext(), currency, keywordParam.getPriceRange(), priceRange -> onPriceRangeChanged(priceRange));
            priceRangePopup.setOnDismissListener(() -> onPriceDismiss());
        } else {
            priceRangePopup.priceRangeViewModel.setPriceRange(keywordParam.getPriceRange());
        }
        priceRangePopup.showAsDropDown(getPopupAnchor());
    }

    /**
     * Each dismiss handler removes the highlight of the tab that opened the popup.
     */
    private void onSortDismiss() {
        setSynthesizeSelected(false);
    }

    private void onBrandPopupDismiss() {
        setBrandSelected(false);
    }

    private void onCategoryPopupDismiss() {
        setCategorySelected(false);
    }

    private void onPriceDismiss() {
        setPriceSelected(false);
    }

    /**
     * Prefers overrideKeyword; a null keyword in the request comes back as "".
     */
    public String getSearchKeyword() {
        if (StringUtils.isNotEmpty(overrideKeyword)) {
            return overrideKeyword;
        }
        return StringUtils.nullToEmpty(keywordParam.getKeyword());
    }

    /**
     * Starts a new search on the same screen: it resets filters, clears the category to 0 and the
     * picked flag, then applies the new keyword, rule id and visibility. For the keyword bar, an
     * empty keyword with visibility other than 2 shows the hint, a non-empty keyword shows it, and
     * an empty keyword with visibility 2 leaves both views as they were.
     */
    public void updateSearch(String keyword, int visibility, String ruleId) {
        resetFilters();
        categoryPicked = false;
        keywordParam.setCid(0);
        keywordParam.setKeyword(keyword);
        keywordParam.setRuleId(ruleId);
        visibilityIn.set(visibility);
        if (TextUtils.isEmpty(getSearchKeyword()) && visibility != 2) {
            getView().getBinding().llyKeyword.setVisibility(View.GONE);
            getView().getBinding().tvSearchHint.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(getSearchKeyword())){
            getView().getBinding().llyKeyword.setVisibility(View.VISIBLE);
            getView().getBinding().tvSearchHint.setVisibility(View.GONE);
            getView().getBinding().tvKeyword.setText(getSearchKeyword());
        }
        loadResults(true);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    private void setupTextWatcher() {
        getView().getBinding().tvTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting to the view defers the check until after layout, when getLineCount
                // reflects the new text; two or more lines reduce the top margin to dp_2,
                // otherwise it is dp_6.
                getView().getBinding().tvTip.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView().getBinding().tvTip.getLineCount() >= 2) {
                            textTopMargin.set(ResUtils.getDimensionPixelSize(R.dimen.dp_2));
                        } else {
                            textTopMargin.set(ResUtils.getDimensionPixelSize(R.dimen.dp_6));
                        }
                    }
                });
            }

        });
    }


    /**
     * Each string event on the add-on cart tag reloads the subtotal; the event value is not used,
     * errors are logged, and the stream is lifecycle-bound.
     */
    private void subscribeShopCart(){
        addDisposable(RxBus.getDefault().toObservable(String.class, "RX_EVENT_ADDON_SHOP_CART")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.commonTransformer())
                .doOnNext(event -> onShopCartUpdated(event))
                .compose(LifecycleHelper.bindLifecycle(this))
                .subscribe(Functions.emptyConsumer(), RxErrorHandler.logError(AddonsSearchResultViewModel.class.getSimpleName() + "_addonShopCartObserver_")));
    }

    /**
     * Tile style creates the category view model that handleSearchResult later fills, places the
     * filter icon at the left, and lays the four tabs out in a 50dp row. Text style places the
     * icon at the right and shows the text group instead.
     */
    private void setupFilterLayout() {

        if (AppSettings.getInstance().isTileCategoryStyle()){
            categoryFilterViewModel = createCategoryViewModel();
            VModelBinder.bind(getView().getBinding().categoryContainer, this, categoryFilterViewModel);
            Drawable filterDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_filter_tile, null);
            Objects.requireNonNull(filterDrawable);
            filterDrawable.setBounds(0, 0, filterDrawable.getMinimumWidth(), filterDrawable.getMinimumHeight());
            getFilterButton().setCompoundDrawables(filterDrawable, null, null, null);
            getTextFilterGroup().setVisibility(View.GONE);
            getTileFilterGroup().setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
            params.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_20);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            getView().getBinding().llySynthesize.setLayoutParams(params);
            ConstraintLayout.LayoutParams brandParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
            brandParams.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_49);
            brandParams.startToEnd = R.id.lly_synthesize;
            brandParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            getView().getBinding().llyBrand.setLayoutParams(brandParams);
            ConstraintLayout.LayoutParams priceParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
            priceParams.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_49);
            priceParams.startToEnd = R.id.lly_brand;
            priceParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            getView().getBinding().llyPrice.setLayoutParams(priceParams);
            ConstraintLayout.LayoutParams filterParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
            filterParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_20);
            filterParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            filterParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            getView().getBinding().llyFilter.setLayoutParams(filterParams);
        } else {
            Drawable filterDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_filter, null);
            Objects.requireNonNull(filterDrawable);
            filterDrawable.setBounds(0, 0, filterDrawable.getMinimumWidth(), filterDrawable.getMinimumHeight());
            getFilterButton().setCompoundDrawables(null, null, filterDrawable, null);
            getTextFilterGroup().setVisibility(View.VISIBLE);
            getTileFilterGroup().setVisibility(View.GONE);
        }
    }

    /**
     * Rounded backgrounds with a dp_35 radius: f4f4f4 behind the search area and white behind the
     * keyword.
     */
    private void setupBackgrounds() {
        getTopBackground().setBackground(DrawableUtils.createRoundRect(ResUtils.getColor(R.color.color_f4f4f4), ResUtils.getDimensionPixelSize(R.dimen.dp_35)));
        getKeywordLayout().setBackground(DrawableUtils.createRoundRect(Color.WHITE, ResUtils.getDimensionPixelSize(R.dimen.dp_35)));
    }

    /**
     * Requests the add-on subtotal for the current rule id; results go to onAddonSubtotal and
     * errors are logged.
     */
    private void loadAddonSubtotal() {
        addDisposable(AddonApi.getInstance().getAddonSubtotal(keywordParam.getRuleId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.commonTransformer())
                .doOnNext(response -> onAddonSubtotal(response))
                .compose(LifecycleHelper.bindLifecycle(this))
                .subscribe(Functions.emptyConsumer(), RxErrorHandler.logError(AddonsSearchResultViewModel.class.getSimpleName() + "_getAddonSubtotal_")));
    }

    /**
     * Fills the subtotal bar, then rebroadcasts the model on the subtotal bus tag for other
     * listeners.
     */
    private void onAddonSubtotal(HttpResult<AddonItemModel> response) throws Exception {
        AddonItemModel model = response.getResult();
        bindSubtotal(model);
        RxBus.getDefault().post(response.getResult(), "RX_EVENT_ADDON_SUBTOTAL");
    }

    /**
     * Hides the bar when there is no model, or when a search has returned no products; before the
     * first search response, searchResult is null and the bar is shown. The subtotal is formatted
     * to two decimals first, so 12.5 becomes "12.50" before the currency symbol is applied.
     */
    private void bindSubtotal(AddonItemModel model) {
        if (model == null || ( searchResult != null && (searchResult.getProducts() == null || searchResult.getProducts().isEmpty()))) {
            getView().getBinding().subtotalLayout.setVisibility(View.GONE);
            return;
        }
        getView().getBinding().subtotalLayout.setVisibility(View.VISIBLE);
        double subtotal = model.getSubtotal();
        subtotalText.set(FormatUtils.formatPrice(new DecimalFormat("0.00").format(subtotal), model.getCurrency_symbol()));
        double weight = model.getWeight();
        weightText.set(formatString(R.string.str_summary_weight, FormatUtils.formatWeight(weight)));
        meetTip.set(model.getMeet_tip());
        couponTip.set(model.getCoupon_tip());
        // Clearing the flag before showing the dialog means later subtotal updates never open it
        // again.
        if (showBlackItems && model.getBlack_items() != null && !model.getBlack_items().isEmpty()) {
            showBlackItems = false;
            BlackItemsDialog dialog = new BlackItemsDialog(getContext(), model.getBlack_tips(), model.getBlack_items());
            dialog.show();
        }
    }

    private void onShopCartUpdated(String event) throws Exception {
        loadAddonSubtotal();
    }

    /**
     * Spacing between the tile tabs follows the sort name length: 2 gives dp_49, 4 gives dp_40,
     * and any other length, such as 3, gives dp_36. Each branch overwrites the initial value, and
     * the same margin is used before brand and before price, in the same chain that
     * setupFilterLayout builds.
     */
    private void applyLayoutMargins(int nameLength) {
        ConstraintLayout.LayoutParams params;
        int marginStart  = ResUtils.getDimensionPixelSize(R.dimen.dp_49);
        if (nameLength == 2){
            marginStart = ResUtils.getDimensionPixelSize(R.dimen.dp_49);
        }else if (nameLength == 4){
            marginStart = ResUtils.getDimensionPixelSize(R.dimen.dp_40);
        } else {
            marginStart = ResUtils.getDimensionPixelSize(R.dimen.dp_36);
        }

        params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
        params.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_20);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        getView().getBinding().llySynthesize.setLayoutParams(params);

        ConstraintLayout.LayoutParams brandParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
        brandParams.leftMargin = marginStart;
        brandParams.startToEnd = R.id.lly_synthesize;
        brandParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        getView().getBinding().llyBrand.setLayoutParams(brandParams);

        ConstraintLayout.LayoutParams priceParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
        priceParams.leftMargin = marginStart;
        priceParams.startToEnd = R.id.lly_brand;
        priceParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        getView().getBinding().llyPrice.setLayoutParams(priceParams);

        ConstraintLayout.LayoutParams filterParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResUtils.getDimensionPixelSize(R.dimen.dp_50));
        filterParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_20);
        filterParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        filterParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        getView().getBinding().llyFilter.setLayoutParams(filterParams);
    }

    /**
     * Shows the coupon tip in a dialog that cannot be cancelled, so it closes only through the
     * button, whose click handler does nothing more.
     */
    public void onPromotionClick() {
        PromotionDialogBuilder builder = new PromotionDialogBuilder(getContext());
        builder.setMessage(couponTip.get());
        builder.setPositiveText(R.string.str_know_it);
        builder.setMessageGravity(3);
        builder.setPositiveTextColor(AppSettings.getInstance().getThemeColor());
        builder.setOnPositiveClick(() -> {

        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Order matters here: request defaults and the tile category view model must exist before the
     * first search. The result list and drawer pages are bound before loadResults so
     * handleSearchResult finds them, and the subtotal request runs alongside the search.
     */
    @Override
    public void onViewAttached(View rootView) {

        // The request's visibility field is fixed to "3" here, separate from the visibilityIn
        // observable.
        keywordParam.setVisibilityIn("3");
        keywordParam.setAggs("1");
        gridMode.set(AppSettings.getInstance().isGridMode());

        setupBackgrounds();
        setupOverlay();
        setupFilterLayout();
        subscribeShopCart();
        resultViewModel = createResultViewModel();
        tabAdapter = createTabAdapter();
        VModelBinder.bindSingle(getView().getBinding().resultContainer, this, resultViewModel);
        VModelBinder.bind(getView().getBinding().drawerContent, this, tabAdapter);
        // The drawer opens only through onFilterClick, not by swiping.
        getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getDrawer().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Hides any keyboard left open by drawer inputs when the drawer closes.
                KeyboardUtils.hideSoftInputFromView(drawerView);
            }
        });
        addScrollListener();
        loadResults(true);

        initPlaceholder();

        updateGridToggleIcon();
        loadAddonSubtotal();
        setupTextWatcher();
    }
    
    /**
     * Rounded rectangle in color_66000000 with a dp_9 radius, newly created on every call.
     */
    public Drawable getOverlayDrawable() {
        return DrawableUtils.createRoundRect(ResUtils.getColor(R.color.color_66000000), ResUtils.getDimensionPixelSize(R.dimen.dp_9));
    }
}
