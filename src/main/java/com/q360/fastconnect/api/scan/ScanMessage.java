/*
 * Plain message holder: an id, a payload and an ApResultCallback to answer.
 */
package com.q360.fastconnect.api.scan;

public class ScanMessage {
    public int id;
    public Object data;
    public ApResultCallback callback;
}
