/*
 * Bundles four untyped fields whose meaning depends on which constructor ran. The
 * Context-and-callback constructor turns it into an adapter that forwards action-mode events to a
 * framework ActionMode.Callback, reusing one holder per mode and one menu wrapper per menu. The
 * int constructor builds either named executors or empty collections. The database constructor
 * serves findByName, and the view constructor just keeps four views. Each method casts the fields
 * to the types its constructor stored, so a method works only on an instance built by the matching
 * constructor.
 */
package app.db.query;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ComponentRegistry {
    public final Object database;
    public final Object dependencies;
    public final Object pending;
    public final Object menuCache;

    public ComponentRegistry(PosDatabase_Impl db) {
        database = db;
        dependencies = new EntityInsertAdapter(9);
        pending = new EntityInsertAdapter(10);
        menuCache = new SyncStateWriter(3);
    }

    // Depth-first ordering of the dependency graph; fails on cycles.
    public void visit(Object o, ArrayList list, HashSet set) {
        // A node already in list is finished, with all its dependencies placed before it, so it is
        // skipped. set holds only the nodes on the current recursion path, so meeting one of them
        // again means the walk has looped back on itself.
        if (list.contains(o)) {
            return;
        }
        if (set.contains(o)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        set.add(o);
        // A node with no entry in the dependencies map has no dependencies and is appended
        // straight away.
        ArrayList deps = (ArrayList) ((s.i) dependencies).get(o);
        if (deps != null) {
            int size = deps.size();
            for (int i = 0; i < size; i++) {
                Object dep = deps.get(i);
                visit(dep, list, set);
            }
        }
        // The node leaves the path only after all its dependencies are done, and is then appended,
        // so list ends in post-order: if a depends on b and b on c, visit(a) yields [c, b, a].
        set.remove(o);
        list.add(o);
    }

    public l.e obtainHolder(androidx.appcompat.view.ActionMode mode) {
        // Linear scan over pending. Each distinct mode gets exactly one holder, created on first
        // use with the Context kept in dependencies and stored for later calls.
        ArrayList holders = (ArrayList) pending;
        int size = holders.size();
        for (int i = 0; i < size; i++) {
            l.e holder = (l.e) holders.get(i);
            if (holder != null && holder.b == mode) {
                return holder;
            }
        }
        l.e holder = new l.e((Context) dependencies, mode);
        holders.add(holder);
        return holder;
    }

    public List findByName(String name) {
        // Reads through the PosDatabase_Impl kept by the database constructor, wrapping the name
        // in a SqlTask tagged 22; the result is cast to a List.
        return (List) a9.d_2.Q((PosDatabase_Impl) database, true, false, new SqlTask(name, 22));
    }

    /** The lookup rows of one kind (REFUND_REASON, REFUND_METHOD...); same as findByName. */
    public List findByKey(String kind) {
        return findByName(kind);
    }

    public boolean handleItemClick(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        ActionMode.Callback callback = (ActionMode.Callback) database;
        l.e holder = obtainHolder(mode);
        // A fresh MenuItemWrapperICS is made on every click, whereas prepareMenu caches its menu
        // wrappers.
        return callback.onActionItemClicked(holder, new androidx.appcompat.view.menu.MenuItemWrapperICS((Context) dependencies, (androidx.core.internal.view.SupportMenuItem) item));
    }

    public boolean prepareMenu(androidx.appcompat.view.ActionMode mode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) database;
        l.e holder = obtainHolder(mode);
        s.i cache = (s.i) menuCache;
        // menuCache maps each framework Menu to its wrapper, so repeated prepare calls for the
        // same menu hand the same wrapper to the callback.
        Menu menu1 = (Menu) cache.get(menu);
        if (menu1 == null) {
            menu1 = new androidx.appcompat.view.menu.MenuWrapperICS((Context) dependencies, (androidx.core.internal.view.SupportMenu) menu);
            cache.put(menu, menu1);
        }
        return callback.onPrepareActionMode(holder, menu1);
    }

    public ComponentRegistry(int variant) {
        switch (variant) {
            // Variant 4 builds the thread pools: a single thread for disk-io, a fixed pool of
            // three for network and a single thread for print. Each gets its own name and counter
            // passed to t5.a_2.
            case 4: {
                AtomicInteger diskCounter = new AtomicInteger();
                ExecutorService diskExecutor = Executors.newSingleThreadExecutor(new t5.a_2("disk-io", diskCounter));
                AtomicInteger networkCounter = new AtomicInteger();
                ExecutorService networkExecutor = Executors.newFixedThreadPool(3, new t5.a_2("network", networkCounter));
                h9.a_2 taskExecutor = new h9.a_2(3);
                AtomicInteger printCounter = new AtomicInteger();
                menuCache = Executors.newSingleThreadExecutor(new t5.a_2("print", printCounter));
                database = diskExecutor;
                dependencies = networkExecutor;
                pending = taskExecutor;
                break;
            }
            // Any other variant gets empty containers.
            default: {
                database = new p0.c_2(10);
                dependencies = new s.i(0);
                pending = new ArrayList();
                menuCache = new HashSet();
                break;
            }
        }
    }

    public ComponentRegistry(LinearLayout layout, TextView title, ChipGroup chips, RecyclerView list, SwipeRefreshLayout refresh) {
        database = title;
        this.dependencies = chips;
        this.pending = list;
        this.menuCache = refresh;
    }

    /**
     * Sets up the state that obtainHolder, handleItemClick and prepareMenu read: the context in
     * dependencies, the callback in database, an empty holder list in pending and the menu-wrapper
     * map in menuCache.
     */
    public ComponentRegistry(Context context, ActionMode.Callback callback) {
        this.dependencies = context;
        database = callback;
        pending = new ArrayList();
        menuCache = new s.i(0);
    }
}
