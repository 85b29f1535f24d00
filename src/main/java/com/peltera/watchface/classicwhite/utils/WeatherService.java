/*
 * Fetches current weather for the device's last network location on IntentService's worker thread,
 * where a blocking HTTP read is allowed. The first entry in the answer's weather array gives a
 * condition code and a description, and main.temp gives the rounded temperature. These values and
 * the check time are stored encrypted, and then the widgets are redrawn. Any failure in the
 * request or parsing is only logged.
 */
package com.peltera.watchface.classicwhite.utils;

import android.app.IntentService;
import android.content.*;
import android.location.*;
import android.util.Log;

import com.peltera.watchface.classicwhite.R;
import com.peltera.watchface.classicwhite.weather.OpenWeather.*;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class WeatherService extends IntentService {
    private final String TAG = "WeatherService";

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPrefs = getSharedPreferences("ClassicWhite_Prefs", MODE_PRIVATE);
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Without a location no request is made and nothing is stored.
        if (location == null) {
            Log.d(TAG, "No last known location");
            return;
        }
        // The weatherUrl preference can replace the base URL. Try-with-resources closes the
        // Scanner and the stream even when parsing throws.
        try (Scanner answer = new Scanner(new URL(sharedPrefs.getString("weatherUrl",
                "https://api.openweathermap.org/data/2.5/weather") + "?lat="
                + location.getLatitude() + "&lon=" + location.getLongitude()
                + "&units=metric&appid=" + getString(R.string.openweather_key)).openStream())) {
            // With the "\\A" delimiter, next() returns the whole body as one token; an empty body
            // throws, and that is caught below.
            JSONObject json = new JSONObject(answer.useDelimiter("\\A").next());
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            int condition = ConvertCondition.ConvertConditionResult(weather.getInt("id"));
            String description = StringFormater.capitalize(weather.getString("description"));
            // Math.round on a double returns a long: 21.4 gives 21, 21.5 gives 22, and -0.5 gives
            // 0.
            long temperature = Math.round(json.getJSONObject("main").getDouble("temp"));

            // Stored only once the whole answer is read, so a bad one leaves the old weather.
            PelteraData pelteraData = new PelteraData(this, "data", "PLACEHOLDER_KEY!");
            pelteraData.putString("condition", "" + condition);
            pelteraData.putString("description", description);
            // Stored with a degree sign, so 21 becomes "21°".
            pelteraData.putString("temperature", temperature + "\u00b0");
            pelteraData.putString("weatherLastChecked", "" + System.currentTimeMillis());
            Utils.updateWidgets(this, sharedPrefs);
        } catch (Exception e) {
            // Catches network, JSON, conversion and encryption errors alike, leaving earlier
            // stored weather untouched.
            Log.d(TAG, "Weather check failed", e);
        }
    }
}
