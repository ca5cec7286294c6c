package savedstate;

import android.os.Bundle;

import androidx.core.os.BundleKt;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.db.query.AppStateHolder;
import kotlin.TuplesKt;

/**
 * The SavedStateProvider of a SavedStateHandle (AppStateHolder built from a Map, kind 1): first
 * asks the nested providers (config) for their state and stores it under their keys, then writes
 * every key and value of the handle (context) as the "keys" and "values" lists.
 */
public final class StateSaver implements SavedStateRegistry.SavedStateProvider {

    public final int kind;
    public final Object owner;

    public StateSaver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Bundle saveState() {
        AppStateHolder handle = (AppStateHolder) owner;
        for (Object o : new LinkedHashMap((Map) handle.config).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Bundle state = ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState();
            handle.putState(state, (String) entry.getKey());
        }
        Map regular = (Map) handle.context;
        ArrayList keys = new ArrayList(regular.size());
        ArrayList values = new ArrayList(regular.size());
        for (Object o : regular.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
        return BundleKt.bundleOf(TuplesKt.to("keys", keys), TuplesKt.to("values", values));
    }
}
