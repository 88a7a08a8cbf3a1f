/*
 * Adds the HTTP method and the listeners a request reports to on top of the cache settings. The
 * method is a lowercase string defaulting to "get", and isCacheControl weighs it against the soft
 * and hard flags, turning caching off for POST.
 */
package com.telnenor.request;

import android.util.Log;

public class RequestHelper extends RequestCacher {

    private FinishListener finishListener;
    private ClassListener classListener;
    private ErrorListener errorListener;
    /**
     * Stays "get" unless a setter runs, and no setter sets it back to "get".
     */
    private String method ="get";

    public void setPOSTMethod() {
        this.method = "post";
    }

    public void setDELETEMethod() {
        this.method = "delete";
    }

    public void setPUTMethod() {
        this.method = "put";
    }

    public boolean isPOSTMethod() {
        // Matches only the exact lowercase string the setters store.
        return getMethod().equals("post");
    }

    public boolean isGETMethod() { return getMethod().equals("get");

    }

    public String getMethod() {
        return method;
    }

    /**
     * For POST with either flag set, both flags are also cleared, so later isSoftCache and
     * isHardCache calls return false. PUT and DELETE keep their flags. Example: softCache true
     * with method "post" returns false and leaves softCache false.
     */
    public boolean isCacheControl() {
        boolean isCache = false;
        if (isSoftCache() || isHardCache())
            isCache = true;
        if (isCache && isPOSTMethod()) {
            isCache = false;
            setSoftCache(false);
            setHardCache(false);
        }

        if (!isCache)
            Log.d(TAG, "isCacheControl: cache is false");
        else
            Log.d(TAG, "isCacheControl: SoftCache="+isSoftCache()+" HardCache="+isHardCache());
        return isCache;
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

    public RequestHelper.FinishListener getFinishListener() {
        return finishListener;
    }

    public void setFinishListener(RequestHelper.FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public RequestHelper.ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(RequestHelper.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface FinishListener {
        void onFinish(boolean isResponse, int statusCode);
    }

    public interface ErrorListener {
        void onError(String result, String url);
    }

}
