/*
 * Keeps the offer wall's settings and offer lists, and drives the exchanges with the offers
 * server. _init stores the settings as connect info and waits for the advertising id. Then
 * register runs and, on success, getOffers fills mOfferDash, which is what isInited checks. Server
 * answers to clicks, installs and usage all pass through one shared listener, answer. It moves
 * offers between the new, in-progress and completed lists, both in mOfferDash and in the stored
 * local lists. syncLocals reads the stored in-progress list, checks the package manager and usage
 * stats, and posts installs and usage times back.
 */
package com.drabetra.drabetra;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.drabetra.drabetra.helpers.Helper;
import com.drabetra.drabetra.models.MApiConnect;
import com.drabetra.drabetra.models.MOffer;
import com.drabetra.drabetra.models.MOfferDash;
import com.drabetra.drabetra.models.MOfferEvent;
import com.drabetra.drabetra.models.MOfferTask;
import com.drabetra.drabetra.models.SendUsedInfo;
import com.drabetra.drabetra.requests.MClassListener;
import com.drabetra.drabetra.requests.MMRequest;
import com.drabetra.drabetra.requests.MRequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offer wall's state and its talk with the offers server. The wall counts as initialised once
 * register and getOffers have answered; offers the user clicked are kept in local lists
 * (LOCAL_IN_PROGRESS, LOCAL_COMPLETED) so that installs and usage can be reported later, also from
 * a new process (getBackground).
 */
public abstract class ManraOfferWall implements ManraOfferTypes {

    private static final String TAG = "_ManraOfferWall";
    /**
     * The shared instance, set by _init. Static members such as isInited and control act on it, so
     * a second _init replaces it.
     */
    static ManraOfferInit offerWall;

    protected Context context;
    protected ManraOfferListener listener;
    /**
     * The last offers answer. It is null until getOffers answers, and move and removeOfferFromNew
     * edit its lists in place.
     */
    protected MOfferDash mOfferDash;
    protected String appName;
    protected String virtualCurrency;
    protected String appToken;
    protected String userId;
    protected int appId;
    protected boolean debug;
    /**
     * Connect info, built by _init or read lazily from storage by getApiConnect.
     */
    private MApiConnect apiConnect;

    /**
     * Helper is set up here, because ManraOfferInit reads the stored connect info before its own
     * Helper.init.
     */
    public ManraOfferWall(Context appContext) {
        context = appContext;
        Helper.init(appContext);
    }

    /**
     * The setters return this so they chain. Their values take effect only at _init, which copies
     * them into the stored connect info.
     */
    public ManraOfferWall setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ManraOfferWall setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
        return this;
    }

    public ManraOfferWall setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public ManraOfferWall setAppToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public ManraOfferWall setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ManraOfferWall setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public abstract void setUpdateListener(ManraOfferUpdateListener updateListener);

    public abstract ManraOfferUpdateListener getUpdateListener();

    public abstract ManraOfferListener getListener();

    public abstract MOfferDash getManraOfferDash();

    public abstract MOffer getRandomOffer();

    public abstract String getAppName();

    /**
     * isInited(true) is true when the shared instance has its offers; isInited(false) is true when
     * it has not.
     */
    public static boolean isInited(boolean state) {
        // Both conditions are needed: the instance exists from _init on, but mOfferDash is set
        // only after getOffers answers.
        return (offerWall != null && offerWall.mOfferDash != null) == state;
    }

    /**
     * Reports installs and usage of the clicked offers; nothing happens before init.
     */
    public static void control() {
        if (isInited(true)) {
            offerWall.syncLocals();
        }
    }

    /**
     * The stored connect info; the first call also takes its values as this instance's settings.
     */
    public MApiConnect getApiConnect() {
        // Read once; later calls return the cached object. An empty store gives "{}", which parses
        // to an object with default fields (appId 0, null strings), and those values overwrite
        // whatever the setters gave.
        if (apiConnect == null) {
            apiConnect = Helper.getGson().fromJson(Helper.getShared().getString(API_CONNECT_INFO, "{}"), MApiConnect.class);
            appId = apiConnect.getAppId();
            appToken = apiConnect.getAppToken();
            userId = apiConnect.getUserId();
            appName = apiConnect.getAppName();
            virtualCurrency = apiConnect.getVirtualCurrency();
        }
        return apiConnect;
    }

    /**
     * Order matters. The connect info is saved before any request, so a later process can read it.
     * register runs only inside the advertising id callback, because every request() carries
     * Helper.getGAID(). The callback ignores its argument, so a failure code still leads to
     * register.
     */
    protected void _init(ManraOfferListener listener, ManraOfferInit self) {
        this.listener = listener;
        offerWall = self;
        apiConnect = new MApiConnect(appId, appToken, userId, appName, virtualCurrency);
        Helper.getShared().newEntry(API_CONNECT_INFO, Helper.getGson().toJson(apiConnect));
        Helper.initGaid(new GaidListener() {
            @Override
            public void onGaid(String gaid) {
                register();
            }
        });
    }

    /**
     * Registers the device. Only a successful answer leads to getOffers. A failed answer, or a
     * request error through loadError, tells the host that the load failed.
     */
    private void register() {
        request().addParams("device_id", Helper.getDeviceId(context))
                .addParams("device_name", Helper.getDeviceName(context))
                .addParams("lang", Helper.getLang())
                .addParams("ct", Helper.getCt())
                .addListener(MOfferDash.class, new MClassListener<MOfferDash>() {
                    @Override
                    public boolean onData(MOfferDash data) {
                        report(data);
                        if (data.isSuc()) {
                            getOffers();
                        } else if (listener != null) {
                            listener.onOfferWallLoadFailed();
                        }
                        return false;
                    }
                }).addListener(loadError).post(POST_REGISTER);
    }

    /**
     * Whatever answer is parsed is stored as mOfferDash, and that marks the wall as initialised.
     */
    private void getOffers() {
        request().addListener(MOfferDash.class, new MClassListener<MOfferDash>() {
            @Override
            public boolean onData(MOfferDash data) {
                report(data);
                mOfferDash = data;
                if (listener != null) {
                    listener.onOfferWallLoadSuccess();
                }
                return false;
            }
        }).addListener(loadError).get(GET_OFFERS);
    }

    /**
     * Shared by register and getOffers. A request error is logged, then passed to the host both as
     * a report and as a failed load.
     */
    private final MRequestHelper.ErrorListener loadError = new MRequestHelper.ErrorListener() {
        @Override
        public void onError(String key, String message) {
            Log.d(TAG, "onError: " + key + " " + message);
            if (listener != null) {
                listener.onReportListener(key + ": " + message);
                listener.onOfferWallLoadFailed();
            }
        }
    };

    /**
     * A request carrying the app, its token, the user and the advertising id.
     */
    private MMRequest<MOfferDash> request() {
        // Each call builds a fresh request, so parameters added by one caller do not carry over to
        // another.
        return new MMRequest<MOfferDash>().addParams("app_id", appId)
                .addParams("app_token", appToken)
                .addParams(USER_ID, userId)
                .addParams("gaid", Helper.getGAID())
                .addParams("api_version", apiVersion);
    }

    /**
     * Forwards the server's message, if there is one, to the host. A null answer is ignored here.
     */
    private void report(MOfferDash data) {
        if (data != null && data.getMessage() != null && listener != null) {
            listener.onReportListener(data.getMessage());
        }
    }

    /**
     * Applies a server answer: its offer goes where offer_action says, and the offers of its
     * in_progress and completed lists go to those local lists.
     */
    private final MClassListener<MOfferDash> answer = new MClassListener<MOfferDash>() {
        @Override
        public boolean onData(MOfferDash data) {
            report(data);
            // The offer-level action is applied first, then the lists. An offer that appears both
            // in the offer field and in a list therefore ends up where the list puts it.
            if (data.getOffer() != null) {
                move(data.getOffer(), data.getOfferAction());
            }
            for (MOffer offer : data.getInProgress()) {
                move(offer, M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_IN_PROGRESS);
            }
            for (MOffer offer : data.getCompleted()) {
                move(offer, M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_COMPLETED);
            }
            return false;
        }
    };

    /**
     * Keeps local storage and the shown lists in step. An in-progress action replaces the offer's
     * entry in LOCAL_IN_PROGRESS. A completed action deletes it there (null) and adds it to
     * LOCAL_COMPLETED. Any other action changes nothing. Example: completing offer 7 leaves
     * LOCAL_IN_PROGRESS without 7 and LOCAL_COMPLETED with one entry for 7.
     */
    private void move(MOffer offer, String action) {
        boolean completed = M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_COMPLETED.equals(action);
        if (!completed && !M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_IN_PROGRESS.equals(action)) {
            return;
        }
        putLocal(LOCAL_IN_PROGRESS, offer.getId(), completed ? null : offer);
        if (completed) {
            putLocal(LOCAL_COMPLETED, offer.getId(), offer);
        }
        // In memory, the offer is removed by id from all three lists and then put first in its new
        // list, so it shows in exactly one tab.
        if (mOfferDash != null) {
            remove(mOfferDash.getOffers(), offer.getId());
            remove(mOfferDash.getInProgress(), offer.getId());
            remove(mOfferDash.getCompleted(), offer.getId());
            (completed ? mOfferDash.getCompleted() : mOfferDash.getInProgress()).add(0, offer);
        }
        // Lets the open offer list redraw; with no listener, only the data changes.
        if (getUpdateListener() != null) {
            getUpdateListener().updateOffer(offer);
        }
    }

    /**
     * Walks backwards so that removing an entry does not skip the next one. Every entry with the
     * id is removed, not just the first.
     */
    private static void remove(List<MOffer> offers, int id) {
        for (int i = offers.size() - 1; i >= 0; i--) {
            if (offers.get(i).getId() == id) {
                offers.remove(i);
            }
        }
    }

    /**
     * Parses the stored JSON array; a missing key gives "[]", and so an empty list. The result is
     * wrapped in an ArrayList because the list from Arrays.asList is fixed-size, and remove or add
     * on it would throw.
     */
    private List<MOffer> local(String key) {
        MOffer[] offers = Helper.getGson().fromJson(Helper.getShared().getString(key, "[]"), MOffer[].class);
        return new ArrayList<>(Arrays.asList(offers));
    }

    /**
     * Read, drop by id, optionally append, write back. After this call at most one entry per id is
     * stored, and a null offer just deletes.
     */
    private void putLocal(String key, int id, MOffer offer) {
        List<MOffer> offers = local(key);
        remove(offers, id);
        if (offer != null) {
            offers.add(offer);
        }
        Helper.getShared().newEntry(key, Helper.getGson().toJson(offers));
    }

    /**
     * Unix time in seconds, the unit sent to the server for local times.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * For each clicked offer: an install not yet reported goes to PACKAGE_INSTALL with its time;
     * the usage time of its pending "using" tasks goes to ALL_USED_INFO, and a task whose time is
     * reached to SET_OFFER_TASK.
     */
    public void syncLocals() {
        List<SendUsedInfo> used = new ArrayList<>();
        for (MOffer offer : local(LOCAL_IN_PROGRESS)) {
            // An offer whose download task is not yet done is only checked for installation. Its
            // usage tasks are looked at once downloadTaskIsSuc holds.
            if (!offer.downloadTaskIsSuc()) {
                // This is posted on every sync while the package is installed and the download
                // task is still open. The answer then updates the stored offer.
                if (isPackageInstalled(offer)) {
                    request().addParams("offer_id", offer.getId())
                            .addParams("click_id", offer.getClickId())
                            .addParams("package", offer.getPackage())
                            .addParams("local_time", installTime(offer))
                            .addListener(MOfferDash.class, answer).post(PACKAGE_INSTALL);
                }
                continue;
            }
            for (MOfferTask task : offer.getTasks()) {
                // The event for the task's current times count. Tasks already done, tasks with no
                // event, and tasks whose event is not "using" are skipped.
                MOfferEvent event = offer.getTaskEvent(task, task.getTimes());
                if (task.getStatus() == M_TASK_STATUS_SUC || event == null || !USING.equals(event.getType())) {
                    continue;
                }
                // Foreground seconds since the task's local first time. Each such task adds one
                // entry to the batch, even when its time is not yet reached.
                int time = getTimeSpent(context, offer.getPackage(), task.getLocalFirstTime());
                used.add(new SendUsedInfo(offer.getPackage(), offer.getClickId(), offer.getId(), time));
                // A period of 0 or less never posts. Example: with a period of 600, 650 seconds
                // used posts SET_OFFER_TASK, and 590 does not.
                if (event.getPeriodStackTime() > 0 && time >= event.getPeriodStackTime()) {
                    request().addParams("offer_id", offer.getId())
                            .addParams("click_id", offer.getClickId())
                            .addParams("task_id", task.getId())
                            .addParams("event_id", event.getId())
                            .addParams("times", task.getTimes())
                            .addParams("total_used_time", time)
                            .addListener(MOfferDash.class, answer).post(SET_OFFER_TASK);
                }
            }
        }
        // All usage times go in one ALL_USED_INFO request as a JSON array. Nothing is sent when no
        // task qualified.
        if (!used.isEmpty()) {
            request().addParams("infos", Helper.getGson().toJson(used))
                    .addListener(MOfferDash.class, answer).post(ALL_USED_INFO);
        }
    }

    /**
     * Records the click on the server; its answer puts the offer into the local in-progress list.
     */
    public void clickOffer(MOffer offer) {
        request().addParams("offer_id", offer.getId())
                .addParams("status", M_COMPLETE_OFFER_STATUS_CLICK)
                .addParams("local_first_time", now())
                .addListener(MOfferDash.class, answer).post(SET_OFFER_STATUS);
    }

    /**
     * Only the in-memory new list changes; storage is untouched. The change lasts until getOffers
     * replaces mOfferDash.
     */
    public void removeOfferFromNew(MOffer offer) {
        if (mOfferDash != null) {
            remove(mOfferDash.getOffers(), offer.getId());
        }
    }

    /**
     * Sends the caller's IP (as the offers server saw it) with the device's country.
     */
    public void saveCt(String ip) {
        // No listener is added, so the answer and any error are not handled here.
        request().addParams("ip", ip).addParams("ct", Helper.getCt()).post(POST_SAVE_CT);
    }

    /**
     * Reads storage on each call, so it sees offers saved by any process. Returns null when the
     * offer is absent.
     */
    public MOffer getInLocalInProgress(int offerId) {
        for (MOffer offer : local(LOCAL_IN_PROGRESS)) {
            if (offer.getId() == offerId) {
                return offer;
            }
        }
        return null;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    /**
     * The number of new offers.
     */
    public int getOfferCount() {
        return mOfferDash == null ? 0 : mOfferDash.getOffers().size();
    }

    /**
     * getPackageInfo throws when the package is not installed. Any exception counts as not
     * installed.
     */
    public boolean isPackageInstalled(MOffer offer) {
        try {
            context.getPackageManager().getPackageInfo(offer.getPackage(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the offer's app was installed (seconds); its usage counts from then on.
     */
    private long installTime(MOffer offer) {
        // Falls back to now when the package info cannot be read.
        try {
            return context.getPackageManager().getPackageInfo(offer.getPackage(), 0).firstInstallTime / 1000;
        } catch (Exception e) {
            return now();
        }
    }

    public int getUsageStats(String packageName, long firstTime) {
        return getTimeSpent(context, packageName, firstTime);
    }

    /**
     * Seconds the package was in the foreground since firstTime (seconds).
     */
    public int getTimeSpent(Context context, String packageName, long firstTime) {
        // start is -1 while the package is not in the foreground.
        long total = 0;
        long start = -1;
        long end = System.currentTimeMillis();
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // firstTime is in seconds, but queryEvents takes milliseconds.
            UsageEvents events = manager.queryEvents(firstTime * 1000L, end);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (!packageName.equals(event.getPackageName())) {
                    continue;
                }
                // Pairs each foreground event with the next background event. A background event
                // with no open foreground is ignored, and a second foreground event restarts the
                // span. Example: foreground at 10000 ms and background at 70000 ms add 60000 ms.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    start = event.getTimeStamp();
                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && start >= 0) {
                    total += event.getTimeStamp() - start;
                    start = -1;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null service, keeps the total gathered so far.
            e.printStackTrace();
        }
        // A span that is still open counts up to end, so an app that is in the foreground now is
        // counted.
        if (start >= 0) {
            total += end - start;
        }
        // Converts milliseconds to whole seconds, rounded down.
        return (int) (total / 1000);
    }

    public boolean isUsageStatsPerms() {
        // Checks the usage-stats app op that getTimeSpent relies on for its events.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the system's usage access settings; ManraOfferActivity rechecks on request code 55.
     */
    public void showUsageStatsPerms(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 55);
    }
}
