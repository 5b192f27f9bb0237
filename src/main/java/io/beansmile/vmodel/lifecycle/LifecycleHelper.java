package io.beansmile.vmodel.lifecycle;

import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.ObservableTransformer;

public final class LifecycleHelper {

    private LifecycleHelper() {
    }

    /**
     * Ends the stream when the view model is destroyed: its subscription joins the model's
     * disposables.
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(BaseViewModel<?> vm) {
        return upstream -> upstream.doOnSubscribe(vm::addDisposable);
    }
}
