package com.q360.fastconnect.api.bean;

/**
 * A call from a guide page's script through the JS bridge: the native method it asks for.
 */
public class FCJSData {
    public String method;
}
