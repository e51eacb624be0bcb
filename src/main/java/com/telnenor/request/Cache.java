/*
 * Caches response strings under a caller-set key in two layers: the in-memory SoftCaches map and
 * persistent MShared storage named "m_request_cache". Stored data sits under its own key, while an
 * index of CacheEntry records (key plus absolute expiry millis) is kept as JSON under
 * "all_caches". Callers set the key first, then call put, get or remove, which all read the index
 * through caches(), where expired entries may be pruned, and write it back through saveCaches.
 * Expiry is judged against now, the clock captured when the Cache was built, not when a method
 * runs.
 */
package com.telnenor.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Cache {
    String TAG = "Cache";
    /**
     * Defaults: expired entries are pruned, reads are served, and put writes through to persistent
     * storage.
     */
    private boolean autoClear = true, onCache = true, softCache = false;
    /**
     * Fixed at construction; both the expiry written by put and every expiry check use this
     * instant, so a long-lived Cache never sees time pass.
     */
    final Long now = Calendar.getInstance().getTimeInMillis();
    Context context;
    private final Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
    MShared mShared;
    /**
     * Lifetime in minutes; the default 120 becomes 7,200,000 ms in getMinute.
     */
    private Long minute = 60L * 2;

    private String key = "";

    public Cache(Context context) {
        this.context = context;
        mShared = new MShared(context, "m_request_cache", "m_request_cache", true);
    }


    public Gson getGson() {
        return gson;
    }

    public boolean isSoftCache() {
        return softCache;
    }

    public void setSoftCache(boolean softCache) {
        this.softCache = softCache;
    }

    public boolean isOnCache() {
        return onCache;
    }

    public void setOnCache(boolean onCache) {
        this.onCache = onCache;
    }

    public boolean isAutoClear() {
        return autoClear;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }


    /**
     * An expiry at or before now counts as finished; a null t fails to unbox, is caught, and is
     * also treated as finished.
     */
    public boolean timeIsFinish(Long t) {
        try {
            if (t > now) {
                return false;
            } else return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getMinute() {
        return (minute * 1000 * 60);
    }

    /**
     * With the default 120 minutes this is now + 7,200,000.
     */
    public Long getCacheTime() {
        return (getMinute() + now);
    }

    public void setMinute(Long minute) {
        this.minute = minute;
    }

    /**
     * Unreadable or absent index JSON yields an empty list. With autoClear set, expired entries
     * lose their stored data and their index entry, and the pruned index is written back before
     * returning.
     */
    public List<CacheEntry> caches() {

        List<CacheEntry> cacheResult = new ArrayList<>();
        try {

            if (mShared.getString("all_caches") != null) {
                cacheResult.addAll(Arrays.asList(getGson().fromJson(mShared.getString("all_caches"), CacheEntry[].class)));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAutoClear()) {
            List<String> removeLis = new ArrayList<>();
            // The first pass collects the keys of expired entries; the second rebuilds the list
            // without them, deleting each expired key's stored data along the way.
            for (int k = 0; k < cacheResult.size(); k++) {
                if (timeIsFinish(cacheResult.get(k).getTime())) {
                    removeLis.add(cacheResult.get(k).getKey());
                }
            }
            if (removeLis.size() > 0) {
                List<CacheEntry> temp = new ArrayList<>();
                for (int k = 0; k < cacheResult.size(); k++) {
                    Boolean keep = true;
                    for (int j = 0; j < removeLis.size(); j++) {
                        mShared.remove(removeLis.get(j));
                        if (cacheResult.get(k).getKey().equals(removeLis.get(j))) {
                            keep = false;
                        }
                    }
                    if (keep) {
                        temp.add(cacheResult.get(k));
                    }
                }
                cacheResult = saveCaches(temp);
            }
        }
        return cacheResult;

    }

    public List<CacheEntry> saveCaches(List<CacheEntry> objects) {
        mShared.newEntry("all_caches", getGson().toJson(objects));
        return objects;
    }

    /**
     * The in-memory copy is always written first; with softCache set the method stops there, so
     * nothing persists and the index is untouched.
     */
    public void put(String data) {
        SoftCaches.put(getKey(), data);
        if (isSoftCache()) {
            return;
        }
        List<CacheEntry> caches = caches();
        boolean newCache = true;
        // A key already in the index only gets a fresh expiry of now plus getMinute(); otherwise a
        // new entry is appended, so put never adds a second entry for the same key.
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey())) {
                caches.get(i).setTime(getCacheTime());
                newCache = false;
                break;
            }
        }
        if (newCache) {
            caches.add(new CacheEntry(getKey(), getCacheTime()));
        }
        mShared.newEntry(getKey(), data);
        saveCaches(caches);
    }

    /**
     * The in-memory copy wins over stored data. An expired stored entry returns null and is
     * deleted when autoClear is set. With autoClear off it is still returned.
     */
    public String get() {
        // With onCache off even the in-memory copy is ignored.
        if (!isOnCache()) {
            return null;
        }

        String softResult = SoftCaches.get(getKey());
        if (softResult != null) {
            return softResult;
        }

        List<CacheEntry> caches = caches();
        boolean exist = false;
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey())) {
                // Only the first matching entry decides; removing it also clears the stored data,
                // so exist stays false and null is returned.
                if (timeIsFinish(caches.get(i).getTime()) && isAutoClear()) {
                    remove(getKey());
                } else
                    exist = true;
                break;
            }
        }
        return exist ? mShared.getString(getKey()) : null;
    }

    /**
     * Clears the key from memory, from the index and from stored data. If the index held the key
     * more than once, only the last match leaves the index.
     */
    public void remove(String key) {
        SoftCaches.remove(key);
        List<CacheEntry> caches = caches();
        int deleteIndex = -1;
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(key)) {
                deleteIndex = i;
            }
        }
        if (deleteIndex != -1) {
            caches.remove(deleteIndex);
            saveCaches(caches);
        }
        mShared.remove(key);
    }

    /**
     * Same steps as remove(String) for the current key, returning early when the key is null.
     */
    public void remove() {
        if (getKey() == null) {
            return;
        }
        SoftCaches.remove(getKey());
        List<CacheEntry> caches = caches();
        int deleteIndex = -1;
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey())) {
                deleteIndex = i;
            }
        }
        if (deleteIndex != -1) {
            caches.remove(deleteIndex);
            saveCaches(caches);
        }
        mShared.remove(getKey());
    }

    /**
     * Stored data is deleted only for keys listed in the index, then the index is replaced by an
     * empty list.
     */
    public void removeAll() {
        SoftCaches.removeAll();
        List<CacheEntry> caches = caches();
        for (int i = 0; i < caches.size(); i++) {
            mShared.remove(caches.get(i).getKey());
        }
        caches = new ArrayList<>();
        saveCaches(caches);
    }


    /**
     * Index record written by Gson as {"key":..,"time":..}, where time is the absolute expiry in
     * epoch millis taken from getCacheTime.
     */
    private class CacheEntry {
        @SerializedName("key")
        @Expose
        String key;
        @SerializedName("time")
        @Expose
        Long time;

        public CacheEntry(String key, Long time) {
            setKey(key);
            setTime(time);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }
}
