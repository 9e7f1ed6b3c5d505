/*
 * Converts one type to another, in both encode and decode directions.
 */
package com.alvalix.sdk.base.listener.codec;

public interface Codec<T, E> {
    E encode(T command);

    E decode(T response);
}
