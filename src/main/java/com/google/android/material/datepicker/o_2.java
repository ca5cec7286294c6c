/*
 * Accessibility delegate for rows of a RecyclerView whose owner is a RecyclerAccessibilityHelper.
 * Node info and actions go first to the helper's own delegate. When the list's adapter is a
 * PreferenceGroupAdapter, the row's Preference then adds its own node info on top.
 */
package com.google.android.material.datepicker;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityDelegateBase;
import app.ui.preferences.RecyclerAccessibilityHelper;

/**
 * Merged AccessibilityDelegateCompat (R8). Kind 4 is the preference list's item delegate: the
 * default item handling, then the row's preference adds its own node info.
 */
public final class o_2 extends AccessibilityDelegateBase {
    public final int kind;
    public final Object owner;

    public o_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The owner must be a RecyclerAccessibilityHelper, or this cast throws a
        // ClassCastException.
        RecyclerAccessibilityHelper helper = (RecyclerAccessibilityHelper) owner;
        // The default handling runs first, so the preference's info is added to what it set and
        // does not replace it.
        helper.delegate.onInitializeAccessibilityNodeInfo(host, info);
        RecyclerView recyclerView = helper.recyclerView;
        int position = recyclerView.getChildAdapterPosition(host);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // For any other adapter the rows have no preferences to ask, so only the default info
        // stays.
        if (!(adapter instanceof PreferenceGroupAdapter)) {
            return;
        }
        Preference preference = ((PreferenceGroupAdapter) adapter).getItem(position);
        // A position with no preference behind it adds nothing further.
        if (preference == null) {
            return;
        }
        preference.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        RecyclerAccessibilityHelper helper = (RecyclerAccessibilityHelper) owner;
        // Actions take no preference-specific path; the helper's delegate alone decides and its
        // result is returned.
        return helper.delegate.performAccessibilityAction(host, action, args);
    }
}
