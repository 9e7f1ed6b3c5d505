/*
 * Builds a WheelTime from PickerOptions, then applies the year range, the date range, the selected
 * date and the styling, in that order. The date range must come before setTime because
 * initDefaultSelectedDate may rewrite mSelectedDate, and setTime reads that field. Selections
 * reach listeners by parsing WheelTime's getTime() string with WheelTime.sDateFormat into a Date.
 * The options object is shared and changed here: both the range step and setDate write its
 * mSelectedDate.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.ISelectTimeCallback;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 *  时间选择控件
 */
public class TimePickerView {
    /**
     * The caller's options instance; mSelectedDate in it is overwritten during setup and by
     * setDate.
     */
    private PickerOptions mPickerOptions;
    private WheelTime mWheelTime;

    public TimePickerView(PickerOptions pickerOptions, View view) {
        mPickerOptions = pickerOptions;
        initWheelTime(view);
    }

    private void initWheelTime(View view) {
        mWheelTime = new WheelTime(view, mPickerOptions.mType, mPickerOptions.mTextGravity,
                mPickerOptions.mTextSizeContent);
        // The callback is installed only when a change listener exists. On each change it
        // re-parses the current time, and a ParseException is printed without calling the
        // listener.
        if (mPickerOptions.mTimeSelectChangeListener != null) {
            mWheelTime.setSelectChangeCallback(new ISelectTimeCallback() {
                @Override
                public void onTimeSelectChanged() {
                    try {
                        Date date = WheelTime.sDateFormat.parse(mWheelTime.getTime());
                        mPickerOptions.mTimeSelectChangeListener.onTimeSelectChanged(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The year bounds are applied only when both are non-zero and ordered; for example, start
        // 0 or start 2020 with end 2010 skips setRange.
        if (mPickerOptions.mStartYear != 0 && mPickerOptions.mEndYear != 0
                && mPickerOptions.mStartYear <= mPickerOptions.mEndYear) {
            setRange();
        }

        // 时间范围的设置要在 setTime() 之前
        if (mPickerOptions.mStartDate != null && mPickerOptions.mEndDate != null) {
            // Both bounds are given, and a start later than the end throws.
            if (mPickerOptions.mStartDate.getTimeInMillis() > mPickerOptions.mEndDate.getTimeInMillis()) {
                throw new IllegalArgumentException("mStartDate can't be later than mEndDate");
            } else {
                setRangDate();
            }
        } else if (mPickerOptions.mStartDate != null) {
            // Only a start date is given: a year below 1900 throws, for example 1899, while 1900
            // passes.
            if (mPickerOptions.mStartDate.get(Calendar.YEAR) < 1900) {
                throw new IllegalArgumentException("The mStartDate can not as early as 1900");
            } else {
                setRangDate();
            }
        } else if (mPickerOptions.mEndDate != null) {
            // Only an end date is given: a year above 2100 throws, while 2100 itself passes.
            if (mPickerOptions.mEndDate.get(Calendar.YEAR) > 2100) {
                throw new IllegalArgumentException("The mEndDate should not be later than 2100");
            } else {
                setRangDate();
            }
        } else {
            // With neither bound, setRangDate still runs and passes two nulls;
            // initDefaultSelectedDate then leaves the selection unchanged.
            setRangDate();
        }
        setTime();
        // Labels and styling are applied after the wheels are positioned by setTime.
        mWheelTime.setLabels(mPickerOptions.mLabelOne, mPickerOptions.mLabelTwo,
                mPickerOptions.mLabelThree);
        mWheelTime.setTextXOffset(mPickerOptions.mXOffsetOne, mPickerOptions.mXOffsetTwo,
                mPickerOptions.mXOffsetThree);
        mWheelTime.setCyclic(mPickerOptions.mCyclic);
        mWheelTime.setDividerColor(mPickerOptions.mDividerColor);
        mWheelTime.setDividerType(mPickerOptions.mDividerType);
        mWheelTime.setLineSpacingMultiplier(mPickerOptions.mLineSpacingMultiplier);
        mWheelTime.setTextColorOut(mPickerOptions.mTextColorOut);
        mWheelTime.setTextColorCenter(mPickerOptions.mTextColorCenter);
        mWheelTime.isCenterLabel(mPickerOptions.mIsCenterLabel);
    }

    private void setRange() {
        mWheelTime.setStartYear(mPickerOptions.mStartYear);
        mWheelTime.setEndYear(mPickerOptions.mEndYear);
    }

    /**
     * 设置可以选择的时间范围
     */
    private void setRangDate() {
        // Either bound may be null here, depending on which branch called this method.
        mWheelTime.setRangDate(mPickerOptions.mStartDate, mPickerOptions.mEndDate);
        initDefaultSelectedDate();
    }

    /**
     * 如果不设置的话，默认是系统时间
     */
    private void initDefaultSelectedDate() {
        // Example: start 2000-01-01, end 2010-12-31, selected 2015-05-05; the selection is outside
        // the range, so it becomes the start date.
        if (mPickerOptions.mStartDate != null && mPickerOptions.mEndDate != null) {
            // 若选中时间为空或超出时间范围，默认选中开始时间
            if (mPickerOptions.mSelectedDate == null || mPickerOptions.mSelectedDate.getTimeInMillis() < mPickerOptions.mStartDate.getTimeInMillis() ||
                    mPickerOptions.mSelectedDate.getTimeInMillis() > mPickerOptions.mEndDate.getTimeInMillis()) {
                // The start Calendar object itself is assigned, not a copy.
                mPickerOptions.mSelectedDate = mPickerOptions.mStartDate;
            }
        } else if (mPickerOptions.mStartDate != null) {
            // 只设置了开始时间，默认选中开始时间
            mPickerOptions.mSelectedDate = mPickerOptions.mStartDate;
        } else if (mPickerOptions.mEndDate != null) {
            // 只设置了结束时间，默认选中结束时间
            mPickerOptions.mSelectedDate = mPickerOptions.mEndDate;
        }
    }

    /**
     * 设置选中时间,默认选中当前时间
     */
    private void setTime() {
        int year, month, day;
        Calendar calendar = Calendar.getInstance();

        // A null selection falls back to the current time. Calendar.MONTH is zero-based, so March
        // gives 2, and that value is passed to setPicker as is.
        if (mPickerOptions.mSelectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else {
            year = mPickerOptions.mSelectedDate.get(Calendar.YEAR);
            month = mPickerOptions.mSelectedDate.get(Calendar.MONTH);
            day = mPickerOptions.mSelectedDate.get(Calendar.DAY_OF_MONTH);
        }
        mWheelTime.setPicker(year, month, day);
    }

    /**
     * Replaces the selection and repositions the wheels without checking it against the range; a
     * null date shows the current date.
     */
    public void setDate(Calendar date) {
        mPickerOptions.mSelectedDate = date;
        setTime();
    }

    /**
     * Does nothing without a select listener; if parsing fails, the error is printed and the
     * listener is not called.
     */
    public void onSubmitClicked() {
        if (mPickerOptions.mTimeSelectListener != null) {
            try {
                Date date = WheelTime.sDateFormat.parse(mWheelTime.getTime());
                mPickerOptions.mTimeSelectListener.onTimeSelect(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
