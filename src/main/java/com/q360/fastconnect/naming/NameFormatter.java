/*
 * Turns a scanned device name into a display name, one rule per implementation.
 */
package com.q360.fastconnect.naming;

/**
 * 各种前缀命名规则
 */

public interface NameFormatter {
    String format(String scanName);
}
