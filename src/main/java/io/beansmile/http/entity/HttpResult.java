/*
 * Server response envelope holding a status code, a message and a typed result; only code 0 counts
 * as success.
 */
package io.beansmile.http.entity;

public class HttpResult<T> {
    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
