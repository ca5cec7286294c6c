/*
 * Groups several unrelated helpers that share two slots, a final source and a mutable holder,
 * which each constructor fills with the objects its methods later cast back. The roles are:
 * restoring and saving a saved-state registry; reading the settings row; getting or creating a
 * 32-byte database passphrase; taking a lock file; wrapping another ConnectionProvider so that the
 * first open runs migrations while a lock is held; creating backup files in a picked document
 * tree; converting Retrofit response bodies with a Gson adapter; and scheduling a preference sync.
 * A method only works on an instance built by the constructor that stored the types it casts to;
 * otherwise it throws ClassCastException.
 */
package app.db.query;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;

import androidx.lifecycle.Lifecycle;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.data.db.PosDatabase_Impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import bundles.BundleErrors;
import bundles.BundleWriter;
import checks.CheckUtils;
import lang.ErrorMessages;
import retrofit2.Converter;
import app.util.DatabaseUtils;
import driver.ConnectionProvider;
import exceptions.KeyAccessException;
import exceptions.WrappedException;
import util.ColorStops;
import locking.LockedFile;
import model.Settings;
import prefs.OnPreferenceAddedListener;
import prefs.PreferenceHelper;
import restoration.SavedStateController;
import storage.CursorUtil;
import androidx.room.RoomDatabase.JournalMode;
import storage.Migrations;
import storage.OpenState;
import tasks.PostRunnable;

public final class DatabaseBootstrap implements Converter, OnPreferenceAddedListener, ConnectionProvider {
    /**
     * Set by every constructor, so it is final; holder is not, because acquireFileLock and open
     * replace it with a channel or null.
     */
    public final Object source;
    public Object holder;

    public DatabaseBootstrap(Object source, Object holder) {
        this.source = source;
        this.holder = holder;
    }

    /**
     * Builds the lock-file role: for "pos.db" the source becomes "pos.db.lck", and holder stays
     * null until acquireFileLock stores an open channel.
     */
    public DatabaseBootstrap(String path) {
        this.source = path.concat(".lck");
    }

    public DatabaseBootstrap(PreferenceHelper helper, PreferenceGroup group) {
        this.holder = helper;
        this.source = group;
    }

    public void performAttach() {
        ((SavedStateController) this.source).attach();
    }

    /**
     * Restore may run only once and only before the owner reaches STARTED, and it attaches the
     * controller first if needed.
     */
    public void performRestore(Bundle bundle) {
        SavedStateController savedStateController = (SavedStateController) this.source;
        androidx.lifecycle.LifecycleOwner owner = savedStateController.owner;
        if (!savedStateController.attached) {
            savedStateController.attach();
        }
        // compareTo is zero or more for STARTED and RESUMED, so restoring at either state throws.
        if (owner.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            String message = "performRestore cannot be called when owner is " + owner.getLifecycle().getCurrentState();
            throw new IllegalStateException(message);
        }
        if (savedStateController.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        Bundle restoredState = null;
        // A null bundle, or one without the registry key, still completes the restore, with
        // restoredState left null.
        if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
            restoredState = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (restoredState == null) {
                BundleErrors.missingKey("androidx.lifecycle.BundlableSavedStateRegistry.key");
                throw null;
            }
        }

        // The state is stored before the flag is set, so a later performRestore is rejected by the
        // restored check.
        savedStateController.restoredState = restoredState;
        savedStateController.restored = true;
    }

    /**
     * Starts from any restored state not yet consumed, then lets each registered provider
     * overwrite its own key with fresh state.
     */
    public void performSave(Bundle bundle) {
        SavedStateController savedStateController = (SavedStateController) this.source;
        Bundle savedState = CursorUtil.bundleOf(new kotlin.Pair[0]);
        Bundle restoredState = savedStateController.restoredState;
        if (restoredState != null) {
            savedState.putAll(restoredState);
        }
        // The controller's lock is held for the whole iteration over its component map.
        synchronized (savedStateController.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) savedStateController.components.entrySet()) {
                String str = (String) entry.getKey();
                Bundle saved = ((androidx.savedstate.SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState();
                BundleWriter.putBundle(savedState, str, saved);
            }
        }
        // An empty result leaves the outgoing bundle without the registry key instead of writing
        // an empty bundle.
        if (!savedState.isEmpty()) {
            BundleWriter.putBundle(bundle, "androidx.lifecycle.BundlableSavedStateRegistry.key", savedState);
        }
    }

    /**
     * current, getSettings and find all call this, so a change to the PosQueryTask(29) read
     * affects every one of those callers.
     */
    public Settings loadSettings() {
        return (Settings) DatabaseUtils.perform(((PosDatabase_Impl) this.source), true, false,
                new PosQueryTask(29));
    }

    /** The store config row, under the names its callers use. */
    public Settings current() {
        return loadSettings();
    }

    public Settings getSettings() {
        return loadSettings();
    }

    public Settings find() {
        return loadSettings();
    }

    /**
     * Synchronized, so concurrent first calls cannot each generate and store a different key.
     */
    public synchronized byte[] getOrCreatePassphrase(File databaseFile) {
        byte[] existing;
        try {
            existing = ((ColorStops) this.source).readBytes("db_passphrase");
        } catch (WrappedException exception) {
            throw new KeyAccessException("The encryption key for the local database cannot be read on this device.", exception);
        }
        // A stored value is accepted only at exactly 32 bytes; any other length is treated as
        // missing.
        if (existing != null && existing.length == 32) {
            return existing;
        }
        // When a database file already exists but no valid key is stored, the method fails instead
        // of creating a new key for a file that was created with another one.
        if (databaseFile.exists()) {
            throw new KeyAccessException("The local database exists but its encryption key is missing.", null);
        }
        // A new key is written to the key store before it is returned, so the next call reads the
        // same bytes.
        byte[] generated = new byte[32];
        ((SecureRandom) this.holder).nextBytes(generated);
        ((ColorStops) this.source).writeBytes("db_passphrase", generated);
        return generated;
    }

    /**
     * Does nothing while holder already holds a channel. Otherwise it creates the parent
     * directories, opens the file, and blocks in FileChannel.lock until it gets an exclusive lock.
     */
    public void acquireFileLock() throws IOException {
        String str = (String) this.source;
        if (((FileChannel) this.holder) == null) {
            try {
                File file = new File(str);
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                // FileOutputStream truncates the lock file, which only matters here for its lock,
                // not for its contents.
                this.holder = new FileOutputStream(file).getChannel();
                if (this.holder != null) {
                    ((FileChannel) this.holder).lock();
                }
            } catch (Throwable th) {
                // On any failure the channel is closed and holder is reset to null, so a later
                // call can try again from scratch.
                if (((FileChannel) this.holder) != null) {
                    ((FileChannel) this.holder).close();
                }
                this.holder = null;
                throw new IllegalStateException(ErrorMessages.concat("Unable to lock file: '", str, "'."), th);
            }
        }
    }

    @Override
    public SQLiteConnection open(String fileName) {
        try {
            CheckUtils.checkParameterNotNull(fileName, "fileName");
            OpenState openState = (OpenState) this.holder;

            Object connectionProvider = this.source;

            String name;
            // ":memory:" is passed through unchanged. Any other name is resolved to an absolute
            // path with the context's getDatabasePath.
            if (fileName.equals(":memory:")) {
                name = fileName;
            } else {
                name = openState.config.context.getDatabasePath(fileName).getAbsolutePath();
                CheckUtils.checkNotNull(name);
            }

            // A file lock is only taken while the database is being set up for the first time.
            boolean cooperative = !((OpenState) openState).initialized
                    && !((OpenState) openState).initializing
                    && !name.equals(":memory:");
            // The ReentrantLock from LockedFile is held for the whole open, and its bootstrap,
            // when present, adds the file lock before the connection is opened.
            LockedFile lockedFile = new LockedFile(name, cooperative);
            ReentrantLock lock = lockedFile.lock;
            lock.lock();
            try {
                DatabaseBootstrap bootstrap = lockedFile.bootstrap;
                if (bootstrap != null) {
                    try {
                        bootstrap.acquireFileLock();
                    } catch (Throwable th) {
                        throw new IllegalStateException("Unable to open database '" + name
                                + "'. Was a proper path / name used in Room's database builder?", th);
                    }
                }

                SQLiteConnection connection;
                try {
                    // Reaching this point while initializing is true means open was called again
                    // from inside Migrations.initialize, so it fails before opening a second
                    // connection.
                    if (((OpenState) openState).initializing) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }

                    connection = ((ConnectionProvider) connectionProvider).open(name);
                    // The first open runs Migrations.initialize. initializing is cleared in
                    // finally, so a failed attempt is not later reported as recursive.
                    if (!((OpenState) openState).initialized) {
                        try {
                            ((OpenState) openState).initializing = true;
                            Migrations.initialize((OpenState) openState, connection);
                        } finally {
                            ((OpenState) openState).initializing = false;
                        }
                    } else {
                        // Later opens use synchronous NORMAL under write-ahead logging and FULL
                        // for other journal modes, then run configure and the onOpen callback.
                        if (openState.config.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                            DatabaseUtils.execute(connection, "PRAGMA synchronous = NORMAL");
                        } else {
                            DatabaseUtils.execute(connection, "PRAGMA synchronous = FULL");
                        }
                        Migrations.configure(connection);
                        openState.openDelegate.onOpen(connection);
                    }
                } finally {
                    // The file lock is released as soon as this open finishes, whether it
                    // succeeded or threw. holder is reset so acquireFileLock can lock again later.
                    if (bootstrap != null) {
                        FileChannel channel = (FileChannel) bootstrap.holder;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                bootstrap.holder = null;
                            }
                        }
                    }
                }

                return connection;
            } finally {
                lock.unlock();
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged, even though open declares no
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public DatabaseBootstrap(SavedStateController controller) {
        this.source = controller;
        this.holder = new SplashStateHolder(controller);
    }

    public DatabaseBootstrap(PosDatabase_Impl database_Impl) {
        this.source = database_Impl;
        // Pairs the database used by loadSettings with an EntityInsertAdapter in holder.
        this.holder = new EntityInsertAdapter(23);
    }

    public DatabaseBootstrap(OpenState config, ConnectionProvider actual) {
        super();
        // Rejects a null delegate here, before any open is attempted.
        CheckUtils.checkParameterNotNull(actual, "actual");
        this.holder = config;
        this.source = actual;
    }

    public DatabaseBootstrap(ColorStops keyStore) {
        super();
        // The SecureRandom is created once per instance and reused by getOrCreatePassphrase for
        // every new key.
        SecureRandom secureRandom = new SecureRandom();
        this.source = keyStore;
        this.holder = secureRandom;
    }

    /**
     * source must be a ContentResolver, and holder a tree Uri from the document-tree picker. The
     * file is created as application/octet-stream directly under the tree's root document.
     */
    public Uri createBackupFile(String fileName) throws IOException {
        try {
            ContentResolver resolver = (ContentResolver) this.source;
            Uri selectedDirectory = (Uri) this.holder;
            String rootDocumentId = DocumentsContract.getTreeDocumentId(selectedDirectory);
            Uri rootDocument = DocumentsContract.buildDocumentUriUsingTree(selectedDirectory, rootDocumentId);
            Uri file = DocumentsContract.createDocument(
                    resolver,
                    rootDocument,
                    "application/octet-stream",
                    fileName
            );

            // createDocument can return null, and that case is turned into an IOException here
            // instead of returning a null Uri.
            if (file == null) {
                throw new IOException("The backup folder refused a new file");
            }

            return file;
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    public SplashStateHolder openDocument(Uri uri) {
        ContentResolver resolver = (ContentResolver) this.source;
        return new SplashStateHolder(resolver, uri);
    }

    @Override
    public Object convert(Object source) throws IOException {
        // holder must be a Gson TypeAdapter. The body is closed in finally, so it is released
        // whether reading succeeds, fails, or finds trailing content.
        okhttp3.ResponseBody body = (okhttp3.ResponseBody) source;
        // The buffered reader is cached on the body (charStream) so later reads reuse it.
        java.io.Reader reader = body.charStream();
        r4.a_2 jsonReader = new r4.a_2(reader);
        jsonReader.S(2);
        Object result;
        try {
            result = ((com.google.gson.TypeAdapter) this.holder).read(jsonReader);
            // The whole body must have been consumed by the adapter.
            if (jsonReader.P() != 10) {
                throw new com.google.gson.JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            body.close();
        }
        return result;
    }

    @Override
    public void onPreferenceAdded(Preference preference) {
        ((PreferenceGroup) this.source).setInitialExpandedChildrenCount(Integer.MAX_VALUE);
        PreferenceHelper helper = (PreferenceHelper) this.holder;
        Handler handler = helper.handler;
        PostRunnable syncRunnable = helper.syncRunnable;
        // Removing the runnable before posting it again means a burst of added preferences leads
        // to a single queued sync run.
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
    }

    @Override
    public boolean hasConnectionPool() {
        return ((ConnectionProvider) this.source).hasConnectionPool();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes the cast a no-op, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

}
