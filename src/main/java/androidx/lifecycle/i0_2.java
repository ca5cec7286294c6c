package androidx.lifecycle;

import android.content.Context;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import app.dispatch.PrinterSettingsTask;

import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.settings.PaymentMethodsFragment;
import com.taldavo.android.ui.setup.SetupActivity;
import com.taldavo.android.ui.setup.StoreStepFragment;

import core.AppContainer;

/**
 * Merged Runnable (R8), filed under androidx.lifecycle. Kinds: 3 look for printers of the chosen
 * type (Bluetooth or USB) in the background; 11 redraw the payment methods after a change that
 * was not stored; 13 go to the next setup step; 14 leave the standalone store screen once saved;
 * 19 cancel a job whose future was cancelled; 23 wipe a password; 24 apply the theme setting; 25 run
 * a sync pass (the sync scheduler's "sync now" where WorkManager is not initialised).
 */
public final class i0_2 implements Runnable {
    public final int kind;
    public final Object arg;

    public i0_2(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                PrinterSettingsFragment fragment = (PrinterSettingsFragment) arg;
                Context appContext = fragment.requireContext().getApplicationContext();
                AppContainer container = ((PosApp) appContext).components;
                ((ExecutorService) container.threads.io).execute(
                        new PrinterSettingsTask(fragment, fragment.printerType, appContext, container));
                break;
            }
            case 11: {
                // The switch was moved but the row did not change, so the list is bound again
                // from the stored rows.
                PaymentMethodsFragment fragment = (PaymentMethodsFragment) arg;
                View view = fragment.getView();
                if (fragment.isAdded() && view != null) {
                    fragment.onViewCreated(view, null);
                }
                break;
            }
            case 13:
                ((SetupActivity) arg).goToNextStep();
                break;
            case 14: {
                StoreStepFragment fragment = (StoreStepFragment) arg;
                if (fragment.isAdded()) {
                    NavHostFragment.findNavController(fragment).navigateUp();
                }
                break;
            }
            case 19:
                if (arg instanceof kotlinx.coroutines.Job) {
                    ((kotlinx.coroutines.Job) arg).cancel(null);
                }
                break;
            case 23:
                Arrays.fill((char[]) arg, '\0');
                break;
            case 25:
                ((AppContainer) arg).syncManager.sync(false, false);
                break;
            default:
                PosApp.applyNightMode((String) arg);
        }
    }
}
