/*
 * Comment summary built once when the view attaches: a count heading, then one "nickname: content"
 * line per comment.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.entity.ProductDetailData;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.List;

import io.beansmile.vmodel.BaseViewModel;

public class ProductDetailCommentVModel extends BaseViewModel<Object> {
    private final ProductDetailData.CommentCount count;
    private final List<ProductDetailData.Comment> comments;

    public ProductDetailCommentVModel(int productId, ProductDetailData.CommentCount count, List<ProductDetailData.Comment> comments) {
        this.count = count;
        this.comments = comments;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        ViewGroup list = (ViewGroup) rootView;
        // A null count fills the heading with 0. A total of 12 fills it with 12.
        ViewUtils.addText(list, getString(R.string.str_comment_count, count == null ? 0 : count.getTotal())).setTextColor(getColor(R.color.color_000000));
        // With a null list, only the heading is shown.
        if (comments != null) {
            for (ProductDetailData.Comment comment : comments) {
                ViewUtils.addText(list, comment.getNickname() + ": " + comment.getContent());
            }
        }
    }
}
