package com.q360.fastconnect.api.bean;

/**
 * fc_ver is a String, so versions compare as text, not numbers.
 */
public class FCGetDeviceInfo  {
    /**
     *  FastConnect Protocol version Number
     */
    public String fc_ver;
}
