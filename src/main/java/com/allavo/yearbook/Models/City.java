package com.allavo.yearbook.Models;

/**
 * A city of res/raw/locations.json with the coordinates the prayer times are computed for.
 */
public class City {
    public String Name;
    public double Latitude;
    public double Longitude;

    @Override
    public String toString() {
        return Name;
    }
}
