/*
 * Image view model configured through Builder. On attach it adds an ImageView sized width by
 * height to the view_frame root, applies the scale type and click listener, and loads url with
 * Glide using the placeholder and error drawables.
 */
package io.beansmile.viewmodel.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.beansmile.viewmodel.R;
import io.beansmile.vmodel.BaseViewModel;

public class ImageVModel extends BaseViewModel<Object> {
    private int width;
    private int height;
    private int placeholder;
    private int errorImage;
    private String url;
    private ImageView.ScaleType scaleType;
    private View.OnClickListener onClickListener;

    public static class Builder {
        private final ImageVModel image = new ImageVModel();

        public void setWidth(int width) {
            image.width = width;
        }

        public void setHeight(int height) {
            image.height = height;
        }

        public void setPlaceholder(int placeholder) {
            image.placeholder = placeholder;
        }

        public void setErrorImage(int errorImage) {
            image.errorImage = errorImage;
        }

        public void setUrl(String url) {
            image.url = url;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            image.scaleType = scaleType;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            image.onClickListener = onClickListener;
        }

        public ImageVModel build() {
            return image;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_frame;
    }

    @Override
    public void onViewAttached(View rootView) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(scaleType);
        view.setOnClickListener(onClickListener);
        ((ViewGroup) rootView).addView(view, width, height);
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the load is
        // cleared when that host goes away.
        Glide.with(view).load(url).placeholder(placeholder).error(errorImage).into(view);
    }
}
