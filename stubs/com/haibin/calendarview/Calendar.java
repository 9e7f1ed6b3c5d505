package com.haibin.calendarview;

/**
 * Plain replacement of the haibin CalendarView library's day: a year, a month (1-12) and a day of
 * the month, as {@link CalendarView} reports it.
 */
public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The start of the day, local time. */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }
}
