/*
 * A binding view that can also hand back its hosting Activity.
 */
package io.beansmile.library.view.base;

import android.app.Activity;

import io.beansmile.library.ui.view.BindingView;

public interface ActivityInterface<B> extends BindingView<B> {
    Activity getActivity();
}
