/*
 * Checks LogRedactor's masking case by case. It then checks that a FileLogWriter, added as a sink
 * of the shared AppLogger, writes one redacted line per entry with a level letter. Finally it
 * checks that appending past the size limit rotates the log into four files.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The log's rules: what LogRedactor masks, the level letters the file log writes, and rotation. */
public class FileLogTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void redactsSecretsKeepsTheRest() {
    assertEquals("Authorization: ***", LogRedactor.redact("Authorization: Bearer abc.def"));
    assertEquals("sent Bearer *** twice", LogRedactor.redact("sent Bearer eyJhbGciOi.x-y_z twice"));
    // Quoted JSON values are masked even across an escaped quote, and pin's unquoted number is
    // masked without quotes.
    assertEquals("{\"username\":\"ana\",\"password\":\"***\",\"pin\":***}",
        LogRedactor.redact("{\"username\":\"ana\",\"password\":\"p\\\"w$1\",\"pin\":1234}"));
    assertEquals("GET /login?user=ana&token=***&x=1", LogRedactor.redact("GET /login?user=ana&token=t0k3n&x=1"));
    assertEquals("key sk_*** and mtk_***", LogRedactor.redact("key sk_test_5f2c9a0e7d3b41c6 and mtk_abcdef123"));
    assertEquals("sk_abc stays", LogRedactor.redact("sk_abc stays"));
    assertEquals("", LogRedactor.redact(null));
  }

  @Test
  public void levelsAndRedactionInTheFile() throws Exception {
    FileLogWriter writer = new FileLogWriter(folder.getRoot());
    // AppLogger.sinks is shared static state, so the finally block removes the writer again.
    AppLogger.sinks.add(writer);
    try {
      AppLogger.debugEnabled = false;
      AppLogger.debug("T", "hidden");
      AppLogger.info("T", "info");
      AppLogger.warn("T", "warning");
      AppLogger.error("T", "error {\"otp\":\"246810\"}");
      // Waits until the writer has flushed, so the file holds every entry when it is read.
      writer.awaitFlush();
    } finally {
      AppLogger.sinks.remove(writer);
    }
    String log = Files.readString(new File(folder.getRoot(), "app.log").toPath());
    assertFalse(log, log.contains("hidden"));
    // With debug off, only three lines are written. Each has 24 non-space characters, then the
    // level letter, tag and message, with the otp value masked.
    assertTrue(log, log.matches("(?s)\\S{24} I/T: info\n\\S{24} W/T: warning\n\\S{24} E/T: error \\{\"otp\":\"\\*\\*\\*\"}\n"));
  }

  @Test
  public void rotatesBeforeTheLimitKeepingFourFiles() throws Exception {
    FileLogWriter writer = new FileLogWriter(folder.getRoot());
    String entry = "x".repeat(200_000) + "\n";
    // Two entries fit a file; the tenth entry's file pushes the first two out.
    for (int i = 0; i < 10; i++) writer.append(i + entry);
    ArrayList<File> files = writer.listLogFiles();
    assertEquals(4, files.size());
    assertEquals("app.3.log", files.get(0).getName());
    assertEquals("app.log", files.get(3).getName());
    // Ten entries at two per file fill five files. Keeping four drops the file with entries 0 and
    // 1, so the oldest file starts with entry 2 and app.log starts with entry 8.
    assertTrue(Files.readString(files.get(0).toPath()).startsWith("2x"));
    assertTrue(Files.readString(files.get(3).toPath()).startsWith("8x"));
    for (File f : files) assertTrue(f.length() <= writer.maxFileBytes);
  }
}
