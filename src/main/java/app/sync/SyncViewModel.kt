/*
 * Backs the sync screen with two LiveData streams, pending queue entries and one-off messages, and
 * keeps a forever-observer on a query over the sync_queue table from construction until onCleared
 * removes it. A manual sync passes a permission check and an audit entry before a FlagTask goes to
 * the container's io executor.
 */
package app.sync

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.taldavo.android.R
import com.taldavo.android.app.PosApp
import com.taldavo.android.data.db.PosDatabase_Impl
import app.db.query.SyncQueryFunction
import app.sales.ObserverCallback
import app.auth.UserSession
import app.db.query.SyncActionHelper
import core.AppContainer
import app.event.Event as Resource
import app.dispatch.FlagTask
import app.log.AppLogger
import app.sync2.SyncEntrySnapshot
import java.util.Collections
import java.util.concurrent.ExecutorService

open class SyncViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val pendingItems = MutableLiveData<List<SyncEntrySnapshot>>(Collections.emptyList())
    @JvmField
    val messages = MutableLiveData<Resource<String?>>()
    @JvmField
    val container: AppContainer =
        (application.applicationContext as PosApp).components
    fun getContainer(): AppContainer = container

    val queueObserver = ObserverCallback(2, this)

    val queueTracker = (container.database!!.syncQueueDao().db as PosDatabase_Impl)
        .invalidationTracker
        .createLiveData(arrayOf("sync_queue"), SyncQueryFunction(6))

    init {
        // observeForever ignores lifecycles, so the observer stays registered until onCleared
        // removes it.
        queueTracker.observeForever(queueObserver)
    }

    final override fun onCleared() {
        queueTracker.removeObserver(queueObserver)
    }

    fun refresh(full: Boolean) {
        val session = session
        // A refused caller gets only the message: no audit entry is written and no task is queued.
        if (!SyncActionHelper.hasSyncPermission(session)) {
            showMessage(R.string.sync_no_permission)
            return
        }
        container.auditLogger!!.logAsync(
            "SYNC_MANUAL", session.id, session.getDisplayName(), "sync", null, Collections.singletonMap("full", full)
        )
        (container.executors.io as ExecutorService).execute(FlagTask(this, full, 2))
    }

    /** The names Java callers use for [refresh]. */
    fun syncNow(full: Boolean) = refresh(full)

    fun sync(full: Boolean) = refresh(full)

    fun showRefusal(error: String?) {
        // Unknown codes, null included, fall back to the no-permission message, and the warning is
        // logged in every case.
        when (error) {
            "HAS_DEPENDENTS" -> showMessage(R.string.sync_problem_has_dependents)
            "NOT_FOUND" -> showMessage(R.string.sync_problem_gone)
            else -> showMessage(R.string.sync_no_permission)
        }
        AppLogger.warn("SyncScreen", "Action refused: $error")
    }

    fun showMessage(resId: Int) {
        messages.postValue(Resource(getApplication<Application>().getString(resId)))
    }

    /**
     * Read from the container on every access and never cached, so refresh reads it once into a
     * local.
     */
    val session: UserSession
        get() {
            return container.auth.getSession()
        }
}
