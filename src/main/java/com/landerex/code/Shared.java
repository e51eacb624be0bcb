package com.landerex.code;

import android.content.Context;

import com.telnenor.request.MShared;

/**
 * The app's key-value store (one preferences file, "shared") plus its time gates. Two kinds of
 * gate are kept, each as a time in milliseconds under "time_" + key:
 * setTimeOK stamps now and timeIsOkHour asks whether enough hours have passed since the stamp;
 * blockTimeHour and blockTimeSecond store an end time and timeIsReady asks whether it has passed.
 * A key that was never stamped or blocked is always open.
 */
public class Shared extends MShared {

    private static final String TIME = "time_";

    public Shared(Context context) {
        super(context, "shared", "shared", false);
    }

    /**
     * Stamps now for key.
     */
    public void setTimeOK(String key) {
        newEntry(TIME + key, System.currentTimeMillis());
    }

    /**
     * True when key was never stamped or its stamp is at least hours old. With stampWhenOk, an
     * open gate is stamped again at once.
     */
    public boolean timeIsOkHour(String key, int hours, boolean stampWhenOk) {
        boolean ok = System.currentTimeMillis() - getLong(TIME + key, 0) >= hours * 3600000L;
        if (ok && stampWhenOk) {
            setTimeOK(key);
        }
        return ok;
    }

    /**
     * True when key was never blocked or its block has run out.
     */
    public boolean timeIsReady(String key) {
        return System.currentTimeMillis() >= getLong(TIME + key, 0);
    }

    public void blockTimeHour(String key, int hours) {
        newEntry(TIME + key, System.currentTimeMillis() + hours * 3600000L);
    }

    public void blockTimeSecond(String key, int seconds) {
        newEntry(TIME + key, System.currentTimeMillis() + seconds * 1000L);
    }
}
