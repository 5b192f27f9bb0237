/*
 * Ready-made list model without refresh. Its factories pick a linear or grid layout manager and
 * store it in a config that initViews hands to the base class. After the base set-up it disables
 * refresh and load-more and shows the content at once instead of the loading state.
 */
package io.beansmile.viewmodel.common;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.beansmile.library.ui.view.BindingView;
import io.beansmile.viewmodel.base.viewmodel.BaseRecyclerViewModel;
import io.beansmile.viewmodel.databinding.ViewRecyclerBinding;
import io.beansmile.vmodel.BaseViewModel;

public class RecyclerVModel extends BaseRecyclerViewModel<BindingView<ViewRecyclerBinding>> {
    private final RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> config;
    private boolean nestedScrollingEnabled = true;

    private RecyclerVModel(Context context, RecyclerView.LayoutManager layoutManager) {
        config = new RecyclerViewConfig<>(context);
        config.setLayoutManager(layoutManager);
    }

    public static RecyclerVModel createLinear(Context context, int orientation) {
        // The false argument keeps the item order unreversed.
        return new RecyclerVModel(context, new LinearLayoutManager(context, orientation, false));
    }

    public static RecyclerVModel createGrid(Context context, int spanCount) {
        // Example: createGrid(context, 2) lays items out two per row.
        return new RecyclerVModel(context, new GridLayoutManager(context, spanCount));
    }

    public void setNestedScrollingEnabled(boolean nestedScrollingEnabled) {
        // This value is read only in initViews, so call it before the view attaches.
        this.nestedScrollingEnabled = nestedScrollingEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Needs the binding, so call it only after the view attaches.
        getRecyclerView().setPadding(left, top, right, bottom);
    }

    @Override
    protected RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> createRecyclerConfig() {
        return config;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getRecyclerView().setNestedScrollingEnabled(nestedScrollingEnabled);
        getRefreshLayout().setEnableRefresh(false);
        getRefreshLayout().setEnableLoadMore(false);
        // Replaces the loading state left by the base class and hides all three state views.
        showContentView();
    }
}
