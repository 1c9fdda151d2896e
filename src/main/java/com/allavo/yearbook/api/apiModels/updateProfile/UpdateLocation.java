/*
 * Wraps one Location under the JSON key "location", so Gson nests a lat/lng object inside the
 * outer object.
 */
package com.allavo.yearbook.api.apiModels.updateProfile;

import com.google.gson.annotations.SerializedName;

public class UpdateLocation {
    @SerializedName("location")
    private Location Location;

    public com.allavo.yearbook.api.apiModels.updateProfile.Location getLocation() {
        return Location;
    }

    public void setLocation(com.allavo.yearbook.api.apiModels.updateProfile.Location location) {
        Location = location;
    }
}
