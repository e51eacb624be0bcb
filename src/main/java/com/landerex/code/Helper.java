/*
 * Holds app-wide static state for an Android client: the context, the current activity, a Shared
 * preferences wrapper, the signed-in user and the app config, and from them builds the default
 * request headers that Api sends with each call. init must run first: it stores the context, which
 * also creates the Shared wrapper most other methods read, and registers a callback that
 * Base64-decodes selected response headers and applies them to the cached user. User changes go
 * through setUser, saveUser or setUserToken, which rebuild the headers when a user is present.
 * Other methods cover locale, device identity, VPN detection, share intents, daily-offer flags and
 * number and time formatting.
 */
package com.landerex.code;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnenor.request.Api;
import com.telnenor.request.Cache;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Hea;
import com.telnenor.request.Request;
import com.telnenor.request.RequestConfig;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.AppConfig;
import com.landerex.code.models.InboxArray;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.Reward;
import com.landerex.code.models.SoruArray;
import com.landerex.code.models.StoreArray;
import com.landerex.code.models.StoreCashArray;
import com.landerex.code.models.TopListArray;
import com.landerex.code.models.User;
import com.landerex.code.socket.RoomUser;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Helper {


    private static String TAG = "Helper____";

    /**
     * Sets the header at once and also persists it, so later setHeaders rebuilds restore it
     * through getLastCt; before setContext has run, shared is null and only the header is set.
     */
    public static void setLastCt(String lastCt) {
        Api.addHeaders("LastCt",lastCt);
        if(getShared()!=null){
            getShared().newEntry("LastCt",lastCt);
        }
    }


    /**
     * Returns an empty string only before setContext has created the Shared wrapper; after that it
     * returns whatever Shared.getString gives for the key.
     */
    public static String getLastCt() {
        if(getShared()!=null){
            return getShared().getString("LastCt");
        }
        return "";
    }


    /**
     * Preference key for the user as JSON; getUser(Context) and saveUser spell out the same
     * literal rather than using this constant.
     */
    private static final String USER_KEY = "user_keyyyyy";

    //for gson serialization
    private static Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();

    /**
     * Set by setActivity and cleared by activityNull; many methods below dereference it directly,
     * so they must run while an activity is attached.
     */
    private static MainActivity activity = null;
    private static String deviceName = null;
    /**
     * deviceName and deviceId are filled lazily by their getters; a lookup that fails leaves them
     * null, so the next call tries again.
     */
    private static String deviceId = null;

    /**
     * Compared as exact strings by isAdmin(String); isAdmin(Context) ignores this list and checks
     * the user's auth level instead.
     */
    private static String adminIds[] = {"1", "2"};


    /**
     * Groups digits by thousands with no fraction part, using the default locale's separator:
     * 1234567 becomes "1,234,567" in an English locale.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###");


    /**
     * Re-adds every default header, so calling it again refreshes them from current state. It runs
     * from init, after a new advertising id is stored and whenever the user changes. getLastCt and
     * getGAID need shared to exist, and the user headers use getUser(), which reads the static
     * context rather than this parameter.
     */
    public static void setHeaders(Context context) {
        if (context != null)
            Api.setContext(context);
        Api.addHeaders("AppId", context.getString(R.string.app_id));
        Api.addHeaders("AppToken", context.getString(R.string.t));
        Api.addHeaders("Lang", getLang());
        Api.addHeaders("Ct", getCt());
        // May return a placeholder while a background lookup runs; when the lookup ends it stores
        // the id and calls setHeaders again, which then reads the stored value.
        Api.addHeaders("Gaid", getGAID());
        Api.addHeaders("DManufacturer", Build.MANUFACTURER);
        Api.addHeaders("AND-API-VER", Build.VERSION.SDK_INT);
        Api.addHeaders("LastCt", getLastCt());
        if (context != null) {

            // The version code falls back to -1 when no package info comes back and to -2 when the
            // lookup throws, so the header is always present.
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pinfo != null) {
                    Api.addHeaders("AppVer", pinfo.versionCode);
                } else {
                    Api.addHeaders("AppVer", -1);
                }
            } catch (Exception vn) {
                vn.printStackTrace();
                Api.addHeaders("AppVer", -2);
            }
            Api.addHeaders("AppPackage", context.getPackageName());
            // Device id and name failures are caught one by one, so one failed lookup doesn't stop
            // the headers after it.
            try {
                Api.addHeaders("DeviceId", getDeviceId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                Api.addHeaders("DName", getDeviceName(context));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Without a signed-in user the UserToken, UserId and AppDeviceId headers are not added
            // here.
            if (getUser() != null) {
                Api.addHeaders("UserToken", Helper.getUser().getToken());
                Api.addHeaders("UserId", getUser().getId());
                Api.addHeaders("AppDeviceId", getUser().getAppDeviceIdString());
            }


        }


    }


    /**
     * Returns the stored advertising id as is, even when it is too short, and "0" only when
     * reading preferences throws. When the stored value is missing or under five characters, it
     * starts a background lookup whose result lands in preferences and the headers later.
     */
    public static String getGAID() {
        String GAID = "0";
        try {
            GAID = getShared().getString("GAID");
            // The fallback codes "1" to "4" are one character long and fail this test, so while
            // only a code is stored every call starts another lookup.
            if (GAID == null || GAID.length() < 5) {

                // AsyncTask runs the lookup off the main thread, which
                // AdvertisingIdClient.getAdvertisingIdInfo requires.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        AdvertisingIdClient.Info adInfo = null;
                        String GAID = "0";
                        try {
                            // Each failure is recorded as a code in place of the id: "1" when Play
                            // services is not available, "2" when it is repairable, "3" for any
                            // other error, and "0" remains if no info and no error come back.
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext().getApplicationContext());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            GAID = "1";
                            e.printStackTrace();
                            // Google Play services is not available entirely.
                        } catch (GooglePlayServicesRepairableException e) {
                            GAID = "2";
                            e.printStackTrace();
                        } catch (Exception ex) {
                            GAID = "3";
                            ex.printStackTrace();
                        }
                        // Code "4" marks an error while reading the id from an info object that
                        // was returned.
                        try {
                            if (adInfo != null)
                                GAID = adInfo.getId();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            GAID = "4";
                        }
                        return GAID;
                    }

                    @Override
                    protected void onPostExecute(String GAID) {
                        // setHeaders asks for the id again, so an unchanged fallback code must
                        // not rebuild them: that would start the lookup over and over.
                        if (GAID.equals(getShared().getString("GAID"))) return;
                        // The id is stored before setHeaders runs, because setHeaders calls
                        // getGAID, which reads this entry.
                        getShared().newEntry("GAID", GAID);
                        Helper.setHeaders(Helper.getContext());
                    }
                }.execute();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return GAID;
    }

    /**
     * setContext must come before setHeaders, since the header build reads shared and the static
     * context. The callback logs status codes and gets each response header by key; values are
     * Base64 text decoded through getDecodeHeader, so a gold value of "MTIw" becomes 120.
     */
    public static void init(final Context context) {
        setContext(context);
        setHeaders(context);
        Api.setHeaderControl(new Api.HeaderControl() {
            @Override
            public void statusCode(int statusCode) {
                Log.d(TAG, "statusCode: " + statusCode);
            }

            @Override
            public void headers(String key, String value) {

                // A handled "mina" value returns at once; if decoding or setTime throws, control
                // falls through to checks that do not match this key.
                if (key.equals("mina")) {
                    try {
                        Hea.setTime(getDecodeHeader(value));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (key.equals("action")) {
                    try {
                        // A null activity makes this throw; the exception is caught and the later
                        // checks run, none of which match "action".
                        Helper.getActivity().goAction(getDecodeHeader(value));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // "cip" has no return, so control goes on to the user block, where no branch
                // matches this key.
                if (key.equals("cip")) {
                    IpHelper.controlIp(getDecodeHeader(value));
                }


                // change means the user must be saved again; changeGolds also means the gold
                // display must refresh. Each call handles one key, so at most one branch runs.
                boolean change = false;
                boolean changeGolds = false;
                // Uses the static field, not getUser, so header values are dropped until a user
                // has been loaded or set.
                if (user != null) {
                    if (key.equals("token")) {
                        String svalue = getDecodeHeader(value);
                        if (svalue != null) {
                            user.setToken(svalue);
                            change = true;
                        }
                    } else if (key.equals("gold")) {
                        String svalue = getDecodeHeader(value);
                        Integer gold = null;
                        if (svalue != null) {
                            try {
                                // A value that does not parse leaves gold null, so the user is not
                                // changed or saved.
                                gold = Integer.parseInt(svalue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "headers: gold " + gold);
                            if (gold != null) {
                                user.setGold(gold);
                                change = true;
                                changeGolds = true;
                            }
                        }
                    } else if (key.equals("tip")) {
                        String svalue = getDecodeHeader(value);
                        Integer gold = null;
                        if (svalue != null) {

                            try {
                                gold = Integer.parseInt(svalue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (gold != null) {
                                user.setTip(gold);
                                change = true;
                                changeGolds = true;
                            }
                        }
                    } else if (key.equals("key")) {
                        String svalue = getDecodeHeader(value);
                        Integer gold = null;
                        if (svalue != null) {
                            try {
                                gold = Integer.parseInt(svalue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (gold != null) {
                                user.setKey(gold);
                                change = true;
                                changeGolds = true;
                            }
                        }
                    } else if (key.equals("auth")) {
                        String svalue = getDecodeHeader(value);
                        Integer auth = null;
                        if (svalue != null) {
                            try {
                                auth = Integer.parseInt(svalue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (auth != null) {
                                user.setAuth(auth);
                                change = true;
                            }
                        }
                    } else if (key.equals("set_vpn")) {
                        String svalue = getDecodeHeader(value);
                        // Starts at 0, so only a decoded value of exactly "1" turns VPN on; "0" or
                        // text that does not parse, such as "x", sets it off.
                        Integer vpn = 0;
                        if (svalue != null) {

                            try {
                                vpn = Integer.parseInt(svalue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (vpn != null) {
                                user.setVpn(vpn == 1);
                                change = true;
                            }
                        }
                    } else if (key.equals("add_user_extra")) {
                        // isOwnedExtra stops the same id from being added twice and avoids a
                        // needless save.
                        String id = getDecodeHeader(value);
                        if (id != null && !user.isOwnedExtra(id)) {
                            user.addExtras(id);
                            change = true;
                        }
                    }

                    if (change) {
                        try {

                            // A negative auth level closes the current activity, and the user is
                            // still saved with that level.
                            if (user.getAuth() < 0) {
                                try {
                                    getActivity().finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // setUser persists the user and rebuilds the headers, so a new token
                            // reaches the next request.
                            setUser(context, user);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (changeGolds) {
                        try {
                            if (getActivity() != null) {
                                // Gold, tip and key changes all trigger the same UI sync, and only
                                // while an activity is attached.
                                getActivity().getGoldHelper().syncGoldUi();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static boolean limitedApp() {
        return true;
    }


    /**
     * Ads count as blocked when no user is loaded, when auth is 66, and for AUTH_LEADERS.
     */
    public static boolean isAdBlock() {
        return user == null || user.getAuth() == 66 || user.getAuth() == AllTypes.AUTH_LEADERS;
    }

    /**
     * Cached signed-in user; null means not loaded yet or signed out. getUser(Context) fills it
     * from preferences.
     */
    private static User user = null;

    /**
     * Loads the user from its stored JSON only on the first call after it became null. Gson
     * returns null for a missing or "null" entry, and then all preferences and the request cache
     * are cleared, so any call while signed out also wipes entries such as GAID and LastCt.
     */
    public static User getUser(Context context) {
        if (user == null) {
            user = gson.fromJson(new Shared(context).getString("user_keyyyyy"), User.class);
        }

        if (user == null) {
            Helper.allCacheRemove(context);
        }
        return user;
    }


    /**
     * Updates gold in memory, persists it and refreshes the gold UI; it does nothing when no user
     * is loaded.
     */
    public static void setUserGG(int gold) {
        if (user != null) {
            user.setGold(gold);
            saveUser();
            if (getActivity() != null) {
                try {
                    getActivity().getGoldHelper().syncGoldUi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the static context; it persists and rebuilds headers only when both the user and the
     * context are set.
     */
    public static void saveUser() {
        Log.d(TAG, "setUser: user is null " + (user == null));
        if (user != null && context != null) {
            setHeaders(context);
            new Shared(context).newEntry("user_keyyyyy", gson.toJson(user));
        }
    }


    /**
     * Resets the in-memory config and user and then clears the Shared preferences and the request
     * Cache; exceptions are swallowed. The static list caches below are not reset here.
     */
    public static void allCacheRemove(Context context) {
        try {
            appConfig = null;
            user = null;
            if(shared!=null)
                shared.removeAll();

            new Cache(context).removeAll();
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * A null user means sign-out: caches are cleared, and then Gson's JSON for null is written
     * back, which getUser reads as null again. A non-null user rebuilds the headers first and is
     * then persisted.
     */
    public static void setUser(Context context, User suser) {
        Log.d(TAG, "setUser: user is null " + (suser == null));
        user = suser;
        if (suser == null) {
            allCacheRemove(context);
        }
        if (suser != null)
            setHeaders(context);
        new Shared(context).newEntry(USER_KEY, gson.toJson(suser));
    }

    /**
     * Persists the new token before rebuilding the headers, so the UserToken header carries it; it
     * does nothing when no user is loaded.
     */
    public static void setUserToken(Context context, String token) {
        if (user != null) {
            user.setToken(token);
            new Shared(context).newEntry(USER_KEY, gson.toJson(user));
            setHeaders(context);
        }
    }

    /**
     * Set only through setContext; getUser(), saveUser and getDeviceId read it, so they return
     * null or do nothing before init.
     */
    public static Context context = null;

    public static Context getContext() {
        return context;
    }

    /**
     * Creates the Shared wrapper together with the context, so everything that reads getShared
     * works only after this has run.
     */
    public static void setContext(Context context) {
        Helper.context = context;
        Helper.shared = new Shared(context);
    }

    public static Shared shared = null;

    public static Shared getShared() {
        return shared;
    }

    public static void setActivity(MainActivity activity) {
        Helper.activity = activity;
        //try to show ad
        Helper.showInterstitialDrabeTra(null);
    }

    /**
     * In-memory config cache, filled by getOdul and reset by allCacheRemove.
     */
    public static AppConfig appConfig = null;


    /**
     * When the config is cached it is returned and the listener is never called. Otherwise the
     * stored copy, which may be null, is returned at once, and a NO_CACHE request starts; its
     * response is stored, replaces the cache and goes to the listener. It needs an attached
     * activity for the request context.
     */
    public static AppConfig getOdul(ClassListener<AppConfig> classListener) {
        if (appConfig == null) {
            try {
                appConfig = shared.get("app_config", AppConfig.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            new Request<AppConfig>(getActivity().getApplicationContext(), RequestConfig.NO_CACHE)
                    .addListener(AppConfig.class, new ClassListener<AppConfig>() {
                        @Override
                        public boolean onData(AppConfig appConfig) {

                            try {
                                // Stored so the next cold start has a config before the network
                                // answers.
                                shared.newEntry("app_config", appConfig)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            Helper.appConfig = appConfig;
                            if (classListener != null) {
                                classListener.onData(appConfig);
                            }
                            return false;
                        }
                    })
                    .get(AppUrl.APP_CONFIG);
        }
        return appConfig;
    }


    /**
     * Same as getOdul(listener) without a callback; before the first response this can return
     * null.
     */
    public static AppConfig getOdul() {
        if (appConfig == null) {
            getOdul(null);
        }
        return appConfig;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * A one-time flag under the caller's key, false until setShowed runs; it opens Shared on the
     * given context, so it does not depend on init.
     */
    public static boolean isShowed(Context context,String key) {
        return new Shared(context).getBoolean(key, false);
    }

    public static void setShowed(Context context,String key) {
        new Shared(context).newEntry(key, true);
    }

    /**
     * Needs a signed-in user; a user id of 42 gives APP_DOMAIN followed by "?ref=42".
     */
    public static String getShareLink() {
        return AppUrl.APP_DOMAIN + "?ref=" + getUser().getId();
    }

    /**
     * Needs an attached activity, a loaded config and a signed-in user. Only errors while building
     * the intent or starting the chooser are swallowed; the string lookup before the try still
     * throws.
     */
    public static void shareApp() {
        /*
         * {2} paylaşan kullanıcı id
         * */
        String shareBody = getActivity().getString(R.string.share_content, getOdul().getReferansEden(), getUser(getActivity()).getId());

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
            shareBody += "\n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + getShareLink() + "\n\n");

            getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getString(R.string.share)));
        } catch (Exception ex) {

        }

    }

    /**
     * Under one day it gives HH:MM:SS, so 3,725,000 ms becomes "01:02:05". From one day up, a
     * space-padded day count and the localized day word come first: 90,061,000 ms gives " 1 <day>
     * 01:01:01". The day word needs an attached activity.
     */
    public static String millistoHour(Long ms) {

        if (TimeUnit.MILLISECONDS.toDays(ms) == 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(ms) % 60,
                    TimeUnit.MILLISECONDS.toMinutes(ms) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(ms) % 60
            );
        } else {
            return String.format(Locale.getDefault(), "%2d " + getActivity().getString(R.string.day) + " %02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toDays(ms),
                    TimeUnit.MILLISECONDS.toHours(ms) % 24,
                    TimeUnit.MILLISECONDS.toMinutes(ms) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(ms) % 60
            );
        }


    }

    /**
     * Reads ANDROID_ID through the static context and caches the first value, so later calls skip
     * the lookup.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * Caches Build.MODEL; the Bluetooth name setting is read only when MODEL is null.
     */
    public static String getDeviceName(Context context) {
        if (deviceName == null) {
            try {
                deviceName = Build.MODEL;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (deviceName == null) {

                String bluetooth = null;
                try {
                    bluetooth = Settings.Secure.getString(context.getContentResolver(),
                            "bluetooth_name");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (bluetooth != null) {
                    deviceName += " - " + bluetooth;
                }

            }
        }
        return deviceName;
    }


    /**
     * Posts the five parameters to the block endpoint and shows an "okay" toast through the static
     * context once a response is parsed.
     */
    public static void userStoreBlock(String key, int userId, int time, String timeType, String otherId) {
        new Request<ResponseMessage>()
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage responseMessage) {
                        Toast.makeText(getContext(), getContext().getString(R.string.okay), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .addParams("key", key)
                .addParams("user_id", userId)
                .addParams("time", time)
                .addParams("time_type", timeType)
                .addParams("other_id", otherId)
                .post(AppUrl.USER_BLOCK_VARIABLE);
    }

    /**
     * These static list caches are not used or reset anywhere in this class, so whatever fills
     * them owns their lifetime.
     */
    public static InboxArray inboxArray = null;

    public static SoruArray soruArray = null;

    public static StoreArray urunArray = null;

    public static StoreCashArray storeCashArray = null;

    public static TopListArray topListArray = null;

    /**
     * Tries the Instagram app through setPackage first; if it is not installed the
     * ActivityNotFoundException falls back to a plain view intent, which itself can still throw
     * when nothing handles it.
     */
    public static void goInstagram(Context context) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + "sample_profile");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");

        try {
            context.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + "sample_profile")));
        }
    }

    /**
     * When no app can open the link the exception is swallowed and nothing happens.
     */
    public static void goDiscord(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://discord.gg/exampleInvite")));
        } catch (ActivityNotFoundException e) {

        }
    }


    /**
     * Clears the activity so static code stops using it; the ad and gold-sync paths check for
     * null, and other callers must not run after this.
     */
    public static void activityNull() {
        activity = null;
    }

    public static MainActivity getActivity() {
        return activity;
    }

    /**
     * Both the Base64 text and the decoded bytes go through CP1252, so "MTIw" gives "120". It
     * returns null only if the charset is missing; malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    private static String getDecodeHeader(String header) {

        try {
            byte[] sifreByte = Base64.decode(header.getBytes("CP1252"), Base64.DEFAULT);
            return new String(sifreByte, "CP1252");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * True for Turkish or Azerbaijani device languages.
     */
    public static boolean langIsTr() {
        return getLang().equals("tr") || getLang().equals("az");
    }

    /**
     * Lower-cased ISO codes of the default locale, such as "en" here and "us" from getCt, sent as
     * the Lang and Ct headers.
     */
    public static String getLang() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    public static String getCt() {
        return Locale.getDefault().getCountry().toLowerCase();
    }


    /**
     * Exact string match against adminIds; a null id throws.
     */
    public static boolean isAdmin(String userId) {
        for (int i = 0; i < adminIds.length; i++) {
            if (userId.equals(adminIds[i]))
                return true;
        }
        return false;
    }

    /**
     * Checks the super-admin auth level; the first getUser call may load the user from
     * preferences, and clears caches when there is none.
     */
    public static boolean isAdmin(Context context) {
        return getUser(context) != null && getUser(context).getAuth() == AllTypes.AUTH_SUPER_ADMIN;
    }


    /**
     * Copies id, name and photo into a new RoomUser; it throws when no user is signed in.
     */
    public static RoomUser getMe(Context context) {
        User user = getUser(context);
        RoomUser user1 = new RoomUser();
        user1.setUserId(user.getId());
        user1.setName(user.getName());
        user1.setPhotoUrl(user.getPhotoUrl());
        return user1;
    }


    /**
     * Same copy, but the user comes through the static context.
     */
    public static RoomUser getMe() {
        User user = getUser();
        RoomUser user1 = new RoomUser();
        user1.setUserId(user.getId());
        user1.setName(user.getName());
        user1.setPhotoUrl(user.getPhotoUrl());
        return user1;
    }

    /**
     * Because getUser clears caches when no user is stored, this check also wipes preferences
     * while signed out.
     */
    public static boolean isSession() {
        return getUser() != null;
    }

    public static User getUser() {
        return getUser(context);
    }

    /**
     * Keeps input order and only tip, gold and key items of the given game type; a list holding a
     * gold and a different item type for that game gives just the gold entry.
     */
    public static List<Reward> getGameLucky(List<Reward> Rewards, int gameType) {
        List<Reward> rewards = new ArrayList<>();
        for (int i = 0; i < Rewards.size(); i++) {
            if (gameType == Rewards.get(i).getGameType()) {
                if (Rewards.get(i).getItemType() == AllTypes.ITEM_TIP || Rewards.get(i).getItemType() == AllTypes.ITEM_GG || Rewards.get(i).getItemType() == AllTypes.ITEM_KEY) {
                    rewards.add(Rewards.get(i));
                }
            }
        }
        return rewards;
    }


    public static DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * For example 1500000 becomes "1,500,000" in an English locale.
     */
    public static String getDecimalString(int value) {
        return decimalFormat.format(value);
    }


    /**
     * Shows an interstitial through AdHelper for a paced caller (sender names it). setActivity's
     * call has no sender and shows none, since each resume after an ad would show another.
     */
    public static void showInterstitialDrabeTra(String sender) {
        // Besides a non-null sender, it needs an attached activity, a user whose auth does not
        // block ads, and a user who is not super admin; while signed out isAdBlock is true, so
        // nothing shows.
        if (sender != null && getActivity() != null && !isAdBlock() && !isAdmin(getActivity())) {
            new com.landerex.AdHelper(getActivity(), null).showInterstitial();
        }
    }

    /**
     * Offer ids dismissed during this process; duplicates are allowed and it is never cleared.
     */
    private static List<String> notInDailys = new ArrayList<>();


    /**
     * Checks only the in-memory list, so offers dismissed in earlier runs count as not shown.
     */
    public static boolean isDailyOfferShowedSoft(String offerId){
        for (int i = 0; i < notInDailys.size(); i++) {
            if(offerId.equals(notInDailys.get(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * The in-memory list comes first, then the "daily_offer_" flag in preferences, which lasts
     * across restarts until allCacheRemove clears it.
     */
    public static boolean isDailyOfferShowed(String offerId) {
        for (int i = 0; i < notInDailys.size(); i++) {
            if(offerId.equals(notInDailys.get(i))){
                return true;
            }
        }
        return shared.getBoolean("daily_offer_" + offerId, false);
    }

    /**
     * Records the offer in memory and in preferences, so both checks above then return true.
     */
    public static void setDailyOfferGone(String offerId) {
        notInDailys.add(offerId);
        shared.newEntry("daily_offer_" + offerId, true);
    }

    /**
     * At API 21 and below it checks network interface names for tun, ppp or pptp. From API 23 it
     * asks whether the active network has VPN transport, and on API 22 it checks every network.
     * Any exception gives false.
     */
    public static boolean vpnActive(Context context) {

        try {
            if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String iface = "";
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (networkInterface.isUp())
                            iface = networkInterface.getName();
                        if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                            return true;
                        }
                    }
                } catch (SocketException e1) {
                    e1.printStackTrace();
                }

            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // With no active network the capabilities are null; the exception that follows
                    // is caught below and the method returns false.
                    Network an = cm.getActiveNetwork();
                    NetworkCapabilities n = cm.getNetworkCapabilities(an);
                    return n.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                } else {
                    Network[] networks = cm.getAllNetworks();
                    for (int i = 0; i < networks.length; i++) {
                        NetworkCapabilities caps = cm.getNetworkCapabilities(networks[i]);

                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            return true;
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }



}
