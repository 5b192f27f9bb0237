/*
 * A keyword entry screen for add-on search that hands the query to AddonsSearchResultActivity and
 * closes itself. Its extras use the result screen's keys. The rule id it received is forwarded
 * unchanged along with the typed keyword.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

public class AddonsSearchActivity extends AppCompatActivity {
    private EditText keyword;

    public static void start(Context context, String ruleId, String keyword) {
        context.startActivity(new Intent(context, AddonsSearchActivity.class)
                .putExtra(AddonsSearchResultActivity.EXTRA_RULE_ID, ruleId)
                .putExtra(AddonsSearchResultActivity.EXTRA_KEYWORD, keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        keyword = new EditText(this);
        keyword.setHint(R.string.str_search_hint);
        keyword.setSingleLine();
        keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keyword.setText(getIntent().getStringExtra(AddonsSearchResultActivity.EXTRA_KEYWORD));
        // Any editor action starts the search, not only the search key, and returning true
        // consumes it.
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        // Weight 1 with zero width lets the field take all the space the search button leaves.
        layout.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ViewUtils.addText(layout, getString(R.string.str_search)).setOnClickListener(v -> search());
        setContentView(layout);
    }

    private void search() {
        // With CLEAR_TOP and SINGLE_TOP, an existing result screen is brought back and gets
        // onNewIntent, which calls updateSearch, instead of a new one being created. No visibility
        // extra is sent, so that screen keeps its current value.
        startActivity(new Intent(this, AddonsSearchResultActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(AddonsSearchResultActivity.EXTRA_RULE_ID, getIntent().getStringExtra(AddonsSearchResultActivity.EXTRA_RULE_ID))
                .putExtra(AddonsSearchResultActivity.EXTRA_KEYWORD, keyword.getText().toString()));
        // Closed so that Back from the results does not return to this entry screen.
        finish();
    }
}
