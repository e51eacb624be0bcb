package com.landerex.code;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Locale;

/**
 * Display texts for server times, which come as epoch seconds.
 */
public class UtilHelper {

    /**
     * A referral's earnings wait this long after its last login before they must be collected.
     */
    private static final long COLLECT_WINDOW = DateUtils.DAY_IN_MILLIS;

    /**
     * Relative text such as "5 minutes ago"; a time older than a week shows as a date.
     */
    public static String formatTime(Context context, int epochSeconds) {
        return DateUtils.getRelativeTimeSpanString(epochSeconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Time left of the collect window that starts at lastLogin (epoch seconds), as "HH:MM:SS";
     * "00:00:00" once it has run out.
     */
    public static String remainingTime(Context context, int lastLogin) {
        long left = Math.max(0, lastLogin * 1000L + COLLECT_WINDOW - System.currentTimeMillis()) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
    }
}
