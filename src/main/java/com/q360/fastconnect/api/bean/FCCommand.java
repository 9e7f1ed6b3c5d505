/*
 * Holds a single command string in a public field.
 */
package com.q360.fastconnect.api.bean;

public class FCCommand {
    public String cmd;

}
