package io.beansmile.library.ui.view;

/**
 * The view of a view model: it gives the binding of the model's layout.
 */
public interface BindingView<B> {
    B getBinding();
}
