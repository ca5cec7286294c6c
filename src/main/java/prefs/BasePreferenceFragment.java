package prefs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.ui.preferences.PreferenceStore;

/**
 * PreferenceFragmentCompat with the members its subclasses' copied setPreferencesFromResource
 * lines use: preferenceStore the manager their screen is inflated into, havePrefs, initDone and
 * handler (message 1 binds the screen). loadPreferenceScreen is onCreatePreferences; the screen
 * it leaves in preferenceStore is handed to the real fragment, which lists it.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    public PreferenceStore preferenceStore;
    public boolean havePrefs;
    public boolean initDone;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bindScreen();
            }
        }
    };

    /** onCreatePreferences under the code's name: builds the screen for the given root key. */
    public abstract void loadPreferenceScreen(String key);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferenceStore = new PreferenceStore(requireContext());
        preferenceStore.setOnNavigateToScreenListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        loadPreferenceScreen(rootKey);
        bindScreen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDone = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        preferenceStore.setOnPreferenceTreeClickListener(this);
        preferenceStore.setOnDisplayPreferenceDialogListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preferenceStore.setOnPreferenceTreeClickListener(null);
        preferenceStore.setOnDisplayPreferenceDialogListener(null);
    }

    /** Looks a preference up in the screen of preferenceStore. */
    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        PreferenceGroup screen = preferenceStore == null ? null : preferenceStore.preferenceScreen;
        return screen == null ? null : screen.findPreference(key);
    }

    /** Hands the screen in preferenceStore to the real fragment (setPreferenceScreen). */
    private void bindScreen() {
        if (havePrefs && preferenceStore.preferenceScreen != getPreferenceScreen()) {
            setPreferenceScreen((PreferenceScreen) preferenceStore.preferenceScreen);
        }
    }
}
