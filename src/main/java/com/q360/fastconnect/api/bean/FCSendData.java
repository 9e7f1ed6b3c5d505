package com.q360.fastconnect.api.bean;

/**
 * Generic envelope that pairs a typed data payload with a directive string.
 */
public class FCSendData<T> {
    public T data;

    /**
     *  Directives
     */
    public String directive;
}
