/*
 * Serializable pair of a pk string and a SupportMode; the static factory fills both fields in one
 * call without checking either for null.
 */
package com.q360.fastconnect.api.bean;

import com.q360.fastconnect.api.model.SupportMode;

import java.io.Serializable;

public class NetConfParams implements Serializable {
    public String pk;
    public SupportMode mode;
    
    public static NetConfParams getNetConfigParams(String pk, SupportMode mode){
    	NetConfParams netConfParams = new NetConfParams();
    	netConfParams.pk = pk;
    	netConfParams.mode = mode;
    	return netConfParams;
    }
}
