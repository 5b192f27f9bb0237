/*
 * Draws one coupon label as a single-line chip: theme-coloured text and outline on white. Its
 * width follows the text up to a maximum width, and its height and text size come from dimension
 * resources that must be set before the view attaches.
 */
package com.zalrimex.app.viewmodel.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrimex.app.helper.DrawableUtils;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class CouponLabelVModel extends BaseViewModel<Object> {
    private final String label;
    private final int maxWidthRes;
    /**
     * Read once in onViewAttached, so changing it after attachment has no effect on the chip.
     */
    private int heightRes;
    private int textSizeRes;

    public CouponLabelVModel(String label, int maxWidthRes) {
        this.label = label;
        this.maxWidthRes = maxWidthRes;
    }

    public void setHeightRes(int heightRes) {
        this.heightRes = heightRes;
    }

    public void setTextSizeRes(int textSizeRes) {
        this.textSizeRes = textSizeRes;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        // The root must already have layout params. Its width is forced to wrap_content so the
        // chip's own width sets the label's size.
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView chip = ViewUtils.addText((ViewGroup) rootView, label);
        chip.setMaxWidth(getDimensionPixelSize(maxWidthRes));
        chip.setHeight(getDimensionPixelSize(heightRes));
        // The dimension is applied as a raw pixel size, so it is not scaled a second time as sp.
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(textSizeRes));
        chip.setSingleLine();
        chip.setTextColor(getColor(R.color.theme));
        chip.setBackground(DrawableUtils.createStrokeRoundRect(getColor(R.color.theme), getColor(R.color.white), getDimensionPixelSize(R.dimen.dp_4)));
    }
}
