package app.ui.preferences;

/** A listener PreferenceStore keeps for the preference tree (click, dialog, navigation). */
public interface PreferenceNode {
}
