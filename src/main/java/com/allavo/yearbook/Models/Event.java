/*
 * Maps one JSON calendar entry with its id, type, text, day and month. EditHoliday pairs the old
 * and new versions of an entry under "oldHoliday" and "newHoliday".
 */
package com.allavo.yearbook.Models;

import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("unique_id")
    public String UniqueId;
    @SerializedName("type")
    public String Type;
    @SerializedName("event")
    public String Event;
    @SerializedName("day")
    public int Day;
    @SerializedName("month")
    public int Month;

    public class EditHoliday {
        @SerializedName("oldHoliday")
       public   Event OldHoliday;
        @SerializedName("newHoliday")
       public  Event NewHoliday;
    }
}
