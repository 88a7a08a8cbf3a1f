/*
 * Caches string responses by key in two layers: the in-memory SoftCaches map, and persistent
 * Shared storage with an index of keys and expiry times kept as JSON under "all_caches". Callers
 * set the key, and optionally the lifetime and flags, before calling put, get or remove, because
 * each of those acts on the current key. Each read of the index through caches() may first drop
 * expired entries from storage and rewrite the index when otoClear is on. Expiry is judged against
 * the moment this object was built, not the moment of each call.
 */
package com.telnenor.request;

import android.content.Context;
import android.util.Log;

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
     * When true, expired entries are purged on each index read and treated as missing by get.
     */
    private boolean otoClear = true;
    /**
     * When false, get returns null at once and ignores both layers.
     */
    private boolean onCache = true;
    /**
     * When true, put stores data only in memory and skips the persistent layer.
     */
    private boolean softCache = false;
    /**
     * Fixed at construction in epoch milliseconds; both new expiry times and expiry checks use it,
     * so a long-lived instance keeps stamping and checking against the same instant.
     */
    final Long now = Calendar.getInstance().getTimeInMillis();
    private final Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
    Shared shared;
    Context context;
    /**
     * Lifetime in minutes; the default of 120 is two hours.
     */
    private Long minute = Long.valueOf(60 * 2);
    private String key = "";

    public Cache(Context context) {
        this.context = context;
        shared = new Shared(context);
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

    public boolean isOtoClear() {
        return otoClear;
    }

    public void setOtoClear(boolean otoClear) {
        this.otoClear = otoClear;
    }

    /**
     * An entry is finished when its expiry time is at or before now. A null time fails to unbox
     * inside the try, so the exception is printed and the entry counts as finished.
     */
    public boolean timeIsFinish(Long time) {
        boolean isFinish = true;
        try {
            Log.d(TAG, "timeIsFinish: " + String.valueOf((time - now) / 1000) + " Second");
            if (time > now) isFinish = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFinish;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Converts the lifetime to milliseconds: the default 120 gives 120 * 60000 = 7,200,000.
     */
    public Long getMinute() {
        return minute * (60 * 1000);
    }

    /**
     * Absolute expiry in epoch ms; with the default lifetime it is now + 7,200,000.
     */
    public Long getCacheTime() {
        return getMinute() + now;
    }

    public void setMinute(Long minute) {
        this.minute = minute;
    }

    /**
     * A missing index or JSON that fails to parse both yield an empty list, since the exception is
     * caught before anything is added.
     */
    public List<Caches> caches() {
        List<Caches> cachesList = new ArrayList<>();
        try {
            if (shared.getString("all_caches") != null) {
                Log.d(TAG, "caches: all_caches " + shared.getString("all_caches"));
                Caches[] caches = getGson().fromJson(shared.getString("all_caches"), Caches[].class);
                cachesList.addAll(Arrays.asList(caches));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "caches: " + cachesList.size());
        if (isOtoClear()) {
            // Drop expired entries from storage and from the index
            List<String> removeKeys = new ArrayList<>();
            // Expired keys are collected first and the list is rebuilt without them afterwards, so
            // the list is never changed while it is being scanned.
            for (int i = 0; i < cachesList.size(); i++) {
                if (timeIsFinish(cachesList.get(i).getTime()))
                    removeKeys.add(cachesList.get(i).getKey());
            }
            if (removeKeys.size() > 0) {
                List<Caches> caches = new ArrayList<>();
                for (int j = 0; j < cachesList.size(); j++) {
                    boolean save = true;
                    for (int i = 0; i < removeKeys.size(); i++) {
                        // Removes the stored data of each expired key, not just its index entry.
                        shared.remove(removeKeys.get(i));
                        if (cachesList.get(j).getKey().equals(removeKeys.get(i)))
                            save = false;
                    }
                    if (save)
                        caches.add(cachesList.get(j));
                }
                // The pruned index is written back and returned, so callers see only live entries.
                cachesList = saveCaches(caches);
            }
        }
        return cachesList;
    }


    /**
     * Overwrites the whole index with the given list and returns that same list.
     */
    public List<Caches> saveCaches(List<Caches> caches) {
        Log.d(TAG, "saveCaches: " + caches.size());
        shared.newEntry("all_caches", getGson().toJson(caches));
        return caches;
    }


    public void put(String data) {
        // Memory is always written, even with softCache on.
        SoftCaches.put(getKey(), data);
        if (isSoftCache()) return;
        Log.d(TAG, "put: " + data);
        boolean isNew = true;
        // Reading the index here may purge expired entries before the new one is added.
        List<Caches> caches = caches();
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey())) {
                isNew = false;
                // An existing key keeps its single index entry and only gets a new expiry; a new
                // key is appended.
                caches.get(i).setTime(getCacheTime());
                break;
            }
        }

        if (isNew) {
            caches.add(new Caches(getKey(), getCacheTime()));
        }

        shared.newEntry(getKey(), data);
        saveCaches(caches);
    }

    public String get() {
        if (!isOnCache()) return null;
        String data = null;
        boolean isHas = false;

        // Memory hits are returned without any expiry check.
        data = SoftCaches.get(getKey());
        if (data != null) return data;

        List<Caches> caches = caches();
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey())) {
                isHas = true;
                // An entry that is found but expired is removed from both layers when otoClear is
                // on; with otoClear off it is still returned.
                if (timeIsFinish(caches.get(i).getTime()) && isOtoClear()) {
                    remove(getKey());
                    isHas = false;
                }
                break;
            }
        }

        // Storage is read only when the index holds a live entry for the key.
        if (isHas)
            data = shared.getString(getKey());

        return data;
    }

    public void remove(String keyRemove) {
        SoftCaches.remove(keyRemove);
        List<Caches> caches = caches();
        // Ends as the position of the last entry matching the key, so with duplicate keys only the
        // last one is dropped; -1 means none matched.
        int key = -1;
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(keyRemove))
                key = i;
        }
        if (key != -1) {
            caches.remove(key);
            saveCaches(caches);
        }
        // Stored data is removed even when the index had no entry for the key.
        shared.remove(keyRemove);
    }


    public void remove() {
        // With a null key the method returns before touching either layer.
        if (getKey() == null) return;
        SoftCaches.remove(getKey());
        List<Caches> caches = caches();
        int key = -1;
        for (int i = 0; i < caches.size(); i++) {
            if (caches.get(i).getKey().equals(getKey()))
                key = i;
        }
        if (key != -1) {
            caches.remove(key);
            saveCaches(caches);
        }
        shared.remove(getKey());
    }

    public void removeAll(){
        SoftCaches.removeAll();
        // Because caches() may purge first, expired entries are already gone here; the remaining
        // ones have their data removed and the index is reset to empty.
        List<Caches> caches = caches();
        for (int i = 0; i < caches.size(); i++) {
            shared.remove(caches.get(i).getKey());
        }
        saveCaches(new ArrayList<Caches>());
    }

    /**
     * One index entry: the storage key and its expiry time in epoch milliseconds, serialized as
     * "key" and "time".
     */
    private class Caches {
        public Caches(String key, Long time) {
            setKey(key);
            setTime(time);
        }

        @SerializedName("key")
        @Expose
        String key;
        @SerializedName("time")
        @Expose
        Long time;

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
