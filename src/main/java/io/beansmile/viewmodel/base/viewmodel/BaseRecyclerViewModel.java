/*
 * Base for list screens built from the view_recycler layout, which holds a refresh layout around a
 * RecyclerView plus loading, empty and error containers, of which at most one is visible. When the
 * view attaches, onViewAttached takes the binding from the view, and initViews wires the layout
 * manager, adapter, refresh listener and the empty and error models, then shows loading.
 * Subclasses fill the Adapter with child view models and call notifyChanged to redraw and choose
 * between content and empty. They override onRefresh and onLoadMore to fetch data and end with
 * finishRefresh.
 */
package io.beansmile.viewmodel.base.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import io.beansmile.library.ui.view.BindingView;
import io.beansmile.viewmodel.R;
import io.beansmile.viewmodel.common.RecyclerViewConfig;
import io.beansmile.viewmodel.databinding.ViewRecyclerBinding;
import io.beansmile.vmodel.BaseViewModel;
import io.beansmile.vmodel.VModelBinder;

public abstract class BaseRecyclerViewModel<V> extends BaseViewModel<V> implements OnRefreshLoadMoreListener {
    private final Adapter adapter = new Adapter();
    private StateHelper stateHelper;
    private ViewRecyclerBinding binding;
    private View contentView;

    /**
     * Holds child view models; an item's view type is its layout id.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BaseViewModel<?>> items = new ArrayList<>();

        /**
         * Does not notify; call notifyChanged after a batch of add or clear calls so that the list
         * and the empty state update.
         */
        public void add(BaseViewModel<?> item) {
            items.add(item);
        }

        public void clear() {
            items.clear();
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public int size() {
            return items.size();
        }

        /**
         * Redraws the list and shows the empty state when it has no items.
         */
        public void notifyChanged() {
            notifyDataSetChanged();
            // Needs initViews to have run, since stateHelper is created there. An empty list shows
            // emptyContainer; otherwise null hides all three state views so the list shows.
            stateHelper.show(items.isEmpty() ? stateHelper.stateLayout.emptyContainer : null);
        }

        @Override
        public int getItemViewType(int position) {
            // Each item's layout id doubles as its view type, so items with the same layout share
            // recycled holders and onCreateViewHolder can inflate the type directly.
            return items.get(position).getItemLayoutId();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the item view is
            // inflated from the view type, which must therefore be a layout resource.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // attach runs on every bind, so a recycled view is re-bound to the model now at that
            // position.
            items.get(position).attach(holder.itemView.getContext(), holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class StateHelper {
        private final StateLayout stateLayout;

        StateHelper(StateLayout stateLayout) {
            this.stateLayout = stateLayout;
        }

        public StateLayout getStateLayout() {
            return stateLayout;
        }

        void show(View state) {
            // Compared by reference: passing one container shows it and hides the other two, while
            // null hides all three. For example, show(emptyContainer) leaves loading and error
            // GONE.
            for (View container : new View[]{stateLayout.loadingContainer, stateLayout.emptyContainer, stateLayout.errorContainer}) {
                container.setVisibility(container == state ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class StateLayout {
        private final View loadingContainer;
        private final ViewGroup emptyContainer;
        private final ViewGroup errorContainer;

        StateLayout(ViewRecyclerBinding binding) {
            loadingContainer = binding.loadingContainer;
            emptyContainer = binding.emptyContainer;
            errorContainer = binding.errorContainer;
        }

        public ViewGroup getEmptyContainer() {
            return emptyContainer;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_recycler;
    }

    public int getBackgroundColorRes() {
        return android.R.color.white;
    }

    protected abstract RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> createRecyclerConfig();

    @Override
    public void onViewAttached(View rootView) {
        contentView = rootView;
        // The view must be a BindingView whose binding is a ViewRecyclerBinding; with the
        // two-argument attach, this is the binding built from the model's type argument.
        binding = (ViewRecyclerBinding) ((BindingView<?>) getView()).getBinding();
        initViews();
    }

    /**
     * Sets the list up from the config, binds the empty and error models and shows loading.
     */
    protected void initViews() {
        // Must come first, because showLoadingView at the end reads stateHelper.
        stateHelper = new StateHelper(new StateLayout(binding));
        contentView.setBackgroundResource(getBackgroundColorRes());
        RecyclerViewConfig<BaseViewModel<?>, ViewDataBinding> config = createRecyclerConfig();
        getRecyclerView().setLayoutManager(config.getLayoutManager());
        // The decoration is optional; a config without one adds none.
        if (config.getItemDecoration() != null) {
            getRecyclerView().addItemDecoration(config.getItemDecoration());
        }
        getRecyclerView().setAdapter(adapter);
        // This model receives both pull-to-refresh and load-more events, and the default handlers
        // below do nothing.
        getRefreshLayout().setOnRefreshLoadMoreListener(this);
        VModelBinder.bind(binding.emptyContainer, this, getEmptyVModel());
        VModelBinder.bind(binding.errorContainer, this, getErrorVModel());
        // Loading stays visible until a subclass calls showContentView, showErrorView or
        // Adapter.notifyChanged.
        showLoadingView();
    }

    public boolean isInitialized() {
        // True once onViewAttached has taken the binding, which getRecyclerView and
        // getRefreshLayout both need.
        return binding != null;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public StateHelper getStateHelper() {
        return stateHelper;
    }

    public RecyclerView getRecyclerView() {
        return binding.recyclerView;
    }

    public RefreshLayout getRefreshLayout() {
        return binding.refreshLayout;
    }

    public View getContentView() {
        return contentView;
    }

    @Nullable
    public BaseViewModel<?> getEmptyVModel() {
        return null;
    }

    @Nullable
    public BaseViewModel<?> getErrorVModel() {
        return null;
    }

    public void showLoadingView() {
        stateHelper.show(stateHelper.stateLayout.loadingContainer);
    }

    protected void showContentView() {
        stateHelper.show(null);
    }

    public void showErrorView() {
        stateHelper.show(stateHelper.stateLayout.errorContainer);
    }

    public void finishRefresh() {
        // Ends both the refresh and the load-more animations, whichever one is running.
        getRefreshLayout().finishRefresh();
        getRefreshLayout().finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
