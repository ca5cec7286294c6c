/*
 * Holds up to four untyped fields whose roles depend on the constructor. The no-arg constructor
 * makes a fragment bookkeeping store: a list of added fragments, a map from fragment key to
 * record, and a map of saved-state bundles. The PosDatabase constructor makes a database front
 * whose reads and writes go through a9.d_2.Q. The Typeface constructor builds a codepoint index
 * from a metadata buffer, and the rest simply hold views. Methods cast the fields to the types
 * their constructor stored, and all the fragment methods key records by the fragment's k field.
 */
package app.db.query;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parcel.a1_2;
import app.parcel.c0_2;
import app.parcel.f1;
import app.parcel.x0_2;

import app.ui.binding.DashboardBinding;
import app.refund.SettingsHolder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.data.db.PosDatabase;

import model.TransferTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class FragmentStore {
    public final Object active;
    public final Object activeMap;
    public final Object savedStates;
    public Object fragmentAnimator;

    public FragmentStore(PosDatabase db) {
        this.active = db;
        activeMap = new EntityInsertAdapter(11);
        savedStates = new EntityInsertAdapter(12);
        fragmentAnimator = new SyncStateWriter(4);
    }

    public void addFragment(c0_2 fragment) {
        // Duplicates are refused before the list is touched. The add itself runs under the list's
        // own lock, the same lock getAddedFragments copies under.
        if (((ArrayList) active).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) active) {
            ((ArrayList) active).add(fragment);
        }
        fragment.q = true;
    }

    public c0_2 findActiveFragment(String name) {
        f1 record = (f1) ((HashMap) activeMap).get(name);
        if (record != null) {
            return record.c;
        }
        return null;
    }

    public c0_2 findFragmentRecursive(String name) {
        // Depth-first: when a record's fragment key does not match, its child store, reached
        // through fragment.C.c, is searched before the next record. The first hit at any depth is
        // returned.
        for (f1 record : (Collection<f1>) ((HashMap) activeMap).values()) {
            if (record != null) {
                c0_2 fragment = record.c;
                if (!name.equals(fragment.k)) {
                    fragment = fragment.C.c.findFragmentRecursive(name);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public ArrayList getActiveFragments() {
        ArrayList list = new ArrayList();
        for (f1 record : (Collection<f1>) ((HashMap) activeMap).values()) {
            // Null values are left out here, whereas getFragmentStates keeps one slot per key.
            if (record != null) {
                list.add(record);
            }
        }
        return list;
    }

    public ArrayList getFragmentStates() {
        ArrayList list = new ArrayList();
        for (f1 record : (Collection<f1>) ((HashMap) activeMap).values()) {
            // A key whose record was cleared by makeInactive still yields a null slot, so the list
            // length equals the map's size, cleared keys included.
            if (record != null) {
                list.add(record.c);
            } else {
                list.add(null);
            }
        }
        return list;
    }

    public List getAddedFragments() {
        // An empty list yields the shared immutable empty list. Otherwise a copy is taken under
        // the lock, so callers can iterate it while fragments are being added.
        if (((ArrayList) active).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) active) {
            return new ArrayList((ArrayList) active);
        }
    }

    public void makeActive(f1 record) {
        c0_2 fragment = record.c;
        String key = fragment.k;
        HashMap map = (HashMap) activeMap;
        // An existing non-null record for the key wins; a second makeActive for the same key
        // leaves the first record in place.
        if (map.get(key) != null) {
            return;
        }
        map.put(fragment.k, record);
        if (x0_2.L(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public void makeInactive(f1 record) {
        HashMap map = (HashMap) activeMap;
        c0_2 fragment = record.c;
        // When the fragment's J flag is set, the fragment is first passed to fragmentAnimator's f.
        if (fragment.J) {
            ((a1_2) fragmentAnimator).f(fragment);
        }
        // The key is cleared only if it still maps to this very record, and it is set to null
        // rather than removed, which is why getFragmentStates can return null entries. The log
        // fires only when a non-null record was replaced.
        if (map.get(fragment.k) == record && (f1) map.put(fragment.k, null) != null && x0_2.L(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    public TransferTask findRecordByKey(String key) {
        // Relies on the PosDatabase constructor: a SqlTask tagged 24 with flags true, false.
        // writeRecord instead passes flags false, true with a ConnectionTask in mode 0, which
        // writes through fragmentAnimator.
        return (TransferTask) a9.d_2.Q((s1.y_2) active, true, false, new SqlTask(key, 24));
    }

    public Bundle setSavedState(String key, Bundle state) {
        HashMap map = (HashMap) savedStates;
        // A null state deletes the key. Either way the previous bundle for the key, or null, is
        // returned.
        if (state != null) {
            return (Bundle) map.put(key, state);
        }
        return (Bundle) map.remove(key);
    }

    public void writeRecord(TransferTask record) {
        a9.d_2.Q((s1.y_2) active, false, true, new ConnectionTask(this, record, 0));
    }

    public FragmentStore() {
        active = new ArrayList();
        activeMap = new HashMap();
        savedStates = new HashMap();
    }

    public FragmentStore(LinearLayout layout, TextInputEditText input, TextInputLayout inputLayout, TextView view, TextInputEditText input2, TextInputLayout layout2) {
        this.active = input;
        this.activeMap = inputLayout;
        this.savedStates = input2;
        this.fragmentAnimator = layout2;
    }

    // Reads the metadata list and indexes every entry by its codepoints.
    public FragmentStore(Typeface typeface, z0.b_2 buffer) {
        this.fragmentAnimator = typeface;
        this.active = buffer;
        this.savedStates = new y0.s_2(1024);
        // Offset of slot 6 in the buffer's table; zero means the slot is absent and the count is
        // 0. Otherwise the int at that offset points to a vector whose first int is its length.
        int offset = buffer.a(6);
        int count;
        if (offset != 0) {
            int base = offset + buffer.g;
            int vec = ((ByteBuffer) buffer.j).getInt(base) + base;
            count = ((ByteBuffer) buffer.j).getInt(vec);
        } else {
            count = 0;
        }
        // Two chars per entry is enough for any codepoint: Character.toChars writes one char up to
        // U+FFFF and a surrogate pair above it. With three entries the array has six chars, and
        // entry 1 starts at index 2.
        activeMap = new char[count * 2];
        // The same length is read again to bound the loop.
        int offset2 = buffer.a(6);
        int count2;
        if (offset2 != 0) {
            int base2 = offset2 + buffer.g;
            int vec2 = ((ByteBuffer) buffer.j).getInt(base2) + base2;
            count2 = ((ByteBuffer) buffer.j).getInt(vec2);
        } else {
            count2 = 0;
        }
        for (int i = 0; i < count2; i++) {
            y0.v_2 entry = new y0.v_2(this, i);
            n7.f_2 table = entry.b();
            int codepointOffset = table.a(4);
            // Slot 4 of the entry holds the codepoint; an absent slot writes codepoint 0.
            Character.toChars(codepointOffset != 0 ? ((ByteBuffer) table.j).getInt(codepointOffset + table.g) : 0, (char[]) activeMap, i * 2);
            n7.f_2 table1 = entry.b();
            int lengthOffset = table1.a(16);
            int codepointLength;
            if (lengthOffset != 0) {
                int lenBase = lengthOffset + table1.g;
                int lenVec = ((ByteBuffer) table1.j).getInt(lenBase) + lenBase;
                codepointLength = ((ByteBuffer) table1.j).getInt(lenVec);
            } else {
                codepointLength = 0;
            }
            // Slot 16 is a vector whose length must be positive; s1.a0_2.l is given the message
            // together with that condition.
            s1.a0_2.l("invalid metadata codepoint length", codepointLength > 0);
            y0.s_2 cache = (y0.s_2) savedStates;
            n7.f_2 table2 = entry.b();
            int maxOffset = table2.a(16);
            int maxValue;
            if (maxOffset != 0) {
                int maxBase = maxOffset + table2.g;
                int maxVec = ((ByteBuffer) table2.j).getInt(maxBase) + maxBase;
                maxValue = ((ByteBuffer) table2.j).getInt(maxVec);
            } else {
                maxValue = 0;
            }
            // The entry is stored in savedStates with the range 0 to length minus 1; for a length
            // of 2 the range is 0 to 1.
            cache.a(entry, 0, maxValue - 1);
        }
    }

    public FragmentStore(LinearLayout left, LinearLayout right, MaterialButton button, TextView label, DashboardBinding binding, SettingsHolder settings) {
        this.active = left;
        this.activeMap = right;
        this.savedStates = button;
        this.fragmentAnimator = label;
    }
}
