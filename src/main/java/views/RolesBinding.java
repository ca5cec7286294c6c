/*
 * Holds the views of the roles screen as the constructor receives them: the coordinator root, the
 * extended add button and the role list.
 */
package views;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * View binding of fragment_roles: the add button and the role list.
 */
public final class RolesBinding {
    public final CoordinatorLayout root;
    public final ExtendedFloatingActionButton add;
    public final RecyclerView list;

    /**
     * Stores the three views exactly as passed; no lookup or null check happens here.
     */
    public RolesBinding(CoordinatorLayout root, ExtendedFloatingActionButton add, RecyclerView list) {
        this.root = root;
        this.add = add;
        this.list = list;
    }
}
