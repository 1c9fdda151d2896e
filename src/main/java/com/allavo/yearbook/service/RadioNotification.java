/*
 * Streams an audio URL from a foreground service with a custom notification, and reports playback
 * state to a bound client. A client binds through RadioBinder, passes a ResultReceiver to
 * initResultReciver, then starts the service with the startforeground action. showNotification
 * goes foreground, registers a connectivity receiver and prepares the MediaPlayer asynchronously;
 * onPrepared starts looped playback. Playback ends through the close button's stopforeground
 * action, a player error via Close, or a lost connection in InternetConnectionReciver. Each of
 * these releases the player, unregisters the receiver, reports code 2 and stops the service.
 */
package com.allavo.yearbook.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.ui.activities.RadioActivity;
import com.allavo.yearbook.utilities.NetworkUtil;

import java.io.IOException;

public class RadioNotification extends Service {

    private final String LOG_TAG = "NotificationService";
    /**
     * A fresh player is created each time showNotification runs and released on every stop path,
     * so afterwards this may hold a released instance.
     */
    public MediaPlayer MediaPlayer;
    private NotificationCompat.Builder mBuilder;
    private InternetConnectionReciver internetConnectionReciver;
    private static final String RadioAPIUrl = "http://203.0.113.15:9976";
    /**
     * Becomes true only in onPrepared, so it stays false while the stream is still loading.
     */
    private boolean playStatus = false;
    private RemoteViews views;
    private static final int NotificationID = 602;
    /**
     * Set to 2 once playback starts and back to 0 on every stop path; no other value is assigned
     * here.
     */
    public int status = 0;
    public final IBinder radioBinder = new RadioBinder();
    /**
     * Null until initResultReciver is called; every send checks for null, so without a client no
     * status is reported.
     */
    private ResultReceiver radioResultReceiver;
    String url = RetrofitClientInstance.BASE_URL_SERVER + "files/radio.mp3";


    @Override
    public IBinder onBind(Intent intent) {
        return radioBinder;
    }


    /**
     * Reports whether audio is actually playing, not whether the service is running or still
     * preparing.
     */
    public boolean getStatus() {
        return playStatus;
    }


    public void initResultReciver(ResultReceiver resultReciver) {
        this.radioResultReceiver = resultReciver;
    }

    private void showNotification() {
        views = new RemoteViews(getPackageName(), R.layout.radio_custom_notification);
        Intent notificationIntent = new Intent(this, RadioActivity.class);
        notificationIntent.setAction("com.allavo.yearbook.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens RadioActivity in a new task, clearing any existing task
        // for it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent stopIntent = new Intent(this, RadioNotification.class);
        stopIntent.setAction("com.allavo.yearbook.action.stopforeground");
        // The close button sends the stopforeground action back to this service, where
        // onStartCommand handles it.
        PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.close, pstopIntent);
        views.setTextViewText(R.id.prepare, "در حال بارگزاری");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("radio", "رادیو", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(this, "radio");
        mBuilder.setSmallIcon(R.drawable.play_small)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContent(views)
                .setTicker("شروع رادیو");
        // Going foreground at once, with the loading text, keeps the service running while the
        // stream is prepared.
        startForeground(NotificationID, mBuilder.build());

        /***Internet is Connected?***/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        internetConnectionReciver = new InternetConnectionReciver();
        registerReceiver(internetConnectionReciver, intentFilter);

        MediaPlayer = new MediaPlayer();
        MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                playStatus = true;
                views.setTextViewText(R.id.prepare, "در حال پخش رادیو");
                // Re-posting under the same id replaces the shown notification, which now carries
                // the playing text set on the shared views.
                startForeground(NotificationID, mBuilder.build());
                MediaPlayer.setLooping(true);
                MediaPlayer.start();
                Bundle resultData = new Bundle();
                resultData.putString("Status", "Playing");
                if (radioResultReceiver != null) {
                    // Result code 1 with Status "Playing" is the only success report; every stop
                    // report uses code 2.
                    radioResultReceiver.send(1, resultData);
                }
                status = 2;
            }
        });

        MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                status = 0;
                // Close releases the player and stops the service; returning false reports the
                // error as not handled.
                Close();
                return false;
            }
        });
        try {
            // If setDataSource fails, the player stays idle, so prepareAsync below throws
            // IllegalStateException and shows the same toast.
            MediaPlayer.setDataSource(url);
            MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        // A repeated start is ignored only once playback is running, because playStatus is still
        // false while preparing.
        if (intent.getAction().equals("com.allavo.yearbook.action.startforeground")) {
            if (!playStatus) {
                showNotification();
            }
        } else if (intent.getAction().equals("com.allavo.yearbook.action.stopforeground")) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            playStatus = false;
            status = 0;
            if (radioResultReceiver != null) {
                radioResultReceiver.send(2, new Bundle());
            }
            if (MediaPlayer != null) {
                MediaPlayer.release();
            }
            if (internetConnectionReciver != null) {
                try {
                    // The receiver field is never cleared, so unregistering again after another
                    // stop path throws IllegalArgumentException, which is swallowed.
                    unregisterReceiver(internetConnectionReciver);
                } catch (IllegalArgumentException e) {
                }
            }
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // instance does nothing until a new action arrives.
        return START_STICKY;
    }

    public void Close() {
        status = 0;
        Bundle resultData = new Bundle();
        resultData.putString("Status", "Stop");
        if (radioResultReceiver != null) {
            radioResultReceiver.send(2, resultData);
        }
        playStatus = false;
        // Calling run directly performs the release on the current thread, not on a new one.
        new StopPlayer().run();
        if (internetConnectionReciver != null) {
            try {
                unregisterReceiver(internetConnectionReciver);
            } catch (IllegalArgumentException e) {
            }
        }
        if (MediaPlayer != null) {
            MediaPlayer.release();
        }
        stopSelf();
        stopForeground(true);
    }

    private class StopPlayer extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                if (MediaPlayer != null) {
                    MediaPlayer.release();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    public class InternetConnectionReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int conn = NetworkUtil.getConnectivityStatus(context);
                // NetworkUtil values 1 and 2 count as connected; any other value stops playback
                // and reports "InternetConnectionLost" with code 2.
                if (conn != 2 && conn != 1) {
                    playStatus = false;
                    status = 0;
                    Bundle Data = new Bundle();
                    Data.putString("Status", "InternetConnectionLost");
                    if (radioResultReceiver != null) {
                        radioResultReceiver.send(2, Data);
                    }
                    Toast.makeText(RadioNotification.this, "اینترنت قطع است!", Toast.LENGTH_LONG).show();
                    stopForeground(true);
                    if (MediaPlayer != null) {
                        MediaPlayer.release();
                    }
                    stopSelf();
                    if (internetConnectionReciver != null) {
                        try {
                            unregisterReceiver(internetConnectionReciver);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class RadioBinder extends Binder {
        public RadioNotification getService() {
            // Return this instance so clients can call public methods
            return RadioNotification.this;
        }
    }
}
