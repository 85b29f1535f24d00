package com.peltera.watchface.classicwhite.weather.OpenWeather;

/*
// OpenWeather String Formatter
*/

public class StringFormater {
    /**
     * Uppercases the first letter of each space-separated word and lowercases the rest, e.g.
     * "light RAIN" becomes "Light Rain".
     */
    public static String capitalize(String s) {
        String[] arr = s.split(" ");
        StringBuilder sb = new StringBuilder();

        // An empty or leading-space first word returns an empty string; a later empty word from
        // doubled spaces would throw on charAt(0).
        if (arr[0].length() > 0) {
            sb.append(Character.toUpperCase(arr[0].charAt(0)))
                .append(arr[0].subSequence(1, arr[0].length()).toString().toLowerCase());

            for (int i = 1; i < arr.length; i++) {
                sb.append(" ").append(Character.toUpperCase(arr[i].charAt(0)))
                    .append(arr[i].subSequence(1, arr[i].length()).toString().toLowerCase());
            }
        }
        return sb.toString();
    }
}
