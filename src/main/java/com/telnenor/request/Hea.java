/*
 * Builds the value sent as the "Hea" request header: the server-adjusted current time in seconds
 * minus a nine-digit number assembled from two random values. setTime stores the server seconds
 * together with the local clock of that moment, and getTime advances the server time by elapsed
 * local time.
 */
package com.telnenor.request;

import java.util.Random;

public class Hea {

    private static long serverMillis, localMillis;
    private static String TAG = "ExampleHea";

    public static void setTime(String serverTime) {
        long st = 0;
        try {
            // Appending "000" turns seconds into milliseconds; unparseable input leaves st at 0
            // and nothing changes.
            st = Long.parseLong(serverTime + "000");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (st == 0)
            return;

        serverMillis = st;
        localMillis = System.currentTimeMillis();
    }

    private static Long getTime() {
        // Before any setTime both fields are 0, so this is the local clock. The first 10 digits of
        // a 13-digit millisecond value are the seconds.
        Long time = serverMillis + ((System.currentTimeMillis() - localMillis));
        String time_str = String.valueOf(time);
        return Long.parseLong(time_str.substring(0, 10));
    }

    public static String generate() {
        String reverseString = "";
        int arg_2, arg_the, key;

        arg_2 = random(502, 999);
        arg_the = random(100, 400);
        key = arg_2 - arg_the;
        try {
            reverseString = reverse(String.valueOf(key));
        } catch (Exception e1) {
            e1.printStackTrace();
            reverseString = reverseString + arg_the;
        }

        // Example: 600 and 200 give key 400, reversed "004", so temp is 600004200 and the result
        // is the seconds minus 600004200. key lies in 103..898, so temp always has nine digits.
        String temp = String.valueOf(arg_2) + reverseString + arg_the;

        long timeToInt = Long.parseLong(temp);

        return String.valueOf(getTime() - timeToInt);
    }

    public static String reverse(String str) {
        byte[] strAsByteArray = str.getBytes();

        byte[] result = new byte[strAsByteArray.length];

        for (int i = 0; i < strAsByteArray.length; i++)
            result[i] = strAsByteArray[strAsByteArray.length - i - 1];

        return new String(result);
    }

    /**
     * The upper bound is exclusive, so random(502, 999) returns 502 to 998.
     */
    private static int random(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min)) + min;
    }
}
