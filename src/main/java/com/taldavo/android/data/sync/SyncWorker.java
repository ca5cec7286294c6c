/*
 * Runs one background sync through WorkManager and turns its outcome into a WorkManager result. It
 * reaches the app's component container, makes it ready, then calls the sync manager with both
 * flags false. No error gives success. Some error codes ask for a retry for a limited number of
 * attempts, unless the code is OFFLINE. Other errors still count as success. A RuntimeException is
 * logged and fails the work.
 */
package com.taldavo.android.data.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.result.ApiError;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import app.log.AppLogger;

import app.result.ErrorCode;

import app.sync2.DateFilterState;
import app.sync2.SyncManager;

public final class SyncWorker extends Worker {

  public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull
  @Override
  public final Result doWork() {
    try {
      Context appContext = getApplicationContext();
      AppContainer components = ((PosApp) appContext.getApplicationContext()).components;
      components.ensureReady();
      SyncManager syncManager = components.syncManager;
      AppContainer.checkNotNull(syncManager);
      DateFilterState result = syncManager.sync(false, false);
      ApiError type = result.dateSelection;
      if (type == null) {
        return Result.success();
      }
      ErrorCode error = (ErrorCode) type.c;
      // Only these outcomes are worth another attempt.
      int ordinal = error.ordinal();
      boolean retry = ordinal == 0 || ordinal == 1 || ordinal == 9 || ordinal == 11;
      // A retry needs an attempt count below 5, so runs 0 to 4 may retry. A retryable error on run
      // 5 ends as success. OFFLINE never retries, even if its ordinal is in the set.
      boolean willRetry = retry
          && (ErrorCode) result.dateSelection.c != ErrorCode.OFFLINE
          && getRunAttemptCount() < 5;
      AppLogger.info("SyncWorker",
          "Background sync ended with " + (ErrorCode) result.dateSelection.c
              + (willRetry ? ", will retry" : ""));
      // Errors that are not retried also return success, so only a thrown RuntimeException marks
      // the work as failed.
      return willRetry ? Result.retry() : Result.success();
    } catch (RuntimeException e) {
      AppLogger.error(4, "SyncWorker", "Background sync crashed", e);
      return Result.failure();
    }
  }
}
