/*
 * Greets the current user by nickname in a padded text view.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.manager.UserManager;
import com.wta.NewCloudApp.jiuwei208517.R;

public class UserInfoActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setPadding(48, 48, 48, 48);
        // The user from UserManager is dereferenced directly, so this screen expects a user to be
        // present. The nickname is read once, so it does not refresh until the activity is created
        // again.
        name.setText(getString(R.string.str_hi_nick_name, UserManager.getInstance().getUser().nickname));
        setContentView(name);
    }
}
