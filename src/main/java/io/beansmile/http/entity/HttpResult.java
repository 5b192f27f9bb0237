package io.beansmile.http.entity;

/**
 * The server's envelope: code 0 is success, msg tells a failure, result is the payload.
 */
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
