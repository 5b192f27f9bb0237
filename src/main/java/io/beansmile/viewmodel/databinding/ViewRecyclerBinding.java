/*
 * Binding for the view_recycler layout that looks up the refresh layout, the list and the three
 * state containers by id within the given root.
 */
package io.beansmile.viewmodel.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.beansmile.viewmodel.R;

public class ViewRecyclerBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final View loadingContainer;
    public final ViewGroup emptyContainer;
    public final ViewGroup errorContainer;

    /**
     * This single-View constructor is the one BaseViewModel.createBinding calls reflectively when
     * a model declares BindingView<ViewRecyclerBinding>.
     */
    public ViewRecyclerBinding(View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        loadingContainer = root.findViewById(R.id.loading_container);
        emptyContainer = root.findViewById(R.id.empty_container);
        errorContainer = root.findViewById(R.id.error_container);
    }

    @Override
    public void setViewModel(Object viewModel) {
    }
}
