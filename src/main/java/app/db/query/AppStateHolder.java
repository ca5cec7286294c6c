/*
 * Serves five unrelated jobs through the same five untyped public fields (config, context,
 * entries, graph, preferences), and the constructor used decides what those fields hold: a keyed
 * state store, an HTTP request builder, a background-sync scheduler, a navigation deep-link
 * builder, or a role data-access object over the database. Each method casts the fields to the
 * types its own job expects, so it only works on an instance built or filled for that job. A
 * ClassCastException or NullPointerException is the usual result of calling a method on an
 * instance set up for another job. For example, the int constructor with kind 7 prepares what
 * setMethod, addHeader, putTyped and buildRequest use, while the NavControllerHolder constructor
 * fills what validateDestinations and createDeepLinkIntent read. Both sync entry points share
 * createSyncConstraints for their network rule.
 */
package app.db.query;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.sync.SyncWorker;

import collectionutil.EmptyMapHolder;
import conditions.SyncCondition;
import app.printer.transport.ConnectionFactory;
import app.util.DatabaseUtils;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import checks.CheckUtils;
import lang.ErrorMessages;
import app.log.AppLogger;
import model.Snapshot;
import nav.DeepLinkDestination;
import nav.NavControllerHolder;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import network.NetworkRequestSpec;
import app.security.PasswordPolicy;
import app.session.SettingKey;
import savedstate.StateSaver;
import sequence.FilteredSequence;
import sequence.GeneratedSequence;
import sequence.MappedSequence;
import sequence.SequenceIterator;
import sequence.Sequences;
import app.refund.SettingsHolder;
import task.TaskStack;
import workapi.ConnectionHelper;
import workapi.OneTimeWork;
import workapi.OneTimeWorkBuilder;
import workapi.PeriodicWork;
import workapi.PeriodicWorkBuilder;
import workapi.WorkBuilder;
import workapi.WorkConstraints;
import workimpl.WorkScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class AppStateHolder {
    public Object config;
    public Object context;
    public Object entries;
    public Object graph;
    public Object preferences;
    /** The database, for the role DAO (the same as context). */
    public Object database;

    /**
     * State-store setup: context holds a copy of the initial values, while preferences and graph
     * are maps from key to flow that putState pushes new values into.
     */
    public AppStateHolder(Map initialState) {
        CheckUtils.checkNotNullParameter(initialState, "initialState");
        // Copying means putState changes this map and never the caller's initialState.
        this.context = new LinkedHashMap(initialState);
        this.config = new LinkedHashMap();
        this.preferences = new LinkedHashMap();
        this.graph = new LinkedHashMap();
        this.entries = new StateSaver(1, this);
    }

    /**
     * Delegates to post, which either schedules or cancels the periodic sync.
     */
    public void scheduleSync() {
        post();
    }

    /**
     * Needs config to be a SettingsHolder, context a Context and preferences a SyncCondition. If
     * the scheduler cannot be obtained, it logs and returns without scheduling or cancelling
     * anything.
     */
    public void post() {
        WorkScheduler builder;
        SettingsHolder settingsHolder = (SettingsHolder) this.config;
        try {
            Context workManager = (Context) this.context;
            CheckUtils.checkNotNullParameter(workManager, "context");
            builder = WorkScheduler.getInstance(workManager);
        } catch (IllegalStateException unused) {
            AppLogger.debug("SyncScheduler", "WorkManager not initialised");
            builder = null;
        }
        if (builder == null) {
            return;
        }
        // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or other
        // value for AUTO_SYNC, or a false condition, takes the cancel path below.
        if (Boolean.parseBoolean(settingsHolder.getSettingString(SettingKey.AUTO_SYNC)) && ((SyncCondition) this.preferences).getAsBoolean()) {
            Class<SyncWorker> cls = SyncWorker.class;
            // Keeps the interval at 15 minutes or more: a setting of 5 gives 15, and 60 stays 60.
            int intervalMinutes = Math.max(15, settingsHolder.getSettingInt(SettingKey.SYNC_INTERVAL_MINUTES));
            WorkBuilder builder2 = new PeriodicWorkBuilder(cls, intervalMinutes, TimeUnit.MINUTES);
            WorkConstraints constraints = createSyncConstraints();
            builder2.workSpec.constraints = constraints;
            // The first run waits 30 seconds after enqueueing.
            WorkBuilder builder3 = (PeriodicWorkBuilder) builder2.setInitialDelay(30L, TimeUnit.SECONDS);
            builder3.tags.add("taldavo-sync-periodic");
            // The fixed unique name is the same one cancelUniqueWork uses below, so turning sync
            // off targets exactly this work.
            builder.enqueueUniquePeriodicWork("taldavo-sync-periodic", 3, (PeriodicWork) builder3.build());
            StringBuilder sb = new StringBuilder();
            sb.append("Background sync every ").append(intervalMinutes).append(" min");
            // The suffix only appears when SYNC_WIFI_ONLY parses as true, which matches the
            // network type chosen in createSyncConstraints.
            sb.append(Boolean.parseBoolean(settingsHolder.getSettingString(SettingKey.SYNC_WIFI_ONLY)) ? " on Wi-Fi" : "");
            AppLogger.info("SyncScheduler", sb.toString());
            return;
        }
        // Reached when auto sync is off or the condition fails, so a periodic sync registered
        // earlier is removed.
        builder.cancelUniqueWork("taldavo-sync-periodic");
        AppLogger.info("SyncScheduler", "Background sync off");
    }

    /**
     * Request-builder finish: context must already hold the HttpUrl or IllegalStateException("url
     * == null") is thrown. The method, headers and body come from setMethod and addHeader.
     */
    public SettingsHolder buildRequest() {
        HttpUrl httpUrl = (HttpUrl) this.context;
        if (httpUrl != null) {
            String method = (String) this.config;
            Headers headers = ((Headers.Builder) this.preferences).build();
            RequestBody body = (RequestBody) this.graph;
            Map tags = (LinkedHashMap) this.entries;
            byte[] emptyBytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
            CheckUtils.checkNotNullParameter(tags, "<this>");
            Map immutableTags;
            // An empty tag map becomes the shared empty instance. Otherwise an unmodifiable copy
            // is taken, so later putTyped calls do not change a request already built.
            if (tags.isEmpty()) {
                immutableTags = EmptyMapHolder.INSTANCE;
            } else {
                immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                CheckUtils.checkNotNullExpressionValue(immutableTags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
            }
            return new SettingsHolder(httpUrl, method, headers, body, immutableTags);
        }
        throw new IllegalStateException("url == null");
    }

    /**
     * The network type code is 3 when SYNC_WIFI_ONLY parses as true and 2 otherwise. Every other
     * requirement flag is false, both long limits are -1 and the trigger set is empty.
     */
    public WorkConstraints createSyncConstraints() {
        Object defaultRequest = NetworkRequestSpec.DEFAULT;
        LinkedHashSet set = new LinkedHashSet();
        int networkType = Boolean.parseBoolean(((SettingsHolder) this.config).getSettingString(SettingKey.SYNC_WIFI_ONLY)) ? 3 : 2;
        NetworkRequestSpec networkRequest = new NetworkRequestSpec(null);
        Set setCopy = kotlin.collections.CollectionsKt.toSet(set);
        return new WorkConstraints(networkRequest, networkType, false, false, false, false, -1L, -1L, setCopy);
    }

    /**
     * Deep-link build: needs graph from the navigation constructor and at least one entry in the
     * destination list, or it throws IllegalStateException. It produces two parallel lists, ids
     * and argument bundles, puts them on the intent, and wraps that intent in a task stack.
     */
    public TaskStack createDeepLinkIntent() {
        ArrayList arrayList = (ArrayList) this.entries;
        Intent intent = (Intent) this.preferences;
        NavGraph navGraph = (NavGraph) this.graph;
        if (navGraph == null) {
            throw new IllegalStateException("You must call setGraph() before constructing the deep link");
        }
        if (arrayList.isEmpty()) {
            throw new IllegalStateException("You must call setDestination() or addDestination() before constructing the deep link");
        }
        ArrayList deepLinkIds = new ArrayList();
        ArrayList deepLinkArgs = new ArrayList();
        Iterator it = arrayList.iterator();
        NavDestination previousDestination = null;
        while (it.hasNext()) {
            DeepLinkDestination deepLinkDestination = (DeepLinkDestination) it.next();
            int destinationId = deepLinkDestination.destinationId;
            Bundle bundle = deepLinkDestination.arguments;
            // Each destination is resolved by breadth-first search, and an id not in the graph
            // aborts the whole build with IllegalArgumentException.
            NavDestination destination = findDestination(destinationId);
            if (destination == null) {
                NavDestination.Companion companion = NavDestination.Companion;
                throw new IllegalArgumentException("Navigation destination " + PasswordPolicy.getDisplayName((ConnectionFactory) this.config, destinationId) + " cannot be found in the navigation graph " + navGraph);
            }
            // The ids come from the path relative to the previous destination, and the
            // destination's bundle is added once per id so both lists keep the same length; if
            // three ids come back, the bundle is added three times.
            for (int id : destination.buildDeepLinkIds(previousDestination)) {
                deepLinkIds.add(Integer.valueOf(id));
                deepLinkArgs.add(bundle);
            }
            previousDestination = destination;
        }
        intent.putExtra("android-support-nav:controller:deepLinkIds", kotlin.collections.CollectionsKt.toIntArray(deepLinkIds));
        intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", deepLinkArgs);
        Context context = (Context) this.context;
        TaskStack taskStack = new TaskStack(context);
        // The stack gets a copy of the intent, while the original is kept to attach as an extra to
        // every stack entry below.
        Intent intent2 = new Intent(intent);
        ComponentName component = intent2.getComponent();
        if (component == null) {
            // Without an explicit component the activity is resolved through the package manager.
            // If nothing resolves, no parent activities are added and the stack holds only the
            // copy.
            component = intent2.resolveActivity(taskStack.sourceContext.getPackageManager());
        }
        if (component != null) {
            taskStack.addParentStack(component);
        }
        ArrayList intents = taskStack.intents;
        intents.add(intent2);
        int size = intents.size();
        // Loops over parents and the copy alike, so each intent in the stack carries the original
        // deep-link intent.
        for (int i3 = 0; i3 < size; i3++) {
            Intent intent3 = (Intent) intents.get(i3);
            if (intent3 != null) {
                intent3.putExtra("android-support-nav:controller:deepLinkIntent", intent);
            }
        }
        return taskStack;
    }

    /** The role with this id, or null. */
    public Snapshot findById(String id) {
        // Passes the argument to findRoleByName, so which column it is matched against is decided
        // by StoreQuery mode 0.
        return findRoleByName(id);
    }

    /**
     * Same lookup as findById, under another name.
     */
    public Snapshot findRole(String id) {
        return findById(id);
    }

    /** Permission names granted to the role. */
    public List permissionNames(String roleId) {
        // Delegates to findRolesByName, which runs StoreQuery mode 1 with the given value.
        return findRolesByName(roleId);
    }

    /**
     * Runs StoreQuery mode 0 as a blocking call on the database held in context (set by the
     * database constructor), then casts its result to Snapshot.
     */
    public Snapshot findRoleByName(String name) {
        return (Snapshot) DatabaseUtils.performBlocking((PosDatabase_Impl) this.context, true, false, new StoreQuery(name, 0));
    }

    /**
     * Breadth-first search starting at the root graph, which is checked first. It returns the
     * first destination with the id, so a match nearer the root wins, and null when nothing
     * matches. A null graph makes checkNotNull throw.
     */
    public NavDestination findDestination(int destinationId) {
        kotlin.collections.ArrayDeque queue = new kotlin.collections.ArrayDeque();
        NavGraph navGraph = (NavGraph) this.graph;
        CheckUtils.checkNotNull(navGraph);
        queue.addLast(navGraph);
        while (!queue.isEmpty()) {
            NavDestination navDestination = (NavDestination) queue.removeFirst();
            if (navDestination.getId() == destinationId) {
                return navDestination;
            }
            // Only graphs are expanded; their children go to the end of the queue so one level is
            // finished before the next.
            if (navDestination instanceof NavGraph) {
                Iterator it = ((NavGraph) navDestination).iterator();
                while (true) {
                    Iterator graphIterator = it;
                    if (!graphIterator.hasNext()) {
                        break;
                    }
                    queue.addLast((NavDestination) graphIterator.next());
                }
            }
        }
        return null;
    }

    /**
     * Replaces every existing value for the name with the single new one. Name and value are
     * checked before removeAll, so rejected input leaves the builder unchanged.
     */
    public void addHeader(String name, String value) {
        CheckUtils.checkNotNullParameter(value, "value");
        Headers.Builder headerBuilder = (Headers.Builder) this.preferences;
        PasswordPolicy.checkName(name);
        PasswordPolicy.checkValue(value, name);
        headerBuilder.removeAll(name);
        headerBuilder.add(name, value);
    }

    /**
     * The fields are set only after both checks pass, so a rejected call leaves the previous
     * method and body in place.
     */
    public void setMethod(String method, RequestBody requestBody) {
        CheckUtils.checkNotNullParameter(method, "method");
        if (!(method.length() > 0)) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        // A null body is rejected for POST, PUT, PATCH, PROPPATCH and REPORT; for example ("POST",
        // null) throws while ("GET", null) is accepted. A non-null body is accepted only when
        // permitsRequestBody allows the method.
        if (requestBody == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                String message = ErrorMessages.concat("method ", method, " must have a request body.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!PasswordPolicy.permitsRequestBody(method)) {
            String message = ErrorMessages.concat("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
        }
        this.config = method;
        this.graph = requestBody;
    }

    public List findRolesByName(String name) {
        return (List) DatabaseUtils.performBlocking((PosDatabase_Impl) this.context, true, false, new StoreQuery(name, 1));
    }

    /**
     * Stores the value in context, then pushes it to any flow registered under the key in
     * preferences or graph. Keys with no flow are only stored, and a null value is stored and
     * pushed like any other.
     */
    public void putState(Object value, String key) {
        CheckUtils.checkNotNullParameter(key, "key");
        ((LinkedHashMap) this.context).put(key, value);
        StateFlow flow = (StateFlow) ((LinkedHashMap) this.preferences).get(key);
        if (flow != null) {
            ((MutableStateFlow) flow).setValue(value);
        }
        StateFlow flow2 = (StateFlow) ((LinkedHashMap) this.graph).get(key);
        if (flow2 != null) {
            ((MutableStateFlow) flow2).setValue(value);
        }
    }

    /**
     * Runs only when AUTO_SYNC parses as true and the condition holds; otherwise it does nothing
     * and, unlike post, cancels nothing.
     */
    public void scheduleSyncNow() {
        ConnectionHelper builder;
        if (Boolean.parseBoolean(((SettingsHolder) this.config).getSettingString(SettingKey.AUTO_SYNC)) && ((SyncCondition) this.preferences).getAsBoolean()) {
            try {
                Context workManager = (Context) this.context;
                CheckUtils.checkNotNullParameter(workManager, "context");
                builder = WorkScheduler.getInstance(workManager);
            } catch (IllegalStateException unused) {
                AppLogger.debug("SyncScheduler", "WorkManager not initialised");
                builder = null;
            }
            // Without a scheduler, the object in entries is handed straight to the executor in
            // graph instead of being dropped.
            if (builder == null) {
                ((Executor) this.graph).execute((androidx.lifecycle.i0_2) this.entries);
                return;
            }
            // One-time work with the same network constraints and 30-second delay as the periodic
            // sync, under a separate unique name.
            WorkBuilder builder2 = new OneTimeWorkBuilder(SyncWorker.class);
            WorkConstraints constraints = createSyncConstraints();
            builder2.workSpec.constraints = constraints;
            WorkBuilder builder3 = (OneTimeWorkBuilder) builder2.setInitialDelay(30L, TimeUnit.SECONDS);
            builder3.tags.add("taldavo-sync-now");
            builder.enqueueUniqueWork("taldavo-sync-now", (OneTimeWork) builder3.build());
        }
    }

    /**
     * Tags are keyed by Class, so there is at most one value per type and a later put replaces it.
     * A null value removes the tag.
     */
    public void putTyped(Class type, Object value) {
        CheckUtils.checkNotNullParameter(type, "type");
        if (value == null) {
            ((LinkedHashMap) this.entries).remove(type);
        } else {
            // An empty tag map is swapped for a new LinkedHashMap before the first put.
            if (((LinkedHashMap) this.entries).isEmpty()) {
                this.entries = new LinkedHashMap();
            }
            Map map = (LinkedHashMap) this.entries;
            // type.cast throws ClassCastException when the value is not an instance of the type,
            // so mismatched tags never enter the map.
            Object castValue = type.cast(value);
            CheckUtils.checkNotNull(castValue);
            map.put(type, castValue);
        }
    }

    /**
     * Checks the destination list against the graph without building anything, and throws on the
     * first id that findDestination cannot find, with the same message createDeepLinkIntent uses.
     */
    public void validateDestinations() {
        for (Object entry : (ArrayList) this.entries) {
            DeepLinkDestination deepLinkDestination = (DeepLinkDestination) entry;
            if (findDestination(deepLinkDestination.destinationId) == null) {
                NavDestination.Companion companion = NavDestination.Companion;
                String displayName = PasswordPolicy.getDisplayName((ConnectionFactory) this.config, deepLinkDestination.destinationId);
                StringBuilder message = ErrorMessages.concatBuilder("Navigation destination ", displayName, " cannot be found in the navigation graph ");
                message.append((NavGraph) this.graph);
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    public AppStateHolder(int kind) {
        // Kind 7 prepares the request builder, with an empty tag map, method "GET" and an empty
        // header builder. Any other kind only creates a HashMap in graph and leaves the other
        // fields null.
        switch (kind) {
            case 7:
                this.entries = new LinkedHashMap();
                this.config = "GET";
                this.preferences = new Headers.Builder();
                break;
            default:
                this.graph = new HashMap();
                break;
        }
    }

    /**
     * Navigation setup: config becomes the ConnectionFactory used to name missing destinations,
     * preferences the intent to launch, entries the empty destination list, and graph the
     * controller's current graph.
     */
    public AppStateHolder(NavControllerHolder navControllerHolder) {
        Context context = navControllerHolder.context;
        this.context = context;
        this.config = new ConnectionFactory(context, 1);
        // A sequence is generated from the context, mapped and filtered by SyncQueryFunction
        // instances, and its first element, if any, is taken as the Activity.
        GeneratedSequence contexts = Sequences.generate(context, new SyncQueryFunction(18));
        SyncQueryFunction mapper = new SyncQueryFunction(19);
        MappedSequence mapped = new MappedSequence(contexts, mapper, 1);
        SyncQueryFunction filter = new SyncQueryFunction(14);
        FilteredSequence filtered = new FilteredSequence(0, mapped, filter);
        SequenceIterator iterator = new SequenceIterator(filtered);
        Activity activity = (Activity) (!iterator.hasNext() ? null : iterator.next());
        Intent intent;
        if (activity != null) {
            intent = new Intent(context, activity.getClass());
        } else {
            // With no Activity the package's launch intent is used, and a bare Intent when the
            // package has none.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.addFlags(268468224);
        this.preferences = intent;
        this.entries = new ArrayList();
        // The graph is read once here; if it is null, createDeepLinkIntent throws later.
        this.graph = navControllerHolder.impl.getGraph();
    }

    /**
     * Leaves every field null for the caller to assign, as the sync methods need.
     */
    public AppStateHolder() {
    }

    /**
     * The role DAO: context is the database, config and preferences the role insert adapters (OR
     * IGNORE, OR ABORT), graph the role_permission insert adapter and entries the role update
     * adapter.
     */
    public AppStateHolder(PosDatabase_Impl database) {
        // Stored twice: the role queries read the database from context.
        this.context = database;
        this.database = database;
        // RoleInsertAction kind 0 binds role rows through this adapter.
        this.config = new EntityInsertAdapter(14);
        // RoleInsertAction's default kind calls update on this adapter.
        this.preferences = new EntityInsertAdapter(15);
        this.graph = new EntityInsertAdapter(16);
        // RoleInsertAction kind 1 calls write on this object and returns its result.
        this.entries = new SyncStateWriter(5);
    }
}
