package com.taldavo.android.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user and Android would, for the README's start and the tests: launches the
 * manifest's launcher activity, follows the activities the app starts, runs the main looper and
 * the app's background work until the screen settles, and finds, clicks and types into views by
 * their text, hint or id name.
 */
public final class AppDriver {
  final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  /** The intents the app started for other apps (share sheet, choosers), oldest first. */
  public final List<Intent> external = new ArrayList<>();

  public static AppDriver launch() {
    AppDriver driver = new AppDriver();
    // Frames come every 16 ms of the looper's clock, as on a device, and not all at once: the
    // splash screen holds its frames back until the startup is done.
    ShadowChoreographer.setPaused(true);
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    driver.stack.add(Robolectric.buildActivity(activityClass(launch), launch).setup());
    driver.settle();
    return driver;
  }

  static Class<? extends Activity> activityClass(Intent intent) {
    try {
      return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** One step of the README's start: click, type, menu, back, wait, pick, folder, scan. */
  public void run(String step) {
    String[] parts = step.split(" ", 2);
    String arg = parts.length > 1 ? parts[1] : "";
    switch (parts[0]) {
      case "click" -> click(arg);
      case "type" -> {
        String field = arg.startsWith("\"") ? arg.substring(1, arg.indexOf('"', 1)) : arg.split(" ", 2)[0];
        type(field, arg.substring(arg.startsWith("\"") ? field.length() + 2 : field.length()).trim());
      }
      case "menu" -> menu(arg);
      case "back" -> back();
      case "wait" -> passTime(Long.parseLong(arg));
      case "pick" -> answer(new Intent().setData(Uri.fromFile(new File(arg))));
      case "scan" -> answer(new Intent().putExtra("SCAN_RESULT", arg));
      case "network" -> network("on".equals(arg));
      case "folder" -> answer(new Intent().setData(FolderDocuments.treeUri(new File(arg))));
      case "keys" -> keys(arg);
      case "item" -> item(arg);
      case "tap" -> tap(arg.split(" > ", 2)[0], arg.split(" > ", 2)[1]);
      case "choose" -> choose(arg.split(" ", 2)[0], arg.split(" ", 2)[1]);
      case "row" -> row(arg);
      case "recreating" -> recreating(arg);
      case "scroll" -> scroll(arg);
      default -> throw new IllegalArgumentException("unknown step: " + step);
    }
  }

  public AppDriver click(String key) {
    touched(view(key)).performClick();
    return settle();
  }

  public AppDriver type(String key, String text) {
    View view = touched(view(key));
    if (view instanceof TextInputLayout layout) view = layout.getEditText();
    ((EditText) view).setText(text);
    return settle();
  }

  /** A touch on the activity's own window is a user interaction for it, as on a device; a dialog's isn't. */
  View touched(View view) {
    if (view.getRootView() == top().getWindow().getDecorView()) top().onUserInteraction();
    return view;
  }

  public AppDriver back() {
    top().onUserInteraction();
    ((ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
    return settle();
  }

  public Activity top() {
    return stack.get(stack.size() - 1).get();
  }

  /** Runs the main looper and the app's background work until the screen stops changing. */
  public AppDriver settle() {
    int started = 0;
    for (int quiet = 0; quiet < 5; ) {
      idle(20);
      Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null && next.getComponent() == null) external.add(next);
      // The camera scanner is the host's: a `scan` step hands in its result.
      if (next != null && next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.journeyapps.")) {
        if (++started > 10) throw new IllegalStateException("activities keep starting: " + next);
        stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
        quiet = 0;
        continue;
      }
      if (stack.size() > 1 && top().isFinishing()) {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        quiet = 0;
        continue;
      }
      for (int i = stack.size() - 2; i >= 0; i--) {
        if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
      }
      sleep(40);
      quiet = appThreadsBusy() ? 0 : quiet + 1;
    }
    return this;
  }

  /**
   * Lets MS of the app's time pass (`wait MS`): the main looper's clock moves on in frames of 16 ms,
   * with the app's background work running between them; then the screen settles.
   */
  public AppDriver passTime(long millis) {
    for (long passed = 0; passed < millis; passed += 16) {
      idle(16);
      if (appThreadsBusy()) sleep(5);
    }
    return settle();
  }

  /**
   * Runs the main looper for the given time of its clock. A screen that the app recreates (a dark
   * theme applied as the startup ends) and that goes on to the next one at once gets no window, and
   * Robolectric's recreate then fails as it gives it the focus; the next screen is followed as usual.
   */
  static void idle(long millis) {
    try {
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    } catch (NullPointerException e) {
      if (!e.getStackTrace()[1].getMethodName().equals("windowFocusChanged")) throw e;
    }
  }

  /** Settles until done holds (a print job, a message) for up to 150 rounds; fails with the screen's text if it doesn't. */
  public AppDriver waitFor(java.util.function.BooleanSupplier done) {
    for (int i = 0; i < 150 && !done.getAsBoolean(); i++) settle();
    if (!done.getAsBoolean()) throw new AssertionError(text());
    return this;
  }

  /** Whether one of the app's own worker threads (its executors, Room's) is running a task. */
  static boolean appThreadsBusy() {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      String name = thread.getName();
      if (thread.getState() == Thread.State.RUNNABLE
          && (name.matches("(io|network|print|disk-io)-\\d+") || name.startsWith("arch_disk_io"))) {
        return true;
      }
    }
    return false;
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The activity's window, and the latest dialog's while it shows. */
  public List<View> roots() {
    List<View> roots = new ArrayList<>();
    roots.add(top().getWindow().getDecorView());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
    return roots;
  }

  public View view(String key) {
    List<View> roots = roots();
    for (int i = roots.size() - 1; i >= 0; i--) {
      View found = find(roots.get(i), key);
      if (found != null) return found;
    }
    throw new IllegalStateException("no view on screen: " + key + "\n" + text());
  }

  static View find(View view, String key) {
    if (!view.isShown()) return null;
    if (key.startsWith("@")) {
      if (view.getId() > 0 && key.substring(1).equals(name(view))) return view;
    } else if (key.equals(text(view))) {
      return clickable(view);
    }
    if (view instanceof ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), key);
        if (found != null) return found;
      }
    }
    return null;
  }

  static String name(View view) {
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return "";
    }
  }

  static String text(View view) {
    if (view instanceof TextInputLayout layout && layout.getHint() != null) return layout.getHint().toString();
    if (view instanceof TextView text) {
      return text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? null : text.getHint().toString();
    }
    return view.getContentDescription() == null ? null : view.getContentDescription().toString();
  }

  static View clickable(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View parent ? parent : null) {
      if (v.isClickable() || v instanceof EditText || v instanceof TextInputLayout) return v;
    }
    return view;
  }

  public AppDriver menu(String title) {
    List<Menu> menus = new ArrayList<>();
    for (View root : roots()) collectMenus(root, menus);
    for (Menu menu : menus) {
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        if (title.equals(String.valueOf(item.getTitle()))) {
          menu.performIdentifierAction(item.getItemId(), 0);
          return settle();
        }
      }
    }
    throw new IllegalStateException("no menu item: " + title);
  }

  static void collectMenus(View view, List<Menu> menus) {
    if (view instanceof Toolbar toolbar) menus.add(toolbar.getMenu());
    if (view instanceof ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) collectMenus(group.getChildAt(i), menus);
    }
  }

  /** Hands in the result of the last activity started for a result, as the picker or scanner would. */
  public AppDriver answer(Intent data) {
    ShadowActivity shadow = Shadows.shadowOf(top());
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    if (request == null) throw new IllegalStateException("nothing waits for a result");
    shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    return settle();
  }

  /** The visible text of the screen: the activity's, then the dialog's; typed fields in brackets. */
  public String text() {
    StringBuilder text = new StringBuilder("[" + top().getClass().getSimpleName() + "]\n");
    List<View> roots = roots();
    for (View root : roots) {
      if (root != roots.get(0)) text.append("[dialog]\n");
      collectText(root, text);
    }
    return text.toString();
  }

  static void collectText(View view, StringBuilder out) {
    if (!view.isShown()) return;
    if (view instanceof TextView tv && tv.getText().length() > 0) {
      out.append(view instanceof EditText ? "[" + tv.getText() + "]" : tv.getText()).append('\n');
    } else if (view instanceof TextView tv && tv.getHint() != null) {
      out.append("[").append(tv.getHint()).append(": ]\n");
    }
    if (view instanceof ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
    }
  }

  /** Taps the row of the showing dialog's list (an AlertDialog's items) whose text is the given one. */
  public AppDriver item(String text) {
    android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < list.getCount(); i++) {
      if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
        return settle();
      }
    }
    throw new IllegalStateException("no dialog row: " + text + "\n" + text());
  }

  /** Picks the entry of a dropdown field (an AutoCompleteTextView's list) whose text is the given one. */
  public AppDriver choose(String key, String text) {
    View view = view(key);
    if (view instanceof TextInputLayout layout) view = layout.getEditText();
    android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) view;
    android.widget.ListAdapter adapter = field.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (text.equals(String.valueOf(adapter.getItem(i)))) {
        field.setText(text, false);
        field.getOnItemClickListener().onItemClick(null, field, i, adapter.getItemId(i));
        return settle();
      }
    }
    throw new IllegalStateException("no dropdown entry: " + text + "\n" + text());
  }

  /** Keys typed on a hardware keyboard or sent by a keyboard-wedge scanner, then Enter. */
  public AppDriver keys(String text) {
    android.view.KeyCharacterMap map = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD);
    for (android.view.KeyEvent event : map.getEvents(text.toCharArray())) top().dispatchKeyEvent(event);
    top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    return settle();
  }

  /**
   * The device's network as Android reports it (`network on` / `network off` in the steps): the
   * active network's capabilities (internet, validated) and the registered callbacks told of them.
   */
  public AppDriver network(boolean on) {
    android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
    android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    if (on) {
      Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
      Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
      Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
    android.net.Network net = cm.getActiveNetwork();
    Shadows.shadowOf(cm).setNetworkCapabilities(net, caps);
    for (android.net.ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
      callback.onCapabilitiesChanged(net, caps);
    }
    return settle();
  }

  /**
   * A step after which the app recreates its activities (`recreating item Dark`, a night-mode
   * switch). Robolectric's recreate wants the new window attached at once, while frames are held
   * to the looper's 16 ms here: they run at once for this step.
   */
  public AppDriver recreating(String step) {
    ShadowChoreographer.setPaused(false);
    try {
      run(step);
    } finally {
      ShadowChoreographer.setPaused(true);
    }
    return this;
  }

  /** Taps the row of a list on screen (a RecyclerView's child) that shows the given text. */
  public AppDriver row(String text) {
    List<View> roots = roots();
    for (int r = roots.size() - 1; r >= 0; r--) {
      View found = findRow(roots.get(r), text);
      if (found != null) {
        found.performClick();
        return settle();
      }
    }
    throw new IllegalStateException("no list row: " + text + "\n" + text());
  }

  static View findRow(View view, String text) {
    if (!view.isShown() || !(view instanceof ViewGroup group)) return null;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      View found = view instanceof androidx.recyclerview.widget.RecyclerView
          ? (find(child, text) != null ? child : null) : findRow(child, text);
      if (found != null) return found;
    }
    return null;
  }

  /** Scrolls the lists and scroll views on screen down until a view shows the text (`scroll View logs`). */
  public AppDriver scroll(String text) {
    for (int tries = 0; tries < 100; tries++) {
      for (View root : roots()) {
        if (find(root, text) != null) return this;
      }
      List<View> scrollables = new ArrayList<>();
      for (View root : roots()) collectScrollables(root, scrollables);
      boolean moved = false;
      for (View v : scrollables) {
        if (v.canScrollVertically(1)) {
          v.scrollBy(0, Math.max(1, v.getHeight() / 2));
          moved = true;
        }
      }
      settle();
      if (!moved) break;
    }
    throw new IllegalStateException("not found by scrolling: " + text + "\n" + text());
  }

  static void collectScrollables(View view, List<View> out) {
    if (!view.isShown()) return;
    if (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.ScrollView
        || view instanceof androidx.core.widget.NestedScrollView) out.add(view);
    if (view instanceof ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) collectScrollables(group.getChildAt(i), out);
    }
  }

  /**
   * Clicks the view (by text or @id) in the row that shows the given text (`tap Refund > Allow`):
   * the nearest of the text's enclosing views that holds such a view.
   */
  public AppDriver tap(String rowText, String key) {
    for (View v = view(rowText); v != null; v = v.getParent() instanceof View parent ? parent : null) {
      View found = find(v, key);
      if (found != null) {
        found.performClick();
        return settle();
      }
    }
    throw new IllegalStateException("no " + key + " in the row of " + rowText + "\n" + text());
  }

  /** Runs work on a worker thread, as Room wants, fails with what it threw, then settles. */
  public static void onWorker(AppDriver app, Runnable work) {
    Throwable[] failed = {null};
    Thread thread = new Thread(work);
    thread.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
    thread.start();
    try {
      thread.join();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    if (failed[0] != null) throw new AssertionError(failed[0]);
    app.settle();
  }
}
