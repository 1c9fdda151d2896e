/*
 * Immutable position read by PrayTimesCalculator: latitude and longitude set solar noon and the
 * sun's hour angle, elevation adds the dip of the horizon.
 */
package com.allavo.yearbook.praytimes;

/**
 * Latitude and longitude in degrees (north and east positive), elevation in metres.
 */
public class Coordinate {
    private final double latitude;
    private final double longitude;
    private final double elevation;

    public Coordinate(double latitude, double longitude, double elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
    }

    /**
     * Sea level: the horizon correction then adds nothing, leaving 0.833 degrees.
     */
    public Coordinate(double latitude, double longitude) {
        this(latitude, longitude, 0);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getElevation() {
        return elevation;
    }
}
