package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.List;

/**
 * Merged class, one role per kind:
 * 0 the secure store: byte values by key (device token, database and backup passphrases, backup
 *   password), kept Base64-encoded in the app's private preferences file;
 * 1 the colour stops of a gradient (colours and their offsets);
 * 2 the holder of a work scheduler.
 */
public final class ColorStops {

    /** The preferences file of the secure store. */
    public static final String FILE = "taldavo_secure";

    public final int kind;
    /** Kind 0: the store's preferences, under both names the callers use. */
    public final Object prefs;
    public final Object preferences;
    /** Kind 1. */
    public final Object colors;
    public final Object offsets;
    /** Kind 2. */
    public final Object scheduler;

    /** The secure store of this app. */
    public ColorStops(Context context) {
        this.kind = 0;
        this.prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.preferences = this.prefs;
        this.colors = null;
        this.offsets = null;
        this.scheduler = null;
    }

    public ColorStops(List<Integer> colorList, List<Float> offsetList) {
        this.kind = 1;
        int size = colorList.size();
        int[] colorArray = new int[size];
        float[] offsetArray = new float[size];
        for (int i = 0; i < size; i++) {
            colorArray[i] = colorList.get(i);
            offsetArray[i] = offsetList.get(i);
        }
        this.colors = colorArray;
        this.offsets = offsetArray;
        this.prefs = null;
        this.preferences = null;
        this.scheduler = null;
    }

    public ColorStops(int startColor, int endColor) {
        this.kind = 1;
        this.colors = new int[]{startColor, endColor};
        this.offsets = new float[]{0.0f, 1.0f};
        this.prefs = null;
        this.preferences = null;
        this.scheduler = null;
    }

    public ColorStops(int startColor, int centerColor, int endColor) {
        this.kind = 1;
        this.colors = new int[]{startColor, centerColor, endColor};
        this.offsets = new float[]{0.0f, 0.5f, 1.0f};
        this.prefs = null;
        this.preferences = null;
        this.scheduler = null;
    }

    public ColorStops(Object scheduler) {
        this.kind = 2;
        this.scheduler = scheduler;
        this.prefs = null;
        this.preferences = null;
        this.colors = null;
        this.offsets = null;
    }

    /** The value stored under key, or null. */
    public byte[] get(String key) {
        String stored = ((SharedPreferences) prefs).getString(key, null);
        return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
    }

    /** Stores value under key; the write is committed before this returns. */
    public void put(String key, byte[] value) {
        ((SharedPreferences) prefs).edit()
                .putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
                .commit();
    }

    public void remove(String key) {
        ((SharedPreferences) prefs).edit().remove(key).commit();
    }

    public boolean contains(String key) {
        return ((SharedPreferences) prefs).contains(key);
    }

    public byte[] read(String key) {
        return get(key);
    }

    public byte[] load(String key) {
        return get(key);
    }

    public byte[] readBytes(String key) {
        return get(key);
    }

    public void write(String key, byte[] value) {
        put(key, value);
    }

    public void store(String key, byte[] value) {
        put(key, value);
    }

    public void writeBytes(String key, byte[] value) {
        put(key, value);
    }
}
