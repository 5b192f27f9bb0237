/*
 * Lists brands as check boxes under their index headings, with a back row and a total line at the
 * top. The selected list passed in is shared, not copied: ticking a box adds the brand to that
 * same list and unticking removes it. show clears and rebuilds the whole layout. It runs when the
 * selection or the indexes are replaced and when the view attaches. Before attachment it does
 * nothing, so the setters can be called early.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.ObservableField;

import com.zalrimex.app.entity.BrandEntity;
import com.zalrimex.app.entity.BrandIndexEntity;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.ArrayList;
import java.util.List;

import io.beansmile.log.Logger;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.functions.Action;

public class BrandFilterViewModel extends BaseViewModel<Object> {
    /**
     * The caller's list, edited in place by the check box listeners.
     */
    private List<BrandEntity> selectedBrands;
    private List<BrandIndexEntity> brandIndexes = new ArrayList<>();
    public ObservableField<String> totalText = new ObservableField<>();
    public Action backAction;
    private LinearLayout layout;

    public BrandFilterViewModel(List<BrandEntity> selectedBrands) {
        this.selectedBrands = selectedBrands;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    public void setSelectedBrands(List<BrandEntity> selectedBrands) {
        this.selectedBrands = selectedBrands;
        show();
    }

    public void setBrandIndexes(List<BrandIndexEntity> brandIndexes) {
        this.brandIndexes = brandIndexes;
        show();
    }

    @Override
    public void onViewAttached(View rootView) {
        layout = (LinearLayout) rootView;
        show();
    }

    private void show() {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        // Exceptions from the back action are caught and logged, so a failing action does not
        // escape the click.
        ViewUtils.addText(layout, getString(R.string.str_back)).setOnClickListener(v -> {
            try {
                backAction.run();
            } catch (Exception e) {
                Logger.e("brand page: " + e);
            }
        });
        // totalText is read once per rebuild. A later change to it shows only after show runs
        // again.
        ViewUtils.addText(layout, totalText.get());
        for (BrandIndexEntity index : brandIndexes) {
            ViewUtils.addText(layout, index.getIndex()).setTextColor(getColor(R.color.color_999999));
            for (BrandEntity brand : index.getBrands()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(brand.getName());
                // The box's state comes from contains, which uses BrandEntity equality. It is set
                // before the listener is attached, so restoring the state does not add or remove
                // anything.
                box.setChecked(selectedBrands.contains(brand));
                box.setOnCheckedChangeListener((b, checked) -> {
                    if (checked) {
                        selectedBrands.add(brand);
                    } else {
                        selectedBrands.remove(brand);
                    }
                });
                layout.addView(box);
            }
        }
    }
}
