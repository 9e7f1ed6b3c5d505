package com.contrarywind.adapter;

/**
 * Plain replacement of the WheelView library's adapter type: the items a wheel shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
