package com.telnenor.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

/**
 * Sends a Request through loopj's AsyncHttpClient with the given headers. GET urls already
 * carry their params, encoded, so the client's own url re-encoding (which decodes them first) is
 * off, and params go only into post and put bodies and onto the download url.
 */
public class HttpHelper {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpHelper(Map<String, String> headers) {
        client.setURLEncodingEnabled(false);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            client.addHeader(entry.getKey(), entry.getValue());
        }
    }

    public void start(String method, String url, RequestParams params, TextHttpResponseHandler handler) {
        switch (method) {
            case "post":
                client.post(url, params, handler);
                break;
            case "put":
                client.put(url, params, handler);
                break;
            case "delete":
                client.delete(url, handler);
                break;
            default:
                client.get(url, handler);
        }
    }

    public void download(String url, RequestParams params, FileAsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
