/*
 * Base of every view model. attach stores the context and view, hands the model to its binding,
 * then calls onViewAttached and onBindView so subclasses can build and fill their views. Models
 * also collect Rx subscriptions and child models, both torn down by onDestroy, and they offer
 * resource lookups through ResUtils. The two-argument attach derives the binding class from the
 * model's generic declaration, so a subclass chooses its binding through its type argument alone.
 */
package io.beansmile.vmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.beansmile.library.ui.view.BindingView;
import io.beansmile.utils.res.ResUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Resources come through the application context, so field initialisers can use them; the
 * context (the hosting Activity), view and binding come with attach.
 */
public abstract class BaseViewModel<V> extends BaseObservable {
    /**
     * Collects subscriptions from addDisposable; once this is disposed, anything added later is
     * disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Adding and removing are package-private, so only code in this package registers children.
     */
    private final List<BaseViewModel<?>> children = new ArrayList<>();
    private Context context;
    private V view;

    public abstract int getItemLayoutId();

    /**
     * Attaches a model whose view is a BindingView: its binding class is the type argument of
     * that BindingView, created over root and given this model.
     */
    @SuppressWarnings("unchecked")
    public void attach(Context context, View root) {
        ViewDataBinding binding = createBinding(root);
        // The lambda serves as the view V and returns the new binding; the cast is unchecked, so V
        // must accept a BindingView.
        attach(context, (V) (BindingView<ViewDataBinding>) () -> binding, root, binding);
    }

    /**
     * Sets the view, shows this model in the binding, then runs onViewAttached and onBindView.
     */
    public void attach(Context context, V view, View root, ViewDataBinding binding) {
        this.context = context;
        this.view = view;
        // Null when no binding class was found, in which case only the two hooks run.
        if (binding != null) {
            binding.setViewModel(this);
        }
        // onViewAttached runs before onBindView, so views created in the first already exist when
        // the second fills them.
        onViewAttached(root);
        onBindView(root);
    }

    private ViewDataBinding createBinding(View root) {
        // Example: for RecyclerVModel the first superclass is
        // BaseRecyclerViewModel<BindingView<ViewRecyclerBinding>>. Its argument
        // BindingView<ViewRecyclerBinding> yields ViewRecyclerBinding, which is built with new
        // ViewRecyclerBinding(root). The walk stops on reaching BaseViewModel.
        for (Class<?> c = getClass(); c != BaseViewModel.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type viewType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (viewType instanceof ParameterizedType) {
                    Type bindingType = ((ParameterizedType) viewType).getActualTypeArguments()[0];
                    if (bindingType instanceof Class && ViewDataBinding.class.isAssignableFrom((Class<?>) bindingType)) {
                        try {
                            return (ViewDataBinding) ((Class<?>) bindingType).getConstructor(View.class).newInstance(root);
                        } catch (ReflectiveOperationException e) {
                            // A binding class without a public constructor taking a View fails
                            // here, at attach time.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        // Reached when no suitable type argument exists anywhere up the hierarchy, as for
        // ImageVModel, whose view type is Object.
        return null;
    }

    void addChild(BaseViewModel<?> child) {
        children.add(child);
    }

    void removeChild(BaseViewModel<?> child) {
        children.remove(child);
    }

    public void onViewAttached(View rootView) {
    }

    public void onBindView(View view) {
    }

    /**
     * Disposes every subscription and destroys the children bound under this model.
     */
    public void onDestroy() {
        disposables.dispose();
        // Iterates over a copy, so the loop is unaffected if the list changes while children are
        // being destroyed.
        for (BaseViewModel<?> child : new ArrayList<>(children)) {
            child.onDestroy();
        }
        children.clear();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public Context getContext() {
        return context;
    }

    public V getView() {
        return view;
    }

    public String getString(int res) {
        return ResUtils.getString(res);
    }

    public String getString(int res, Object... args) {
        return ResUtils.getString(res, args);
    }

    public String formatString(int res, Object... args) {
        // Behaves the same as getString with arguments; with no arguments the string is returned
        // unformatted.
        return ResUtils.getString(res, args);
    }

    public int getColor(int colorRes) {
        return ResUtils.getColor(colorRes);
    }

    public Drawable getDrawable(int drawableRes) {
        return ResUtils.getDrawable(drawableRes);
    }

    public int getDimensionPixelSize(int dimenRes) {
        return ResUtils.getDimensionPixelSize(dimenRes);
    }

    public int getDimensionPixelOffset(int dimenRes) {
        return ResUtils.getResources().getDimensionPixelOffset(dimenRes);
    }
}
