/*
 * Runs one of several unrelated jobs, chosen by the kind given at construction, and casts target
 * and payload to the types that branch expects. Kinds 0 to 10 each have their own branch. Any
 * other value falls to the default branch, which the log-reading branch (kind 10) uses with kind
 * 11 to hand its parsed entries back to the log viewer through the main executor. Nothing checks
 * kind against the argument types when an instance is built, so a mismatch only shows up as a
 * ClassCastException when run is called.
 */
package app.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.taldavo.android.R;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.backup.BackupException;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;
import com.taldavo.android.ui.logs.LogViewerFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.auth.UserSession;
import app.customers.CustomerEditDialog;
import app.db.query.ComponentRegistry;
import app.db.query.RestoreManager;
import app.log.AppLogger;
import app.log.FileLogWriter;
import app.session.BackendClient;
import app.text.BackupText;
import app.ui.binding.FilterPanelBinding;
import backend.BackendState;
import backend.BackendViewModel;
import backup.ui.ProgressView;
import barcode.CaptureHandler;
import barcode.DecodeOutcome;
import barcode.PreviewFrame;
import barcode.SourceImage;
import callbacks.ResultCallbackHolder;
import common.ActionColors;
import app.concurrent.TaskExecutor;
import core.AppContainer;
import codes.LoginErrorCodes;
import logging.ErrorMessages;
import listeners.UpdateListener;
import logs.LogLine;
import model.Customer;
import app.security.PasswordPolicy;
import records.WorkId;
import app.result.Result;
import com.google.zxing.ResultMetadataType;
import scan.ScanResult;
import scheduler.StagingCoordinator;
import storage.RetrofitDefaults;
import tasks.SessionBinder;
import updates.NotificationUpdater;

public final class MultiTaskRunnable implements Runnable {

    /**
     * Picks the branch in run(); it must match the runtime types of target and payload that the
     * branch casts to.
     */
    public final int kind;
    /**
     * Usually the object the branch acts on, while payload carries its argument. A null payload is
     * handled only where the branch checks for it: a null session in kind 3, a null exception
     * (meaning success) in kind 5, a null customer in kind 7.
     */
    public final Object target;
    public final Object payload;

    public MultiTaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                WorkManagerHost workManagerHostIntegration = (WorkManagerHost) this.target;
                final WorkId workId = (WorkId) this.payload;
                // Walks the listeners while holding the host's lock, so another thread that also
                // takes this lock to change the list waits until every listener has been told.
                // Each listener gets the same work id with false.
                synchronized (workManagerHostIntegration.lock) {
                    Iterator iterator = workManagerHostIntegration.listeners.iterator();
                    while (iterator.hasNext()) {
                        final WorkListener listener = (WorkListener) iterator.next();
                        listener.onWorkChanged(workId, false);
                    }
                }
                return;
            }
            case 1: {
                StagingCoordinator coordinator = (StagingCoordinator) this.target;
                StagingArea stagingArea = (StagingArea) this.payload;
                // Hands the staging area to the coordinator's store with the fixed value 3.
                coordinator.store.commit(stagingArea, 3);
                return;
            }
            case 2: {
                ResultCallbackHolder holder = (ResultCallbackHolder) this.target;
                DecodeOutcome decodeOutcome = (DecodeOutcome) this.payload;
                String imagePath = null;
                ScanResult scanResult = decodeOutcome.result;
                CaptureHandler captureHandler = (CaptureHandler) holder.captureHandler;
                CaptureActivity captureActivity = captureHandler.activity;
                // Saves the image only when the handler asks for it. Otherwise imagePath stays
                // null and the result carries no image-path extra.
                if (captureHandler.saveBitmap) {
                    final SourceImage sourceImage = decodeOutcome.image;
                    PreviewFrame previewFrame = sourceImage.frame;
                    int rotation = sourceImage.rotation;
                    Rect rect = new Rect(0, 0, previewFrame.width, previewFrame.height);
                    final int imageFormat = sourceImage.format;
                    // Wraps the raw preview bytes with their own format and full frame size, then
                    // compresses the whole frame (rect covers it) to JPEG at quality 90.
                    YuvImage yuvImage = new YuvImage(previewFrame.data, imageFormat, previewFrame.width, previewFrame.height, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so a 1280x720 frame decodes to 640x360, a
                    // quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // Applies rotation after downsampling; with zero rotation the decoded bitmap
                    // is used as is.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    // Writes the bitmap at quality 100 into a uniquely named temp file in the
                    // activity's cache dir. If creating or writing the file fails, only a warning
                    // is logged and the result is still sent without the image path.
                    try {
                        File tempFile = File.createTempFile("barcodeimage", ".jpg", captureActivity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        imagePath = tempFile.getAbsolutePath();
                    } catch (IOException exception) {
                        Log.w("i", "Unable to create temporary file and store bitmap! " + exception);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", scanResult.text);
                intent.putExtra("SCAN_RESULT_FORMAT", scanResult.format.toString());
                byte[] rawBytes = scanResult.rawBytes;
                // Attaches raw bytes only when they exist and are non-empty.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                // Adds each metadata extra only when its key has a value; with no metadata map
                // none of them are added.
                Map map = scanResult.metadata;
                if (map != null) {
                    ResultMetadataType resultMetadataType = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (map.containsKey(resultMetadataType)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", map.get(resultMetadataType).toString());
                    }
                    Number orientation = (Number) map.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String errorCorrectionLevel = (String) map.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    // Puts byte segments into numbered extras starting at 0, so two segments
                    // become SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                    Iterable iterable = (Iterable) map.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (iterable != null) {
                        int segmentIndex = 0;
                        for (byte[] segment : (Iterable<byte[]>) iterable) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, segment);
                            segmentIndex++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // Sets the result before the handler finishes, so it is in place when the activity
                // closes.
                captureActivity.setResult(-1, intent);
                captureHandler.finish();
                return;
            }
            case 3: {
                BackendViewModel backendViewModel = (BackendViewModel) this.target;
                final UserSession userSession = (UserSession) this.payload;
                BackendClient backendClient = backendViewModel.repository.client;
                // Releases the client first, yet the same client object is still used below for
                // the server call, token removal and audit entry.
                AppContainer.releaseClient(backendClient);
                // A null session is allowed; the audit entry then records a null user id and name.
                String userId = userSession != null ? userSession.id : null;
                String userName = userSession != null ? userSession.name : null;
                TaldaVoAndroidApi api = backendClient.currentApi();
                // Tells the server only when an API exists and the client is not offline-only. A
                // failed call is only logged, and the local device token is removed either way.
                if (api != null && !backendClient.isOfflineOnly()) {
                    Result result = ApiCalls.execute(api.disconnectDevice(new Dto.Empty()));
                    if (!result.isSuccessful()) {
                        AppLogger.warn("Backend", "Server did not confirm the disconnect: " + result.errorMessage());
                    }
                }
                backendClient.secureStore.remove("device_token");
                backendClient.auditLog.logAsync("DEVICE_DISCONNECTED", userId, userName, "device", null, null);
                AppLogger.info("Backend", "Device disconnected from the backend");
                // Clears busy and sets the sync state to 5 before the settings are reloaded.
                backendViewModel.busy.postValue(Boolean.FALSE);
                backendViewModel.syncState.postValue(new BackendState(5, null, null));
                backendViewModel.refreshSettings();
                return;
            }
            case 4: {
                // Wraps the call in try/finally so release runs even if the runnable throws; the
                // exception then propagates after release.
                final Runnable ownerPromise = (Runnable) this.target;
                RetrofitDefaults retrofitDefaults = (RetrofitDefaults) this.payload;
                try {
                    ownerPromise.run();
                } finally {
                    retrofitDefaults.release();
                }
                return;
            }
            case 5: {
                RestoreManager restoreManager = (RestoreManager) this.target;
                BackupException exception = (BackupException) this.payload;
                ((ProgressView) restoreManager.view).showMessage(null);
                // With no current activity nothing is shown, though the progress message above has
                // already been cleared. A null exception means the restore succeeded, so the
                // completion message is shown instead of the failure dialog.
                Activity activity = restoreManager.currentActivity();
                if (activity != null) {
                    if (exception != null) {
                        PasswordPolicy.showDialog(activity, R.string.restore_failed_title, BackupText.describeFailure(activity, exception));
                    } else {
                        RestoreManager.showCompleted(activity);
                    }
                }
                return;
            }
            case 6: {
                Iterable listeners = (List) this.target;
                NotificationUpdater updater = (NotificationUpdater) this.payload;
                // Gives each listener the same updater.value, in list order.
                for (UpdateListener listener : (Iterable<UpdateListener>) listeners) {
                    listener.onUpdate(updater.value);
                }
                return;
            }
            case 7: {
                CustomerEditDialog customerEditDialog = (CustomerEditDialog) this.target;
                Customer customer = (Customer) this.payload;
                FilterPanelBinding dialogCustomerEditBinding = customerEditDialog.binding;
                // A null binding leaves nothing to fill, so the branch returns without touching
                // the dialog. A null customer likewise leaves every field as it is.
                if (dialogCustomerEditBinding == null) {
                    return;
                }
                if (customer != null) {
                    ((TextInputEditText) customerEditDialog.binding.fourthChip).setText(customer.name);
                    ((TextInputEditText) customerEditDialog.binding.chipGroup).setText(customer.phone);
                    ((TextInputEditText) customerEditDialog.binding.thirdChip).setText(customer.email);
                    ((TextInputEditText) customerEditDialog.binding.secondChip).setText(customer.address);
                    ((TextInputEditText) customerEditDialog.binding.summaryText).setText(customer.taxId);
                    StringBuilder info = new StringBuilder();
                    // Expects code to be non-null; an empty code skips the code line and its
                    // newline.
                    if (!customer.code.isEmpty()) {
                        info.append(customerEditDialog.getString(R.string.customer_info_code, customer.code));
                        info.append('\n');
                    }
                    // The plural lookup needs an int, so points are clamped. For example,
                    // 3000000000 points selects the form for 2147483647, while the full 3000000000
                    // is still passed as a format argument.
                    int quantity = (int) Math.min(2147483647L, customer.loyaltyPoints);
                    info.append(customerEditDialog.getResources().getQuantityString(R.plurals.customer_tier_points, quantity, customer.membershipTier, Long.valueOf(customer.loyaltyPoints)));
                    // The not-uploaded note applies when there is no server id and the sync state
                    // is not CANCELLED. Only when that note does not apply is a stored sync error
                    // appended.
                    if (customer.serverId == null && !"CANCELLED".equals(customer.syncState)) {
                        info.append('\n');
                        info.append(customerEditDialog.getString(R.string.customer_info_not_uploaded));
                    } else if (customer.syncError != null) {
                        info.append('\n');
                        info.append(customer.syncError);
                    }
                    // Fills in and shows the info text only on the non-null customer path.
                    customerEditDialog.binding.titleText.setText(info);
                    customerEditDialog.binding.titleText.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Appends the payload string to the log writer unchanged.
            case 8:
                ((FileLogWriter) this.target).append((String) this.payload);
                return;
            case 9: {
                androidx.work.impl.WorkManagerImpl httpClient = (androidx.work.impl.WorkManagerImpl) this.target;
                // Passes the work id on in its string form.
                String id = ((UUID) this.payload).toString();
                SessionBinder.bind(httpClient, id);
                return;
            }
            case 10: {
                LogViewerFragment logViewerFragment = (LogViewerFragment) this.target;
                AppContainer appContainer = (AppContainer) this.payload;
                FileLogWriter fileLogWriter = appContainer.logWriter;
                // Waits for pending writes so the files read below include the latest lines.
                fileLogWriter.awaitFlush();
                // Keep only the last 2000 lines across all log files.
                ArrayDeque lines = new ArrayDeque(2000);
                // Reads files in the order listLogFiles returns them. Because of the cap, lines
                // from later files push out lines from earlier ones.
                Iterator files = fileLogWriter.listLogFiles().iterator();
                while (files.hasNext()) {
                    // An IOException on one file skips the rest of that file and moves on to the
                    // next, and lines already read from it stay in the deque. Any other throwable
                    // closes the reader and propagates.
                    try {
                        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream((File) files.next()), StandardCharsets.UTF_8);
                        try {
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            while (true) {
                                String line = bufferedReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                // Once 2000 lines are held, each new line drops the oldest, so
                                // 2500 lines in total leave the last 2000.
                                if (lines.size() == 2000) {
                                    lines.removeFirst();
                                }
                                lines.addLast(line);
                            }
                            inputStreamReader.close();
                        } catch (Throwable error) {
                            try {
                                inputStreamReader.close();
                            } catch (Throwable closeError) {
                            }
                            throw error;
                        }
                    } catch (IOException ignored) {
                    }
                }
                ArrayList lineList = new ArrayList(lines);
                ArrayList entries = new ArrayList();
                Iterator lineIterator = lineList.iterator();
                String timestamp = null;
                StringBuilder message = null;
                // Level 2 is used whenever a header's letter matches none of the candidate codes.
                int level = 2;
                while (lineIterator.hasNext()) {
                    String rawLine = (String) lineIterator.next();
                    int spaceIndex = rawLine.indexOf(32);
                    // A new entry starts with a 24-character timestamp, a level letter and '/'.
                    boolean isHeader = spaceIndex == 24 && rawLine.length() > spaceIndex + 2 && rawLine.charAt(spaceIndex + 2) == '/' && rawLine.charAt(10) == 'T';
                    // For example, a line whose first space is at index 24, with 'T' at index 10
                    // and '/' at index 26, is a header. Its first 24 characters become the
                    // timestamp, character 25 the level letter, and the text from index 27 on
                    // starts the message.
                    if (isHeader) {
                        // Closes the previous entry when the next header arrives.
                        if (message != null) {
                            entries.add(new LogLine(level, timestamp, message.toString()));
                        }
                        level = 2;
                        String lineTimestamp = rawLine.substring(0, spaceIndex);
                        char levelChar = rawLine.charAt(spaceIndex + 1);
                        // Compares the level letter against each candidate code's letter; the
                        // first match wins.
                        int[] levels = LoginErrorCodes.codesFor(4);
                        int length = levels.length;
                        int index = 0;
                        while (index < length) {
                            int candidate = levels[index];
                            if (ErrorMessages.toLevelChar(candidate) == levelChar) {
                                level = candidate;
                                break;
                            }
                            index++;
                        }
                        message = new StringBuilder(rawLine.substring(spaceIndex + 3));
                        timestamp = lineTimestamp;
                    } else if (message != null) {
                        message.append('\n');
                        message.append(rawLine);
                    }
                }
                // Flushes the last entry after the loop, since no later header closes it.
                if (message != null) {
                    entries.add(new LogLine(level, timestamp, message.toString()));
                }
                // Reverses the list so the last parsed entry comes first. The list is then posted
                // to the main executor as kind 11, which the default branch handles.
                Collections.reverse(entries);
                ((TaskExecutor) appContainer.executors.main).execute(new MultiTaskRunnable(11, logViewerFragment, entries));
                return;
            }
            default: {
                LogViewerFragment fragment = (LogViewerFragment) this.target;
                ArrayList entries = (ArrayList) this.payload;
                ComponentRegistry componentRegistry = fragment.binding;
                // If the fragment's binding is gone, the entries are dropped. Otherwise they
                // replace the fragment's list, the refresh indicator is stopped and the filter is
                // re-applied.
                if (componentRegistry != null) {
                    fragment.entries = entries;
                    ((SwipeRefreshLayout) componentRegistry.menuCache).setRefreshing(false);
                    fragment.applyFilter();
                }
                return;
            }
        }
    }
}
