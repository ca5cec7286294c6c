/*
 * One class serves unrelated roles, chosen by the constructor and recorded in kind, and every
 * method casts payload and owner to its own role's types. Kind 1 is a polynomial over a
 * GaloisField, with the coefficients in payload (highest degree first) and the field in owner.
 * Kind 7 is a counter gate for tryAcquire and unblock2, and kind 8 is a front over a
 * SavedStateController. Kind 2 opens backup streams, kind 4 does splash theming, kind 5 forwards
 * insets and kind 0 runs sales queries. The three-argument constructor carries an h9.a0_2 task and
 * an h9.h_2 callback for deliverResult and notifyFailure.
 */
package app.db.query;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import app.dispatch.ResultListener;
import app.util3.SalesTotals;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.startup.StartupActivity;

import h9.z0_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashStateHolder {
    /** The database, for the report DAO role (the same as owner). */
    public Object database;
    /**
     * Only toString reads it: kind 1 prints the polynomial, and any other kind falls back to
     * Object.toString.
     */
    public final int kind;
    public Object payload;
    public Object owner;

    public SplashStateHolder(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public SplashStateHolder add2(SplashStateHolder other) {
        galois.GaloisField field = (galois.GaloisField) this.owner;
        // Adding polynomials from unequal fields is refused.
        if (!field.equals((galois.GaloisField) other.owner)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand returns the other operand itself, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] first = (int[]) this.payload;
        int[] second = (int[]) other.payload;
        // The longer array goes first; with equal lengths they are swapped, which changes nothing.
        if (first.length <= second.length) {
            int[] temp = first;
            first = second;
            second = temp;
        }
        // The arrays are aligned at their low-degree end. The extra high-degree terms of the
        // longer one are copied, and the rest are XORed, which is addition in a field of
        // characteristic two. Example: [1, 2, 3] plus [5, 6] gives [1, 2^5, 3^6] = [1, 7, 5].
        int[] sum = new int[first.length];
        int lengthDiff = first.length - second.length;
        System.arraycopy(first, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < first.length; i++) {
            sum[i] = second[i - lengthDiff] ^ first[i];
        }
        // The constructor strips leading zeros, so adding a polynomial to itself yields the zero
        // polynomial [0].
        return new SplashStateHolder(field, sum);
    }

    public boolean tryAcquire() {
        // The check and the increment share this object's lock with unblock2. Once the flag in
        // payload is true, no further acquire succeeds.
        synchronized (this) {
            if (!((AtomicBoolean) payload).get()) {
                ((AtomicInteger) owner).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    public void notifyFailure(Throwable throwable) {
        // Errors thrown by the callback are passed to z0_2.r and printed, not rethrown, so a
        // failing handler does not propagate to the caller.
        try {
            ((h9.h_2) owner).b((h9.a0_2) payload, throwable);
        } catch (Throwable t) {
            z0_2.r(t);
            t.printStackTrace();
        }
    }

    public Bundle consumeRestoredState(String key) {
        restoration.SavedStateController state = (restoration.SavedStateController) owner;
        // restored must already be true; calling earlier throws.
        if (!state.restored) {
            throw new IllegalStateException("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
        }
        Bundle restored = state.restoredState;
        if (restored == null) {
            return null;
        }
        Bundle result;
        if (restored.containsKey(key)) {
            result = restored.getBundle(key);
            if (result == null) {
                bundles.BundleErrors.missingKey(key);
                throw null;
            }
        } else {
            result = null;
        }
        // The key is removed after reading, so a second call for it returns null. Once the last
        // key is consumed, the whole restored bundle is dropped.
        restored.remove(key);
        if (restored.isEmpty()) {
            state.restoredState = null;
        }
        return result;
    }

    // Evaluates the polynomial at x using Horner's scheme over the field.
    public int evaluateAt(int x) {
        int[] coefficients = (int[]) this.payload;
        int index = 0;
        // x = 0 picks the constant term, which getCoefficient(0) reads from the end of the array.
        if (x == 0) {
            return getCoefficient(0);
        }
        int index1 = 1;
        // At x = 1 every power is 1, so the value is the XOR of all coefficients; for [1, 7, 5]
        // that is 1^7^5 = 3.
        if (x == 1) {
            int length = coefficients.length;
            int result = 0;
            for (; index < length; index++) {
                int value = coefficients[index];
                galois.GaloisField field = galois.GaloisField.FIELD_4096;
                result ^= value;
            }
            return result;
        }
        // For [c2, c1, c0] the result is ((c2·x) ^ c1)·x ^ c0, where · is the field's multiply.
        int result = coefficients[0];
        int length = coefficients.length;
        for (; index1 < length; index1++) {
            result = ((galois.GaloisField) owner).multiply(x, result) ^ coefficients[index1];
        }
        return result;
    }

    public int getCoefficient(int degree) {
        // Payload is stored highest degree first, so degree d sits at index length − 1 − d; for
        // [1, 7, 5], degree 0 is 5 and degree 2 is 1.
        int[] coefficients = (int[]) this.payload;
        return coefficients[coefficients.length - 1 - degree];
    }

    public int getDegree() {
        // The zero polynomial [0] reports degree 0.
        return ((int[]) payload).length - 1;
    }

    public androidx.savedstate.SavedStateRegistry.SavedStateProvider getSavedStateProvider() {
        restoration.SavedStateController state = (restoration.SavedStateController) owner;
        // Scans under the same lock as registerSavedStateProvider. It returns the first provider
        // whose key a8.j_2.a matches against the SavedStateHandlesProvider name, or null when none
        // matches.
        synchronized (state.lock) {
            Iterator iterator = state.components.entrySet().iterator();
            androidx.savedstate.SavedStateRegistry.SavedStateProvider found;
            do {
                boolean hasNext = iterator.hasNext();
                found = null;
                if (!hasNext) {
                    return found;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                androidx.savedstate.SavedStateRegistry.SavedStateProvider value = (androidx.savedstate.SavedStateRegistry.SavedStateProvider) entry.getValue();
                if (a8.j_2.a(key, "androidx.lifecycle.internal.SavedStateHandlesProvider")) {
                    found = value;
                }
            } while (found == null);
            return found;
        }
    }

    public void applySplashScreenTheme() {
        TypedValue value = new TypedValue();
        Resources.Theme theme = ((StartupActivity) owner).getTheme();
        // All three lookups write into the same TypedValue, each overwriting the last, and
        // applyPostSplashScreenTheme then reuses it for its own lookup.
        theme.resolveAttribute(R.attr.windowSplashScreenBackground, value, true);
        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, value, true)) {
            theme.getDrawable(value.resourceId);
        }
        theme.resolveAttribute(R.attr.splashScreenIconSize, value, true);
        applyPostSplashScreenTheme(theme, value);
    }

    public boolean isZero() {
        // This works because the constructor strips leading zeros: only the all-zero polynomial,
        // stored as [0], has a zero first entry.
        return ((int[]) payload)[0] == 0;
    }

    public SplashStateHolder scalarMultiply(int scalar) {
        int[] coefficients = (int[]) payload;
        galois.GaloisField field = (galois.GaloisField) owner;
        // A scalar of 0 returns the field's shared zero polynomial and 1 returns this instance, so
        // neither case allocates.
        if (scalar == 0) {
            return field.zeroPoly;
        }
        if (scalar == 1) {
            return this;
        }
        int length = coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new SplashStateHolder(field, product);
    }

    public void deliverResult(okhttp3.Response input) {
        h9.a0_2 task = (h9.a0_2) payload;
        retrofit2.Response value;
        try {
            // A conversion failure goes to notifyFailure and ends the call, so owner.h only ever
            // sees converted responses. A failure inside h is printed, not rethrown.
            value = task.f(input);
        } catch (Throwable t) {
            z0_2.r(t);
            notifyFailure(t);
            return;
        }
        try {
            ((h9.h_2) owner).h(task, value);
        } catch (Throwable t) {
            z0_2.r(t);
            t.printStackTrace();
        }
    }

    public InputStream openBackupInput() throws IOException {
        // A null stream from the resolver is turned into an IOException, so callers handle a
        // single failure type.
        InputStream stream = ((ContentResolver) owner).openInputStream((Uri) payload);
        if (stream == null) {
            throw new IOException("Cannot read the backup file back");
        }
        return stream;
    }

    public OutputStream openBackupOutputStream() throws IOException {
        // Mode "wt" opens for writing and truncates, so an existing backup is replaced rather than
        // partly overwritten.
        OutputStream stream = ((ContentResolver) owner).openOutputStream((Uri) payload, "wt");
        if (stream == null) {
            throw new IOException("Cannot write the backup file");
        }
        return stream;
    }

    public void registerSavedStateProvider(String key, androidx.savedstate.SavedStateRegistry.SavedStateProvider provider) {
        a8.j_2.e(provider, "provider");
        restoration.SavedStateController state = (restoration.SavedStateController) owner;
        synchronized (state.lock) {
            // Each key may be registered only once. The check and the put run under the
            // controller's lock, which getSavedStateProvider also takes.
            if (state.components.containsKey(key)) {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
            state.components.put(key, provider);
        }
    }

    public void enableSavedStateHandles() {
        // Allowed only while the controller still permits saving state.
        if (!((restoration.SavedStateController) owner).allowingSavingState) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        h.i existing = (h.i) payload;
        // The h.i helper is created once and reused by later calls.
        payload = existing == null ? new h.i(this) : existing;
        try {
            // The reflective lookup checks that OnRecreation has a no-argument constructor before
            // its name is recorded. If it lacks one, an IllegalArgumentException is thrown and
            // nothing is added.
            androidx.lifecycle.LegacySavedStateHandleController.OnRecreation.class.getDeclaredConstructor(null);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + androidx.lifecycle.LegacySavedStateHandleController.OnRecreation.class.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
        }
        h.i helper = (h.i) payload;
        if (helper != null) {
            // helper.b is a LinkedHashSet, so repeated calls keep a single entry in insertion
            // order.
            String name = androidx.lifecycle.LegacySavedStateHandleController.OnRecreation.class.getName();
            ((LinkedHashSet) helper.b).add(name);
        }
    }

    public SalesTotals findEntry(long from, long to, String key, String value) {
        // Reads with owner as the database: the time range, key and value go into a
        // SalesReportQuery tagged 1, which is passed to a9.d_2.Q with flags true, false.
        return (SalesTotals) a9.d_2.Q((PosDatabase_Impl) owner, true, false, new SalesReportQuery(from, to, key, value, 1));
    }

    public void attachPreDrawListener(ResultListener listener) {
        // The listener is stored in payload before the pre-draw listener, which is given this
        // holder, is attached to the content view.
        payload = listener;
        View view = ((StartupActivity) owner).findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnPreDrawListener(new n0.a_2(this, view, 0));
    }

    public void applyPostSplashScreenTheme(Resources.Theme theme, TypedValue value) {
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, value, true)) {
            int resourceId = value.resourceId;
            // A resolved attribute with resource id 0 leaves the current theme unchanged.
            if (resourceId != 0) {
                ((StartupActivity) owner).setTheme(resourceId);
            }
        }
    }

    public void setInsets(int left, int top, int right, int bottom) {
        r.a_2 host = (r.a_2) payload;
        // The raw insets are kept in host.j, and the values passed on add host.i's padding, so a
        // left inset of 10 with padding 4 becomes 14.
        host.j.set(left, top, right, bottom);
        Rect padding = host.i;
        r.a_2.a(host, left + padding.left, top + padding.top, right + padding.right, bottom + padding.bottom);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1: {
                String s;
                // Terms run from the highest power down, and zero coefficients are skipped. Each
                // coefficient is written through its field log: 1 for log 0, a for log 1,
                // otherwise a^n. A coefficient of 1 is left out except on the constant term, so
                // [1, 1, 0] prints x^2 + x.
                if (isZero()) {
                    s = "0";
                } else {
                    StringBuilder builder = new StringBuilder(getDegree() * 8);
                    for (int power = getDegree(); power >= 0; power--) {
                        int coefficient = getCoefficient(power);
                        if (coefficient != 0) {
                            if (coefficient < 0) {
                                if (power == getDegree()) {
                                    builder.append("-");
                                } else {
                                    builder.append(" - ");
                                }
                                coefficient = -coefficient;
                            } else if (builder.length() > 0) {
                                builder.append(" + ");
                            }
                            if (power == 0 || coefficient != 1) {
                                galois.GaloisField field = (galois.GaloisField) owner;
                                if (coefficient == 0) {
                                    field.getClass();
                                    throw new IllegalArgumentException();
                                }
                                int logValue = field.logTable[coefficient];
                                if (logValue == 0) {
                                    builder.append('1');
                                } else if (logValue == 1) {
                                    builder.append('a');
                                } else {
                                    builder.append("a^");
                                    builder.append(logValue);
                                }
                            }
                            if (power != 0) {
                                if (power == 1) {
                                    builder.append('x');
                                } else {
                                    builder.append("x^");
                                    builder.append(power);
                                }
                            }
                        }
                    }
                    s = builder.toString();
                }
                return s;
            }
            default:
                return super.toString();
        }
    }

    /**
     * Each call undoes one successful tryAcquire; a call without a matching acquire drives the
     * counter below zero and throws.
     */
    public void unblock2() {
        synchronized (this) {
            ((AtomicInteger) owner).decrementAndGet();
            if (((AtomicInteger) owner).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    public SplashStateHolder(restoration.SavedStateController registry) {
        kind = 8;
        owner = registry;
    }

    /**
     * findEntry reads the database through owner; database holds the same instance.
     */
    public SplashStateHolder(PosDatabase_Impl db) {
        kind = 0;
        owner = db;
        database = db;
        payload = new EntityInsertAdapter(13);
    }

    /**
     * Starts with a zero counter and a cleared flag, so tryAcquire succeeds until the flag is set.
     */
    public SplashStateHolder(b.y_2 source) {
        kind = 7;
        owner = new AtomicInteger(0);
        payload = new AtomicBoolean(false);
    }

    // Strips leading zero coefficients.
    public SplashStateHolder(galois.GaloisField field, int[] coefficients) {
        kind = 1;
        // Stripping example: [0, 0, 5, 1] becomes [5, 1] and [0, 0] becomes [0]. An array of
        // length 1, or one without a leading zero, is kept as the caller's own array.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        owner = field;
        int length = coefficients.length;
        int index = 1;
        if (length > 1 && coefficients[0] == 0) {
            for (; index < length && coefficients[index] == 0; index++) {
            }
            if (index == length) {
                payload = new int[]{0};
            } else {
                int remaining = length - index;
                System.arraycopy(coefficients, index, payload = new int[remaining], 0, remaining);
            }
        } else {
            payload = coefficients;
        }
    }

    public SplashStateHolder(ContentResolver resolver, Uri uri) {
        kind = 2;
        owner = resolver;
        payload = uri;
    }

    /**
     * applySplashScreenTheme, applyPostSplashScreenTheme and attachPreDrawListener read the
     * activity from owner.
     */
    public SplashStateHolder(StartupActivity activity) {
        kind = 4;
        owner = activity;
        payload = new f4.x_2(16);
    }

    public SplashStateHolder(r.a_2 host) {
        kind = 5;
        payload = host;
    }
}
