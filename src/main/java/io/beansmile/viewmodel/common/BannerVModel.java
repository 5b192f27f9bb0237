/*
 * Page carousel configured through Builder on top of ViewPagerViewModel. On attach it sets its
 * height from a dimension resource and reports page changes to a listener. When auto-play is on,
 * it advances one page every interval on a main-thread handler. onDestroy removes any pending
 * turn, so no callback runs after the model is gone.
 */
package io.beansmile.viewmodel.common;

import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.function.IntConsumer;

import io.beansmile.utils.util.HandlerUtils;
import io.beansmile.vmodel.BaseViewModel;

/**
 * Pages that can turn by themselves every interval, starting over after the last when looping.
 */
public class BannerVModel extends ViewPagerViewModel {
    private final Handler handler = HandlerUtils.newMainHandler();
    private int heightRes;
    private boolean autoPlay;
    private boolean loop;
    private long interval;
    private IntConsumer onPageChangeListener;

    /**
     * Pages start null and are set through Builder.setItems.
     */
    private BannerVModel() {
        super(null);
    }

    public static class Builder {
        private final BannerVModel banner = new BannerVModel();

        /**
         * parent is the model the banner is bound under, which destroys it.
         */
        public Builder(BaseViewModel<?> parent) {
        }

        public void setHeightRes(int heightRes) {
            banner.heightRes = heightRes;
        }

        public void setAutoPlay(boolean autoPlay) {
            banner.autoPlay = autoPlay;
        }

        public void setLoop(boolean loop) {
            banner.loop = loop;
        }

        public void setInterval(long interval) {
            banner.interval = interval;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void setItems(List<BaseViewModel> items) {
            // The raw cast only widens the declared element type, so the same list object becomes
            // the pages.
            banner.pages = (List) items;
        }

        public void setOnPageChangeListener(IntConsumer onPageChangeListener) {
            banner.onPageChangeListener = onPageChangeListener;
        }

        public BannerVModel build() {
            return banner;
        }
    }

    @Override
    public void onViewAttached(View rootView) {
        // Height is set before the superclass adds the pager, so the root is sized from heightRes.
        rootView.getLayoutParams().height = getDimensionPixelSize(heightRes);
        super.onViewAttached(rootView);
        getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChangeListener.accept(position);
            }
        });
        if (autoPlay) {
            // The first turn waits one full interval after attach.
            handler.postDelayed(this::turn, interval);
        }
    }

    private void turn() {
        int next = getViewPager().getCurrentItem() + 1;
        // Example with 3 pages: from page 2, next is 3. Without loop the check fails and turning
        // stops; with loop, 3 % 3 gives page 0 and the next turn is scheduled.
        if (next < pages.size() || loop) {
            getViewPager().setCurrentItem(next % pages.size());
            handler.postDelayed(this::turn, interval);
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every callback and message this handler holds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
