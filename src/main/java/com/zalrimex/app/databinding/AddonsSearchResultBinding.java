/*
 * Binding for the add-on search result screen: the constructor looks up the views that callers
 * reach through public fields, and setViewModel casts its argument to AddonsSearchResultViewModel
 * and wires the layout to it. The keyword and overlay drawable are written once when setViewModel
 * runs. Sort, brand, price and category selection, text colours, totals, page text, subtotal,
 * weight, tips and the tip's top margin go through bindText, bindVisible or observe, with
 * callbacks that read the model's fields through get(). Each click listener set here calls one
 * handler method on the model.
 */
package com.zalrimex.app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zalrimex.app.addons.AddonsSearchResultViewModel;
import com.wta.NewCloudApp.jiuwei208517.R;

public class AddonsSearchResultBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final DrawerLayout drawerLayout;
    public final ViewGroup drawerContent;
    public final ViewGroup resultContainer;
    public final ViewGroup categoryContainer;
    public final View contentLayout;
    public final View subtotalLayout;
    public final View llySynthesize;
    public final View llyBrand;
    public final View llyPrice;
    public final View llyFilter;
    public final Group groupTile;
    public final Group groupNormal;
    public final TextView tvPrice;
    public final TextView tvBrand;
    public final TextView tvCategory;
    public final TextView tvFilter;
    public final TextView tvKeyword;
    public final View tvSearchHint;
    public final TextView tvTip;
    public final ImageView ivArrow;
    public final ImageView ivToggle;
    public final ImageView ivOverlay;
    public final View searchBackground;
    public final LinearLayout llyKeyword;
    public final View anchorView;

    /**
     * findViewById returns null for an id the layout lacks; the fields are final, so a binding
     * stays tied to the root it was built with.
     */
    public AddonsSearchResultBinding(View root) {
        super(root);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        drawerContent = root.findViewById(R.id.drawer_content);
        resultContainer = root.findViewById(R.id.result_container);
        categoryContainer = root.findViewById(R.id.category_container);
        contentLayout = root.findViewById(R.id.content_layout);
        subtotalLayout = root.findViewById(R.id.subtotal_layout);
        llySynthesize = root.findViewById(R.id.lly_synthesize);
        llyBrand = root.findViewById(R.id.lly_brand);
        llyPrice = root.findViewById(R.id.lly_price);
        llyFilter = root.findViewById(R.id.lly_filter);
        groupTile = root.findViewById(R.id.group_tile);
        groupNormal = root.findViewById(R.id.group_normal);
        tvPrice = root.findViewById(R.id.tv_price);
        tvBrand = root.findViewById(R.id.tv_brand);
        tvCategory = root.findViewById(R.id.tv_category);
        tvFilter = root.findViewById(R.id.tv_filter);
        tvKeyword = root.findViewById(R.id.tv_keyword);
        tvSearchHint = root.findViewById(R.id.tv_search_hint);
        tvTip = root.findViewById(R.id.tv_tip);
        ivArrow = root.findViewById(R.id.iv_arrow);
        ivToggle = root.findViewById(R.id.iv_toggle);
        ivOverlay = root.findViewById(R.id.iv_overlay);
        searchBackground = root.findViewById(R.id.search_background);
        llyKeyword = root.findViewById(R.id.lly_keyword);
        anchorView = root.findViewById(R.id.anchor_view);
    }

    @Override
    public void setViewModel(Object viewModel) {
        // Any other model type makes this cast throw ClassCastException.
        AddonsSearchResultViewModel vm = (AddonsSearchResultViewModel) viewModel;
        View root = getRoot();
        // These views are looked up here rather than in the constructor, so they are not exposed
        // as fields and are found again on each call.
        TextView tvPage = root.findViewById(R.id.tv_page);
        TextView tvWeight = root.findViewById(R.id.tv_weight);
        View llyCategory = root.findViewById(R.id.lly_category);
        View llyTop = root.findViewById(R.id.lly_top);
        tvKeyword.setText(vm.getSearchKeyword());
        // Exactly one of the keyword chip and the hint is visible: llyKeyword when the keyword is
        // non-empty, tvSearchHint when it is empty. getSearchKeyword must not return null, since
        // isEmpty is called on its result.
        llyKeyword.setVisibility(visible(!vm.getSearchKeyword().isEmpty()));
        tvSearchHint.setVisibility(visible(vm.getSearchKeyword().isEmpty()));
        tvPage.setBackground(vm.getOverlayDrawable());
        bindText(root.findViewById(R.id.tv_synthesize), vm.synthesizeText);
        // When the sort entry is selected it is also given the model's selected drawable; when it
        // is deselected its background is cleared to null.
        observe(vm.synthesizeSelected, () -> {
            llySynthesize.setSelected(vm.synthesizeSelected.get());
            llySynthesize.setBackground(vm.synthesizeSelected.get() ? vm.getSelectedDrawable() : null);
        });
        observe(vm.brandSelected, () -> llyBrand.setSelected(vm.brandSelected.get()));
        observe(vm.priceSelected, () -> llyPrice.setSelected(vm.priceSelected.get()));
        observe(vm.categorySelected, () -> llyCategory.setSelected(vm.categorySelected.get()));
        observe(vm.brandColor, () -> tvBrand.setTextColor(vm.brandColor.get()));
        observe(vm.priceColor, () -> tvPrice.setTextColor(vm.priceColor.get()));
        observe(vm.categoryColor, () -> tvCategory.setTextColor(vm.categoryColor.get()));
        bindText(root.findViewById(R.id.tv_total), vm.totalProductText);
        bindVisible(llyTop, vm.showScrollTop);
        bindVisible(tvPage, vm.pageIndicatorVisible);
        bindText(tvPage, vm.pageText);
        bindText(root.findViewById(R.id.tv_subtotal), vm.subtotalText);
        bindText(tvWeight, vm.weightText);
        bindVisible(tvWeight, vm.promotionShowWeight);
        bindText(tvTip, vm.meetTip);
        bindText(root.findViewById(R.id.tv_coupon_tip), vm.couponTip);
        // The tip's top margin is changed by editing its existing MarginLayoutParams and assigning
        // them back, which makes the view lay out again; the cast requires the parent to hand out
        // margin-aware params.
        observe(vm.textTopMargin, () -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvTip.getLayoutParams();
            params.topMargin = vm.textTopMargin.get();
            tvTip.setLayoutParams(params);
        });
        root.findViewById(R.id.tv_back).setOnClickListener(v -> vm.onBackClick());
        root.findViewById(R.id.tv_clear).setOnClickListener(v -> vm.onSearchClear());
        root.findViewById(R.id.tv_help).setOnClickListener(v -> vm.onHelpClick());
        root.findViewById(R.id.tv_cart).setOnClickListener(v -> vm.onCartClick());
        // The search background, the keyword and the hint all call onSearchClick, so tapping any
        // of the three opens the search the same way.
        searchBackground.setOnClickListener(v -> vm.onSearchClick());
        tvKeyword.setOnClickListener(v -> vm.onSearchClick());
        tvSearchHint.setOnClickListener(v -> vm.onSearchClick());
        llySynthesize.setOnClickListener(v -> vm.onSortClick());
        llyCategory.setOnClickListener(v -> vm.onCategoryClick());
        llyBrand.setOnClickListener(v -> vm.onBrandClick());
        llyPrice.setOnClickListener(v -> vm.onPriceClick());
        llyFilter.setOnClickListener(v -> vm.onFilterClick());
        ivToggle.setOnClickListener(v -> vm.onToggleGridClick());
        llyTop.setOnClickListener(v -> vm.onScrollToTopClick());
        // tv_coupon_tip is looked up a second time here; it is the same view already bound to
        // couponTip above.
        root.findViewById(R.id.tv_coupon_tip).setOnClickListener(v -> vm.onPromotionClick());
    }
}
