/*
 * Shows a play/pause screen for an online radio stream run by the RadioNotification service, with
 * buttons that step the music stream volume up or down. On resume it binds to the service. Once
 * connected, it hands the service a RadioResultReceiver and draws the button, title and equalizer
 * from the service's status field. On pause it unbinds. Clicking play sends the service a start or
 * stop foreground action and flips the status itself, and later result codes 1 and 2 from the
 * service update the same three widgets.
 */
package com.allavo.yearbook.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.customs.MaterialPlayPauseButton;
import com.allavo.yearbook.recivers.RadioResultReceiver;
import com.allavo.yearbook.service.RadioNotification;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public class RadioActivity extends BaseNotMenuActivity implements RadioResultReceiver.Receiver {
    EqualizerView equalizer;
    public MaterialPlayPauseButton controlBtn;
    AudioManager audioManager = null;
    ImageButton VolUpBtn;
    ImageButton VolDownBtn;

    public TextView Title;

    private boolean mServiceBound = false;
    private RadioResultReceiver radioResultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        equalizer = findViewById(R.id.Equalizer);
        controlBtn = findViewById(R.id.materialPlayPauseButton);

        // The bars start still and animate only when the service reports playback, through status
        // 2 or result code 1.
        equalizer.stopBars();


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Title = findViewById(R.id.title);
        VolDownBtn = findViewById(R.id.vol_p);
        VolUpBtn = findViewById(R.id.vol_m);


        VolDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowers the music stream by one step. Flag 0 asks for no system volume panel or
                // sound.
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1, 0);
            }
        });

        VolUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Raises the volume only while it is below the stream's maximum: with a maximum of
                // 15, a volume of 14 goes to 15 and a volume of 15 stays at 15.
                if (vol < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, 0);
                }
            }
        });


        controlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the service connection arrives, radioNotification is null and a click does
                // nothing.
                if (radioNotification != null)
                    if (radioNotification.status == 0) {
                        Intent startIntent = new Intent(RadioActivity.this, RadioNotification.class);
                        startIntent.setAction("com.allavo.yearbook.action.startforeground");
                        startService(startIntent);
                        controlBtn.setToPause();
                        Title.setText("لطفا صبر کنید");
                        equalizer.stopBars();
                        // The status is set to 1 here instead of waiting for the service, so a
                        // quick second click takes the stop branch. The values follow the UI
                        // chosen in onServiceConnected: 0 shows play, 1 shows pause with the
                        // waiting title, and 2 shows pause with animated bars.
                        radioNotification.status = 1;
                    } else {
                        controlBtn.setToPlay();
                        Title.setText("رادیو آنلاین");
                        equalizer.stopBars();
                        // The UI and status are reset before the stop action is sent, so the
                        // screen changes at once whenever the service answers.
                        radioNotification.status = 0;
                        Intent startIntent = new Intent(RadioActivity.this, RadioNotification.class);
                        startIntent.setAction("com.allavo.yearbook.action.stopforeground");
                        startService(startIntent);
                    }
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_radio;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set when bindService registers the connection, so a pause before the
        // connection arrives unbinds too.
        if (mServiceBound) {
            unbindService(radioServiceConnection);
            mServiceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, RadioNotification.class);
        // bindService returns true as soon as the connection is registered. onServiceConnected
        // comes later on the main thread, after the receiver below has been assigned.
        mServiceBound = bindService(intent, radioServiceConnection, Context.BIND_AUTO_CREATE);
        // A Handler created here on the main thread makes the receiver deliver results on that
        // thread, so onReceiveResult can touch views. A new receiver is made on each resume and
        // passed to the service when the connection arrives.
        radioResultReceiver = new RadioResultReceiver(new Handler());
        radioResultReceiver.setReceiver(this);
    }

    @Override
    public void onReceiveResult(int resultCode, final Bundle resultData) {
        // Code 2 returns the screen to the stopped look and code 1 to the playing look. Any other
        // code leaves the widgets unchanged.
        if (resultCode == 2) {
            controlBtn.setToPlay();
            Title.setText("رادیو آنلاین");
            equalizer.stopBars();
        } else if (resultCode == 1){
            controlBtn.setToPause();
            Title.setText("در حال پخش رادیو");
            equalizer.animateBars();
        }
    }

    private RadioNotification radioNotification;
    private ServiceConnection radioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag here makes the next onPause skip unbindService.
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to RadioNotification.RadioBinder, so the service's onBind must
            // return that type.
            radioNotification = ((RadioNotification.RadioBinder) service).getService();
            radioNotification.initResultReciver(radioResultReceiver);
            mServiceBound = true;
            // Redraws from the status the service holds, so coming back to the screen shows the
            // current playback state. A status outside 0 to 2 leaves the widgets as they were.
            if (radioNotification.status == 0){
                controlBtn.setToPlay();
                Title.setText("رادیو آنلاین");
                equalizer.stopBars();
            }
            else if (radioNotification.status == 1){
                controlBtn.setToPause();
                Title.setText("لطفا صبر کنید");
                equalizer.stopBars();
            }
            else if (radioNotification.status == 2){
                controlBtn.setToPause();
                Title.setText("در حال پخش رادیو");
                equalizer.animateBars();
            }
        }
    };
}
