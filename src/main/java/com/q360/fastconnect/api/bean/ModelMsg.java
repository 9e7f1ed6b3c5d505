/*
 * Message with an int id and untyped data; obtain returns a new instance on every call.
 */
package com.q360.fastconnect.api.bean;

public class ModelMsg {
    public int id;
    public Object data;

    public static ModelMsg obtain() {
        ModelMsg modelUtilBean = new ModelMsg();
        return modelUtilBean;
    }
}
