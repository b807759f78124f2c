/*
 * Wraps the default SharedPreferences of the given context with one typed getter and setter per
 * value kind, so every caller reads and writes the same file by key. Each setter commits with
 * apply, and setPojoPreference stores objects through the string setter.
 */
package com.bratatia.droidapp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Reads and writes the app's default shared preferences. A string that was never stored reads as
 * null; objects are stored as Gson JSON.
 */
public final class SharedPrefsUtils {

    /**
     * Only static methods; the class is never instantiated.
     */
    private SharedPrefsUtils() {
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        // Reading a key stored as another type throws ClassCastException rather than returning the
        // default.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        // After removal, the getters return their defaults again and getStringPreference returns
        // null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    public static void setPojoPreference(Context context, String key, Object value) {
        // Gson writes a null value as the text null, which then reads back as that string rather
        // than as null.
        setStringPreference(context, key, new Gson().toJson(value));
    }
}
