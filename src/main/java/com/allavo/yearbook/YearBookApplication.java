package com.allavo.yearbook;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;

import com.allavo.yearbook.brodcasts.YearBookBrodcastReciver;
import com.allavo.yearbook.database.SnappyDb;
import com.allavo.yearbook.utilities.DateTimeNotificationUtils;
import com.allavo.yearbook.utilities.EventsUtilities;
import com.google.firebase.FirebaseApp;
import com.orm.SugarContext;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.SnappydbException;

/**
 * Opens what every screen reads: the preferences, the notes database and the events store, which
 * starts from the events and holidays shipped in res/raw until the server sends newer ones.
 */
public class YearBookApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        FirebaseApp.initializeApp(this);
        SugarContext.init(this);
        try {
            SnappyDb.getInstance().open(this);
            new EventsUtilities().init(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        // Today's date notification, and the alarm that renews it each midnight.
        DateTimeNotificationUtils dateTimeNotificationUtils = new DateTimeNotificationUtils(this);
        dateTimeNotificationUtils.notify_date();
        dateTimeNotificationUtils.scheduleMidnightAlarm();
        // The refreshed push token's broadcast is implicit: no manifest receiver gets it.
        IntentFilter sendCode = new IntentFilter("com.allavo.SendCode");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new YearBookBrodcastReciver(), sendCode, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new YearBookBrodcastReciver(), sendCode);
        }
    }
}
