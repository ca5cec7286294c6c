/*
 * Observes the home screen's LiveData, with kind choosing which value arrives and which part of
 * HomeFragment it updates. Kinds 0 and 1 store the sales totals or the refunded amount on the
 * fragment and refresh the KPIs. Kind 2 swaps the currency formatter and fills the store header.
 * Any other kind shows the connectivity state and the backend line. The parts that touch views
 * return early while the fragment's binding is null, so an emission that arrives with no view does
 * nothing visible.
 */
package dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.refund.SettingsHolder;
import app.session.BackendClient;
import app.session.SettingKey;
import app.session.StoreRepository;
import app.util3.SalesTotals;

import com.taldavo.android.R;
import com.taldavo.android.ui.home.HomeFragment;

import core.AppContainer;

import model.Settings;

import network.NetworkState;

/**
 * Home observers. kind 0 the day's sales summary (SalesTotals), 1 the day's refunded amount
 * (Long), 2 the store config (Settings), 3 the connectivity state (NetworkState).
 */
public final class HomeObserver implements Observer {
    public final HomeFragment fragment;
    public final int kind;

    public HomeObserver(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        HomeFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // The cast needs this observer to be attached to a SalesTotals source; pairing a
                // kind with the wrong LiveData fails with ClassCastException. The value is stored
                // before updateKpis, so the KPIs read the latest value of each source whichever
                // one fires first.
                fragment.stats = (SalesTotals) value;
                fragment.updateKpis();
                break;
            case 1:
                // No refunds in the range reads as 0.
                fragment.refundAmount = value == null ? 0L : ((Long) value).longValue();
                fragment.updateKpis();
                break;
            case 2: {
                Settings settings = (Settings) value;
                // The KPIs follow the store's currency symbol and decimals.
                fragment.currencyFormatter = StoreRepository.currencyFormat(settings);
                fragment.updateKpis();
                // The formatter and KPIs are updated before this check, so they stay current even
                // while there is no view to fill.
                if (fragment.binding == null)
                    return;
                TextView storeName = (TextView) fragment.binding.spacer;
                TextView storeDetail = fragment.binding.counterText;
                // A missing store or a blank name falls back to the app name.
                storeName.setText(settings != null && ! settings.label.trim().isEmpty()
                    ? settings.label : fragment.getString(R.string.app_name));
                // Address and phone on one line, each only when set.
                StringBuilder detail = new StringBuilder();
                if (settings != null) {
                    if (settings.host != null && ! settings.host.trim().isEmpty())
                        detail.append(settings.host.trim());
                    if (settings.path != null && ! settings.path.trim().isEmpty()) {
                        // The separator goes only between two parts: host A and path B give "A ·
                        // B", and path B alone gives just "B".
                        if (detail.length() > 0)
                            detail.append(" \u00b7 ");
                        detail.append(settings.path.trim());
                    }
                }
                storeDetail.setText(detail.toString());
                // With no store, or both parts blank, the line is hidden rather than left as empty
                // space.
                storeDetail.setVisibility(detail.length() == 0 ? View.GONE : View.VISIBLE);
                break;
            }
            default: {
                // Unlike kind 2, nothing from this kind is kept on the fragment, so with no
                // binding the state is dropped until the next emission.
                if (fragment.binding == null)
                    return;
                NetworkState state = (NetworkState) value;
                // A null state counts as offline.
                boolean online = state != null && state.online;
                ((TextView) fragment.binding.overlay).setText(online
                    ? R.string.status_online : R.string.status_offline);
                ((ImageView) fragment.binding.leftPanel).setImageResource(online
                    ? R.drawable.ic_cloud_done : R.drawable.ic_cloud_off);

                // The backend line: offline only, not set up, or connected to its address.
                AppContainer container = fragment.viewModel.container;
                BackendClient backend = container.backend;
                AppContainer.checkInitialized(backend);
                SettingsHolder settings = container.settings;
                AppContainer.checkInitialized(settings);
                String url = settings.getSettingString(SettingKey.BACKEND_URL);
                TextView backendValue = fragment.binding.subtitleText;
                TextView backendDetail = (TextView) fragment.binding.divider;
                ImageView backendIcon = (ImageView) fragment.binding.bottomBar;
                // Offline-only mode is checked first and wins over configuration, then a missing
                // configuration. Only a configured backend gets the connected text and an icon
                // that follows the online flag.
                if (backend.isOfflineOnly()) {
                    backendValue.setText(R.string.sync_state_offline_only);
                    backendIcon.setImageResource(R.drawable.ic_cloud_off);
                    backendDetail.setVisibility(View.GONE);
                } else if (! backend.isConfigured()) {
                    backendValue.setText(R.string.sync_state_not_configured);
                    backendIcon.setImageResource(R.drawable.ic_cloud_off);
                    backendDetail.setVisibility(View.GONE);
                } else {
                    backendValue.setText(R.string.backend_connected);
                    // Connected here means configured: the icon still turns to cloud-off when the
                    // device reports no network.
                    backendIcon.setImageResource(online
                        ? R.drawable.ic_cloud_done : R.drawable.ic_cloud_off);
                    // A configured backend with no stored URL still shows the connected text, only
                    // without the address line.
                    backendDetail.setText(url == null ? "" : url);
                    backendDetail.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
                }
                break;
            }
        }
    }
}
