/*
 * Keeps a minute-tick receiver registered from onCreate until onDestroy, and redraws the widgets
 * on each tick. Every start request checks the widget-active flags and stops the service when
 * neither is set. START_STICKY asks the system to recreate the service if it is killed.
 */
package com.peltera.watchface.classicwhite.utils;

import android.app.Service;
import android.content.*;
import android.os.IBinder;

// TIME_TICK reaches only a registered receiver, so this service holds one while widgets show.
public class RefreshService extends Service {
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The prefs are read on each tick, so flag changes take effect from the next minute.
            Utils.updateWidgets(context, getSharedPreferences("ClassicWhite_Prefs", MODE_PRIVATE));
        }
    };

    @Override
    public void onCreate() {
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Utils.isFaceActive(getSharedPreferences("ClassicWhite_Prefs", MODE_PRIVATE))) {
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
