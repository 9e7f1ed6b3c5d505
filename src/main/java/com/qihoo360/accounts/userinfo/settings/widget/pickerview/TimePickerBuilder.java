/*
 * Gathers the picker settings in a PickerOptions object, starting with the select listener and the
 * year, month and day labels from string resources. build() hands that same object to a new
 * TimePickerView.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

/** Builds a year-month-day picker into a container view. */
public class TimePickerBuilder {
    /**
     * There is one options object per builder, so each picker built from it shares the same object
     * and every later change to it.
     */
    private final PickerOptions mOptions = new PickerOptions();
    private final View mContainer;

    public TimePickerBuilder(View container, OnTimeSelectListener listener) {
        mContainer = container;
        mOptions.mTimeSelectListener = listener;
        // The labels are read through the container's context, so they follow that context's
        // locale.
        mOptions.mLabelOne = container.getContext().getString(R.string.qihoo_accounts_setting_picker_year);
        mOptions.mLabelTwo = container.getContext().getString(R.string.qihoo_accounts_setting_picker_month);
        mOptions.mLabelThree = container.getContext().getString(R.string.qihoo_accounts_setting_picker_day);
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mOptions.mTimeSelectChangeListener = listener;
        // Returns this so the calls can be chained before build().
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions, mContainer);
    }
}
