/*
 * Callback with no arguments and no result.
 */
package io.beansmile.utils.functions.action;

public interface Action0 {
    void call();
}
