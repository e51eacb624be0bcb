/*
 * Configures and runs one HTTP call through HttpHelper and turns the text answer into an object of
 * a caller-given class with Gson. Callers chain addParams, addHeader, addFile, cache options and
 * listeners, then start with get, post or download; all paths end in init(). init stamps a fresh
 * "Hea" header, tries the inherited cache lookup for GET and POST, and otherwise sends the
 * request; textHttpResponseHandler caches successful text, converts it, and reports to Api's
 * HeaderControl and the finish and error listeners. Downloads instead write into the app cache
 * directory.
 */
package com.telnenor.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Request<T> extends RequestHelper {
    private Class<T> clazz;
    /**
     * Both maps are keyed by name, so a repeated key overwrites; files maps a field name to a
     * local file path.
     */
    private Map<String, String> params = new HashMap<>(), files = new HashMap<>();
    private Long urlCacheMinute = 0L;
    /**
     * Every constructor replaces this default through setConfig.
     */
    private RequestConfig config = RequestConfig.FULL_CACHE;
    /**
     * When true, init skips the cache lookup and always goes to the network.
     */
    private boolean cacheRefresh = false;
    /**
     * Lifetime in minutes handed to putCache after a successful answer; default 120.
     */
    private Long minute = 60L * 2;
    private boolean debug = false;
    private DownloadListener downloadListener;

    private TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            if (debug) {
                Log.d(TAG, "init: onFailure headers " + urlWithParams(url) + " headers " + headers + " statusCode " + statusCode + " responseString " + response + " requestHeaderts " + getHeadersToString());
            }
            // Order on failure: HeaderControl gets status and headers, then the finish listener
            // gets false, then the error listener gets "unknow_error" with the response body.
            if (Api.getHeaderControl() != null) {
                Api.getHeaderControl().statusCode(statusCode);
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        Api.getHeaderControl().headers(headers[i].getName(), headers[i].getValue());
                    }
                }
            }
            if (getFinishListener() != null) {
                getFinishListener().onFinish(false, statusCode);
            }
            if (getErrorListener() != null) {
                getErrorListener().onError("unknow_error", response);
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // The raw response is cached before it is parsed, so text that later fails conversion
            // is still stored.
            if (isSoftCache()) {
                putSoftCache(response);
            }
            if (isHardCache()) {
                putCache(minute, response);
            }
            convert(response, false);
            if (Api.getHeaderControl() != null) {
                Api.getHeaderControl().statusCode(statusCode);
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        Api.getHeaderControl().headers(headers[i].getName(), headers[i].getValue());
                    }
                }
            }
            // The finish listener fires after onData here, while a cache hit reports finish before
            // conversion with statusCode -1.
            if (getFinishListener() != null) {
                getFinishListener().onFinish(true, statusCode);
            }
            Log.d(TAG, "onSuccess: isSoftCache() "+isSoftCache() +" isHardCache() "+isHardCache());
            if (debug) {
                Log.d(TAG, "onResponse: ");
            }
        }
    };
    /**
     * Per-request headers; getHeaders copies Api's shared headers over them before each send.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * Takes the Context from Api, so Api.setContext must run first.
     */
    public Request() {
        setContext(Api.getContext());
        setConfig(RequestConfig.NO_CACHE);
        TAG = "Request";
    }

    public Request(Context context) {
        setContext(context);
        setConfig(RequestConfig.NO_CACHE);
        TAG = "Request";
    }

    public Request(Context context, RequestConfig config) {
        setContext(context);
        setConfig(config);
        TAG = "Request";
    }

    public Request(Context context, RequestConfig config, String tag) {
        setContext(context);
        setConfig(config);
        TAG = "M_Req_" + tag;
        // log tags are limited to 23 characters
        if (TAG.length() >= 23) {
            TAG = ("M_Req_" + tag).substring(0, 22);
        }
    }

    public Request(Context context, String tag) {
        setContext(context);
        setConfig(RequestConfig.NO_CACHE);
        TAG = "M_Req_" + tag;
        // Example: a 20-character tag gives 26 characters, cut to "M_Req_" plus its first 16.
        if (TAG.length() >= 23) {
            TAG = ("M_Req_" + tag).substring(0, 22);
        }
    }

    public Request addParams(String key, Object value) {
        if (debug) {
            Log.d(TAG, "addParams: key " + key);
            Log.d(TAG, "addParams: val " + value);
        }
        // A null value becomes the text "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public Request addParams(Map<String, Object> p) {
        for (Map.Entry<String, Object> entry : p.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public Request addHeaders(Map<String, String> p) {
        for (Map.Entry<String, String> entry : p.entrySet()) {
            addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public Request addHeader(String k, String v) {
        // Null keys or values are dropped, not stored.
        if (k != null && v != null) {
            headers.put(k, v);
        }
        return this;
    }

    /**
     * Sizes the buffer from file.length() cast to int; returns null when the file cannot be opened
     * or read.
     */
    private byte[] readFileBytes(String path) {
        File file = new File(path);

        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(
                    new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Request addFile(String key, String file) {
        files.put(key, file);
        return this;
    }

    public Request setUrlCacheMinute(Long minute) {
        this.urlCacheMinute = minute;
        return this;
    }

    public Long getUrlCacheMinute() {
        return this.urlCacheMinute;
    }

    public Class<T> getClazz() {
        return this.clazz;
    }

    private void setClazz(Class<T> clz) {
        this.clazz = clz;
    }

    /**
     * Both cache flags are cleared first so each call starts from none; HARD_CACHE turns on soft
     * and hard caching just like FULL_CACHE, and POST switches the method without touching the
     * flags.
     */
    private void setConfig(RequestConfig config) {
        this.config = config;
        setSoftCache(false);
        setHardCache(false);
        if (this.config == RequestConfig.FULL_CACHE) {
            setSoftCache(true);
            setHardCache(true);
        } else if (this.config == RequestConfig.SOFT_CACHE) {
            setSoftCache(true);
        } else if (this.config == RequestConfig.HARD_CACHE) {
            setSoftCache(true);
            setHardCache(true);
        } else if (this.config == RequestConfig.NO_CACHE) {
            setSoftCache(false);
            setHardCache(false);
        } else if (this.config == RequestConfig.POST) {
            setPOSTMethod();
        } else if (this.config == RequestConfig.GET) {
            isGETMethod();
        }
    }

    public Request setTAG(String TAG) {
        // The given tag gets "Request" appended, e.g. "Login" becomes "LoginRequest".
        this.TAG = TAG + "Request";
        return this;
    }

    public Request softCache() {
        setConfig(RequestConfig.SOFT_CACHE);
        return this;
    }

    public Request cacheRefresh() {
        this.cacheRefresh = true;
        return this;
    }

    public Request hardCache() {
        setConfig(RequestConfig.HARD_CACHE);
        return this;
    }

    public Request hardCacheDay(int day) {
        setConfig(RequestConfig.HARD_CACHE);
        // Converted to minutes; the long cast makes the multiplication 64-bit, so 3 days gives
        // 4,320.
        minute = (long) day * 24 * 60;
        return this;
    }

    public Request addListener(Class<T> clz, ClassListener<T> listener) {
        setClazz(clz);
        setClassListener(listener);
        return this;
    }

    public Request addListener(RequestHelper.FinishListener listener) {
        setFinishListener(listener);
        return this;
    }

    public Request addListener(RequestHelper.ErrorListener errorListener) {
        setErrorListener(errorListener);
        return this;
    }


    public Request setMinute(int minute) {
        this.minute = (long) minute;
        return this;
    }

    /**
     * POST keeps the bare URL as the target while fullUrl carries the query string.
     */
    public void post(String url) {
        setPOSTMethod();
        init(url);
    }

    /**
     * Identical to entryUrl: it only records the URL with the current params appended, so params
     * must be added before this call to appear in it.
     */
    public void setCacheKey(String url) {
        setUrl(urlWithParams(url));
        setFullUrl(urlWithParams(url));
    }

    public void entryUrl(String url) {
        setUrl(urlWithParams(url));
        setFullUrl(urlWithParams(url));
    }

    public void get(String url) {
        setUrl(urlWithParams(url));
        setFullUrl(urlWithParams(url));
        init();
    }

    /**
     * Uses whatever URL an earlier setCacheKey or entryUrl stored.
     */
    public void get() {
        init();
    }

    public void init(String url) {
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
     * Appends key=value& pairs, each side percent-encoded, after "?" and trims the last character.
     * "a" with {b=1} gives "a?b=1", with {q="x y"} "a?q=x%20y", and with no params it gives "a".
     * Pair order follows HashMap iteration, so it is not fixed.
     */
    private String urlWithParams(String url) {
        String fullUrl = url + "?";
        for (Map.Entry entry : params.entrySet()) {
            fullUrl = fullUrl + Uri.encode(String.valueOf(entry.getKey())) + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
        }
        return fullUrl.substring(0, fullUrl.length() - 1);
    }


    private void init() {
        // A new Hea value is generated on every init, replacing any earlier one in this request's
        // headers.
        headers.put("Hea", Hea.generate());
        if (isDownloadRequest) setDOWNLOADMethod();
        if (debug)
            Log.d(TAG, "init: method = " + getMethod() + " url " + urlWithParams(url));

        // Downloads never read the response cache.
        if (!isDownloadRequest) {
            setConnect();
            if ((isGETMethod() || isPOSTMethod()) && !cacheRefresh && isCacheControl()) {
                String response = cacheControl();
                Log.d(TAG, "init: cacheResponse from cache " + (response != null));
                if (response != null) {
                    // run() is called directly, so convert finishes on the calling thread before
                    // init returns, and no network call is made on a hit.
                    new Runnable() {
                        @Override
                        public void run() {
                            convert(response, true);
                        }
                    }.run();
                    return;
                }
            }
        }


        if (connectError()) {
            if (debug) {
                Log.d(TAG, "itemsListener: connectError()");
            }
            return;
        }
        // HttpHelper is built from getHeaders(), which first merges Api's shared headers over this
        // request's own.
        HttpHelper httpHelper = new HttpHelper(getHeaders());
        RequestParams requestParams = new RequestParams();
        for (Map.Entry entry : params.entrySet()) {
            requestParams.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // Files that cannot be opened are skipped without error; each opened stream is attached
        // with its field name as both key and file name.
        for (Map.Entry entry : files.entrySet()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream((String) entry.getValue());
            } catch (FileNotFoundException e) {
                if (debug) {
                    Log.d(TAG, "init: catch 1 " + e.toString());
                }

            } catch (NullPointerException e) {
                if (debug) {
                    Log.d(TAG, "init: catch 2 " + e.toString());
                }
            } catch (Exception e) {
                if (debug) {
                    Log.d(TAG, "init: catch 3 " + e.toString());
                }
            }
            if (fileInputStream != null) {
                requestParams.put(String.valueOf(entry.getKey()), fileInputStream, String.valueOf(entry.getKey()));
            }

        }
        // For POST getUrl() is the bare URL set in init(url); for GET it already includes the
        // query string.
        if (!isDownloadRequest) {
            httpHelper.start(
                    getMethod(),
                    getUrl(),
                    requestParams,
                    textHttpResponseHandler
            );
        } else {
            if (getDownloadListener() == null) {
                // A no-op listener keeps the later getDownloadListener() calls from failing when
                // none was given.
                setDownloadListener(new DownloadListener() {
                    @Override
                    public void progress(int percent, long totalSize, long bytesWritten) {
                    }

                    @Override
                    public void finishDownload(File file, boolean fromExistingFile) {
                    }
                });
            }
            if (downloadFile == null) return;
            // An existing file counts as already downloaded: it reports 100 and fromExistingFile
            // true, with no network call. The body is written to a ".part" file that takes this
            // name only after a 200 answer.
            if (this.downloadFile.exists()) {
                getDownloadListener().progress(100, this.downloadFile.length(), this.downloadFile.length());
                getDownloadListener().finishDownload(this.downloadFile, true);
            } else {
                httpHelper.download(
                        getUrl(),
                        requestParams,
                        new FileAsyncHttpResponseHandler(new File(this.downloadFile.getPath() + ".part")) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {
                                if (debug) {
                                    Log.d(TAG, "init: onFailure: download");
                                }
                                // The partly written ".part" file is deleted.
                                getDownloadListener().progress(0, 0, 0);
                                // The listener learns of the failure through a null file and
                                // fromExistingFile false.
                                getDownloadListener().finishDownload(null, false);
                                lastProgress = -1;
                                if (errorResponse.isFile() && errorResponse.exists()) {
                                    errorResponse.delete();
                                }
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);
                                // Percent of bytes written, e.g. 512 of 2048 gives 25;
                                // lastProgress suppresses repeats so each whole percent is
                                // reported once.
                                int currentProgress = (int) ((100 * bytesWritten) / totalSize);
                                if (lastProgress != currentProgress) {
                                    lastProgress = currentProgress;
                                    getDownloadListener().progress(currentProgress, totalSize, bytesWritten);
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                if (debug) {
                                    Log.d(TAG, "onSuccess: " + statusCode);
                                }
                                // Only a 200 answer renames the .part file to downloadFile and
                                // reports completion.
                                if (statusCode == 200) {
                                    response.renameTo(downloadFile);
                                    getDownloadListener().finishDownload(downloadFile, false);
                                    lastProgress = -1;
                                }
                            }
                        }
                );
            }

        }

    }

    /**
     * Returns false whether or not isConnect() is true.
     */
    private boolean connectError() {
        if (!isConnect()) {

        } else {
            return false;
        }
        return false;
    }


    /**
     * Reads only the inherited cache, with no network call, and parses it into classOfT; null when
     * nothing is cached.
     */
    public Object getCache(Class<T> classOfT) {
        Log.d(TAG, "getCache: method = " + getMethod() + " url " + urlWithParams(url));
        String cacheResponse = cacheControl();
        Log.d(TAG, "getCache: cache DATA " + cacheResponse);
        if (cacheResponse == null) return null;
        return getGson().fromJson(cacheResponse, classOfT);
    }

    private void convert(final String response, boolean onCache) {
        if (debug) {
            Log.d(TAG, "convert: onCache= " + onCache + " convert url = " + getUrl());
            Log.d(TAG, "convert: requestHeaderts " + getHeadersToString());
        }
        // A cache hit reports success with statusCode -1 before the data is parsed.
        if (onCache && getFinishListener() != null) {
            getFinishListener().onFinish(true, -1);
        }
        try {
            if (debug)
                Log.d(TAG, "convert: " + response);
            // Without a class listener the response is not parsed at all; parse errors go to the
            // error listener as "convert_data_error" with the exception message.
            if (getClassListener() != null) {
                final T data = getGson().fromJson(response, getClazz());
                getClassListener().onData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener().onError("convert_data_error", e.getMessage());
            }
        }

    }

    public Map<String, String> getHeaders() {
        // Api's headers win on a name clash, e.g. a request header X=1 and an Api header X=2 send
        // X=2. The merge changes this request's own map on each call.
        Map<String, String> apiHeaders = Api.getHeaders();
        for (Map.Entry entry : apiHeaders.entrySet()) {
            headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return headers;
    }

    /**
     * Each header appears on its own line as {name=value}.
     */
    public String getHeadersToString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Called for its side effect of merging Api's headers into headers before they are
        // printed.
        getHeaders();
        for (Map.Entry entry : headers.entrySet()) {
            stringBuilder.append("\n");
            stringBuilder.append("{");
            stringBuilder.append(String.valueOf(entry.getKey()));
            stringBuilder.append("=");
            stringBuilder.append(String.valueOf(entry.getValue()));
            stringBuilder.append("}");
        }
        return stringBuilder.toString();
    }


    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Last reported percent; -1 means none yet and is restored after each finished or failed
     * download.
     */
    private int lastProgress = -1;

    private File downloadFile = null;
    private boolean isDownloadRequest = false;

    public void download(String url, String path, DownloadListener downloadListener) {
        try {
            setUrl(url);
            setFullUrl(urlWithParams(url));
            // The file is named by the decimal hashCode of path inside the app cache directory, so
            // repeating a path reuses the same file and, once it exists, skips the network.
            downloadFile = new File(getContext().getCacheDir().getPath() + "/" + path.hashCode());
            isDownloadRequest = true;
            setDownloadListener(downloadListener);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
