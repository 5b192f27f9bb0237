/*
 * Fills the product detail body's observable fields and child containers from one
 * ProductDetailData, and forwards clicks to Action fields that the host assigns. The constructor
 * only stores the data and the selected-attribute text. All view work waits for onViewAttached,
 * which calls loadData to run the binders in a fixed order. The binders share state:
 * finalPriceText, referencePriceText and discountText are written by more than one binder, and
 * levelPriceVisible is set by bindLevelPrice and read by bindLevelPriceList, so changing the order
 * changes what the page shows. The countdown timer lives in a field so that onDestroy can cancel
 * it, and onScrolled starts the recommendation load once its container has scrolled up under the
 * status bar.
 */
package com.zalrimex.app.viewmodel.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.google.android.flexbox.FlexboxLayout;
import com.zalrimex.app.component.item.ActivityItemVModel;
import com.zalrimex.app.component.item.BundleItemVModel;
import com.zalrimex.app.component.item.MultiplyPromotionItemVModel;
import com.zalrimex.app.databinding.ViewProductDetailInfoBinding;
import com.zalrimex.app.entity.ActivityEntity;
import com.zalrimex.app.entity.BrandsEntity;
import com.zalrimex.app.entity.BundleItemEntity;
import com.zalrimex.app.entity.BundleSelectionEntity;
import com.zalrimex.app.entity.LevelPriceEntity;
import com.zalrimex.app.entity.MultiplyPromotionEntity;
import com.zalrimex.app.entity.ProductBrandEntity;
import com.zalrimex.app.entity.ProductDetailData;
import com.zalrimex.app.entity.ProductDetailEntity;
import com.zalrimex.app.entity.ProductOperationCategoryEntity;
import com.zalrimex.app.entity.QueryShareCashBackModel;
import com.zalrimex.app.entity.SelectAttrEntity;
import com.zalrimex.app.entity.ShareCommissionModel;
import com.zalrimex.app.entity.SinglePromotionEntity;
import com.zalrimex.app.entity.StoreCouponEntity;
import com.zalrimex.app.entity.StoreCouponsGroup;
import com.zalrimex.app.helper.DrawableUtils;
import com.zalrimex.app.helper.PointsLabelSpan;
import com.zalrimex.app.helper.ProductTextHelper;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.manager.UserManager;
import com.zalrimex.app.network.api.ApiManager;
import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.utils.UrlRouter;
import com.zalrimex.app.utils.ViewUtils;
import com.zalrimex.app.view.activity.BrandDetailActivity;
import com.zalrimex.app.view.activity.ImagePreviewActivity;
import com.zalrimex.app.view.activity.ShopDetailActivity;
import com.zalrimex.app.widget.dialog.FreightRuleDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.http.entity.HttpResult;
import io.beansmile.library.event.click.OnSingleClickListener;
import io.beansmile.library.ui.view.BindingView;
import io.beansmile.log.Logger;
import io.beansmile.utils.res.ResUtils;
import io.beansmile.utils.util.CollectionUtils;
import io.beansmile.utils.util.StatusBarUtils;
import io.beansmile.utils.util.StringUtils;
import io.beansmile.viewmodel.common.BannerVModel;
import io.beansmile.viewmodel.common.ImageVModel;
import io.beansmile.viewmodel.common.RecyclerVModel;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;
import io.beansmile.vmodel.lifecycle.LifecycleHelper;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * View model for the product detail body. It fills its observable fields from one
 * ProductDetailData when its view attaches, and it binds child view models into containers of
 * ViewProductDetailInfoBinding.
 */
public class ProductDetailInfoVModel extends BaseViewModel<BindingView<ViewProductDetailInfoBinding>> {
    /**
     * Holds the banner's "current / total" indicator. initBanner builds it for page 1, and
     * onBannerPageChanged rebuilds it on each page change.
     */
    public ObservableField<f.a.a.a> pageIndicatorText = new ObservableField<>();
    /**
     * True only when the product has more than one image URL; initBanner sets it.
     */
    public ObservableBoolean hasMultipleImages = new ObservableBoolean(false);

    public ObservableField<String> promotionLabel = new ObservableField<>();
    public ObservableField<String> remainNumText = new ObservableField<>();
    public ObservableField<String> timerText = new ObservableField<>();
    public ObservableField<String> currencySymbol = new ObservableField<>();
    public ObservableField<String> finalPriceText = new ObservableField<>();
    public ObservableField<String> priceDiscountText = new ObservableField<>();
    public ObservableField<String> discountText = new ObservableField<>();
    public ObservableField<String> referencePriceText = new ObservableField<>();
    /**
     * Stays false when there is no bundle selection or its item count is 0.
     */
    public ObservableBoolean bundleVisible = new ObservableBoolean(false);
    /**
     * True only when the bundle has more than three items.
     */
    public ObservableBoolean bundleMoreVisible = new ObservableBoolean(false);
    /**
     * Read and flipped by toggleBundleExpanded, and kept in step with bundleHeight.
     */
    public ObservableBoolean bundleExpanded = new ObservableBoolean(false);
    /**
     * Starts as wrap-content. bindPriceInfo caps it at dp_132 for more than three bundle items,
     * and toggleBundleExpanded switches it between those two values.
     */
    public ObservableInt bundleHeight = new ObservableInt(ViewGroup.LayoutParams.WRAP_CONTENT);

    public ObservableBoolean multiplyPromotionVisible = new ObservableBoolean(false);
    /**
     * Set true by bindLevelPrice only when a level price is shown. bindLevelPriceList reads it to
     * decide whether to filter its list.
     */
    public ObservableBoolean levelPriceVisible = new ObservableBoolean(false);
    /**
     * Becomes true only after the level-price recycler has been bound with at least one entry.
     */
    public ObservableBoolean levelPriceListVisible = new ObservableBoolean(false);
    public ObservableBoolean storeCouponsVisible = new ObservableBoolean(false);
    public ObservableField<f.a.a.a> bundleTitleText = new ObservableField<>();

    /**
     * The one data object every binder reads. The constructor sets it, and nothing else in the
     * class replaces it.
     */
    public ObservableField<ProductDetailData> productDetailData = new ObservableField<>();

    public ObservableBoolean activitiesVisible = new ObservableBoolean(false);

    public ObservableField<String> selectedAttrText = new ObservableField<>();

    public ObservableField<SpannableString> titleText = new ObservableField<>();

    public ObservableField<String> levelNameText = new ObservableField<>();

    public ObservableBoolean shareCommissionVisible = new ObservableBoolean(false);
    public ObservableField<String> shareTipsText = new ObservableField<>();

    /**
     * Seeded from the data's favourite entry in loadData. After changing it, call
     * updateFavoriteIcon so that favoriteIcon and favoriteIconUrl follow.
     */
    public ObservableBoolean isFavourite = new ObservableBoolean();
    public ObservableField<String> favoriteIconUrl =new ObservableField<>();
    public ObservableField<Drawable> favoriteIcon = new ObservableField<>();
    /**
     * Created on the first startCountDown call. onDestroy cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * The level-price recycler view model. It is created and filled only in bindLevelPriceList.
     */
    private RecyclerVModel levelPriceVModel;
    /**
     * Taken from the single promotion in bindPromotion. It decides whether the promotion arrow is
     * drawn, and openPromotionUrl opens it.
     */
    private String promotionUrl;
    /**
     * Null until bindRecommend runs, and onScrolled returns early while it is null.
     */
    private ProductDetailRecommendVModel recommendVModel;
    /**
     * Set in loadData to either the formatted subscription price or a reduce-price notice.
     */
    public ObservableField<String> subscribePriceText =new ObservableField<>();
    /**
     * These actions are assigned by the host. Each matching listener runs its action only when it
     * is non-null.
     */
    public Action onSubscribeClick;
    public Action onCouponClick;
    public Action onShareClick;


    /**
     * When the product reports isUnderStack, the given attribute entity is ignored and the
     * selection text is formatted with 0. Otherwise the text comes from ProductTextHelper.
     */
    public ProductDetailInfoVModel(ProductDetailData productDetailData, SelectAttrEntity selectAttrEntity) {
        this.productDetailData.set(productDetailData);
        if (this.productDetailData.get().getProduct().isUnderStack()) {
            this.selectedAttrText.set(formatString(R.string.str_product_select_value, 0));
        } else {
            this.selectedAttrText.set(ProductTextHelper.getSelectAttrText(selectAttrEntity));
        }
    }

    /**
     * Replaces the selection text with no isUnderStack check, so a later call overrides the text
     * the constructor chose.
     */
    public void setSelectedAttr(SelectAttrEntity selectItem) {
        this.selectedAttrText.set(ProductTextHelper.getSelectAttrText(selectItem));
    }

    /**
     * The create*Background factories each build a new drawable on every call from a color and a
     * corner-radius dimension. Most take the primary or accent color from AppSettings at call
     * time.
     */
    public Drawable createGrayBackground() {
        return DrawableUtils.createRoundRect(ResUtils.getColor(R.color.color_f4f4f4), ResUtils.getDimensionPixelSize(R.dimen.dp_4));
    }

    public Drawable createFavoriteBackground() {
        return DrawableUtils.createRoundRect(AppSettings.getInstance().getPrimaryColor(), ResUtils.getDimensionPixelSize(R.dimen.dp_3));
    }

    public Drawable createPrimaryBackground() {
        return DrawableUtils.createRoundRect(AppSettings.getInstance().getPrimaryColor(), ResUtils.getDimensionPixelSize(R.dimen.dp_9));
    }

    public Drawable createLevelPriceBackground() {
        return DrawableUtils.createStrokeRoundRect(
                ResUtils.getColor(R.color.color_333333),
                ResUtils.getColor(R.color.color_80ffffff),
                ResUtils.getDimensionPixelSize(R.dimen.dp_16)
        );
    }

    public Drawable createCollectBackground() {
        return DrawableUtils.createStrokeRoundRect(
                AppSettings.getInstance().getAccentColor(),
                getColor(R.color.white),
                ResUtils.getDimensionPixelSize(R.dimen.dp_15)
        );
    }

    public Drawable createWhiteBackground() {
        return DrawableUtils.createRoundRect(Color.WHITE, ResUtils.getDimensionPixelSize(R.dimen.dp_4));
    }

    public Drawable createBundleBackground() {
        return DrawableUtils.createRoundRect(ResUtils.getColor(R.color.white), ResUtils.getDimensionPixelSize(R.dimen.dp_9));
    }

    /**
     * An exception thrown by onSubscribeClick is printed and swallowed, so a failing handler never
     * propagates out of the click callback.
     */
    public View.OnClickListener getOnSubscribeClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (onSubscribeClick != null) {
                    try {
                        onSubscribeClick.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }
    /**
     * Same pattern as the subscribe listener: the action runs only if set, and its exceptions are
     * printed instead of thrown.
     */
    public View.OnClickListener getOnCouponClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (onCouponClick != null) {
                    try {
                        onCouponClick.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    /**
     * Opens the image preview at the tapped position with the full URL list, then reports the
     * click to the Sensors Data auto-track helper.
     */
    @SensorsDataInstrumented
    private void onBannerClick(int position, ArrayList<String> imageUrlList, View v) {
        ImagePreviewActivity.start(getContext(), position, imageUrlList);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Banner positions start at 0 and the indicator starts at 1. For example, position 0 of a
     * five-image list shows page 1 of 5.
     */
    private void onBannerPageChanged(ArrayList<String> imageUrlList, int position) {
        pageIndicatorText.set(createPageIndicatorText(position + 1, imageUrlList.size()));
    }

    /**
     * Reads store id and second name from the data's store, so the store must be present when this
     * is called.
     */
    public void openShopDetail() {
        ShopDetailActivity.start(
                getContext(),
                productDetailData.get().getStore().getStore_id(),
                productDetailData.get().getStore().getSecond_name()
        );
    }

    /**
     * 是否收藏的
     */
    public void updateFavoriteIcon(){
         // Both a local drawable and a URL from the app config are set for each state, so the
         // layout can use either one.
         if(isFavourite.get()){
             favoriteIcon.set(getDrawable(R.drawable.ic_collect_had));
             favoriteIconUrl.set(AppSettings.getInstance().getAppConfig().appDetailFavoriteIcon);
         }else {
             favoriteIcon.set(getDrawable(R.drawable.ic_collect_not));
             favoriteIconUrl.set(AppSettings.getInstance().getAppConfig().appDetailNotInFavoriteIcon);
         }
    }

    @Override
    public void onViewAttached(View view) {
        // setFlags replaces the paint's whole flag set, so anti-aliasing is passed along with
        // strike-through to keep it on. This must run after attach because the binding's views
        // exist only then.
        getOriginalPriceView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Data binding is done here rather than in the constructor because every binder reaches
        // into getView().getBinding().
        loadData();
    }

    private void loadData() {
        // bindLevelPrice runs after bindPromotion and bindPriceInfo, so a shown level price
        // overwrites their finalPriceText, referencePriceText and discountText. bindLevelPriceList
        // runs after bindLevelPrice because it reads levelPriceVisible.
        initBanner();
        initStoreCoupons();
        bindPromotion();
        bindPriceInfo();
        bindActivities();
        initComment();
        bindRecommend();
        bindLevelPrice();
        bindLevelPriceList();

        // The cash-back query is asynchronous. The share-commission fields change only later, in
        // onShareCashBackResult.
        if (AppSettings.getInstance().isShareCashBackEnabled()) {
            queryShareCashBack(1);
        }
        // A positive subscribe price is shown with the currency symbol in front. For example, "$"
        // and 12.5 give "$" plus FormatUtils.formatAmount(12.5) inside the subscription_price
        // format. Zero or a negative price shows the reduce-price notice instead.
        if(productDetailData != null && productDetailData.get().getProduct().getSubscribePrice()> 0.00){
            subscribePriceText.set(String.format(getString(R.string.subscription_price), productDetailData.get().getProduct().getCurrencySymbol()+ FormatUtils.formatAmount(productDetailData.get().getProduct().getSubscribePrice())));
        }else {
            subscribePriceText.set(getString(R.string.str_reduce_price_notice));
        }

        // With no favourite entry, isFavourite keeps its current value, which is false on first
        // load. updateFavoriteIcon still runs, so the icons always match isFavourite.
        if(productDetailData != null && productDetailData.get().getFavourite() != null){
            isFavourite.set(productDetailData.get().getFavourite().isFavourite());
        }
        updateFavoriteIcon();
    }

    private void initComment() {
        // The comment child is bound only when comments are enabled in AppSettings. It gets the
        // product id, the comment count and the comment list.
        if (AppSettings.getInstance().isCommentEnabled()) {
            VModelBinder.bind(getView().getBinding().commentContainer, this, new ProductDetailCommentVModel(
                    this.productDetailData.get().getProduct().getId(),
                    this.productDetailData.get().getCommentCountEntity(),
                    this.productDetailData.get().getComments())
            );
        }
    }

    private void initBanner() {
        ProductDetailData data = productDetailData.get();

        // When the image list is null, no banner is bound and the indicator and hasMultipleImages
        // keep their defaults.
        if (data != null && data.getProduct().getImages() != null) {
            ArrayList<String> imageUrlList = data.getProduct().getImages();
            hasMultipleImages.set(imageUrlList.size() > 1);
            pageIndicatorText.set(createPageIndicatorText(1, imageUrlList.size()));
            VModelBinder.bind(getView().getBinding().bannerContainer, this, createBanner(imageUrlList));
        }
    }

    /**
     * Builds one image item per URL, in list order. It then configures a dp_375-high banner that
     * auto-plays and loops every 4000 ms, and whose page changes refresh the indicator.
     */
    private BannerVModel createBanner(@Nonnull ArrayList<String> imageUrlList) {
        List<BaseViewModel> itemVModels = new ArrayList<>();
        int count = imageUrlList.size();
        for (int position = 0; position < count; ++position) {
            itemVModels.add(createBannerItem(imageUrlList, position));
        }

        BannerVModel.Builder builder = new BannerVModel.Builder(this);
        builder.setHeightRes(R.dimen.dp_375);
        builder.setAutoPlay(true);
        builder.setLoop(true);
        builder.setInterval(4000);
        builder.setItems(itemVModels);
        // The listener captures the same list that createBanner received, so the indicator total
        // always matches the banner's item count.
        builder.setOnPageChangeListener(position -> onBannerPageChanged(imageUrlList, position));
        return builder.build();
    }

    /**
     * Each item fills its parent, uses FIT_CENTER, and shows the app placeholder both while
     * loading and on error. Its click opens the preview at its own position.
     */
    private ImageVModel createBannerItem(ArrayList<String> imageUrlList, int position) {
        ImageVModel.Builder builder = new ImageVModel.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setPlaceholder(AppSettings.getInstance().getPlaceholderRes());
        builder.setErrorImage(AppSettings.getInstance().getPlaceholderRes());
        builder.setUrl(imageUrlList.get(position));
        builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        builder.setOnClickListener(v -> onBannerClick(position, imageUrlList, v));
        return builder.build();
    }

    private void initStoreCoupons() {
        // Unreceived coupons come first, then received ones, and their labels are added in that
        // order. The labels go into storeCouponContainer, which getStoreCouponLayout returns.
        if (productDetailData.get().getProduct() != null && productDetailData.get().getProduct().getStoreCouponsGroup() != null) {
            StoreCouponsGroup storeCouponsGroup = productDetailData.get().getProduct().getStoreCouponsGroup();
            List<StoreCouponEntity> unReceivedStoreCoupons = storeCouponsGroup.getUnreceivedStoreCoupons();
            List<StoreCouponEntity> receivedStoreCoupons = storeCouponsGroup.getReceivedStoreCoupons();
            List<StoreCouponEntity> storeCouponList = new ArrayList<>();
            if (unReceivedStoreCoupons != null) {
                storeCouponList.addAll(unReceivedStoreCoupons);
            }
            if (receivedStoreCoupons != null) {
                storeCouponList.addAll(receivedStoreCoupons);
            }
            // If both coupon lists are null or empty, the coupon row is hidden.
            if (storeCouponList.isEmpty()) {
                storeCouponsVisible.set(false);
            } else {
                storeCouponsVisible.set(true);
                for (int i = 0; i < storeCouponList.size(); i++) {
                    // A new label view model is made for each coupon with fixed dp_140, dp_23 and
                    // font_13 resources, and each one is bound into the same flex container.
                    CouponLabelVModel labelVModel = new CouponLabelVModel(storeCouponList.get(i).getLabel(), R.dimen.dp_140);
                    labelVModel.setHeightRes(R.dimen.dp_23);
                    labelVModel.setTextSizeRes(R.dimen.font_13);
                    VModelBinder.bind(getStoreCouponLayout(), this, labelVModel);
                }
            }
        }
    }

    /**
     * This container is used for binding the recommendation child and also measured in onScrolled.
     */
    @NotNull
    private FrameLayout getRecommendLayout() {
        return getView().getBinding().recommendContainer;
    }

    /**
     * Shows the member level price only when it is non-zero and not above the product's final
     * price. For example, with a final price of 100, a level price of 80 or 100 is shown, while 0
     * or 120 leaves every field unchanged.
     */
    private void bindLevelPrice() {
        if (productDetailData.get() != null && productDetailData.get().getProduct() != null) {
            ProductDetailEntity product = productDetailData.get().getProduct();
            LevelPriceEntity levelPrice = product.getLevelPrice();

            if (levelPrice == null) {
                return;
            }

            if (levelPrice.getPrice() == 0 || levelPrice.getPrice() > product.getFinalPrice()) {
                return;
            }

            levelPriceVisible.set(true);
            levelNameText.set(levelPrice.getLevelName());
            // This overwrites the final price that bindPriceInfo wrote.
            finalPriceText.set(FormatUtils.formatPrice(levelPrice.getPrice()));

            if (AppSettings.getInstance().isReferencePriceEnabled()) {
                // Uses FormatUtils.formatReferencePrice on the level's reference price.
                // bindPriceInfo uses formatPrice for the product's reference price, and this line
                // replaces that text.
                referencePriceText.set(formatString(R.string.str_reference_price_value, product.getFormatReferenceCurrency() + FormatUtils.formatReferencePrice(levelPrice.getReferencePrice())));
            }

            // When the level price does not show a discount, discountText is cleared. This also
            // removes any discount text that bindPromotion set earlier.
            if (levelPrice.isShowDiscount()) {
                if (AppSettings.getInstance().isDiscountPercentEnabled()) {//是否显示折扣的百分比
                    discountText.set(formatString(R.string.str_discount_percent_value, levelPrice.getDiscountCalculatedPercentage()));
                } else {
                    discountText.set(formatString(R.string.str_discount_value, levelPrice.getDiscountCalculated()));
                }
            } else {
                discountText.set("");
            }
        }
    }

    /**
     * Builds a row of level prices. When no level price is shown for the current user, only the
     * levels cheaper than the final price are listed.
     */
    private void bindLevelPriceList() {
        if (productDetailData.get() != null && productDetailData.get().getProduct() != null) {
            ProductDetailEntity product = productDetailData.get().getProduct();
            List<LevelPriceEntity> levelPriceList = product.getLevelPriceList();
            List<LevelPriceEntity> systemLevelPriceList = new ArrayList<>();

            // A null list leaves the row hidden. An empty list is handled further down, after
            // filtering.
            if (levelPriceList == null) {
                return;
            }

            // 当前等级为普通会员并且系统会员比普通会员优惠 则显示系统会员价列表
            if (!levelPriceVisible.get()) {
                // Keeps only entries strictly below the final price. For example, with a final
                // price of 100 and entries at 90, 100 and 110, only 90 is kept. When
                // levelPriceVisible is true, this filter is skipped and the full list is used.
                for (LevelPriceEntity item : levelPriceList) {
                    if (item.getPrice() < product.getFinalPrice()) {//当前价格小于最终价格
                        systemLevelPriceList.add(item);
                    }
                }
                levelPriceList = systemLevelPriceList;
            }

            // If filtering leaves nothing, the recycler is not created or bound and
            // levelPriceListVisible stays false.
            if (levelPriceList.isEmpty()) {
                return;
            }

            // Up to four entries keep the width value -1. More than four entries get a fixed dp_88
            // width each, matching the scrolling layout chosen by createLevelPriceVModel.
            int tvWidth = -1;
            levelPriceVModel = createLevelPriceVModel(levelPriceList.size());
            VModelBinder.bindSingle(getView().getBinding().levelPriceContainer, this, levelPriceVModel);
            levelPriceListVisible.set(true);

            if (levelPriceList.size() > 4) {
                tvWidth = getDimensionPixelSize(R.dimen.dp_88);
            }

            // All items are added first, and a single notifyDataSetChanged follows after the
            // background and padding are applied.
            for (int i = 0; i < levelPriceList.size(); i++) {
                LevelPriceItemVModel itemVModel = new LevelPriceItemVModel(
                        levelPriceList.get(i).getLevelName(),
                        productDetailData.get().getProduct().getCurrencySymbol(),
                        levelPriceList.get(i).getPrice()
                );
                itemVModel.setWidth(tvWidth);
                levelPriceVModel.getAdapter().add(itemVModel);
            }
            // The row background color comes from AppSettings, and the recycler gets dp_6 of
            // padding on the left and right only.
            levelPriceVModel.getRecyclerView().setBackgroundColor(AppSettings.getInstance().getLevelPriceBackgroundColor());
            levelPriceVModel.setPadding(getDimensionPixelOffset(R.dimen.dp_6),
                    0, getDimensionPixelOffset(R.dimen.dp_6), 0);
            levelPriceVModel.getAdapter().notifyDataSetChanged();
        }
    }

    private void bindActivities() {
        // Clears the container and binds one item for each activity with non-empty content. Each
        // item after the first one bound gets a divider. For example, contents "A", "" and "B"
        // give two items: the first without a divider and the second with one.
        ProductDetailData data = productDetailData.get();

        if (data == null || CollectionUtils.isEmpty(data.getActivities())) {
            activitiesVisible.set(false);
            return;
        }

        // Clearing first means a second call rebuilds the list instead of appending duplicate
        // items.
        getActivitiesLayout().removeAllViews();
        for (ActivityEntity activity : data.getActivities()) {
            if (StringUtils.isNotEmpty(activity.getContent())) {
                VModelBinder.bind(getActivitiesLayout(), this, createActivityItem(activity, getActivitiesLayout().getChildCount() > 0));
            }
        }
        // Visibility depends on how many items were actually bound, so a list whose contents are
        // all empty is hidden.
        activitiesVisible.set(getActivitiesLayout().getChildCount() > 0);
    }

    /**
     * The commission row is bound only when the result is present and its status equals 1. Any
     * other status leaves the row unchanged.
     */
    private void onShareCashBackResult(HttpResult<QueryShareCashBackModel> result) throws Exception {
        QueryShareCashBackModel data = result.getResult();
        if (data != null && data.getStatus() == 1) {
            bindShareCommission();
        }
    }

    private void bindPriceInfo() {
        // Sets the title, currency, final price, price-discount and reference texts, then binds
        // bundle items. The bundle part comes last, so its early return skips nothing else.
        ProductDetailData data = productDetailData.get();

        if (data == null) {
            return;
        }

        ProductDetailEntity product = data.getProduct();
        // 积分标识
        SpannableString title = new SpannableString(product.getPointsLabel() + product.getName());
        PointsLabelSpan pointsLabelSpan = new PointsLabelSpan(getContext(), product.getPointsLabel());
        title.setSpan(pointsLabelSpan, 0, product.getPointsLabel().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.set(title);
        currencySymbol.set(product.getCurrencySymbol());
        // This may be overwritten later by bindLevelPrice.
        finalPriceText.set(FormatUtils.formatPrice(product.getFinalPrice()));
        priceDiscountText.set(ProductTextHelper.getPriceDiscountText(product));

        if (AppSettings.getInstance().isReferencePriceEnabled()) {
            referencePriceText.set(formatString(R.string.str_reference_price_value, product.getFormatReferenceCurrency() + FormatUtils.formatPrice(product.getReferencePrice())));
        }

        BundleSelectionEntity bundleSelection = data.getBundleSelection();
        if (bundleSelection == null || bundleSelection.getItemCount() == 0) {
            bundleVisible.set(false);
            return;
        }

        bundleVisible.set(true);
        // The title uses getItemCount, while the binding loop and the more-than-three checks use
        // getItems().size().
        bundleTitleText.set(createBundleTitle(bundleSelection.getItemCount()));
        for (BundleItemEntity item : bundleSelection.getItems()) {
            VModelBinder.bind(getBundleItemsLayout(), this, new BundleItemVModel(item, product.getCurrencySymbol()));
        }
        bundleMoreVisible.set(bundleSelection.getItems().size() > 3);
        // For example, four items show the "more" control and cap the height at dp_132, while
        // three items show every row at wrap-content height.
        bundleHeight.set(bundleSelection.getItems().size() > 3 ? ResUtils.getDimensionPixelSize(R.dimen.dp_132) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindPromotion() {
        ProductDetailData data = productDetailData.get();
        // Handles the single promotion first: label, discount, rule-specific texts, countdown and
        // arrow. Then it binds the list of multiply promotions.
        if (data != null && data.getProduct().getPromotionEntity() != null) {
            ProductDetailEntity product = data.getProduct();
            SinglePromotionEntity single = product.getPromotionEntity().getSingle();

            if (single != null) {
                promotionLabel.set(single.getLabel());

                // This is the first discountText write. A rule type of 3, and later
                // bindLevelPrice, can replace it.
                if (product.isShowDiscount()) {
                    discountText.set(ProductTextHelper.getDiscountText(product));
                }

                // 剩余库存显示
                if (single.getRuleType() == 2)  {
                    if (single.getQty() > 0 && single.getQty() <= 5) {
                        remainNumText.set(formatString(R.string.str_remain_num_value, single.getQty()));
                        getView().getBinding().tvPromotionLabel.setMaxWidth(ViewUtils.dp2px(getContext(), 105));
                    } else {
                        getView().getBinding().tvPromotionLabel.setMaxWidth(ViewUtils.dp2px(getContext(), 136));
                    }
                }

                if (single.getRuleType() == 3) {
                    // The saved amount is joined to the currency symbol as a plain string, with no
                    // number formatting applied.
                    discountText.set(formatString(R.string.str_single_save_value, product.getCurrencySymbol() + single.getSingleSave()));
                }

                if (single.getRemainTime() > 0) {
                    // The remaining time is in seconds and is multiplied by 1000L to get
                    // milliseconds, so 90 becomes 90000. The timer text is set right away so it
                    // shows before the first tick.
                    long remainMillis = single.getRemainTime() * 1000L;
                    startCountDown(remainMillis);
                    timerText.set(formatString(R.string.str_discount_timer, ProductTextHelper.formatCountDown(remainMillis)));
                }
                promotionUrl = single.getUrl();
                // The end-side arrow is drawn only when the promotion URL is non-empty. Otherwise
                // the drawable id is 0 and no arrow appears.
                getPromotionArrowView().setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        StringUtils.isNotEmpty(promotionUrl) ? R.drawable.ic_arrow_right_white : 0,
                        0
                );
            }

            List<MultiplyPromotionEntity> multiplyPromotionList = product.getPromotionEntity().getItems();
            if (CollectionUtils.isNotEmpty(multiplyPromotionList)) {
                multiplyPromotionVisible.set(true);
                for (MultiplyPromotionEntity item : multiplyPromotionList) {
                    // The divider flag is true for every promotion item after the first one
                    // already in the container.
                    VModelBinder.bind(getMultiplyLayout(), this, new MultiplyPromotionItemVModel(item, getMultiplyLayout().getChildCount() > 0));
                }
            } else {
                multiplyPromotionVisible.set(false);
            }

        }
    }

    private TextView getPromotionArrowView() {
        return getView().getBinding().tvPromotion;
    }

    /**
     * Ticks every 1000 ms and rewrites timerText with the remaining time. On finish it clears
     * promotionLabel. The timer is kept in the field so onDestroy can cancel it.
     */
    private void startCountDown(long millis) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerText.set(formatString(R.string.str_discount_timer, ProductTextHelper.formatCountDown(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    promotionLabel.set("");
                }
            };
        }

        countDownTimer.start();
    }

    private void bindRecommend() {
        // Joins the operation category names with "$". For example, A, B and C give "A$B$C", a
        // single name gives just that name, and an empty list gives "". The result is passed with
        // the product id to the recommendation child.
        StringBuilder tagBuilder = new StringBuilder();
        List<ProductOperationCategoryEntity> productOperationCategoryList = productDetailData.get().getOperationCategories();
        for (int i = 0; i < productOperationCategoryList.size(); i++) {
            String name = productOperationCategoryList.get(i).getName();
            if (i != 0) {
                tagBuilder.append("$");
            }
            tagBuilder.append(name);
        }
        recommendVModel = new ProductDetailRecommendVModel(productDetailData.get().getProduct().getId(), tagBuilder.toString());
        VModelBinder.bind(getRecommendLayout(), this, recommendVModel);
    }

    private void queryShareCashBack(int type) {
        // The request is tied to this view model's lifecycle and added to its disposables. Errors
        // are only logged, so the commission row stays hidden on failure.
        addDisposable(ApiManager.getService().queryShareCashBack(type).compose(LifecycleHelper.bindLifecycle(this)).subscribe(
                this::onShareCashBackResult, e -> Logger.e("cash-back: " + e)
        ));
    }

    private void bindShareCommission() {
        if (productDetailData.get() != null && productDetailData.get().getProduct() != null) {
            ProductDetailData data = productDetailData.get();
            ShareCommissionModel shareCommissionModel = data.getShareCommissionModel();
            // The row is shown only when the commission amount is greater than 0. A missing model
            // or a zero amount hides it.
            if (shareCommissionModel != null && shareCommissionModel.getAmount() > 0) {
                shareCommissionVisible.set(true);
                shareTipsText.set(shareCommissionModel.getTips());
            } else {
                shareCommissionVisible.set(false);
            }
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_product_detail_info;
    }

    private f.a.a.a createPageIndicatorText(int currentPage, int allPageCount) {
        // For example, (2, 5) is built from "2", then " / " with a RelativeSizeSpan of 0.81, then
        // "5".
        f.a.a.a pageIndicatorText = new f.a.a.a();
        pageIndicatorText.a(String.valueOf(currentPage));
        pageIndicatorText.b(" / ", new RelativeSizeSpan(0.81f));
        pageIndicatorText.a(String.valueOf(allPageCount));
        return pageIndicatorText;
    }

    private ActivityItemVModel createActivityItem(ActivityEntity entity, boolean isDividerVisible) {
        // The item's click opens the activity's URL through UrlRouter, and UrlRouter is handed
        // whatever URL the entity holds.
        ActivityItemVModel activityVModel = new ActivityItemVModel(entity.getContent(), isDividerVisible);
        activityVModel.onClick = () -> openActivityUrl(entity);

        return activityVModel;
    }

    private void openActivityUrl(ActivityEntity entity) throws Exception {
        UrlRouter.open(getContext(), entity.getUrl());
    }

    private RecyclerVModel createLevelPriceVModel(int size) {
        // More than four levels use a linear recycler with nested scrolling turned off. Four or
        // fewer use a grid created with the entry count.
        if (size > 4) {
            RecyclerVModel vModel = RecyclerVModel.createLinear(getContext(), 0);
            vModel.setNestedScrollingEnabled(false);

            return vModel;
        }

        return RecyclerVModel.createGrid(getContext(), size);
    }

    private LinearLayout getActivitiesLayout() {
        return getView().getBinding().activityContainer;
    }

    private FlexboxLayout getStoreCouponLayout() {
        return getView().getBinding().storeCouponContainer;
    }

    private LinearLayout getBundleItemsLayout() {
        return getView().getBinding().bundleItemContainer;
    }

    private LinearLayout getMultiplyLayout() {
        return getView().getBinding().multiplyPromotionContainer;
    }

    private TextView getOriginalPriceView() {
        return getView().getBinding().tvOriginalPrice;
    }

    private f.a.a.a createBundleTitle(int count) {
        // Formats the count into the title resource, then passes the count as text together with a
        // factory for a ForegroundColorSpan in the primary color.
        f.a.a.a bundleText = new f.a.a.a(formatString(R.string.str_product_pack_contain_num, count));
        bundleText.c(String.valueOf(count), () -> new ForegroundColorSpan(AppSettings.getInstance().getPrimaryColor()));
        return bundleText;
    }
    /**
     * Runs onShareClick if it is set, and prints and swallows any exception it throws.
     */
    public View.OnClickListener getOnShareClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (onShareClick != null) {
                    try {
                        onShareClick.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    public View.OnClickListener getOnPromotionClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // onPromotionClick is declared lower in the class. A null value makes the click do
                // nothing.
                if (onPromotionClick != null) {
                    try {
                        onPromotionClick.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    public Action onLoginRequiredClick;
    public View.OnClickListener getOnLoginRequiredClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The action runs only when UserManager.goLoginIfNeeded returns false. Any
                // exception it throws is printed and swallowed.
                if(!UserManager.getInstance().goLoginIfNeeded(getContext())){
                    if (onLoginRequiredClick != null) {
                        try {
                            onLoginRequiredClick.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
    }

    public View.OnClickListener getOnReferenceClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // onReferenceClick is declared further down, and a null value makes the click do
                // nothing.
                if (onReferenceClick != null) {
                    try {
                        onReferenceClick.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    public Action onPromotionClick;

    public Action onReferenceClick;
    public View.OnClickListener getOnFreightClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each click builds and shows a new dialog from the product's freight rule.
                new FreightRuleDialog(getContext(), productDetailData.get().getProduct().getFreightRule()).show();
            }
        };
    }

    public View.OnClickListener getOnBrandClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Does nothing when the product has no brand. Otherwise it copies only the id and
                // name into a new Brand entry before opening the brand page.
                ProductBrandEntity productBrandEntity = productDetailData.get().getBrand();
                if (productBrandEntity == null) {
                    return;
                }
                BrandsEntity.BrandsItem.Brand brandItem = new BrandsEntity.BrandsItem.Brand();
                brandItem.setId(productBrandEntity.getId());
                brandItem.setName(productBrandEntity.getName());
                BrandDetailActivity.start(getContext(), brandItem);
            }
        };
    }

    public void toggleBundleExpanded() {
        // Collapsing caps the bundle at dp_132, and expanding returns it to wrap-content height.
        if (bundleExpanded.get()) {
            bundleExpanded.set(false);
            bundleHeight.set(ResUtils.getDimensionPixelSize(R.dimen.dp_132));
        } else {
            bundleExpanded.set(true);
            bundleHeight.set(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void openPromotionUrl() {
        // Passes promotionUrl exactly as stored. It stays null when bindPromotion found no single
        // promotion.
        UrlRouter.open(getContext(), promotionUrl);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before super.onDestroy, so no later tick writes timerText, and
        // the field is cleared to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    public void onScrolled(final int scrollY) {
        if (recommendVModel == null || getView() == null) {
            return;
        }

        // Measures where the recommendation container sits on screen now, on every scroll
        // callback.
        final int[]  viewLocation = ViewUtils.getLocationOnScreen(getRecommendLayout());
        // 推荐区域顶部相对状态栏下方的位置，滚入可见区域后加载推荐
        int recommendViewPosition = viewLocation[1] - StatusBarUtils.getStatusBarHeight(getContext());
        Logger.e("recommendViewPosition:" + recommendViewPosition);
        // A negative value means the container's top has scrolled above the status bar's bottom
        // edge. For example, a top of 60 with a 72-pixel status bar gives -12, which calls
        // loadRecommend. Each such scroll call invokes it again.
        if (recommendViewPosition < 0) {
            recommendVModel.loadRecommend();
        }
    }


}
