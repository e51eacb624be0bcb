package com.landerex.code.daily;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.landerex.code.Shared;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.DailyCache;
import com.telnenor.request.Request;
import com.telnenor.request.RequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records the user's activity for the daily missions and reports it to the server (USER_ACTIVITY,
 * param data = JSON array of {t: type, v: value, z: server time in seconds}). Events are kept in
 * Shared until the server has taken them, so none is lost when the app stops. A report goes out
 * when control() or close() is called, and when the continuing mission nearest to its goal (as
 * MissionsFragment tells through setDefaultControl) has had enough counted events to reach it.
 */
public class DailyHelper {
    private static final String KEY = "daily_cache";
    private static final int DEFAULT_CONTROL = 50;
    private static DailyHelper instance;

    private final Context context;
    private final Shared shared;
    private final List<DailyCache> events = new ArrayList<>();
    private final List<DailyCache> sending = new ArrayList<>();
    private final long serverTime;
    private final long createdAt = SystemClock.elapsedRealtime();
    private int defaultControl = DEFAULT_CONTROL;
    private int left = DEFAULT_CONTROL;

    private DailyHelper(Context context, Integer serverTime) {
        this.context = context.getApplicationContext();
        this.shared = new Shared(context);
        this.serverTime = serverTime != null ? serverTime : System.currentTimeMillis() / 1000;
        DailyCache[] kept = shared.get(KEY, DailyCache[].class);
        if (kept != null) {
            events.addAll(Arrays.asList(kept));
        }
    }

    /**
     * serverTime (epoch seconds) is the clock events are stamped with; null falls back to the
     * device clock.
     */
    public static void createInstance(Context context, Integer serverTime) {
        instance = new DailyHelper(context, serverTime);
    }

    /**
     * Null until createInstance has run.
     */
    public static DailyHelper getInstance() {
        return instance;
    }

    public void add(int type) {
        record(new DailyCache(type, now()));
    }

    public void add(int type, int value) {
        record(new DailyCache(type, value, now()));
    }

    /**
     * How many more counted events bring the nearest mission to its goal; 0 or less reports at
     * the next counted event.
     */
    public void setDefaultControl(int size) {
        defaultControl = Math.max(1, size);
        left = defaultControl;
    }

    /**
     * Reports what is kept, then calls listener with the outcome; at once with (true, -1) when
     * there is nothing to report.
     */
    public void control(RequestHelper.FinishListener listener) {
        send(listener);
    }

    public void close() {
        send(null);
    }

    private int now() {
        return (int) (serverTime + (SystemClock.elapsedRealtime() - createdAt) / 1000);
    }

    private void record(DailyCache event) {
        events.add(event);
        shared.newEntry(KEY, events);
        for (int type : DailyType.defControlSizer) {
            if (type == event.getType() && --left <= 0) {
                send(null);
            }
        }
    }

    private void send(final RequestHelper.FinishListener listener) {
        left = defaultControl;
        final List<DailyCache> batch = new ArrayList<>(events);
        batch.removeAll(sending);
        if (batch.isEmpty()) {
            if (listener != null) listener.onFinish(true, -1);
            return;
        }
        sending.addAll(batch);
        try {
            new Request<>(context)
                    .addListener(new RequestHelper.FinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess, int responseCode) {
                            sending.removeAll(batch);
                            if (isSuccess) {
                                events.removeAll(batch);
                                shared.newEntry(KEY, events);
                            }
                            if (listener != null) listener.onFinish(isSuccess, responseCode);
                        }
                    })
                    .addParams("data", new Gson().toJson(batch))
                    .post(AppUrl.USER_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
            sending.removeAll(batch);
            if (listener != null) listener.onFinish(false, 0);
        }
    }
}
