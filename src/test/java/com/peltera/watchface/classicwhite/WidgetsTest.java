/*
 * Robolectric tests that run the widgets and services together. The constructor points the weather
 * URL at a local HTTP server that answers with fixed weather, and sets a last known network
 * location. runServices plays each started service in order, tick delivers the minute broadcast,
 * and scene places both widgets, reads their text and removes them one by one. scene returns a
 * transcript, which the first test matches.
 */
package com.peltera.watchface.classicwhite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltera.watchface.classicwhite.utils.*;
import com.peltera.watchface.classicwhite.widgets.*;

import openweather.OpenWeatherStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences sharedPrefs = app.getSharedPreferences("ClassicWhite_Prefs", 0);
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    final OpenWeatherStub stub;
    RefreshService refresh;

    public WidgetsTest() throws Exception {
        // The test expects this answer to show as "21°" and "Light  Rain": 21.4 rounds to 21, and
        // the double space survives capitalization.
        stub = new OpenWeatherStub(500, "light  RAIN", 21.4);
        sharedPrefs.edit().putBoolean("isWeatherSwitch", true)
                .putString("weatherUrl", stub.url()).commit();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // Longitude is left at 0.0, which is why the query is expected to contain lon=0.0.
        location.setLatitude(51.5);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    // Runs what the app started, as the system would.
    String runServices() {
        String started = "";
        // getNextStartedService removes each intent as it returns it, so the loop ends once the
        // queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started += intent.getComponent().getShortClassName() + " ";
            // The end of the accumulated string is the name just appended.
            if (started.endsWith("WeatherService ")) {
                Robolectric.buildIntentService(WeatherService.class, intent).create()
                        .handleIntent();
            } else {
                // refresh holds the last RefreshService built; scene later asks it whether it
                // stopped itself. Each run calls onStartCommand with flags 0 and startId 1.
                refresh = Robolectric.buildService(RefreshService.class, intent).create()
                        .startCommand(0, 1).get();
            }
        }
        return started;
    }

    void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the queued broadcast, so the tick receiver has redrawn
        // the widgets before their views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Both widgets placed (Robolectric enables only the first), a tick, both removed.
    String scene() {
        int[] ids = {widgets.createWidget(ClockWidgetLarge.class, R.layout.widget),
                widgets.createWidget(ClockWidgetSmall.class, R.layout.widget)};
        String said = "Started " + runServices() + "\n";
        tick();
        for (int id : ids) {
            View view = widgets.getViewFor(id);
            said += "Shows " + ((TextView) view.findViewById(R.id.time)).getText() + " | "
                    + ((TextView) view.findViewById(R.id.weather)).getText() + "\n";
        }
        for (int id : ids) {
            // The disabled action goes straight to each provider. The expected transcript shows
            // that after the first removal the weather alarm stays and refresh keeps running.
            // After the second, WeatherService is stopped, refresh stops itself and no alarm
            // remains.
            widgets.getAppWidgetProviderFor(id)
                    .onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            runServices();
            said += "Removed: stopped " + shadowOf(app).getNextStoppedService()
                    + ", refresh stopped " + shadowOf(refresh).isStoppedBySelf()
                    + ", weather alarm set " + (shadowOf(app.getSystemService(AlarmManager.class))
                    .peekNextScheduledAlarm() != null) + "\n";
        }
        return said;
    }

    @Test
    public void homeScreenSceneShowsTimeAndWeatherUntilTheLastWidgetGoes() {
        String said = scene();
        // \\d+:\\d\\d.* accepts both 12- and 24-hour times, with or without an AM/PM suffix.
        assertTrue(said, said.matches("Started .utils.RefreshService .utils.WeatherService \n"
                + "(Shows \\d+:\\d\\d.* \\| 21\u00b0 Light  Rain\n){2}"
                + "Removed: stopped null, refresh stopped false, weather alarm set true\n"
                + "Removed: stopped .*WeatherService.*, refresh stopped true, weather alarm set "
                + "false\n"));

        PelteraData pelteraData = new PelteraData(app, "data", "PLACEHOLDER_KEY!");
        assertEquals("11", pelteraData.getString("condition"));
        // A check was just stored, so with a 60-second interval the next one is not yet due.
        assertFalse(Utils.timeToCheck(pelteraData, "weatherLastChecked", 60000L));
        // The server prefixes the query with "&", so this also checks that lat comes first.
        assertTrue(stub.lastQuery.startsWith("&lat=51.5&lon=0.0&units=metric"));
        // The raw prefs file holds only Base64 ciphertext, so the plain word never appears in it.
        assertFalse(app.getSharedPreferences("data", 0).getAll().toString().contains("Rain"));

        // A failed check stores nothing.
        String lastChecked = pelteraData.getString("weatherLastChecked");
        // With the server stopped the connection fails; WeatherService catches that, so the stored
        // check time must be unchanged.
        stub.server.stop(0);
        Utils.weatherServiceAction(app, "Start", true);
        runServices();
        assertEquals(lastChecked, pelteraData.getString("weatherLastChecked"));
    }

    @Test
    public void placingWithWeatherOffThenUpdateAndTickRedraw() {
        // With weather off, only RefreshService is expected to start.
        sharedPrefs.edit().putBoolean("isWeatherSwitch", false).commit();
        int id = widgets.createWidget(ClockWidgetSmall.class, R.layout.widget);
        assertEquals(".utils.RefreshService ", runServices());
        TextView time = widgets.getViewFor(id).findViewById(R.id.time);
        // The flag is cleared and the text blanked, so the asserts below show that onUpdate sets
        // the flag again and redraws.
        sharedPrefs.edit().putBoolean("isSmallWidgetActive", false).commit();
        time.setText("");
        widgets.getAppWidgetProviderFor(id)
                .onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        assertTrue(sharedPrefs.getBoolean("isSmallWidgetActive", false));
        assertNotEquals("", time.getText().toString());

        time.setText("");
        // The redraw here comes from the tick receiver of the RefreshService created by
        // runServices.
        tick();
        assertNotEquals("", time.getText().toString());
    }
}
