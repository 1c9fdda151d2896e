package com.allavo.yearbook.brodcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms of the app: "reminder" (AndroidUtilities.setAlarm, with the note id as the "note_id"
 * string) opens the note's reminder screen; "alarm" (DateTimeNotificationUtils.loadApp, just after
 * midnight) shows the date notification of the new day and arms the next day's alarm.
 */
public class YearBookBrodcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("reminder".equals(intent.getAction())) {
            // TODO(issue 5): start ui.activities.Alarm (FLAG_ACTIVITY_NEW_TASK) with the
            // "note_id" extra once Alarm compiles.
        } else if ("alarm".equals(intent.getAction())) {
            // TODO(issue 5): new DateTimeNotificationUtils(context).notify_date() and loadApp()
            // once DateTimeNotificationUtils compiles.
        }
    }
}
