/*
 * Robolectric tests of the main screen's user header, checking the guest greeting and avatar, the
 * signed-in user's name and avatar, and where a tap on the header leads. Each test opens
 * MainActivity, signs in through the SignInActivity it starts, and runs MainActivity through pause
 * and resume before checking again.
 */
package com.zalrimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalrimex.app.view.activity.MainActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import signin.SignInActivity;

public class UserPageTest extends AppTest {

    /**
     * Expects the next started intent to target SignInActivity, then types the name and clicks.
     * That activity signs in and finishes only for a non-empty name, so isFinishing confirms the
     * sign-in.
     */
    private static void signInAs(String name) {
        Intent intent = nextStarted();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        signIn.name.setText(name);
        signIn.signIn.performClick();
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void headerShowsGuestThenSignedInUser() {
        ActivityController<MainActivity> main = open(MainActivity.class);
        assertTrue(texts(main.get()).containsAll(List.of("Hi, Guest", "Sign in / Register")));
        // As a guest, the placeholder avatar must be requested exactly once.
        waitUntil(() -> requests("/img/avatar_placeholder.png") == 1);
        click(main.get(), "Sign in / Register");
        signInAs("Ann");
        main.pause().resume();
        assertTrue(texts(main.get()).containsAll(List.of("Hi, Ann", "Ann")));
        // The signed-in avatar is the base URL plus img/avatar.png, as SignInActivity sets it.
        waitUntil(() -> requests("/img/avatar.png") == 1);
    }

    @Test
    public void headerTapOpensSignInOrUserInfo() {
        // The header is the avatar view's parent. Tapped as a guest, it must start SignInActivity,
        // which signInAs checks.
        ActivityController<MainActivity> main = open(MainActivity.class);
        ((View) main.get().findViewById(R.id.iv_avatar).getParent()).performClick();
        signInAs("Ann");
        main.pause().resume();
        ((View) main.get().findViewById(R.id.iv_avatar).getParent()).performClick();
        // Once signed in, the same tap must start UserInfoActivity instead.
        assertEquals("UserInfoActivity", started());
    }
}
