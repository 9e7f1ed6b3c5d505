package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

/** Builds a two-level options picker (e.g. province and city) into a container view. */
public class OptionsPickerBuilder {
    private final View mContainer;
    private final OnOptionsSelectListener mListener;

    public OptionsPickerBuilder(View container, OnOptionsSelectListener listener) {
        mContainer = container;
        mListener = listener;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mContainer, mListener);
    }
}
