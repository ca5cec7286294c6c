/*
 * Final setup step: shows a summary inside a scroll view, starts a background task with this
 * fragment and the app container once the view exists, and on submit passes the current session
 * user and the caller's callback to another background task.
 */
package app.setup;

import app.dispatch.ActionTask;
import app.layout.PreferenceStore;
import app.parcel.BaseFragment;
import app.ui.handlers.BackgroundTask;
import app.security.PasswordPolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.i0_2;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import java.util.concurrent.ExecutorService;

public class SetupFinishFragment extends BaseFragment implements Submittable {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    public PreferenceStore binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        var view = inflater.inflate(R.layout.fragment_setup_finish, container, false);
        var summary = (TextView) PasswordPolicy.findChildViewById(view, R.id.summary);
        // If the layout has no summary view, creating the view stops with the resource name of the
        // missing ID.
        if (summary == null) {
            var resName = view.getResources().getResourceName(R.id.summary);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        var root = (ScrollView) view;
        binding = new PreferenceStore(root, summary);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedState) {
        var context = requireContext();
        // The container is reached through the application context, which must be a PosApp or this
        // cast throws.
        var container = ((PosApp) context.getApplicationContext()).components;
        ((ExecutorService) container.executors.background).execute(new BackgroundTask(13, this, container));
    }

    @Override
    public final int getTitleResId() {
        return R.string.setup_finish_start;
    }

    @Override
    public final void submit(Runnable callback) {
        var context = requireContext();
        var container = ((PosApp) context.getApplicationContext()).components;
        // The user is read when submit is called, not when the fragment is built; the callback
        // must be an i0_2 instance, because it is cast before being passed to the task.
        var user = container.session.current;
        ((ExecutorService) container.executors.background).execute(new ActionTask(container, user, (i0_2) callback, 11));
    }
}
