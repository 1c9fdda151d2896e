package com.allavo.yearbook.Models;

/**
 * One row of a year's holiday list: Type 1 is a holiday, Type 2 a month header.
 */
public class EventModel {
    public String EventText;
    public String DateTime;
    public int Month;
    public int Day;
    public int Year;
    public int Type;

    public EventModel(String eventText, String dateTime, int month, int day, int year, int type) {
        EventText = eventText;
        DateTime = dateTime;
        Month = month;
        Day = day;
        Year = year;
        Type = type;
    }
}
