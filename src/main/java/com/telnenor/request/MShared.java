package com.telnenor.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Key-value store over SharedPreferences. name is the preferences file; every key is stored
 * under prefix + "_" + key when a prefix is given, so several stores can share one file. With
 * commit set, writes are saved synchronously (commit), otherwise in the background (apply).
 * Objects are stored as JSON of their @Expose fields.
 */
public class MShared {

    protected final SharedPreferences preferences;
    private final String prefix;
    private final boolean commit;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public MShared(Context context, String name, String prefix, boolean commit) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.prefix = prefix == null || prefix.isEmpty() ? "" : prefix + "_";
        this.commit = commit;
    }

    public MShared(Context context, String name) {
        this(context, name, null, false);
    }

    protected String prefixedKey(String key) {
        return prefix + key;
    }

    private void save(SharedPreferences.Editor editor) {
        if (commit) editor.commit();
        else editor.apply();
    }

    /** Null when absent. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return preferences.getString(prefixedKey(key), def);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(prefixedKey(key), def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(prefixedKey(key), def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(prefixedKey(key), def);
    }

    /** Parses the stored JSON text; null when absent. */
    public <T> T get(String key, Class<T> clazz) {
        String json = getString(key);
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public void newEntry(String key, String value) {
        save(preferences.edit().putString(prefixedKey(key), value));
    }

    public void newEntry(String key, int value) {
        save(preferences.edit().putInt(prefixedKey(key), value));
    }

    public void newEntry(String key, long value) {
        save(preferences.edit().putLong(prefixedKey(key), value));
    }

    public void newEntry(String key, boolean value) {
        save(preferences.edit().putBoolean(prefixedKey(key), value));
    }

    public void newEntry(String key, Object value) {
        newEntry(key, gson.toJson(value));
    }

    public void remove(String key) {
        save(preferences.edit().remove(prefixedKey(key)));
    }

    /** Clears every entry of the preferences file. */
    public void removeAll() {
        save(preferences.edit().clear());
    }
}
