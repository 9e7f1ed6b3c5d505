/*
 * Holds a single encrypt string in a public field.
 */
package com.q360.fastconnect.api.bean;

public class FCSendNetEncrytInfo  {

    public String encrypt;
}
