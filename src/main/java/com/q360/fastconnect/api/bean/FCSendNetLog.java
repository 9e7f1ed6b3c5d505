/*
 * Request values for a log transfer: max_length defaults to 1024*1024 = 1048576, and
 * package_length defaults to 0.
 */
package com.q360.fastconnect.api.bean;

public class FCSendNetLog {

    public int max_length = 1024*1024;

    public int package_length;
}
