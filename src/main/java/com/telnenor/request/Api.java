/*
 * Holds static state shared by every Request: the Context used by the no-argument Request
 * constructor, a header map that Request.getHeaders merges into each call, and an optional
 * HeaderControl that receives each response's status code and headers.
 */
package com.telnenor.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Api {

    private static Context context;
    private static Map<String, String> headers = new HashMap<>();

    public static void setContext(Context context) {
        Api.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null val throws on toString, which is caught, so the header is silently not added.
     */
    public static void addHeaders(String key, Object val) {
        try {
            headers.put(key, val.toString());
        } catch (Exception ignored) {
        }
    }

    public static void clearHeaders() {
        headers.clear();
        // The old map is cleared before being replaced, so a map returned earlier by getHeaders is
        // left empty.
        headers = new HashMap<>();
    }

    public static void setHeaderControl(HeaderControl headerControl) {
        try {
            Api.headerControl = headerControl;
        } catch (Exception ignored) {
        }
    }

    public static HeaderControl getHeaderControl() {
        return headerControl;
    }


    public static HeaderControl headerControl;

    public interface HeaderControl {
        void headers(String key, String val);

        void statusCode(int statusCode);
    }
}
