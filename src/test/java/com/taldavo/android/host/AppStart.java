package com.taldavo.android.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.app.PosApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: Robolectric as the app's host. It creates PosApp, launches the manifest's
 * launcher activity as Android would, runs the main looper, follows the activities the app starts,
 * and saves what the screen shows (target/screens/NAME.png through Robolectric's native graphics,
 * and NAME.txt with the visible text). The app's data folder is kept in target/app-data between
 * starts (-Dapp.fresh=true starts a new install). -Dapp.steps takes a user's steps, separated by
 * ';' or one a line in a file: click TEXT|@id, type @id|HINT TEXT, menu TITLE, back, wait MS,
 * pick FILE (answers the last picker), scan CODE (answers the camera scan), shot NAME.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.HostApp.class, qualifiers = "w411dp-h860dp")
public class AppStart {
  static final File TARGET = new File(System.getProperty("app.target", "target"));
  static final File DATA = new File(TARGET, "app-data");
  static final File SCREENS = new File(TARGET, "screens");

  /** PosApp with its data folder carried over from the last start, as a device keeps it. */
  public static class HostApp extends PosApp {
    @Override
    protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      if (!Boolean.getBoolean("app.fresh") && DATA.isDirectory()) copy(DATA.toPath(), getDataDir().toPath());
    }
  }

  final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  int shots;

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    stack.add(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
    settle();
    shot("start");
    String steps = System.getProperty("app.steps", "");
    if (new File(steps).isFile()) steps = Files.readString(Path.of(steps));
    for (String step : steps.split("[;\n]")) {
      if (!step.isBlank()) run(step.trim());
    }
    if (!steps.isBlank()) shot("end");
    deleteTree(DATA.toPath());
    copy(context.getDataDir().toPath(), DATA.toPath());
  }

  void run(String step) throws Exception {
    System.out.println("step: " + step);
    String[] parts = step.split(" ", 2);
    String arg = parts.length > 1 ? parts[1] : "";
    switch (parts[0]) {
      case "click" -> view(arg).performClick();
      case "type" -> {
        String field = arg.startsWith("\"") ? arg.substring(1, arg.indexOf('"', 1)) : arg.split(" ", 2)[0];
        String text = arg.substring(arg.startsWith("\"") ? field.length() + 2 : field.length()).trim();
        View view = view(field);
        if (view instanceof TextInputLayout layout) view = layout.getEditText();
        ((EditText) view).setText(text);
      }
      case "menu" -> menu(arg);
      case "back" -> top().getOnBackPressedDispatcher().onBackPressed();
      case "wait" -> Thread.sleep(Long.parseLong(arg));
      case "pick" -> answer(new Intent().setData(Uri.fromFile(new File(arg))));
      case "scan" -> answer(new Intent().putExtra("SCAN_RESULT", arg));
      case "shot" -> shot(arg);
      default -> throw new IllegalArgumentException("unknown step: " + step);
    }
    settle();
  }

  androidx.activity.ComponentActivity top() {
    return (androidx.activity.ComponentActivity) stack.get(stack.size() - 1).get();
  }

  /** Runs the main looper and the app's background work until the screen stops changing. */
  void settle() throws InterruptedException {
    for (int quiet = 0; quiet < 5; ) {
      Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        try {
          Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          stack.add(Robolectric.buildActivity(type, next).setup());
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
        quiet = 0;
        continue;
      }
      if (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        quiet = 0;
        continue;
      }
      for (int i = stack.size() - 2; i >= 0; i--) {
        if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
      }
      Thread.sleep(40);
      quiet++;
    }
  }

  List<View> roots() {
    List<View> roots = new ArrayList<>();
    roots.add(top().getWindow().getDecorView());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
    return roots;
  }

  View view(String key) {
    for (int i = roots().size() - 1; i >= 0; i--) {
      View found = find(roots().get(i), key);
      if (found != null) return found;
    }
    throw new IllegalStateException("no view on screen: " + key);
  }

  View find(View view, String key) {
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

  void menu(String title) {
    List<Menu> menus = new ArrayList<>();
    for (View root : roots()) collectMenus(root, menus);
    for (Menu menu : menus) {
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        if (title.equals(String.valueOf(item.getTitle()))) {
          menu.performIdentifierAction(item.getItemId(), 0);
          return;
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
  void answer(Intent data) {
    ShadowActivity shadow = Shadows.shadowOf(top());
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    if (request == null) throw new IllegalStateException("nothing waits for a result");
    shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
  }

  void shot(String name) throws IOException {
    SCREENS.mkdirs();
    List<View> roots = roots();
    View decor = roots.get(0);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    StringBuilder text = new StringBuilder("[" + top().getClass().getSimpleName() + "]\n");
    for (View root : roots) {
      if (root != decor) {
        canvas.drawColor(Color.argb(96, 0, 0, 0));
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        canvas.save();
        canvas.translate(at[0], at[1]);
        root.draw(canvas);
        canvas.restore();
        text.append("[dialog]\n");
      }
      collectText(root, text);
    }
    String file = String.format("%02d-%s", ++shots, name);
    try (FileOutputStream out = new FileOutputStream(new File(SCREENS, file + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Files.writeString(new File(SCREENS, file + ".txt").toPath(), text);
    System.out.println("screen " + file + ":\n" + text);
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

  static void copy(Path from, Path to) {
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Path target = to.resolve(from.relativize(path).toString());
        if (Files.isDirectory(path)) Files.createDirectories(target);
        else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  static void deleteTree(Path root) throws IOException {
    if (!Files.exists(root)) return;
    try (Stream<Path> paths = Files.walk(root)) {
      paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
