/*
 * Binding for the product information block of the product detail page. The constructor exposes
 * the banner, comment, recommendation, level price, store coupon, activity, bundle item and
 * multiple-promotion containers as public fields. setViewModel casts its argument to
 * ProductDetailInfoVModel and binds the price, promotion, title, share, subscribe, favourite,
 * bundle, attribute, freight, shop and brand views to its fields and listeners. Backgrounds come
 * from the model's create...Background methods. The shop and brand names are read once from
 * productDetailData when setViewModel runs, while the other values go through bindText,
 * bindVisible or observe.
 */
package com.zalrimex.app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.zalrimex.app.entity.ProductDetailData;
import com.zalrimex.app.viewmodel.view.ProductDetailInfoVModel;
import com.wta.NewCloudApp.jiuwei208517.R;

public class ViewProductDetailInfoBinding extends ViewDataBinding {
    public final ViewGroup bannerContainer;
    public final ViewGroup commentContainer;
    public final FrameLayout recommendContainer;
    public final ViewGroup levelPriceContainer;
    public final FlexboxLayout storeCouponContainer;
    public final LinearLayout activityContainer;
    public final LinearLayout bundleItemContainer;
    public final LinearLayout multiplyPromotionContainer;
    public final TextView tvPromotionLabel;
    public final TextView tvPromotion;
    public final TextView tvOriginalPrice;

    public ViewProductDetailInfoBinding(View root) {
        super(root);
        bannerContainer = root.findViewById(R.id.banner_container);
        commentContainer = root.findViewById(R.id.comment_container);
        recommendContainer = root.findViewById(R.id.recommend_container);
        levelPriceContainer = root.findViewById(R.id.level_price_container);
        storeCouponContainer = root.findViewById(R.id.store_coupon_container);
        activityContainer = root.findViewById(R.id.activity_container);
        bundleItemContainer = root.findViewById(R.id.bundle_item_container);
        multiplyPromotionContainer = root.findViewById(R.id.multiply_promotion_container);
        tvPromotionLabel = root.findViewById(R.id.tv_promotion_label);
        tvPromotion = root.findViewById(R.id.tv_promotion);
        tvOriginalPrice = root.findViewById(R.id.tv_original_price);
    }

    @Override
    public void setViewModel(Object viewModel) {
        ProductDetailInfoVModel vm = (ProductDetailInfoVModel) viewModel;
        View root = getRoot();
        // data is read once at bind time and must not be null, because its store and brand are
        // read at the end of this method.
        ProductDetailData data = vm.productDetailData.get();
        root.findViewById(R.id.ll_price).setBackground(vm.createWhiteBackground());
        TextView pageIndicator = root.findViewById(R.id.tv_page_indicator);
        bindText(pageIndicator, vm.pageIndicatorText);
        bindVisible(pageIndicator, vm.hasMultipleImages);
        bindText(tvPromotionLabel, vm.promotionLabel);
        // ll_promotion shows only while promotionLabel is non-null and non-empty; the label text
        // itself is bound to tvPromotionLabel on the line above.
        observe(vm.promotionLabel, () -> root.findViewById(R.id.ll_promotion).setVisibility(visible(vm.promotionLabel.get() != null && vm.promotionLabel.get().length() > 0)));
        bindText(root.findViewById(R.id.tv_remain_num), vm.remainNumText);
        bindText(tvPromotion, vm.timerText);
        tvPromotion.setOnClickListener(vm.getOnPromotionClickListener());
        bindText(root.findViewById(R.id.tv_currency), vm.currencySymbol);
        bindText(root.findViewById(R.id.tv_final_price), vm.finalPriceText);
        // tvOriginalPrice is bound to priceDiscountText.
        bindText(tvOriginalPrice, vm.priceDiscountText);
        bindText(root.findViewById(R.id.tv_discount), vm.discountText);
        TextView reference = root.findViewById(R.id.tv_reference_price);
        bindText(reference, vm.referencePriceText);
        reference.setOnClickListener(vm.getOnReferenceClickListener());
        TextView levelName = root.findViewById(R.id.tv_level_name);
        levelName.setBackground(vm.createLevelPriceBackground());
        bindText(levelName, vm.levelNameText);
        bindVisible(levelName, vm.levelPriceVisible);
        bindVisible(levelPriceContainer, vm.levelPriceListVisible);
        bindText(root.findViewById(R.id.tv_title), vm.titleText);
        TextView share = root.findViewById(R.id.tv_share);
        share.setBackground(vm.createFavoriteBackground());
        bindText(share, vm.shareTipsText);
        bindVisible(share, vm.shareCommissionVisible);
        share.setOnClickListener(vm.getOnShareClickListener());
        TextView subscribe = root.findViewById(R.id.tv_subscribe);
        subscribe.setBackground(vm.createPrimaryBackground());
        bindText(subscribe, vm.subscribePriceText);
        subscribe.setOnClickListener(vm.getOnSubscribeClickListener());
        ImageView favourite = root.findViewById(R.id.iv_favourite);
        favourite.setBackground(vm.createCollectBackground());
        // The favourite icon and tv_selected_attr share the model's login-required listener.
        favourite.setOnClickListener(vm.getOnLoginRequiredClickListener());
        // Glide loads favoriteIconUrl into the view, with favoriteIcon as the placeholder while
        // loading and as the error image if the load fails; favoriteIcon is read each time this
        // callback runs.
        observe(vm.favoriteIconUrl, () -> Glide.with(favourite).load(vm.favoriteIconUrl.get()).placeholder(vm.favoriteIcon.get()).error(vm.favoriteIcon.get()).into(favourite));
        bindVisible(multiplyPromotionContainer, vm.multiplyPromotionVisible);
        bindVisible(activityContainer, vm.activitiesVisible);
        bindVisible(root.findViewById(R.id.ll_coupon), vm.storeCouponsVisible);
        root.findViewById(R.id.tv_coupon).setOnClickListener(vm.getOnCouponClickListener());
        View bundle = root.findViewById(R.id.ll_bundle);
        bundle.setBackground(vm.createBundleBackground());
        bindVisible(bundle, vm.bundleVisible);
        bindText(root.findViewById(R.id.tv_bundle_title), vm.bundleTitleText);
        View bundleItems = root.findViewById(R.id.fl_bundle_items);
        // The bundle list's height is set in place on its LayoutParams, which takes effect only
        // after requestLayout, so that call must follow.
        observe(vm.bundleHeight, () -> {
            bundleItems.getLayoutParams().height = vm.bundleHeight.get();
            bundleItems.requestLayout();
        });
        TextView more = root.findViewById(R.id.tv_bundle_more);
        bindVisible(more, vm.bundleMoreVisible);
        // more shows str_collapse while the bundle is expanded and str_more otherwise; tapping it
        // asks the model to toggle.
        observe(vm.bundleExpanded, () -> more.setText(vm.bundleExpanded.get() ? R.string.str_collapse : R.string.str_more));
        more.setOnClickListener(v -> vm.toggleBundleExpanded());
        TextView selectedAttr = root.findViewById(R.id.tv_selected_attr);
        bindText(selectedAttr, vm.selectedAttrText);
        selectedAttr.setOnClickListener(vm.getOnLoginRequiredClickListener());
        TextView freight = root.findViewById(R.id.tv_freight);
        freight.setBackground(vm.createGrayBackground());
        freight.setOnClickListener(vm.getOnFreightClickListener());
        TextView shop = root.findViewById(R.id.tv_shop);
        // store and brand are checked for null and give an empty string then; these two texts are
        // not observed, so they hold the values data had when setViewModel ran.
        shop.setText(data.getStore() == null ? "" : data.getStore().getSecond_name());
        shop.setOnClickListener(v -> vm.openShopDetail());
        TextView brand = root.findViewById(R.id.tv_brand);
        brand.setText(data.getBrand() == null ? "" : data.getBrand().getName());
        brand.setOnClickListener(vm.getOnBrandClickListener());
    }
}
