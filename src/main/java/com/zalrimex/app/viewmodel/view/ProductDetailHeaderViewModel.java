/*
 * Drives a product detail header that has two tabs, product and detail, with an indicator that
 * slides between them, and a content area that cross-fades with the tab strip. updateTransition
 * sets both alphas from a scroll progress, and showProductTab and showDetailTab ignore taps while
 * the strip is fully transparent. Once onBindView has registered its callback, changing
 * isProductTab moves the indicator under the chosen tab with an animated ConstraintSet change.
 * Host code adds behaviour through the public Action fields, which are read only when each event
 * fires, so they can be assigned after binding.
 */
package com.zalrimex.app.viewmodel.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.transition.TransitionManager;

import com.zalrimex.app.AppContext;
import com.zalrimex.app.databinding.ViewProductDetailHeaderBinding;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.helper.DrawableUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.library.event.click.OnSingleClickListener;
import io.beansmile.library.ui.view.BindingView;
import io.beansmile.utils.res.ResUtils;
import io.beansmile.utils.util.StatusBarUtils;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.functions.Action;

public class ProductDetailHeaderViewModel extends BaseViewModel<BindingView<ViewProductDetailHeaderBinding>> {

    /**
     * Reused for every indicator move. Each use first clones the tab layout's current constraints,
     * so nothing carries over from the previous move.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    public ObservableBoolean isProductTab = new ObservableBoolean(true);
    public ObservableInt indicatorWidth = new ObservableInt();

    public ObservableBoolean showFeatures = new ObservableBoolean(true);

    public Drawable getBackgroundDrawable() {
        return DrawableUtils.createColorDrawable(ResUtils.getColor(R.color.color_80000000));
    }

    public Drawable getIndicatorDrawable() {
        // Rounded rectangle in the theme colour with a dp_2 corner radius, used for the tab
        // indicator.
        return DrawableUtils.createRoundRect(AppSettings.getInstance().getThemeColor(), ResUtils.getDimen(R.dimen.dp_2));
    }

    public int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight(AppContext.get());
    }

    /*** 事件 ***/
    public Action onResetAction;

    /**
     * Does nothing when no action is set. An exception from the handler is printed and swallowed,
     * so it never reaches the caller.
     */
    public void triggerReset() {
        if (onResetAction == null) return;
        try {
            onResetAction.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Action primaryClickAction;
    public Action secondaryClickAction;

    /**
     * Builds a new listener on each call. primaryClickAction is read when the click arrives, not
     * when the listener is made, so the action can be assigned or replaced later. With no action
     * set, a click does nothing.
     */
    public View.OnClickListener getPrimaryClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (primaryClickAction != null) {
                    try {
                        primaryClickAction.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Works like the primary listener, but runs secondaryClickAction.
     */
    public View.OnClickListener getSecondaryClickListener() {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (secondaryClickAction != null) {
                    try {
                        secondaryClickAction.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * These run after showProductTab or showDetailTab has already updated isProductTab.
     */
    public Action onShowProductAction;
    public Action onShowDetailAction;

    /*** 渐变动画效果 ***/
    private void bindTabChange() {
        // ObservableBoolean only notifies when its value really changes, so setting the same tab
        // twice does not restart the animation.
        isProductTab.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                if (isProductTab.get()) {
                    applyTabTransition(R.id.tv_product);
                } else {
                    applyTabTransition(R.id.tv_detail);
                }

            }
        });
    }

    private void applyTabTransition(int target) {
        // Order matters here: beginDelayedTransition must come before applyTo so the transition
        // captures the old indicator bounds and animates to the new ones.
        constraintSet.clone(getTabLayout());
        // Pinning both edges of the indicator to the same edges of the target tab lines the
        // indicator up with that tab.
        constraintSet.connect(R.id.view_indicator, ConstraintSet.START, target, ConstraintSet.START);
        constraintSet.connect(R.id.view_indicator, ConstraintSet.END, target, ConstraintSet.END);
        TransitionManager.beginDelayedTransition(getTabLayout());
        constraintSet.applyTo(getTabLayout());
    }

    private ConstraintLayout getTabLayout() {
        return getView().getBinding().clTab;
    }

    private ConstraintLayout getContentLayout() {
        return getView().getBinding().clContent;
    }

    public void showDetailTab() {
        // An alpha of exactly 0 means updateTransition has hidden the strip, which happens at
        // progress 0.5 or below. A tap then changes neither the flag nor runs the action.
        if (getTabLayout().getAlpha() == 0) return;

        isProductTab.set(false);

        if (onShowDetailAction != null) {
            try {
                onShowDetailAction.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showProductTab() {
        if (getTabLayout().getAlpha() == 0) return;

        isProductTab.set(true);

        if (onShowProductAction != null) {
            try {
                onShowProductAction.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fluent setter. If it is called before onBindView, the callback is not registered yet, so no
     * indicator transition runs.
     */
    public ProductDetailHeaderViewModel setProductTab(boolean productTab) {
        isProductTab.set(productTab);
        return this;
    }

    /*** 渐变 ***/
    public void updateTransition(float progress) {
        // Progress runs from 0 to 1. The first half fades the content out while the strip stays
        // hidden, and the second half fades the strip in. For example, 0.25 gives content 0.5 and
        // strip 0, and 0.75 gives content 0 and strip 0.5. At exactly 0.5 both blocks run and both
        // alphas end at 0.
        if (progress <= .5f) {
            getContentLayout().setAlpha(1f - progress * 2f);
            getTabLayout().setAlpha(0f);
        }

        if (progress >= .5f) {
            getContentLayout().setAlpha(0f);
            getTabLayout().setAlpha(progress * 2f - 1f);
        }
    }

    @Override
    public void onBindView(View view) {
        // The tab callback is registered here because it needs the bound view to reach the tab
        // layout. showFeatures copies the app setting as it stands at bind time.
        bindTabChange();

        if (AppSettings.getInstance().isShowFeatures()) {
            showFeatures.set(true);
        } else {
            showFeatures.set(false);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_product_detail_header;
    }
}
