/*
 * Search filter panel that writes the user's choices into the shared SearchKeywordParam. The stock
 * and sales switches write 1 or 0 as soon as they change. Brand picks become comma-joined brand
 * ids. The price range reaches the param only when confirm is tapped. onViewAttached builds the
 * panel once, and show refreshes only the currency and the brand row. Aggregations and the price
 * range may arrive before or after attachment; stored values are applied when the view appears.
 * The brand row and confirm button report back through brandAction and confirmAction.
 */
package com.zalrimex.app.viewmodel.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.zalrimex.app.entity.BrandEntity;
import com.zalrimex.app.entity.BrandIndexEntity;
import com.zalrimex.app.entity.SearchResultEntity;
import com.zalrimex.app.entity.param.SearchKeywordParam;
import com.zalrimex.app.utils.ViewUtils;
import com.zalrimex.app.widget.popup.PriceRangePopup;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.ArrayList;
import java.util.List;

import io.beansmile.log.Logger;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.functions.Action;

public class FilterViewModel extends BaseViewModel<Object> {
    private final SearchKeywordParam param;
    private List<BrandEntity> selectedBrands;
    public ObservableField<String> totalText = new ObservableField<>();
    public Action confirmAction;
    public Action brandAction;
    /**
     * Used only to count the available brands shown in the brand row.
     */
    private SearchResultEntity.Aggregations aggregations;
    private String currency = "";
    private String priceRange = "";
    private PriceRangePopup.PriceRangeViewModel priceRangeViewModel;
    private TextView brandRow;

    public FilterViewModel(SearchKeywordParam param, List<BrandEntity> selectedBrands) {
        this.param = param;
        this.selectedBrands = selectedBrands;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    public void setAggregations(SearchResultEntity.Aggregations aggregations, String currency) {
        this.aggregations = aggregations;
        this.currency = currency;
        show();
    }

    /**
     * The picked brands also become the param's brand ids.
     */
    public void setSelectedBrands(List<BrandEntity> selectedBrands) {
        this.selectedBrands = selectedBrands;
        // For example, brands with ids 3 and 7 give "3,7". An empty list gives an empty string.
        List<String> ids = new ArrayList<>();
        for (BrandEntity brand : selectedBrands) {
            ids.add(String.valueOf(brand.getId()));
        }
        param.setBrandIds(TextUtils.join(",", ids));
        show();
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
        // Before attachment there is no price view model; the range is kept and applied in
        // onViewAttached.
        if (priceRangeViewModel != null) {
            priceRangeViewModel.setPriceRange(priceRange);
        }
    }

    @Override
    public void onViewAttached(View rootView) {
        LinearLayout layout = (LinearLayout) rootView;
        // The switches start unchecked and do not read the param's current values. Each toggle
        // writes 1 or 0.
        addSwitch(layout, R.string.str_in_stock).setOnCheckedChangeListener((b, checked) -> param.setIsInStock(checked ? 1 : 0));
        addSwitch(layout, R.string.str_in_sales).setOnCheckedChangeListener((b, checked) -> param.setIsInSales(checked ? 1 : 0));
        ViewUtils.addText(layout, getString(R.string.str_price));
        // Created with the currency known at attach time; show updates it later.
        priceRangeViewModel = new PriceRangePopup.PriceRangeViewModel(layout, currency);
        priceRangeViewModel.setPriceRange(priceRange);
        brandRow = ViewUtils.addText(layout, "");
        brandRow.setOnClickListener(v -> run(brandAction));
        TextView total = ViewUtils.addText(layout, totalText.get());
        // Keeps the total line in step with totalText after attachment. The brand row, by
        // contrast, changes only through show.
        totalText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                total.setText(totalText.get());
            }
        });
        TextView confirm = ViewUtils.addText(layout, getString(R.string.str_confirm));
        confirm.setBackgroundColor(getColor(R.color.theme));
        confirm.setTextColor(getColor(R.color.white));
        confirm.setOnClickListener(v -> {
            // The range is read back only on confirm, so leaving without confirming leaves the
            // param unchanged.
            priceRange = priceRangeViewModel.getPriceRange();
            param.setPriceRange(priceRange);
            run(confirmAction);
        });
        show();
    }

    private CheckBox addSwitch(LinearLayout layout, int text) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        layout.addView(box);
        return box;
    }

    private void show() {
        // brandRow is set only in onViewAttached, so passing this guard also means
        // priceRangeViewModel exists.
        if (brandRow == null) {
            return;
        }
        priceRangeViewModel.setCurrency(currency);
        int count = 0;
        // Sums the brands across all index groups; for example, groups of 4 and 2 give 6. Missing
        // aggregations or indexes give 0.
        if (aggregations != null && aggregations.getBrandIndexes() != null) {
            for (BrandIndexEntity index : aggregations.getBrandIndexes()) {
                count += index.getBrands().size();
            }
        }
        List<String> names = new ArrayList<>();
        for (BrandEntity brand : selectedBrands) {
            names.add(brand.getName());
        }
        // The row shows that count and the selected brand names joined by ", ".
        brandRow.setText(getString(R.string.str_brand_row, count, TextUtils.join(", ", names)));
    }

    /**
     * Null actions are skipped and exceptions are logged, so a failing callback does not escape
     * the click.
     */
    private static void run(Action action) {
        try {
            if (action != null) {
                action.run();
            }
        } catch (Exception e) {
            Logger.e("filter: " + e);
        }
    }
}
