/*
 * Runs a two-way note sync as a started Android service: an ACTION_START_SYNC intent puts it in
 * the foreground, fetches server changes since the saved latestSyncDateTime, applies them to the
 * local NOTE_DTO table, then uploads local rows still marked SYNC_STATUS = 1. The steps chain
 * through Retrofit callbacks and three AsyncTasks, each starting the next only on success:
 * getUnSyncedNotes, initNotes, initNotesForSync, syncNotes, updateNotes. A failure at any of these
 * steps ends in retryService, which posts an error notification and stops the service; the success
 * path ends in okService and an EventBus MessageEvent. The shared Gson field is set in
 * onStartCommand, which is the only place the chain is started from, so later steps can use it.
 * transformToNoteDto and transformToNote convert between the server Note and the stored NoteDto,
 * mapping Gregorian ISO timestamps to Persian dates and reminder type numbers to reminder codes.
 */
package com.allavo.yearbook.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.allavo.yearbook.Models.MessageEvent;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.Note;
import com.allavo.yearbook.api.apiService.UserService;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Auth;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncNoteService extends Service {

    public static final int NOTIFICATION_ID = 77616058;
    public static final String CHANNEL_NAME = "SYNC_NOTE";
    public static final String ACTION_START = "SYNC_NOTE";
    /**
     * Action handled by onStartCommand that puts the service in the foreground and begins the
     * download-then-upload chain.
     */
    public static final String ACTION_START_SYNC = "ACTION_START_SYNC";
    public static final String ACTION_CANCEL_SYNC = "ACTION_CANCEL_SYNC";
    public static final String ACTION_RETRY_SYNC = "ACTION_RETRY_SYNC";
    private RemoteViews views;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Reads and writes the reminder JSON column in the transform methods and the AsyncTasks; it is
     * set in onStartCommand before any sync step can run.
     */
    private Gson mGson;

    /**
     * Lets a client bound in the same process reach the service instance directly.
     */
    public class SyncNoteBinder extends Binder {
        public SyncNoteService getService() {
            return SyncNoteService.this;
        }
    }

    public final IBinder syncNoteBinder = new SyncNoteBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return syncNoteBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created on every start command, before the action is examined, so the sync chain started
        // below always finds a Gson to use.
        mGson = new Gson();
        // A sticky restart delivers a null intent
        if (intent == null || null == intent.getAction()) {
            return Service.START_STICKY;
        }
        // Only the three actions below do anything; any other action, including ACTION_START,
        // leaves the service as it was.
        switch (intent.getAction()) {
            // Drops the foreground state, which removes its notification, and ends the service
            // without posting any result notification.
            case ACTION_CANCEL_SYNC:
                stopForeground(true);
                stopSelf();
                break;

            case ACTION_START_SYNC:
                showNotification();
                break;

            // Behaves exactly like a failed sync: posts the error notice and stops.
            case ACTION_RETRY_SYNC:
                retryService();
                break;
        }

        // Every path returns START_STICKY, so a killed service is restarted, but that restart does
        // nothing until a new action arrives.
        return Service.START_STICKY;
    }

    /**
     * The foreground notification goes up first so the service runs as a foreground service for
     * the network and database work; getUnSyncedNotes then starts the chain.
     */
    private void showNotification() {
        views = new RemoteViews(
                this.getPackageName(), R.layout.service_sync_note);

        final Intent notificationIntent = new Intent(
                this, SyncNoteService.class);


        notificationIntent.setAction(CHANNEL_NAME);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        startServiceAsForeground(pendingIntent, views);
        getUnSyncedNotes();
    }

    private void startServiceAsForeground(final PendingIntent pendingIntent,
                                          final RemoteViews views) {

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating one whose id already exists
        // keeps that channel, so this can run on every sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannelSync = new NotificationChannel("syncChannel", "آغاز همگام سازی", NotificationManager.IMPORTANCE_HIGH);
            notificationChannelSync.enableVibration(false);
            mNotificationManager.createNotificationChannel(notificationChannelSync);
        }
        mBuilder = new NotificationCompat.Builder(this, "syncChannel");
        // The progress bar is indeterminate, so the 100 and 20 values only matter if that flag is
        // cleared; setOngoing keeps the user from swiping the notice away while the sync runs.
        mBuilder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setProgress(100, 20, true)
                .setContentTitle("در حال همگام سازی اطلاعات")
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("syncChannel")
                .setContentText("");
        // The notification id is the current time in milliseconds narrowed to int;
        // stopForeground(true) later removes this notification whatever its id.
        startForeground((int) new Date().getTime(), mBuilder.build());
    }

    /**
     * Ends the sync as failed. When the showSyncNotification preference is 1 the error notice is
     * skipped; otherwise an auto-cancelling notice is posted on its own channel. Either way the
     * foreground notification is removed and the service stops, so callers run no further steps
     * after it.
     */
    private void retryService() {
        if (Prefs.getInt("showSyncNotification", 0) == 1) {
            stopForeground(true);
            stopSelf();
            return;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "sync_fail_channel")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("خطا در همگام سازی")
                .setContentText("لطفا دوباره تلاش نمایید.")
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("sync_fail_channel")
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("sync_fail_channel", "خطا در همگام سازی", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
        stopForeground(true);
        stopSelf();

    }

    /**
     * Success counterpart of retryService with the same preference check and teardown; the
     * EventBus MessageEvent is posted by its callers, not here.
     */
    private void okService() {
        if (Prefs.getInt("showSyncNotification", 0) == 1) {
            stopForeground(true);
            stopSelf();
            return;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "sync_success_channel")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("انجام شد")
                .setContentText("اطلاعات با موفقیت بروز رسانی شدند.")
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("sync_success_channel")
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("sync_success_channel", "اطلاعات با موفقیت بروز رسانی شدند.", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
        stopForeground(true);
        stopSelf();
    }

    /**
     * Intents that differ only in action count as different for PendingIntent matching, so each
     * action gets its own PendingIntent even though all share request code 0.
     */
    private PendingIntent getActionIntent(final String action) {
        Intent notificationIntent = new Intent(
                this, SyncNoteService.class);
        notificationIntent.setAction(action);
        return PendingIntent.getService(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Final step of the chain: a null or empty list means nothing is pending and the run ends as a
     * success at once; otherwise the list is uploaded and the outcome decides between updateNotes
     * and retryService.
     */
    private void syncNotes(List<Note> notes) {
        if (notes != null && notes.size() > 0) {
            UserService service = RetrofitClientInstance.getRetrofitInstance(5, 5).create(UserService.class);
            // The whole pending list goes to the server in one request together with the user id.
            Call<BaseResponseModel> call = service.syncNotes(Auth.getInstance().getUser().Id, notes);
            call.enqueue(new RetrofitCallback(getApplicationContext(), new Callback<BaseResponseModel>() {
                @Override
                public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                    BaseResponseModel baseResponseModel = response.body();
                    // Local rows are marked synced only after the server reports no error, so a
                    // failed upload leaves them at SYNC_STATUS 1 for the next run.
                    if (baseResponseModel.HasError) {
                        retryService();
                    } else {
                        // The uploaded list is handed on so updateNotes can find each row again by
                        // its GUID.
                        new updateNotes().execute(notes);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponseModel> call, Throwable t) {
                    retryService();
                }
            }));
        } else {
            // With nothing to upload the run is complete, and the same success notice and
            // MessageEvent are sent as after an upload.
            okService();
            EventBus.getDefault().post(new MessageEvent("done!"));
        }
    }

    /**
     * First step of the chain: asks the server for notes changed since the last completed download
     * and passes the reply to initNotes, or fails the run.
     */
    private void getUnSyncedNotes() {
        UserService service = RetrofitClientInstance.getRetrofitInstance(5, 5).create(UserService.class);
        // Holds the DateTime the server returned on the last completed download, or the fixed
        // default before any; it is sent with the user id and this device's UUID.
        String latestSyncDateTime = Prefs.getString("latestSyncDateTime", "2019-02-20T07:11:47.125Z");
        Call<BaseResponseModel<List<Note>>> call = service.getUnSyncedNotes(Auth.getInstance().getUser().Id, latestSyncDateTime, Auth.getInstance().getUser().UUID);
        call.enqueue(new RetrofitCallback<>(getApplicationContext(), new Callback<BaseResponseModel<List<Note>>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<List<Note>>> call, Response<BaseResponseModel<List<Note>>> response) {
                BaseResponseModel<List<Note>> baseResponseModel = response.body();
                if (baseResponseModel.HasError) {
                    retryService();
                } else {
                    // The whole Response goes to initNotes so the database writes run off the main
                    // thread.
                    new initNotes().execute(response);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel<List<Note>>> call, Throwable t) {
                retryService();
            }
        }));
    }

    /**
     * Applies a downloaded batch to NOTE_DTO in a fixed order: deletions, new notes, updates, then
     * forwarded notes, and only then saves the server DateTime as latestSyncDateTime. Any
     * exception calls retryService and returns false, so neither the timestamp update nor the
     * upload step happens.
     */
    private class initNotes extends AsyncTask<Object, Void, Boolean> {
        @SuppressLint("WrongConstant")
        @Override
        protected Boolean doInBackground(Object... objects) {
            try {
                Response<BaseResponseModel<List<Note>>> response = (Response<BaseResponseModel<List<Note>>>) objects[0];
                // A null data list counts as success: the upload still runs, but
                // latestSyncDateTime is not advanced.
                if (response.body().Response.Data == null) {
                    return true;
                }
                List<Note> newNotesLists = new ArrayList<>();
                List<Note> deletedNotesLists = new ArrayList<>();
                List<Note> updatedNotesLists = new ArrayList<>();
                List<String> newGUIDS = new ArrayList<>();
                List<String> updatedGUIDS = new ArrayList<>();
                List<String> deletedGUIDS = new ArrayList<>();
                List<Note> forwardNotesLists = new ArrayList<>();

                // Each note lands in one bucket at most: forwarded notes first whatever their
                // status, then by sync status 1 new, 2 updated, 3 deleted; other statuses are
                // dropped. A note list and its GUID list are filled together, so index i in one
                // matches index i in the other.
                for (int i = 0; i < response.body().Response.Data.size(); i++) {
                    if (response.body().Response.Data.get(i).isForward()) {
                        forwardNotesLists.add(response.body().Response.Data.get(i));
                        continue;
                    }
                    switch (response.body().Response.Data.get(i).getSyncStatus()) {
                        case 1:
                            newNotesLists.add(response.body().Response.Data.get(i));
                            newGUIDS.add(response.body().Response.Data.get(i).getSyncUniqId());
                            break;

                        case 2:
                            updatedNotesLists.add(response.body().Response.Data.get(i));
                            updatedGUIDS.add(response.body().Response.Data.get(i).getSyncUniqId());
                            break;

                        case 3:
                            deletedNotesLists.add(response.body().Response.Data.get(i));
                            deletedGUIDS.add(response.body().Response.Data.get(i).getSyncUniqId());
                            break;

                        default:
                            break;
                    }
                }
                if (deletedNotesLists.size() > 0) {
                    // One placeholder per GUID, e.g. three deleted notes give (?,?,?), and the
                    // GUIDs are bound as query arguments rather than written into the SQL text.
                    String guids = Joiner.on(",").join(Collections.nCopies(deletedGUIDS.size(), "?"));
                    guids = "(" + guids + ")";
                    List<NoteDto> notes = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE GUID IN " + guids,
                            deletedGUIDS.toArray(new String[0]));

                    for (int i = 0; i < notes.size(); i++) {
                        NoteDto noteDto = notes.get(i);
                        // Deleted rows stay in the table but are marked synced with status code 3,
                        // and their alarms are cancelled using the reminder ids stored in the row.
                        noteDto.setSyncStatus(0);
                        noteDto.setSyncStatusCode(3);
                        List<ReminderModel> reminderModelList = mGson.fromJson(noteDto.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                        }.getType());
                        if (reminderModelList != null) {
                            for (ReminderModel remindModel : reminderModelList) {
                                AndroidUtilities.cancelAlarm(getApplicationContext(), remindModel.Id, noteDto.getId());
                            }
                        }
                        noteDto.save();
                    }
                }
                if (newNotesLists.size() > 0) {
                    for (int i = 0; i < newNotesLists.size(); i++) {

                        String guid = newGUIDS.get(i);
                        // A new note whose GUID is already stored is skipped, so downloading the
                        // same batch twice does not create duplicate rows.
                        List<NoteDto> notes = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE GUID=?", String.valueOf(guid));
                        if (notes == null || notes.size() <= 0) {
                            NoteDto noteDto = transformToNoteDto(newNotesLists.get(i));
                            // Saved first so the row gets an id, which the reminder ids below are
                            // built from; it is saved again once the reminder JSON holds those
                            // ids.
                            noteDto.save();
                            if (noteDto.getReminderJson() != null && !noteDto.getReminderJson().isEmpty()) {
                                List<ReminderModel> reminderList = mGson.fromJson(noteDto.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                                }.getType());
                                for (ReminderModel remindModel : reminderList) {
                                    // As in the editor: the row id's digits, then the kind's digit.
                                    remindModel.Id = Integer.parseInt(noteDto.getId() + "" + remindModel.Id % 10);
                                    AndroidUtilities.setAlarm(getApplicationContext(), remindModel.Id, noteDto.getId(), noteDto.getDate() + "@" + noteDto.getTime(), remindModel.Type);
                                }
                                noteDto.setReminderJson(mGson.toJson(reminderList));
                                noteDto.save();
                            }
                        }
                    }
                }
                if (updatedNotesLists.size() > 0) {
                    // Loops over updatedGUIDS, which has the same length and order as
                    // updatedNotesLists.
                    for (int i = 0; i < updatedGUIDS.size(); i++) {
                        String guid = updatedGUIDS.get(i);
                        List<NoteDto> notes = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE GUID=?", String.valueOf(guid));
                        if (notes != null && notes.size() > 0) {
                            // Alarms are cancelled with the old reminder ids before the reminder
                            // JSON is replaced, because those ids are gone once it is overwritten.
                            List<ReminderModel> reminderModelList = mGson.fromJson(notes.get(0).getReminderJson(), new TypeToken<List<ReminderModel>>() {
                            }.getType());
                            if (reminderModelList != null) {
                                for (ReminderModel remindModel : reminderModelList) {
                                    AndroidUtilities.cancelAlarm(getApplicationContext(), remindModel.Id, notes.get(0).getId());
                                }
                            }
                            // Fields are copied onto the existing row so it keeps its id and GUID;
                            // attachments are cleared and the row is marked synced with status
                            // code 2.
                            NoteDto noteDto = transformToNoteDto(updatedNotesLists.get(i));
                            notes.get(0).setChecked(noteDto.getChecked());
                            notes.get(0).setLocation(noteDto.getLocation());
                            notes.get(0).setLat(noteDto.getLat());
                            notes.get(0).setLng(noteDto.getLng());
                            notes.get(0).setTime(noteDto.getTime());
                            notes.get(0).setDate(noteDto.getDate());
                            notes.get(0).setSyncStatusCode(2);
                            notes.get(0).setSyncStatus(0);
                            notes.get(0).setColor(noteDto.getColor());
                            notes.get(0).setDescription(noteDto.getDescription());
                            notes.get(0).setMessage(noteDto.getMessage());
                            notes.get(0).setAttachmentsJson("");
                            notes.get(0).setNoteTypeUser(noteDto.getNoteTypeUser());
                            notes.get(0).setReminderJson(noteDto.getReminderJson());
                            if (notes.get(0).getReminderJson() != null && !notes.get(0).getReminderJson().isEmpty()) {
                                List<ReminderModel> reminderList = mGson.fromJson(notes.get(0).getReminderJson(), new TypeToken<List<ReminderModel>>() {
                                }.getType());
                                for (ReminderModel remindModel : reminderList) {
                                    remindModel.Id = Integer.parseInt(notes.get(0).getId() + "" + remindModel.Id % 10);
                                    AndroidUtilities.setAlarm(getApplicationContext(), remindModel.Id, notes.get(0).getId(), notes.get(0).getDate() + "@" + notes.get(0).getTime(), remindModel.Type);
                                }
                                notes.get(0).setReminderJson(mGson.toJson(reminderList));
                            }
                            notes.get(0).save();
                        } else {
                            NoteDto noteDto = transformToNoteDto(updatedNotesLists.get(i));
                            noteDto.save();
                            if (noteDto.getReminderJson() != null && !noteDto.getReminderJson().isEmpty()) {
                                List<ReminderModel> reminderList = mGson.fromJson(noteDto.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                                }.getType());
                                for (ReminderModel remindModel : reminderList) {
                                    remindModel.Id = Integer.parseInt(noteDto.getId() + "" + remindModel.Id % 10);
                                    AndroidUtilities.setAlarm(getApplicationContext(), remindModel.Id, noteDto.getId(), noteDto.getDate() + "@" + noteDto.getTime(), remindModel.Type);
                                }
                                noteDto.setReminderJson(mGson.toJson(reminderList));
                                noteDto.save();
                            }
                        }
                    }
                }
                if (forwardNotesLists.size() > 0) {
                    for (int i = 0; i < forwardNotesLists.size(); i++) {
                        // Forwarded notes are saved as new rows with no GUID lookup and no alarm
                        // scheduling.
                        transformToNoteDto(forwardNotesLists.get(i)).save();
                    }
                }
                // Written last, so the timestamp advances only after every change in the batch has
                // been stored.
                Prefs.putString("latestSyncDateTime", response.body().DateTime);
            } catch (Exception ex) {
                retryService();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The upload starts only after the download was applied; on false, retryService has
            // already stopped the service.
            if (aBoolean) {
                new initNotesForSync().execute();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Collects every local row with SYNC_STATUS = 1 and converts it to a server Note off the main
     * thread, then hands the list, possibly empty, to syncNotes on the main thread.
     */
    private class initNotesForSync extends AsyncTask<Object, Void, Boolean> {
        List<NoteDto> notes = null;
        List<Note> noteList = new ArrayList<>();

        @SuppressLint("WrongConstant")
        @Override
        protected Boolean doInBackground(Object... objects) {
            try {
                // Runs after initNotes, whose rows are all saved with SYNC_STATUS 0, so notes just
                // downloaded are not sent back.
                notes = NoteDto.findWithQuery(NoteDto.class, "select * from NOTE_DTO where SYNC_STATUS = 1");
                for (int i = 0; i < notes.size(); i++) {
                    noteList.add(transformToNote(notes.get(i)));
                }
            } catch (Exception ex) {
                retryService();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                syncNotes(noteList);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Marks each uploaded note synced by GUID; only the first matching row is changed and a GUID
     * no longer stored is skipped. It always reports success, so okService and the MessageEvent
     * follow.
     */
    private class updateNotes extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Object... objects) {
            List<Note> notes = (List<Note>) objects[0];
            for (int i = 0; i < notes.size(); i++) {
                String guid = notes.get(i).getSyncUniqId();
                List<NoteDto> noteDtoList = NoteDto.findWithQuery(NoteDto.class, "select * from NOTE_DTO where GUID = ?", String.valueOf(guid));
                if (noteDtoList != null && noteDtoList.size() > 0) {
                    noteDtoList.get(0).setSyncStatus(0);
                    noteDtoList.get(0).save();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            okService();
            EventBus.getDefault().post(new MessageEvent("done!"));
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds a new unsaved row from a server note, marked synced with status code 1 whatever the
     * server status was; the update path in initNotes sets code 2 itself.
     */
    private NoteDto transformToNoteDto(Note note) {
        NoteDto noteDto = new NoteDto();
        noteDto.setIsForward(note.isForward() ? 1 : 0);
        noteDto.setSenderMobile(note.getSenderMobile());
        noteDto.setDescription(note.getDescription());
        noteDto.setMessage(note.getTitle());
        noteDto.setColor(note.getColor());
        noteDto.setSyncStatus(0);
        noteDto.setSyncStatusCode(1);
        noteDto.setGUID(note.getSyncUniqId());
        //Parsing dateTime
        Date noteDateTime = null;
        try {
            noteDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss.SSS'Z'").parse(note.getDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(noteDateTime);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is passed on as 3.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        CivilDate civilDate = new CivilDate(year, month, day);
        // The Gregorian date is converted to the Persian calendar, the form dates are stored in
        // locally, then normalised by getDateStandardFormat.
        PersianDate persianDate = DateConverter.civilToPersian(civilDate);
        String date = persianDate.getYear() + "-" + persianDate.getMonth() + "-" + persianDate.getDayOfMonth();

        noteDto.setDate(AndroidUtilities.getDateStandardFormat(date, "-"));
        // Stored as "HH:mm", the form the rest of the app writes and sorts by.
        noteDto.setTime(AndroidUtilities.getTimeStringFormat(noteDateTime.getHours() + ":" + noteDateTime.getMinutes(), ":", false));
        //End Parsing DateTime
        noteDto.setLng(note.getLocation().getLng());
        noteDto.setLat(note.getLocation().getLat());
        noteDto.setLocation(note.getAddress());
        noteDto.setNoteTypeUser(note.getType());
        // The server status becomes the row's checked flag, and transformToNote maps it back the
        // same way.
        noteDto.setChecked(note.getStatus());
        noteDto.setAttachmentsJson("");
        List<ReminderModel> reminderModelList = new ArrayList<>();
        if (note.getReminder() != null && note.getReminder().size() > 0) {
            // Each known reminder type appends its digit to a running tag that starts at "0", so
            // types 1 then 3 give ids 1 (from "01") and 13 (from "013"); the id rewrite in
            // initNotes keeps only the last digit, the type. Unknown types add nothing.
            String tag = "0";
            for (int i = 0; i < note.getReminder().size(); i++) {
                if (note.getReminder().get(i).getType() == 1) {
                    tag += "1";
                    reminderModelList.add(new ReminderModel("ONTIME", "در زمان شروع", 1L, Integer.parseInt(tag)));
                    continue;
                }
                if (note.getReminder().get(i).getType() == 2) {
                    tag += "2";
                    reminderModelList.add(new ReminderModel("10M", "10 دقیقه قبل", 1L, Integer.parseInt(tag)));
                    continue;
                }
                if (note.getReminder().get(i).getType() == 3) {
                    tag += "3";
                    reminderModelList.add(new ReminderModel("30M", "30 دقیقه قبل", 1L, Integer.parseInt(tag)));
                    continue;
                }
                if (note.getReminder().get(i).getType() == 4) {
                    tag += "4";
                    reminderModelList.add(new ReminderModel("1H", "1 ساعت قبل", 1L, Integer.parseInt(tag)));
                    continue;
                }
                if (note.getReminder().get(i).getType() == 5) {
                    tag += "5";
                    reminderModelList.add(new ReminderModel("1D", "1 روز قبل", 1L, Integer.parseInt(tag)));
                    continue;
                }
            }
        }
        // The list is always stored, so a note without reminders gets an empty JSON array rather
        // than null.
        noteDto.setReminderJson(mGson.toJson(reminderModelList, new TypeToken<List<ReminderModel>>() {
        }.getType()));
        return noteDto;
    }

    /**
     * Reverse of transformToNoteDto for upload; it sends SyncStatusCode, the kind of the last
     * change, as the sync status and stamps this device's UUID.
     */
    private Note transformToNote(NoteDto noteDto) {
        Note note = new Note();
        note.setTitle(noteDto.getMessage());
        note.setDescription(noteDto.getDescription());
        note.setColor(noteDto.getColor());
        note.setAddress(noteDto.getLocation());
        note.setLocation((note).new GeoPoint(noteDto.getLat(), noteDto.getLng()));
        note.setType(noteDto.getNoteTypeUser());
        note.setStatus(noteDto.getChecked());
        note.setSyncUniqId(noteDto.getGUID());
        note.setSyncStatus(noteDto.getSyncStatusCode());
        note.setDeviceId(Auth.getInstance().getUser().UUID);
        // The stored date is Persian year-month-day; it is converted back to Gregorian and joined
        // with the formatted time plus :00.000Z, so seconds and milliseconds are always sent as
        // zero.
        String[] date = noteDto.getDate().split("-");
        PersianDate persianDate = new PersianDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
        CivilDate civilDate = DateConverter.persianToCivil(persianDate);
        String dateString = civilDate.getYear() + "-" + civilDate.getMonth() + "-" + civilDate.getDayOfMonth();
        dateString = AndroidUtilities.getDateStandardFormat(dateString, "-") + "T" + AndroidUtilities.getTimeStringFormat(noteDto.getTime(), ":", false) + ":00.000Z";
        note.setDateTime(dateString);
        List<ReminderModel> reminderModelList = mGson.fromJson(noteDto.getReminderJson(), new TypeToken<List<ReminderModel>>() {
        }.getType());
        List<Note.Reminder> reminderLists = new ArrayList<>();
        if (reminderModelList != null && reminderModelList.size() > 0) {
            for (int i = 0; i < reminderModelList.size(); i++) {
                Note.Reminder reminder = (new Note()).new Reminder();
                // Inverse of the code mapping in transformToNoteDto; an unknown code still adds a
                // Reminder, with no type set.
                switch (reminderModelList.get(i).Type) {
                    case "ONTIME":
                        reminder.setType(1);
                        break;
                    case "10M":
                        reminder.setType(2);
                        break;
                    case "30M":
                        reminder.setType(3);
                        break;
                    case "1H":
                        reminder.setType(4);
                        break;
                    case "1D":
                        reminder.setType(5);
                        break;
                }
                reminderLists.add(reminder);
            }
            // With no stored reminders setReminder is never called, leaving the Note's reminder
            // field as its constructor left it.
            if (reminderLists.size() > 0) {
                note.setReminder(reminderLists);
            }
        }
        return note;
    }


}
