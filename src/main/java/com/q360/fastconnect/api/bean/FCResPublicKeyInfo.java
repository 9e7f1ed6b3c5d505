/*
 * Carries an event name and a public key string in public fields.
 */
package com.q360.fastconnect.api.bean;

public class FCResPublicKeyInfo {

    public String event;
    public String code;//public key

}
