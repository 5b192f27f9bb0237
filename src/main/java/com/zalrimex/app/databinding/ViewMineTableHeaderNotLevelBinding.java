/*
 * Binding for a user header view: it binds the greeting, passes the whole view model to observe to
 * set the account name, opens user info when the header is tapped, and gives the account name a
 * login listener only while the user is logged out.
 */
package com.zalrimex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalrimex.app.viewmodel.view.UserHeaderViewModel;
import com.wta.NewCloudApp.jiuwei208517.R;

public class ViewMineTableHeaderNotLevelBinding extends ViewDataBinding {
    public final ImageView ivAvatar;

    public ViewMineTableHeaderNotLevelBinding(View root) {
        super(root);
        ivAvatar = root.findViewById(R.id.iv_avatar);
    }

    @Override
    public void setViewModel(Object viewModel) {
        UserHeaderViewModel vm = (UserHeaderViewModel) viewModel;
        TextView tvAccountName = getRoot().findViewById(R.id.tv_account_name);
        bindText(getRoot().findViewById(R.id.tv_greeting), vm.greeting);
        observe(vm, () -> tvAccountName.setText(vm.getAccountName()));
        getRoot().setOnClickListener(v -> vm.openUserInfo());
        // When loggedIn is true the listener is set to null, so the name no longer starts login.
        observe(vm.loggedIn, () -> tvAccountName.setOnClickListener(vm.loggedIn.get() ? null : v -> vm.login()));
    }
}
