/*
 * Binding for the product detail header: it pads the root by the status bar height, applies the
 * model's tab background and indicator drawable, and wires the primary and secondary views to
 * listeners the model supplies. The product and detail tab views call the model when tapped, and
 * the isProductTab callback marks exactly one of the two as selected.
 */
package com.zalrimex.app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalrimex.app.viewmodel.view.ProductDetailHeaderViewModel;
import com.wta.NewCloudApp.jiuwei208517.R;

public class ViewProductDetailHeaderBinding extends ViewDataBinding {
    public final ConstraintLayout clContent;
    public final ConstraintLayout clTab;

    public ViewProductDetailHeaderBinding(View root) {
        super(root);
        clContent = root.findViewById(R.id.cl_content);
        clTab = root.findViewById(R.id.cl_tab);
    }

    @Override
    public void setViewModel(Object viewModel) {
        ProductDetailHeaderViewModel vm = (ProductDetailHeaderViewModel) viewModel;
        View root = getRoot();
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        root.setPadding(0, vm.getStatusBarHeight(), 0, 0);
        clTab.setBackground(vm.getBackgroundDrawable());
        root.findViewById(R.id.view_indicator).setBackground(vm.getIndicatorDrawable());
        root.findViewById(R.id.tv_primary).setOnClickListener(vm.getPrimaryClickListener());
        root.findViewById(R.id.tv_secondary).setOnClickListener(vm.getSecondaryClickListener());
        bindVisible(root.findViewById(R.id.tv_features), vm.showFeatures);
        View product = root.findViewById(R.id.tv_product);
        View detail = root.findViewById(R.id.tv_detail);
        product.setOnClickListener(v -> vm.showProductTab());
        detail.setOnClickListener(v -> vm.showDetailTab());
        // With isProductTab true, product is selected and detail is not; with false, the reverse.
        observe(vm.isProductTab, () -> {
            product.setSelected(vm.isProductTab.get());
            detail.setSelected(!vm.isProductTab.get());
        });
    }
}
