/*
 * Draws one month on a single canvas, with weeks always starting on Sunday, and reads nothing from
 * attrs. The haibin library instead pages months in a ViewPager, offers week and year views, marks
 * days with schemes and takes its styling from XML attributes; none of that exists here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Plain replacement of the haibin CalendarView library: one month drawn as a grid of days under a
 * row of week days. A tap on a day inside the range set by {@link #setRange} selects it, a tap on
 * one outside reports it as out of range, and a horizontal swipe shows the previous or next month
 * while it still holds days of the range.
 */
public class CalendarView extends View {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int year;
    private int month;
    private Calendar selected;
    private Calendar min = new Calendar(1971, 1, 1);
    private Calendar max = new Calendar(2099, 12, 31);
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        year = getCurYear();
        month = getCurMonth();
        selected = new Calendar(year, month, getCurDay());
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** As the library does, a new listener is told the selected day at once (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
        if (listener != null && inRange(selected)) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        min = new Calendar(minYear, minYearMonth, minYearDay);
        max = new Calendar(maxYear, maxYearMonth, maxYearDay);
        invalidate();
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    /** Shows and selects the day, when it lies inside the range. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        if (inRange(calendar)) {
            showMonth(year, month);
            select(calendar, false);
        }
    }

    private boolean inRange(Calendar calendar) {
        return calendar.key() >= min.key() && calendar.key() <= max.key();
    }

    private void showMonth(int year, int month) {
        if (year == this.year && month == this.month) {
            return;
        }
        this.year = year;
        this.month = month;
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private java.util.Calendar firstOfMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (7 * 40 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
        float baseline = cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), baseline, paint);
        }
        java.util.Calendar first = firstOfMonth();
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        Calendar today = new Calendar(getCurYear(), getCurMonth(), getCurDay());
        for (int day = 1; day <= days; day++) {
            Calendar calendar = new Calendar(year, month, day);
            float x = cellWidth * ((offset + day - 1) % 7 + 0.5f);
            float top = cellHeight * (1 + (offset + day - 1) / 7);
            if (selected != null && selected.key() == calendar.key()) {
                paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
                canvas.drawCircle(x, top + cellHeight / 2, Math.min(cellWidth, cellHeight) * 0.45f, paint);
                paint.setColor(Color.WHITE);
            } else if (!inRange(calendar)) {
                paint.setColor(Color.LTGRAY);
            } else {
                paint.setColor(calendar.key() == today.key() ? Color.rgb(0x21, 0x96, 0xF3) : Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), x, top + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - downX;
        // A long enough horizontal drag jumps straight to the next or previous month on release.
        // There is no paging animation as in the library's ViewPager.
        if (Math.abs(dx) > Math.max(3 * touchSlop, getWidth() / 6f) && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            int next = year * 12 + month - 1 + (dx < 0 ? 1 : -1);
            int nextYear = next / 12;
            int nextMonth = next % 12 + 1;
            if (nextYear * 100 + nextMonth >= min.key() / 100 && nextYear * 100 + nextMonth <= max.key() / 100) {
                showMonth(nextYear, nextMonth);
            }
            return true;
        }
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 7f));
        java.util.Calendar first = firstOfMonth();
        int day = (row - 1) * 7 + column - (first.get(java.util.Calendar.DAY_OF_WEEK) - 1) + 1;
        if (row >= 1 && column < 7 && day >= 1 && day <= first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
            performClick();
            Calendar calendar = new Calendar(year, month, day);
            if (inRange(calendar)) {
                select(calendar, true);
            } else if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(calendar);
            }
        }
        return true;
    }
}
