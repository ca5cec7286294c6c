/*
 * Pins down the retry behaviour of sync: the order of ErrorCode constants, the backoff and end
 * state that SyncUploader.scheduleRetry writes to outbox rows, and the Result that
 * SyncWorker.doWork returns against a local HTTP server. Work on the app's container and each
 * worker run go on a separate thread, which is joined before asserting, so that work stays off the
 * test's main thread.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import app.result.ErrorCode;
import app.session.SettingKey;
import com.sun.net.httpserver.HttpServer;
import com.taldavo.android.data.sync.SyncWorker;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import kotlin.coroutines.EmptyCoroutineContext;
import network.NetworkState;
import com.taldavo.android.app.PosApp;
import core.AppContainer;
import model.SyncQueueRow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The retry rules a sync pass and the sync worker rest on. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
  /** SyncManager and SyncWorker go on or retry by these ordinals: they must be the transient kinds. */
  @Test
  public void transientErrorsByOrdinal() {
    // The assertions fix ordinals 0, 1, 9 and 11, so adding or reordering constants ahead of them
    // breaks the test.
    ErrorCode[] codes = ErrorCode.values();
    assertEquals(ErrorCode.OFFLINE, codes[0]);
    assertEquals(ErrorCode.TIMEOUT, codes[1]);
    assertEquals(ErrorCode.SERVER, codes[9]);
    assertEquals(ErrorCode.RATE_LIMITED, codes[11]);
  }

  /** Backoff 30 s · 2^(n-1), at most an hour; after 10 attempts FAILED, where the caller allows it. */
  @Test
  public void backoffThenFailed() throws Exception {
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    SyncQueueRow[] rows = new SyncQueueRow[4];
    Thread worker = new Thread(() -> {
      c.ensureReady();
      SyncUploader uploader = c.syncManager.storeSettingsSync;
      // Four cases: a first attempt, a ninth that may end, a ninth that may not end, and a count
      // far past the cap.
      int[] attemptsBefore = {0, 9, 9, 20};
      boolean[] terminal = {true, true, false, true};
      for (int i = 0; i < rows.length; i++) {
        rows[i] = c.outbox.enqueue("sale", "s" + i, "ORDER_CREATE", "{}", null);
        rows[i].retryCount = attemptsBefore[i];
        uploader.scheduleRetry(rows[i], "RETRY", "try again", terminal[i]);
      }
    });
    worker.start();
    worker.join();
    long now = System.currentTimeMillis();
    assertEquals("PENDING", rows[0].status);
    // With no prior attempts the delay is 30 s · 2^0 = 30000 ms, checked to within 2 s of now.
    assertEquals(30_000, rows[0].nextAttemptAt - now, 2_000);
    // Nine prior attempts make the tenth, so the row that may end is FAILED; the one that may not
    // stays PENDING, with its count raised to 10.
    assertEquals("FAILED", rows[1].status);
    assertEquals("PENDING", rows[2].status);
    assertEquals(10, rows[2].retryCount);
    // Twenty prior attempts would give 30 s times a power of two far past an hour, so the delay is
    // the one-hour cap of 3600000 ms.
    assertEquals(3_600_000, rows[3].nextAttemptAt - now, 2_000);
  }

  /** The worker retries a server error up to its fifth attempt; a refused token is not retried. */
  @Test
  public void workerRetriesServerErrorsOnly() throws Exception {
    // A one-element array lets the handler lambda read a status the test changes later.
    int[] status = {503};
    // Port 0 lets the system pick a free port, and the backend URL is built from the port actually
    // bound.
    HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    backend.createContext("/", exchange -> {
      // Every reply is the same failed envelope; only the HTTP status differs between runs.
      byte[] body = "{\"success\":false,\"error\":{\"code\":\"X\"}}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status[0], body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    backend.start();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    Thread setup = new Thread(() -> {
      c.ensureReady();
      c.settings.putSetting(SettingKey.BACKEND_URL, "http://127.0.0.1:" + backend.getAddress().getPort() + "/");
      c.secureStore.write("device_token", "dt_test".getBytes(StandardCharsets.UTF_8));
    });
    setup.start();
    setup.join();
    c.networkMonitor.setState(new NetworkState(true, true));
    try {
      // A 503 on attempt 0 asks for a retry, while attempt 5 gives up with success. A 401 is not
      // retried; it is recorded as UNAUTHORIZED.
      assertEquals(ListenableWorker.Result.retry(), work(0));
      assertEquals(ListenableWorker.Result.success(), work(5));
      status[0] = 401;
      assertEquals(ListenableWorker.Result.success(), work(0));
      assertEquals("UNAUTHORIZED", c.settings.getSettingString(SettingKey.LAST_SYNC_ERROR));
    } finally {
      backend.stop(0);
    }
  }

  /** One run of the worker, on a worker thread as WorkManager runs it. */
  static ListenableWorker.Result work(int attempt) throws InterruptedException {
    ListenableWorker.Result[] result = {null};
    // The attempt number goes in as the run attempt count, and Runnable::run runs background tasks
    // on the calling thread.
    WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
        new WorkerParameters.RuntimeExtras(), attempt, 0, Runnable::run, EmptyCoroutineContext.INSTANCE, null, null, null, null);
    Thread worker = new Thread(() -> result[0] = new SyncWorker(RuntimeEnvironment.getApplication(), params).doWork());
    worker.start();
    worker.join();
    return result[0];
  }
}
