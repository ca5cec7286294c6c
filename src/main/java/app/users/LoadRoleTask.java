/*
 * Loads the role for the role editor and hands it back: it finds the role snapshot by id, works
 * out its permission set, then posts a SettingsUpdateTask with the role, the editable flag and the
 * permissions to the main-thread executor.
 */
package app.users;

import java.util.EnumSet;
import java.util.List;

import app.auth.Permission;
import app.concurrent.TaskExecutor;
import core.AppContainer;
import app.session.UserManager;
import model.Snapshot;
import ui.SettingsUpdateTask;

public final class LoadRoleTask implements Runnable {
    public final RoleEditorDialog viewModel;
    public final AppContainer container;
    public final String roleId;
    public final boolean allPermissions;
    public final boolean editable;

    public LoadRoleTask(RoleEditorDialog roleEditorDialog,AppContainer appContainer,String str,boolean z,boolean z2){
        this.viewModel=roleEditorDialog;
        this.container=appContainer;
        this.roleId=str;
        this.allPermissions=z;
        this.editable=z2;
    }

    @Override
    public void run() {
        RoleEditorDialog viewModel = this.viewModel;
        AppContainer container = this.container;
        String roleId = this.roleId;
        boolean allPermissions = this.allPermissions;
        boolean editable = this.editable;
        UserManager userManager = container.userManager;
        AppContainer.checkNotNull(userManager);
        Snapshot targetRole = null;
        // The loop does not stop at a match, so with duplicate keys the last match wins; with no
        // match targetRole stays null and is passed on as null.
        for (Snapshot role : (List<Snapshot>) userManager.roles()) {
            if (role.key.equals(roleId)) {
                targetRole = role;
            }
        }
        EnumSet permissions;
        // allPermissions grants every Permission value without reading the database; otherwise the
        // stored permission names for roleId are parsed.
        if (allPermissions) {
            permissions = EnumSet.allOf(Permission.class);
        } else {
            UserManager manager = container.userManager;
            AppContainer.checkNotNull(manager);
            permissions = Permission.parseAll(manager.database.roleDao().permissionNames(roleId));
        }
        ((TaskExecutor) container.executors.mainThread).execute(new SettingsUpdateTask(viewModel,targetRole,editable,permissions));
    }
}
