package io.beansmile.rx;

import java.io.IOException;

import io.beansmile.http.entity.HttpResult;
import io.reactivex.ObservableTransformer;

public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Keeps the element type. A failed HttpResult becomes an error carrying the server's message;
     * anything else passes as it is.
     */
    public static <T> ObservableTransformer<T, T> commonTransformer() {
        return upstream -> upstream.map(x -> {
            if (x instanceof HttpResult && !((HttpResult<?>) x).isSuccess()) {
                throw new IOException(((HttpResult<?>) x).getMsg());
            }
            return x;
        });
    }
}
