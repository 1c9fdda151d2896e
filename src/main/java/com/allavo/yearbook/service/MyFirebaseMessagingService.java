/*
 * Receives Firebase data messages and applies them to local storage, and handles token refresh the
 * same way as the instance-ID service. onMessageReceived reads an integer "type" and a "message"
 * string from the data map. MESSAGE saves a NotificationModel, posts a system notification,
 * updates the launcher badge and sends a local broadcast. NOTE saves a NoteDto, numbers its
 * reminders and schedules their alarms. The event and holiday types add, replace or delete
 * SnappyDB entries keyed by region, day and month.
 */
package com.allavo.yearbook.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allavo.yearbook.Models.Event;
import com.allavo.yearbook.Models.Events;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.NotificationModel;
import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.database.SnappyDb;
import com.allavo.yearbook.enums.NotificationType;
import com.allavo.yearbook.ui.activities.NotificationsActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.SnappydbException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Assigned only in the MESSAGE and NOTE branches just before use, so it stays null until the
     * first such message arrives.
     */
    LocalBroadcastManager broadcaster;

    /**
     * Same steps as the instance-ID service, except that the topic subscription comes after the
     * UUID is created; neither step depends on the other.
     */
    @Override
    public void onNewToken(String token) {
        Prefs.putString("FToken", token); //set token in csharedPrefrances
        Prefs.putInt("SyncStatus", 0);
        Prefs.putInt("FireBaseReady", 1);
        if (Prefs.getInt("UUIDCreate", 0) == 0) {
            Prefs.putString("UUID", UUID.randomUUID().toString());
            Prefs.putInt("UUIDCreate", 1);
        }

        FirebaseMessaging.getInstance().subscribeToTopic("all");
        sendRegistrationToServer();
    }

    /**
     * The intent carries only an action and no target, so any receiver registered for
     * "com.allavo.SendCode" gets it; the token is not attached and sits in the FToken preference.
     */
    private void sendRegistrationToServer() {

        Intent intent = new Intent();
        intent.setAction("com.allavo.SendCode");
        sendBroadcast(intent);
    }


    /**
     * Holds the data map of the latest message; it is overwritten on each call and read only
     * inside onMessageReceived.
     */
    Map<String, String> ReciveMsg;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages are ignored until a non-empty "user" preference is stored, so nothing is saved,
        // shown or scheduled before then.
        if (Prefs.getString("user", "").isEmpty()){
            return;
        }
        ReciveMsg = remoteMessage.getData();
        // The "type" entry must be present and numeric, or parseInt throws NumberFormatException
        // before any branch runs; a type matching no branch does nothing.
        int type = Integer.parseInt(ReciveMsg.get("type"));
        String msg = ReciveMsg.get("message");


        CivilDate date = new CivilDate();
        PersianDate persian = DateConverter.civilToPersian(date);

        Calendar cal = Calendar.getInstance();
        int sec = cal.get(Calendar.SECOND);
        int min = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // A Persian calendar date plus 24-hour local time, joined without zero padding, so minute
        // 7 and second 4 appear as ":7:4" rather than ":07:04".
        String dateT = persian.getYear() + "-" + persian.getMonth() + "-" + persian.getDayOfMonth() + " " + hour + ":" + min + ":" + sec;

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();


        // The record is stored unseen (IsSee false), with no link, plain text and a black message
        // colour.
        if (type == NotificationType.MESSAGE) {
            //make notif
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setIsSee(false);
            notificationModel.setDateTime(dateT);
            notificationModel.setIsDate(false);
            notificationModel.setIsLink(false);
            notificationModel.setLink("");
            notificationModel.setMessage(msg);
            notificationModel.setLinkColor("");
            notificationModel.setLinkText("");
            notificationModel.setMessageColor("#000000");

            // Saved before the unseen count below, so the badge includes this message.
            notificationModel.save();

            sendNotification(notificationModel.getMessage());

            // IsSee false is matched as "0", so the badge shows every unseen row; three earlier
            // unread messages plus this one give 4.
            String[] args = {"0"};
            List<NotificationModel> notif = NotificationModel.findWithQuery(NotificationModel.class,
                    "Select * from Notification_Model where Is_See = ?", args);
            ShortcutBadger.applyCount(getApplicationContext(), notif.size());

            broadcaster = LocalBroadcastManager.getInstance(this);
            // The "type" extra ("notification" here, "note" in the NOTE branch) tells local
            // receivers which kind of data changed.
            Intent intent = new Intent("com.allavo.yearbook.newmsgbrodcast");
            intent.putExtra("type", "notification");
            broadcaster.sendBroadcast(intent);

        } else if (type == NotificationType.NOTE) {
            // The body must be NoteDto JSON; the note is saved as sent, its reminder ids are then
            // built from getId(), and it is saved again once the rewritten reminder JSON is set.
            NoteDto model = gson.fromJson(msg, NoteDto.class);
            model.save();

            // A note with null or empty reminder JSON is stored without alarms but still triggers
            // the broadcast below.
            if (model.getReminderJson() != null && !model.getReminderJson().isEmpty()) {
                List<ReminderModel> reminderModels = gson.fromJson(model.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                }.getType());

                // As in the editor, each reminder id is the note id's digits followed by one digit
                // for its Type. For note 12 with ONTIME then 1H, the ids are 121 and 124. An
                // unknown Type keeps the Id from the JSON.
                // The result must fit in an int (at most 2147483647), or parseInt throws.
                String itemNumberStr;
                int i ;
                for (i = 0; i < reminderModels.size(); i++) {
                    // Type is compared by calling equals on the reminder's own field, so a
                    // reminder whose Type is null throws NullPointerException.
                    if (reminderModels.get(i).Type.equals("ONTIME")) {
                        itemNumberStr = model.getId() + "1";
                        reminderModels.get(i).Id = Integer.parseInt(itemNumberStr);
                    } else if (reminderModels.get(i).Type.equals("10M")) {
                        itemNumberStr = model.getId() + "2";
                        reminderModels.get(i).Id = Integer.parseInt(itemNumberStr);
                    } else if (reminderModels.get(i).Type.equals("30M")) {
                        itemNumberStr = model.getId() + "3";
                        reminderModels.get(i).Id = Integer.parseInt(itemNumberStr);
                    } else if (reminderModels.get(i).Type.equals("1H")) {
                        itemNumberStr = model.getId() + "4";
                        reminderModels.get(i).Id = Integer.parseInt(itemNumberStr);
                    } else if (reminderModels.get(i).Type.equals("1D")) {
                        itemNumberStr = model.getId() + "5";
                        reminderModels.get(i).Id = Integer.parseInt(itemNumberStr);
                    }
                }

                // The stored note keeps these ids, so the editor's delete or save cancels these alarms.
                model.setReminderJson(gson.toJson(reminderModels));
                model.save();

                for (ReminderModel reminderModel : reminderModels) {
                    // Each alarm gets the rebuilt reminder id, the note id, the note's date and
                    // time joined by "@", and the reminder Type. Because the ids are rebuilt the
                    // same way each time, a repeated NOTE message for one note reuses the same
                    // alarm ids.
                    AndroidUtilities.setAlarm(this, reminderModel.Id, model.getId(), model.getDate() + "@" + model.getTime(), reminderModel.Type);
                }

            }

            broadcaster = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("com.allavo.yearbook.newmsgbrodcast");

            intent.putExtra("type", "note");

            broadcaster.sendBroadcast(intent);

        }else if(type == NotificationType.ADD_EVENT)
        {
            // Event keys have the form E-<region>-<day>-<month>, and EventType 1, 2 and 3 select
            // "ir", "us" and "ar". EventType "2" with Day 14 and Month 7 writes "E-us-14-7". A put
            // replaces whatever was stored under that key, and any other EventType writes nothing.
            final Events events = gson.fromJson(msg,Events.class);
            try {
                // A non-numeric EventType throws NumberFormatException, which the
                // SnappydbException catch does not handle.
                switch (Integer.parseInt(events.EventType))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().put("E-ir-"+events.Day+"-"+events.Month,events.Events);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().put("E-us-"+events.Day+"-"+events.Month,events.Events);
                        break;
                    case 3:
                        SnappyDb.getInstance().getDB().put("E-ar-"+events.Day+"-"+events.Month,events.Events);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        else if(type == NotificationType.EDIT_EVENT)
        {
            // The old key is deleted before the new one is written, so an edit that keeps the same
            // day, month and type leaves only the new value. If the delete throws
            // SnappydbException, the put is skipped.
            final Events.EditEvent eventEdit  = gson.fromJson(msg, Events.EditEvent.class);
            Events oldEvent = eventEdit.OldEvent;
            Events newEvent = eventEdit.NewEvent;
            try {
                switch (Integer.parseInt(oldEvent.EventType))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().del("E-ir-"+oldEvent.Day+"-"+oldEvent.Month);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().del("E-us-"+oldEvent.Day+"-"+oldEvent.Month);
                        break;
                    case 3:
                        SnappyDb.getInstance().getDB().del("E-ar-"+oldEvent.Day+"-"+oldEvent.Month);
                        break;
                }
                switch (Integer.parseInt(newEvent.EventType))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().put("E-ir-"+newEvent.Day+"-"+newEvent.Month,newEvent.Events);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().put("E-us-"+newEvent.Day+"-"+newEvent.Month,newEvent.Events);
                        break;
                    case 3:
                        SnappyDb.getInstance().getDB().put("E-ar-"+newEvent.Day+"-"+newEvent.Month,newEvent.Events);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        else if(type == NotificationType.DELETE_EVENT)
        {
            // Uses the same key scheme as ADD_EVENT; only Day, Month and EventType of the payload
            // matter.
            final Events events = gson.fromJson(msg,Events.class);
            try {
                switch (Integer.parseInt(events.EventType))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().del("E-ir-"+events.Day+"-"+events.Month);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().del("E-us-"+events.Day+"-"+events.Month);
                        break;
                    case 3:
                        SnappyDb.getInstance().getDB().del("E-ar-"+events.Day+"-"+events.Month);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        else if(type == NotificationType.ADD_HOLIDAY)
        {
            // Holiday keys use the "H-" prefix and only two regions: Type 1 is "ir" and Type 2 is
            // "ar". Type 1 with Day 1 and Month 1 writes "H-ir-1-1", and any other type writes
            // nothing.
            final Event holiday = gson.fromJson(msg,Event.class);
            try {
                switch (Integer.parseInt(holiday.Type))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().put("H-ir-"+holiday.Day+"-"+holiday.Month,holiday.Event);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().put("H-ar-"+holiday.Day+"-"+holiday.Month,holiday.Event);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        else if(type == NotificationType.EDIT_HOLIDAY)
        {
            // Same delete-then-put order as EDIT_EVENT, using the holiday key scheme.
            final Event.EditHoliday holidayEdit  = gson.fromJson(msg, Event.EditHoliday.class);
            Event oldHoliday = holidayEdit.OldHoliday;
            Event newHoliday = holidayEdit.NewHoliday;
            try {
                switch (Integer.parseInt(oldHoliday.Type))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().del("H-ir-"+oldHoliday.Day+"-"+oldHoliday.Month);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().del("H-ar-"+oldHoliday.Day+"-"+oldHoliday.Month);
                        break;
                }
                switch (Integer.parseInt(newHoliday.Type))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().put("H-ir-"+newHoliday.Day+"-"+newHoliday.Month,newHoliday.Event);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().put("H-ar-"+newHoliday.Day+"-"+newHoliday.Month,newHoliday.Event);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        else if(type == NotificationType.DELETE_HOLIDAY)
        {
            // Removes only the key built from Day, Month and Type; the Event text in the payload
            // is not used.
            final Event holiday = gson.fromJson(msg,Event.class);
            try {
                switch (Integer.parseInt(holiday.Type))
                {
                    case 1:
                        SnappyDb.getInstance().getDB().del("H-ir-"+holiday.Day+"-"+holiday.Month);
                        break;
                    case 2:
                        SnappyDb.getInstance().getDB().del("H-ar-"+holiday.Day+"-"+holiday.Month);
                        break;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }

        }


    }

    private void sendNotification(String body) {
        Intent intent = new Intent(this, NotificationsActivity.class);

        // CLEAR_TOP brings an existing NotificationsActivity forward by removing the activities
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A time-based request code gives each notification its own one-shot PendingIntent, so
        // tapping one does not cancel another's. FLAG_IMMUTABLE is required when targeting
        // Android 12 or higher.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "message_channel";

        Uri defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Priority, sound and lights act directly only before Android 8; from then on, the
        // channel's importance and settings decide.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(getString(R.string.new_notificatiob_msg_title))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setChannelId(channelId)
                        .setLights(Color.YELLOW, 700, 700);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists keeps its importance and sound settings, so
        // repeating this for every notification does not reset them.
        NotificationChannel channel = new NotificationChannel(channelId,
                "پیام جدید",
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        // The id is the current time in milliseconds cut to an int, so successive messages
        // normally get different ids and stack instead of replacing each other.
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
    }
}
