package summary;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Merged Preference.SummaryProvider; kind 23 is ListPreference's SimpleSummaryProvider (the
 * selected entry, or "not set"), handed on to the real one. instance is the one shared provider.
 */
public final class SummaryProvider implements Preference.SummaryProvider<Preference> {
    public static SummaryProvider instance;

    public final int kind;

    public SummaryProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        return ListPreference.SimpleSummaryProvider.getInstance().provideSummary((ListPreference) preference);
    }
}
