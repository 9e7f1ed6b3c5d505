package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Plain replacement of Android-PickerView's time listener: told the time confirmed in a
 * {@link com.bigkoo.pickerview.view.TimePickerView} and the button that confirmed it.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
