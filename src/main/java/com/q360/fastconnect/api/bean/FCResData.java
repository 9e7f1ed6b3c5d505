package com.q360.fastconnect.api.bean;

/**
 * Response data of the FastConnect protocol.
 * @param <T>
 */
public class FCResData<T> {

    /**
     *  Status code
     */
    public int errcode;
    /**
     *  Transfer data
     */
    public T data;
}
