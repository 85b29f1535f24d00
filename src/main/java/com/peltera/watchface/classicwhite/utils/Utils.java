/*
 * Static helpers shared by the services and widgets: a last-checked timestamp test, starting and
 * stopping the weather service with its repeating alarm, the active-widget test and the widget
 * redraw. updateWidgets builds one RemoteViews with the current time and, when the weather switch
 * is on, the stored weather. It then pushes that view to every instance of each widget class whose
 * active flag is set.
 */
package com.peltera.watchface.classicwhite.utils;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.peltera.watchface.classicwhite.R;
import com.peltera.watchface.classicwhite.widgets.*;

import java.util.Date;

public class Utils {
    public static boolean timeToCheck(PelteraData pelteraData, String key, long interval) {
        String lastChecked = pelteraData.getString(key);
        // An empty value counts as due. Example: stored 1000, now 61000, interval 60000 gives
        // 60000 >= 60000, so a check is due. A non-numeric value throws NumberFormatException.
        return lastChecked.isEmpty()
                || System.currentTimeMillis() - Long.parseLong(lastChecked) >= interval;
    }

    public static void weatherServiceAction(Context context, String action, boolean checkNow) {
        Intent intent = new Intent(context, WeatherService.class);
        // The match is case-sensitive, and any other action does nothing.
        if (action.equals("Start")) {
            if (checkNow) {
                context.startService(intent);
            }
            // Again every 45 minutes, the providers' interval.
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                    AlarmManager.RTC, System.currentTimeMillis() + 2700000L, 2700000L,
                    weatherAlarm(context));
        } else if (action.equals("Stop")) {
            // Stopping leaves the repeating alarm in place; only cancelWeatherAlarm removes it.
            context.stopService(intent);
        }
    }

    public static void cancelWeatherAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .cancel(weatherAlarm(context));
    }

    /**
     * The same request code and an equal intent give a PendingIntent matching the one the alarm
     * was set with, which is what lets cancel find it.
     */
    private static PendingIntent weatherAlarm(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class), 0);
    }

    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLargeWidgetActive", false)
                || sharedPrefs.getBoolean("isSmallWidgetActive", false);
    }

    public static void refreshServiceAction(Context context, String action) {
        // The action is attached, but RefreshService's onStartCommand never reads it; whether the
        // service stays depends only on isFaceActive.
        context.startService(new Intent(context, RefreshService.class).setAction(action));
    }

    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.time, DateFormat.getTimeFormat(context).format(new Date()));
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // The store name and key must match the ones WeatherService writes with, or decryption
            // throws.
            PelteraData pelteraData = new PelteraData(context, "data", "PLACEHOLDER_KEY!");
            // Before any weather is stored, both reads give an empty string, so the field shows a
            // single space.
            views.setTextViewText(R.id.weather, pelteraData.getString("temperature") + " "
                    + pelteraData.getString("description"));
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The same views object goes to both widget classes, so both show identical text.
        if (sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            manager.updateAppWidget(manager.getAppWidgetIds(
                    new ComponentName(context, ClockWidgetLarge.class)), views);
        }
        if (sharedPrefs.getBoolean("isSmallWidgetActive", false)) {
            manager.updateAppWidget(manager.getAppWidgetIds(
                    new ComponentName(context, ClockWidgetSmall.class)), views);
        }
    }
}
