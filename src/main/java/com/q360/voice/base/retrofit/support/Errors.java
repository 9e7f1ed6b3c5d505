/*
 * Holds ApiException, whose public message field is separate from Throwable's, so getMessage()
 * does not return it.
 */
package com.q360.voice.base.retrofit.support;

public class Errors {
    public static class ApiException extends Exception {
        public int code;
        /**
         * 对Error的扩展描述
         */
        public String message;

    }
}
