/*
 * Holds per-request cache settings and turns the request URL into a cache key, then reads, removes
 * or writes entries through Cache under that key. cacheControl reads the entry, first removing it
 * only when online and removal is requested. putCache defers a timed write to the main thread, and
 * putSoftCache writes at once with the soft flag set. Context and URL should be set first, since
 * each of these builds a new Cache from them.
 */
package com.telnenor.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RequestCacher {
    public String TAG = "MRequest";
    /**
     * The pattern uses a 12-hour clock (hh) with an AM/PM marker (a), so the marker is needed to
     * tell morning from evening.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
    public String url;
    public boolean connect = false;
    public boolean softCache = false;
    public boolean hardCache = false;


    public boolean cacheRemove = false;

    public Gson getGson() {
        return gson;
    }

    Context context;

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
        // Connectivity is sampled only here; isConnect keeps returning this stored value until
        // setConnect is called again.
        this.connect = Connection.Connection(getContext());
    }


    public String getCacheKey() {
        String keySource = getUrl();
        keySource = "_" + keySource;
        Log.d(TAG, "getCacheKey: first: " + keySource);

        // Example: URL "a" becomes "_a", whose hash is 95*31+97 = 3042, giving "cache_3042".
        // Hashes can be negative, URLs with equal hashes share one key, and a null URL hashes
        // "_null".
        keySource = "cache_" + String.valueOf(keySource.hashCode());
        Log.d(TAG, "getCacheKey: second: " + keySource);
        return keySource;
    }

    public String cacheControl() {
        Cache cache = new Cache(getContext());
        cache.setKey(getCacheKey());
        // The entry is returned either way, after any removal.
        if (isConnect())
            if (isCacheRemove())
                cache.remove();
        return cache.get();
    }


    public void putCache(Long cacheMinute, String results) {
        Handler handler = new Handler(Looper.getMainLooper());
        // RunBack reads the context and key when it runs, not when it is posted, so a URL changed
        // in between changes where the data is stored.
        handler.post(new RunBack(cacheMinute, results));
    }

    public class RunBack implements Runnable {
        Long minute;
        String data;

        public RunBack(Long minute, String data) {
            this.minute = minute;
            this.data = data;
        }

        @Override
        public void run() {
            Cache cache = new Cache(getContext());
            cache.setKey(getCacheKey());
            cache.setMinute(minute);
            cache.put(data);
        }
    }

    public void putSoftCache(String results) {
        Cache cache = new Cache(getContext());
        cache.setSoftCache(true);
        cache.setKey(getCacheKey());
        cache.put(results);
    }
}
