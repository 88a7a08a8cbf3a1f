/*
 * Stores and reads single typed values in the app's default SharedPreferences, keyed by name.
 * Every call fetches the preferences again from the saved context. Each write opens an editor,
 * sets one value and commits it synchronously before returning. Getters return false, 0 or an
 * empty string when the key is absent. The public preferences and editor fields are overwritten by
 * each call that uses them.
 */
package com.telnenor.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Silences Android lint's check on editors obtained from edit(); each write method here commits
 * the editor it opens.
 */
@SuppressLint("CommitPrefEdits")
public class Shared {

    Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public Shared(Context context) {
        this.context = context;

    }


    public void newEntry(String entryName, boolean entryValue) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putBoolean(entryName, entryValue);
        // commit writes to disk on the calling thread and reports success as a boolean, which
        // these methods do not return.
        editor.commit();
    }


    public void newEntry(String entryName, float entryValue) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putFloat(entryName, entryValue);
        editor.commit();
    }


    public void newEntry(String entryName, int entryValue) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putInt(entryName, entryValue);
        editor.commit();
    }


    public void newEntry(String entryName, long entryValue) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putLong(entryName, entryValue);
        editor.commit();
    }


    public void newEntry(String entryName, String entryValue) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putString(entryName, entryValue);
        editor.commit();
    }


    public boolean getBoolean(String entryName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // If the name holds a value of another type, the preferences API throws ClassCastException
        // instead of returning the default.
        return preferences.getBoolean(entryName, false);
    }


    public float getFloat(String entryName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat(entryName, 0);
    }


    public int getInt(String entryName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(entryName, 0);
    }


    public long getLong(String entryName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(entryName, 0);
    }


    public String getString(String entryName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key and a stored empty string read the same.
        return preferences.getString(entryName, "");
    }

    public void remove(String entryName) {
        // Any exception here is printed and swallowed, so callers cannot tell a failed removal
        // from a successful one.
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = preferences.edit();
            editor.remove(entryName);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
