/*
 * Carries an error code, an error message and an untyped data payload as public fields.
 */
package com.q360.fastconnect.api.bean;

public class ApResult {
    public int errCode;
    public String errMsg;
    public Object data;
}
