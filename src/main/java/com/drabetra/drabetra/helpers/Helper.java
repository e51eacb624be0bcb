/*
 * Process-wide static helper that holds the current Context and Activity, a Shared wrapper, a Gson
 * instance and cached device identifiers. Call init first: it stores the context, creates Shared
 * and registers a header hook with MRequestApi that passes the "Cip" response header to
 * IpHelper.controlIp. initGaid and getGAID read and write the advertising id through Shared under
 * the key "GAID". goUrl opens links through whichever context is stored.
 */
package com.drabetra.drabetra.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;

import com.drabetra.drabetra.GaidListener;
import com.drabetra.drabetra.requests.MRequestApi;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

public class Helper {
    private static final String TAG = "Helper";

    public static Activity getActivity() {
        return activity;
    }

    private static Activity activity;
    private static Context context;
    /**
     * Dates are parsed and formatted with a 12-hour clock plus an AM/PM marker, for example
     * "3/7/21 02:05 PM".
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
    public static Shared shared;
    /**
     * Any value shorter than 5 characters counts as "no id yet", so the one-character codes from
     * initGaid never count as a real advertising id.
     */
    private static String gaid = "";
    /**
     * Both values stay null after a failed lookup, so the next call tries again.
     */
    private static String deviceName = null;
    private static String deviceId = null;



    public static Gson getGson() {
        return gson;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    public static String getCt() {
        return Locale.getDefault().getCountry().toLowerCase();
    }


    public static void init(Context context) {
        Log.d(TAG, "init: ");
        Helper.setContext(context);

        MRequestApi.setHeaderControl(new MRequestApi.HeaderControl() {
            @Override
            public void headers(String key, String val) {
                // Only the "Cip" header is acted on. Other headers and every status code are
                // ignored.
                if(key.equals("Cip")) IpHelper.controlIp(val);
            }

            @Override
            public void statusCode(int code) {

            }
        });

    }


    public static void setActivity(Activity activity) {
        Helper.activity = activity;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context mcontext) {
        context = mcontext;
        // Each call replaces Shared with a new instance bound to the new context.
        shared=new Shared(context);
    }

    public static Shared getShared() {
        return shared;
    }




    public static void goUrl(String url) {
        try{
            // Null, empty or invalid URLs are dropped without any error.
            if(url==null || url.isEmpty() || ! URLUtil.isValidUrl(url)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Helper.getContext() instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
            Helper.getContext().startActivity(intent);
        }catch (Exception err){
            err.printStackTrace();
        }

    }

    public static void initGaid(GaidListener listener) {
        try{
            gaid=Helper.getShared().getString("GAID","0");
            // A stored value that is too short to be a real id makes the code fetch one from Play
            // Services in the background.
            if(gaid.length()<5) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... strings) {
                        AdvertisingIdClient.Info info = null;
                        // A one-character code records the outcome: "0" means no exception, "1"
                        // Play Services missing, "2" repairable, "3" other error, "4" reading the
                        // id failed.
                        String token="0";
                        try {
                            info= AdvertisingIdClient.getAdvertisingIdInfo(getContext().getApplicationContext());
                            token="0";
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                            token="1";
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                            token="2";
                        } catch (Exception e) {
                            e.printStackTrace();
                            token="3";
                        }

                        try{
                            if(info!=null) token = info.getId();
                        }catch (Exception err){
                            err.printStackTrace();
                            token="4";
                        }

                        return token;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Only real ids are saved, yet the listener is still called. For example,
                        // a missing Play Services gives "1", which the listener receives, and the
                        // next initGaid tries again.
                        if(s.length() > 5 ){
                            Helper.getShared().newEntry("GAID",s);
                            gaid=s;
                        }
                        listener.onGaid(s);
                    }
                }.execute();
            } else listener.onGaid(gaid);

        }catch (Exception err){
            err.printStackTrace();
        }
    }

    public static String getGAID() {
        // This only reloads from Shared; unlike initGaid, it never starts a fetch.
        if(gaid.length() < 5) gaid = Helper.getShared().getString("GAID","0");
        Log.d(TAG, "getGAID: "+gaid);
        return gaid;
    }

    public static String getDeviceId(Context context) {
        if(deviceId==null) {
            try{
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception err){
                err.printStackTrace();;
            }
        }
        return deviceId;
    }

    public static String getDeviceName(Context context) {

        if(deviceName==null) {
            try{
                deviceName = android.os.Build.MODEL;
            }catch (Exception err){
                err.printStackTrace();
            }
            // The Bluetooth name is used only when Build.MODEL is null.
            if(deviceName ==null) {
                String blName=null;
                try{
                    blName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
                }catch (Exception err){
                    err.printStackTrace();;
                }
                if(blName !=null) deviceName = blName;
            }
        }

        return deviceName;
    }

}
