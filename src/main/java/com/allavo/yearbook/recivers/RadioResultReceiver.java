package com.allavo.yearbook.recivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results RadioNotification sends to the Receiver set on it, on the given handler's
 * thread. Results that arrive while no Receiver is set are dropped.
 */
public class RadioResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public RadioResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
