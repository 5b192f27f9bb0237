/*
 * Holds the layout manager and the optional item decoration that BaseRecyclerViewModel applies to
 * its RecyclerView.
 */
package io.beansmile.viewmodel.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewConfig<VM, B> {
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    public RecyclerViewConfig(Context context) {
        // The default is a vertical LinearLayoutManager, replaced by setLayoutManager.
        layoutManager = new LinearLayoutManager(context);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null until set; BaseRecyclerViewModel adds a decoration only when this is non-null.
        return itemDecoration;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }
}
