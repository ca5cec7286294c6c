/*
 * Inflates the user list item layout and binds its badge, detail, name and role text views into
 * final fields. The static factory looks up each child in turn and builds the binding only when
 * all four are found; otherwise it throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavo.android.R;

import app.security.PasswordPolicy;

public final class UserItemBinding {
    public final TextView badgeText;
    public final TextView detailText;
    public final TextView nameText;
    public final TextView roleText;
    public final LinearLayout rootView;

    public UserItemBinding(LinearLayout rootView, TextView badgeText, TextView detailText, TextView nameText, TextView roleText) {
        this.rootView = rootView;
        this.badgeText = badgeText;
        this.detailText = detailText;
        this.nameText = nameText;
        this.roleText = roleText;
    }

    public static UserItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with attachToRoot set to false, so its layout parameters come from
        // parent, but attaching it is left to the caller.
        View root = inflater.inflate(R.layout.item_user, parent, false);
        // id always holds the view currently being looked up, so a null lookup result is reported
        // under that view's name. For example, if badge and detail are found but name is missing,
        // id is R.id.name.
        int id = R.id.badge;
        TextView badge = (TextView) PasswordPolicy.findChildViewById(root, R.id.badge);
        if (badge != null) {
            id = R.id.detail;
            TextView detail = (TextView) PasswordPolicy.findChildViewById(root, R.id.detail);
            if (detail != null) {
                id = R.id.name;
                TextView name = (TextView) PasswordPolicy.findChildViewById(root, R.id.name);
                if (name != null) {
                    id = R.id.role;
                    TextView role = (TextView) PasswordPolicy.findChildViewById(root, R.id.role);
                    if (role != null) {
                        // The root is cast to LinearLayout, so a layout whose root is another type
                        // fails here with a ClassCastException.
                        return new UserItemBinding((LinearLayout) root, badge, detail, name, role);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
