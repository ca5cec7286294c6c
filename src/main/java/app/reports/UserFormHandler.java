/*
 * Serves three unrelated callbacks from one set of four fields, and each callback casts those
 * fields to the types it needs. onValueChanged expects the settings constructor (fragment,
 * container, list preference) and queues an ActionRunnable. resolveStatus expects a Report, a
 * String line and the container; it renders the report for a receipt printer and logs a successful
 * print. perform expects a UsersViewModel, a user id or null, and a UserForm; it creates a user
 * when the id is null and otherwise edits that user. A handler built for one role throws
 * ClassCastException if another of its methods is called.
 */
package app.reports;

import androidx.lifecycle.t0_2;
import androidx.preference.ListPreference;

import app.auth.Permission;
import app.auth.UserSession;
import core.AppContainer;
import app.db.query.CsvExportHelper;
import app.dispatch.PrinterStatusSource;
import app.reports2.Report;
import app.reports2.ReportBuilder;
import app.reports2.ReportEntry;
import app.reports2.ReportRow;
import app.reports2.ReportSection;
import app.receipt.ReceiptBuilder;
import app.result.ErrorCode;
import app.result.Result;
import app.session.UserForm;
import app.session.UserManager;
import app.session.UserOperations;
import app.ui.preferences.PrintCallback;
import app.ui.product.ActionRunnable;
import app.setup.CreateUserTask;
import app.users.Task;
import app.users.UsersViewModel;
import app.security.PasswordPolicy;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.ui.settings.SettingsFragment;

import model.EncryptedRecord;
import model.RolePermission;

import receipt.FeedbackResult;
import receipt.PageLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class UserFormHandler implements PrinterStatusSource, PrintCallback, Task {

    /**
     * Holds a SettingsFragment, a Report or a UsersViewModel, depending on which callback this
     * handler serves.
     */
    public final Object owner;
    public final Object payload;
    /**
     * The acting session: it gates onValueChanged, is logged with a print, and is checked for
     * permissions in perform.
     */
    public final UserSession caller;
    /**
     * Holds a ListPreference for settings changes, the extra centred line for a printed report, or
     * the selected user id, where null means create.
     */
    public final Comparable key;


    /**
     * Settings constructor: the container goes into payload and the preference into key, matching
     * the casts in onValueChanged.
     */
    public UserFormHandler(SettingsFragment fragment, UserSession caller, AppContainer container, ListPreference preference) {
        this.owner = fragment;
        this.caller = caller;
        this.payload = container;
        this.key = preference;
    }

    /**
     * Constructor for the print and user-form roles; its argument order differs from the settings
     * constructor.
     */
    public UserFormHandler(Object owner, String key, Object payload, UserSession caller) {
        this.owner = owner;
        this.key = key;
        this.payload = payload;
        this.caller = caller;
    }

    @Override
    public boolean onValueChanged(Object serialized) {
        SettingsFragment fragment = (SettingsFragment) this.owner;
        AppContainer container = (AppContainer) this.payload;
        ListPreference listPreference = (ListPreference) this.key;
        UserSession userSession = this.caller;
        // With no session nothing is queued; the method returns false in every case.
        if (userSession != null) {
            // String.valueOf turns a null value into the text "null" instead of throwing.
            String serializedString = String.valueOf(serialized);
            ((ExecutorService) container.services.ioExecutor).execute(new ActionRunnable(fragment, container, serializedString, userSession, listPreference, 2));
        }
        return false;
    }

    @Override
    public FeedbackResult resolveStatus(com.google.android.material.datepicker.d_2 printHost) {
        Report report = (Report) this.owner;
        String string = (String) this.key;
        AppContainer container = (AppContainer) this.payload;
        UserSession caller = this.caller;
        // The receipt's column count and code page follow the host's page layout.
        PageLayout paper = printHost.d();
        // Values are formatted in the locale taken from the host, not the device default that
        // ReportAdapter uses.
        CsvExportHelper formatter = new CsvExportHelper(report, (Locale) printHost.h);
        ReceiptBuilder commands = new ReceiptBuilder(paper.columns(), paper.codePage);
        // Title block: the title, the filters and the extra line, centred.
        String reportTitle = report.title;
        int numericScale = report.scale;
        List controlFilters = report.filters;
        String dateMetadata = string;
        commands.addCenteredText(reportTitle, true);
        for (Object filterText : controlFilters) {
            commands.addCenteredText((String) filterText, false);
        }
        commands.addCenteredText(dateMetadata, false);
        List sections = report.sections;
        for (Object sectionObject : sections) {
            ReportSection section = (ReportSection) sectionObject;
            commands.addDivider();
            String sectionTitle = section.title;
            List columnHeadings = section.columns;
            String rowNote = section.note;
            List rows = section.rows;
            commands.addLeftText(sectionTitle.toUpperCase(Locale.getDefault()), true);
            // A section with neither rows nor a note prints a single dash, matching the adapter's
            // empty text on screen.
            if (rows.isEmpty() && rowNote == null) {
                commands.addLeftText("-", false);
            }
            for (Object rowObject : rows) {
                ReportRow row = (ReportRow) rowObject;
                boolean isTotalRow = row.emphasized;
                String contextLine = row.sub;
                List row2 = row.values;
                // Emphasized rows get a divider above them.
                if (isTotalRow) {
                    commands.addDivider();
                }
                int columns = row2.size();
                // The last value is the row's main figure and shares the line with the label; a
                // row with no values gets an empty value.
                String value = columns == 0 ? "" : formatter.formatValue((ReportEntry) row2.get(columns - 1), numericScale);
                commands.addColumns(row.label, value, isTotalRow);
                if (contextLine != null && !contextLine.isEmpty()) {
                    commands.addLeftText("  ".concat(contextLine), false);
                }
                // The other values go on an indented line, each after the heading at index i + 1,
                // because heading 0 belongs to the label column. Example: headings [Item, Qty,
                // Total] with values formatted as 3 and 12.50 print the label with 12.50, then "
                // Qty 3". A missing heading leaves only the space before the value.
                if (columns > 1) {
                    StringBuilder metrics = new StringBuilder();
                    for (int i = 0; i < columns - 1; i++) {
                        String metricHeading = i + 1 < columnHeadings.size() ? (String) columnHeadings.get(i + 1) : "";
                        if (metrics.length() > 0) {
                            metrics.append("  ");
                        }
                        metrics.append(metricHeading).append(' ').append(formatter.formatValue((ReportEntry) row2.get(i), numericScale));
                    }
                    commands.addLeftText("  " + metrics, false);
                }
            }
            // A section's note comes after its rows.
            if (rowNote != null) {
                commands.addLeftText(rowNote, false);
            }
        }
        commands.addDivider();
        int copy = 1;
        boolean unicode = paper.cut;
        FeedbackResult feedbackResult = printHost.h(paper, commands.buildPrintData(copy, unicode, false));
        // The export is logged only when the host reports success, under the kind "print" and with
        // the calling session.
        if (feedbackResult.success) {
            // Record the printed report.
            ReportBuilder reportBuilder = container.reportBuilder;
            AppContainer.requireReady(reportBuilder);
            reportBuilder.logExport(report, "print", caller);
        }
        return feedbackResult;
    }

    @Override
    public Result perform() {
        UsersViewModel viewModel = (UsersViewModel) this.owner;
        String selectedUserId = (String) this.key;
        UserForm serialized = (UserForm) this.payload;
        UserSession caller = this.caller;
        Result result;
        // A null id means creation; any other id edits the stored user with that id.
        if (selectedUserId == null) {
            UserManager userManager = viewModel.container.userManager;
            AppContainer.requireReady(userManager);
            PosDatabase database = userManager.database;
            // Every return on the create path is inside this try, so the finally wipes the
            // password characters whatever the outcome. The wipe runs after the keys are derived
            // below.
            try {
                // Permission to create users and a role the caller may grant.
                if (!UserManager.canManageUsers(caller)) {
                    return UserManager.validationError("NOT_ALLOWED");
                } else {
                    // The name is trimmed once, and that trimmed form is both validated and
                    // stored.
                    String name = serialized.username.trim();
                    if (!PasswordPolicy.isValidUsername(name)) {
                        return UserManager.validationError("INVALID_USERNAME");
                    } else {
                        String formerror = UserManager.validateForm(serialized);
                        if (formerror != null) {
                            return UserManager.validationError(formerror);
                        } else {
                            // The role must be named and found by syncDao, and the super-admin
                            // role cannot be given through this form.
                            boolean roleExists = (String) serialized.role != null && database.syncDao().findRole((String) serialized.role) != null;
                            if (!roleExists) {
                                return UserManager.validationError("ROLE_REQUIRED");
                            } else if ("role_super_admin".equals((String) serialized.role)) {
                                return UserManager.validationError("SUPER_ADMIN_PROTECTED");
                            } else {
                                char[] plainPassword = (char[]) serialized.password;
                                // A missing password gets WEAK_PASSWORD, the same code as a policy
                                // failure.
                                if (plainPassword == null) {
                                    return UserManager.validationError("WEAK_PASSWORD");
                                } else {
                                    int passwordIssue = PasswordPolicy.checkPassword(name, plainPassword);
                                    // A non-zero result from checkPassword is a policy failure,
                                    // and its code is converted and passed into the error's
                                    // details.
                                    if (passwordIssue != 0) {
                                        return Result.error(new app.result.ApiError(ErrorCode.VALIDATION, 0, "WEAK_PASSWORD", a8.i.v(passwordIssue), null, null));
                                    } else {
                                        // A new user gets a random UUID key, is active and marked
                                        // LOCAL. The nickname is trimmed, and the email passes
                                        // through trimToNull.
                                        EncryptedRecord user = new EncryptedRecord();
                                        user.key = UUID.randomUUID().toString();
                                        user.name = name;
                                        user.path = ((String) serialized.nickname).trim();
                                        user.iv = UserManager.trimToNull((String) serialized.email);
                                        user.salt = (String) serialized.role;
                                        user.keyId = (Integer) serialized.discount;
                                        user.active = true;
                                        user.location = "LOCAL";
                                        user.signed = serialized.mustChange;
                                        // Keys are derived while the password array is still
                                        // intact; the array is cleared only in the finally.
                                        UserOperations.applyPasswordKeys(user, userManager.roleDao.deriveKeys((char[]) serialized.password));
                                        // Both timestamps get the same current time.
                                        user.useCount = user.lastUsed = System.currentTimeMillis();
                                        // Permission rows are built for the new key before the
                                        // check, so the check sees the same rows the task will
                                        // write.
                                        ArrayList rows = UserManager.toPermissionRows(user.key, (EnumMap) serialized.permissions);
                                        String denied = userManager.checkPermission(caller, user, rows);
                                        if (denied != null) {
                                            // Anti-privilege-escalation: deny before any write.
                                            return UserManager.validationError(denied);
                                        } else {
                                            // CreateUserTask reports a name clash through this
                                            // one-element array, which is read after database.s
                                            // returns. A non-null entry becomes the error code;
                                            // otherwise the new record is the result.
                                            String[] colliding = new String[1];
                                            CreateUserTask work = new CreateUserTask(userManager, name, colliding, user, rows, serialized, caller, 3);
                                            database.s(new t0_2(7, work));
                                            String collision = colliding[0];
                                            if (collision != null) {
                                                result = UserManager.validationError(collision);
                                            } else {
                                                result = Result.success(user);
                                            }
                                            return result;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                UserOperations.wipe((char[]) serialized.password);
            }
        } else {
            UserManager userManager = viewModel.container.userManager;
            AppContainer.requireReady(userManager);
            PosDatabase database = userManager.database;
            // The password is not changed here.
            UserOperations.wipe((char[]) serialized.password);
            if (!UserManager.canManageUsers(caller)) {
                return UserManager.validationError("NOT_ALLOWED");
            } else {
                EncryptedRecord existing = database.storeSettingsDao().findById(selectedUserId);
                if (existing == null) {
                    return UserManager.validationError("NOT_FOUND");
                } else if (existing.compressed && !caller.superUser) {
                    return UserManager.validationError("SUPER_ADMIN_PROTECTED");
                } else {
                    boolean restrictedView = existing.isBackendOnly();
                    String backendUsername;
                    // A backend-only record keeps its stored name and skips the username and form
                    // checks.
                    if (restrictedView) {
                        backendUsername = existing.name;
                    } else {
                        backendUsername = serialized.username.trim();
                    }
                    if (!restrictedView) {
                        boolean usernameValid = PasswordPolicy.isValidUsername(backendUsername);
                        if (!usernameValid) {
                            return UserManager.validationError("INVALID_USERNAME");
                        } else {
                            String validationError = UserManager.validateForm(serialized);
                            if (validationError != null) {
                                return UserManager.validationError(validationError);
                            }
                        }
                    } else {
                        // The discount is the only check for backend-only records: null passes,
                        // and so does any value from 0 to 100 inclusive, while 101 gives
                        // INVALID_DISCOUNT.
                        Integer discount = (Integer) serialized.discount;
                        boolean invalidDiscount = discount != null && (discount.intValue() < 0 || ((Integer) serialized.discount).intValue() > 100);
                        if (invalidDiscount) {
                            return UserManager.validationError("INVALID_DISCOUNT");
                        }
                    }
                    boolean superUser = existing.compressed;
                    // For other records the role comes from the form. A null role passes only for
                    // backend-only records, a named role must exist, and the super-admin role is
                    // refused.
                    String mergedRoleId = superUser ? "role_super_admin" : (String) serialized.role;
                    if (!superUser) {
                        boolean noRole = mergedRoleId == null && !restrictedView;
                        if (noRole) {
                            return UserManager.validationError("ROLE_REQUIRED");
                        } else if (mergedRoleId != null && database.syncDao().findRole(mergedRoleId) == null) {
                            return UserManager.validationError("ROLE_REQUIRED");
                        } else if ("role_super_admin".equals(mergedRoleId)) {
                            return UserManager.validationError("SUPER_ADMIN_PROTECTED");
                        }
                    }
                    // before is a field-by-field snapshot taken now, because after below is the
                    // same object as existing and overwrites those fields.
                    EncryptedRecord before = new EncryptedRecord();
                    before.name = existing.name;
                    before.path = existing.path;
                    before.iv = existing.iv;
                    before.salt = existing.salt;
                    before.keyId = existing.keyId;
                    // The old grants are kept by permission only for LOCAL rows; rows from other
                    // sources, or whose permission parses to null, are left out.
                    List existingPermissionRows = database.storeSettingsDao().findPermissionRows(existing.key);
                    EnumMap originalLocal = new EnumMap(Permission.class);
                    for (RolePermission row : (List<RolePermission>) existingPermissionRows) {
                        Permission permission = Permission.parseOrNull(row.permission);
                        if (permission != null && "LOCAL".equals(row.source)) {
                            originalLocal.put(permission, Boolean.valueOf(row.granted));
                        }
                    }
                    EncryptedRecord after = existing;
                    after.name = backendUsername;
                    // Nickname and email change only for records that are not backend-only.
                    if (!restrictedView) {
                        after.path = ((String) serialized.nickname).trim();
                        after.iv = UserManager.trimToNull((String) serialized.email);
                    }
                    after.salt = mergedRoleId;
                    after.keyId = existing.compressed ? null : (Integer) serialized.discount;
                    // On an edit only useCount is set to the current time; lastUsed is left as
                    // stored.
                    after.useCount = System.currentTimeMillis();
                    EnumMap requestedPermissions = existing.compressed ? new EnumMap(Permission.class) : (EnumMap) serialized.permissions;
                    ArrayList updatedPermissionRows = UserManager.toPermissionRows(existing.key, requestedPermissions);
                    // Super-user callers skip this check. For other callers it covers the
                    // requested rows plus the existing rows from sources other than LOCAL.
                    if (!caller.superUser) {
                        ArrayList permissionCheckRows = new ArrayList(updatedPermissionRows);
                        for (RolePermission row : (List<RolePermission>) existingPermissionRows) {
                            // Permissions not from the local source are checked as they stand.
                            if (!"LOCAL".equals(row.source)) {
                                permissionCheckRows.add(row);
                            }
                        }
                        String permissionError = userManager.checkPermission(caller, after, permissionCheckRows);
                        if (permissionError != null) {
                            return UserManager.validationError(permissionError);
                        }
                    }
                    String[] colliding = new String[1];
                    // This overload also takes the snapshot, the original local grants and the
                    // requested map, and it reports a clash through colliding as on the create
                    // path.
                    CreateUserTask work = new CreateUserTask(userManager, backendUsername, after, colliding, updatedPermissionRows, before, caller, originalLocal, requestedPermissions);
                    database.s(new t0_2(7, work));
                    String collision = colliding[0];
                    if (collision != null) {
                        result = UserManager.validationError(collision);
                    } else {
                        // Refresh the session if the signed-in user was edited.
                        UserSession current = userManager.settings.currentSession;
                        // The match is by key, and the new session is built from the edited record
                        // by toUserContext.
                        if (current != null && current.id.equals(after.key)) {
                            userManager.settings.setCurrentSession(userManager.operations.toUserContext(after));
                        }
                        result = Result.success(after);
                    }
                    return result;
                }
            }
        }
    }
}
