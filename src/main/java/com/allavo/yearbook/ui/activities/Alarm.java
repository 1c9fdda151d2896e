/*
 * Reminder screen opened with a note id. It loads the note and shows its message in a dialog whose
 * confirm button closes the screen. It also posts a high-importance notification whose tap opens
 * MainActivity on the note's date. Without extras the screen stays empty, and with an unknown id
 * it finishes at once.
 */
package com.allavo.yearbook.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;

public class Alarm extends BaseNotMenuActivity {

    NoteDto noteDto;
    Intent myIntent;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    SweetAlertDialog sweetAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // The id arrives as a string extra and is parsed to the int key used for the lookup.
            noteDto = NoteDto.findById(NoteDto.class, Integer.parseInt(bundle.getString("note_id")));
            if (noteDto == null) {
                finish();
                return;
            }

            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("یادآوری یادداشت")
                    .setContentText(" " + noteDto.getMessage())
                    .setConfirmText("باشه")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Alarm.this.finish();
                        }
                    });

            sweetAlertDialog.show();

            // The stored date is text in year-month-day order, so parts 0, 1 and 2 become the
            // year, month and day extras.
            String[] dateParts = noteDto.getDate().split("-");

            myIntent = new Intent(this, MainActivity.class);
            myIntent.putExtra("day", Integer.parseInt(dateParts[2]));
            myIntent.putExtra("month", Integer.parseInt(dateParts[1]));
            myIntent.putExtra("year", Integer.parseInt(dateParts[0]));
            // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it
            // before the intent is delivered.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The current time, cut to an int, serves as the request code, so each reminder gets
            // its own PendingIntent with its own date extras. ONE_SHOT lets it fire once, and
            // IMMUTABLE is required on recent Android versions.
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), myIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Since Android 8 a notification is shown only on a channel.
            notificationManager.createNotificationChannel(new NotificationChannel("reminder_channel",
                    "یادآوری یادداشت", NotificationManager.IMPORTANCE_HIGH));
            notificationBuilder = new NotificationCompat.Builder(this, "reminder_channel")
                    .setContentTitle("یادآوری یادداشت")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(pendingIntent)
                    .setContentText(noteDto.getMessage());
            // From Android 8 on, the channel's settings decide sound, vibration and lights, and
            // these builder values take effect only on older versions.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
            // The pattern waits 500 ms and then vibrates for 1000 ms; the light below blinks
            // white, 200 ms on and 200 ms off.
            long[] vibrate = {500, 1000};
            notificationBuilder.setVibrate(vibrate);
            notificationBuilder.setLights(Color.WHITE, 200, 200);
            notificationBuilder.setAutoCancel(true);
            // A time-based notification id keeps earlier reminders on screen instead of replacing
            // them with this one.
            notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

        }

    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sweetAlertDialog is null when the screen opened without extras or finished before
        // building it.
        if (sweetAlertDialog != null)
            sweetAlertDialog.dismiss();
    }
}
