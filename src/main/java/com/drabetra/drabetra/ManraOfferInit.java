/*
 * Exposes the shared offer-wall instance held in ManraOfferWall.offerWall through static
 * accessors. It also narrows the inherited fluent setters to return this type, so setup calls can
 * be chained. create() builds and returns an instance without storing it here. getBackground()
 * fills the shared slot when it is empty, and returns the instance only when the API connection is
 * valid, after syncing local data. A single update listener for the offer detail screen is kept
 * here too.
 */
package com.drabetra.drabetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabetra.drabetra.helpers.Helper;
import com.drabetra.drabetra.models.MOffer;
import com.drabetra.drabetra.models.MOfferDash;

public class ManraOfferInit extends ManraOfferWall {

    private static final String TAG = "_ManraOfferWall";
    private ManraOfferUpdateListener updateListener;

    /**
     * Each setter delegates to the base class and returns this instance as ManraOfferInit so calls
     * can be chained.
     */
    @Override
    public ManraOfferInit setDebug(boolean debug) {
        super.setDebug(debug);
        return this;
    }

    @Override
    public ManraOfferInit setVirtualCurrency(String virtualCurrency) {
        super.setVirtualCurrency(virtualCurrency);
        return this;
    }

    @Override
    public ManraOfferInit setAppName(String appName) {
        super.setAppName(appName);
        return this;
    }

    @Override
    public ManraOfferInit setAppToken(String appToken) {
        super.setAppToken(appToken);
        return this;
    }

    @Override
    public ManraOfferInit setUserId(String userId) {
        super.setUserId(userId);
        return this;
    }

    @Override
    public ManraOfferInit setAppId(int appId) {
        super.setAppId(appId);
        return this;
    }

    /**
     * Shorthand for isInited(true) on the base class.
     */
    public static boolean isInited() {
        return ManraOfferWall.isInited(true);
    }

    /**
     * Does nothing unless initialized. It calls control() before starting the offers screen from
     * the stored context, in a new task when that context is not an activity.
     */
    public static void show() {
        if (ManraOfferWall.isInited(true)) {
            ManraOfferWall.control();
            ManraOfferWall.offerWall.context.startActivity(new Intent(ManraOfferWall.offerWall.context, ManraOffersActivity.class)
                    .addFlags(ManraOfferWall.offerWall.context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public ManraOfferInit(Context appContext) {
        super(appContext);
        // Stores the context in the inherited field and calls getApiConnect(), ignoring its
        // result, before Helper.init.
        this.context = appContext;
        getApiConnect();
        Helper.init(appContext);
    }

    public void init(ManraOfferListener listener) {
        super._init(listener, this);
    }

    @Override
    public void setUpdateListener(ManraOfferUpdateListener updateListener) {
        // Only one listener is kept; a new registration replaces the previous one.
        this.updateListener = updateListener;
    }

    @Override
    public ManraOfferUpdateListener getUpdateListener() {
        return updateListener;
    }

    /**
     * Nulls the shared instance only when isInited(false) returns false; otherwise it only logs.
     */
    public static void clear() {
        if (ManraOfferWall.isInited(false)) {
            Log.d(TAG, "clear: offerwall already is not inited");
        } else {
            Log.d(TAG, "clear: cleared. re init please");
            ManraOfferWall.offerWall = null;
        }
    }

    /**
     * Returns the shared slot as it is, which is null until an instance has been stored.
     */
    public static ManraOfferInit getInstance() {
        return ManraOfferWall.offerWall;
    }

    public static ManraOfferInit create(Context appContext) {
        // Helper.init runs here and again inside the constructor.
        Helper.init(appContext);
        return new ManraOfferInit(appContext);
    }

    /**
     * Creates the shared instance only when the slot is empty, so an existing instance keeps its
     * context. Returns null when the API connection is not valid, but the instance stays stored.
     */
    public static ManraOfferInit getBackground(Context appContext) {
        if (ManraOfferWall.offerWall == null) {
            ManraOfferWall.offerWall = new ManraOfferInit(appContext);
        }
        Helper.init(appContext);
        if (!ManraOfferWall.offerWall.getApiConnect().isValid()) {
            return null;
        }
        ManraOfferWall.offerWall.syncLocals();
        return ManraOfferWall.offerWall;
    }

    @Override
    public ManraOfferListener getListener() {
        return listener;
    }

    @Override
    public MOfferDash getManraOfferDash() {
        return mOfferDash;
    }

    /**
     * Returns the first offer in the dashboard list. Returns null when not initialized or when the
     * list is empty.
     */
    @Override
    public MOffer getRandomOffer() {
        if(!isInited(true)){
            return null;
        }
        if(mOfferDash.getOffers().size() > 0){
            return mOfferDash.getOffers().get(0);
        }
        return null;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    /**
     * These overrides only forward to the base class.
     */
    @Override
    public int getUsageStats(String packageName, long firstTime) {
        return super.getUsageStats(packageName, firstTime);
    }

    @Override
    public int getTimeSpent(Context context, String packageName, long firstTime) {
        return super.getTimeSpent(context, packageName, firstTime);
    }

    @Override
    public boolean isUsageStatsPerms() {
        return super.isUsageStatsPerms();
    }

    @Override
    public void showUsageStatsPerms(Activity activity) {
        super.showUsageStatsPerms(activity);
    }
}
