/*
 * Builds error consumers for Rx subscriptions that log the throwable, prefixed with the given tag,
 * instead of rethrowing it.
 */
package io.beansmile.rx;

import io.beansmile.log.Logger;
import io.reactivex.functions.Consumer;

public final class RxErrorHandler {

    private RxErrorHandler() {
    }

    public static Consumer<Throwable> logError(String tag) {
        return e -> Logger.e(tag + ": " + e);
    }
}
