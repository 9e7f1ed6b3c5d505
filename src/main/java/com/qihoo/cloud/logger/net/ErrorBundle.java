/*
 * Exception carrying an integer code and a text in public fields; HttpResponseCallback sets 800
 * for I/O failures, -1 for a null response, or the HTTP status otherwise.
 */
package com.qihoo.cloud.logger.net;

public class ErrorBundle extends Exception {

    public int error;

    /**
     * Not passed to the Exception constructor, so getMessage() stays null; read this field
     * instead.
     */
    public String msg;

    public ErrorBundle() {
    }

    public ErrorBundle(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public static ErrorBundle create(int error, String msg) {
        return new ErrorBundle(error, msg);
    }

    @Override
    public String toString() {
        return "ErrorBundle{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                '}';
    }

}
