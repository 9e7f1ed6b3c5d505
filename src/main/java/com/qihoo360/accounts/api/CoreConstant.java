package com.qihoo360.accounts.api;

public class CoreConstant {
    /** How a response body is kept: as the parsed JSON object (the only kind these calls read). */
    public enum ResponseDataType {
        RESPONSE_STRING
    }
}
