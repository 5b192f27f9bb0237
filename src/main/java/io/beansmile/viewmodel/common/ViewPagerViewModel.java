/*
 * Shows a list of child view models as ViewPager pages inside the view_frame root. The pager is
 * created on attach. Its adapter binds each page's model into the pager on demand and removes the
 * page view when the pager drops it. Swiping can be turned off, and setCurrentItem still moves
 * between pages.
 */
package io.beansmile.viewmodel.common;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import io.beansmile.viewmodel.R;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;

public class ViewPagerViewModel extends BaseViewModel<Object> {
    /**
     * Package-private, so BannerVModel can assign the pages after construction.
     */
    List<? extends BaseViewModel<?>> pages;
    private boolean scrollable = true;
    private ViewPager viewPager;

    public ViewPagerViewModel(List<? extends BaseViewModel<?>> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_frame;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewAttached(View rootView) {
        viewPager = new ViewPager(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // With scrolling off, both touch methods return false, so swipes are ignored but
                // setCurrentItem still changes the page.
                return scrollable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return scrollable && super.onTouchEvent(ev);
            }
        };
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from the current list each time the pager asks.
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                VModelBinder.bind(container, ViewPagerViewModel.this, pages.get(position));
                // Takes the container's last child as the page, so the bind call must have
                // appended the page's view as the newest child.
                return container.getChildAt(container.getChildCount() - 1);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the view itself, so an identity comparison matches the two.
                return view == object;
            }
        });
        ((ViewGroup) rootView).addView(viewPager);
    }
}
