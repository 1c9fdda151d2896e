package com.allavo.yearbook.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One holiday calendar of res/raw/holidays.json: "ir" days are Persian dates, "ar" days Islamic.
 */
public class Holidays {
    @SerializedName("type")
    public String HolidayType;
    @SerializedName("events")
    public List<Event> Events;
}
