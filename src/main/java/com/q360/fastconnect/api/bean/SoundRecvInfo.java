/*
 * Wraps a single received byte array in a public field.
 */
package com.q360.fastconnect.api.bean;

public class SoundRecvInfo {
    public byte[] value;
}
