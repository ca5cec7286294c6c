package app.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.db.query.CounterDao;

/**
 * Hands out the {@link SharedPreferences} named after the package and editors for it.
 *
 * <p>While a {@link #session} is set, neither preferences nor editors are handed out. In batch
 * mode one shared {@link SharedPreferences.Editor} is reused for every call.
 */
public final class PreferenceStore extends PreferenceManager {

    public final Context                context;
    public final String                 prefsName;
    public       SharedPreferences      prefs;

    /**
     * Alternative store. While set, {@link #openEditor()} and
     * {@link #getSharedPreferences()} return null.
     */
    public CounterDao session;

    public long lastUpdate = 0L;

    /**
     * Batch-mode flag: when true, {@link #openEditor()} keeps returning the same
     * {@link #editor}.
     */
    public boolean batchMode;

    /**
     * The shared batch {@link SharedPreferences.Editor};
     * null until it is first requested in batch mode.
     */
    public SharedPreferences.Editor editor;

    public PreferenceScreen preferenceScreen;

    public PreferenceNode cachedRoot;

    public PreferenceNode cachedCategory;

    public PreferenceNode cachedDialog;

    public PreferenceStore(Context context) {
        super(context);
        this.context   = context;
        // For package "a.b" the file name is "a.b_preferences"; it never changes after
        // construction.
        this.prefsName = context.getPackageName() + "_preferences";
        this.prefs     = null;
    }

    /**
     * Returns null while a session is set. In batch mode, returns the shared editor,
     * creating it on first use. Otherwise, returns a fresh editor for the preferences.
     */
    public final SharedPreferences.Editor openEditor() {
        // The session check comes first, so an editor created earlier in batch mode is also
        // withheld while a session is set.
        if (session != null) return null;
        if (batchMode) {
            // Created once and reused; its changes are written only when a caller commits or
            // applies it.
            if (this.editor == null) this.editor = getSharedPreferences().edit();
            return this.editor;
        }
        return getSharedPreferences().edit();
    }

    public final SharedPreferences getSharedPreferences() {
        if (session != null) return null;
        // Loaded lazily on first call and reused after that; stays null if a session is set before
        // the first call.
        if (prefs == null)  prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }

    /** The alternative store (session) is the data store the preferences read and write. */
    @Override
    public final PreferenceDataStore getPreferenceDataStore() {
        return session;
    }
}
