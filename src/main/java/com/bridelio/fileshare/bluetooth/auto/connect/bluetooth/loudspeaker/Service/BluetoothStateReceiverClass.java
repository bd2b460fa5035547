package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ACL connect and disconnect broadcasts that MicActivity registers it for.
 */
public class BluetoothStateReceiverClass extends BroadcastReceiver {

    /**
     * Set by the screen that registers this receiver.
     */
    public StateListener listener;

    /**
     * What the registering screen is told of a connection change; MicActivity needs nothing yet.
     */
    public interface StateListener {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
