package app.users;

import androidx.lifecycle.c1_2;

import app.auth.Permission;
import core.AppContainer;
import app.security.PermissionSet;
import ui.SettingsUpdateTask;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UsersViewModel extends c1_2 {
    public final androidx.lifecycle.f0_2 pendingResult=new androidx.lifecycle.f0_2();
    public final androidx.lifecycle.f0_2 taskResult=new androidx.lifecycle.f0_2();
    public final androidx.lifecycle.f0_2 busy=new androidx.lifecycle.f0_2(Boolean.FALSE);
    public EnumMap permissions;
    public AppContainer container;
    public boolean editMode;
    public boolean fieldsFilled;
    public String searchText;
    /** The edited user's id; null while creating, then the id of the created user. */
    public String selectedId;
    public boolean loading;
    /** The role picked in the editor, once it was picked or taken from the loaded user. */
    public String selection;
    public boolean selectionChanged;
    public boolean selectionActive;

    /**
     * The map is built on the first call and cached, so later calls ignore their argument. A null
     * set gives an empty map.
     */
    public final Map permissionsMap(PermissionSet permissionSet){
        if(this.permissions==null){
            this.permissions=new EnumMap(Permission.class);
            if(permissionSet!=null){
                // The grants are copied into a new map, so later edits to the map don't touch the
                // set.
                this.permissions.putAll((EnumMap)permissionSet.grants);
            }
        }
        return this.permissions;
    }

    public final void runTask(String key,Task task,boolean z){
        // busy is raised before the task is queued so the UI shows busy before the task can
        // finish.
        this.busy.k(Boolean.TRUE);
        ((ExecutorService) this.container.executors.background).execute(new SettingsUpdateTask(this,task,key,z,4));
    }

}
