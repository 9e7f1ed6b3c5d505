/*
 * Plain holder for a send outcome: a status code and optional data.
 */
package com.q360.fastconnect.model.soundbird;

public class SendResult {
    public int status;
    public Object data;
}
