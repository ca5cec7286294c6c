package app.session;

import app.db.query.DatabaseBootstrap;
import app.db.query.PosQueryTask;
import androidx.lifecycle.LiveData;
import app.receipt.ReceiptBuilder;
import app.util.DatabaseUtils;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import model.Settings;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Keeps the mutable store context synchronized with the remote store snapshot.
 */
public final class StoreRepository {

    public final DatabaseBootstrap storage;
    /** The same store-config DAO, under the name some readers use. */
    public final DatabaseBootstrap settingsDao;

    public StoreRepository(DatabaseBootstrap storage) {
        this.storage = storage;
        this.settingsDao = storage;
    }

    /**
     * Copies a backend store snapshot onto the given settings (or new ones): identity, name,
     * contact details, currency, VAT rate and store toggles, stamped with {@code version}. A blank
     * name or currency leaves the stored one as it was.
     *
     * @return the given instance mutated, or a fresh one
     */
    public static Settings applyStore(Settings settings, Dto.Store store, long version) {
        // store must be non-null. A null settings argument starts from new Settings.
        if (settings == null) {
            settings = new Settings();
        }
        settings.pin = store.id;
        if (store.name != null && !store.name.trim().isEmpty()) {
            settings.label = store.name.trim();
        }
        // Unlike name and currency, a blank address, phone, email or timezone overwrites the
        // stored value with null.
        settings.host = trimOrNull(store.address);
        settings.path = trimOrNull(store.phone);
        settings.apiKey = trimOrNull(store.email);
        settings.timezone = trimOrNull(store.timezone);
        if (store.currencySymbol != null && !store.currencySymbol.trim().isEmpty()) {
            String iso = store.currencySymbol.trim();
            String name =
                    iso.equals("GHS") ?
                            "GH₵" :
                            iso.equals("USD") ?
                                    "$" :
                                    iso.equals("EUR") ?
                                            "€" :
                                            iso.equals("GBP") ?
                                                    "£" :
                                                    iso.equals("NGN") ?
                                                            "₦" :
                                                            iso.equals("KES") ?
                                                                    "KSh" :
                                                                    iso.equals("ZAR") ? "R" :
                                                                            iso.equals("INR") ? "₹" :
                                                                                    null;
            // A known ISO code is shown as its symbol, and any other value is shown as given. For
            // example, "USD" gives "$" and "usd" gives "usd".
            settings.locale = name == null ? iso : name;
            // Only three upper-case letters are kept as the code. "usd" leaves the stored code
            // unchanged.
            if (store.currencySymbol.trim().matches("[A-Z]{3}")) {
                settings.username = store.currencySymbol.trim();
            }
        }
        settings.limit = normalizeVatRate(store.vatRate);
        settings.enabled = store.stockEnabled;
        settings.verbose = store.paymentBeforeOrder;
        settings.secure = store.allowReprint;
        // Clamped so the stored value is never negative.
        settings.timeoutMs = Math.max(
                0L,
                DatabaseUtils.parseTimestamp(store.updatedAt)
        );
        settings.maxSize = version;
        return settings;
    }

    /**
     * Returns the trimmed value, or {@code null} when it is absent or blank.
     */
    public static String trimOrNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * A money formatter for the store's currency symbol, falling back to naira when none was
     * fetched yet.
     */
    public static ReceiptBuilder currencyFormat(Settings settings) {
        // When settings is non-null, its locale must be non-null.
        if (settings != null && !settings.locale.isEmpty()) {
            return new ReceiptBuilder(settings.locale, settings.level);
        }
        return new ReceiptBuilder("₦", 2);
    }

    /**
     * The VAT rate as a percentage string; zero when it is missing, invalid or outside 0 to 100.
     */
    public static String normalizeVatRate(String percentage) {
        if (percentage == null) {
            return "0";
        }
        try {
            BigDecimal rate = new BigDecimal(percentage.trim());
            // The range is inclusive: both "0" and "100" are accepted, while "-1" and "100.01"
            // give "0".
            if (rate.signum() < 0 || rate.compareTo(BigDecimal.valueOf(100)) > 0) {
                return "0";
            }
            // For example, " 7.50 " gives "7.5" and "0.00" gives "0". toPlainString turns 100 into
            // "100" rather than "1E+2" after stripping zeros.
            return (rate.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rate
                    .stripTrailingZeros()).toPlainString();
        } catch (NumberFormatException invalid) {
            return "0";
        }
    }

    /** Observes the cached store snapshot, re-emitting on every store-config write. */
    public final LiveData observeStoreConfig() {
        return ((PosDatabase_Impl) storage.source).getInvalidationTracker().createLiveData(
                new String[]{"store_config"}, new PosQueryTask(28));
    }

    /** Persists a store snapshot received from the backend. */
    public final void saveStore(Settings store) {
        DatabaseBootstrap storage = this.storage;
        // the store settings live in a single row
        store.version = 1;
        DatabaseUtils.performOnDatabase((PosDatabase_Impl) storage.source, false, true,
                new androidx.lifecycle.a1_2(14, storage, store));
    }
}
