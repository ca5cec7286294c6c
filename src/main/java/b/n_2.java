package b;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * androidx ActivityResultRegistry (the one of ComponentActivity) under its R8 name: a request
 * code to key, e_2 key to callback and contract (d.f_2), d keys launched and waiting for a
 * result, f results parsed while no callback was registered, g raw results kept for later.
 */
public final class n_2 {
    public final Map<Integer, String> a = new HashMap<>();
    public final Map<String, Object> e_2 = new HashMap<>();
    public final List<String> d = new ArrayList<>();
    public final Map<String, Object> f = new HashMap<>();
    public final Bundle g = new Bundle();

    /**
     * dispatchResult(requestCode, resultCode, data): parses the result for the key's callback,
     * or keeps it for when one is registered. False when the request code is unknown.
     */
    @SuppressWarnings("unchecked")
    public boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        d.f_2 entry = (d.f_2) e_2.get(key);
        if (entry != null && entry.a != null && d.contains(key)) {
            entry.a.a(entry.b.parseResult(resultCode, data));
            d.remove(key);
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
