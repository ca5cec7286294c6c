/*
 * Pushes each new user list into the adapter and shows the empty text when the list is null or
 * empty.
 */
package app.users;

import android.view.View;
import android.widget.TextView;

import com.taldavo.android.R;
import com.taldavo.android.ui.users.UsersFragment;

import java.util.List;

public final class UsersObserver implements androidx.lifecycle.g0_2 {
    public final UsersFragment fragment;
    public final UserListAdapter adapter;
    public final UserListViewModel viewModel;

    public UsersObserver(UsersFragment fragment,UserListAdapter adapter,UserListViewModel viewModel){
        this.fragment=fragment;
        this.adapter=adapter;
        this.viewModel=viewModel;
    }

    @Override
    public final void b(Object obj) {
        List<UserEntry> users = (List<UserEntry>) obj;
        this.adapter.h(users);
        boolean isEmpty = (users == null || users.isEmpty());
        ((TextView) this.fragment.binding.emptyText).setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        TextView textView = (TextView) this.fragment.binding.emptyText;
        String query = (String) this.viewModel.query.d();
        if (query == null) {
            query = "";
        }
        // The text is chosen on every change, even while hidden: a blank query, spaces included,
        // gives users_empty and any other query users_no_match, so an empty search result reads
        // differently from having no users.
        textView.setText(query.trim().isEmpty() ? R.string.users_empty : R.string.users_no_match);
    }
}
