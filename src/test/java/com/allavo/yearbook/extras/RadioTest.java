/*
 * Drives the radio screen and its foreground service together by hand. The service is built
 * directly and registered for binding, so the screen's bind reaches this instance. Each service
 * start that the screen or notification asks for is taken from the app's queue, checked by action
 * name and fed to onStartCommand. The media player shadow gives every source 60000 ms of length
 * and 300 ms of preparation. Each step checks the status title, whether the equalizer bars
 * animate, and the notification label.
 */
package com.allavo.yearbook.extras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.R;
import com.allavo.yearbook.service.RadioNotification;
import com.allavo.yearbook.ui.activities.RadioActivity;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The radio plays and stops from its screen and from its notification. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RadioNotification service;
    private RadioActivity radio;

    private void deliverStartedService(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.allavo.yearbook.action." + action, intent.getAction());
        // Robolectric only records started services, so the test delivers the start itself; the
        // following second of looper time covers the 300 ms preparation before playback.
        service.onStartCommand(intent, 0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertScreen(String status, boolean barsMoving) {
        assertEquals(status, ((TextView) radio.findViewById(R.id.title)).getText().toString());
        EqualizerView bars = radio.findViewById(R.id.Equalizer);
        // The bars' animation state is read from the equalizer's animating field by reflection.
        assertEquals(barsMoving, (boolean) ReflectionHelpers.getField(bars, "animating"));
    }

    private String notificationText() {
        // The last foreground notification's RemoteViews are inflated into a throwaway parent so
        // the label the service set can be read.
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.prepare)).getText().toString();
    }

    @Test
    public void playsAndStopsFromScreenAndNotification() {
        AppHost.server();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
        service = Robolectric.buildService(RadioNotification.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioNotification.class), service.onBind(null));
        radio = (RadioActivity) BillTest.fromDrawer(R.string.radio_menu_title);
        shadowOf(getMainLooper()).idle();
        // Building the screen queued a service start for its bind; clearing it keeps
        // deliverStartedService from taking that one instead of the play or stop request.
        shadowOf(app).clearStartedServices(); // the bind
        assertScreen("رادیو آنلاین", false);

        radio.controlBtn.performClick();
        // The click alone only shows the waiting title with still bars; playing status and moving
        // bars come once the service handles the start.
        assertScreen("لطفا صبر کنید", false);
        deliverStartedService("startforeground");
        assertScreen("در حال پخش رادیو", true);
        assertTrue(service.MediaPlayer.isPlaying());
        assertEquals("در حال پخش رادیو", notificationText());

        radio.controlBtn.performClick();
        assertScreen("رادیو آنلاین", false);
        deliverStartedService("stopforeground");
        assertTrue(shadowOf(service).isForegroundStopped());

        radio.controlBtn.performClick();
        deliverStartedService("startforeground");
        assertScreen("در حال پخش رادیو", true);
        // The close button is clicked in an inflated copy of the notification; the stop request it
        // queues must reset both the service and the screen.
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.close).performClick();
        deliverStartedService("stopforeground");
        assertScreen("رادیو آنلاین", false);
        assertEquals(0, service.status);
        assertFalse(service.getStatus());
    }
}
