/*
 * Gson-mapped note record. It carries sync data (a unique sync id, a device id and an integer sync
 * status), sender details and a forward flag, a title, description and date-time string, an
 * address with a geographic point, integer type and status codes, a color string and a list of
 * reminders. Two inner classes model the point and the reminder entries. Every accessor only
 * returns or replaces one field, with no checks or copies, so a list passed to setReminder stays
 * shared with the caller.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Note {

    @SerializedName("syncUniqId")
    private String SyncUniqId;
    @SerializedName("deviceId")
    private String DeviceId;
    @SerializedName("senderMobile")
    private String SenderMobile;
    @SerializedName("isForward")
    private boolean IsForward;
    @SerializedName("title")
    private String Title;
    @SerializedName("description")
    private String Description;
    @SerializedName("dateTime")
    private String DateTime;
    @SerializedName("syncStatus")
    private int  SyncStatus;
    @SerializedName("address")
    private String Address;
    @SerializedName("location")
    private GeoPoint Location;
    @SerializedName("type")
    private int Type;
    @SerializedName("color")
    private String Color;
    @SerializedName("status")
    private int Status;
    @SerializedName("reminder")
    private List<Reminder> Reminder;

    /**
     * GeoPoint is a non-static inner class, so each instance belongs to an enclosing Note. Its
     * only constructor requires both coordinates.
     */
    public class GeoPoint {

        /**
         * The arguments go straight into the same-named fields. For example, new GeoPoint(35.7,
         * 51.4) gives getLat() 35.7, which serializes under "lng", with 51.4 under "lat".
         */
        public GeoPoint(double lat, double lng) {
            Lat = lat;
            Lng = lng;
        }

        //region properties

        // JSON keys are mapped crosswise: "lng" fills Lat, "lat" fills Lng
        @SerializedName("lng")
        private double Lat;
        @SerializedName("lat")
        private double Lng;

        //endregion

        //region return properties
        public double getLat() {
            return Lat;
        }

        public void setLat(double lat) {
            Lat = lat;
        }

        public double getLng() {
            return Lng;
        }

        public void setLng(double lng) {
            Lng = lng;
        }

        //endregion
    }

    /**
     * Each reminder carries only an integer type code, read from the JSON key "type".
     */
    public class Reminder {

        @SerializedName("type")
        private int Type;

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getSenderMobile() {
        return SenderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        SenderMobile = senderMobile;
    }

    /**
     * The accessor pair for IsForward drops the field's Is prefix and uses the boolean is/set
     * naming.
     */
    public boolean isForward() {
        return IsForward;
    }

    public void setForward(boolean forward) {
        IsForward = forward;
    }

    public String getSyncUniqId() {
        return SyncUniqId;
    }

    public void setSyncUniqId(String syncUniqId) {
        SyncUniqId = syncUniqId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;

    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public int getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        SyncStatus = syncStatus;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public GeoPoint getLocation() {
        return Location;
    }

    public void setLocation(GeoPoint location) {
        Location = location;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Returns the held list itself. It is null until it is set or filled from JSON.
     */
    public List<Reminder> getReminder() {
        return Reminder;
    }

    public void setReminder(List<Reminder> reminder) {
        Reminder = reminder;
    }
}
