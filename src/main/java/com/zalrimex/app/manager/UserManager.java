/*
 * Tracks the signed-in user in the "user" SharedPreferences, where a stored nickname key means
 * someone is signed in. signIn writes nickname and avatar, getUser reads them back with fallbacks,
 * and goLoginIfNeeded opens SignInActivity only when no nickname is stored.
 */
package com.zalrimex.app.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrimex.app.AppContext;
import com.zalrimex.app.entity.UserIndexEntity;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.utils.res.ResUtils;
import signin.SignInActivity;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String NICKNAME = "nickname";
    private static final String AVATAR = "avatar";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContext.get().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // Only the key's presence matters, so even an empty nickname counts as signed in.
        return preferences().contains(NICKNAME);
    }

    public UserIndexEntity getUser() {
        UserIndexEntity user = new UserIndexEntity();
        // The guest string appears only when no nickname is stored; an avatar with no stored value
        // is "".
        user.nickname = preferences().getString(NICKNAME, ResUtils.getString(R.string.str_guest));
        user.avatar = preferences().getString(AVATAR, "");
        return user;
    }

    public String getDisplayName() {
        // Signed out, this returns the login/register prompt rather than the guest name that
        // getUser would give.
        return isLoggedIn() ? getUser().nickname : ResUtils.getString(R.string.str_login_register);
    }

    public void login(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    public void signIn(String nickname, String avatar) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isLoggedIn is true right after this call.
        preferences().edit().putString(NICKNAME, nickname).putString(AVATAR, avatar).apply();
    }

    /**
     * Opens sign-in and returns true when nobody is signed in; returns false otherwise.
     */
    public boolean goLoginIfNeeded(Context context) {
        if (isLoggedIn()) {
            return false;
        }
        login(context);
        return true;
    }
}
