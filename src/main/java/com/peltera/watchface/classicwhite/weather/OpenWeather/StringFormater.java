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
        String[] arr = s.split(" ", -1);
        StringBuilder sb = new StringBuilder();

        // Empty words from leading, trailing or doubled spaces are kept, so the spacing stays.
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            if (arr[i].length() > 0) {
                sb.append(Character.toUpperCase(arr[i].charAt(0)))
                    .append(arr[i].substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }
}
