/*
 * Adds to the cacher an HTTP method name, "get" by default, and holders for the caller's class,
 * finish and error listeners. The setters replace the method string, and isPOSTMethod and
 * isGETMethod compare against it. isCacheControl reports whether either the soft or the hard cache
 * flag is set.
 */
package com.telnenor.request;

public class RequestHelper extends RequestCacher {

    /**
     * Holds one of "get", "post", "download", "delete" or "put", set only through the setters
     * below.
     */
    private String method = "get";
    private ClassListener classListener;
    private FinishListener finishListener;
    private ErrorListener errorListener;

    public void setPOSTMethod(){
        this.method = "post";
    }

    public void setDOWNLOADMethod(){
        this.method = "download";
    }

    public void setDELETEMethod(){
        this.method = "delete";
    }

    public void setPUTMethod(){
        this.method = "put";
    }

    public boolean isPOSTMethod(){
        return this.getMethod().equals("post");
    }

    public boolean isGETMethod(){
        return this.getMethod().equals("get");
    }


    public String getMethod() {
        return method;
    }

    public boolean isCacheControl() {
        // The result is true when either cache flag is set, whatever the method.
        boolean cacheCheck = isSoftCache() || isHardCache();
        if (cacheCheck && isPOSTMethod()) {

        }
        return cacheCheck;
    }

    public boolean isSoftCache() {
        return softCache;
    }

    public void setSoftCache(boolean softCache) {
        this.softCache = softCache;
    }

    public ClassListener getClassListener() {
        return classListener;
    }

    public void setClassListener(ClassListener classListener) {
        this.classListener = classListener;
    }

    public FinishListener getFinishListener() {
        return finishListener;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface FinishListener {
        /**
         * Reports whether the request succeeded, along with its response code.
         */
        void onFinish(boolean isSuccess ,int responseCode);
    }

    public interface ErrorListener {
        /**
         * Message comes first and title second, so callers must keep this argument order.
         */
        void onError(String errorMessage, String errorTitle);
    }



}
