package io.beansmile.rx;

import io.beansmile.log.Logger;
import io.reactivex.functions.Consumer;

public final class RxErrorHandler {

    private RxErrorHandler() {
    }

    /**
     * An onError consumer that logs the throwable under the tag.
     */
    public static Consumer<Throwable> logError(String tag) {
        return e -> Logger.e(tag + ": " + e);
    }
}
