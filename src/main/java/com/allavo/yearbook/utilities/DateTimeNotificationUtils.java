/*
 * Wraps a Context to drive the daily date notification. scheduleMidnightAlarm arms an exact
 * wake-up broadcast just after the next midnight. notify_date posts, or removes, an ongoing
 * notification showing today's Persian date. The notification manager is fetched lazily and kept
 * in a field for later calls. isServiceRunning lets callers check whether a given service class is
 * currently running.
 */
package com.allavo.yearbook.utilities;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.allavo.yearbook.R;
import com.allavo.yearbook.brodcasts.YearBookBrodcastReciver;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.activities.SplashActivity;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Calendar;

public class DateTimeNotificationUtils {

    private Context mContext;
    private NotificationManager mNotificationManager;


    public DateTimeNotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Compares fully qualified class names against every running service the system reports;
     * Integer.MAX_VALUE asks for the list without a size limit.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void scheduleMidnightAlarm(){
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;

        alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so hour 24 rolls over to the next day: called at 15:30,
        // the alarm lands on 00:00:01 of the following day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        Intent alarmReceiverIntent = new Intent(mContext, YearBookBrodcastReciver.class);
        alarmReceiverIntent.setAction("alarm");
        // Request code 0 and the fixed "alarm" action make each call reuse the same pending
        // intent, so setExact replaces any earlier alarm and only one stays pending.
        alarmIntent = PendingIntent.getBroadcast(mContext, 0, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

    }

    public void notify_date() {
        // A stored status of 1 turns the feature off: the date notification with id 2020 is
        // cancelled and nothing is posted.
        if (Prefs.getInt("notifiStatus", 0) == 1) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(2020);
            return;
        }


        // Today's civil date, converted to the Persian calendar, supplies both the icon and the
        // text.
        PersianDate p = DateConverter.civilToPersian(new CivilDate());

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent resultIntent = new Intent(mContext, SplashActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        // The small icon is indexed by the Persian day of month in Consts.DaysIconNumber, and
        // setOngoing keeps the entry from being swiped away.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext,
                "datetime_channel")
                .setOngoing(true)
                .setSmallIcon(Consts.DaysIconNumber[p.getDayOfMonth()])
                .setWhen(0)
                .setContentIntent(contentIntent)
                .setContentText(AndroidUtilities.getDayName(AndroidUtilities.getDayOfWeek(p)) + " " + AndroidUtilities.dateToString(p, Consts.PERSIAN_DIGITS))
                .setContentTitle(mContext.getString(R.string.date_notification_title))
                .setColor(0xFF607D8B)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setChannelId("datetime_channel");
        NotificationChannel notificationChannel =
                new NotificationChannel("datetime_channel",
                        "نمایش تاریخ و ساعت", NotificationManager.IMPORTANCE_HIGH);
        // The channel is created before every post, and notifying with the fixed id 2020 replaces
        // the previous date notification instead of adding another.
        mNotificationManager.createNotificationChannel(notificationChannel);
        mNotificationManager.notify(2020, mBuilder.build());

    }
}
