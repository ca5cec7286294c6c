/*
 * Static helpers used across the app: they turn error codes into localized strings, parse and
 * format money amounts and dates, parse JSON, build certificate pins, resolve user permissions, do
 * color math, build detail rows and handle a few thread and queue tasks. Several helpers route
 * into each other. Both user-error mappers send password failures to getPasswordErrorMessage,
 * parseJson wraps parseReader, formatDateRange falls back to formatShortDate, and awaitSuspend and
 * throwIfFailed throw through rethrowUnchecked. The class is also abstract and declares instance
 * hooks (callbacks and compare-and-set operations) that a subclass must implement. The only shared
 * mutable state touched here is the static state of f9.e in pollExpired and the public static
 * fields at the end.
 */
package app.util;

import a8.r_2;

import app.util.d_2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.Permission;
import core.AppContainer;
import app.db.query.FragmentStore;
import app.db.query.TextHelper;
import app.dispatch.PrinterCheckTask;
import app.dispatch.PrinterStatusSource;
import app.refund.SettingsHolder;
import app.session.SettingKey;
import app.session.UserException;

import app.parcel.c0_2;
import app.parcel.BaseFragment;

import codes.LoginErrorCodes;

import com.google.android.material.datepicker.h0_2;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.CatalogIndex;

import com.google.gson.JsonSyntaxException;
import json.JsonNull;
import com.google.gson.JsonParseException;

import model.EncryptedRecord;
import model.RolePermission;
import model.Settings;

import money.Money;

import o8.t_2;

import s1.u_2;

import u.g_2;
import u.h_2;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class CommonUtils {

  /**
   * Converts the sRGB color to linear light, then to CIE XYZ, and treats the color as light when Y
   * exceeds 50 of 100. For white, each channel is 1.0, so Y is 100 and the result is true. For mid
   * gray (128), the channel becomes about 0.216, so Y is about 21.6 and the result is false. A
   * color value of 0 returns false before any math runs.
   */
  public static boolean isColorLight(int color) {
    if (color == 0) return false;
    // The array held by h0.a_2.a is reused between calls and is created only when absent. That is
    // why it is filled in place instead of being allocated each time.
    double[] xyz = (double[]) h0.a_2.a.get();
    if (xyz == null) {
      xyz = new double[3];
      h0.a_2.a.set(xyz);
    }
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);
    if (xyz.length != 3) {
      throw new IllegalArgumentException("outXyz must have a length of 3.");
    } else {
      double sr = (double) r / 255.0D;
      // Values below 0.04045 sit on the linear part of the sRGB curve and are divided by 12.92.
      // Values at or above it go through the 2.4 power curve.
      sr = sr < 0.04045D ? sr / 12.92D : Math.pow((sr + 0.055D) / 1.055D, 2.4D);
      double sg = (double) g / 255.0D;
      sg = sg < 0.04045D ? sg / 12.92D : Math.pow((sg + 0.055D) / 1.055D, 2.4D);
      double sb = (double) b / 255.0D;
      sb = sb < 0.04045D ? sb / 12.92D : Math.pow((sb + 0.055D) / 1.055D, 2.4D);
      xyz[0] = (0.4124D * sr + 0.3576D * sg + 0.1805D * sb) * 100.0D;
      xyz[1] = (0.2126D * sr + 0.7152D * sg + 0.0722D * sb) * 100.0D;
      xyz[2] = (0.0193D * sr + 0.1192D * sg + 0.9505D * sb) * 100.0D;
      return (xyz[1] / 100.0D) > 0.5D;
    }
  }

  /**
   * Returns false only when index is past offset and value.l is set. Otherwise it returns value.k,
   * provided index is not listed in value.m. A null m means no index is excluded.
   */
  public static final boolean isInProgression(s1.b_2 value, int index, int offset) {

    a8.j_2.e(value, "<this>");

    if ((index <= offset) || !value.l) {

      Set ignoreIndices = value.m;
      return value.k && (ignoreIndices == null || !ignoreIndices.contains(index));
    } else {
      return false;
    }
  }

  public static final boolean isWhitespaceChar(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }

  /**
   * Scales color2's alpha by ratio and rounds it, then passes that color with color1 to h0.a_2.c.
   * For example, with alpha 255 and ratio 0.5, round(127.5) gives 128.
   */
  public static int blendColor(int color1, int color2, float ratio) {
    int otherAlpha = Math.round(Color.alpha(color2) * ratio);
    final int withAlpha = h0.a_2.e(color2, otherAlpha);
    return h0.a_2.c(withAlpha, color1);
  }

  public static List singletonListOf(Object element) {
    List<Object> singletonList = Collections.singletonList(element);
    a8.j_2.d(singletonList, "singletonList(...)");
    return singletonList;
  }

  public static String getPrintErrorMessage(Context context, String code) {
    // Null is handled before the switch because switching on a null String throws
    // NullPointerException. Null and unrecognized codes share the same unknown-error text.
    if (code == null) return context.getString(R.string.print_err_unknown);
    switch (code) {
      case "PERMISSION_NEEDED":
        return context.getString(R.string.print_err_permission);
      case "USB_PERMISSION":
        return context.getString(R.string.print_err_usb_permission);
      case "BLUETOOTH_UNAVAILABLE":
        return context.getString(R.string.print_err_bluetooth_unavailable);
      case "BLUETOOTH_OFF":
        return context.getString(R.string.print_err_bluetooth_off);
      case "NOT_FOUND":
        return context.getString(R.string.print_err_not_found);
      case "NOT_ALLOWED":
        return context.getString(R.string.print_err_not_allowed);
      case "MISSING":
        return context.getString(R.string.print_err_missing);
      case "CONNECT_FAILED":
        return context.getString(R.string.print_err_connect);
      case "WRITE_FAILED":
        return context.getString(R.string.print_err_write);
      case "NOT_CONFIGURED":
        return context.getString(R.string.print_err_not_configured);
      case "REPRINT_DISABLED":
        return context.getString(R.string.print_err_reprint_off);
      default:
        return context.getString(R.string.print_err_unknown);
    }
  }

  /** Parses a plain amount or a percentage ("%") of units; returns null for invalid input. */
  public static Long parseAmount(Editable editable, int decimalPlaces, long units) {
    // Null input gives null, but blank input gives 0. Commas and spaces are stripped first, so
    // "1,000" parses as 1000.
    if (editable == null) return null;
    String cleaned = editable.toString().trim().replace(",", "").replace(" ", "");
    if (cleaned.isEmpty()) return 0L;
    try {
      // In the percent branch, units are read at decimalPlaces scale and multiplied by the
      // percent. With units 1250, two decimals and "10%", 12.50 × 10 / 100 gives 1.25000000 at
      // scale 8, which Money.fromDecimal converts back to units.
      if (cleaned.endsWith("%")) {
        BigDecimal percent = new BigDecimal(cleaned.substring(0, cleaned.length() - 1));
        // Percentages outside 0..100 give null. A bare "%" leaves an empty number, which throws
        // NumberFormatException and also ends as null.
        if (percent.signum() < 0 || percent.compareTo(BigDecimal.valueOf(100)) > 0) return null;
        // This range check runs only in the percent branch. IllegalArgumentException is not in the
        // catch list, so it reaches the caller instead of becoming null.
        if (decimalPlaces < 0 || decimalPlaces > 4) throw new IllegalArgumentException("decimals must be 0..4");
        BigDecimal whole = BigDecimal.valueOf(units, decimalPlaces);
        BigDecimal value =
            whole.multiply(percent).divide(BigDecimal.valueOf(100), decimalPlaces + 6, RoundingMode.HALF_UP);
        return Money.fromDecimal(value, decimalPlaces).units;
      } else {
        BigDecimal value = new BigDecimal(cleaned);
        // A negative plain amount gives null, matching the percent branch's rejection of negative
        // percentages.
        if (value.signum() < 0) return null;
        return Money.fromDecimal(value, decimalPlaces).units;
      }
    } catch (NumberFormatException | ArithmeticException e) {
      return null;
    }
  }

  /**
   * The reader's u field is saved, switched from 2 to 1 for the parse, and restored in finally, so
   * it is reset even when parsing throws.
   */
  public static json.JsonValue parseReader(r4.a_2 jsonReader) {
    int originalPeekState = jsonReader.u;
    if (originalPeekState == 2) {
      jsonReader.u = 1;
    }
    json.JsonValue jsonObject;
    try {
      jsonObject = l4.g_2.i(jsonReader);
    } catch (StackOverflowError | OutOfMemoryError exception) {
      throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", exception);
    } finally {
      jsonReader.S(originalPeekState);
    }
    return jsonObject;
  }

  public static json.JsonValue parseJson(String source) {
    StringReader stringReader = new StringReader(source);
    try {
      r4.a_2 jsonReader = new r4.a_2(stringReader);
      json.JsonValue jsonObject = parseReader(jsonReader);
      // Unless the result is a JsonNull, any peek result other than 10 after the parse means input is
      // left over, and that is rejected.
      if (!(jsonObject instanceof JsonNull) && jsonReader.P() != 10) {
        throw new JsonSyntaxException("Did not consume the entire document.");
      }
      return jsonObject;
    } catch (com.google.gson.stream.MalformedJsonException | NumberFormatException exception) {
      throw new JsonSyntaxException(exception);
    } catch (IOException exception) {
      throw new JsonSyntaxException(exception);
    }
  }

  /** Password rule message (too short/long, or letter+digit); an empty string for code 0. */
  public static String getPasswordErrorMessage(Context context, int code) {
    if (code == 0) return "";
    // Only nonzero codes reach LoginErrorCodes.classify. Any class other than 0, 1 or 2 gives the
    // username-related message.
    switch (LoginErrorCodes.classify(code)) {
      case 0:
        // The length limit (8 here, 128 below) is passed twice: once to pick the plural form and
        // once to fill the placeholder.
        return context
            .getResources()
            .getQuantityString(
                R.plurals.password_too_short, 8, 8);
      case 1:
        return context
            .getResources()
            .getQuantityString(
                R.plurals.password_too_long, 128, 128);
      case 2:
        return context.getString(R.string.password_needs_letter_digit);
      default:
        return context.getString(R.string.password_contains_username);
    }
  }

  /** Builds a "sha256/" pin: Base64 of the SHA-256 digest of the certificate's public key. */
  public static String getSha256Pin(X509Certificate certificate) throws NoSuchAlgorithmException {
    // The digest is taken over the key's encoded bytes, not the whole certificate, so a reissued
    // certificate with the same key gives the same pin.
    StringBuilder builder = new StringBuilder("sha256/");
    byte[] encoded = certificate.getPublicKey().getEncoded();
    a8.j_2.d(encoded, "publicKey.encoded");
    int length = encoded.length;
    long size = encoded.length;
    int pos = 0;
    d_2.d(size, 0, length);
    d_2.h(length, encoded.length);
    byte[] keyBytes = Arrays.copyOfRange(encoded, 0, length);
    a8.j_2.d(keyBytes, "copyOfRange(...)");
    f9.k_2 keyString = new f9.k_2(keyBytes);
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    digest.update(keyBytes, 0, keyString.a());
    byte[] hash = digest.digest();
    a8.j_2.b(hash);
    new f9.k_2(hash);
    byte[] map = f9.a_2.a;
    a8.j_2.e(map, "map");
    // The output takes 4 characters per started 3-byte group. SHA-256 yields 32 bytes, so the size
    // is (32 + 2) / 3 × 4 = 44.
    byte[] out = new byte[(hash.length + 2) / 3 * 4];
    int end = hash.length - hash.length % 3;
    int index = 0;
    // Each full 3-byte group is split into four 6-bit indices into map. The masks and shifts carry
    // the low bits of one byte into the high bits of the next index.
    while (pos < end) {
      byte b0 = hash[pos];
      byte b1 = hash[pos + 1];
      byte b2 = hash[pos + 2];
      pos += 3;
      out[index] = map[(b0 & 0xff) >> 2];
      out[index + 1] = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
      out[index + 2] = map[(b1 & 0xf) << 2 | (b2 & 0xff) >> 6];
      out[index + 3] = map[b2 & 0x3f];
      index += 4;
    }
    // For a 32-byte digest, end is 30 and rest is 2. That takes the two-byte branch, which writes
    // three mapped characters and one '='.
    int rest = hash.length - end;
    if (rest == 1) {
      byte b0 = hash[pos];
      out[index] = map[(b0 & 0xff) >> 2];
      out[index + 1] = map[(b0 & 3) << 4];
      out[index + 2] = '=';
      out[index + 3] = '=';
    } else if (rest == 2) {
      byte b0 = hash[pos];
      byte b1 = hash[pos + 1];
      out[index] = map[(b0 & 0xff) >> 2];
      out[index + 1] = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
      out[index + 2] = map[(b1 & 0xf) << 2];
      out[index + 3] = '=';
    }
    Charset charset = h8.a_2.a;
    return builder.append(new String(out, charset)).toString();
  }

  /** Amounts are integer units scaled by decimalPlaces (0–4). */
  public static String formatDecimal(int decimalPlaces, long units) {
    // Example: units 12345 with 2 decimals gives "123.45", and units 5 with 3 decimals gives
    // "0.005". toPlainString never switches to exponent notation.
    if (decimalPlaces < 0 || decimalPlaces > 4) {
      throw new IllegalArgumentException("decimals must be 0..4");
    }
    return BigDecimal.valueOf(units, decimalPlaces).toPlainString();
  }

  public static void runPrintJob(BaseFragment fragment, int receiptRes, PrinterStatusSource printerStatusSource, Runnable onDone) {
    // The application context must be a PosApp, because its components container supplies the
    // executor pool.
    Context context = fragment.U();
    AppContainer appContainer = ((PosApp) context.getApplicationContext()).components;
    View view = fragment.rootView;
    // The printing notice is shown only when the fragment has a root view. The check itself then
    // runs as a PrinterCheckTask on the container's pool, which is handed onDone.
    if (view != null)
      e4.k_2.g(view, view.getResources().getText(R.string.printer_printing), -2).i();
    ((ExecutorService) appContainer.executors.pool).execute(new PrinterCheckTask(printerStatusSource, appContainer, fragment, receiptRes, onDone));
  }

  /**
   * onToggle does nothing unless overridden. The abstract members below must be supplied by any
   * concrete subclass; the static helpers in this class do not call them.
   */
  public void onToggle(boolean enabled) {}
  public abstract boolean isReady();
  public abstract void onError(Throwable error);
  public abstract void onEvent(FragmentStore activityEventDetected);
  public abstract void onStateChanged(boolean state);
  public abstract void onThreadChanged(g_2 waiter, Thread thread);
  public abstract void onChanged(g_2 waiter, g_2 next);
  public abstract boolean casValue(h_2 future, Object expect, Object update);

  public abstract boolean casWaiter(h_2 future, g_2 expect, g_2 update);

  public abstract boolean casNode(h_2 future, u.d_2 expect, u.d_2 update);

  /** Role grants are added, LOCAL denials removed; SUPER_ADMIN is dropped unless all permissions apply. */
  public static EnumSet resolveUserPermissions(EncryptedRecord synced, List baseList, List roleRows) {
    // Grants and denials are applied in two separate passes, so a LOCAL denial beats a grant for
    // the same permission no matter the row order. Example: base [A] with rows "grant B" and "deny
    // B LOCAL" gives [A].
    if (synced.compressed) return EnumSet.allOf(Permission.class);
    EnumSet out = Permission.parseAll(baseList);
    for (RolePermission r : (List<RolePermission>) roleRows) {
      // Unknown permission names parse to null and are skipped. Denials from any source other than
      // LOCAL are ignored.
      Permission p = Permission.parseOrNull(r.permission);
      if (p != null && r.granted) out.add(p);
    }
    for (RolePermission r : (List<RolePermission>) roleRows) {
      Permission p = Permission.parseOrNull(r.permission);
      if (p != null && !r.granted && "LOCAL".equals(r.source)) out.remove(p);
    }
    // SUPER_ADMIN is removed even when it came from baseList or a role grant.
    out.remove(Permission.SUPER_ADMIN);
    return out;
  }

  /** Copies the text into a char array without creating a String. */
  public static char[] getTextChars(EditText editText) {
    // A null Editable gives an empty array. Otherwise the array length matches the text exactly,
    // because getChars fills it from 0 to length.
    Editable editable = editText.getText();
    if (editable == null) return new char[0];

    char[] chars = new char[editable.length()];
    editable.getChars(0, editable.length(), chars, 0);
    return chars;
  }

  public static final Object awaitSuspend(t_2 coroutine, t_2 receiver,
      z7.p_2 block) {
    Object invoke;
    try {
      // Any Throwable from running block, including from the r_2.b check, is captured as a j8.o_2
      // value instead of being thrown directly.
      r_2.b(2, block);
      invoke = block.h(receiver, coroutine);
    } catch (Throwable error) {
      invoke = new j8.o_2(error, false);
    }
    Object suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    // There are three outcomes. If block suspended, the marker is returned. If coroutine.O reports
    // j8.z_2.e_2, the marker is also returned. A j8.o_2 state rethrows its stored error unwrapped;
    // any other state is returned after passing through j8.z_2.q.
    if (invoke != suspended) {
      Object state = coroutine.O(invoke);
      if (state == j8.z_2.e_2) {
        return suspended;
      }
      if (state instanceof j8.o_2) {
        throw rethrowUnchecked(((j8.o_2) state).a);
      }
      return j8.z_2.q(state);
    }
    return suspended;
  }

  /** null-safe alternative to getText().toString().trim() for @Nullable views. */
  public static String getTrimmedText(EditText editText) {
      if (editText == null) {
          return "";
      }
      Editable editable = editText.getText();
      return editable == null ? "" : editable.toString().trim();
  }

  public static final void throwIfFailed(Object obj) {
    // Only l7.g_2 values throw, using their stored g as-is; any other object returns normally.
    // toFailure builds the values this method unwraps.
    if (obj instanceof l7.g_2) {
      throw rethrowUnchecked(((l7.g_2) obj).g);
    }
  }

  public static boolean isStockModeEnabled(Settings settings, SettingsHolder settingsHolder) {
    // An explicit "on" or "off" setting overrides the settings object. The comparison is
    // case-sensitive, so "ON" or a missing value falls through.
    String stockMode = settingsHolder.getSettingString(SettingKey.STOCK_MODE);
    if ("on".equals(stockMode)) {
      return true;
    }
    if ("off".equals(stockMode)) {
      return false;
    }
    // With no setting override, a null settings object counts as enabled.
    return settings == null || settings.enabled;
  }

  public static final ExecutorService createThreadPool(boolean isDaemon) {
    n2.b_2 threadPoolFactory = new n2.b_2(isDaemon);
    // The pool size stays between 2 and 4. With 8 cores, min(7, 4) gives 4; with 2 cores, min(1,
    // 4) gives 1, which max raises to 2.
    int additionalThreads = Math.min(Runtime.getRuntime().availableProcessors() - 1, 4);
    int threadCount = Math.max(2, additionalThreads);
    ExecutorService executor = Executors.newFixedThreadPool(threadCount, threadPoolFactory);
    a8.j_2.d(executor,
        "newFixedThreadPool(\n    \u2026)),\n        factory\n    )");
    return executor;
  }

  public static String getUserErrorMessage(Context context, UserException e) {
    // The classify result is checked against fixed cases. Case 2 passes e.detail as the password
    // rule code, and any unlisted class gives the generic error.
    switch (LoginErrorCodes.classify(e.code)) {
      case 1:
        return context.getString(R.string.user_username_taken);
      case 2:
        return getPasswordErrorMessage(context, e.detail);
      case 3:
        return context.getString(R.string.user_last_super_admin);
      case 6:
        return context.getString(R.string.password_current_wrong);
      case 9:
        return context.getString(R.string.role_system);
      case 8:
        return context.getString(R.string.role_in_use);
      case 5:
        return context.getString(R.string.user_super_admin_exists);
      case 7:
        return context.getString(R.string.user_name_required);
      case 0:
        return context.getString(R.string.user_invalid_username);
      default:
        return context.getString(R.string.error_unknown);
    }
  }

  public static TextHelper addDetailRow(LinearLayout container, String label, CharSequence sub, String value) {
    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    // The row is inflated without attaching and then added explicitly. Because it is added before
    // the lookups, a missing child still leaves the row in the container when the exception is
    // thrown.
    View root = inflater.inflate(R.layout.view_detail_row, container, false);
    container.addView(root);
    // resId tracks the id being looked up at each step, so the exception names the first child
    // view that was not found.
    int resId = R.id.label;
    TextView tvLabel = (TextView) app.security.PasswordPolicy.findChildViewById(root, R.id.label);
    if (tvLabel != null) {
      resId = R.id.sub;
      TextView tvSub = (TextView) app.security.PasswordPolicy.findChildViewById(root, R.id.sub);
      if (tvSub != null) {
        resId = R.id.value;
        TextView tvValue = (TextView) app.security.PasswordPolicy.findChildViewById(root, R.id.value);
        if (tvValue != null) {
          TextHelper textHelper =
                  new TextHelper((LinearLayout) root, tvLabel, tvSub, tvValue);
          tvLabel.setText(label);
          boolean hasSub = sub != null && sub.length() != 0;
          // GONE, not INVISIBLE, is used so that an absent subtitle takes no space in the row.
          tvSub.setVisibility(hasSub ? View.VISIBLE : View.GONE);
          tvSub.setText(sub);
          tvValue.setText(value);
          return textHelper;
        }
      }
    }
    String resName = root.getResources().getResourceName(resId);
    throw new NullPointerException("Missing required view with ID: ".concat(resName));
  }

  /**
   * Removes and returns the first node once it has timed out. Waits otherwise and returns null;
   * returns the head node when the queue stayed empty for the whole idle period.
   */
  public static f9.e pollExpired() throws InterruptedException {
    // f9.e.l acts as the head of the list, and its f field links to the first waiting node.
    f9.e head = f9.e.l;
    a8.j_2.b(head);
    f9.e first = head.f;
    if (first == null) {
      long startNanos = System.nanoTime();
      // After an empty-list wait of f9.e.j milliseconds, the head itself is returned only if the
      // list is still empty and at least f9.e.k nanoseconds passed. Otherwise the caller gets null
      // and polls again.
      f9.e.i_2.await(f9.e.j, TimeUnit.MILLISECONDS);
      f9.e headAfterWait = f9.e.l;
      a8.j_2.b(headAfterWait);
      if (headAfterWait.f == null && System.nanoTime() - startNanos >= f9.e.k) {
        return f9.e.l;
      }
      return null;
    }
    long now = System.nanoTime();
    // first.g holds the node's deadline on the System.nanoTime clock. A positive delay means the
    // node has not expired, so the method waits and returns null without removing it.
    long delay = first.g - now;
    if (delay > 0L) {
      f9.e.i_2.await(delay, TimeUnit.NANOSECONDS);
      return null;
    }
    f9.e currentHead = f9.e.l;
    a8.j_2.b(currentHead);
    // Unlinks the expired node by pointing the head past it. Clearing first.f keeps the removed
    // node from still referring into the list.
    currentHead.f = first.f;
    first.f = null;
    return first;
  }

  public static n7.c_2 releaseSource(n7.c_2 target) {
    // Calls f on the target and marks i_2 before deciding the result. The target comes back only
    // while its h count is positive; otherwise the shared n7.c_2.j is returned.
    target.f();
    n7.c_2 updated = target;

    updated.i_2 = true;
    if (updated.h > 0) {
      return updated;
    }

    return n7.c_2.j;
  }

  /**
   * Checks that radix is in the range 2..36.
   */
  public static void checkRadix(int radix) {
    // Radix 1 or 37 throws. Every value from 2 through 36 passes.
    if (2 > radix || radix >= 37) {
      throw new IllegalArgumentException(a8.i.n(radix, "radix ", " was not in valid range ")
          .append(new e8.c_2(2, 36, 1)).toString());
    }
  }

  public static void clearTexts(EditText... editTexts) {
    for (EditText editText : editTexts) {
      Editable editable = editText.getText();
      if (editable != null) {
        // Clearing the existing Editable, instead of setting new text, keeps the same Editable
        // object in each field.
        editable.clear();
      }
    }
  }

  /** Multiplies the color's alpha by percent / 255. */
  public static int applyAlpha(int color, int percent) {
    // Integer division truncates. With alpha 100 and percent 100, 10000 / 255 gives 39; percent
    // 255 keeps alpha unchanged and 0 makes the color fully transparent.
    return h0.a_2.e(color, Color.alpha(color) * percent / 255);
  }

  public static final long convertTimeUnit(long duration, i8.c_2 sourceUnit, i8.c_2 targetUnit) {
    a8.j_2.e(sourceUnit, "sourceUnit");
    a8.j_2.e(targetUnit, "targetUnit");
    // The conversion goes through the g field of each unit, with the target unit converting from
    // the source.
    return targetUnit.g.convert(duration, sourceUnit.g);
  }

  public static final l7.g_2 toFailure(Throwable exception) {

    a8.j_2.e(exception, "exception");
    return new l7.g_2(exception);
  }

  public static final u_2 buildDatabase(Context context, Class databaseClass, String name) {

    a8.j_2.e(context, "context");
    // Rejects any name for which h8.h_2.q0 holds, and also the literal ":memory:". Only names
    // passing both checks reach the u_2 builder.
    if (h8.h_2.q0(name)) {
      throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
    } else if (name.equals(":memory:")) {
      throw new IllegalArgumentException("Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
    } else {
      return new u_2(context, databaseClass, name);
    }
  }

  /**
   * True when the strings are equal. Otherwise true only when current is wrapped in one outer pair
   * of parentheses whose contents, after h8.h_2.z0, equal other. "(abc)" matches "abc", while
   * "(a)(b)" fails at the first ')' because it is not the last character.
   */
  public static final boolean matchesParenthesized(String current, String other) {

    a8.j_2.e(current, "current");
    if (current.equals(other)) {
      return true;
    }
    if (current.length() == 0) {
      return false;
    }
    int depth = 0;
    int position = 0;
    for (int index = 0; index < current.length(); index++) {
      char charAt = current.charAt(index);
      int next = position + 1;
      // A first character other than '(' fails at once, so "a(b)" never matches.
      if (position != 0 || charAt == '(') {
        if (charAt == '(') {
          depth++;
        } else if (charAt == ')') {
          depth--;
          // Depth returning to 0 before the last character means the outer parentheses close
          // early, so the string is not fully wrapped.
          if (depth == 0) {
            if (position != current.length() - 1) {
              return false;
            }
          }
        }
        position = next;
      } else {
        return false;
      }
    }
    // Unbalanced input such as "((a)" ends with depth 1 and returns false. For "()" the inner text
    // is empty.
    if (depth == 0) {
      String substring = current.substring(1, current.length() - 1);
      a8.j_2.d(substring, "substring(...)");
      return a8.j_2.a(h8.h_2.z0(substring).toString(), other);
    }
    return false;
  }

  /** Same as getFormErrorMessage. */
  public static String describeError(Context context, app.result.ApiError error) {
    return getFormErrorMessage(context, error);
  }

  /** Stock is checked when stock mode is on; same as isStockModeEnabled. */
  public static boolean isStockCheckEnabled(Settings settings, SettingsHolder settingsHolder) {
    return isStockModeEnabled(settings, settingsHolder);
  }

  /** Maps known error codes to string resources. */
  public static String getFormErrorMessage(Context context, app.result.ApiError error) {
    String str = (String) error.d;
    // A null code becomes "" so the switch cannot throw NullPointerException; it then falls to the
    // default mapping.
    if (str == null) {
      str = "";
    }
    switch (str) {
      case "NOT_FOUND":
        return context.getString(R.string.user_error_not_found);
      case "USERNAME_TAKEN":
        return context.getString(R.string.user_username_taken);
      case "LAST_SUPER_ADMIN":
        return context.getString(R.string.user_last_super_admin);
      case "SYSTEM_ROLE":
        return context.getString(R.string.role_system);
      case "ROLE_IN_USE":
        return context.getString(R.string.role_in_use);
      case "ROLE_NAME_TAKEN":
        return context.getString(R.string.user_error_role_name_taken);
      case "BACKEND_MANAGED":
        return context.getString(R.string.user_error_backend_managed);
      case "WRONG_PASSWORD":
        return context.getString(R.string.user_error_wrong_password);
      case "NOT_ALLOWED":
        return context.getString(R.string.user_error_not_allowed);
      case "SELF":
        return context.getString(R.string.user_error_self);
      case "SUPER_ADMIN_PROTECTED":
        return context.getString(R.string.user_error_super_admin_protected);
      case "ROLE_REQUIRED":
        return context.getString(R.string.user_error_role_required);
      case "PERMISSION_NOT_HELD":
        return context.getString(R.string.user_error_permission_not_held);
      case "INVALID_DISCOUNT":
        return context.getString(R.string.user_error_discount);
      case "INVALID_EMAIL":
        return context.getString(R.string.form_invalid_email);
      case "NAME_REQUIRED":
        return context.getString(R.string.user_name_required);
      case "INVALID_USERNAME":
        return context.getString(R.string.user_invalid_username);
      case "WEAK_PASSWORD":
        {
          String detail = (String) error.e;
          // Code 1 is used when detail is null or matches none of the codes from
          // LoginErrorCodes.codesOf(4). Otherwise the first candidate whose a8.i.v form equals
          // detail is used.
          int code = 1;
          if (detail != null) {
            for (int candidate : LoginErrorCodes.codesOf(4)) {
              if (a8.i.v(candidate).equals(detail)) {
                code = candidate;
                break;
              }
            }
          }
          return getPasswordErrorMessage(context, code);
        }
      default:
        return s1.a0_2.V(context, error);
    }
  }

  public static final boolean charsEqualIgnoreCase(char first, char second, boolean ignoreCase) {
    if (first == second) {
      return true;
    }
    // Case is ignored only when ignoreCase is set. The second comparison catches characters whose
    // uppercase forms differ but share a lowercase form.
    return ignoreCase && (Character.toUpperCase(first) == Character.toUpperCase(second) || Character.toLowerCase(Character.toUpperCase(first)) == Character.toLowerCase(Character.toUpperCase(second)));
  }

  public static final List getItemsInRange(CatalogIndex catalogIndex, int lo, int hi) {
    a8.j_2.e(catalogIndex, "<this>");
    Map undoableBackups = catalogIndex.buckets;
    // Equal bounds return m7.r_2.g right away, without touching any bucket.
    if (lo == hi) {
      return m7.r_2.g;
    } else {
      boolean increasing = hi > lo;
      ArrayList<Object> list = new ArrayList<>();
      // Walks from lo toward hi, jumping each step to a key of the bucket stored under the current
      // lo. Going up, it iterates keys in descending order, so it takes the largest key in (lo,
      // hi]. Going down, it iterates ascending, so it takes the smallest key in [hi, lo).
      while (increasing ? lo < hi : lo > hi) {
        l7.f_2 entries = null;
        if (increasing) {
          TreeMap bucket = (TreeMap) undoableBackups.get(lo);
          if (bucket != null) {
            Set keySet = bucket.descendingKeySet();
            entries = new l7.f_2(bucket, keySet);
          }
        } else {
          TreeMap bucket = (TreeMap) undoableBackups.get(lo);
          if (bucket != null) {
            Set keySet2 = bucket.keySet();
            entries = new l7.f_2(bucket, keySet2);
          }
        }
        // A missing bucket, or a bucket with no key in range, makes the whole call return null
        // instead of a partial list.
        if (entries == null) return null;
        boolean found = false;
        for (int mediaIdx : (Iterable<Integer>) entries.h) {
          // Example: lo 1, hi 4, bucket 1 keys {2, 3, 5}. Key 5 is skipped and 3 is taken, so lo
          // becomes 3; bucket 3 key {4} is taken next and the loop ends with two items.
          if (!increasing ? (hi <= mediaIdx && mediaIdx < lo) : (lo + 1 <= mediaIdx && mediaIdx <= hi)) {
            Object item = ((Map) entries.g).get(mediaIdx);
            a8.j_2.b(item);
            list.add(item);
            lo = mediaIdx;
            found = true;
            break;
          }
        }

        if (!found) {
          return null;
        }
      }
      return list;
    }
  }

  /**
   * Returns the TLS version for the corresponding Java protocol name.
   *
   * @throws IllegalArgumentException if javaName is not a listed TLS version.
   */
  public static okhttp3.TlsVersion parseTlsVersion(String javaName) {
    a8.j_2.e(javaName, "javaName");
    // The hashCode switch only narrows the choice; equals confirms the name, so another string
    // with the same hash cannot match. Matching is case-sensitive.
    switch (javaName.hashCode()) {
      case 79201641:
        if (javaName.equals("SSLv3")) return okhttp3.TlsVersion.SSL_3_0;
        break;
      case -503070503:
        if (javaName.equals("TLSv1.1")) return okhttp3.TlsVersion.TLS_1_1;
        break;
      case -503070502:
        if (javaName.equals("TLSv1.2")) return okhttp3.TlsVersion.TLS_1_2;
        break;
      case 79923350:
        if (javaName.equals("TLSv1")) return okhttp3.TlsVersion.TLS_1_0;
        break;
      case -503070501:
        if (javaName.equals("TLSv1.3")) return okhttp3.TlsVersion.TLS_1_3;
        break;
    }
    throw new IllegalArgumentException("Unexpected TLS version: ".concat(javaName));
  }

  public static final String joinLines(Collection lineCollection) {
    a8.j_2.e(lineCollection, "collection");
    if (!lineCollection.isEmpty()) {
      // A non-empty collection is joined by m7.j_2.r0 using ",\n" and "\n", passed through h8.i.a0
      // and ended with "},". An empty collection gives " }".
      return h8.i.a0(m7.j_2.r0(lineCollection, ",\n", "\n", "\n", null, 56)) + "},";
    }
    return " }";
  }

  public static final androidx.work.impl.model.WorkGenerationalId toModel(w2.o_2 spec) {
    a8.j_2.e(spec, "<this>");
    // The id is built from the spec's a and t fields in that order.
    return new androidx.work.impl.model.WorkGenerationalId(spec.a, spec.t);
  }

  /** Resolves a theme color attribute id to a color value; falls back when the attr is absent. */
  public static int resolveColor(Context ctx, int attr, int fallback) {
    TypedValue tv = w2.f_2.O(ctx, attr);
    Integer c = null;
    if (tv != null) {
      // A nonzero resourceId means the attribute refers to a color resource, which getColor
      // resolves. Otherwise data already holds the color value.
      if (tv.resourceId != 0) {
        c = ctx.getColor(tv.resourceId);
      } else {
        c = tv.data;
      }
    }
    if (c != null) return c;

    return fallback;
  }

  /** Resolves a theme color attribute for the view. */
  public static int resolveViewColor(View v, int attr) {
    Context ctx = v.getContext();
    // Unlike resolveColor, this method has no fallback; it uses the value from w2.f_2.Q, looked up
    // with the view's canonical class name.
    TypedValue value =
        w2.f_2.Q(v.getContext(), attr, v.getClass().getCanonicalName());
    if (value.resourceId != 0) {
      return ctx.getColor(value.resourceId);
    }
    return value.data;
  }

  public static p0.b_2 formatDateRange(Long fromMillis, Long toMillis) {
    // When only one end is set, that end goes through formatShortDate and the other side stays
    // null.
    if (fromMillis == null && toMillis == null) return new p0.b_2(null, null);
    if (fromMillis == null) {
      String label = formatShortDate(toMillis);
      return new p0.b_2(null, label);
    }
    if (toMillis == null) {
      String label = formatShortDate(fromMillis);
      return new p0.b_2(label, null);
    }

    Calendar today = h0_2.d();
    Calendar fromCal = h0_2.e(null);
    fromCal.setTimeInMillis(fromMillis);
    Calendar toCal = h0_2.e(null);
    toCal.setTimeInMillis(toMillis);

    // Field 1 is Calendar.YEAR. If both ends fall in the current year, both omit the year. If they
    // share some other year, only the right side shows it. Ends in different years both show it.
    if (fromCal.get(1) == toCal.get(1)) {
      if (fromCal.get(1) == today.get(1)) {
        String leftText =
            formatMonthDay(fromMillis, Locale.getDefault());
        String rightText =
            formatMonthDay(toMillis, Locale.getDefault());
        return new p0.b_2(leftText, rightText);
      } else {
        String leftText =
            formatMonthDay(fromMillis, Locale.getDefault());
        String rightText =
            formatMonthDayYear(toMillis, Locale.getDefault());
        return new p0.b_2(leftText, rightText);
      }
    } else {
      String leftText =
          formatMonthDayYear(fromMillis, Locale.getDefault());
      String rightText =
          formatMonthDayYear(toMillis, Locale.getDefault());
      return new p0.b_2(leftText, rightText);
    }
  }

  public static String formatShortDate(long millis) {
    Calendar today = h0_2.d();
    Calendar day = h0_2.e(null);
    day.setTimeInMillis(millis);
    // The year is left out only when millis falls in the same calendar year as today.
    if (today.get(1) == day.get(1)) {
      return formatMonthDay(millis, Locale.getDefault());
    } else {
      return formatMonthDayYear(millis, Locale.getDefault());
    }
  }

  public static String formatMonthDay(long millis, Locale locale) {
    return h0_2.b("MMMd", locale).format(new Date(millis));
  }

  public static String formatMonthDayYear(long millis, Locale locale) {
    return h0_2.b("yMMMd", locale).format(new Date(millis));
  }

  // Throws a checked Throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // Never returns normally. The RuntimeException return type lets callers write "throw
    // rethrowUnchecked(x)", so the compiler treats that path as ending.
    throw (T) thrown;
  }

  /**
   * Each Field or Class value below has a matching $initialized flag. The flag keeps a lookup that
   * yielded null distinct from one not yet made, as long as both are set together.
   */
  public static Field sourceClass$field;
  public static boolean sourceClass$field$initialized;
  public static Class targetField$field;
  public static boolean targetField$field$initialized;
  public static Field sourceField$field;
  public static boolean sourceField$field$initialized;
  public static Field lookupField$field;
  public static boolean lookupField$field$initialized;
}
