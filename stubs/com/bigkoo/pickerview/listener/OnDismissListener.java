package com.bigkoo.pickerview.listener;

/**
 * Plain replacement of Android-PickerView's dismiss listener: told a picker closed, with the
 * picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
