/*
 * Exposes a view's binding object of type B.
 */
package io.beansmile.library.ui.view;

public interface BindingView<B> {
    B getBinding();
}
