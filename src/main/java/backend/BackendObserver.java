/*
 * Reacts to values published by BackendViewModel and updates the connection screen: kind 0 follows
 * the busy holder, and any other kind follows syncState. While busy is TRUE, the busy branch shows
 * the progress bar and disables the save, reset and cancel buttons. The state branch takes each
 * BackendState, resets syncState to null, and picks a reaction from the status: a short message, a
 * store chooser, an OTP prompt that keeps the form as typed, or an error text in the header.
 * Secret inputs are emptied after a connect, a store choice or an error.
 */
package backend;

import android.view.View;
import android.widget.ScrollView;

import androidx.lifecycle.g0_2;

import app.result.ErrorCode;
import app.sales.DialogButtonListener;
import codes.LoginErrorCodes;
import data.CursorUtil;
import notice.ClickTargetFragment;
import app.ui.handlers.DialogChoiceListener;
import app.util.CommonUtils;
import app.util.DatabaseUtils;

import com.taldavo.android.R;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.ui.backend.BackendConnectFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class BackendObserver implements g0_2 {

    // 0: busy
    // other: sync state

    public final int kind;
    public final BackendConnectFragment fragment;

    public BackendObserver (final BackendConnectFragment fragment,
                            final int kind) {
        this.kind     = kind;
        this.fragment = fragment;
    }

    @Override
    public void b (final Object observed) {

        switch (kind) {
            case 0:
                final Boolean   isBusy = (Boolean) observed;
                final BackendConnectFragment lonelyFragment = fragment;
                // Boolean.TRUE.equals counts null as not busy, so the buttons stay enabled until a
                // TRUE value arrives.
                final boolean       finalIsBusy = Boolean.TRUE.equals (isBusy);

                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the form does
                // not shift when busy toggles.
                lonelyFragment.binding.progressBar.setVisibility (finalIsBusy ? View.VISIBLE : View.INVISIBLE);

                lonelyFragment.binding.saveButton.setEnabled   (! finalIsBusy);
                lonelyFragment.binding.resetButton.setEnabled  (! finalIsBusy);
                lonelyFragment.binding.cancelButton.setEnabled (! finalIsBusy);

                break;
            default:
                final BackendState     result;
                final BackendState     currentState    = (BackendState) observed;
                // Null carries no state; because the state is reset to null below, this check
                // keeps that reset from being handled as a status.
                if (currentState == null) break;
                result = currentState;

                // Consume the state so it is handled only once.
                fragment.viewModel.syncState.k(null);

                // The status goes through LoginErrorCodes.ordinal first, so the case numbers are
                // ordinals and need not equal the raw values that BackendTask stores.
                switch (LoginErrorCodes.ordinal (result.status)) {
                    case 0: // CONNECTED
                        final BackendConnectFragment currentFragment = fragment;

                        // The password, OTP and API key inputs are emptied once connected, while
                        // the URL and username stay as typed.
                        CommonUtils.clearTexts (
                            currentFragment.binding.tagInput,
                            currentFragment.binding.noteInput,
                            currentFragment.binding.titleInput);

                        // Hiding the code field matters because the listener only reads an OTP
                        // while this layout is visible, so the next login will not send the old
                        // code.
                        currentFragment.binding.noteLayout.setVisibility (View.GONE);

                        ClickTargetFragment.make (
                            currentFragment.binding.scrollView,
                            R.string.backend_connected_toast,
                            0
                        ).show();
                        break;
                    case 1: // CHOICE_STORE
                        final BackendConnectFragment storeFragment = fragment;

                        CommonUtils.clearTexts (
                            storeFragment.binding.tagInput,
                            storeFragment.binding.noteInput,
                            storeFragment.binding.titleInput);
                        // The inputs are cleared even when there are no stores, in which case no
                        // chooser opens.
                        if (result.stores == null || result.stores.isEmpty()) break;

                        final String[] names = new String[result.stores.size()];
                        int            checked = 0;

                        // For example, store A with city "North" and store B without a city, with
                        // chosenStoreId equal to B's id, give names "A (North)" and "B" and
                        // checked 1; when no id matches, checked stays 0 and the first store is
                        // preselected.
                        for (int i = 0; i < result.stores.size(); i ++) {
                            final Dto.StoreChoice choice = (Dto.StoreChoice) result.stores.get (i);

                            names[i] = choice.city == null || choice.city.isEmpty()
                                ? choice.name
                                : choice.name + " (" + choice.city + ")";

                            // equals is called on the store's id, so a null chosenStoreId simply
                            // never matches.
                            if (choice.id.equals (result.chosenStoreId)) checked = i;
                        }

                        // Both listeners below receive this same one-element array, seeded with
                        // the preselected index, so they share one mutable slot instead of
                        // separate copies.
                        final int[] chosen = { checked };

                        final o3.b_2 builder = new o3.b_2 (storeFragment.requireActivity());
                        builder.n (R.string.backend_choose_store);
                        builder.m (names, checked, new DialogButtonListener (5, chosen));

                        // The dialog cannot be dismissed without a choice.
                        ((h.d_2) builder.h_3).n = false;

                        // names[i] and result.stores.get(i) follow the same order, so an index in
                        // the shared slot refers to the same store in the list shown and in the
                        // state given to this listener.
                        final DialogChoiceListener listener = new DialogChoiceListener (fragment, result, chosen, 5);
                        builder.k (R.string.backend_choose_store_ok, listener);

                        builder.f();
                        break;
                    case 2: // CHANGED_STORE
                        ClickTargetFragment.make (fragment.binding.scrollView,
                            R.string.backend_store_changed,
                            0).show();
                        break;
                    case 3: // CHECKED

                        // A parsed time of zero or less counts as no usable time, and the plain
                        // success message is shown instead.
                        final long serverTime = DatabaseUtils.parseServerTime (result.serverTime);

                        final String message;
                        final ScrollView scrollView = fragment.binding.scrollView;

                        if (serverTime > 0L) {
                            final TimeZone systemZone = TimeZone.getDefault();
                            // The time is formatted with the device's default locale and time
                            // zone, so the server time is shown as local time to the minute.
                            final DateFormat docFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.getDefault());
                            final Date formattedTime = new Date (serverTime);

                            docFormat.setTimeZone (systemZone);
                            message = fragment.getString (R.string.backend_test_ok_time, new Object[] { docFormat.format (formattedTime) });
                        } else {
                            message = fragment.getString (R.string.backend_test_ok);
                        }

                        ClickTargetFragment.make (scrollView, message, 0).show();
                        break;
                    case 4: // DISCONNECTED
                        ClickTargetFragment.make (fragment.binding.scrollView, R.string.backend_disconnected, 0).show();
                        break;
                    case 5: // NEED_OTP
                        // Ask for the code and leave the form as it is.
                        fragment.binding.noteLayout.setVisibility (View.VISIBLE);
                        fragment.binding.noteInput.requestFocus();

                        final String prompt = fragment.getString (R.string.login_otp_needed);
                        fragment.binding.headerText.setText (prompt);
                        fragment.binding.headerText.setVisibility (View.VISIBLE);
                        break;
                    default: // ERROR

                        final String messages;
                        // Only the password input is cleared on error; the URL, username and API
                        // key stay so the user can correct them and retry.
                        CommonUtils.clearTexts (fragment.binding.tagInput);

                        if (result.error == null) {
                            messages = fragment.getString (R.string.error_unknown);
                        } else {
                            final String code = (String) result.error.d;

                            // Without a connection, UNAUTHORIZED means wrong credentials.
                            if ("UNAUTHORIZED".equals (code) && fragment.connected == false) {
                                messages = fragment.getString (R.string.backend_wrong_credentials);
                            } else if ("ACCOUNT_DISABLED".equals (code)) {
                                messages = fragment.getString (R.string.login_disabled);
                            } else if ("DEVICE_REVOKED".equals (code)) {
                                messages = fragment.getString (R.string.backend_revoked);
                            } else if ((ErrorCode) result.error.c == ErrorCode.NOT_FOUND) {
                                messages = fragment.getString (R.string.backend_not_pos_grove);
                            } else {
                                messages = CursorUtil.formatError (fragment.requireActivity(), result.error);
                            }
                        }

                        // Every error outcome ends with visible header text, which the listener
                        // hides again at the next connect.
                        fragment.binding.headerText.setText (messages);
                        fragment.binding.headerText.setVisibility (View.VISIBLE);
                        break;
                }
                break;
        }

    }
}
