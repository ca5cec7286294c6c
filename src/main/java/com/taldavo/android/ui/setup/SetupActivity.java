package com.taldavo.android.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;

import parcel.BackPressedCallback;
import app.parcel.BaseFragment;
import androidx.fragment.app.FragmentManager;
import parcel.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.startup.StartupActivity;

import insets.InsetsListener;

import app.setup.SetupClickListener;
import app.setup.SetupFinishFragment;
import app.setup.SetupHost;
import app.setup.SetupStep;
import app.setup.Submittable;
import app.setup.SuperAdminFragment;

import compat.BaseActivity;

import java.util.ArrayList;
import java.util.WeakHashMap;

import viewcompat.ViewCompatHelper;
import viewcompat.ViewCompatInsets;
import viewcompat.ViewTagProperty;

import core.AppContainer;

import app.security.PasswordPolicy;

/**
 * Hosts the first-run setup wizard: one fragment per {@link SetupStep}, with a shared step indicator, progress
 * bar and Back/Skip/Next buttons.
 *
 * <p>Finishing the last step opens {@link MainActivity} as a new task.
 */
public class SetupActivity extends BaseActivity implements SetupHost {

    /**
     * Not read by the code shown here; steps are chosen through currentStep.
     */
    public static final int INITIAL_STEP = 0;

    public com.google.android.material.datepicker.d_2 binding;
    public AppContainer appContainer;

    /** All steps in order; only the current index is saved across recreation. */
    public final ArrayList<SetupStep> steps = new ArrayList<>();
    /**
     * Index into steps, from 0 to steps.size() - 1. It is saved under "index" and restored in
     * onCreate.
     */
    public int currentStep;

    /** Drives the busy bar and disables the buttons. */
    public boolean busy;

    /** Back is offered from the third step on, or from the second when the first is not the super-admin step. */
    public final boolean canGoBack() {
        // Short-circuiting means this never returns true at step 0, and steps.get(0) is only read
        // once currentStep is 1.
        return currentStep > 1 || (currentStep == 1 && steps.get(0) != SetupStep.SUPER_ADMIN);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mode = PosApp.mode;

        // Not ready yet: start over from the startup screen.
        if (!(appContainer = ((PosApp) getApplicationContext()).components).isReady()) {
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }

        // Inflated without a parent because the root becomes the content view itself.
        View view = getLayoutInflater().inflate(R.layout.activity_setup, null, false);

        int missingId;

        // Every view of the layout is required; the first one missing is reported.
        lookup: {
            // missingId is set before each lookup so the exception names the exact view that was
            // absent.
            missingId = R.id.back;
            MaterialButton back = (MaterialButton) PasswordPolicy.findView(view, R.id.back);
            if (back == null) break lookup;

            missingId = R.id.busy;
            LinearProgressIndicator busyBar = (LinearProgressIndicator) PasswordPolicy.findView(view, R.id.busy);
            if (busyBar == null) break lookup;

            missingId = R.id.next;
            MaterialButton next = (MaterialButton) PasswordPolicy.findView(view, R.id.next);
            if (next == null) break lookup;

            missingId = R.id.setupContainer;
            if ((FragmentContainerView) PasswordPolicy.findView(view, R.id.setupContainer) == null) break lookup;

            LinearLayout root = (LinearLayout) view;

            missingId = R.id.skip;
            MaterialButton skip = (MaterialButton) PasswordPolicy.findView(view, R.id.skip);
            if (skip == null) break lookup;

            missingId = R.id.stepCount;
            TextView stepCount = (TextView) PasswordPolicy.findView(view, R.id.stepCount);
            if (stepCount == null) break lookup;

            missingId = R.id.stepProgress;
            LinearProgressIndicator stepProgress = (LinearProgressIndicator) PasswordPolicy.findView(view,
                    R.id.stepProgress);
            if (stepProgress == null) break lookup;

            missingId = R.id.stepTitle;
            TextView stepTitle = (TextView) PasswordPolicy.findView(view, R.id.stepTitle);
            if (stepTitle == null) break lookup;

            binding = new com.google.android.material.datepicker.d_2(root, back, busyBar, next, skip, stepCount,
                    stepProgress, stepTitle);
            setContentView(root);
        }

        // binding is still null only when the lookup block was left early.
        if (binding == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        // Mark the step title as a heading for TalkBack.
        TextView stepTitle = (TextView) binding.h;
        WeakHashMap viewMap = ViewCompatHelper.viewMap;
        new ViewTagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, 3).set(stepTitle, Boolean.TRUE);
        ViewCompatInsets.setOnApplyWindowInsetsListener((LinearLayout) binding.a, new InsetsListener(1));

        boolean signedIn = appContainer.sessionStore.session != null;

        // Steps follow SetupStep declaration order. showStep maps fragments by ordinal, so
        // reordering the enum changes which fragment each step shows.
        for (SetupStep step : SetupStep.values()) {
            steps.add(step);
        }

        // Restore the saved step; otherwise skip the first step when a user is already signed in.
        currentStep = savedInstanceState != null
                ? savedInstanceState.getInt("index")
                : (signedIn ? 1 : 0);

        ((MaterialButton) binding.d).setOnClickListener(new SetupClickListener(this, 0));
        ((MaterialButton) binding.e_2).setOnClickListener(new SetupClickListener(this, 1));
        ((MaterialButton) binding.b).setOnClickListener(new SetupClickListener(this, 2));

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this));

        // On first launch the first fragment is shown without the fade.
        if (savedInstanceState == null) {
            showStep(false);
        } else {
            // Fragment restored by FragmentManager; just sync the chrome.
            updateStepViews();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Past the first step a signed-in user is required.
        if (currentStep > 0 && appContainer.sessionStore.session == null) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreate.
        outState.putInt("index", currentStep);
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();

        // Record the time of the latest interaction.
        appContainer.sessionStore.lastInteraction=System.currentTimeMillis();
    }

    /**
     * Advances one step, or opens {@link MainActivity} as a new task after the last one.
     */
    public final void goToNextStep() {
        // Clearing the task keeps Back from returning into the wizard once setup is done.
        if (currentStep >= steps.size() - 1) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }

        currentStep++;
        showStep(true);
    }

    @Override
    public final void setBusy(boolean busy) {
        this.busy = busy;

        ((LinearProgressIndicator) binding.c).setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
        ((MaterialButton) binding.d).setEnabled(!busy);
        ((MaterialButton) binding.b).setEnabled(!busy);
        ((MaterialButton) binding.e_2).setEnabled(!busy);
    }

    /** Replaces the content with the fragment for the current step. */
    public final void showStep(boolean forward) {
        BaseFragment fragment;

        // One fragment per step, chosen by the step's position in SetupStep.
        switch (steps.get(currentStep).ordinal()) {
            case 0:
                fragment = new SuperAdminFragment();
                break;
            case 1:
                fragment = new StoreStepFragment();
                break;
            case 2:
                fragment = new BackendConnectFragment();

                // Tells the backend fragment it is running inside the wizard.
                Bundle wizard = new Bundle();
                wizard.putBoolean("wizard", true);

                fragment.setArguments(wizard);
                break;
            default:
                fragment = new SetupFinishFragment();
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = new FragmentTransaction(manager);

        // Only forward moves fade. The pop animations stay 0 because the transaction never enters
        // the back stack.
        if (forward) {
            transaction.enterAnim = android.R.anim.fade_in;
            transaction.exitAnim = android.R.anim.fade_out;
            transaction.popEnterAnim = 0;
            transaction.popExitAnim = 0;
        }

        transaction.replace(R.id.setupContainer, fragment, null);

        // Committed at once and kept off the back stack.
        if (transaction.addToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        // The transaction executes before updateStepViews, so updateButtons looks up the new
        // fragment rather than the old one.
        transaction.allowAddToBackStack = false;
        transaction.manager.execSingleAction(transaction, false);

        updateStepViews();
    }

    /** Shows Back and Skip and labels the main button for the current step. */
    public final void updateButtons() {
        // The result can be null or a fragment that is not Submittable; then Skip is hidden and
        // the button reads setup_next.
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.setupContainer);

        Submittable submittable = current instanceof Submittable ? (Submittable) current : null;

        // The step's fragment decides whether Skip shows and what the main button says.
        ((MaterialButton) binding.b).setVisibility(canGoBack() ? View.VISIBLE : View.INVISIBLE);
        ((MaterialButton) binding.e_2).setVisibility(submittable != null && submittable.isSkippable() ? View.VISIBLE : View.GONE);
        ((MaterialButton) binding.d).setText(submittable != null ? submittable.getTitleResId() : R.string.setup_next);
    }

    /** Updates the step indicator and the shared buttons to match the current step. */
    public final void updateStepViews() {
        SetupStep step = steps.get(currentStep);

        ((TextView) binding.f).setText(getString(R.string.setup_step_count, currentStep + 1, steps.size()));
        ((TextView) binding.h).setText(step.titleRes);
        ((LinearProgressIndicator) binding.g).setProgressCompat((currentStep + 1) * 100 / steps.size(), true);

        updateButtons();
    }
}
