package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class ProductDetailActivity extends AppCompatActivity {
    public static final String EXTRA_PRODUCT_ID = "product_id";

    public static void start(Context context, int productId) {
        context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra(EXTRA_PRODUCT_ID, productId));
    }
}
