/*
 * Anything that can render itself as a JSON string.
 */
package com.qihoo360.accounts.api.auth;

public interface AccountReport {
    String toJson();
}
