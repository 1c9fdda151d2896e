package com.allavo.yearbook.Models;

import java.util.List;

/**
 * One province of res/raw/locations.json: its key (stored as "state_id"), its shown name and its cities.
 */
public class Province {
    public String Province;
    public String Name;
    public List<City> Cities;

    @Override
    public String toString() {
        return Name;
    }
}
