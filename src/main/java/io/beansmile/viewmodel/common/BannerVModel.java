package io.beansmile.viewmodel.common;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.function.IntConsumer;

import io.beansmile.utils.util.HandlerUtils;
import io.beansmile.viewmodel.R;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;

public class BannerVModel extends BaseViewModel<Object> {
    private final Handler handler = HandlerUtils.newMainHandler();
    private int heightRes;
    private boolean autoPlay;
    private boolean loop;
    private long interval;
    private List<BaseViewModel> items;
    private IntConsumer onPageChangeListener;
    private ViewPager viewPager;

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

        public void setItems(List<BaseViewModel> items) {
            banner.items = items;
        }

        public void setOnPageChangeListener(IntConsumer onPageChangeListener) {
            banner.onPageChangeListener = onPageChangeListener;
        }

        public BannerVModel build() {
            return banner;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_frame;
    }

    @Override
    public void onViewAttached(View rootView) {
        rootView.getLayoutParams().height = getDimensionPixelSize(heightRes);
        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                VModelBinder.bind(container, BannerVModel.this, items.get(position));
                return container.getChildAt(container.getChildCount() - 1);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChangeListener.accept(position);
            }
        });
        ((ViewGroup) rootView).addView(viewPager);
        if (autoPlay) {
            handler.postDelayed(this::turn, interval);
        }
    }

    private void turn() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < items.size() || loop) {
            viewPager.setCurrentItem(next % items.size());
            handler.postDelayed(this::turn, interval);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
