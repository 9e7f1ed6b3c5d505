/*
 * Wraps the scanned name in a fixed pattern, for example "abc" becomes "FCxx-abc-xxxx".
 */
package com.q360.fastconnect.naming;

/**  FCxx 前缀的显示名称 */

public class FcxxNameFormatter implements NameFormatter {

    @Override
    public String format(String scanName) {
        return String.format("FCxx-%s-xxxx", scanName);
    }
}
