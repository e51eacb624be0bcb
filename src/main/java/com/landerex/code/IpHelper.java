/*
 * Looks up the country of an IP address at most once per process and, when that country differs
 * from the last one stored, reports the change to the server and updates the user's vpn flag from
 * the reply. controlIp marks the IP in a static map, then either reads a cached lookup result,
 * which only refreshes the stored country, or sends a GET whose listener compares the new country
 * with Helper's last stored value before overwriting it. newUserCountry posts the lookup together
 * with the new country code. saveIp posts the lookup by itself to a separate endpoint.
 */
package com.landerex.code;

import android.util.Log;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Ip;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;

import java.util.HashMap;

public class IpHelper {
    private static final String TAG = "IpHelper";
    /**
     * Used as a set of handled IPs, with the same string as key and value; it is static and never
     * cleared.
     */
    private static HashMap<String,String> ips = new HashMap<>();
    public static void controlIp(String ip) {

        try {

            // The IP is marked before any network work, so a repeated call returns here even if
            // the first call failed after the put.
            if (ips.get(ip) != null) {
                return;
            }
            ips.put(ip, ip);
            Request r = new Request(Helper.getContext());
            r.setTAG(TAG);
            r.addListener(Ip.class, new ClassListener<Ip>() {
                @Override
                public boolean onData(Ip data) {
                    Log.d(TAG, "controlIp onData: ip data gson  " + Helper.getGson().toJson(data));
                    Log.d(TAG, "controlIp onData: ip data " + (data != null));
                    if (data != null) {
                        if (data.getCountryCode() != null) {
                            // The previous code is read before setLastCt overwrites it. A null or
                            // empty previous value never counts as a change: previous "" and new
                            // "tr" stores "tr" silently, while previous "de" and new "tr" calls
                            // newUserCountry.
                            String beforeLastCt = Helper.getLastCt();
                            boolean newUserCountry = beforeLastCt != null && !beforeLastCt.equals("") && !beforeLastCt.equals(data.getCountryCode().toLowerCase());
                            Log.d(TAG, "controlIp onData: beforeLastCt " + beforeLastCt + " now " + data.getCountryCode().toLowerCase());
                            Helper.setLastCt(data.getCountryCode().toLowerCase());

                            if (newUserCountry) {
                                //Kullanıcı ülkesini değişmiş.
                                newUserCountry(data, ip, data.getCountryCode().toLowerCase());
                            }


                        }


                    }


                    return false;
                }
            });

            r.hardCacheDay(7);
            // The lookup base URL can be overridden with the iplocate.api system property, and the
            // IP is appended to it as is.
            r.entryUrl(System.getProperty("iplocate.api", "https://www.iplocate.io/api/lookup/") + ip);
            // On a cache hit only the stored country is refreshed; this path never compares
            // countries and never reports a change.
            Ip cachedIp = (Ip) r.getCache(Ip.class);
            if (cachedIp != null) {
                Log.d(TAG, "controlIp: from cache");
                if (cachedIp.getCountryCode() != null)
                    Helper.setLastCt(cachedIp.getCountryCode().toLowerCase());

                return;
            }
            Log.d(TAG, "controlIp: not cache");
            r.get();
            Log.d(TAG, "controlIp: " + r.getUrl());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the lookup as JSON together with the raw IP string. A null lookup is ignored, and the
     * reply is only logged.
     */
    public static void saveIp(Ip ip, String uip) {
        if (ip == null)
            return;
        try {
            new Request(Helper.getContext())
                    .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage data) {
                            Log.d(TAG, "onData: saved ");
                            return false;
                        }
                    })
                    .hardCacheDay(7)
                    .addParams("data", Helper.getGson().toJson(ip))
                    .addParams("ip", uip)
                    .post(AppUrl.IP_CONTROL_AND_SAVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply's success flag becomes the current user's vpn flag and is saved through
     * Helper.setUser. Nothing is stored when the reply or the user is null.
     */
    public static void newUserCountry(Ip ip, String uip, String ct) {
        Log.d(TAG, "newUserCountry: " + ct);
        if (ip == null)
            return;
        try {
            new Request(Helper.getContext())
                    .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage data) {
                            Log.d(TAG, "newUserCountry onData: saved ");
                            if (data != null) {
                                //Vpn açık.
                                User me = Helper.getUser();
                                if (me != null) {
                                    me.setVpn(data.isSuc());
                                    Helper.setUser(Helper.getContext(), me);
                                }

                            }
                            return false;
                        }
                    })

                    .addParams("data", Helper.getGson().toJson(ip))
                    .addParams("ip", uip)
                    .addParams("new_ct", ct)
                    .post(AppUrl.NEW_USER_COUNTRY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
