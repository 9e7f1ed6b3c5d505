package com.contrarywind.listener;

/**
 * Plain replacement of the WheelView library's selection listener: told the index a wheel came to
 * rest on after the user moved it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
