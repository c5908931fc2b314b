package com.zentazo.monthviewcalendar.bo;

import android.support.annotation.NonNull;

import java.util.Calendar;

/**
 * A day of a month grid: its year, month (0-based, as Calendar.MONTH) and day, and whether it lies
 * in the month shown, or before or after it. asCalendar() gives the Calendar behind it;
 * syncWithCalendar() reads year, month and day back after that Calendar has moved.
 */
public class MonthCalendar implements Cloneable {

    public enum Type {
        CURRENT_MONTH, PREVIOUS_MONTH, NEXT_MONTH
    }

    private Calendar calendar;
    private int year;
    private int month;
    private int dayOfMonth;
    private Type type = Type.CURRENT_MONTH;

    public MonthCalendar(@NonNull Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        syncWithCalendar();
    }

    public void syncWithCalendar() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public Calendar asCalendar() {
        return calendar;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
        syncWithCalendar();
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month);
        syncWithCalendar();
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public MonthCalendar clone() {
        try {
            MonthCalendar copy = (MonthCalendar) super.clone();
            copy.calendar = (Calendar) calendar.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
