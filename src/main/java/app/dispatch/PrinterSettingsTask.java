/*
 * Runs one of several unrelated background jobs, chosen by mode. The four Object fields hold a
 * different type in each mode, and each branch casts them back. Modes 0 to 2 serve the printer
 * screen: saving a settings batch, rendering a test receipt, and connecting over USB or Bluetooth.
 * Each of these sends its outcome as a follow-up task to the container's task executor. The other
 * branches create a customer, finish a setup step, search stock, process work items, undo a
 * restore and sign in. Results go either to follow-up tasks or to the view model's LiveData
 * through postValue.
 */
package app.dispatch;

import app.ui.handlers.BackgroundTask;

import app.util.CommonUtils;
import app.util.DatabaseUtils;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.i0_2;
import androidx.work.impl.WorkDatabase;

import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.data.backup.BackupException;
import com.taldavo.android.data.backup.RestoreInstaller;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.setup.SetupActivity;

import app.db.query.DaoWriteAction;
import app.db.query.TextHelper;
import app.db.query.PosQueryTask;
import app.db.query.SaleRepository;
import app.db.query.SqlAction;
import app.db.query.StoreQuery;

import app.customer.CustomerHelper;

import model.Customer;
import model.Settings;
import model.Transaction;

import app.session.AuditLogger;
import app.session.SettingKey;
import app.session.StoreRepository;

import app.refund.SettingsHolder;

import app.auth.SessionState;
import app.auth.UserSession;

import core.AppContainer;

import app.log.AppLogger;

import app.login.LoginViewModel;

import app.setup.SetupHost;
import app.setup.SuperAdminFragment;

import app.ui.binding.SignUpFormBinding;

import app.work.WorkCleaner;
import app.work.WorkItem;

import backup.ui.BackupResult;
import backup.ui.BackupViewModel;

import androidx.appcompat.app.AlertDialog;
import app.concurrent.TaskExecutor;

import app.platform.ConnectionHelper;
import app.platform.WorkConfig;

import receipt.PrinterException;
import receipt.PageLayout;
import receipt.ReceiptBuilder;
import receipt.ReceiptLabels;
import receipt.ReceiptOptions;

import stock.StockAdjustFragment;

import app.event.Event;

import app.result.ErrorCode;

import app.task.TaskSpec;

import app.text.BackupText;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class PrinterSettingsTask implements Runnable {
  /**
   * In mode 0 this holds the fragment, in mode 3 the CustomerHelper, in mode 6 the work list, and
   * in the login branch the LoginViewModel.
   */
  public final Object target;
  public final Object extra;
  public final Object source;
  public final int mode;
  public final Object payload;

  /**
   * The arguments are given in the order target, source, payload, extra. The mode 2 and mode 7
   * constructors fill the same fields from a different argument order.
   */
  public PrinterSettingsTask(
      final Object target, final Object source, final Object payload, final Object extra,
      final int mode
  ) {
    super();
    this.mode = mode;
    this.target = target;
    this.source = source;
    this.payload = payload;
    this.extra = extra;
  }

  /**
   * For mode 2 the payload is the printer type string and extra is the context used to connect.
   */
  public PrinterSettingsTask(final PrinterSettingsFragment fragment, final String s18, final Context context,
                             final AppContainer appContainer13) {
    super();
    this.mode = 2;
    this.target = fragment;
    this.source = appContainer13;
    this.extra = context;
    this.payload = s18;
  }

  @Override
  public final void run() {
    switch(this.mode) {
      case 0: {
        final PrinterSettingsFragment fragment = (PrinterSettingsFragment) this.target;
        final AppContainer container = (AppContainer) this.source;
        final LinkedHashMap batch = (LinkedHashMap) this.payload;
        final UserSession caller = (UserSession) this.extra;
        final String[] types = PrinterSettingsFragment.printerTypes;
        AppContainer.requireReady(container.data);
        final SettingsHolder sh = (SettingsHolder) container.data.b;
        // ok starts true and is set false by any failed check. It is always handed to
        // ScreenLockHelper on the task executor, so the screen hears back whether the save worked
        // or not.
        boolean ok = true;
        // If d_2.b rejects the caller, nothing is validated or written.
        if (!com.google.android.material.datepicker.d_2.b(caller)) {
          ok = false;
        } else {
          // Every key must be a printer or receipt setting and hold a valid value.
          for (final Map.Entry printerConfig : (Set<Map.Entry>) batch.entrySet()) {
            if (!(((SettingKey) printerConfig.getKey()).key.startsWith("printer.") || ((SettingKey) printerConfig.getKey()).key.startsWith("receipt.show_"))
                || !((SettingKey) printerConfig.getKey()).validate((String) printerConfig.getValue())) {
              // One bad entry rejects the whole batch before any setting is written.
              ok = false;
              break;
            }
          }
          if (ok) {
            String gen;
            // A missing type or address is taken from the stored settings. For example, a batch
            // with only a new address is checked against the type already saved.
            if (batch.containsKey(SettingKey.PRINTER_TYPE)) {
              gen = (String) batch.get(SettingKey.PRINTER_TYPE);
            } else {
              gen = sh.getSettingString(SettingKey.PRINTER_TYPE);
            }
            String pa;
            if (batch.containsKey(SettingKey.PRINTER_ADDRESS)) {
              pa = (String) batch.get(SettingKey.PRINTER_ADDRESS);
            } else {
              pa = sh.getSettingString(SettingKey.PRINTER_ADDRESS);
            }
            // Writing starts only after every entry and the type and address pair have passed;
            // then each entry is set one at a time.
            if (gen != null && pa != null && PageLayout.isValidAddress(gen, pa)) {
              for (final Map.Entry entry : (Set<Map.Entry>) batch.entrySet()) {
                sh.setSetting((SettingKey) entry.getKey(), (String) entry.getValue());
              }
              final Map<String, String> details = new HashMap<>();
              details.put("type", gen);
              // The paper value is read after the writes, so it shows the batch value when the
              // batch held one.
              details.put("paper", sh.getSettingString(SettingKey.PRINTER_PAPER));
              final AuditLogger auditLogger = (AuditLogger) container.data.e_2;
              String sesId = caller.id;
              String nick = caller.nickname;
              auditLogger.insert(auditLogger.newEntry("PRINTER_CONFIGURED", sesId, nick,
                  "setting", "printer", details));
            } else {
              ok = false;
            }
          }
        }
        ((TaskExecutor) container.threads.tasks).execute(new ScreenLockHelper(fragment, ok, 0));
        return;
      }
      /*
       * Renders a test receipt: a reprint of the latest sale, or a blank receipt when there is none.
       */
      case 1: {
        final PrinterSettingsFragment frag = (PrinterSettingsFragment) this.target;
        final AppContainer cont = (AppContainer) this.source;
        final PageLayout cfg = (PageLayout) this.payload;
        final ReceiptOptions opt = (ReceiptOptions) this.extra;
        final String[] arr13 = PrinterSettingsFragment.printerTypes;
        AppContainer.requireReady(cont.data);
        // The builder takes the chars per line and settings from the config, and the labels and
        // locale from the container data.
        final ReceiptBuilder rec = new ReceiptBuilder(cfg.toSettings(), cfg.charsPerLine, opt, (ReceiptLabels) cont.data.g,
            (Locale) cont.data.h);
        final PosDatabase db = (PosDatabase) cont.data.a;
        final Transaction tra = (Transaction) DatabaseUtils.runInTransaction((PosDatabase_Impl) db.saleDao().database, true, false,
            new PosQueryTask(25));
        Settings storeSettings = ((StoreRepository) cont.data.c).storage.current();
        String receiptC;
        // PosQueryTask(25) runs in a read transaction. A null result gives a blank receipt stamped
        // with the current time; otherwise the sale is reprinted with its items and the
        // StoreQuery(saleKey, 8) rows.
        if (tra == null) {
          receiptC = rec.createReceipt(storeSettings, cfg, System.currentTimeMillis()).render();
        } else {
          final List items = db.refundDao().querySales(tra.key);
          final SaleRepository sales = db.refundDao();
          final String saleKey = tra.key;
          receiptC = rec.createReprint(storeSettings, tra, items,
              (List) DatabaseUtils.runInTransaction((PosDatabase_Impl) sales.database, true, false, new StoreQuery(saleKey, 8)),
              false).render();
        }
        ((TaskExecutor) cont.threads.tasks).execute(new BackgroundTask(3, frag, receiptC));
        return;
      }
      case 2: {
        final PrinterSettingsFragment fragment2 = (PrinterSettingsFragment) this.target;
        final String type = (String) this.payload;
        final Context appContext = (Context) this.extra;
        final AppContainer appContainer = (AppContainer) this.source;
        final String[] types2 = PrinterSettingsFragment.printerTypes;
        String cc = null;
        Object conn = null;
        try {
          // The type "usb" connects over USB, and any other value connects over Bluetooth. On a
          // PrinterException conn stays null and cc holds the code, and both go to ActionTask mode
          // 0.
          conn = "usb".equals(type) ? ConnectionHelper.connectUsb(appContext) : ConnectionHelper.connectBluetooth(appContext);
        } catch (final PrinterException f) {
          cc = f.code;
        }
        ((TaskExecutor) appContainer.threads.tasks).execute(new ActionTask(fragment2, cc, conn, 0));
        return;
      }
      /*
       * Looks up a matching customer; otherwise assigns a new code, saves the customer,
       * queues it for sync and logs the creation.
       */
      case 3: {
        final CustomerHelper cus = (CustomerHelper) this.target;
        final Customer cust = (Customer) this.source;
        final String[] msgHolder = (String[]) this.payload;
        final UserSession usr = (UserSession) this.extra;
        final TextHelper namedOption2 = cus.customerDao;
        final String keyst = cust.id;
        final String phone = cust.phone;
        final String taxId = cust.taxId;
        // If a matching customer is found, its name is put in msgHolder[0] and nothing is written.
        final Customer existing = (Customer) DatabaseUtils.runInTransaction((PosDatabase_Impl) namedOption2.owner, true, false, new SqlAction(0, keyst, phone, taxId));
        if (existing != null) {
          msgHolder[0] = existing.name;
        } else {
          final SettingsHolder sr = cus.tokens;
          // The code prefix is DEVICE_CODE, then RECEIPT_LOCAL_CODE if that is empty, then "L" if
          // both are empty.
          String localPart = sr.getSettingString(SettingKey.DEVICE_CODE);
          if (localPart.isEmpty()) localPart = sr.getSettingString(SettingKey.RECEIPT_LOCAL_CODE);
          if (localPart.isEmpty()) localPart = "L";
          final long nextId = cus.database.productDao().nextValue("customer");
          final Random rand = new SecureRandom();
          final StringBuilder suffix = new StringBuilder();
          // The suffix uses 32 symbols that leave out I, O, 0 and 1. Its three characters are
          // drawn with SecureRandom.
          final String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
          for (int i2 = 0; i2 < 3; i2++) {
            suffix.append(charset.charAt(rand.nextInt(charset.length())));
          }
          // For example, prefix "ab", nextId 42 and suffix "X7K" give "CANDAB-00042X7K". %05d pads
          // to five digits, and ids of more than five digits make the code longer.
          cust.code = String.format(Locale.ROOT, "CAND%s-%05d%s", localPart.toUpperCase(Locale.ROOT), nextId, suffix);
          // The customer is saved in a write transaction before it is queued for sync and logged,
          // so the queue and the log refer to a row that exists. msgHolder is left unchanged in
          // this path.
          DatabaseUtils.runInTransaction((PosDatabase_Impl) namedOption2.owner, false, true, new DaoWriteAction(namedOption2, cust, 1));
          cus.syncQueue.enqueue("customer", cust.id, "CUSTOMER_UPSERT", CustomerHelper.toSyncPayload(cust, usr), null);
          final AuditLogger auditLogger2 = cus.eventLog;
          final String sid = usr.id;
          final String label = usr.nickname;
          final String recId = cust.id;
          final Map<String, String> details2 = new LinkedHashMap<String, String>();
          details2.put("code", cust.code);
          details2.put("name", cust.name);
          auditLogger2.insert(auditLogger2.newEntry("CUSTOMER_CREATED", sid, label, "customer", recId, details2));
        }
        return;
      }
      case 4: {
        final SuperAdminFragment setupFragment = (SuperAdminFragment) this.target;
        final SetupHost host = (SetupHost) this.source;
        final String error = (String) this.payload;
        final i0_2 next = (i0_2) this.extra;
        ((SetupActivity) host).setBusy(false);
        final SignUpFormBinding binding = setupFragment.binding;
        // A null binding skips all UI work, and next does not run.
        if (binding != null) {
          // With no error the inputs are cleared and the flow goes on through next. Otherwise the
          // error is shown in titleText and the user stays on this step.
          if (error == null) {
            CommonUtils.clearTexts((TextInputEditText) binding.helperText, binding.emailInput);
            next.run();
          } else {
            binding.titleText.setText(error);
            setupFragment.binding.titleText.setVisibility(View.VISIBLE);
          }
        }
        return;
      }
      case 5: {
        final StockAdjustFragment stockFragment = (StockAdjustFragment) this.target;
        final AppContainer cont = (AppContainer) this.source;
        final String query = (String) this.payload;
        final AlertDialog stockList = (AlertDialog) this.extra;
        final ProductSaver catalog = cont.catalog;
        AppContainer.requireReady(catalog);
        // Searches the catalog for the query and hands the matches and the dialog to ActionTask
        // mode 16 on the task executor.
        final List found = catalog.dao.findByProduct(query);
        ((TaskExecutor) cont.threads.tasks).execute(new ActionTask(stockFragment, found, stockList, 16, false));
        return;
      }
      case 6: {
        final List workItems = (List) this.target;
        final TaskSpec spec = (TaskSpec) this.source;
        final WorkConfig config = (WorkConfig) this.payload;
        final WorkDatabase workDatabase = (WorkDatabase) this.extra;
        // Every item is processed with the spec id before WorkCleaner receives the list.
        for (final WorkItem item : (List<WorkItem>) workItems) {
          item.process(spec.id);
        }
        WorkCleaner.run(config, workDatabase, workItems);
        return;
      }
      case 7: {
        final BackupViewModel model = (BackupViewModel) this.target;
        final AppContainer cont = (AppContainer) this.source;
        final UserSession session = (UserSession) this.extra;
        final Context ctx = (Context) this.payload;
        BackupResult workResult;
        try {
          AppContainer.requireReady(cont.backup);
          // With no session, a null id and a null name are recorded for the undo.
          final String reactorId = session != null ? session.id : null;
          final String reactorNick = session != null ? session.getDisplayName() : null;
          final RestoreInstaller.Marker undone = cont.backup.undoRestore(reactorId, reactorNick);
          workResult = new BackupResult(true, true, BackupText.describeUndo(ctx, undone.sales));
        } catch (final BackupException e7) {
          workResult = new BackupResult(false, false, BackupText.describeFailure(ctx, e7));
        } catch (final RuntimeException e8) {
          AppLogger.log(4, "Backup", "Undo failed", e8);
          workResult = new BackupResult(false, false, ctx.getString(R.string.backup_error_storage));
        }
        // The status message is cleared before the result event is posted.
        model.statusMessage.postValue(null);
        model.resultEvents.postValue(new Event(workResult));
        return;
      }
      default: {
        final LoginViewModel model2 = (LoginViewModel) this.target;
        final String username = (String) this.source;
        final char[] pt = (char[]) this.payload;
        final String requestedStoreId = (String) this.extra;

        // A blank or whitespace-only store id becomes null; any other id is trimmed, so "  s1 "
        // becomes "s1".
        final String[] trimmedIds =
            new String[] {
                requestedStoreId == null || requestedStoreId.trim().isEmpty() ? null :
                    requestedStoreId.trim()
            };

        SessionState session;
        try {
          AppContainer.requireReady(model2.repository.loginManager);
          try {
            session = model2.repository.loginManager.signIn(username.trim(), pt, trimmedIds[0]);
            // The session is stored only when the code is 1 and a user is present.
            if (session.code == 1) {
              final UserSession user = session.user;
              if (user != null) {
                model2.repository.loginManager.sessions.setSession(user);
              }
            }
          } finally {
            // The password array is zeroed even if signIn throws, so the caller's char[] can't be
            // used after this runs.
            Arrays.fill(pt, '\0');
          }
        } catch (final RuntimeException e9) {
          AppLogger.log(4, "Login", "Sign-in failed unexpectedly", e9);
          // An unexpected RuntimeException becomes a SessionState with code 8 and a STORAGE error
          // named after the exception class, so the observer still gets a result.
          session = new SessionState(8, null, 0L, false,
                  app.result.ApiError.o(ErrorCode.STORAGE, e9.getClass().getSimpleName()));
        }
        // Loading is cleared before the result is posted.
        model2.loading.postValue(Boolean.FALSE);
        model2.result.postValue(session);
        return;
      }
    }
  }

  /**
   * For mode 7 the session is stored in extra and the context in payload, the reverse of the order
   * the arguments are given in.
   */
  public PrinterSettingsTask(final BackupViewModel model, final AppContainer container, final UserSession session,
                             final Context context) {
    super();
    this.mode = 7;
    this.target = model;
    this.source = container;
    this.extra = session;
    this.payload = context;
  }
}
