package com.q360.voice.base.retrofit.api;

/**
 * A failed request: the code (HTTP status, the cloud's code, or the SDK's own) and its message.
 */
public class Error {
    public int error;
    public String msg;

    public static Error create(int error, String msg) {
        Error e = new Error();
        e.error = error;
        e.msg = msg;
        return e;
    }

    @Override
    public String toString() {
        return "Error{" + error + ", " + msg + "}";
    }
}
