package app.setup;

import app.db.query.RestoreManager;
import app.parcel.BaseFragment;
import app.ui.binding.SignUpFormBinding;
import app.ui.handlers.ActionClickListener;
import app.util.CommonUtils;
import app.security.PasswordPolicy;
import backup.ui.ProgressView;

import android.app.Activity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.i0_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.setup.SetupActivity;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class SuperAdminFragment extends BaseFragment implements Submittable, ProgressView {

    public final RestoreManager presenter = new RestoreManager(this, this);
    public SignUpFormBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_setup_super_admin, container, false);
        int id = R.id.confirm;
        TextInputEditText confirmInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.confirm);
        if (confirmInput != null) {
            id = R.id.confirmLayout;
            TextInputLayout confirmLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.confirmLayout);
            if (confirmLayout != null) {
                id = R.id.email;
                TextInputEditText emailInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.email);
                if (emailInput != null) {
                    id = R.id.emailLayout;
                    TextInputLayout emailLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.emailLayout);
                    if (emailLayout != null) {
                        id = R.id.error;
                        TextView errorText = (TextView) PasswordPolicy.findChildViewById(view, R.id.error);
                        if (errorText != null) {
                            id = R.id.name;
                            TextInputEditText nameInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.name);
                            if (nameInput != null) {
                                id = R.id.nameLayout;
                                TextInputLayout nameLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.nameLayout);
                                if (nameLayout != null) {
                                    id = R.id.password;
                                    TextInputEditText passwordInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.password);
                                    if (passwordInput != null) {
                                        id = R.id.passwordLayout;
                                        TextInputLayout passwordLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.passwordLayout);
                                        if (passwordLayout != null) {
                                            id = R.id.restoreButton;
                                            MaterialButton restoreButton = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.restoreButton);
                                            if (restoreButton != null) {
                                                id = R.id.restoreProgress;
                                                TextView restoreProgress = (TextView) PasswordPolicy.findChildViewById(view, R.id.restoreProgress);
                                                if (restoreProgress != null) {
                                                    id = R.id.username;
                                                    TextInputEditText usernameInput = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.username);
                                                    if (usernameInput != null) {
                                                        id = R.id.usernameLayout;
                                                        TextInputLayout usernameLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.usernameLayout);
                                                        if (usernameLayout != null) {
                                                            binding = new SignUpFormBinding((ScrollView) view, confirmInput, confirmLayout, emailInput, emailLayout, errorText, nameInput, nameLayout, passwordInput, passwordLayout, restoreButton, restoreProgress, usernameInput, usernameLayout);
                                                            restoreButton.setOnClickListener(new ActionClickListener(9, this));
                                                            return binding.lounge;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final int getTitleResId() {
        return R.string.setup_admin_create;
    }

    @Override
    public final Activity currentActivity() {
        if (isAdded()) {
            return getHostActivity();
        } else {
            return null;
        }
    }

    @Override
    public final void showMessage(String messageText) {
        if (binding != null) {
            binding.submitButton.setEnabled(messageText == null);
            binding.subtitleText.setVisibility(messageText == null ? View.GONE : View.VISIBLE);
            binding.subtitleText.setText(messageText);
            var activity = getHostActivity();
            if (activity instanceof SetupHost) {
                ((SetupActivity) activity).setBusy(messageText != null);
            }
        }
    }

    @Override
    public final void submit(Runnable callback) {
        binding.nameLayout.setError(null);
        ((TextInputLayout) binding.progressBar).setError(null);
        binding.passwordLayout.setError(null);
        ((TextInputLayout) binding.divider).setError(null);
        binding.emailLayout.setError(null);
        binding.titleText.setVisibility(View.GONE);
        String fullName = CommonUtils.getTrimmedText(binding.nameInput);
        String userName = CommonUtils.getTrimmedText((TextInputEditText) binding.errorText);
        String email = CommonUtils.getTrimmedText(binding.passwordInput);
        boolean valid = true;
        if (fullName.isEmpty()) {
            binding.nameLayout.setError(getString(R.string.user_name_required));
            valid = false;
        }
        if (!PasswordPolicy.isValidUsername(userName)) {
            ((TextInputLayout) binding.progressBar).setError(getString(R.string.user_invalid_username));
            valid = false;
        }
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.passwordLayout.setError(getString(R.string.form_invalid_email));
            valid = false;
        }
        char[] password = CommonUtils.getTextChars((TextInputEditText) binding.helperText);
        char[] confirm = CommonUtils.getTextChars(binding.emailInput);
        int errCode = PasswordPolicy.checkPassword(userName, password);
        if (errCode != 0) {
            ((TextInputLayout) binding.divider).setError(CommonUtils.getPasswordErrorMessage(requireContext(), errCode));
            valid = false;
        } else if (!Arrays.equals(password, confirm)) {
            binding.emailLayout.setError(getString(R.string.password_mismatch));
            valid = false;
        }
        Arrays.fill(confirm, '\u0000');
        if (!valid) {
            Arrays.fill(password, '\u0000');
            return;
        }
        SetupHost host = (SetupHost) requireActivity();
        ((SetupActivity) host).setBusy(true);
        var context = requireContext();
        var container = ((PosApp) context.getApplicationContext()).components;
        var task = new CreateUserTask(this, container, userName, fullName, email, password, requireContext().getApplicationContext(), host, (i0_2) callback);
        ((ExecutorService) container.executors.background).execute(task);
    }
}
