package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.Gravity;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What a date picker shows and whom it tells (TimePickerBuilder fills it, TimePickerView reads it). */
public class PickerOptions {
    /** Which wheels show: year, month, day. */
    public boolean[] mType = {true, true, true};
    public int mTextGravity = Gravity.CENTER;
    public int mTextSizeContent = 18;
    public OnTimeSelectListener mTimeSelectListener;
    public OnTimeSelectChangeListener mTimeSelectChangeListener;
    /** 0: the years of the date range, else 1900 to 2100. */
    public int mStartYear;
    public int mEndYear;
    public Calendar mStartDate;
    public Calendar mEndDate;
    /** null: today. */
    public Calendar mSelectedDate;
    public String mLabelOne = "";
    public String mLabelTwo = "";
    public String mLabelThree = "";
    public int mXOffsetOne;
    public int mXOffsetTwo;
    public int mXOffsetThree;
    public boolean mCyclic;
    public int mDividerColor = 0xFFD5D5D5;
    public int mDividerType;
    public float mLineSpacingMultiplier = 1.6f;
    public int mTextColorOut = 0xFFA8A8A8;
    public int mTextColorCenter = 0xFF2A2A2A;
    public boolean mIsCenterLabel = true;
}
