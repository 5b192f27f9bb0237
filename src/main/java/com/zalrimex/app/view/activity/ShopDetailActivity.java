/*
 * Shows the name passed at launch as a single padded text view.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ShopDetailActivity extends AppCompatActivity {
    public static final String EXTRA_STORE_ID = "store_id";
    public static final String EXTRA_NAME = "name";

    /**
     * Puts the store id under EXTRA_STORE_ID and the name under EXTRA_NAME in the launch intent.
     */
    public static void start(Context context, int storeId, String secondName) {
        context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra(EXTRA_STORE_ID, storeId).putExtra(EXTRA_NAME, secondName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        // The padding is 48 raw pixels on every side, so it is not scaled by screen density.
        name.setPadding(48, 48, 48, 48);
        name.setText(getIntent().getStringExtra(EXTRA_NAME));
        setContentView(name);
    }
}
