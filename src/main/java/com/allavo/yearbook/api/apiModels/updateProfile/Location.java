/*
 * Holds a latitude and longitude as floats, which Gson maps to and from the JSON keys "lat" and
 * "lng".
 */
package com.allavo.yearbook.api.apiModels.updateProfile;

import com.google.gson.annotations.SerializedName;

public class Location {
    @SerializedName("lat")
    private float Lat;
    @SerializedName("lng")
    private float Lng;

    public float getLat() {
        return Lat;
    }

    public void setLat(float lat) {
        Lat = lat;
    }

    public float getLng() {
        return Lng;
    }

    public void setLng(float lng) {
        Lng = lng;
    }
}
