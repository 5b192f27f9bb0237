package com.zalrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalrimex.app.view.activity.MainActivity;
import com.zalrimex.app.view.activity.UserInfoActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import signin.SignInActivity;

public class UserPageTest extends AppTest {

    private static void signIn(Intent signInIntent, String name) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        signIn.name.setText(name);
        signIn.signIn.performClick();
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void headerShowsGuestThenSignedInUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Hi, Guest", main.get().<android.widget.TextView>findViewById(R.id.tv_greeting).getText().toString());
        assertTrue(texts(main.get()).contains("Sign in / Register"));
        waitUntil(() -> BackendServer.requests.contains("/img/avatar_placeholder.png"));

        main.get().findViewById(R.id.tv_account_name).performClick();
        signIn(nextStarted(), "Ann");
        main.pause().resume();
        assertTrue(texts(main.get()).containsAll(java.util.Arrays.asList("Hi, Ann", "Ann")));
        waitUntil(() -> BackendServer.requests.contains("/img/avatar.png"));
        waitUntil(() -> main.get().<android.widget.ImageView>findViewById(R.id.iv_avatar).getDrawable() != null);
    }

    @Test
    public void headerTapOpensSignInOrUserInfo() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View header = main.get().findViewById(R.id.iv_avatar).getRootView().findViewById(R.id.iv_avatar);
        ((View) header.getParent()).performClick();
        Intent signInIntent = nextStarted();
        assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());
        signIn(signInIntent, "Ann");
        main.pause().resume();
        ((View) main.get().findViewById(R.id.iv_avatar).getParent()).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
