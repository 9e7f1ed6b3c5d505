/*
 * Pairs a byte buffer with a separately stored length value.
 */
package com.q360.fastconnect.api.bean;

public class TransferData {
    public byte[] data;
    public int contentLen;
}
