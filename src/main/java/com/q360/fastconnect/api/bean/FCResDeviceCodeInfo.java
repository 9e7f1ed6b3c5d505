package com.q360.fastconnect.api.bean;

/**
 * A network code issued by the cloud; the device reports it once it has joined.
 */
public class FCResDeviceCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "FCResDeviceCodeInfo{code='" + code + "'}";
    }
}
