/*
 * Handles a refreshed Firebase messaging token. It stores the token, resets SyncStatus to 0, sets
 * FireBaseReady, subscribes to the "all" topic and broadcasts the "com.allavo.SendCode" action so
 * a receiver elsewhere can send it on.
 */
package com.allavo.yearbook.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.UUID;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Prefs.putString("FToken",token) ; //set token in csharedPrefrances
        Prefs.putInt("SyncStatus", 0);
        Prefs.putInt("FireBaseReady", 1);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // The UUIDCreate flag keeps the generated UUID the same across later token refreshes.
        if (Prefs.getInt("UUIDCreate", 0) == 0) {
            Prefs.putString("UUID", UUID.randomUUID().toString());
            Prefs.putInt("UUIDCreate", 1);
        }
        sendRegistrationToServer();
    }
    private void sendRegistrationToServer() {

        Intent intent = new Intent();
        intent.setAction("com.allavo.SendCode");
        sendBroadcast(intent);
    }
}
