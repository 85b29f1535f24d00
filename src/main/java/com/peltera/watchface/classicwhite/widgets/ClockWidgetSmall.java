/*
 * Records whether the small clock widget is placed, using the isSmallWidgetActive preference, and
 * ties the refresh and weather services to its lifecycle in the same way as the large widget
 * provider. onEnabled sets the flag, starts services and redraws. onDisabled clears the flag and,
 * unless Utils.isFaceActive returns true, stops weather and cancels its alarm. onUpdate re-marks
 * the widget active and redraws.
 */
package com.peltera.watchface.classicwhite.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.classicwhite.utils.PelteraData;
import com.peltera.watchface.classicwhite.utils.Utils;

public class ClockWidgetSmall extends AppWidgetProvider {

    private final String TAG = "ClockWidgetSmall";
    private final String SHARED_PREF_NAME = "ClassicWhite_Prefs";
    static final String UPDATE_TIME = "com.peltera.watchface.classicwhite.WIDGET_UPDATE";

    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    private PelteraData pelteraData;

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // commit() writes synchronously, so the flag is already stored when the Utils calls below
        // read the same preferences.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();
        pelteraData = new PelteraData(context, "data", "PLACEHOLDER_KEY!");
        Utils.refreshServiceAction(context, "Start");
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // The result of Utils.timeToCheck, computed from the weatherLastChecked entry and the
            // 2700000L threshold, goes to the service as its third argument.
            Utils.weatherServiceAction(context, "Start", Utils.timeToCheck(pelteraData,
                    "weatherLastChecked", 2700000L));
        }
        Utils.updateWidgets(context, sharedPrefs);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();
        pelteraData = new PelteraData(context, "data", "PLACEHOLDER_KEY!");
        // The application context is passed here and below, not the receiver's context.
        Utils.refreshServiceAction(context.getApplicationContext(), "");
        if (!Utils.isFaceActive(sharedPrefs)) {
            Utils.weatherServiceAction(context.getApplicationContext(), "Stop",
                    Utils.timeToCheck(pelteraData, "weatherLastChecked", 2700000L));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate()");
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // The flag is set to true on every update, and super is not called.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();
        Utils.updateWidgets(context, sharedPrefs);
    }

}
