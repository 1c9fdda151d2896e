/*
 * Loads the bundled event and holiday JSON resources into SnappyDb, writing one key per calendar
 * type, day and month. init stores the context first and must run before the loaders, because they
 * read the raw resources through that context.
 */
package com.allavo.yearbook.utilities;

import android.content.Context;

import com.allavo.yearbook.Models.Event;
import com.allavo.yearbook.Models.Events;
import com.allavo.yearbook.Models.Holidays;
import com.allavo.yearbook.R;
import com.allavo.yearbook.database.SnappyDb;
import com.snappydb.SnappydbException;

import java.util.List;

public class EventsUtilities {

    Context context;


    public void init(Context context) throws SnappydbException {
        this.context = context;
        initEvents();
        initHolidays();
    }


    private void initEvents() throws SnappydbException {

        List<Events> eventsList = AndroidUtilities.getJsonListObject(Events.class, R.raw.events, context);
        for (Events e : eventsList) {
            // Event types are matched exactly in upper case but written under lower-case prefixes:
            // type IR with day 1 and month 1 gives the key E-ir-1-1. Types not listed are skipped,
            // and a later entry with the same key overwrites an earlier one.
            switch (e.EventType) {
                case "AR":
                    SnappyDb.getInstance().getDB().put("E-ar-" + e.Day + "-" + e.Month, e.Events);
                    break;
                case "IR":
                    SnappyDb.getInstance().getDB().put("E-ir-" + e.Day + "-" + e.Month, e.Events);
                    break;
                case "US":
                    SnappyDb.getInstance().getDB().put("E-us-" + e.Day + "-" + e.Month, e.Events);
                    break;
            }
        }
    }

    private void initHolidays() throws SnappydbException {
        List<Holidays> holidaysList = AndroidUtilities.getJsonListObject(Holidays.class, R.raw.holidays, context);


        for (Holidays h : holidaysList) {
            for (Event e : h.Events) {
                // Holiday types are matched in lower case, and each event in a group is stored
                // under H-<type>-day-month, holding only its Event text.
                switch (h.HolidayType) {
                    case "ar":
                        SnappyDb.getInstance().getDB().put("H-ar-" + e.Day + "-" + e.Month, e.Event);
                        break;
                    case "ir":
                        SnappyDb.getInstance().getDB().put("H-ir-" + e.Day + "-" + e.Month, e.Event);
                        break;
                }
            }
        }


    }

}
