/*
 * Full-screen, swipeable preview of a list of image URLs, opening at a given index. Each URL
 * becomes a match-parent image page in a horizontal RecyclerVModel, a PagerSnapHelper makes each
 * swipe settle on one page, and the list scrolls to the start position once the pages are in
 * place.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.beansmile.viewmodel.common.ImageVModel;
import io.beansmile.viewmodel.common.RecyclerVModel;
import io.beansmile.vmodel.VModelBinder;

public class ImagePreviewActivity extends AppCompatActivity {
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IMAGES = "images";
    private RecyclerVModel pages;

    public static void start(Context context, int position, ArrayList<String> imageUrls) {
        context.startActivity(new Intent(context, ImagePreviewActivity.class).putExtra(EXTRA_POSITION, position).putStringArrayListExtra(EXTRA_IMAGES, imageUrls));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        pages = RecyclerVModel.createLinear(this, RecyclerView.HORIZONTAL);
        VModelBinder.bind(root, null, pages);
        // The images extra is required: without it the loop throws NullPointerException.
        for (String url : getIntent().getStringArrayListExtra(EXTRA_IMAGES)) {
            ImageVModel.Builder image = new ImageVModel.Builder();
            image.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            image.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            image.setUrl(url);
            // FIT_CENTER shows each whole image, scaled to fit and centered.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pages.getAdapter().add(image.build());
        }
        // One refresh after every page has been added, rather than one per page.
        pages.getAdapter().notifyDataSetChanged();
        new PagerSnapHelper().attachToRecyclerView(pages.getRecyclerView());
        // Scrolls directly to the start page with no animation; the default is the first image.
        pages.getRecyclerView().scrollToPosition(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    @Override
    protected void onDestroy() {
        // Releases the pages' resources before the activity finishes its teardown.
        pages.onDestroy();
        super.onDestroy();
    }
}
