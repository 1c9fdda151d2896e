/*
 * Gson target for a JSON object whose "events" array becomes a list of Event items. Each item has
 * month and day numbers, an integer type and a title string, which is kept in a field named
 * Events. The getters and setters only read and replace fields. getEvents on the outer class
 * returns the held list itself, so changes made to that list show in the model.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsModel {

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
        @SerializedName("title")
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
