/*
 * Shows a brand's name in a single padded TextView, with the brand passed in as a Serializable
 * intent extra.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.entity.BrandsEntity;

public class BrandDetailActivity extends AppCompatActivity {
    public static final String EXTRA_BRAND = "brand";

    public static void start(Context context, BrandsEntity.BrandsItem.Brand brand) {
        context.startActivity(new Intent(context, BrandDetailActivity.class).putExtra(EXTRA_BRAND, brand));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        // The padding is in raw pixels, not dp.
        name.setPadding(48, 48, 48, 48);
        // Started without the brand extra, this cast gives null and getName throws
        // NullPointerException.
        name.setText(((BrandsEntity.BrandsItem.Brand) getIntent().getSerializableExtra(EXTRA_BRAND)).getName());
        setContentView(name);
    }
}
