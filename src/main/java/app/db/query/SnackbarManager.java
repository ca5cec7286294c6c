/*
 * Serves several unrelated roles through the same general fields, and which constructor built an
 * instance decides what those fields hold. Built from the database, it is a sync-queue DAO: lock,
 * database and db all hold the database, current holds an insert adapter and next a sync-state
 * writer, and the find and enqueue methods run work through DatabaseUtils.runQuery. Built with no
 * arguments, as getInstance does, it queues timed messages: handler is a main-looper Handler, and
 * current and next are the shown message and the waiting one. The other constructors hold views or
 * an executor.
 */
package app.db.query;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.util.DatabaseUtils;
import coroutines.CoroutineUtils;
import model.SyncQueueRow;
import notice.ClickTarget;
import notice.MessageCallback;
import notice.SnackbarContent;
import notice.TimedMessage;
import storage.ExecutorAdapter;
import app.concurrent.TaskExecutor;

public final class SnackbarManager {
   /** The database, for the DAO role (the same as lock). */
   public Object database;
   public Object db;
   /**
    * Set by getInstance on its first call and returned by every later call; it is always the
    * no-argument form.
    */
   public static SnackbarManager instance;
   public final Object lock;
   public final Object handler;
   public Object current;
   public Object next;

   /**
    * In this form handler and current hold adapters, while the message methods cast them to
    * Handler and TimedMessage, so only the database methods apply here.
    */
   public SnackbarManager(PosDatabase_Impl db) {
      this.lock = db;
      this.database = db;
      this.db = db;
      this.handler = new EntityInsertAdapter(24);
      this.current = new EntityInsertAdapter(25);
      this.next = new SyncStateWriter(8);
   }

   public SnackbarManager() {
      this.lock = new Object();
      this.handler = new Handler(Looper.getMainLooper(), new MessageCallback(0, this));
   }

   public static SnackbarManager getInstance() {
      if (instance == null) {
         instance = new SnackbarManager();
      }

      return instance;
   }

   /**
    * If the message's ref yields null, returns false and does nothing. Otherwise it clears the
    * message's pending timeout and sends what 1, with the event as arg1 and the content's
    * callback, to the shared main handler.
    */
   public boolean dismiss(TimedMessage timedMessage, int event) {
      SnackbarContent content = (SnackbarContent)timedMessage.ref.get();
      if (content == null) {
         return false;
      } else {
         ((Handler)this.handler).removeCallbacksAndMessages(timedMessage);
         Handler mainHandler = ClickTarget.handler;
         mainHandler.sendMessage(mainHandler.obtainMessage(1, event, 0, content.callback));
         return true;
      }
   }

   /**
    * Only the executor form puts an ExecutorAdapter in lock; in any other form this cast throws.
    */
   public void post(Runnable action) {
      ((ExecutorAdapter)this.lock).execute(action);
   }

   public boolean isCurrent(SnackbarContent content) {
      TimedMessage currentMessage = (TimedMessage)this.current;
      return currentMessage != null && content != null && currentMessage.ref.get() == content;
   }

   public SyncQueueRow findOperation(String id) {
      // Lookups pass the flags as true, false and writes as false, true, as throughout these DAOs.
      return (SyncQueueRow)DatabaseUtils.runQuery((PosDatabase_Impl)this.lock, true, false, new StoreQuery(id, 11));
   }

   public SyncQueueRow findOperationByKeys(String entityType, String entityId, String opType) {
      return (SyncQueueRow)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.lock,
         true,
         false,
         new SqlAction(3, entityType, entityId, opType)
      );
   }

   /** The latest queue entry for the entity and operation that is not done or cancelled. */
   public SyncQueueRow findPending(String entityType, String entityId, String opType) {
      return findOperationByKeys(entityType, entityId, opType);
   }

   public SyncQueueRow findByEntity(String entityType, String entityId, String opType) {
      return findOperationByKeys(entityType, entityId, opType);
   }

   public void pauseTimeout(SnackbarContent content) {
      synchronized(this.lock) {
         if (this.isCurrent(content)) {
            TimedMessage currentMessage = (TimedMessage)this.current;
            // A second pause does nothing; only the first removes the pending timeout.
            if (!currentMessage.paused) {
               currentMessage.paused = true;
               ((Handler)this.handler).removeCallbacksAndMessages(currentMessage);
            }
         }
      }
   }

   public void restoreTimeout(SnackbarContent content) {
      synchronized(this.lock) {
         if (this.isCurrent(content)) {
            TimedMessage currentMessage = (TimedMessage)this.current;
            // A resumed message gets its full delay again, not the time that was left when it was
            // paused.
            if (currentMessage.paused) {
               currentMessage.paused = false;
               this.scheduleTimeout(currentMessage);
            }
         }
      }
   }

   public void scheduleTimeout(TimedMessage timedMessage) {
      Handler timeoutHandler = (Handler)this.handler;
      // For example, -1 becomes 1500 ms, 0 or -3 becomes 2750 ms, and 4000 stays 4000 ms.
      int delay = timedMessage.duration;
      // A duration of -2 is never scheduled; other non-positive durations map to fixed delays.
      if (delay != -2) {
         if (delay <= 0) {
            if (delay == -1) {
               delay = 1500;
            } else {
               delay = 2750;
            }
         }

         // Clearing first keeps at most one pending timeout per message.
         timeoutHandler.removeCallbacksAndMessages(timedMessage);
         timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, 0, timedMessage), (long)delay);
      }
   }

   public void showNext() {
      // Promotes the waiting message and always empties the waiting slot. If the message's content
      // is gone, current is reset to null, so that message is dropped without ever being shown.
      TimedMessage msg = (TimedMessage)this.next;
      if (msg != null) {
         this.current = msg;
         this.next = null;
         SnackbarContent content = (SnackbarContent)msg.ref.get();
         if (content != null) {
            Handler mainHandler = ClickTarget.handler;
            mainHandler.sendMessage(mainHandler.obtainMessage(0, content.callback));
         } else {
            this.current = null;
         }
      }
   }

   public void enqueueOperation(SyncQueueRow op) {
      // The write flags plus the upsert branch let one call both add a new op and rewrite an
      // existing one.
      DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.lock,
         false,
         true,
         new ConnectionDispatchSecond(this, op, 1)
      );
   }

   /** Saves a changed sync op (its status, retries, errors); same as enqueueOperation. */
   public void update(SyncQueueRow op) {
      enqueueOperation(op);
   }

   public SnackbarManager(LinearLayout layout, TextView primaryText, TextView secondaryText, TextView tertiaryText) {
      this.lock = layout;
      this.handler = primaryText;
      this.current = secondaryText;
      this.next = tertiaryText;
   }

   public SnackbarManager(LinearLayout layout, TextInputEditText firstInput, TextInputLayout firstLayout, TextInputEditText secondInput, TextInputLayout secondLayout) {
      this.lock = firstInput;
      this.handler = firstLayout;
      this.current = secondInput;
      this.next = secondLayout;
   }

   /**
    * Executor form: lock wraps the service, which post relies on, handler is derived from that
    * same executor, and current is a main-looper Handler.
    */
   public SnackbarManager(ExecutorService service) {
      this.current = new Handler(Looper.getMainLooper());
      this.next = new TaskExecutor(4, this);
      this.lock = new ExecutorAdapter(service, 1);
      this.handler = CoroutineUtils.fromExecutor((Executor)this.lock);
   }
}
