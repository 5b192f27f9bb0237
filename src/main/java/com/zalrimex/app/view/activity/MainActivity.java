/*
 * Shows a header for the signed-in user inside a bare frame that fills the screen. onCreate only
 * creates that frame. onResume reads the current sign-in state from UserManager, builds a new
 * UserHeaderViewModel from it and binds it into the frame, so onCreate has to run first. onDestroy
 * destroys the last view model bound.
 */
package com.zalrimex.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.manager.UserManager;
import com.zalrimex.app.viewmodel.view.UserHeaderViewModel;

import io.beansmile.vmodel.VModelBinder;

public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_TAB = "tab";
    private FrameLayout headerContainer;
    private UserHeaderViewModel headerViewModel;

    /**
     * Opens this screen with the tab number stored in the intent under EXTRA_TAB.
     */
    public static void start(Context context, int tab) {
        context.startActivity(new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerContainer = new FrameLayout(this);
        setContentView(headerContainer);
    }

    /**
     * The header is built again on each resume, so a sign-in made meanwhile shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserManager users = UserManager.getInstance();
        headerViewModel = new UserHeaderViewModel(users.isLoggedIn(), users.getUser());
        VModelBinder.bindSingle(headerContainer, null, headerViewModel);
    }

    @Override
    protected void onDestroy() {
        headerViewModel.onDestroy();
        super.onDestroy();
    }
}
