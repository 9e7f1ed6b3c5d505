/*
 * Wraps a single token string in a public field.
 */
package com.q360.fastconnect.api.bean;

public class TokenInfo {
    public String token;
}
