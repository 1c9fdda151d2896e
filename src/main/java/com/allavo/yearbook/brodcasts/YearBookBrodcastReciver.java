package com.allavo.yearbook.brodcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allavo.yearbook.ui.activities.Alarm;
import com.allavo.yearbook.utilities.DateTimeNotificationUtils;

/**
 * Alarms of the app: "reminder" (AndroidUtilities.setAlarm, with the note id as the "note_id"
 * string) opens the note's reminder screen; "alarm" (DateTimeNotificationUtils.loadApp, just after
 * midnight) shows the date notification of the new day and arms the next day's alarm.
 */
public class YearBookBrodcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("reminder".equals(intent.getAction())) {
            Intent alarm = new Intent(context, Alarm.class);
            alarm.putExtra("note_id", intent.getStringExtra("note_id"));
            // Started from a receiver, outside any task.
            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarm);
        } else if ("alarm".equals(intent.getAction())) {
            DateTimeNotificationUtils dateTimeNotificationUtils = new DateTimeNotificationUtils(context);
            dateTimeNotificationUtils.notify_date();
            dateTimeNotificationUtils.loadApp();
        }
    }
}
