/*
 * Gson target for a JSON object whose "events" array becomes a list of Event items. Each item
 * holds month and day numbers, an integer type, and text read from the JSON key "event" into a
 * field named Events. The accessors only read or replace fields, and the outer getEvents hands
 * back the held list itself rather than a copy.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HolidaysModel {

    @SerializedName("events")
    private List<Event> Events;

    public List<Event> getEvents() {
        return Events;
    }

    public void setEvents (List<Event> events) {
        Events = events;
    }

    public class Event {


        @SerializedName("month")
        private int Month;
        @SerializedName("day")
        private int Day;
        @SerializedName("type")
        private int EventType;
        @SerializedName("event")
        private String Events;

        public int  getMonth() {
            return Month;
        }

        public void setMonth(int month) {
            Month = month;
        }

        public int getDay() {
            return Day;
        }

        public void setDay(int day) {
            Day = day;
        }

        public int getEventType() {
            return EventType;
        }

        public void setEventType(int eventType) {
            EventType = eventType;
        }

        public String getEvents () {
            return Events;
        }

        public void setEvents(String events) {
            Events = events;
        }
    }
}
