package io.beansmile.library.view.base;

import android.app.Activity;

import io.beansmile.library.ui.view.BindingView;

/**
 * The view of a view model hosted directly by an Activity.
 */
public interface ActivityInterface<B> extends BindingView<B> {
    Activity getActivity();
}
