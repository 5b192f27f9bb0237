/*
 * Empty-state block: an image of a set square size above a hint text, centred horizontally and
 * pushed down from the top. onBindView reads all four values, so they must be set before binding.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class EmptyViewModel extends BaseViewModel<Object> {
    private int image;
    private CharSequence hint;
    private int imageSizeRes;
    private int marginTopRes;

    public void setImage(int image) {
        this.image = image;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public void setImageSize(int imageSizeRes) {
        this.imageSizeRes = imageSizeRes;
    }

    public void setMarginTop(int marginTopRes) {
        this.marginTopRes = marginTopRes;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        LinearLayout layout = (LinearLayout) view;
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The top spacing is applied as padding on the layout, not as a margin.
        layout.setPadding(0, getDimensionPixelSize(marginTopRes), 0, 0);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(image);
        int size = getDimensionPixelSize(imageSizeRes);
        // The image's width and height are both imageSizeRes in pixels.
        layout.addView(imageView, size, size);
        ViewUtils.addText(layout, hint);
    }
}
