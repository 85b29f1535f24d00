/*
 * Maps an OpenWeather numeric condition code to the app's own condition number through one chain
 * of range and equality tests. The ranges never overlap, so the order of the tests does not change
 * the result. Codes in the gaps between ranges, such as 505 or 805, fall to the final else.
 */
package com.peltera.watchface.classicwhite.weather.OpenWeather;

public class ConvertCondition {
    /*
    // OpenWeather condition code to the app's condition code, 3200 if unknown
    */
    public static int ConvertConditionResult (int code) {
        // Both bounds are inclusive. For example, 232 returns 4, but 233 matches no test and gets
        // the default.
        if (code >= 200 && code <= 232) {
            return 4;
        } else if (code >= 300 && code <= 321) {
            return 9;
        } else if (code >= 500 && code <= 501) {
            return 11;
        } else if (code >= 502 && code <= 504) {
            return 12;
        } else if (code == 511) {
            return 10;
        } else if (code >= 520 && code <= 521) {
            return 11;
        } else if (code >= 522 && code <= 531) {
            return 12;
        } else if (code == 600) {
            return 14;
        } else if (code == 601) {
            return 16;
        } else if (code == 602) {
            return 41;
        } else if (code >= 611 && code <= 612) {
            return 8;
        } else if (code >= 615 && code <= 620) {
            return 5;
        } else if (code >= 621 && code <= 622) {
            return 10;
        } else if (code >= 701 && code <= 771) {
            return 15;
        } else if (code == 781) {
            return 2; // Same as 900
        } else if (code == 800) {
            return 32;
        } else if (code >= 801 && code <= 804) {
            return 44;
        } else if (code >= 900 && code <= 902) {
            return 2;
        } else if (code == 903) {
            return 25;
        } else if (code == 904) {
            return 36;
        } else if (code == 905) {
            return 24; // Same as 957
        } else if (code == 906) {
            return 17;
        } else if (code == 951) {
            return 44;
        } else if (code >= 952 && code <= 955) {
            return 20;
        } else if (code == 956) {
            return 24; // Same as 957
        } else if (code >= 957 && code <= 959) {
            return 24;
        } else if (code == 960) {
            return 37;
        } else if (code == 961 || code == 962) {
            return 2; // Same as 900
        } else {
            return 3200;
        }
    }


}
