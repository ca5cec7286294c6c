/*
 * Holds the app's services as public fields, many of them aliases of one object, so callers
 * reading different names share the same instance. The constructor builds only what works without
 * a database: a four-thread io pool, a two-thread network pool and a main-thread executor, wrapped
 * in two AppExecutors sets, plus the network monitor, the session store, the secure store and the
 * restore installer. ensureReady then opens the database and builds the other services in
 * dependency order, setting ready last. isReady, hasLocalData and useController read that flag,
 * and the database-backed fields stay null until it is true.
 */
package core;

import app.stock.AdjustResult;
import android.app.Application;

import app.auth.SessionStore;
import app.concurrent.TaskExecutor;
import app.customer.CustomerHelper;
import app.db.PosDatabaseFactory;
import app.db.query.DatabaseBootstrap;
import app.db.query.AppStateHolder;
import app.log.AppLogger;
import app.log.FileLogWriter;
import app.refund.SettingsHolder;
import app.reports2.ReportBuilder;
import app.sales2.SaleService;
import app.session.AuditLogger;
import app.session.BackendClient;
import app.session.CodeCatalog;
import app.session.LoginManager;
import app.session.StoreRepository;
import app.session.UserManager;
import app.session.UserOperations;
import app.settings.ResultHolder;
import app.sync2.CatalogPuller;
import app.sync2.SyncManager;
import app.sync2.SyncUploader;
import app.sync2.CustomerOutboxHandler;
import app.sync2.DatabaseTextHelper;
import app.sync2.OrderOutboxHandler;
import app.sync2.ProductSyncHandler;
import app.sync2.SyncDependencies;
import app.sync2.VariantSyncHandler;
import app.db.query.SyncActionHelper;
import app.dispatch.ResultListener;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.data.backup.BackupManager;
import com.taldavo.android.data.backup.BackupVerifier;
import com.taldavo.android.data.backup.RestoreInstaller;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import conditions.SyncCondition;

import kotlin.jvm.internal.Intrinsics;

import network.NetworkMonitor;

import prefs.PreferenceStore;

import reporting.RemoteReports;

import util.ColorStops;

/**
 * The app's one container of services, built in PosApp.onCreate. The executors, the network
 * monitor, the session store, the secure store and the restore installer exist from the start;
 * everything that needs the database is built by ensureReady, which opens it (StartupModel calls it
 * after a staged restore was applied). Services are read under several names; each name below
 * points at the same object.
 */
public final class AppContainer {

    public final Application app;
    public final FileLogWriter logWriter;

    // Executors, under the names the callers use.
    public final AppExecutors executors;
    /**
     * These four names and executors all refer to the single kind-0 set made in the constructor.
     */
    public final AppExecutors threads;
    public final AppExecutors services;
    public final AppExecutors taskExecutor;
    public final AppExecutors threadPools;
    /** Hands out the main thread as its executor. */
    public final AppExecutors dispatcher;

    // Connectivity.
    public final NetworkMonitor networkMonitor;
    /**
     * authEvents and syncStatus are the network monitor itself, not separate sources.
     */
    public final NetworkMonitor authEvents;
    public final NetworkMonitor syncStatus;

    // The signed-in user.
    public final SessionStore sessionStore;
    /**
     * Each session name below is the one SessionStore, so clearing it through any of them clears
     * it for all.
     */
    public final SessionStore sessions;
    public final SessionStore session;
    public final SessionStore sessionHolder;
    public final SessionStore sessionManager;
    public final SessionStore auth;
    public final SessionStore lockState;
    public final SessionStore sessionCache;

    /** Device token, database and backup passphrases. */
    public final ColorStops secureStore;
    /** Puts a staged restore in place before the database opens. */
    public final RestoreInstaller restoreInstaller;
    public final File databaseFile;

    /**
     * Volatile, so a thread that reads ready as true, written at the end of ensureReady, also sees
     * the service fields assigned before that write; those fields are not volatile themselves.
     */
    public volatile boolean ready;

    // Built by ensureReady.
    public PosDatabase database;
    /** The settings store (app_setting). */
    public SettingsHolder settings;
    public SettingsHolder appSettings;
    /** The refund service. */
    public SettingsHolder settingsHolder;
    public AuditLogger auditLogger;
    public AuditLogger logger;
    public StoreRepository storeRepository;
    public StoreRepository stores;
    public StoreRepository settingsRepository;
    public CodeCatalog codeCatalog;
    public PreferenceStore outbox;
    public SaleService saleService;
    public ProductSaver productSaver;
    public ProductSaver catalog;
    public ProductSaver catalogRepository;
    public CustomerHelper customerHelper;
    public CustomerHelper customers;
    public UserOperations userOperations;
    public UserOperations users;
    public UserManager userManager;
    public BackendClient backendClient;
    public BackendClient backend;
    public BackendClient client;
    public LoginManager loginManager;
    public ReportBuilder reportBuilder;
    /** The print service. */
    public d_2 receiptService;
    public d_2 printSettings;
    public d_2 data;
    public d_2 config;
    public d_2 printerManager;
    public BackupManager backupManager;
    public BackupController backupController;
    public BackupController backups;
    public BackupController backup;
    public SyncManager syncManager;
    /** The stock adjustment service. */
    public AdjustResult adjustment;
    /** The settings service (settings changes with their audit entries). */
    public ResultHolder settingsService;
    /** The sync scheduler (periodic and one-off sync work). */
    public AppStateHolder syncService;
    public AppStateHolder stateHolder;
    public AppStateHolder appState;
    public AppStateHolder state;
    public AppStateHolder appStateHolder;
    /** The sync screen's actions: retry blocked uploads, list the queue (database, uploader, audit). */
    public SyncActionHelper syncActionHelper;
    public SyncActionHelper syncActions;

    public AppContainer(Application app, FileLogWriter logWriter) {
        this.app = app;
        this.logWriter = logWriter;
        // The io and network pools are created once here and passed to both AppExecutors sets
        // below, so the dispatcher shares the same threads rather than owning its own.
        ExecutorService io = Executors.newFixedThreadPool(4, new NamedThreadFactory("io"));
        ExecutorService network = Executors.newFixedThreadPool(2, new NamedThreadFactory("network"));
        TaskExecutor main = new TaskExecutor();
        // Kind 0 makes the set's executor the io pool; kind 1, used for the dispatcher, makes it
        // the main-thread executor, the only difference between the two sets.
        this.executors = new AppExecutors(0, io, network, main);
        this.threads = this.executors;
        this.services = this.executors;
        this.taskExecutor = this.executors;
        this.threadPools = this.executors;
        this.dispatcher = new AppExecutors(1, io, network, main);
        this.networkMonitor = new NetworkMonitor(app);
        this.authEvents = this.networkMonitor;
        this.syncStatus = this.networkMonitor;
        this.sessionStore = new SessionStore();
        this.sessions = this.sessionStore;
        this.session = this.sessionStore;
        this.sessionHolder = this.sessionStore;
        this.sessionManager = this.sessionStore;
        this.auth = this.sessionStore;
        this.lockState = this.sessionStore;
        this.sessionCache = this.sessionStore;
        this.secureStore = new ColorStops(app);
        // The path is fixed before any open because the restore installer needs the file's
        // location while the database is still closed.
        this.databaseFile = app.getDatabasePath("taldavo.db");
        // The restore staging folder sits under the app's files dir; the installer must exist
        // before ensureReady so a staged restore can be put in place first.
        this.restoreInstaller = new RestoreInstaller(new File(app.getFilesDir(), "restore"), this.databaseFile, this.secureStore);
    }

    /** Names the pool threads "<name>-1", "<name>-2"... */
    static final class NamedThreadFactory implements ThreadFactory {
        final String name;
        final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // incrementAndGet starts at 1, so the io pool's first thread is io-1; the atomic
            // counter keeps names distinct when the pool creates threads from several threads at
            // once.
            return new Thread(runnable, this.name + "-" + this.count.incrementAndGet());
        }
    }

    /**
     * Reads the volatile flag without taking the lock that ensureReady holds; true means
     * ensureReady has finished.
     */
    public boolean isReady() {
        return this.ready;
    }

    /** Local data can be compared with a backup only while the database is open. */
    public boolean hasLocalData() {
        return this.ready && this.database != null;
    }

    /** A restore goes through the backup controller once the services are built. */
    public boolean useController() {
        return this.ready;
    }

    /**
     * Opens the database (with its passphrase from the secure store) and builds the services that
     * need it. Runs once; later calls return at once.
     */
    public synchronized void ensureReady() {
        // Together with synchronized, this check makes a second caller, even one that was blocked
        // while the first was building, return without opening the database again.
        if (this.ready) {
            return;
        }
        // AppExecutors stores its executors as Object, so the io pool is cast back; each service
        // below that takes an executor gets this same pool.
        ExecutorService io = (ExecutorService) this.executors.io;
        // The passphrase is obtained through DatabaseBootstrap from the secure store for this
        // database file and handed to the factory that opens the database.
        byte[] passphrase = new DatabaseBootstrap(this.secureStore).getOrCreatePassphrase(this.databaseFile);
        PosDatabase db = PosDatabaseFactory.createDatabase(this.app, passphrase);
        this.database = db;

        SettingsHolder settingsStore = new SettingsHolder(db.auditDao(), io);
        // Settings load before any other service is built, so every service below that receives
        // settingsStore is handed a store already loaded.
        settingsStore.loadSettings();
        this.settings = settingsStore;
        this.appSettings = settingsStore;

        AuditLogger audit = new AuditLogger(db.brandDao(), io);
        this.auditLogger = audit;
        this.logger = audit;

        StoreRepository storeRepo = new StoreRepository(db.userDao());
        this.storeRepository = storeRepo;
        this.stores = storeRepo;
        this.settingsRepository = storeRepo;

        this.codeCatalog = new CodeCatalog(db);
        // Local default codes are ensured before the backend client, which takes this catalog, is
        // built.
        this.codeCatalog.ensureLocalDefaults();
        // One outbox is shared by the sale, refund, product, customer and stock services built
        // below.
        this.outbox = new PreferenceStore(db);

        this.saleService = new SaleService(db, this.outbox, audit, settingsStore);
        // A second SettingsHolder, built on the sale service and the outbox; it is the refund
        // service, not the settings store held in settings and appSettings.
        this.settingsHolder = new SettingsHolder(db, this.saleService, this.outbox, audit);

        ProductSaver saver = new ProductSaver(db, this.outbox, audit);
        this.productSaver = saver;
        this.catalog = saver;
        this.catalogRepository = saver;

        CustomerHelper customerHelper = new CustomerHelper(db, this.outbox, audit, settingsStore);
        this.customerHelper = customerHelper;
        this.customers = customerHelper;

        UserOperations operations = new UserOperations(db, db.productDao(), audit);
        this.userOperations = operations;
        this.users = operations;
        // Built-in roles are ensured before UserManager and LoginManager are built on these
        // operations.
        operations.ensureBuiltInRoles();
        this.userManager = new UserManager(db, operations, db.productDao(), audit, this.sessionStore);

        // This SyncActionHelper gets a null listener and the secure store; it is a separate
        // instance from the syncActionHelper field assigned further down.
        BackendClient backendClient = new BackendClient(new SyncActionHelper((ResultListener) null, this.secureStore), settingsStore, this.secureStore,
                storeRepo, this.networkMonitor, audit, this.codeCatalog);
        this.backendClient = backendClient;
        this.backend = backendClient;
        this.client = backendClient;
        this.loginManager = new LoginManager(operations, backendClient, this.sessionStore, audit);

        // Reports are built with the locale current when ensureReady runs.
        this.reportBuilder = new ReportBuilder(db, storeRepo, audit, new RemoteReports(backendClient), this.app,
                Locale.getDefault());

        // One print service object stands under the five print field names.
        d_2 printService = new d_2(this.app, db, settingsStore, storeRepo, audit);
        this.receiptService = printService;
        this.printSettings = printService;
        this.data = printService;
        this.config = printService;
        this.printerManager = printService;

        BackupManager backupManager = new BackupManager(this.databaseFile, new File(this.app.getFilesDir(), "backups"),
                this.secureStore, new BackupVerifier(), this.restoreInstaller);
        this.backupManager = backupManager;
        BackupController backupController = new BackupController(backupManager, db, settingsStore, audit,
                this.secureStore, this.app.getContentResolver());
        this.backupController = backupController;
        this.backups = backupController;
        this.backup = backupController;

        this.syncManager = new SyncManager(db, backendClient, this.networkMonitor, settingsStore,
                new SyncUploader(db), new CatalogPuller(db, saver));
        // The outbox handlers by entity type, and the account-status and audit steps of a pass.
        SyncUploader uploader = this.syncManager.storeSettingsSync;
        // Handlers are put by entity type key: sale, customer, product and refund here, stock
        // further down once the adjustment service exists.
        uploader.handlers.put("sale", new OrderOutboxHandler(this.saleService, db.categoryDao(), db.reportDao()));
        uploader.handlers.put("customer", new CustomerOutboxHandler(db, customerHelper, this.outbox));
        // ProductSyncHandler gets kind 0 with the product saver here and kind 1 with the stock
        // adjustment service below.
        uploader.handlers.put("product", new ProductSyncHandler(0, saver));
        uploader.handlers.put("refund", new VariantSyncHandler(this.settingsHolder));
        this.syncManager.accountSync = new SyncDependencies(db, operations, this.sessionStore);
        this.syncManager.auditSync = new DatabaseTextHelper(db);
        this.syncManager.catalogSync.customers = customerHelper;
        this.syncManager.catalogSync.orders = this.saleService;
        // Built on the same SyncUploader the handlers were just put on, so the sync screen's
        // actions work on the uploader the sync passes use.
        this.syncActionHelper = new SyncActionHelper(db, this.syncManager.storeSettingsSync, audit, 1);
        this.syncActionHelper.database = db;
        this.syncActions = this.syncActionHelper;

        // The scheduler's fields are set one by one: the app as context, the settings store as
        // config, a SyncCondition that allows sync only while the backend is configured and not
        // offline only, and the io pool.
        AppStateHolder scheduler = new AppStateHolder();
        scheduler.context = this.app;
        scheduler.config = settingsStore;
        scheduler.preferences = new SyncCondition(backendClient);
        scheduler.graph = io;
        scheduler.entries = new androidx.lifecycle.i0_2(25, this);
        this.syncService = scheduler;
        this.stateHolder = scheduler;
        this.appState = scheduler;
        this.state = scheduler;
        this.appStateHolder = scheduler;

        this.adjustment = new AdjustResult(db, settingsStore, audit, this.outbox);
        // Put last because this handler needs the adjustment service, which itself needs the
        // outbox and audit logger built above.
        uploader.handlers.put("stock", new ProductSyncHandler(1, this.adjustment));
        this.settingsService = new ResultHolder(settingsStore, audit);

        // Set only after every field above is assigned; if any step throws, ready stays false and
        // a later call starts again from opening the database.
        this.ready = true;
        AppLogger.info("App", "Services ready");
    }

    // Null checks before a lateinit read of a container member; they hand on to Kotlin's own.

    public static void checkNotNull(Object value) {
        // Throws NullPointerException when value is null and returns otherwise; every static
        // helper below does the same and nothing more.
        Intrinsics.checkNotNull(value);
    }

    public static void checkInitialized(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void ensureInitialized(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireNonNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void require(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireInitialized(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireOpen(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireReady(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void check(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * Unlike the instance ensureReady above, this one takes an argument; it only checks that
     * argument for null and opens nothing.
     */
    public static void ensureReady(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void prepareOffline(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void releaseClient(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
