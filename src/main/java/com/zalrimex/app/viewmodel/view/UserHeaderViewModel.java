/*
 * Backs a user header. It holds the login flag, the user data and a greeting for data binding,
 * loads a blurred avatar on bind, and puts navigation behind a login check. The avatar comes from
 * the user's own address when UserManager reports a login and the user data has one. Otherwise it
 * comes from a configured placeholder or a local default. Actions that need an account go through
 * ensureLoggedIn, which starts the login flow instead of continuing.
 */
package com.zalrimex.app.viewmodel.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.i;
import com.bumptech.glide.request.RequestOptions;
import com.zalrimex.app.databinding.ViewMineTableHeaderNotLevelBinding;
import com.zalrimex.app.entity.UserIndexEntity;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.manager.UserManager;
import com.zalrimex.app.view.activity.UserInfoActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.library.ui.view.BindingView;
import io.beansmile.utils.util.StringUtils;
import io.beansmile.vmodel.BaseViewModel;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserHeaderViewModel extends BaseViewModel<BindingView<ViewMineTableHeaderNotLevelBinding>> {

    public ObservableBoolean loggedIn = new ObservableBoolean();
    public ObservableField<UserIndexEntity> userInfo = new ObservableField<>();
    public ObservableField<String> greeting = new ObservableField<>();

    /**
     * userInfoModel must not be null, because its nickname is read to build the greeting.
     */
    public UserHeaderViewModel(boolean loggedIn, UserIndexEntity userInfoModel) {
        this.loggedIn.set(loggedIn);
        userInfo.set(userInfoModel);
        greeting.set(getString(R.string.str_hi_nick_name, userInfoModel.nickname));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_mine_table_header_not_level;
    }

    /*** 数据 ***/
    @Bindable
    public String getAccountName() {
        // Read from UserManager on every call rather than from userInfo, so it can differ from the
        // data passed to the constructor.
        return UserManager.getInstance().getDisplayName();
    }

    /*** view ***/
    private ImageView getAvatarView() {
        return getView().getBinding().ivAvatar;
    }

    /*** 事件 ***/
    private boolean ensureLoggedIn() {
        if (UserManager.getInstance().isLoggedIn()) {
            return true;
        }

        UserManager.getInstance().login(getContext());

        return false;
    }

    /**
     * Starts the login flow whether or not a user is already logged in.
     */
    public void login() {
        UserManager.getInstance().login(getContext());
    }

    public void openUserInfo() {
        if (ensureLoggedIn()) {
            UserInfoActivity.start(getContext());
        }
    }

    public void loadAvatar() {

        try {
            // Both branches below use this same pipeline: a blur with radius 25 and sampling 5,
            // then the second transformation.
            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(
                    new BlurTransformation(25, 5),
                    new i()
            );

            // Checks UserManager's login state, not the loggedIn field of this model.
            if (UserManager.getInstance().isLoggedIn() && userInfo.get() != null && StringUtils.isNotEmpty(userInfo.get().getAvatar())) {
                Glide.with(getAvatarView())
                        .load(userInfo.get().getAvatar())
                        .apply(RequestOptions.bitmapTransform(transformation)).into(getAvatarView());
            } else {
                String placeHolderUrl = "";
                // Without an app config no placeholder address is set, so the local default avatar
                // is used.
                if (AppSettings.getInstance().getAppConfig() != null) {
                    placeHolderUrl = AppSettings.getInstance().getAppConfig().avatarPlaceHolder;
                }

                // 无占位图地址时使用本地默认头像
                Glide.with(getAvatarView())
                        .load(StringUtils.isEmpty(placeHolderUrl) ? R.drawable.ic_avatar : placeHolderUrl)
                        .apply(RequestOptions.bitmapTransform(transformation)).into(getAvatarView());
            }

        } catch (Exception e) {
            // A failure while building or starting the load is printed and not rethrown, so
            // binding continues.
            e.printStackTrace();
        }

    }

    @Override
    public void onBindView(View view) {
        // The avatar is loaded again on each bind, so it follows the login state at that moment.
        loadAvatar();
    }
}
