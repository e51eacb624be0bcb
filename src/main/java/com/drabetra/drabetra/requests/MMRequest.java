/*
 * Builds and sends one HTTP request through a chain of calls: parameters, headers and listeners
 * are collected first, then post, get or download hands everything to MHttpHelper. Text replies
 * pass through textHttpResponseHandler into convert, which may Base64-decode the body, parses it
 * with Gson into clazz and calls the class listener. Download requests write to a ".part" file
 * under the app cache dir and rename it when the reply is 200. The url, method and listeners live
 * in MRequestHelper, so every add call must come before the sending call.
 */
package com.drabetra.drabetra.requests;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.drabetra.drabetra.helpers.Helper;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MMRequest<T> extends MRequestHelper {
    private final String TAG = "_ManraOfferRequest";

    /**
     * Each key keeps only its last value. These params go into the query string and into the
     * RequestParams of every request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Maps a form field name to a local file path. init attaches each path it can open as a
     * stream.
     */
    private Map<String, String> files = new HashMap<>();
    private boolean cacheRefresh = false;
    private boolean encrypted = false;
    private Long minute = 120L;

    private Class<T> clazz;


    private MDownloadListener downloadListener;

    private boolean debugLogging = false;

    public MMRequest() {

    }


    /***
     * combine the request with parameter
     */
    public MMRequest<T> addParams(String key, Object val) {
        if (debugLogging) Log.d(TAG, "addParams: key " + key);
        if (debugLogging) Log.d(TAG, "addParams: val " + val);
        // String.valueOf turns a null value into the text "null", so null values are still sent,
        // unlike in addHeader.
        params.put(key, String.valueOf(val));
        return this;
    }

    public MMRequest<T> addParams(Map<String, Object> data) {

        for (Map.Entry<String, Object> s : data.entrySet()) {
            addParams(s.getKey(), s.getValue());
        }

        return this;
    }

    public MMRequest<T> addHeaders(Map<String, Object> data) {
        for (Map.Entry<String, Object> s : data.entrySet()) {
            addHeader(s.getKey(), s.getValue());
        }

        return this;
    }

    Map<String, String> headers = new HashMap<>();

    /***
     * add request header for each request item
     */
    public MMRequest addHeader(String key, Object val) {

        // A null key or value is dropped without notice.
        if (key != null && val != null)
            headers.put(key, String.valueOf(val));

        return this;
    }


    /***
     * end build, the add convert Class
     */
    public MMRequest<T> addListener(Class<T> clazz, MClassListener<T> classListener) {
        // The class set here is what convert passes to Gson as the target type.
        setClazz(clazz);
        setClassListener(classListener);
        return this;
    }

    public MMRequest addListener(FinishListener finishListener) {
        setFinishListener(finishListener);
        return this;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    /***
     * set convert class type
     */
    private void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }


    public MMRequest addListener(ErrorListener errorListener) {
        setErrorListener(errorListener);
        return this;
    }



    /**
     * After this call, convert Base64-decodes every response body before parsing it.
     */
    public MMRequest setEncrypted() {
        this.encrypted = true;
        return this;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public MMRequest setMinute(int minute) {
        this.minute = (long) minute;
        return this;
    }

    /**
     * Marks the method as POST before init(url) runs, so init keeps the bare URL and params travel
     * only in the body.
     */
    public void post(String url) {
        setPOSTMethod();
        init(url);
    }

    /**
     * Sets both URLs to the version with the query string, then sends without going through
     * init(url).
     */
    public void get(String url) {
        setUrl(urlWithParams(url));
        setFullUrl(urlWithParams(url));
        init();
    }


    /**
     * Sends to whatever URL was set before; nothing here builds one.
     */
    public void get() {
        init();
    }

    public void init(String url) {

        // For a POST the url stays bare and only the full url shows the params; otherwise both
        // include them. For example, "a" with {x=1} gives url "a" for POST but "a?x=1" for GET.
        if (isPOSTMethod()) {
            setUrl(url);
            setFullUrl(urlWithParams(url));
        } else {
            setUrl(urlWithParams(url));
            setFullUrl(urlWithParams(url));
        }


        init();
    }

    /**
     * Builds url?k=v&k=v, each side percent-encoded, and then drops the trailing '&' or '?'. For
     * example, "a" with {x=1} gives "a?x=1", with {q="x y"} "a?q=x%20y", and "a" with no params
     * gives "a". Pair order follows HashMap iteration, not insertion order.
     */
    private String urlWithParams(String url) {
        String urlParam = url + "?";

        for (Map.Entry<String, String> s : params.entrySet()) {
            urlParam += Uri.encode(s.getKey()) + "=" + Uri.encode(s.getValue()) + "&";
        }

        urlParam = urlParam.substring(0, urlParam.length() - 1);

        return urlParam;
    }

    private void init() {
        // Switches the method before the log and send steps below, so a download never uses the
        // GET or POST setting.
        if (isDownloadRequest) {
            setDOWNLOADMethod();
        }

        if (debugLogging)
            Log.d(TAG, "init: method = " + getMethod() + " url " + urlWithParams(url));
        MHttpHelper httpHelper = new MHttpHelper(getHeaders());
        RequestParams requestUrlParams = new RequestParams();

        /***
         * add url parameters
         */
        for (Map.Entry<String, String> s : this.params.entrySet()) {
            requestUrlParams.put(s.getKey(), s.getValue());
        }


        /***
         * add file url parameters
         */
        for (Map.Entry<String, String> s : files.entrySet()) {

            FileInputStream fileInputStream = null;
            // If the file can't be opened, the exception is only logged and that field is left
            // out; the request still goes ahead.
            try {
                fileInputStream = new FileInputStream(s.getValue());
            } catch (FileNotFoundException e) {
                if (debugLogging) Log.d(TAG, "init: catch 1 " + e.toString());
            } catch (NullPointerException e) {
                if (debugLogging) Log.d(TAG, "init: catch 2 " + e.toString());
            } catch (Exception e) {
                if (debugLogging) Log.d(TAG, "init: catch 3 " + e.toString());
            }

            if (fileInputStream != null) {
                // The field key also serves as the file name sent in the part.
                requestUrlParams.put(s.getKey(), fileInputStream, s.getKey());
            }
        }


        // Text requests all share the one textHttpResponseHandler field, which calls the listeners
        // of this instance.
        if (!isDownloadRequest) {
            httpHelper.start(getMethod(), getUrl(), requestUrlParams, textHttpResponseHandler);
        } else {



            // Installs a listener that does nothing, so the callbacks below can call
            // getDownloadListener() without null checks.
            if (getDownloadListener() == null) {
                setDownloadListener(new MDownloadListener() {
                    @Override
                    public void finishDownload(File file, boolean cache) {

                    }

                    @Override
                    public void progress(int progress, long totalByte, long receivedByte) {

                    }
                });
            }


            // With no target file set there is no request and no callback.
            if (downloadFile == null) {
                return;
            }


            // already downloaded: report it as complete from cache
            if (downloadFile.exists()) {
                // The body is written to a ".part" file that takes this name only after a 200
                // answer, so any file already present is complete and is not fetched again.
                getDownloadListener().progress(100, downloadFile.length(), downloadFile.length());
                getDownloadListener().finishDownload(downloadFile, true);
                return;
            }

            // Writes into path + ".part" so that the real name only ever points to a complete
            // file.
            httpHelper.download(getUrl(), requestUrlParams,
                    new FileAsyncHttpResponseHandler(new File(downloadFile.getPath() + ".part")) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            if (debugLogging) Log.d(TAG, "init: onFailure: download");
                            // The listener receives 0 progress and a null file. The partly written
                            // ".part" file is removed.
                            getDownloadListener().progress(0, 0, 0);
                            getDownloadListener().finishDownload(null, false);
                            // Reset so that the next download's first progress value is reported
                            // even if it repeats an old one.
                            lastProgress = -1;
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            // Multiplies as a long before the cast, so large files don't overflow
                            // int. For example, 512 of 2048 bytes gives (100*512)/2048 = 25.
                            int currentProgress = (int) ((100 * bytesWritten) / totalSize);
                            // Reports only when the whole percent changes, so many small chunks
                            // within 25% give a single call.
                            if (lastProgress != currentProgress) {
                                lastProgress = currentProgress;
                                getDownloadListener().progress(currentProgress, totalSize, bytesWritten);

                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            if (debugLogging) Log.d(TAG, "onSuccess: " + statusCode);
                            // Only status 200 completes the file under its own name and reports
                            // completion; other success codes give no finish call.
                            if (statusCode == 200) {
                                // The listener gets the final name with cache=false, unlike the
                                // cached case above, which passes true.
                                file.renameTo(downloadFile);
                                getDownloadListener().finishDownload(downloadFile, false);
                                lastProgress = -1;

                            }
                        }
                    }
            );
        }


    }

    TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (debugLogging) {
                Log.d(TAG, "init: onFailure headers " + urlWithParams(url)
                        + " headers " + headers
                        + " statusCode " + statusCode
                        + " responseString " + responseString
                        + " requestHeaderts " + getHeadersToString());
                Log.d(TAG, "init: onFailure responseString " + responseString);
                Log.d(TAG, "init: onFailure throwable " + throwable);
            }

            // The static header control sees the status code and each response header, on both
            // failure and success.
            if (MRequestApi.getHeaderControl() != null) {
                MRequestApi.getHeaderControl().statusCode(statusCode);
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        MRequestApi.getHeaderControl().headers(headers[i].getName(), headers[i].getValue());
                    }
                }
            }


            // The finish listener runs before the error listener, which gets the code
            // "unknow_error" and the raw response body.
            if (getFinishListener() != null) {
                getFinishListener().onFinish(false, statusCode);
            }
            if (getErrorListener() != null) {
                getErrorListener().onError("unknow_error", responseString);
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Parsing and the class listener run before the header control and onFinish(true,
            // statusCode), so the data arrives before the finish signal.
            convert(responseString, false);

            if (MRequestApi.getHeaderControl() != null) {
                MRequestApi.getHeaderControl().statusCode(statusCode);
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        MRequestApi.getHeaderControl().headers(headers[i].getName(), headers[i].getValue());
                    }
                }
            }

            if (getFinishListener() != null) {
                getFinishListener().onFinish(true, statusCode);
            }

            if (debugLogging) Log.d(TAG, "onResponse: ");
        }

    };

    /**
     * Decodes Base64 through CP1252 bytes in both directions. On any exception it returns the
     * input unchanged, so parsing goes on with the raw text; a null input leads to a caught
     * exception and null is returned.
     */
    private static String getDecodeString(String encodedString) {
        String decodedString = null;
        try {
            byte[] data = Base64.decode(encodedString.getBytes("CP1252"), Base64.DEFAULT);
            decodedString = new String(data, "CP1252");
            return decodedString;
        } catch (Exception e) {
            e.printStackTrace();
            return encodedString;
        }
    }


    /***
     * cache or refresh whatever, convert json to class
     */
    private void convert(String json, boolean cache) {
        // Logs the raw body whether or not debugLogging is set.
        Log.d(TAG, "convert: " + json);
        if (isEncrypted()) {
            json = getDecodeString(json);
        }
        if (debugLogging) {
            Log.d(TAG, "convert: onCache= " + cache + " convert url = " + getUrl());
            Log.d(TAG, "convert: requestHeaderts " + getHeadersToString());
        }
        // With cache=true, onFinish(true, -1) fires before parsing. The call from onSuccess passes
        // false and so skips this step.
        if (cache) {
            if (getFinishListener() != null) {
                getFinishListener().onFinish(true, -1);
            }
        }
        // Exceptions from Gson and from the class listener's onData are both caught and reported
        // as "convert_data_error" with the exception message.
        try {
            if (debugLogging) Log.d(TAG, "convert: " + json);
            if (getClassListener() != null)
                getClassListener().onData(Helper.getGson().fromJson(json, getClazz()));
        } catch (Exception e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener().onError("convert_data_error", e.getMessage());
            }
        }
    }




    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes each header as "\n{key=value}" in HashMap order; an empty map gives "".
     */
    public String getHeadersToString() {
        StringBuilder stringBuilder = new StringBuilder();
        getHeaders();
        for (Map.Entry<String, String> s : headers.entrySet()) {
            stringBuilder.append("\n{").append(s.getKey())
                    .append("=")
                    .append(s.getValue())
                    .append("}");
        }
        return stringBuilder.toString();
    }


    /**
     * Set only by download(); its existence decides whether a download is served from cache.
     */
    File downloadFile = null;
    /**
     * Starts at -1 so that even a first progress value of 0 differs and gets reported.
     */
    private int lastProgress = -1;
    private boolean isDownloadRequest = false;

    public void setDownloadListener(MDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public MDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * The cache file name is hold.hashCode(), so the same hold string maps to the same file and a
     * repeat call finishes from cache. Any exception, for example from a null hold or context, is
     * only printed: nothing is sent and no listener is called.
     */
    public void download(String url, String hold, MDownloadListener downloadListener) {
        try {
            setUrl(url);
            setFullUrl(urlWithParams(url));
            downloadFile = new File(getContext().getCacheDir().getPath() + "/" + hold.hashCode());
            this.isDownloadRequest = true;
            setDownloadListener(downloadListener);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
