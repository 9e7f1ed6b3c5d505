/*
 * Holds, in a single field, the public key string to send.
 */
package com.q360.fastconnect.api.bean;

public class FCSendPublicKey {

    public String code;  //public key
}
