package com.qihoo.local.logger;

/**
 * Stand-in for the argument check of the vendor's local logger library (com.qihoo.local.logger),
 * which no registry serves: the one member fast connect calls.
 */
public class Utils {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
