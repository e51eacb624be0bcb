/*
 * Holds the settings of one request (URL, connectivity and cache flags) and reads or writes its
 * Cache entry, keyed on the full URL. cacheControl deletes the entry when the device is online and
 * cacheRemove is set, then returns whatever is stored. putCache queues a timed write on the main
 * thread, while putSoftCache writes at once with the soft-cache flag. setContext, setFullUrl and
 * setConnect must run before these so the key and the connectivity snapshot are set.
 */
package com.telnenor.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RequestCacher {

    public String TAG = "MRequest";

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("M/d/yy hh:mm a").create();

    private Context context;

    public boolean connect = false;
    public boolean softCache = false;
    public boolean hardCache = false;
    public boolean cacheRemove = false;

    public String url;
    public String fullUrl;

    public Gson getGson() {
        return gson;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isHardCache() {
        return hardCache;
    }

    public void setHardCache(boolean hardCache) {
        this.hardCache = hardCache;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public boolean isCacheRemove() {
        return cacheRemove;
    }

    public void setCacheRemove(boolean cacheRemove) {
        this.cacheRemove = cacheRemove;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect() {
        // Takes a one-time connectivity snapshot; isConnect returns that value until setConnect is
        // called again.
        this.connect = Connection.isConnected(getContext());
    }

    public String getCacheKey() {
        // For example, fullUrl "a/b" gives key "_a/b"; a null fullUrl gives "_null".
        return "_" + getFullUrl();
    }

    public String cacheControl() {
        Cache c = new Cache(getContext());
        c.setKey(getCacheKey());

        // The entry is removed only while online, so offline callers still get the cached copy
        // back.
        if (isConnect() && isCacheRemove()) {
            c.remove();
        }

        return c.get();
    }

    public void putCache(Long minute, String data) {
        // Runs later on the main thread, and CacheWriter reads the context and the key when it
        // runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new CacheWriter(minute, data));
    }

    public void putSoftCache(String data) {
        Cache c = new Cache(getContext());
        c.setSoftCache(true);
        c.setKey(getCacheKey());
        c.put(data);
    }

    public class CacheWriter implements Runnable {

        Long minute;
        String data;

        public CacheWriter(Long minute, String data) {
            this.minute = minute;
            this.data = data;
        }

        @Override
        public void run() {
            Cache c = new Cache(getContext());
            c.setKey(getCacheKey());
            c.setMinute(minute);
            c.put(data);
        }
    }

}
