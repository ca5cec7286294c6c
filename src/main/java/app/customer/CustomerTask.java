package app.customer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.t0_2;

import app.dialog.AlertDialogBuilder;
import app.auth.Permission;
import app.auth.UserSession;
import core.AppContainer;
import app.customers.CustomerEditDialog;
import storage.DatabaseHolder;
import app.db.query.SqlAction;
import app.db.query.RestoreManager;
import app.db.query.TextHelper;
import app.dialog.AlertParams;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.ActionTask;
import app.dispatch.PrinterSettingsTask;
import app.event.Event;
import app.concurrent.TaskExecutor;
import app.listener.DialogCancelListener;
import app.log.AppLogger;
import app.result.ErrorCode;
import app.result.Result;
import app.sales.DeferredAction;
import app.sales.DialogButtonListener;
import app.sales.ManagerApprovalDialog;
import app.session.AuditLogger;
import app.session.LoginManager;
import app.session.SessionRecord;
import app.session.StoreRepository;
import app.session.UserOperations;
import app.store.PreferenceStore;
import app.text.BackupText;
import app.security.PasswordPolicy;
import app.ui.product.DialogShowListener;
import app.util.DatabaseUtils;
import app.validation.ErrorMessages;
import app.work.MultiTaskRunnable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.data.backup.BackupException;
import com.taldavo.android.data.backup.BackupManager;
import com.taldavo.android.data.backup.BackupSummary;
import com.taldavo.android.data.backup.FileSinkOpener;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.setup.StoreStepFragment;

import backup.ui.BackupResult;
import backup.ui.BackupViewModel;
import backup.ui.ProgressView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import model.Customer;
import model.EncryptedRecord;
import model.Settings;
import model.SyncQueueRow;

/** Background work for several screens; {@link #kind} selects which one runs. */
public final class CustomerTask implements Runnable {

    public final int kind;

    /** Captured arguments; what each slot holds depends on {@link #kind}. */
    public final Object owner, input, extra, buffer, session, callback;

	public CustomerTask(
            StoreStepFragment owner,
            Settings settings,
            AppContainer container,
            @Nullable UserSession actor,
            View saveButton,
            Runnable applySetup) {
        this.kind = 2;
        this.owner = owner;
        this.input = settings;
        this.extra = container;
        this.session = actor;
        this.buffer = saveButton;
        this.callback = applySetup;
    }

	public CustomerTask(
            Object owner,
            Object input,
            Object extra,
            Object buffer,
            Object session,
            Object callback,
            int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
        this.buffer = buffer;
        this.session = session;
        this.callback = callback;
    }

	public CustomerTask(
            ManagerApprovalDialog owner,
            AppContainer container,
            String pin,
            char[] password,
            Permission action,
            Button coordinatorHandle) {
        this.kind = 1;
        this.owner = owner;
        this.extra = container;
        this.input = pin;
        this.buffer = password;
        this.session = action;
        this.callback = coordinatorHandle;
    }

	@Override
	public final void run() {
		switch (kind) {
            case 0 -> {
					CustomerHelper helper = (CustomerHelper) owner;
					String customerId = (String) input;
					String[] outcome = (String[]) extra;
					UserDraft draft = (UserDraft) buffer;
					UserSession actor = (UserSession) session;
					Customer[] saved = (Customer[]) callback;
					TextHelper customerDao = helper.customerDao;
					Customer customer = customerDao.findCustomer(customerId);
					if (customer == null) {
						outcome[0] = "NOT_FOUND";
					} else {
						String id = customer.id;
						String phone = draft.phone;
						String email = draft.email;
						Customer duplicate = (Customer) DatabaseUtils.performBlocking(
								(PosDatabase_Impl) customerDao.db, true, false,
								new SqlAction(0, id, phone, email));
						if (duplicate != null) {
							outcome[0] = "DUPLICATE";
							outcome[1] = duplicate.name;
						} else {
							customer.name = draft.name;
							customer.phone = draft.phone;
							customer.email = draft.email;
							customer.address = draft.address;
							customer.taxId = draft.taxId;
							customer.syncState = "PENDING";
							customer.syncError = null;
							customer.updatedAt = System.currentTimeMillis();
							customerDao.writeCustomer(customer);
							// Reuse a still-pending upsert for this customer when its payload can be replaced.
							SyncQueueRow pending = helper.database.syncQueueDao()
									.findPending("customer", customer.id, "CUSTOMER_UPSERT");
							if (pending == null || !helper.syncQueue.replacePayload(pending,
									CustomerHelper.toSyncPayload(customer, actor))) {
								helper.syncQueue.enqueue("customer", customer.id, "CUSTOMER_UPSERT",
										CustomerHelper.toSyncPayload(customer, actor),
										pending != null ? pending.opId : null);
							}
							AuditLogger auditLogger = helper.eventLog;
							Map details = new LinkedHashMap<>();
							details.put("code", customer.code);
							details.put("name", customer.name);
							auditLogger.insert(auditLogger.newEntry("CUSTOMER_UPDATED", actor.id,
									actor.nickname, "customer", customer.id, details));
							saved[0] = customer;
						}
					}
				}
            case 1 -> {
					ManagerApprovalDialog dialog = (ManagerApprovalDialog) owner;
					AppContainer container = (AppContainer) extra;
					String pin = (String) input;
					char[] password = (char[]) buffer;
					Permission action = (Permission) session;
					Button approveButton = (Button) callback;
					LoginManager loginManager = container.loginManager;
					AppContainer.ensureInitialized(loginManager);
					UserOperations operations = loginManager.accounts;
					SessionRecord result;
					try {
						EncryptedRecord account;
						if (pin.trim().isEmpty()) {
							account = null;
						} else {
							account = operations.findUser(pin.trim());
						}
						long now = System.currentTimeMillis();
						if (account == null || password.length == 0) {
							result = new SessionRecord(2, null, 0L);
						} else {
							long lockedUntil = account.createdAt;
							if (lockedUntil > now) {
								result = new SessionRecord(3, null, lockedUntil);
							} else if (!account.active) {
								result = new SessionRecord(4, null, 0L);
							} else if (!operations.verifyPassword(account, password)) {
								result = loginManager.recordFailedAttempt(account, now).id == 3
										? new SessionRecord(3, null, account.createdAt)
										: new SessionRecord(2, null, 0L);
							} else {
								UserSession user = operations.toUserContext(account);
								if (!user.permissions.contains(action)) {
									result = new SessionRecord(5, null, 0L);
								} else {
									result = new SessionRecord(1, user, 0L);
								}
							}
						}
					} finally {
						Arrays.fill(password, '\u0000');
					}
					((TaskExecutor) container.dispatcher.executor).execute(new ActionTask(dialog,
							approveButton, result, 6));
				}
            case 2 -> {
					StoreStepFragment owner = (StoreStepFragment) this.owner;
					Settings settings = (Settings) this.input;
					AppContainer container = (AppContainer) this.extra;
					@Nullable UserSession actor = (UserSession) this.session;
					View saveButton = (View) this.buffer;
					var finishSave = (Runnable) callback;
					boolean saved = false;
					try {
						settings.maxSize = System.currentTimeMillis();
						StoreRepository storeRepository = container.storeRepository;
						AppContainer.ensureInitialized(storeRepository);
						storeRepository.saveStore(settings);
						AuditLogger auditLogger = container.auditLogger;
						AppContainer.ensureInitialized(auditLogger);
						auditLogger.logAsync("STORE_UPDATED",
								actor != null ? actor.id : null, actor != null ? actor.nickname : null,
								"store", "1", Collections.singletonMap("name", settings.label));

						saved = true;
					} catch (RuntimeException e) {
						AppLogger.log(4, "Store", "Store details not saved", e);
					}
					((TaskExecutor) container.dispatcher.executor).execute(new DeferredAction(owner,
                            saveButton, saved, settings, finishSave));
				}
            case 3 -> {
					BackupViewModel viewModel = (BackupViewModel) this.owner;
					AppContainer container = (AppContainer) this.input;
					Uri uri = (Uri) this.extra;
					char[] password = (char[]) this.buffer;
					@Nullable UserSession actor = (UserSession) this.session;
					Context context = (Context) this.callback;
					BackupResult result;
					try {
						BackupController controller = container.backupController;
						AppContainer.ensureInitialized(controller);
						com.taldavo.android.data.backup.BackupResult info = controller.createBackup(uri, password,
								actor != null ? actor.id : null, actor != null ? actor.getDisplayName() : null);
						result = new BackupResult(true, false,
								context.getString(R.string.backup_done,
										BackupText.formatSales(context, info.summary.sales),
										Formatter.formatShortFileSize(context, info.totalBytes)));
					} catch (BackupException e) {
						result = new BackupResult(false, false, BackupText.describeFailure(context, e));
						// Remove the partly written backup file; failures here are ignored.
						try {
							DocumentsContract.deleteDocument(context.getContentResolver(), uri);
						} catch (Exception ignored) {
						}
					} catch (RuntimeException e) {
						AppLogger.log(4, "Backup", "Backup failed", e);
						result = new BackupResult(false, false, context.getString(R.string.backup_error_storage));
					} finally {
						Arrays.fill(password, '\u0000');
					}
					viewModel.statusMessage.postValue(null);
					viewModel.resultEvents.postValue(new Event(result));
				}
            case 4 -> {
					RestoreManager restore = (RestoreManager) this.owner;
					BackupException failure = (BackupException) this.input;
					char[] password = (char[]) this.extra;
					com.taldavo.android.data.backup.BackupResult backup = (com.taldavo.android.data.backup.BackupResult) this.buffer;
					BackupSummary current = (BackupSummary) this.session;
					Uri uri = (Uri) this.callback;
					((ProgressView) restore.progress).showMessage(null);
					Context context = restore.getContext();
					if (context != null && failure == null) {
						ActionTask confirm = new ActionTask(restore, uri, password, 27);
						i0_2 clearPassword = new i0_2(23, password);
						View view = LayoutInflater.from(context).inflate(R.layout.dialog_restore_confirm, null, false);
						int missingId = R.id.backupText;
						TextView backupText = (TextView) PasswordPolicy.findChildViewById(view, R.id.backupText);
						if (backupText != null) {
							missingId = R.id.backupUnsynced;
							TextView backupUnsynced = (TextView) PasswordPolicy.findChildViewById(view, R.id.backupUnsynced);
							if (backupUnsynced != null) {
								missingId = R.id.currentText;
								TextView currentText = (TextView) PasswordPolicy.findChildViewById(view, R.id.currentText);
								if (currentText != null) {
									missingId = R.id.currentUnsynced;
									TextView currentUnsynced = (TextView) PasswordPolicy.findChildViewById(view, R.id.currentUnsynced);
									if (currentUnsynced != null) {
										missingId = R.id.word;
										TextInputEditText wordInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.word);
										if (wordInput != null) {
											missingId = R.id.wordLayout;
											TextInputLayout wordLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.wordLayout);
											if (wordLayout != null) {
												NestedScrollView root = (NestedScrollView) view;
												PreferenceStore binding = new PreferenceStore(root, backupText,
														backupUnsynced, currentText, currentUnsynced, wordInput, wordLayout);
												BackupSummary summary = backup.summary;
												String date = DateUtils.formatDateTime(context, backup.createdAt,
														DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
																| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
												String device = summary.deviceCode == null ? "\u2014" : summary.deviceCode;
												String store = summary.storeName == null
														? context.getString(R.string.restore_unknown_store) : summary.storeName;
												Resources resources = context.getResources();
												backupText.setText(context.getString(R.string.restore_confirm_backup,
														date,
														device,
														store,
														BackupText.formatSales(context, summary.sales),
														resources.getQuantityString(R.plurals.backup_products,
																summary.products, summary.products),
														resources.getQuantityString(R.plurals.backup_customers,
																summary.customers, summary.customers),
														resources.getQuantityString(R.plurals.backup_users,
																summary.users, summary.users)));
												if (summary.unsyncedSales > 0) {
													backupUnsynced.setVisibility(View.VISIBLE);
													int unsyncedSales = summary.unsyncedSales;
													backupUnsynced.setText(context.getString(
															R.string.restore_confirm_backup_unsynced,
															resources.getQuantityString(R.plurals.backup_unsynced_sales,
																	unsyncedSales, unsyncedSales)));
												}
												if (current != null && (current.sales > 0 || current.products > 0
														|| current.users > 0)) {
													currentText.setVisibility(View.VISIBLE);
													currentText.setText(context.getString(R.string.restore_confirm_current,
															BackupText.formatSales(context, current.sales)));
													if (current.unsyncedSales > 0) {
														currentUnsynced.setVisibility(View.VISIBLE);
														int unsyncedSales = current.unsyncedSales;
														currentUnsynced.setText(context.getString(
																R.string.restore_confirm_current_unsynced,
																resources.getQuantityString(R.plurals.backup_unsynced_sales,
																		unsyncedSales, unsyncedSales)));
													}
												}
												// The user has to type this word before the restore can be confirmed.
												String confirmWord = context.getString(R.string.restore_confirm_word);
												wordLayout.setHint(context.getString(R.string.restore_confirm_type, confirmWord));
												AlertDialogBuilder builder = new AlertDialogBuilder(context);
												AlertParams params = (AlertParams) builder.params;
												builder.setTitle(R.string.restore_confirm_title);
												params.view = root;
												builder.setPositiveButton(R.string.restore_confirm_button,
														new DialogButtonListener(7, confirm));
												builder.setNegativeButton(R.string.action_cancel,
														new DialogButtonListener(8, clearPassword));
												params.onCancelListener = new DialogCancelListener(1, clearPassword);
												AlertDialog dialog = builder.create();
												dialog.setOnShowListener(new DialogShowListener(dialog, binding, confirmWord, 2));
												dialog.show();
												return;
											}
										}
									}
								}
							}
						}
						String resourceName = view.getResources().getResourceName(missingId);
						throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
					}
					Arrays.fill(password, '\u0000');
					if (context != null) {
						PasswordPolicy.showDialog(context, R.string.restore_failed_title,
								BackupText.describeFailure(context, failure));
					}
				}
            case 5 -> {
					RestoreManager restore = (RestoreManager) this.owner;
					AppContainer container = (AppContainer) this.input;
					Uri uri = (Uri) this.extra;
					char[] password = (char[]) this.buffer;
					@Nullable UserSession actor = (UserSession) this.session;
					Context context = (Context) this.callback;
					BackupException failure;
					try {
						boolean useController = container.useController();
						failure = null;
						if (useController) {
							BackupController controller = container.backupController;
							AppContainer.ensureInitialized(controller);
							controller.restoreBackup(uri, password,
									actor != null ? actor.id : null, actor != null ? actor.getDisplayName() : null);
						} else {
							BackupManager manager = container.backupManager;
							ContentResolver resolver = context.getContentResolver();
							manager.stageRestore(new FileSinkOpener(resolver, uri), password, null, null, null);
						}
					} catch (BackupException e) {
						failure = e;
					} catch (RuntimeException e) {
						AppLogger.log(4, "Restore", "Restore preparation failed", e);
						failure = new BackupException(3, "staging failed", e);
					} finally {
						Arrays.fill(password, '\u0000');
					}
					((TaskExecutor) container.dispatcher.executor)
							.execute(new MultiTaskRunnable(5, restore, failure));
				}
            default -> {
					CustomerEditDialog dialog = (CustomerEditDialog) this.owner;
					String editingId = (String) this.input;
					AppContainer container = (AppContainer) this.extra;
					UserDraft draft = (UserDraft) this.buffer;
					@Nullable UserSession actor = (UserSession) this.session;
					Button saveButton = (Button) this.callback;
					ErrorCode storage = ErrorCode.STORAGE;
					Result result;
					if (editingId == null) {
						CustomerHelper helper = container.customerHelper;
						AppContainer.ensureInitialized(helper);
						if (!CustomerHelper.canManageCustomers(actor)) {
							result = CustomerHelper.validationError("NOT_ALLOWED", null);
						} else {
							UserDraft clean = draft.clean();
							int error = clean.validate();
							if (error != 0) {
								result = CustomerHelper.validationError("INVALID", ErrorMessages.describe(error));
							} else {
								long now = System.currentTimeMillis();
								Customer customer = new Customer();
								customer.id = UUID.randomUUID().toString();
								customer.name = clean.name;
								customer.phone = clean.phone;
								customer.email = clean.email;
								customer.address = clean.address;
								customer.taxId = clean.taxId;
								customer.membershipTier = "Bronze";
								customer.active = true;
								customer.syncState = "PENDING";
								customer.createdAt = now;
								customer.updatedAt = now;
								String[] duplicate = {null};
								insert: {
									try {
										DatabaseHolder db = helper.database;
										PrinterSettingsTask task = new PrinterSettingsTask(helper, customer, duplicate, actor, 3);
										db.runInTransaction(new t0_2(7, task));
									} catch (RuntimeException e) {
										AppLogger.log(4, "Customers", "Customer not saved", e);
										result = Result.failure(app.result.ApiError.o(storage,
												e.getClass().getSimpleName()));
										break insert;
									}
									String duplicateName = duplicate[0];
									if (duplicateName != null) {
										result = CustomerHelper.validationError("DUPLICATE", duplicateName);
									} else {
										AppLogger.info("Customers", "Customer added on the till");
										result = Result.success(customer);
									}
								}
							}
						}
					} else {
						CustomerHelper helper = container.customerHelper;
						AppContainer.ensureInitialized(helper);
						if (!CustomerHelper.canManageCustomers(actor)) {
							result = CustomerHelper.validationError("NOT_ALLOWED", null);
						} else {
							UserDraft clean = draft.clean();
							int error = clean.validate();
							if (error != 0) {
								result = CustomerHelper.validationError("INVALID", ErrorMessages.describe(error));
							} else {
								String[] outcome = {null, null};
								Customer[] saved = {null};
								update: {
									try {
										DatabaseHolder db = helper.database;
										CustomerTask task = new CustomerTask(helper, editingId, outcome, clean, actor, saved, 0);
										db.runInTransaction(new t0_2(7, task));
									} catch (RuntimeException e) {
										AppLogger.log(4, "Customers", "Customer not saved", e);
										result = Result.failure(app.result.ApiError.o(storage,
												e.getClass().getSimpleName()));
										break update;
									}
									String reason = outcome[0];
									result = reason != null
											? CustomerHelper.validationError(reason, outcome[1])
											: Result.success(saved[0]);
								}
							}
						}
					}
					((TaskExecutor) container.dispatcher.executor).execute(new ActionTask(dialog,
							saveButton, result, 29));
				}
		}
    }
}
