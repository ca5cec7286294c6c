package com.taldavo.android.host;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import com.taldavo.android.app.PosApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, with Robolectric as the app's host: PosApp, the manifest's launcher activity
 * and what follows, driven by AppDriver. Each screen shot lands in target/screens/NN-NAME.png
 * (Robolectric's native graphics) with NN-NAME.txt, its visible text. The app's data folder is kept
 * in target/app-data from one start to the next (-Dapp.fresh=true starts a new install);
 * -Dapp.steps takes a user's steps, separated by ';' or one a line in a file (see AppDriver.run,
 * and `shot NAME`). Robolectric instruments androidx.work, so that WorkManager reads the clock that
 * `wait` moves, and PDF pages are made on ShadowPdfDocument.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.HostApp.class, qualifiers = "w411dp-h860dp", shadows = ShadowPdfDocument.class,
    instrumentedPackages = {"app.db", "androidx.work"})
public class AppStart {
  static final File TARGET = new File(System.getProperty("app.target", "target"));
  static final File DATA = new File(TARGET, "app-data");
  static final File SCREENS = new File(TARGET, "screens");

  /**
   * PosApp on the data folder kept in target/app-data, as a device keeps it, also when the app ends
   * its process; the manifest's providers (androidx.startup's, which sets WorkManager up) are
   * created before its onCreate, as Android does.
   */
  public static class HostApp extends PosApp {
    @Override
    protected void attachBaseContext(Context base) {
      try {
        if (Boolean.getBoolean("app.fresh")) deleteTree(DATA.toPath());
        Files.createDirectories(DATA.toPath());
        deleteTree(base.getDataDir().toPath());
        Files.createSymbolicLink(base.getDataDir().toPath(), DATA.getAbsoluteFile().toPath());
        super.attachBaseContext(base);
        for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
          ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
        }
      } catch (IOException | ReflectiveOperationException | PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }

    /** The app itself, as Android has it before the providers are created. */
    @Override
    public Context getApplicationContext() {
      return this;
    }
  }

  int shots;

  @Test
  public void start() throws Exception {
    AppDriver app = AppDriver.launch();
    shot(app, "start");
    String steps = System.getProperty("app.steps", "");
    if (new File(steps).isFile()) steps = Files.readString(Path.of(steps));
    for (String step : steps.split("[;\n]")) {
      if (step.isBlank()) continue;
      System.out.println("step: " + step.trim());
      if (step.trim().startsWith("shot ")) shot(app, step.trim().substring(5));
      else app.run(step.trim());
    }
    if (!steps.isBlank()) shot(app, "end");
  }

  void shot(AppDriver app, String name) throws IOException {
    SCREENS.mkdirs();
    List<View> roots = app.roots();
    View decor = roots.get(0);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    for (View root : roots.subList(1, roots.size())) {
      canvas.drawColor(Color.argb(96, 0, 0, 0));
      int[] at = new int[2];
      root.getLocationOnScreen(at);
      canvas.save();
      canvas.translate(at[0], at[1]);
      root.draw(canvas);
      canvas.restore();
    }
    String file = String.format("%02d-%s", ++shots, name);
    try (FileOutputStream out = new FileOutputStream(new File(SCREENS, file + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    String text = app.text();
    Files.writeString(new File(SCREENS, file + ".txt").toPath(), text);
    System.out.println("screen " + file + ":\n" + text);
  }

  static void deleteTree(Path root) throws IOException {
    if (!Files.exists(root)) return;
    try (Stream<Path> paths = Files.walk(root)) {
      paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
