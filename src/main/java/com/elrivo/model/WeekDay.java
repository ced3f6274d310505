/*
 * Plain holder for one day-strip cell, built in code rather than by Gson, with public fields that
 * can be changed directly. day equals selectedDay exactly when the cell's day of month matches the
 * selected date's.
 */
package com.elrivo.model;

/**
 * One cell of the timetable's day strip: the short day name ("EEE"), the day of month ("dd"),
 * the day of month of the selected date ("dd") and the day's time in milliseconds.
 */
public class WeekDay {

    public String dayName;
    public String day;
    public String selectedDay;
    /**
     * Milliseconds since the epoch for this cell's day, kept as a full value so the date can be
     * rebuilt without relying on the "dd" text.
     */
    public long timeInMillis;

    public WeekDay(String dayName, String day, String selectedDay, long timeInMillis) {
        this.dayName = dayName;
        this.day = day;
        this.selectedDay = selectedDay;
        this.timeInMillis = timeInMillis;
    }
}
