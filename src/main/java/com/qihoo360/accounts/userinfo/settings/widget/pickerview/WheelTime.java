/*
 * Adds three NumberPickers to a container for year, month (1 to 12) and day. Any wheel change
 * recomputes the number of days in the chosen month through Calendar, then tells the callback.
 * Years run from 1900 to 2100 unless setRangDate, setStartYear or setEndYear narrows them. getTime
 * formats the three values. The setters with empty bodies accept options that the platform wheel
 * has no way to apply.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.ISelectTimeCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels (the platform's NumberPicker) added to a container view. The day
 * wheel follows the month's length; a date range limits the years.
 */
public class WheelTime {
    /** The form of getTime(). */
    public static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    /**
     * The default year range, used when no date range or start or end year is given.
     */
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private ISelectTimeCallback mCallback;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        ViewGroup container = (ViewGroup) view;
        // The wheels are added in the order of type[0], type[1] and type[2]. A hidden wheel still
        // keeps its value and still counts in getTime.
        mYear = addWheel(container, type[0]);
        mMonth = addWheel(container, type[1]);
        mDay = addWheel(container, type[2]);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mDay.setMinValue(1);
        // One listener serves all three wheels. updateDays reads their current values, so it also
        // runs after a day change, where it is harmless.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
                if (mCallback != null) {
                    mCallback.onTimeSelectChanged();
                }
            }
        };
        mYear.setOnValueChangedListener(listener);
        mMonth.setOnValueChangedListener(listener);
        mDay.setOnValueChangedListener(listener);
        updateYears();
    }

    private static NumberPicker addWheel(ViewGroup container, boolean shown) {
        NumberPicker wheel = new NumberPicker(container.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateYears() {
        mYear.setMinValue(mStartYear);
        mYear.setMaxValue(mEndYear);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time of day, and setting day 1 keeps the month from rolling
        // over (day 31 in February would). Example: year 2024, wheel month 2 becomes Calendar
        // month 1, which gives 29 days; year 2023 gives 28.
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // NumberPicker lowers a current value above the new maximum. Example: day 31 becomes 30
        // when April is chosen.
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month: 0 to 11, as Calendar counts. */
    public void setPicker(int year, int month, int day) {
        mYear.setValue(year);
        // Example: Calendar month 0 (January) shows as 1 on the wheel.
        mMonth.setValue(month + 1);
        // Days are updated before the day is set, so a day such as 29 February is allowed in a
        // leap year.
        updateDays();
        mDay.setValue(day);
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            // Only the years of the range are applied. Months and days stay unrestricted at its
            // ends.
            mStartYear = startDate.get(Calendar.YEAR);
        }
        if (endDate != null) {
            mEndYear = endDate.get(Calendar.YEAR);
        }
        updateYears();
    }

    public void setStartYear(int startYear) {
        mStartYear = startYear;
        updateYears();
    }

    public void setEndYear(int endYear) {
        mEndYear = endYear;
        updateYears();
    }

    public void setLabels(final String year, final String month, final String day) {
        mYear.setFormatter(labelled(year));
        mMonth.setFormatter(labelled(month));
        mDay.setFormatter(labelled(day));
    }

    private static NumberPicker.Formatter labelled(final String label) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Example: value 5 with the label "d" shows "5d". A null label shows the bare
                // number.
                return value + (label == null ? "" : label);
            }
        };
    }

    public void setTextXOffset(int one, int two, int three) {
        // The offsets are pixels. They move only where each wheel is drawn, not its layout.
        mYear.setTranslationX(one);
        mMonth.setTranslationX(two);
        mDay.setTranslationX(three);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setWrapSelectorWheel(cyclic);
        mMonth.setWrapSelectorWheel(cyclic);
        mDay.setWrapSelectorWheel(cyclic);
    }

    /** The platform wheel draws its own selection lines: their colour, kind and the line spacing stay its own. */
    public void setDividerColor(int color) {
    }

    public void setDividerType(int type) {
    }

    public void setLineSpacingMultiplier(float multiplier) {
    }

    /** The platform wheel has one text colour: the selected one's (setTextColorCenter). */
    public void setTextColorOut(int color) {
    }

    public void setTextColorCenter(int color) {
        // NumberPicker.setTextColor exists only from API 29, so on older devices the colour is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mYear.setTextColor(color);
            mMonth.setTextColor(color);
            mDay.setTextColor(color);
        }
    }

    /** The labels follow every value of the wheel, not only the selected one. */
    public void isCenterLabel(boolean centerOnly) {
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        mCallback = callback;
    }

    /** The date shown, in the form of sDateFormat. */
    public String getTime() {
        // Example: 2024, 2 and 9 give "2024-02-09". Locale.US keeps the digits ASCII so the text
        // matches sDateFormat.
        return String.format(Locale.US, "%04d-%02d-%02d", mYear.getValue(), mMonth.getValue(), mDay.getValue());
    }
}
