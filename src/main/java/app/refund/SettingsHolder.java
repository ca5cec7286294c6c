/*
 * SettingsHolder is a multi-role holder: the constructor chosen sets kind and decides what each
 * general-purpose field holds. Kind 1 is a settings store: loadSettings fills a concurrent
 * in-memory cache from the database and makes sure a device id exists. The getters read that
 * cache, checking each value and falling back to defaults, while setSetting validates a value,
 * caches it, persists it through the executor, bumps a change counter and applies side effects for
 * each registered listener. Kind 2 supplies drawable-id arrays to getTintList, kind 7 carries HTTP
 * request parts for toRequest and toString, and kind 0 wraps the database used by hasMatchingItem.
 * calculateTotals reduces a sale's lines by posted refunds, and the static helpers build tints,
 * rating-star drawables and validation results.
 */
package app.refund;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.i0_2;

import app.security.PasswordPolicy;

import collections.IndexChecks;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import app.auth.Permission;
import app.auth.UserSession;
import app.customer.SyncTask;
import app.db.query.AppStateHolder;
import app.db.query.FragmentStore;
import app.db.query.PosQueryTask;
import app.db.query.RestoreManager;
import app.db.query.SqlTask;
import app.log.AppLogger;
import app.session.AuditLogger;
import app.session.SettingKey;
import app.sales2.SaleService;
import app.util.DatabaseUtils;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.data.backup.BackupWorker;
import com.taldavo.android.data.db.PosDatabase;
import model.Entry;
import model.Item;
import model.SaleLine;
import model.StampedText;
import model.Transaction;
import model.TransferTask;

import okhttp3.internal.concurrent.TaskRunner;

import core.AppContainer;
import core.AppLifecycle;

import graphics.ColorMixer;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import platform.SystemPlatform;

import res.ResourceColors;

import app.result.ErrorCode;
import app.result.Result;

import storage.DatabaseHolder;

import app.concurrent.TaskExecutor;

import time.Clock;

import kotlin.Pair;

import widget.DrawableTintUtil;
import prefs.PreferenceStore;
import widget.ResourceManager;
import widget.ThemeColors;

public final class SettingsHolder {

    /** Selects the role this instance plays; the meaning of the other fields depends on it. */
    public final int kind;
    /**
     * Main object of the role: the root view (kind 5), HttpUrl (7), RestoreManager (1), content
     * layout (3), an id array (2), PosDatabase (0) or TaskRunner (8).
     */
    public final Object owner;
    /**
     * Kind 1: the executor that persists changed settings; kind 7: the method string; kind 2: ids
     * tinted with colorControlNormal; calculateTotals reads it as a FragmentStore.
     */
    public Object data;
    /**
     * Kind 1: the ConcurrentHashMap cache from setting key to string value; kind 7: the request
     * headers.
     */
    public Object extra;
    /**
     * Kind 1: the change counter, created at 0 and raised on every real change; kind 7: the
     * request body.
     */
    public Object listener;
    /**
     * Kind 1: the copy-on-write list of listeners notified by setSetting; kind 7: the tag map;
     * kind 2: ids given the default tint.
     */
    public Object values;
    /**
     * Kinds 0 and 1 hold Clock.SYSTEM, kind 8 holds SystemPlatform.DEFAULT, and kind 2 holds the
     * ids of checkable buttons.
     */
    public Object clock;
    /** Kind 0: the database (the same as owner). */
    public Object database;

    /**
     * Product-row constructor; inflateProductView passes kind 5, and the views land in owner,
     * data, extra, listener, values and clock in parameter order.
     */
    public SettingsHolder(final ViewGroup root, final View badge, final View detail, final View name, final TextView price, final TextView stock, final int kind) {
        this.kind = kind;
        this.owner = root;
        this.data = badge;
        this.extra = detail;
        this.listener = name;
        this.values = price;
        this.clock = stock;
    }

    /** Returns true when the resource id is present in a compatibility id array. */
    public static boolean containsId(final int[] ids, final int id) {
        // Linear scan over the array; an empty array returns false.
        for (final int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRefundApproval(final UserSession session) {
        // A null session is treated as lacking the right rather than failing.
        return session != null && session.permissions.contains(Permission.APPROVE_REFUND);
    }

    /**
     * ColorStateList uses the first state set that matches, so disabled is checked before pressed
     * and focused, and the default set comes last.
     */
    public static ColorStateList buildButtonTint(final Context context, final int baseColor) {
        final int highlight = ThemeColors.getColor(context, R.attr.colorControlHighlight);
        return new ColorStateList(
                new int[][] {
                        ThemeColors.disabledStates,
                        ThemeColors.pressedStates,
                        ThemeColors.focusedStates,
                        ThemeColors.defaultStates
                },
                new int[] {
                        ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal),
                        ColorMixer.compositeColors(highlight, baseColor),
                        ColorMixer.compositeColors(highlight, baseColor),
                        baseColor
                });
    }

    /** Names the refund checks use: a VALIDATION failure with the code, the approval right. */
    public static Result rejected(final String code) {
        return validationResult(code);
    }

    public static boolean canApprove(final UserSession session) {
        return hasRefundApproval(session);
    }

    /** Builds a validation failure result. */
    public static Result validationResult(final String message) {
        // Status 0 and null extra fields; the message becomes the error text unchanged.
        return Result.failure(new app.result.ApiError(ErrorCode.VALIDATION, 0, message, null, null, null));
    }

    /**
     * Builds a three-layer star drawable for a rating bar, with every star drawn at the square
     * pixel size from sizeRes.
     */
    public static LayerDrawable createRatingStars(final ResourceManager icons, final Context context, final int sizeRes) {
        final int size = context.getResources().getDimensionPixelSize(sizeRes);
        Drawable empty = icons.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable half = icons.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        final BitmapDrawable starEmpty;
        final BitmapDrawable starFull;
        // A bitmap source already exactly size by size is reused; anything else is rasterised
        // below.
        if (empty instanceof BitmapDrawable
                && empty.getIntrinsicWidth() == size
                && empty.getIntrinsicHeight() == size) {
            starEmpty = (BitmapDrawable) empty;
            // The full layer is a second drawable over the same bitmap, so the tiling set below
            // does not change the empty layer.
            starFull = new BitmapDrawable(starEmpty.getBitmap());
        } else {
            // Renders the source into a new ARGB bitmap of the target size; the empty and full
            // layers then share this bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            empty.setBounds(0, 0, size, size);
            empty.draw(canvas);
            starEmpty = new BitmapDrawable(bitmap);
            starFull = new BitmapDrawable(bitmap);
        }
        // Repeating horizontally makes the progress layer draw a row of stars across its bounds.
        starFull.setTileModeX(Shader.TileMode.REPEAT);
        final BitmapDrawable starHalf;
        if (half instanceof BitmapDrawable
                && half.getIntrinsicWidth() == size
                && half.getIntrinsicHeight() == size) {
            starHalf = (BitmapDrawable) half;
        } else {
            final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            half.setBounds(0, 0, size, size);
            half.draw(canvas);
            starHalf = new BitmapDrawable(bitmap);
        }

        // Layer order fixes the ids below: index 0 background, 1 secondary progress (half star), 2
        // progress (full stars), which the progress widget looks up by id.
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {starEmpty, starHalf, starFull});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Inflates item_product without attaching it and requires all five text views before building
     * a kind 5 holder.
     */
    public static SettingsHolder inflateProductView(final LayoutInflater inflater, final ViewGroup parent) {
        final View rootView = inflater.inflate(R.layout.item_product, parent, false);
        // id is moved forward before each lookup, so on failure it names the first missing view;
        // if badge and detail exist but name does not, the message names R.id.name.
        int id = R.id.badge;
        final TextView badge = (TextView) PasswordPolicy.findChildView(rootView, R.id.badge);
        if (badge != null) {
            id = R.id.detail;
            final TextView detail = (TextView) PasswordPolicy.findChildView(rootView, R.id.detail);
            if (detail != null) {
                id = R.id.name;
                final TextView name = (TextView) PasswordPolicy.findChildView(rootView, R.id.name);
                if (name != null) {
                    id = R.id.price;
                    final TextView price = (TextView) PasswordPolicy.findChildView(rootView, R.id.price);
                    if (price != null) {
                        id = R.id.stock;
                        final TextView stock = (TextView) PasswordPolicy.findChildView(rootView, R.id.stock);
                        if (stock != null) {
                            return new SettingsHolder((LinearLayout) rootView, badge, detail, name, price, stock, 5);
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static void tintDrawable(final Drawable drawable, final int color, final PorterDuff.Mode tintMode) {
        // mutate() keeps the color filter from spreading to other drawables that share the same
        // constant state; a null mode falls back to DrawableTintUtil.defaultMode.
        drawable.mutate().setColorFilter(
                DrawableTintUtil.createColorFilter(color, tintMode == null ? DrawableTintUtil.defaultMode : tintMode));
    }

    /**
     * Returns the cached value only when one is present and passes setting.isValid; a missing or
     * invalid value yields setting.defaultValue.
     */
    public String getSettingString(final SettingKey setting) {
        final String value = (String) ((ConcurrentHashMap) this.extra).get(setting.key);
        if (value != null && setting.isValid(value)) {
            return value;
        }
        return setting.defaultValue;
    }

    public int getSettingInt(final SettingKey setting) {
        try {
            // A value that is valid but not numeric falls back to parsing the default; if the
            // default is not numeric either, the NumberFormatException escapes.
            return Integer.parseInt(getSettingString(setting));
        } catch (final NumberFormatException e) {
            return Integer.parseInt(setting.defaultValue);
        }
    }

    public long getSettingLong(final SettingKey setting) {
        try {
            return Long.parseLong(getSettingString(setting));
        } catch (final NumberFormatException e) {
            return Long.parseLong(setting.defaultValue);
        }
    }

    /**
     * Uses the kind 2 arrays: specific drawables are matched first, then the data, values and
     * clock arrays in that order, so an id found in several gets the earliest tint.
     */
    public ColorStateList getTintList(final Context context, final int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            // Three entries in priority order: disabled, checked, then default.
            final int[][] states = new int[3][];
            final int[] colors = new int[3];
            final ColorStateList base = ThemeColors.getColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful thumb list supplies its own disabled and default colors; otherwise the
            // disabled color is derived from the plain attribute color.
            if (base != null && base.isStateful()) {
                states[0] = ThemeColors.disabledStates;
                colors[0] = base.getColorForState(states[0], 0);
                states[1] = ThemeColors.checkedStates;
                colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.defaultStates;
                colors[2] = base.getDefaultColor();
            } else {
                states[0] = ThemeColors.disabledStates;
                colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.checkedStates;
                colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.defaultStates;
                colors[2] = ThemeColors.getColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return buildButtonTint(context, ThemeColors.getColor(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return buildButtonTint(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return buildButtonTint(context, ThemeColors.getColor(context, R.attr.colorAccent));
        }
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_spinner);
        }
        if (containsId((int[]) this.data, resId)) {
            return ThemeColors.getColorStateList(context, R.attr.colorControlNormal);
        }
        if (containsId((int[]) this.values, resId)) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_default);
        }
        if (containsId((int[]) this.clock, resId)) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        // Null means the drawable gets no tint.
        return null;
    }

    public boolean isAllowed(final String key, final String value) {
        return hasMatchingItem(key, value);
    }

    public boolean hasMatchingItem(final String key, final String value) {
        // Loads every item stored under key and stops at the first whose code equals value; an
        // empty result returns false.
        for (final Item item : (List<Item>) ((PosDatabase) this.owner).saleDao().findByKey(key)) {
            if (item.code.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Loads settings from the database into the memory cache and creates the device id if needed. */
    public synchronized void loadSettings() {
        // Rows with a null body are skipped, so getSettingString returns the default for them.
        for (final StampedText setting : (List<StampedText>) DatabaseUtils.query(
                (DatabaseHolder) ((RestoreManager) this.owner).database, true, false, new PosQueryTask(0))) {
            final String body = setting.body;
            if (body != null) {
                ((ConcurrentHashMap) this.extra).put(setting.title, body);
            }
        }
        // A cached id is kept only if it passes DEVICE_ID validation; otherwise a random UUID is
        // written to the database first and then cached.
        if (!SettingKey.DEVICE_ID.isValid((String) ((ConcurrentHashMap) this.extra).get("device.id"))) {
            final String id = UUID.randomUUID().toString();
            final RestoreManager store = (RestoreManager) this.owner;
            final long now = System.currentTimeMillis();
            final StampedText row = new StampedText(now, "device.id", id);
            DatabaseUtils.query((DatabaseHolder) store.database, false, true, new a1_2(1, store, row));
            ((ConcurrentHashMap) this.extra).put("device.id", id);
            AppLogger.info("Settings", "New device id created");
        }
    }

    /** Creates a builder pre-filled with this request's url, method, body, tags and headers. */
    public AppStateHolder toRequest() {
        // Reads the kind 7 fields; the tag map is copied into a new LinkedHashMap so changes to
        // the builder leave this request's map as it was.
        final AppStateHolder result = new AppStateHolder();
        result.entries = new LinkedHashMap();
        result.context = (HttpUrl) this.owner;
        result.config = (String) this.data;
        result.graph = (RequestBody) this.listener;
        final Map tags = (Map) this.values;
        result.entries = tags.isEmpty() ? new LinkedHashMap() : new LinkedHashMap(tags);
        // newBuilder gives a mutable copy of the headers rather than the immutable Headers itself.
        result.preferences = ((Headers) this.extra).newBuilder();
        return result;
    }

    /**
     * Reduces the sale's lines by every posted refund and recomputes subtotal, discount and tax for
     * what remains refundable.
     */
    public AppStateHolder calculateTotals(final Transaction refundTx, final List<SaleLine> sourceLines) {
        // data must hold a FragmentStore whose active database is queried for refunds and their
        // records.
        final FragmentStore database = (FragmentStore) this.data;
        final Collection<SoldLine> lines = new ArrayList<SoldLine>();

        for (final SaleLine source : sourceLines) {
            // Amounts are stored as unscaled longs with refundTx.retries as the scale; unitPrice
            // 1999 with scale 2 gives 19.99.
            lines.add(new SoldLine(source.id,
                    BigDecimal.valueOf(source.unitPrice, refundTx.retries),
                    source.quantity));
        }

        final BigDecimal amount = BigDecimal.valueOf(refundTx.updatedAt, refundTx.retries);
        final BigDecimal discount = BigDecimal.valueOf(refundTx.voidedAt, refundTx.retries);
        final BigDecimal tax = BigDecimal.valueOf(refundTx.batchId, refundTx.retries);

        BigDecimal originalPaid;
        try {
            final String paymentText = refundTx.amountText;
            // A null, empty or unparsable amountText counts as zero, which sends each refund down
            // the proportional tax branch below.
            originalPaid = (paymentText != null && !paymentText.isEmpty())
                    ? new BigDecimal(paymentText) : BigDecimal.ZERO;
        } catch (final NumberFormatException e) {
            originalPaid = BigDecimal.ZERO;
        }

        // Result layout: context maps line id to line, config is the subtotal, preferences the
        // discount, graph the figure recomputed per refund, entries the parsed amountText.
        final AppStateHolder saleLines = new AppStateHolder();
        final LinkedHashMap<String, SoldLine> linkedHashMap = new LinkedHashMap<String, SoldLine>();
        for (final SoldLine line : lines) {
            // Insertion order is kept; a repeated line id replaces the earlier line.
            linkedHashMap.put(line.lineId, line);
        }
        saleLines.context = linkedHashMap;
        saleLines.config = amount;
        saleLines.preferences = discount;
        saleLines.graph = tax;
        saleLines.entries = originalPaid;

        final LinkedHashMap<String, SoldLine> byId = (LinkedHashMap<String, SoldLine>) (LinkedHashMap) saleLines.context;
        final String key = refundTx.key;
        // Refunds for the sale are fetched by its key; with none, the holder is returned with the
        // original, unscaled figures.
        final List<TransferTask> refundTxs = (List<TransferTask>) DatabaseUtils.query((DatabaseHolder) database.active, true, false, new SqlTask(key, 25));
        for (final TransferTask refund : refundTxs) {
            // Sum quantities per source line from this refund's records.
            final LinkedHashMap<String, Long> refundedByLine = new LinkedHashMap<String, Long>();
            final String refundKey = refund.id;
            for (final Entry record : (List<Entry>) DatabaseUtils.query((DatabaseHolder) database.active, true, false, new SqlTask(refundKey, 26))) {
                // Adds up quantities per sale line; records (L1, 2) and (L1, 1) give L1 = 3.
                refundedByLine.merge(record.saleLineId, record.quantity, (oldValue, newValue) -> oldValue + newValue);
            }

            final MathContext fullPrecision = RefundCalculator.mathContext;
            for (final Map.Entry<String, Long> entry : refundedByLine.entrySet()) {
                final SoldLine line = byId.get(entry.getKey());
                if (line != null && entry.getValue() != null) {
                    // Quantities change on the shared line objects and are clamped at zero, so
                    // refunds accumulate: 5 less 3 is 2, then a further 4 gives 0. Unknown line
                    // ids are ignored.
                    line.quantity = Math.max(0L, line.quantity - entry.getValue());
                }
            }

            // Still-refundable base.
            BigDecimal remainingSubtotal = BigDecimal.ZERO;
            BigDecimal remainingPaid = (BigDecimal) saleLines.entries;
            final Iterator<SoldLine> lineIterator = byId.values().iterator();
            while (lineIterator.hasNext()) {
                final SoldLine openLine = lineIterator.next();
                // Sums unit price times the quantity still open over all lines.
                remainingSubtotal = remainingSubtotal.add(openLine.unitPrice.multiply(BigDecimal.valueOf(openLine.quantity)));
            }
            // config holds the previous pass's remaining subtotal, so each pass scales from the
            // last result; 100 to 60 to 30 gives discount fractions 0.6 then 0.5, the same as
            // 30/100 overall.
            final BigDecimal originalSubtotal = (BigDecimal) saleLines.config;
            BigDecimal remainingDiscount = (BigDecimal) saleLines.preferences;
            // A non-positive base skips scaling and keeps the discount as is; the fraction is
            // capped at 1. Subtotal 100.00, discount 10.00, remaining 60.00 gives 0.6 and 6.00.
            if (originalSubtotal.signum() > 0) {
                final BigDecimal fraction = remainingSubtotal.divide(originalSubtotal, fullPrecision)
                        .min(BigDecimal.ONE);
                remainingDiscount = RefundCalculator.roundMoney(
                        ((BigDecimal) saleLines.preferences).multiply(fraction, fullPrecision));
            }
            final BigDecimal newSubtotal;
            // A positive amountText value is applied as a percentage of the discounted remainder:
            // (60.00 − 6.00) × 8 / 100 = 4.32. It is never updated inside the loop.
            if (remainingPaid.signum() > 0) {
                newSubtotal = RefundCalculator.roundMoney(
                        remainingSubtotal.subtract(remainingDiscount)
                                .multiply(remainingPaid, fullPrecision)
                                .divide(RefundCalculator.hundred, fullPrecision));
            } else {
                // Otherwise the stored figure is scaled by remaining over previous subtotal: 8.00
                // × 60/100 = 4.80; a divisor of one avoids dividing by zero.
                final BigDecimal divisor = originalSubtotal.signum() > 0
                        ? originalSubtotal : BigDecimal.ONE;
                newSubtotal = RefundCalculator.roundMoney(
                        ((BigDecimal) saleLines.graph).multiply(
                                remainingSubtotal.divide(divisor, fullPrecision), fullPrecision));
            }
            // Rounded values become the base for the next refund pass.
            saleLines.config = RefundCalculator.roundMoney(remainingSubtotal);
            saleLines.preferences = remainingDiscount;
            saleLines.graph = newSubtotal;
        }
        return saleLines;
    }

    public boolean putSetting(final SettingKey key, final String value) {
        return setSetting(key, value);
    }

    /** The settings service's names for getSettingString and setSetting. */
    public String getValue(final SettingKey key) {
        return getSettingString(key);
    }

    public boolean setValue(final SettingKey key, final String value) {
        return setSetting(key, value);
    }

    /**
     * Validation comes first, so an invalid value returns false before the device-id check; a
     * valid value for DEVICE_ID throws.
     */
    public boolean setSetting(final SettingKey key, final String value) {
        if (!key.isValid(value)) {
            AppLogger.error("Settings", "Refused invalid value for " + key.key);
            return false;
        }
        if (key == SettingKey.DEVICE_ID) {
            throw new IllegalArgumentException("Device id is generated once and never changed");
        }
        // put returns the previous value; writing the same value again changes nothing else but
        // still returns true.
        final String oldValue = (String) ((ConcurrentHashMap) this.extra).put(key.key, value);
        if (!value.equals(oldValue)) {
            final long now = System.currentTimeMillis();
            ((Executor) this.data).execute(new SyncTask(this, key, value, now, 3));
            ((f0_2) this.listener).i(((f0_2) this.listener).d() == null ? 1 : (((Integer) ((f0_2) this.listener).d()).intValue() + 1));
            // Keys starting with sync.last log at debug level, all others at info.
            if (key.key.startsWith("sync.last")) {
                AppLogger.debug("Settings", "Setting changed: " + key.key);
            } else {
                AppLogger.info("Settings", "Setting changed: " + key.key);
            }
            // Notify every registered listener.
            for (final AppLifecycle integration : (CopyOnWriteArrayList<AppLifecycle>) this.values) {
                final PosApp app = integration.app;
                if (key == SettingKey.DEBUG_LOGGING) {
                    // Any value other than a case-insensitive "true" turns debug logging off.
                    AppLogger.debugEnabled = Boolean.parseBoolean(value);
                } else if (key == SettingKey.THEME_MODE) {
                    ((TaskExecutor) app.components.executors.taskRunner).execute(new i0_2(24, value));
                } else if (key == SettingKey.AUTO_SYNC || key == SettingKey.SYNC_WIFI_ONLY
                        || key == SettingKey.SYNC_INTERVAL_MINUTES
                        || key == SettingKey.OFFLINE_ONLY
                        || key == SettingKey.BACKEND_URL
                        || key == SettingKey.DEVICE_CODE) {
                    final AppStateHolder stateHolder = app.components.stateHolder;
                    // Each component is checked with AppContainer.require before it is used.
                    AppContainer.require(stateHolder);
                    stateHolder.scheduleSync();
                } else if (key == SettingKey.BACKUP_AUTO || key == SettingKey.BACKUP_FOLDER) {
                    final BackupController bc = app.components.backupController;
                    AppContainer.require(bc);
                    // Reschedules backups using the controller's current auto-backup flag.
                    BackupWorker.schedule(app, bc.isAutoBackupEnabled());
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Only kind 7 formats a request; every other kind uses Object.toString.
        if (this.kind != 7) {
            return super.toString();
        }
        final Map tags = (Map) this.values;
        final StringBuilder append = new StringBuilder("Request{method=");
        append.append((String) this.data);
        append.append(", url=");
        append.append((HttpUrl) this.owner);
        final Headers headers = (Headers) this.extra;
        if (headers.size() != 0) {
            append.append(", headers=[");
            int index = 0;
            // Each header arrives as a Pair of name and value; a negative index means the int
            // counter overflowed.
            for (final Object next : headers) {
                if (index < 0) {
                    IndexChecks.throwIndexOverflow();
                    throw null;
                }
                final Pair header = (Pair) next;
                final String name = (String) header.getFirst();
                final String headerValue = (String) header.getSecond();
                // Produces a form such as Request{method=GET, url=…, headers=[A:1, B:2],
                // tags={…}}, with header values printed in full.
                if (index > 0) {
                    append.append(", ");
                }
                append.append(name);
                append.append(':');
                append.append(headerValue);
                ++index;
            }
            append.append(']');
        }
        if (!tags.isEmpty()) {
            append.append(", tags=");
            append.append(tags);
        }
        append.append('}');
        final String string = append.toString();
        return string;
    }

    /**
     * Kind 7 request holder; clock and database stay null.
     */
    public SettingsHolder(final HttpUrl url, final String str, final Headers headers, final RequestBody requestBody, final Map tags) {
        this.kind = 7;
        this.owner = url;
        this.data = str;
        this.extra = headers;
        this.listener = requestBody;
        this.values = tags;
    }

    /**
     * Kind 1 settings store: an empty cache, a counter starting at 0, an empty listener list, the
     * restore manager and the persisting executor.
     */
    public SettingsHolder(final RestoreManager restoreManager, final Executor executor) {
        this.kind = 1;
        this.extra = new ConcurrentHashMap();
        this.listener = new f0_2(Integer.valueOf(0));
        this.values = new CopyOnWriteArrayList();
        this.owner = restoreManager;
        this.data = executor;
        this.clock = Clock.SYSTEM;
    }

    /**
     * Kind 3 keeps the content layout as owner; the ScrollView root is not stored.
     */
    public SettingsHolder(final ScrollView root, final LinearLayout content, final TextView message, final CircularProgressIndicator progress, final MaterialButton firstButton, final MaterialButton secondButton, final MaterialButton thirdButton) {
        this.kind = 3;
        this.owner = content;
        this.data = message;
        this.extra = progress;
        this.listener = firstButton;
        this.values = secondButton;
        this.clock = thirdButton;
    }

    /**
     * Kind 2 fills all six general fields with drawable-id arrays for tint lookup.
     */
    public SettingsHolder() {
        this.kind = 2;
        this.owner = new int[] { R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha };
        this.data = new int[] { R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha };
        this.extra = new int[] { R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl };
        this.listener = new int[] { R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult };
        this.values = new int[] { R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material };
        this.clock = new int[] { R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim };
    }

    /**
     * Kind 0 keeps the database in both owner and database and puts its stock DAO in data.
     */
    public SettingsHolder(final PosDatabase database, final SaleService saleService, final PreferenceStore preferenceStore, final AuditLogger auditLogger) {
        this.kind = 0;
        this.owner = database;
        this.database = database;
        this.data = database.stockDao();
        this.extra = saleService;
        this.listener = preferenceStore;
        this.values = auditLogger;
        this.clock = Clock.SYSTEM;
    }

    /**
     * Kind 8 holds only the task runner and the default platform.
     */
    public SettingsHolder(final TaskRunner taskRunner) {
        this.kind = 8;
        this.owner = taskRunner;
        this.clock = SystemPlatform.DEFAULT;
    }
}
