/*
 * Maps one JSON event entry and reads its text from the "title" key into the Events field.
 * EditEvent pairs the old and new entry under "oldEvent" and "newEvent".
 */
package com.allavo.yearbook.Models;

import com.google.gson.annotations.SerializedName;

public class Events {
    @SerializedName("unique_id")
    public String UniqueId;
    @SerializedName("type")
    public String EventType;
    @SerializedName("title")
    public String Events;
    @SerializedName("day")
    public int Day;
    @SerializedName("month")
    public int Month;

    public class EditEvent {
        @SerializedName("oldEvent")
      public   Events OldEvent;
        @SerializedName("newEvent")
     public    Events NewEvent;
    }
}
