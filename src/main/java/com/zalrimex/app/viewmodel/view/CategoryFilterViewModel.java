/*
 * Shows category tiles in a horizontally scrolling row, each top category followed by its direct
 * children. Tapping a tile reports that category's key to the consumer given at construction.
 * onViewAttached builds the scroll row inside the root, and show clears and refills it from the
 * current tree. A tree set before attachment is therefore shown once the view exists.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrimex.app.entity.CategoryFilterEntity;
import com.zalrimex.app.helper.DrawableUtils;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.ArrayList;
import java.util.List;

import io.beansmile.log.Logger;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.functions.Consumer;

public class CategoryFilterViewModel extends BaseViewModel<Object> {
    private final Consumer<Integer> onCategoryChanged;
    private List<CategoryFilterEntity> categoriesTree = new ArrayList<>();
    private LinearLayout tiles;

    public CategoryFilterViewModel(Consumer<Integer> onCategoryChanged) {
        this.onCategoryChanged = onCategoryChanged;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    /**
     * A null tree is accepted; it leaves the current tiles unchanged.
     */
    public void setCategoriesTree(List<CategoryFilterEntity> categoriesTree) {
        this.categoriesTree = categoriesTree;
        show();
    }

    @Override
    public void onViewAttached(View rootView) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        tiles = new LinearLayout(getContext());
        scroll.addView(tiles);
        ((LinearLayout) rootView).addView(scroll);
        show();
    }

    private void show() {
        if (tiles == null || categoriesTree == null) {
            return;
        }
        tiles.removeAllViews();
        for (CategoryFilterEntity top : categoriesTree) {
            addTile(top);
            // Only one level of children is shown, and getChildren must not return null. For
            // example, a tree [A[A1,A2], B] gives tiles A, A1, A2, B.
            for (CategoryFilterEntity child : top.getChildren()) {
                addTile(child);
            }
        }
    }

    private void addTile(CategoryFilterEntity category) {
        TextView tile = ViewUtils.addText(tiles, category.getName());
        tile.setBackground(DrawableUtils.createRoundRect(getColor(R.color.color_f4f4f4), getDimensionPixelSize(R.dimen.dp_4)));
        ((LinearLayout.LayoutParams) tile.getLayoutParams()).setMargins(getDimensionPixelSize(R.dimen.dp_4), getDimensionPixelSize(R.dimen.dp_4), 0, getDimensionPixelSize(R.dimen.dp_4));
        tile.setOnClickListener(v -> {
            try {
                // Exceptions from the consumer are caught and logged, so a tap cannot crash the
                // row.
                onCategoryChanged.accept(category.getKey());
            } catch (Exception e) {
                Logger.e("category strip: " + e);
            }
        });
    }
}
