/*
 * Shows add-on search results through AddonsSearchResultViewModel, which supplies the layout and
 * is attached to the binding made from that layout. Keyword, visibility and rule id come from the
 * intent, and a later intent updates the same view model instead of creating a new screen.
 */
package com.zalrimex.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.addons.AddonsSearchResultViewModel;
import com.zalrimex.app.databinding.AddonsSearchResultBinding;

import io.beansmile.library.view.base.ActivityInterface;

public class AddonsSearchResultActivity extends AppCompatActivity implements ActivityInterface<AddonsSearchResultBinding> {
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_RULE_ID = "rule_id";
    public static final String EXTRA_VISIBILITY = "visibility";
    private AddonsSearchResultBinding binding;
    private AddonsSearchResultViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Visibility defaults to 0 when the extra is absent.
        viewModel = new AddonsSearchResultViewModel(intent.getStringExtra(EXTRA_KEYWORD),
                intent.getIntExtra(EXTRA_VISIBILITY, 0), intent.getStringExtra(EXTRA_RULE_ID));
        View root = getLayoutInflater().inflate(viewModel.getItemLayoutId(), null);
        binding = new AddonsSearchResultBinding(root);
        setContentView(root);
        // Attached only after setContentView, so the view model sees a root that is already on
        // screen.
        viewModel.attach(this, this, root, binding);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest search.
        setIntent(intent);
        // A missing visibility extra keeps the view model's current value instead of resetting it
        // to 0.
        viewModel.updateSearch(intent.getStringExtra(EXTRA_KEYWORD),
                intent.getIntExtra(EXTRA_VISIBILITY, viewModel.visibilityIn.get()), intent.getStringExtra(EXTRA_RULE_ID));
    }

    @Override
    protected void onDestroy() {
        // The view model is shut down before the activity's own teardown.
        viewModel.onDestroy();
        super.onDestroy();
    }

    @Override
    public AddonsSearchResultBinding getBinding() {
        return binding;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
