/*
 * Holds the user list screen's root, add button, empty text, list and search field as public final
 * fields, stored exactly as the constructor receives them.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of fragment_users: search, the user list with its empty text and the add button.
 */
public final class UsersBinding {
    public final CoordinatorLayout root;
    public final ExtendedFloatingActionButton add;
    public final TextView emptyText;
    public final RecyclerView list;
    public final TextInputEditText search;

    /**
     * Stores the five views as given, with no checks.
     */
    public UsersBinding(CoordinatorLayout root, ExtendedFloatingActionButton add, TextView emptyText, RecyclerView list,
            TextInputEditText search) {
        this.root = root;
        this.add = add;
        this.emptyText = emptyText;
        this.list = list;
        this.search = search;
    }
}
