/*
 * Runs one of two sync-screen jobs and reports the outcome through the view model's LiveData
 * fields. Kind 0 checks sync permission, re-queues failed uploads in one database transaction,
 * posts a pluralized count and asks for an immediate sync when the count is above zero. Any other
 * kind reads the sync queue synchronously and posts one snapshot per row, newest first.
 */
package app.sync

import android.app.Application
import androidx.room.util.performBlocking
import com.taldavo.android.R
import com.taldavo.android.data.db.PosDatabase
import com.taldavo.android.data.db.PosDatabase_Impl
import app.db.query.SyncActionHelper
import app.db.query.SyncQueryFunction
import app.dispatch.ActionTask
import app.log.AppLogger
import app.sync2.SyncEntrySnapshot
import app.sync2.SyncUploader
import app.result.Result
import app.event.Event as Resource
import model.SyncQueueRow

class SyncTask(val viewModel: SyncViewModel, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val helper = viewModel.container.syncActionHelper!!
                val session = viewModel.session
                val result: Result<Int>
                // Without permission no database work happens, and the failure result leads to the
                // no-permission message below.
                if (!SyncActionHelper.hasSyncPermission(session)) {
                    result = SyncActionHelper.validationError("NOT_ALLOWED")
                } else {
                    // filled in by the transaction with the number of re-queued uploads
                    val requeued = intArrayOf(0)
                    val database = helper.primary as PosDatabase
                    // The one-element array lets the task write its count back out of the
                    // Runnable, since a local Int cannot be reassigned from inside it.
                    val requeue = ActionTask(helper, session, requeued, 25)
                    // The re-queue runs as one Room transaction, and requeued[0] is read only
                    // after that call returns.
                    database.runInTransaction(Runnable { requeue.run() })
                    if (requeued[0] > 0) {
                        AppLogger.info("SyncActions", "${requeued[0]} failed upload(s) queued again")
                    }
                    result = Result.success(requeued[0])
                }
                if (!result.isSuccess()) {
                    viewModel.showMessage(R.string.sync_no_permission)
                } else {
                    val messages = viewModel.messages
                    val application = viewModel.getApplication<Application>()
                    // The count is both the plural selector and the format argument, so a count of
                    // 3 picks the form for 3 and inserts 3.
                    val text = application.resources.getQuantityString(
                        R.plurals.sync_retried, result.value!!, result.value
                    )
                    messages.postValue(Resource(text))
                    val retried = result.value
                    // A count of zero still posts the message but schedules no sync.
                    if (retried != null && retried > 0) {
                        viewModel.container.appStateHolder!!.scheduleSyncNow()
                    }
                }
            }
            else -> {
                val pendingItems = viewModel.pendingItems
                val helper = viewModel.container.syncActionHelper!!
                val rows = performBlocking(
                    (helper.primary as PosDatabase).syncQueueDao().db as PosDatabase_Impl,
                    true,
                    false,
                    SyncQueryFunction(1)
                ) as List<SyncQueueRow>
                val entries = ArrayList<SyncEntrySnapshot>(rows.size)
                // newest rows first
                for (i in rows.size - 1 downTo 0) {
                    val row = rows[i]
                    // A row whose entity type has no handler gets no description and is never
                    // retryable.
                    val handler = (helper.secondary as SyncUploader).findHandler(row.entityType)
                    var description: String? = null
                    // A row is retryable only with a handler, a status of exactly "BLOCKED" and a
                    // conflict the handler confirms. A RuntimeException from describe or
                    // isExistingConflict marks the row not retryable, yet a description set before
                    // the throw is kept.
                    val retryable = try {
                        if (handler != null) {
                            description = handler.describe(row)
                        }
                        handler != null && "BLOCKED" == row.status && handler.isExistingConflict(row)
                    } catch (e: RuntimeException) {
                        AppLogger.log(3, "SyncActions", "No description for " + row.entityType, e)
                        false
                    }
                    entries.add(SyncEntrySnapshot(row, description, retryable))
                }
                pendingItems.postValue(entries)
            }
        }
    }
}
