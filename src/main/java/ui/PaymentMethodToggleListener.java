/*
 * Reacts to a switch toggle for one payment method. It ignores the event when the new checked
 * state already equals the item's visible flag. Otherwise it submits a DeferredAction to the
 * background executor, carrying the fragment, container, item, new state and current session.
 */
package ui;

import android.widget.CompoundButton;

import app.auth.UserSession;
import app.sales.DeferredAction;

import com.taldavo.android.ui.settings.PaymentMethodsFragment;

import core.AppContainer;

import model.LocalItem;

import java.util.concurrent.ExecutorService;

public final class PaymentMethodToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final PaymentMethodsFragment fragment;
	public final LocalItem PERfila;
	public final AppContainer holder;

	public PaymentMethodToggleListener(final PaymentMethodsFragment fragment,
			final LocalItem PERfila, final  AppContainer h) {
		this.fragment = fragment;
		this.PERfila = PERfila;
		this.holder = h;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		final PaymentMethodsFragment frag = fragment;
		final LocalItem payment = PERfila;
		final AppContainer h = holder;

		// Skips events that would not change visible, such as a programmatic setChecked back to
		// the stored value, so no background work starts.
		if (isChecked == payment.visible) {
			return;
		}
		// The session is read on the calling thread at toggle time and handed to the action with
		// the rest.
		final UserSession userSession = h.auth.session;
		((ExecutorService) h.executors.background).execute(new DeferredAction(frag, h, payment, isChecked, userSession));
	}
}
